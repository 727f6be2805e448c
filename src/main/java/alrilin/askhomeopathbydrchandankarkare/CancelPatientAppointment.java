/*
 * Activity that cancels one appointment shown by date and time. It follows the same flow as the
 * dialog form: a network check, then the date converted on the main thread and the time converted
 * and posted in an AsyncTask. It sends the customer number and the global mobile number rather
 * than the displayed name and email, and it sends the time as HH:mm:ss. After any reply it either
 * opens AppointmentCancelled or shows a toast, and then it closes itself.
 */
package alrilin.askhomeopathbydrchandankarkare;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import customfonts.MyEditText;
import customfonts.MyTextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class CancelPatientAppointment extends AppCompatActivity {
    MyTextView txt_ConfirmDate, txt_ConfirmTime;
    MyTextView cmdBookAppointment;
    MyTextView txtViewPatientName,txtViewPatientEmail,txtViewPatientMobile;
    MyEditText txt_CancelReason;
    private String validMail;
    DBCls dbCls;
    /**
     * Holds the last server reply. Validation clears it before each attempt.
     */
    private String JSON_STRING;
    /**
     * Blocks the request and shows a Snackbar when there is no connected network; otherwise it
     * returns true.
     */
    private Boolean Validation() {
        JSON_STRING = "";
        if (!isNetworkAvailable()) {
            Snackbar.make(findViewById(android.R.id.content), "Please Check Internet Connection", Snackbar.LENGTH_LONG).show();
            return false;
        } else
            return true;
    }
    /**
     * getActiveNetworkInfo returns null when no network is active, so both the null check and
     * isConnected must pass.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
    /**
     * Returns false only if a field read or the date conversion throws before the task starts. The
     * click handler ignores the result.
     */
    private Boolean SaveOnline() {
        try {
            String SDATE = txt_ConfirmDate.getText().toString();
            String STIME = txt_ConfirmTime.getText().toString();
            String SPTNAME = txtViewPatientName.getText().toString();
            String SPTEMAIL = txtViewPatientEmail.getText().toString();
            String SPTMOBILE = txtViewPatientMobile.getText().toString();
            String SREASON = txt_CancelReason.getText().toString();
            SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd");
            // The parse throws, and SaveOnline returns false, unless the string from ConvertDate
            // begins with a yyyy-MM-dd date.
            Date inputDate = outputFormat.parse(GeneralDeclarations.ConvertDate(SDATE));
            final String CURRENT_DATE = outputFormat.format(inputDate);
            // Shows a progress dialog the user cannot cancel, sends the request off the main
            // thread, and handles the reply on the main thread.
            class AddStudent extends AsyncTask<Void,Void,String> {
                ProgressDialog loading;
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    loading = ProgressDialog.show(CancelPatientAppointment.this, "Processing...", "Wait...", false, false);
                }
                @Override
                protected void onPostExecute(String s) {
                    super.onPostExecute(s);
                    JSON_STRING = s;
                    // The reply must equal this text exactly, including case and whitespace.
                    if ("Appointment Cancelled".equals(JSON_STRING)) {
                        Intent i = new Intent(CancelPatientAppointment.this, AppointmentCancelled.class);
                        i.putExtra("CnclDate", SDATE);
                        i.putExtra("CnclTime", STIME);
                        i.putExtra("REASON", SREASON);
                        startActivity(i);
                    } else {
                        // Any other reply is shown, and a failed request (null or empty) shows
                        // that the cancellation did not go through.
                        Toast.makeText(getApplicationContext(), JSON_STRING == null || JSON_STRING.trim().isEmpty() ? "Something Wend Wrong, Please Try Again" : JSON_STRING.trim(), Toast.LENGTH_LONG).show();
                    }
                    // The screen closes whatever the reply.
                    finish();
                    // Dismissed after finish has been requested, once the reply has been handled.
                    loading.dismiss();
                }
                @Override
                protected String doInBackground(Void... params) {
                    String res = null;
                    try {
                        HashMap<String, String> data = new HashMap<String, String>();
                        SimpleDateFormat outputFormat = new SimpleDateFormat("hh:mm aa");
                        Date inputDate = outputFormat.parse(STIME);
                        // Adds seconds to the 24-hour form, so "04:30 PM" becomes "16:30:00". A
                        // time that cannot be parsed makes the task return null.
                        outputFormat = new SimpleDateFormat("HH:mm:ss");
                        final String CURRENT_TIME = outputFormat.format(inputDate);

                        // Sent as text. The mobile number comes from the global value rather than
                        // the screen, and the displayed name and email are not sent.
                        data.put("glbMainCustomerNo", String.valueOf(GeneralDeclarations.glbMainCustomerNo));
                        data.put("AppDate", CURRENT_DATE);
                        data.put("AppTime", CURRENT_TIME);
                        data.put("Patient_Mobile", GeneralDeclarations.glbPatientMobile);
                        data.put("CnclReason", SREASON);
                        RequestHandler rh = new RequestHandler();
                        res = rh.sendPostRequest("https://www.clinic-backend.example/php/gn_clinic/CancelAppointment.php",data);
                        return res;
                    } catch (Exception e) {
                        return null;
                    }
                }
            }
            AddStudent Abd=new AddStudent();
            Abd.execute();
            return true;
        } catch (Exception ex) {
            return false;
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cancel_patient_appointment);
        cmdBookAppointment = findViewById(R.id.cmdCancelPatientAppointment);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(R.string.app_name);

        // The starting Intent must carry extras with both keys. Without extras, getExtras returns
        // null and the next line throws.
        Bundle extras = getIntent().getExtras();
        String CnclDate = extras.getString("CancelDate");
        String CnclTime = extras.getString("CancelTime");

        txt_ConfirmDate = findViewById(R.id.txtCancelAppDate);
        txt_ConfirmTime = findViewById(R.id.txtCancelAppTime);
        txt_CancelReason = findViewById(R.id.txtCancelAppointmentReason);
        txtViewPatientName = findViewById(R.id.txtViewCancelPatientName);
        txtViewPatientEmail = findViewById(R.id.txtViewCancelPatientEMail);
        txtViewPatientMobile = findViewById(R.id.txtViewCancelPatientMobile);
        txt_ConfirmDate.setText(CnclDate);
        txt_ConfirmTime.setText(CnclTime);
        txtViewPatientName.setText(GeneralDeclarations.glbPatientName);
        txtViewPatientEmail.setText(GeneralDeclarations.glbPatientEmail);
        txtViewPatientMobile.setText(GeneralDeclarations.glbPatientMobile);

        cmdBookAppointment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!Validation()) {
                    return;
                }
                SaveOnline();
            }
        });
    }
}
