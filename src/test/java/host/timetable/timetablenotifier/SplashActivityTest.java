/*
 * Runs SplashActivity over different cache.json contents and checks where it goes. A cache with
 * success 1 opens MainActivity carrying the file text unchanged as "result". Success 0, text that
 * is not JSON, a directory in the file's place, or no file at all each open EmailHelper and remove
 * the cache.
 */
package host.timetable.timetablenotifier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void aGoodCacheOpensMainActivityAndAnyOtherEmailHelper() throws Exception {
        File cache = new File(RuntimeEnvironment.getApplication().getFilesDir(), "cache.json");
        Files.write(cache.toPath(), "{\"success\":1}".getBytes());
        Intent intent = open();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("{\"success\":1}", intent.getStringExtra("result"));

        for(String bad : new String[] {"{\"success\":0}", "not json", "unreadable", "none"}) {
            if(bad.equals("unreadable"))
                cache.mkdir();
            else if(!bad.equals("none"))
                Files.write(cache.toPath(), bad.getBytes());
            // The case name is the assertion message, so a failure names which bad cache caused
            // it.
            assertEquals(bad, EmailHelper.class.getName(), open().getComponent().getClassName());
            assertFalse(bad, cache.exists());
        }
    }

    static Intent open() throws Exception {
        return Launch.next(Robolectric.buildActivity(SplashActivity.class).setup().get(), 3000);
    }
}
