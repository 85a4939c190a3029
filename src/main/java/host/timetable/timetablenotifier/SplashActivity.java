/*
 * Shows a splash layout, then after a 500 ms pause on a background thread picks the next screen
 * from the cached timetable. A readable cache.json whose success field is 1 opens MainActivity
 * with the raw JSON as the "result" extra. A missing, unreadable, unparsable or unsuccessful cache
 * is deleted, and EmailHelper opens instead. The intent field carries the choice from these
 * branches and from getNewEmail to the single startActivity call.
 */
package host.timetable.timetablenotifier;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity {

    public Intent intent;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        Thread welcomeThread = new Thread(){
            @Override
            public void run(){
                try {
                    sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                finally {
                    // This sits in finally so that the next screen starts even if the sleep is
                    // interrupted.
                    String jsonString = null;
                    File file = new File(getFilesDir(), "cache.json");
                    intent = null;
                    if(file.exists()) {
                        try {
                            jsonString = FileHelper.readFile(file);
                        } catch (IOException e) {
                            file.delete();
                            getNewEmail();
                            jsonString = ""; //fails to parse below, which keeps EmailHelper
                        }
                        JSONObject jsonObject = null;
                        try {
                            // A missing or non-integer success field throws JSONException and
                            // takes the same delete-and-EmailHelper path as bad JSON.
                            jsonObject = new JSONObject(jsonString); //Convert into JSON

                            if (jsonObject.getInt("success") != 1) {
                                file.delete(); //success is not 1
                                getNewEmail();
                            } else {
                                intent = new Intent(SplashActivity.this, MainActivity.class);
                                intent.putExtra("result", jsonString);
                            }
                        } catch (JSONException e) {
                            file.delete();
                            getNewEmail();
                        }
                    } else{
                        getNewEmail();
                    }
                    startActivity(intent);
                }
            }
        };

        welcomeThread.start();
    }

    /**
     * Sets the shared intent field to open EmailHelper, and the caller's startActivity then
     * launches it.
     */
    public void getNewEmail(){
        intent = new Intent(SplashActivity.this, EmailHelper.class);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        finish();
    }
}
