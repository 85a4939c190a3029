/*
 * Builds MainActivity from a small JSON timetable and reads each day's RecyclerView back as
 * "timing subject room;" rows, which checks order, per-day separation and empty days. It also
 * rebinds a Monday row to check that a second binding shows the same text. Finally it checks that
 * the broadcast sent in onCreate leaves an alarm scheduled.
 */
package host.timetable.timetablenotifier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void eachDayShowsItsOwnClassesAndTheRemindersStart() {
        // Day "1" is an empty array and day "4" is absent, and both must show no rows; day "2"
        // lands on Wednesday.
        String result = "{\"success\":1,\"0\":[{\"subject\":\"Maths\",\"timing\":\"08-09\",\"room\":\"R1\"},"
                + "{\"subject\":\"Art\",\"timing\":\"10-11\",\"room\":\"R2\"}],\"1\":[],"
                + "\"2\":[{\"subject\":\"Music\",\"timing\":\"12-01\",\"room\":\"R3\"},{\"subject\":\"Law\",\"timing\":\"02-03\",\"room\":\"R4\"}]}";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("result", result);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().visible().get();

        // Each card gives tot, subject and venue in that order, so the first Monday class reads
        // "08-09 Maths R1;".
        assertEquals("08-09 Maths R1;10-11 Art R2;", rows(activity, R.id.monday));
        assertEquals("", rows(activity, R.id.tuesday));
        assertEquals("12-01 Music R3;02-03 Law R4;", rows(activity, R.id.wednesday));
        assertEquals("", rows(activity, R.id.friday));
        RecyclerView monday = activity.findViewById(R.id.monday);
        // The payload form rebinds only row 0. The layout pass that follows makes the pending
        // change bind before the rows are read again.
        monday.getAdapter().notifyItemChanged(0, "rebind");
        monday.layout(0, 0, monday.getWidth(), monday.getHeight());
        assertEquals("08-09 Maths R1;10-11 Art R2;", rows(activity, R.id.monday));
        // No alarm would exist unless NotifyClasses received the broadcast and scheduled one.
        assertNotNull(shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm());
    }

    static String rows(MainActivity activity, int day) {
        RecyclerView list = activity.findViewById(day);
        String rows = "";
        // Only attached child views are counted, so the rows are read after the activity was made
        // visible and laid out.
        for(int i=0; i<list.getChildCount(); i++) {
            View card = list.getChildAt(i);
            for(int id : new int[] {R.id.tot, R.id.subject, R.id.venue})
                rows += ((TextView) card.findViewById(id)).getText() + (id == R.id.venue ? ";" : " ");
        }
        return rows;
    }
}
