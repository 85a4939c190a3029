/*
 * Drives EmailHelper against a local timetable server process on port 8765, started once for the
 * class and destroyed after it. Each submit types an address, clicks the button and waits for an
 * activity start. Then it checks the field's error for an empty or unknown address, and the
 * MainActivity intent and cache file for a known one.
 */
package host.timetable.timetablenotifier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import java.io.File;
import java.net.Socket;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EmailHelperTest {

    static Process server;

    @BeforeClass
    public static void startServer() throws Exception {
        // The server is run by the same JDK as the tests, from a path relative to the working
        // directory, so the tests must run from the project root.
        server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/TimetableServer.java").start();
        // Polls up to 100 times with 200 ms pauses, about 20 s, until the port accepts a
        // connection; if it never does, the loop just ends and the test fails later.
        for(int i=0; i<100; i++) {
            try {
                new Socket("localhost", 8765).close();
                return;
            } catch (java.io.IOException e) {
                Thread.sleep(200);
            }
        }
    }

    @AfterClass
    public static void stopServer() {
        server.destroy();
    }

    @Test
    public void aKnownEmailOpensItsTimetableAndOthersStay() throws Exception {
        EmailHelper activity = Robolectric.buildActivity(EmailHelper.class).setup().get();
        // An empty address returns before any thread starts, so no activity is launched and the
        // error is set at once.
        assertNull(submit(activity, ""));
        assertEquals(activity.getString(R.string.email_empty), activity.email.getError().toString());
        // An unknown address gets {"success":0}, which sets not_found and must leave no cache file
        // behind.
        assertNull(submit(activity, "nobody@college.edu"));
        assertEquals(activity.getString(R.string.not_found), activity.email.getError().toString());
        File cache = new File(activity.getFilesDir(), "cache.json");
        assertFalse(cache.exists());

        Intent intent = submit(activity, "asha@college.edu");
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        String result = intent.getStringExtra("result");
        assertTrue(result, result.startsWith("{\"success\":1,\"0\":[{\"subject\":\"Mathematics\",\"timing\":\"08-09\",\"room\":\"Room 101\"}"));
        // The cached file must hold exactly the text passed as "result".
        assertEquals(result, FileHelper.readFile(cache));
    }

    static Intent submit(EmailHelper activity, String email) throws Exception {
        activity.email.setText(email);
        activity.findViewById(R.id.submit).performClick();
        // Launch.next idles the main looper, which also runs the error posted through
        // runOnUiThread; null means nothing started within 2000 ms.
        return Launch.next(activity, 2000);
    }
}
