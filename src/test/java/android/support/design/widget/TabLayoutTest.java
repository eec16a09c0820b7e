/*
 * Checks that a TabLayout joined to a ViewPager with setupWithViewPager keeps the two in step. The
 * pager's adapter supplies three titles, and the layout builds one tab per title. A tap on a tab
 * moves the pager, and moving the pager moves the tab selection. Both views are placed in a real
 * activity's content before they are joined.
 */
package android.support.design.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualatec.library.base.TestApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class TabLayoutTest {

    @Test
    public void tapSelectsPageAndPagingSelectsTab() {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final String[] titles = {"一个梦想", "一起旅行", "房子&服务"};
        ViewPager pager = new ViewPager(activity);
        pager.setAdapter(new PagerAdapter() {
            public int getCount() {
                return titles.length;
            }

            public boolean isViewFromObject(View view, Object object) {
                // Each page object is the TextView made in instantiateItem, so an identity check
                // is enough to match a view to its page.
                return view == object;
            }

            public Object instantiateItem(ViewGroup container, int position) {
                TextView page = new TextView(activity);
                container.addView(page);
                return page;
            }

            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        TabLayout tabs = new TabLayout(activity);
        LinearLayout root = new LinearLayout(activity);
        root.addView(tabs);
        root.addView(pager);
        activity.setContentView(root);
        tabs.setupWithViewPager(pager);
        // The tab views sit in the TabLayout's first child rather than directly under it, so the
        // assertions index into this strip.
        ViewGroup strip = (ViewGroup) tabs.getChildAt(0);

        assertEquals(3, strip.getChildCount());
        assertEquals("房子&服务", ((TextView) strip.getChildAt(2)).getText().toString());
        // The pager starts at item 0, so the first tab is expected to be selected before any tap.
        assertTrue(strip.getChildAt(0).isSelected());
        strip.getChildAt(2).performClick();
        assertEquals(2, pager.getCurrentItem());
        // Paging from 2 to 1 must also clear the old selection, so both the new tab and the
        // previous one are checked.
        pager.setCurrentItem(1);
        assertTrue(strip.getChildAt(1).isSelected());
        assertFalse(strip.getChildAt(2).isSelected());
    }
}
