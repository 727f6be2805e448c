/*
 * Posts an appointment notification each time the service is started, with a vibration pattern, a
 * red light, auto-cancel and a tap target of UpcomingAppointment. The work happens in onStart,
 * which gets the notification manager, builds a PendingIntent for the activity, assembles the
 * notification with Notification.Builder and posts it under id 0, so later starts replace the
 * earlier notification.
 */
package alrilin.askhomeopathbydrchandankarkare;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public class MyNotificationService extends Service {


    private NotificationManager mManager;
    private Notification myNotification;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind to this service, so it can only be started.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        mManager = (NotificationManager)this.getApplicationContext().getSystemService(this.getApplicationContext().NOTIFICATION_SERVICE);

        Intent intent1 = new Intent(this.getApplicationContext(),UpcomingAppointment.class);

        // With SINGLE_TOP and CLEAR_TOP, if UpcomingAppointment is already in the task, the
        // activities above it are closed and that instance gets the intent instead of a new
        // instance being created.
        intent1.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Notification notification = new Notification(R.drawable.a,"This is a test message!", System.currentTimeMillis());
        // Request code 0 with FLAG_UPDATE_CURRENT makes repeated starts reuse one PendingIntent
        // and update its extras rather than create another.
        PendingIntent pendingNotificationIntent = PendingIntent.getActivity(this.getApplicationContext(),0,intent1,PendingIntent.FLAG_UPDATE_CURRENT);

        android.app.Notification.Builder builder = new android.app.Notification.Builder(this.getApplicationContext());
        // The pattern alternates waiting and vibrating in milliseconds: wait 1000, vibrate 1000,
        // wait 1000, vibrate 1000, wait 1000.
        final long[] pattern = {1000, 1000, 1000, 1000,1000};
        builder.setVibrate(pattern);
        final int ledARGB = 0xffff0000; // Red colour
        final int ledOnMS = 3000;  //Number of milliseconds to turn on LED.
        final int ledOffMS = 3000; //Number of milliseconds to turn off LED.
        builder.setLights(ledARGB, ledOnMS, ledOffMS);

        builder.setAutoCancel(true);
        builder.setTicker("Appointment Alert");
        builder.setContentTitle("Apna Clinic");
        builder.setContentText("You have an upcoming appointment");
        builder.setSmallIcon(R.drawable.picone);
        builder.setContentIntent(pendingNotificationIntent);
        builder.setSubText("Kindly Visit Sunrise Clinic");
        builder.build();

        myNotification = builder.getNotification();
        // Id 0 is fixed, so each start replaces the notification already posted with that id
        // instead of adding a new one.
        mManager.notify(0, myNotification);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


}
