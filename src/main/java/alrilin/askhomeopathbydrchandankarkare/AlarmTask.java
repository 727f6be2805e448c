package alrilin.askhomeopathbydrchandankarkare;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

/**
 * Runnable that registers one alarm at the given date. The alarm starts NotifyService rather than
 * an activity.
 */
public class AlarmTask implements Runnable{
    // The date selected for the alarm
    private final Calendar date;
    // The android system alarm manager
    private final AlarmManager am;
    // Your context to retrieve the alarm manager from
    private final Context context;

    public AlarmTask(Context context, Calendar date) {
        this.context = context;
        this.am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        this.date = date;
    }

    @Override
    public void run() {
        // Request to start are service when the alarm date is upon us
        // We don't start an activity as we just want to pop up a notification into the system bar not a full activity
        Intent intent = new Intent(context, NotifyService.class);
        intent.putExtra("alrilin.apnaclinic.service.INTENT_NOTIFY", true);
        // Request code 0 with an identical intent resolves to the same PendingIntent, so a later
        // set replaces an earlier alarm.
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, 0);
        // RTC uses wall-clock time and does not wake the device; the alarm fires once the device
        // is next awake.
        am.set(AlarmManager.RTC, date.getTimeInMillis(), pendingIntent);
    }
}
