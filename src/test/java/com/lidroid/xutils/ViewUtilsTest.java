/*
 * Tests annotation-driven injection with ViewUtils.inject. The call is expected to fill Holder's
 * @ViewInject fields with views from the root that have matching ids. It is also expected to
 * attach Holder's @OnClick and @OnItemClick methods to the listed ids. The test gives each view a
 * known id, injects, fires clicks and item clicks, and reads the recorded calls in order.
 */
package com.lidroid.xutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.qualatec.library.base.TestApplication;
import com.qualatec.library.widget.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class ViewUtilsTest {

    static class Holder {
        @ViewInject(1) TextView title;
        /**
         * A static field with the same id is also expected to be filled; the test clears it first.
         */
        @ViewInject(1) static TextView sTitle;
        @ViewInject(1) ListView wrongType; // 类型不符：保持 null
        /**
         * Each handler appends one entry, so the final list string shows both which handlers fired
         * and in what order.
         */
        final List<String> calls = new ArrayList<String>();

        @OnClick({2, 3})
        public void click(View v) {
            calls.add("click" + v.getId());
        }

        @OnItemClick({4, 5})
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Records the id of the AdapterView that fired rather than the id named in the
            // annotation.
            calls.add("item" + position + "@" + parent.getId());
        }
    }

    @Test
    public void bindsFieldsClicksAndItemClicks() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout root = new LinearLayout(activity);
        TextView title = add(root, new TextView(activity), 1);
        Button b2 = add(root, new Button(activity), 2);
        Button b3 = add(root, new Button(activity), 3);
        ListView list = add(root, new ListView(activity), 4);
        // The wrapper gets id 5 and its inner ListView gets id 6. The expected "item0@6" shows the
        // @OnItemClick for id 5 lands on the inner list, which reports its own id.
        PullToRefreshListView ptr = add(root, new PullToRefreshListView(activity, null), 5);
        ptr.getRefreshableView().setId(6);
        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, new String[]{"a", "b"}));
        ptr.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, new String[]{"a", "b"}));
        // A static value outlives a single Holder, so the field is reset to make the assertSame
        // below depend only on this inject call.
        Holder.sTitle = null;

        Holder holder = new Holder();
        ViewUtils.inject(holder, root);

        assertSame(title, holder.title);
        assertSame(title, Holder.sTitle);
        assertNull(holder.wrongType);
        b2.performClick();
        b3.performClick();
        // Position 1 on the list with id 4 yields "item1@4"; the null view argument shows only the
        // position and parent are used.
        list.performItemClick(null, 1, 1);
        ptr.getRefreshableView().performItemClick(null, 0, 0);
        assertEquals("[click2, click3, item1@4, item0@6]", holder.calls.toString());
    }

    private static <V extends View> V add(LinearLayout root, V view, int id) {
        view.setId(id);
        root.addView(view);
        return view;
    }
}
