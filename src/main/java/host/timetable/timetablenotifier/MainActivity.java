package host.timetable.timetablenotifier;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the week from the timetable JSON in extra "result": each weekday, Monday to Friday, with its
 * classes. It also hands NotifyClasses its first broadcast, which arms the class reminders.
 */
public class MainActivity extends AppCompatActivity {

    // The RecyclerView of each day, Monday being "0" in the JSON.
    static final int[] DAYS = {R.id.monday, R.id.tuesday, R.id.wednesday, R.id.thursday, R.id.friday};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        try {
            JSONObject jsonObject = new JSONObject(getIntent().getStringExtra("result"));
            for(int day=0; day<DAYS.length; day++){
                ArrayList<OneClass> list = new ArrayList<>();
                // A day with no classes may be missing or empty, and shows only its heading.
                JSONArray timetable = jsonObject.optJSONArray(String.valueOf(day));
                for(int i=0; timetable != null && i<timetable.length(); i++){
                    JSONObject classObj = timetable.getJSONObject(i);
                    list.add(new OneClass(classObj.getString("subject"), classObj.getString("timing"), classObj.getString("room")));
                }
                RecyclerView recyclerView = findViewById(DAYS[day]);
                recyclerView.setLayoutManager(new LinearLayoutManager(this));
                recyclerView.setAdapter(new TestRecyclerViewAdapter(list));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        sendBroadcast(new Intent(this, NotifyClasses.class));
    }
}
