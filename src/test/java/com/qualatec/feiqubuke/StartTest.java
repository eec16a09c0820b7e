/*
 * Starts the loopback backend once for the class, registers one traveller and publishes two trips
 * for them, then launches the activity the package manager reports as the app's launcher. The test
 * polls the window until both trip texts appear. Each poll rebuilds two lists, shared with the
 * lambda, by walking the view tree in collect. The test then prints them and requires four tabs
 * with the first one checked.
 */
package com.qualatec.feiqubuke;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.qualatec.library.common.UserInfoEntity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * The start (README): the replacement server on loopback holds two trips, the app is pointed at it,
 * and Robolectric creates MApplication and the manifest's launcher activity; what the first screen
 * shows is printed (its texts, the rows of its lists, and the tabs).
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @BeforeClass
    public static void server() throws Exception {
        // The server has to be running before register and call send their requests to it.
        Backend.start();
        UserInfoEntity traveller = Backend.register(Backend.newPhone(), "secret1");
        // Each pair is a destination and a content text; the two content texts are the strings the
        // test later waits for on screen.
        for (String[] trip : new String[][] {{"大理", "洱海边骑行三天"}, {"拉萨", "布达拉宫看日出"}}) {
            // Place names and content are URL-encoded because they are non-ASCII; the trip is
            // published as the traveller by passing their user id.
            Backend.call("app/trip/publishTrip?destAddress=" + URLEncoder.encode(trip[0], "UTF-8")
                    + "&startAddress=" + URLEncoder.encode("北京", "UTF-8") + "&startDate=2027-05-01&endDate=2027-05-04&content="
                    + URLEncoder.encode(trip[1], "UTF-8"), traveller.getUserId());
        }
    }

    @Test
    public void startShowsTheRecommendTabWithTheServersFeed() throws Exception {
        // The launch intent comes from the manifest, so the test follows whichever activity is
        // declared as the launcher.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        // setup() drives the activity through create, start and resume and makes it visible, so
        // its first data requests are sent.
        final Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

        final List<String> texts = new ArrayList<String>();
        final List<String> tabs = new ArrayList<String>();
        // Both lists are cleared on every poll because collect only appends; otherwise texts would
        // pile up and the tab count would grow past four.
        Backend.await(() -> {
            texts.clear();
            tabs.clear();
            collect(activity.getWindow().getDecorView(), texts, tabs);
            return texts.toString().contains("洱海边骑行三天") && texts.toString().contains("布达拉宫看日出");
        });
        System.out.println("Feiqubuke — " + launcher.getSimpleName() + " on " + System.getProperty("feiqubuke.server"));
        System.out.println("tabs:   " + tabs);
        System.out.println("screen: " + texts);
        // The tab labels are the failure message; the assertion also needs the first radio button
        // to be checked.
        assertTrue(tabs.toString(), tabs.size() == 4 && ((RadioButton) activity.findViewById(R.id.rdoBtnOne)).isChecked());
    }

    /** The shown texts and tabs; a list gives the texts of all its rows. */
    private static void collect(View v, List<String> texts, List<String> tabs) {
        // Invisible and gone views are skipped together with their whole subtree.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof ListView) {
            ListAdapter rows = ((ListView) v).getAdapter();
            // Every adapter position is inflated fresh with a null convertView, so rows that are
            // not laid out still count; the ListView's own children are not walked, so no row is
            // counted twice.
            for (int i = 0; rows != null && i < rows.getCount(); i++) collect(rows.getView(i, null, (ListView) v), texts, tabs);
            return;
        }
        // RadioButton is itself a TextView, so it is tested first; otherwise tab labels would land
        // in texts.
        if (v instanceof RadioButton) {
            tabs.add(((RadioButton) v).getText().toString());
        } else if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            texts.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), texts, tabs);
        }
    }
}
