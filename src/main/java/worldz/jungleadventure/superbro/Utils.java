/*
 * Android helpers for the game: scheduling a one-shot reminder through AlarmManager, reading
 * string resources, checking for the main thread and showing toasts from any thread.
 * setNotification stores the title and text in a broadcast intent. AlarmReceiver turns it into a
 * notification that opens AndroidLauncher when it fires.
 */
package worldz.jungleadventure.superbro;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import java.util.Calendar;

public class Utils {
    public static void setNotification(Context context, Calendar calendar, int id, String text, int relativeMin) {
        //set calendar to relative min
        calendar.add(Calendar.MINUTE, relativeMin);

        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.putExtra("title", getStr(context, R.string.app_name));
        intent.putExtra("text", text);

        try {
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            if (alarmManager != null)
                alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), PendingIntent.getBroadcast(context,
                        id, intent, PendingIntent.FLAG_UPDATE_CURRENT));
            Log.v("RECEIVER", "set alarm notification");
        } catch (Exception e) {
            Log.v("RECEIVER", "set alarm notification failed");
        }

    }

    public static String getStr(Context context, int id) {
        return context.getResources().getString(id);
    }


    public interface Listener {
        void skip(boolean started);
    }


    /**
     * True only when called on the thread that owns the main Looper.
     */
    public static boolean mainUI() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            return true;
        }

        return false;
    }

    public static void showToast(final Activity activity, final String message) {
        if (Utils.mainUI()) {
            Toast.makeText(activity.getApplicationContext(), message, Toast.LENGTH_LONG).show();
        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity.getApplicationContext(), message, Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    public static class AlarmReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extras = intent.getExtras();
            // Broadcasts without extras are ignored.
            if (extras != null) {
                String title = extras.getString("title");
                String text = extras.getString("text");


                Intent launchIntent = new Intent(context, AndroidLauncher.class);
                PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, launchIntent, 0);
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

                Notification notif;
                // Below API 16, getNotification is used because build does not exist there.
                if (Build.VERSION.SDK_INT < 16) {
                    notif = new Notification.Builder(context)
                            .setContentIntent(pendingIntent)
                            .setContentTitle(title)
                            .setContentText(text)
                            .setSmallIcon(R.mipmap.ic_launcher)
                            .setLights(Color.YELLOW, 500, 500)
                            .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                            .setAutoCancel(true)
                            .getNotification();
                } else {
                    notif = new Notification.Builder(context)
                            .setContentIntent(pendingIntent)
                            .setContentTitle(title)
                            .setContentText(text)
                            .setSmallIcon(R.mipmap.ic_launcher)
                            .setLights(Color.YELLOW, 500, 500)
                            .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                            .setAutoCancel(true)
                            .build();
                }

                notif.flags |= Notification.FLAG_AUTO_CANCEL;

                if (manager != null) {
                    // Every reminder uses notification id 0, so a new one replaces any earlier one
                    // still showing.
                    manager.notify(0, notif);
                }

            }

        }
    }

}
