/*
 * Shows a booked appointment in one of two modes, chosen by the "FormType" extra: "VIEW" shows the
 * treatment, and any other value confirms a new booking and shows its token number. onCreate
 * converts the "CnfDate" extra and fills labels and patient fields. When online, it starts a
 * background POST keyed by customer number, patient mobile and date. An empty response hands off
 * to AppointmentCancelled. Otherwise Get_Data fills the time and the token or treatment from the
 * first result entry and, in confirm mode, sends two SMS messages guarded by bSmsSent, which
 * survives recreation through saved state. The other helpers build notifications and schedule
 * alarms from the appointment time.
 */
package alrilin.askhomeopathbydrchandankarkare;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import customfonts.MyTextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import alrilin.askhomeopathbydrchandankarkare.notification.NotificationHelper;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppointmentConfirmed extends AppCompatActivity {




    MyTextView txt_ConfirmDate, txt_ConfirmTime, txtViewPatientName,txtViewPatientMobile,txtViewPatientEmail, txtViewPatientTokenNo,txtViewMainLabel,txtViewCnfLabel;


    private String JSON_STRING;
    /**
     * sCnfAppDate holds the date after ConvertDate and feeds both the POST and SetNotification's
     * fixed-position parsing. sFormType is set in onCreate before getJSON starts, so Get_Data can
     * rely on it.
     */
    public String sCnfAppDate, sAppTime, sToeknNo, sFormType,sTreatment;

    public String[] STIME, STOKEN, STREATMENT;

    Calendar calendar;
    private ScheduleClient scheduleClient;
    // Set once the two SMS messages are sent, and kept when the screen is recreated, so that they
    // go only once.
    private boolean bSmsSent;


    MyTextView cmdBookAppointment, cmdConfirmBook;


    private boolean isNetworkAvailable(){
        Context context = getApplicationContext();
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public void Get_Data(){
        try {
            JSONObject jsonObject = new JSONObject(JSON_STRING);
            JSONArray result = jsonObject.getJSONArray("result");

            STIME = new String[result.length()];
            STOKEN = new String[result.length()];
            STREATMENT = new String[result.length()];


            int aa=0;
            for(int i=0;i<result.length();i++){
                JSONObject jo = result.getJSONObject(i);
                STIME[aa] = jo.getString("Time");
                STOKEN[aa] = jo.getString("Token_No");
                STREATMENT[aa] = jo.getString("Treatment");


                aa= aa+1;
            }



            // If the result array is empty, index 0 throws here, the catch logs it, and neither
            // time nor token is shown.
            sAppTime = STIME[0];
            sToeknNo = STOKEN[0];
            sTreatment = STREATMENT[0];

            txt_ConfirmTime.setText(sAppTime);

            if (sFormType.equals("VIEW"))
            {
                //VIEW CODE
                txtViewPatientTokenNo.setText(sTreatment);
            }
            else
            {
                //CONFIRM CODE
                txtViewPatientTokenNo.setText(sToeknNo);
                // Returning after the token is set keeps the screen filled while skipping the
                // messages on a recreated screen.
                if (bSmsSent) return;
                //Send SMS to Patient
                GeneralDeclarations.SendSMS("Dear " + GeneralDeclarations.glbPatientName + "\nYour Appointment Has Been Confirmed at Dr. Sample's Clinic on \n" + GeneralDeclarations.glbselectedDate + " " + sAppTime +  ".\nAny query call us on 9000000000." , GeneralDeclarations.glbPatientMobile);
                //Send SMS to the clinic
                GeneralDeclarations.SendSMS(GeneralDeclarations.glbPatientName + "\nHas Booked Appointment on \n" + GeneralDeclarations.glbselectedDate + " " + sAppTime + ".\n", "9000000000");
                // Set only after both sends return, so if the first send throws, the flag stays
                // false and the catch logs the error.
                bSmsSent = true;
            }



        }
        catch (Exception e)
        {
            e.printStackTrace();
        }


    }



    public void getJSON(){
        try {
            class GetJSON extends AsyncTask<Void,Void,String> {
                ProgressDialog loading;

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    loading = ProgressDialog.show(AppointmentConfirmed.this,"Processing","Wait...",false,false);
                }

                @Override
                protected void onPostExecute(String s) {
                    super.onPostExecute(s);

                    try {
                        // Dismissing first closes the dialog on every path below.
                        loading.dismiss();
                        JSON_STRING = s;
                        // An empty body is read as the slot already being taken: the user is sent
                        // to AppointmentCancelled with the selected date, the selected time and a
                        // fixed reason, and this screen finishes. A null body throws here and the
                        // empty catch ignores it, so the views stay unfilled.
                        if (JSON_STRING.equals("") == true)
                        {
                            Intent ictivi = new Intent(getApplicationContext(), AppointmentCancelled.class);
                            ictivi.putExtra("CnclDate",GeneralDeclarations.glbselectedDate);
                            ictivi.putExtra("CnclTime", GeneralDeclarations.glbselectedTime);
                            ictivi.putExtra("REASON", "Another patient just booked the appointment for the same time, please choose another time.");
                            startActivity(ictivi);
                            finish();
                        }

                        Get_Data();

                    }
                    catch (Exception ex)
                    {}
                }
                @Override
                protected String doInBackground(Void... params) {
                    HashMap<String,String> hashMap = new HashMap<>();
                    // The server gets three parameters: customer number, patient mobile and the
                    // converted appointment date.
                    hashMap.put("glbMainCustomerNo", String.valueOf(GeneralDeclarations.glbMainCustomerNo));
                    hashMap.put("Patient_Mobile", GeneralDeclarations.glbPatientMobile);
                    hashMap.put("AppDate", sCnfAppDate);
                    RequestHandler rh = new RequestHandler();
                    String s = rh.sendPostRequest( "https://www.appserver.example/php/gn_clinic/GetAppointmentData.php",hashMap);
                    return s;
                }
            }

            GetJSON gj = new GetJSON();
            gj.execute();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }



    private Notification getNotification(String content) {
        Notification.Builder builder = new Notification.Builder(this);
        builder.setContentTitle("Appointment At Homeo Clinic");
        builder.setContentText(content);
        builder.setSmallIcon(R.drawable.transparentlogo);
        return builder.build();
    }

    /**
     * delay is in milliseconds, added to elapsedRealtime, which counts time since boot including
     * sleep; for example, 60000 fires one minute later and wakes the device. Request code 0 with
     * FLAG_UPDATE_CURRENT reuses one PendingIntent, so a second call replaces the extras and the
     * earlier alarm.
     */
    private void scheduleNotification(Notification notification, int delay) {
        Intent notificationIntent = new Intent(this, NotificationReceiver.class);
        notificationIntent.putExtra(NotificationReceiver.NOTIFICATION_ID, 1);
        notificationIntent.putExtra(NotificationReceiver.NOTIFICATION, notification);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        long futureInMillis = SystemClock.elapsedRealtime() + delay;
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, futureInMillis, pendingIntent);
    }

    /**
     * Builds a Calendar one hour before the appointment from sAppTime and sCnfAppDate, then hands
     * it to NotificationHelper.
     */
    private void SetNotification(){
        try {
            String strHour, strDate;

            Calendar cl = Calendar.getInstance();

            //Get HOUR AND MIN
            strHour = GeneralDeclarations.ConvertTimeStr(sAppTime);

            // Expects the converted time to have the hour in characters 0-1 and minutes in 3-4;
            // "10:30" gives intHour 10, reduced to 9, and intMin 30.
            int intHour = Integer.parseInt(strHour.substring(0,2).toString()); //Get 2 character for hour
            intHour = intHour - 1;
            int intMin = Integer.parseInt(strHour.substring(3,5).toString()); //Get 2 Character for mins
            String strTime;

            // Only a zero minute is padded, so 9 and 5 give "9:5"; this string only feeds the
            // formatter parse below.
            if (intMin == 0)
            {
                strTime  = intHour + ":" + "00" ;
            }else {
                strTime = intHour + ":" + intMin;
            }



            //Convert Date
            strDate = GeneralDeclarations.ConvertDateStr(sCnfAppDate);

            // Expects sCnfAppDate with the year in positions 0-3, the month in 5-6 and the day in
            // 8-9, separated by single characters.
            int Yr = Integer.parseInt(sCnfAppDate.substring(0,4).toString()); //Get 4 character for year
            int Mon = Integer.parseInt(sCnfAppDate.substring(5,7).toString()); //Get 2 Character for month
            int Day = Integer.parseInt(sCnfAppDate.substring(8, 10).toString()); //Get 2 character for day

            String strSetDate;
            strSetDate = Mon + "/" + Day + "/" + Yr + " " + strTime;
            SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy HH:mm");

            Date todayDate = new Date();

            Date toDay = formatter.parse(strSetDate);

            // cl starts from the current instant, so milliseconds carry over; MONTH is zero-based,
            // hence Mon - 1. Because Calendar is lenient by default, an intHour of -1 (from an
            // appointment at hour 0) rolls back to 23:00 on the previous day.
            cl.set(Calendar.DAY_OF_MONTH, Day);
            cl.set(Calendar.MONTH, Mon - 1);
            cl.set(Calendar.YEAR, Yr);
            cl.set(Calendar.HOUR_OF_DAY, intHour);
            cl.set(Calendar.MINUTE, intMin);
            cl.set(Calendar.SECOND, 0 );


            Date setDtate = cl.getTime();

            SimpleDateFormat sdf = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss Z");
            String strDt = sdf.format(setDtate);
            Date curr = sdf.parse(strDt);


            // The calendar cl, not the parsed Date values, is what reaches the scheduler.
            NotificationHelper.scheduleRepeatingRTCNotification(AppointmentConfirmed.this, cl);

        }
        catch (Exception ex)
        {
            // Any substring, number or date parse error lands here, and then no notification is
            // scheduled.
            ex.printStackTrace();
        }



    }






   private void createNotificationChannel() {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = "AppntmentChnl";
            String description = "Appoinment Channel";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            // Channel id "1" is the id notifications must name to post on this channel on API 26
            // and later.
            NotificationChannel channel = new NotificationChannel("1", name, importance);
            channel.setDescription(description);
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }



    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored so that a screen recreated after rotation does not send the SMS messages again.
        outState.putBoolean("SmsSent", bSmsSent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appointment_confirmed);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setLogo(R.drawable.transparentlogo);
        getSupportActionBar().setTitle(R.string.app_name);




        txt_ConfirmDate = findViewById(R.id.txtAppConfirmDate);
        txt_ConfirmTime = findViewById(R.id.txtAppConfirmTime);
        txtViewPatientName = findViewById(R.id.txtAppViewPatientName);
        txtViewPatientEmail = findViewById(R.id.txtViewPatientEMail);
        txtViewMainLabel = findViewById(R.id.txtViewConfirmMAINLabel);
        txtViewCnfLabel = findViewById(R.id.txtViewConfirmLabel);


        txtViewPatientTokenNo = findViewById(R.id.txtAppViewTokenNumber);


        sCnfAppDate = getIntent().getExtras().getString("CnfDate");
        // The date is converted before getJSON sends it and before SetNotification slices it by
        // position.
        sCnfAppDate = GeneralDeclarations.ConvertDate(sCnfAppDate);

        sFormType = getIntent().getExtras().getString("FormType");
        // False on first creation; true only when a previous instance saved it after sending.
        bSmsSent = savedInstanceState != null && savedInstanceState.getBoolean("SmsSent");

        // A missing "FormType" extra makes this equals call throw, so callers must always supply
        // it.
        if (sFormType.equals("VIEW"))
        {
            txtViewMainLabel.setText("APPOINTMENT DETAILS");
            txtViewCnfLabel.setText("TREATMENT");
        }
        else
        {
            txtViewMainLabel.setText("APPOINTMENT CONFIRMED");
            txtViewCnfLabel.setText("TOKEN NUMBER");
        }


        txt_ConfirmDate.setText(GeneralDeclarations.glbselectedDate);
        txtViewPatientEmail.setText(GeneralDeclarations.glbPatientEmail);
        txtViewPatientName.setText(GeneralDeclarations.glbPatientName);





        // Offline, the time and token stay empty and no SMS is sent, since Get_Data never runs.
        if(isNetworkAvailable()){
            getJSON();}
        else{

            Snackbar.make(findViewById(android.R.id.content), "Please Check Internet Connection", Snackbar.LENGTH_LONG).show();
        }







        cmdConfirmBook = findViewById(R.id.cmdConfirmAppointment);
        cmdConfirmBook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                finish();
            }
        });

    }
}
