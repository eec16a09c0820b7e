// Stand-in for the design library's TabLayout (android.support.design, not served by any registry): a small tab strip.
// setupWithViewPager makes one tab per page title; tapping a tab selects its page, and paging selects the tab.
package android.support.design.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TabLayout extends HorizontalScrollView {
    /**
     * Colours are fixed here: tab text switches between this blue and gray, and the indicator is
     * this blue. The design library's TabLayout takes them from attributes such as tabTextColor,
     * tabSelectedTextColor and tabIndicatorColor.
     */
    private static final int SELECTED_COLOR = Color.rgb(0x2E, 0x9B, 0xF0);

    private final Paint indicatorPaint = new Paint();
    private final LinearLayout strip;
    private int selected = -1;

    public TabLayout(Context context) {
        this(context, null);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        indicatorPaint.setColor(SELECTED_COLOR);
        strip = new LinearLayout(context) {
            @Override
            protected void dispatchDraw(Canvas canvas) {
                super.dispatchDraw(canvas);
                View tab = selected < 0 ? null : getChildAt(selected);
                if (tab != null) { // 选中标签下的指示条
                    float h = 2 * getResources().getDisplayMetrics().density;
                    canvas.drawRect(tab.getLeft(), getHeight() - h, tab.getRight(), getHeight(), indicatorPaint);
                }
            }
        };
        addView(strip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** 每页一个标签（标题取自 PagerAdapter.getPageTitle） */
    public void setupWithViewPager(final ViewPager viewPager) {
        PagerAdapter adapter = viewPager.getAdapter();
        if (adapter == null) {
            throw new IllegalArgumentException("ViewPager does not have a PagerAdapter set");
        }
        strip.removeAllViews();
        selected = -1;
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < adapter.getCount(); i++) {
            CharSequence title = adapter.getPageTitle(i);
            TextView tab = new TextView(getContext());
            tab.setText(title == null ? "" : title);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, padding, padding, padding);
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                    selectTab(position);
                }
            });
            // Every tab gets an equal share of the width whatever tabMode says; the design
            // library's TabLayout also supports a scrollable mode.
            strip.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // r7 的 ViewPager 只有 setOnPageChangeListener（应用未在这些 ViewPager 上设置自己的监听）
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        selectTab(viewPager.getCurrentItem());
    }

    private void selectTab(int position) {
        selected = position;
        for (int i = 0; i < strip.getChildCount(); i++) {
            TextView tab = (TextView) strip.getChildAt(i);
            tab.setSelected(i == position);
            tab.setTextColor(i == position ? SELECTED_COLOR : Color.GRAY);
        }
        View tab = strip.getChildAt(position);
        if (tab != null) {
            smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        }
        strip.invalidate();
    }
}
