/*
 * Activity that shows the developer profile page with up navigation, the app logo and the app name
 * in the action bar. Tapping the about6 text schedules a repeating notification through
 * NotificationHelper.scheduleRepeatingRTCNotification, passing a Calendar from this screen.
 */
package alrilin.askhomeopathbydrchandankarkare;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

import alrilin.askhomeopathbydrchandankarkare.notification.NotificationHelper;

public class DeveloperProfile extends AppCompatActivity {
    TextView txtTest;
    Calendar cal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_developer_profile);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setLogo(R.drawable.transparentlogo);
        getSupportActionBar().setTitle(R.string.app_name);
        txtTest = findViewById(R.id.about6);
        // cal is taken once when the screen is created, so every tap passes that same instant
        // rather than the moment of the tap.
        cal = Calendar.getInstance();
        txtTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String tst = new Date().toString();
                tst = GeneralDeclarations.ConvertTimeStr(tst);
                String strHr = tst.substring(0,2).toString();
                int intHr = Integer.parseInt(strHr)-1;
                String strMin = tst.substring(3,5).toString();
                int intMin = Integer.parseInt(strMin);
                String strDisp=intHr + ":00";
                if(intMin != 0) strDisp=intHr + ":" + intMin;
                NotificationHelper.scheduleRepeatingRTCNotification(DeveloperProfile.this, cal);
            }
        });
    }
}
