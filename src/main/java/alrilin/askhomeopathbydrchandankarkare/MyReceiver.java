/*
 * Posts a questionnaire notification under id 668 when the service instance is created, opening
 * AppointmentConfirmed when tapped. The posting happens in onCreate, so it runs once per instance
 * rather than once per start request, and binding is refused.
 */
package alrilin.askhomeopathbydrchandankarkare;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

public class MyReceiver extends Service {
    @Override
    public void onCreate() {
        // Request code 668 with flags 0 returns the existing PendingIntent unchanged if an equal
        // one is already held.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 668, new Intent(this, AppointmentConfirmed.class), 0);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.transparentlogo)
                .setContentTitle("Take Questionnaire")
                .setContentText("Take questionnaire for Duke Mood Study.")
                .setVibrate(new long[]{0, 300, 0})
                .setAutoCancel(true);

        builder.setContentIntent(pendingIntent);
        builder.setDefaults(Notification.DEFAULT_SOUND);
        builder.setAutoCancel(true);
        NotificationManager manager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Using the fixed id 668 means each new instance replaces the notification posted by the
        // last one.
        manager.notify(668, builder.build());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
