/*
 * Startup screen that loads the stored mobile and e-mail from the local profile table into shared
 * globals, records today's date, and then routes on to sign-up or the home screen. With no stored
 * mobile the user is sent to SignUp; otherwise they go straight to MainActivity. Each path
 * finishes this activity so that Back does not return to it.
 */
package alrilin.askhomeopathbydrchandankarkare;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class Splash extends AppCompatActivity {

    private final int SPLASH_DISPLAY_LENGTH = 1500;
    DBCls dbCls;
    private String JSON_STRING;
    int i = 0;

    /**
     * The globals are reset to empty first, so when the table has no rows the mobile stays empty
     * and loadmain chooses sign-up. Only the first row is read.
     */
    private void Get_Profile() {
        GeneralDeclarations.glbPatientEmail = "";
        GeneralDeclarations.glbPatientName = "";
        GeneralDeclarations.glbPatientMobile = "";
        Cursor cursor = dbCls.getReadableDatabase().rawQuery("Select * from Clinic_Master_Patient", null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            GeneralDeclarations.glbPatientEmail = cursor.getString(cursor.getColumnIndex("Patient_EMail"));
            GeneralDeclarations.glbPatientMobile = cursor.getString(cursor.getColumnIndex("Patient_Mobile"));
        }
        cursor.close();
    }

    private void loadmain() {
        if (GeneralDeclarations.glbPatientMobile.equals("")) {
            Intent signup = new Intent(getApplicationContext(), SignUp.class);
            startActivity(signup);
            finish();
        } else {
            Intent opn = new Intent(Splash.this, MainActivity.class);
            startActivity(opn);
            finish();
        }
    }
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        try {
            this.dbCls = new DBCls(this);
            Get_Profile();
            // Today's date is formatted as day, abbreviated month and four-digit year, and is
            // stored as both the current date and the initial selected date.
            Calendar cal = Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy");
            GeneralDeclarations.glbCurrentDate = sdf.format(cal.getTime());
            GeneralDeclarations.glbselectedDate = GeneralDeclarations.glbCurrentDate;
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            isNetworkAvailable();
            loadmain();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
