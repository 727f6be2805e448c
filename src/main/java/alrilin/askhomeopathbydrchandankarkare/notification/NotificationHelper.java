package alrilin.askhomeopathbydrchandankarkare.notification;

import android.content.Context;

import alrilin.askhomeopathbydrchandankarkare.NotificationReceiver;
import alrilin.askhomeopathbydrchandankarkare.NotificationScheduler;

import java.util.Calendar;

public class NotificationHelper {
    /**
     * A daily repeating RTC alarm from calendar's time on, delivered to NotificationReceiver.
     */
    public static void scheduleRepeatingRTCNotification(Context context, Calendar calendar) {
        NotificationScheduler.setReminder(context, NotificationReceiver.class, calendar);
    }
}
