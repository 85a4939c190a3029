/*
 * Lays out three items from TestListViewAdapter in a ListView. It checks that the first row is
 * 160/64 = 2.5 times as tall as the other two, which are equal, and that getView returns the
 * convertView it is given for a later position.
 */
package host.timetable.timetablenotifier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.widget.ListView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TestListViewAdapterTest {

    @Test
    public void theFirstCardIsBigAndTheOthersSmall() {
        // SplashActivity only hosts the list here.
        Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ListView list = new ListView(activity);
        TestListViewAdapter adapter = new TestListViewAdapter(activity, Arrays.<Object>asList("a", "b", "c"));
        list.setAdapter(adapter);
        activity.setContentView(list);
        list.measure(0, 0);
        // Measuring and laying out at 480 by 800 gives the rows real heights to compare.
        list.layout(0, 0, 480, 800);

        assertEquals(3, list.getChildCount());
        int small = list.getChildAt(1).getHeight();
        assertEquals(small, list.getChildAt(2).getHeight());
        assertEquals(160.0 / 64, (double) list.getChildAt(0).getHeight() / small, 0.01);
        assertSame(list.getChildAt(1), adapter.getView(2, list.getChildAt(1), list));
    }
}
