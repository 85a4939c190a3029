/*
 * Calls NotifyClasses.onReceive directly on a cache.json written by each test. The clock is moved
 * by changing the default time zone, not the system time. receive returns the text of notification
 * 0, or null, so each case checks both which class is announced and when nothing is posted.
 */
package host.timetable.timetablenotifier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import java.io.File;
import java.nio.file.Files;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.temporal.TemporalAdjusters;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotifyClassesTest {

    /**
     * The timings run from "07-08" to "04-05" on a 12-hour clock, so "01-02" and "04-05" are
     * afternoon classes.
     */
    static final String DAY = "[{\"subject\":\"Art\",\"timing\":\"07-08\",\"room\":\"R7\"},{\"subject\":\"Maths\",\"timing\":\"08-09\",\"room\":\"R1\"},"
            + "{\"subject\":\"Physics\",\"timing\":\"10-11\",\"room\":\"Lab 2\"},{\"subject\":\"English\",\"timing\":\"01-02\",\"room\":\"R4\"},"
            + "{\"subject\":\"Music\",\"timing\":\"04-05\",\"room\":\"R6\"}]";

    final Application context = RuntimeEnvironment.getApplication();
    final File cache = new File(context.getFilesDir(), "cache.json");
    final NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

    @Test
    public void postsTheNextHoursClassAndArmsTheNextAlarm() throws Exception {
        Files.write(cache.toPath(), ("{\"success\":1,\"0\":" + DAY + "}").getBytes());
        // At Monday 9:55 the next hour is 10, which matches Physics "10-11", giving "10: Physics @
        // Lab 2".
        assertEquals("10: Physics @ Lab 2", receive(DayOfWeek.MONDAY, 9, 55));
        long next = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm().getTriggerAtMs();
        // 9:55 plus 55 minutes is 10:50, so the next alarm must be 55 minutes ahead, with 5 s
        // allowed for the time the test takes.
        assertEquals(55 * 60000, next - System.currentTimeMillis(), 5000);
    }

    @Test
    public void hoursAndDaysItRestsOn() throws Exception {
        // Day "5" exists only so the Saturday case shows that a weekend day in the cache still
        // gets no notification.
        Files.write(cache.toPath(), ("{\"success\":1,\"2\":" + DAY + ",\"5\":" + DAY + "}").getBytes());
        assertEquals("08: Maths @ R1", receive(DayOfWeek.WEDNESDAY, 7, 30));
        // At 12:30 the next hour is 13, which matches "01-02", so the 12-hour timing maps onto the
        // afternoon.
        assertEquals("01: English @ R4", receive(DayOfWeek.WEDNESDAY, 12, 30));
        // Art at 07 and Music at 04 are both in the day, yet 6:30 and 15:30 post nothing.
        assertNull(receive(DayOfWeek.WEDNESDAY, 6, 30));
        assertNull(receive(DayOfWeek.WEDNESDAY, 15, 30));
        assertNull(receive(DayOfWeek.SATURDAY, 9, 55));

        // A cache with success 0 posts nothing and must be deleted.
        Files.write(cache.toPath(), ("{\"success\":0,\"2\":" + DAY + "}").getBytes());
        assertNull(receive(DayOfWeek.WEDNESDAY, 9, 55));
        assertFalse(cache.exists());
    }

    /** Puts the local clock at that time of this week's day, fires the alarm and returns the text posted, if any. */
    String receive(DayOfWeek day, int hour, int minute) {
        // nextOrSame picks today or the next such weekday, so wanted lies between about 24 h
        // before now and 7 days after it.
        long wanted = LocalDate.now(ZoneOffset.UTC).with(TemporalAdjusters.nextOrSame(day)).atTime(hour, minute)
                .toInstant(ZoneOffset.UTC).toEpochMilli();
        // An offset of wanted minus now makes local time read wanted. Seven days is 604,800,000
        // ms, which fits the int the time zone takes.
        TimeZone.setDefault(new SimpleTimeZone((int) (wanted - System.currentTimeMillis()), "test"));
        // Clearing first keeps an earlier case's notification from being read as this case's
        // result.
        notifications.cancelAll();
        new NotifyClasses().onReceive(context, new Intent(context, NotifyClasses.class));
        Notification posted = shadowOf(notifications).getNotification(0);
        return posted == null ? null : posted.extras.getString(Notification.EXTRA_TEXT);
    }
}
