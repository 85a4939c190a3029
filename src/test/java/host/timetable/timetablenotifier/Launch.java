package host.timetable.timetablenotifier;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start under Robolectric: opens SplashActivity as the launcher does, follows each activity
 * started and prints what each screen shows; on EmailHelper it types -Demail=ADDRESS and presses the button.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void launch() throws Exception {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Class<?> screen = SplashActivity.class;
        while(screen != null) {
            Activity activity = Robolectric.buildActivity(screen.asSubclass(Activity.class), intent).setup().visible().get();
            if(activity instanceof EmailHelper) {
                print(activity, activity.getWindow().getDecorView());
                ((EditText) activity.findViewById(R.id.email)).setText(System.getProperty("email", ""));
                activity.findViewById(R.id.submit).performClick();
            }
            intent = next(activity, 3000);
            print(activity, activity.getWindow().getDecorView());
            screen = intent == null ? null : Class.forName(intent.getComponent().getClassName());
        }
    }

    /** Runs the main looper until the activity starts another, and returns its intent, or null when the time is up. */
    static Intent next(Activity activity, long millis) throws InterruptedException {
        for(long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            if(intent != null)
                return intent;
        }
        return null;
    }

    static void print(Object screen, View view) {
        if(screen instanceof Activity)
            System.out.println("== " + screen.getClass().getSimpleName());
        if(view instanceof TextView && view.isShown()) {
            TextView text = (TextView) view;
            System.out.println("  " + text.getText() + (text.getError() == null ? "" : "  [" + text.getError() + "]"));
        }
        for(int i=0; view instanceof ViewGroup && i<((ViewGroup) view).getChildCount(); i++)
            print(null, ((ViewGroup) view).getChildAt(i));
    }
}
