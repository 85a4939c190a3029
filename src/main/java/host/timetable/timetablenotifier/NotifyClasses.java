/*
 * Runs as an alarm-driven broadcast receiver that, at ten minutes to the hour, looks up the class
 * starting in the next hour and posts a notification for it. Each call of onReceive first re-arms
 * the same alarm for the next :50 mark, so the chain continues even when a later check ends the
 * run early. It then keeps only Monday to Friday and the hours 7 to 14, reads cache.json from app
 * storage, checks its success flag and collects that day's entries. A matching start hour produces
 * one notification, and tapping it opens SplashActivity.
 */
package host.timetable.timetablenotifier;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotifyClasses extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // The incoming intent itself is wrapped with request code 1 and FLAG_UPDATE_CURRENT, so
        // each reschedule replaces the pending alarm instead of adding another one.
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // reschedule for the next :50 minute mark
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        // At 9:50 or 9:55 the minute is over 49, so the hour becomes 10 and the alarm lands at
        // 10:50, while at 9:20 it stays 9:50. At 23:50 the hour becomes 24, which the lenient
        // Calendar rolls into 00:50 of the next day. Seconds and milliseconds are kept from the
        // current time.
        if(cal.get(Calendar.MINUTE) > 49)
            cal.set(Calendar.HOUR_OF_DAY, cal.get(Calendar.HOUR_OF_DAY) + 1);
        cal.set(Calendar.MINUTE, 50);

        // From KitKat on, plain set may be deferred and batched, so setExact keeps the :50 timing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            am.setExact(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pendingIntent);
        } else {
            am.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pendingIntent);
        }

        int day, hour;
        Calendar calendar = Calendar.getInstance();
        // DAY_OF_WEEK runs from Sunday=1 to Saturday=7, so subtracting MONDAY (2) gives Monday 0
        // through Friday 4, Saturday 5 and Sunday -1. The 0-4 value is also the key of that day's
        // array in the JSON.
        day = calendar.get(Calendar.DAY_OF_WEEK) - Calendar.MONDAY;
        if(day < 0 || day > 4) //if Sat/Sun
            return;

        calendar = Calendar.getInstance();
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        // Only runs firing from 7:50 to 14:50 go on, and these look for classes starting from 8 to
        // 15 o'clock.
        if(hour < 7 || hour > 14)
            return;

        File file = new File(context.getFilesDir(), "cache.json");


        // With no cache there is nothing to match, and the alarm has already been re-armed above.
        if(!file.exists()) 
            return;
        
        FileInputStream fin;
        try {
            fin = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        }
        String jsonString = "";
        try {
            int counter;
            // The cache is written as UTF-8, so it is decoded as such, char by char.
            InputStreamReader reader = new InputStreamReader(fin, "UTF-8");
            while((counter = reader.read()) != -1){
                jsonString += Character.toString((char)counter);
            }
            fin.close();
        } catch (IOException e) {
            e.printStackTrace();
            return; //go back because there is nothing to show
        }
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(jsonString); //Convert into JSON
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // Text that fails to parse leaves jsonObject null, and the file is deleted here. If
            // success exists but is not an int, getInt throws, the catch below only logs it, and
            // parsing goes on.
            if(jsonObject == null || jsonObject.isNull("success") || jsonObject.getInt("success") != 1) {
                file.delete(); //not a json file, or success is missing or not 1
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //parse the classes of the current day as [timing, subject, room]
        List<List<String>> list = new ArrayList<>();

        try {
            // Each entry must carry subject, timing and room strings, and a missing day key or
            // field ends the run without a notification. Runs of spaces are collapsed, so "Data
            // Structures " becomes "Data Structures".
            JSONArray timetable = jsonObject.getJSONArray(String.valueOf(day));
            for(int i=0; i<timetable.length(); i++){
                JSONObject classObj = timetable.getJSONObject(i);
                String subject = classObj.getString("subject").trim().replaceAll(" +", " ");
                String timing = classObj.getString("timing").trim().replaceAll(" +", " ");
                String room = classObj.getString("room").trim().replaceAll(" +", " ");
                List<String> temp = new ArrayList<>();
                temp.add(timing);
                temp.add(subject);
                temp.add(room);
                list.add(temp);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        // next hour on a 12-hour clock
        hour = hour + 1 > 12 ? hour + 1 - 12 : hour + 1;
        boolean found = false;
        String message = "";
        for(int i=0; i<list.size();i++){
            // The start is the text before the first '-', and a leading zero is dropped so that
            // "09" equals "9". The message still shows the unstripped start, and the first
            // matching entry wins.
            String start = list.get(i).get(0).trim().split("-")[0];
            if(start.charAt(0) == '0')
                start = Character.toString(start.charAt(1));
            if(start.equals(Integer.toString(hour))){
                found = true;
                message = list.get(i).get(0).split("-")[0] + ": ";
                message += list.get(i).get(1) + " @ ";
                message += list.get(i).get(2);
                break;
            }
        }
        if(!found){
            return;
        }
        // A tap reopens SplashActivity with CLEAR_TOP, and SplashActivity reloads the cache and
        // picks the next screen.
        Intent intent2 = new Intent(context, SplashActivity.class);
        intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent2 = PendingIntent.getActivity(context,100,intent2,PendingIntent.FLAG_UPDATE_CURRENT);

        final Uri notiSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Android 8.0 and later need a channel before notifying, and there the channel's sound,
        // lights and vibration govern rather than the builder's. Notifying with id 0 each time
        // replaces the previous class notice.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final String id = "my_channel_01";
            CharSequence name = "Timetable Notifier";
            String description = "Notifies about classes";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(id, name, importance);
            mChannel.setDescription(description);
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.RED);
            mChannel.enableVibration(true);
            AudioAttributes audioAttributes = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build();
            mChannel.setSound(notiSound, audioAttributes);

            mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            notificationManager.createNotificationChannel(mChannel);

            Notification notification = new NotificationCompat.Builder(context, id)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle("Timetable Notifier")
                .setContentText(message)
                .setAutoCancel(true)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setSound(notiSound)
                .setVibrate(new long[]{1000, 1000, 1000, 1000, 1000})
                .setContentIntent(pendingIntent2)
                .build();

            notificationManager.notify(0, notification);
        }
        else {
            // Below Android 8.0 the builder's channel id is ignored, and the builder's own sound
            // and vibration apply.
            Notification notification = new NotificationCompat.Builder(context, "my_channel_01")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle("Timetable Notifier")
                .setContentText(message)
                .setAutoCancel(true)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setSound(notiSound)
                .setVibrate(new long[]{1000, 1000, 1000, 1000, 1000})
                .setContentIntent(pendingIntent2)
                .build();

            notificationManager.notify(0, notification);
        }
    }
}
