/*
 * Schedules, cancels and prepares reminders for a component given as a class. setReminder first
 * calls cancelReminder, then re-enables the component and sets an inexact daily RTC_WAKEUP alarm
 * that broadcasts an intent to it, starting at the given calendar time. cancelReminder disables
 * the component and cancels the matching alarm and PendingIntent. showNotification stores the
 * system notification manager in a static field and, on Android O and later, uses it to create the
 * "apnahomeoclinic" channel.
 */
package alrilin.askhomeopathbydrchandankarkare;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.RequiresApi;

import java.util.Calendar;

public class NotificationScheduler {
    public static final int DAILY_REMINDER_REQUEST_CODE = 100;
    public static final String TAG = "NotificationScheduler";
    public static final String ADMIN_CHANNEL_ID ="apnahomeoclinic";
    /**
     * Shared static state: showNotification assigns it, and setupChannels reads it, so
     * setupChannels depends on that assignment happening first.
     */
    public static NotificationManager notificationManager;
    public static void setReminder(Context context, Class<?> Service, Calendar calendar) {
        Calendar cal = Calendar.getInstance();

        // cancel already scheduled reminders
        cancelReminder(context, Service);
        ComponentName componentName = new ComponentName(context, Service);
        PackageManager pm = context.getPackageManager();
        pm.setComponentEnabledSetting(componentName,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
        Intent intent = new Intent(context, Service);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        // Request code 100 and an intent for the same component let cancelReminder rebuild an
        // equal PendingIntent and cancel this alarm.
        PendingIntent pIntent = PendingIntent.getBroadcast(context, DAILY_REMINDER_REQUEST_CODE, intent, flags);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Inexact repeating lets the system move each delivery to batch alarms; RTC_WAKEUP uses
        // wall-clock time and wakes the device, and INTERVAL_DAY repeats every 24 hours.
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP,
                calendar.getTimeInMillis(), (AlarmManager.INTERVAL_DAY), pIntent);
    }

    public static void cancelReminder(Context context, Class<?> Service) {
        // Disable the receiver
        ComponentName receiver = new ComponentName(context, Service);
        PackageManager pm = context.getPackageManager();
        pm.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);

        Intent intent = new Intent(context, Service);
        // Intent equality ignores extras, so this matches the PendingIntent created in setReminder
        // with the same code and component.
        PendingIntent pIntent = PendingIntent.getBroadcast(context, DAILY_REMINDER_REQUEST_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pIntent);
        // Cancelling the PendingIntent itself as well means a later getBroadcast creates a fresh
        // one instead of returning this one.
        pIntent.cancel();
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private static void setupChannels() {
        NotificationChannel adminChannel;
        adminChannel = new NotificationChannel(ADMIN_CHANNEL_ID,"ApnaHomeoChannel",NotificationManager.IMPORTANCE_LOW);
        adminChannel.setDescription("ApnaHomeoDescription");
        adminChannel.enableLights(true);
        adminChannel.setLightColor(Color.RED);
        adminChannel.enableVibration(true);
        // Skips channel creation if the manager was never assigned by showNotification.
        if (notificationManager != null) {
            notificationManager.createNotificationChannel(adminChannel);
        }
    }

    public static void showNotification(final Context context,
                                        final Class<?> Service,String subject,
                                        final String messageBody) {
        notificationManager =
                (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Notification channels exist only from API 26, which the RequiresApi annotation on
        // setupChannels also enforces.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            setupChannels();
        }
    }
}
