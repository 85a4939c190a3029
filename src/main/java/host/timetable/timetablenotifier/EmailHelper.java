/*
 * Checks the typed address on the UI thread, then fetches and parses the server's JSON on a worker
 * thread, and sends every failure back through tell so the field is only touched on the UI thread.
 * The success path writes cache.json before starting MainActivity with the same text as extra
 * "result", so the cache and the extra always match, and it finishes so Back does not return to
 * this screen.
 */
package host.timetable.timetablenotifier;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the timetable server for the typed email's timetable. A found one is cached in cache.json and
 * opens MainActivity; otherwise the field tells why and the screen stays.
 */
public class EmailHelper extends AppCompatActivity {

    EditText email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email);
        email = findViewById(R.id.email);

        findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes " a@b " and "a@b" send the same request, and an entry of only
                // spaces counts as empty, so no thread starts.
                final String address = email.getText().toString().trim();
                if(address.isEmpty()) {
                    email.setError(getString(R.string.email_empty));
                    return;
                }
                // The request runs off the UI thread, as the network must.
                new Thread(){
                    @Override
                    public void run(){
                        String jsonString;
                        try {
                            URL url = new URL(getString(R.string.server_url) + "?email=" + URLEncoder.encode(address, "UTF-8"));
                            jsonString = FileHelper.read(url.openStream());
                        } catch (IOException e) {
                            e.printStackTrace();
                            // This still runs on the worker thread, so the message goes through
                            // tell rather than setError.
                            tell(R.string.no_server);
                            return;
                        }
                        try {
                            // A missing "success" key or text that is not JSON throws
                            // JSONException, and any value other than 1 falls through; each of
                            // these ends in not_found.
                            if(new JSONObject(jsonString).getInt("success") == 1) {
                                // If writing the cache fails, the IOException is caught here and
                                // MainActivity is not started.
                                FileOutputStream fout = new FileOutputStream(new File(getFilesDir(), "cache.json"));
                                fout.write(jsonString.getBytes("UTF-8"));
                                fout.close();
                                Intent intent = new Intent(EmailHelper.this, MainActivity.class);
                                intent.putExtra("result", jsonString);
                                startActivity(intent);
                                finish();
                                // The return skips the not_found message below, which every other
                                // path reaches.
                                return;
                            }
                        } catch (JSONException | IOException e) {
                            e.printStackTrace();
                        }
                        tell(R.string.not_found);
                    }
                }.start();
            }
        });
    }

    void tell(final int message){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                email.setError(getString(message));
            }
        });
    }
}
