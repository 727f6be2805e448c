/*
 * Shows the appointment booking form and sends the booking to the clinic backend. onCreate fills
 * the date, time, mobile and email fields from GeneralDeclarations globals, and it opens
 * CustomPatientListDialog at once; the patient name the dialog returns is written into the name
 * field. The book button first runs Validation. If that passes, SaveOnline normalises the date and
 * queues an AsyncTask that posts the form. Once the task is queued the activity finishes. The
 * task's onPostExecute later opens AppointmentConfirmed, or it shows a toast if the reply was
 * empty.
 */
package alrilin.askhomeopathbydrchandankarkare;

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

import customfonts.MyTextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class AppointmentDisplay extends AppCompatActivity {

    MyTextView cmdBookAppointment;
    MyTextView txtViewPatientName,txtViewPatientEmail,txtViewPatientMobile;
    MyTextView txt_ConfirmDate,txt_ConfirmTime;
    private String  validMail;
    protected CustomPatientListDialog customPatientListDialog;
    /**
     * Holds the last server reply. Validation clears it and the booking task's onPostExecute sets
     * it.
     */
    private String JSON_STRING;
    DBCls dbCls ;


    /**
     * Returns true only when an active network exists and reports itself connected. With no active
     * network the info is null and the result is false.
     */
    private boolean isNetworkAvailable() {
        Context context = this.getApplicationContext();
        ConnectivityManager connectivityManager
                = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }


    /**
     * Checks run in order and stop at the first failure, so only one error shows at a time: name,
     * then mobile, then connectivity. Clearing the error on a filled field removes a message left
     * by an earlier attempt. The email field is read but not checked.
     */
    private Boolean Validation() {
        String txtEmail = txtViewPatientEmail.getText().toString();
        if (txtViewPatientName.getText().toString().length() == 0 ) {
            txtViewPatientName.setError("Please Specify Your Name");
            return false;
        }else{
            txtViewPatientName.setError(null);
        }
        if (txtViewPatientMobile.getText().toString().length() == 0 ) {
            txtViewPatientMobile.requestFocus();
            txtViewPatientMobile.setError("Please Specify Mobile Number");
            return false;
        }else{
            txtViewPatientMobile.setError(null);
        }

        // The network check comes after the field checks, so missing fields are still reported
        // while offline.
        if (!isNetworkAvailable()) {
            Snackbar.make(findViewById(android.R.id.content), "Please Check Internet Connection",Snackbar.LENGTH_LONG).show();
            return false;
        }
        JSON_STRING = "";
        return true;
    }


    /**
     * Returns true once the request task is queued, not when the booking succeeds. A date that
     * fails to parse throws into the outer catch, which returns false, so no request is sent and
     * the activity stays open.
     */
    private Boolean SaveOnline(){
        try {
            String selCnfDate = txt_ConfirmDate.getText().toString();
            final String selCnfTime = txt_ConfirmTime.getText().toString();
            final String SPName = txtViewPatientName.getText().toString();
            final String SPEmail = txtViewPatientEmail.getText().toString();
            final String SPMobile = txtViewPatientMobile.getText().toString();

            // ConvertDate must yield text in yyyy-MM-dd form, because the parse below uses that
            // pattern. Parsing and then formatting with the same pattern zero-pads one-digit
            // months and days.
            String MyDateConverted = GeneralDeclarations.ConvertDate(selCnfDate);

            SimpleDateFormat inSdf
                    = new SimpleDateFormat("yyyy-MM-dd");
            Date app_date = inSdf.parse(MyDateConverted);

            SimpleDateFormat MyDate1 = new SimpleDateFormat("yyyy-MM-dd");
            final String selDate = MyDate1.format(app_date);

            // The task reads the final locals captured above, so later edits to the views cannot
            // change what is sent.
            class AddStudent extends AsyncTask<Void, Void, String> {
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                }
                @Override
                protected void onPostExecute(String s) {
                    super.onPostExecute(s);
                    // onPostExecute runs on the UI thread, so it can show a toast or start an
                    // activity even though this activity has already finished.
                    JSON_STRING = s;
                    // A failed request (null or empty reply) booked nothing: no confirmation opens.
                    if (s == null || s.trim().isEmpty()) {
                        Toast.makeText(getApplicationContext(), "Something Wend Wrong, Please Try Again", Toast.LENGTH_LONG).show();
                        return;
                    }
                    Intent confirmationActivity = new Intent(AppointmentDisplay.this, AppointmentConfirmed.class);
                    confirmationActivity.putExtra("FormType", "NEW");
                    // The confirmation receives the global selected date as first chosen, not the
                    // converted selDate that was posted.
                    confirmationActivity.putExtra("CnfDate", GeneralDeclarations.glbselectedDate);
                    startActivity(confirmationActivity);

                }
                @Override
                protected String doInBackground(Void... v){
                    HashMap<String,String> params = new HashMap<>();
                    try {
                        String MyTime = selCnfTime;
                        String Converted = GeneralDeclarations.ConvertTimeStr(MyTime);
                        params.put("glbMainCustomerNo", String.valueOf(GeneralDeclarations.glbMainCustomerNo));
                        params.put("Appointment_Date", selDate);
                        params.put("Appointment_Time", Converted);
                        params.put("Patient_Email", SPEmail);
                        params.put("Patient_Name", SPName);
                        params.put("Patient_Mobile", SPMobile);

                        // CaseType is "N" for a new case and "O" otherwise.
                        if (GeneralDeclarations.glbNewCase == true) {
                            params.put("CaseType", "N");
                        } else {
                            params.put("CaseType", "O");
                        }

                        RequestHandler rh = new RequestHandler();
                        String res = rh.sendPostRequest("https://www.clinicbackend.example/php/gn_clinic/BookAppointment.php", params);
                        return res;
                    } catch (Exception e) {
                    }
                    // Reached only when building or sending the request throws. The null result
                    // makes onPostExecute show the failure toast.
                    return null;
                }
            }
            AddStudent ae = new AddStudent();
            ae.execute();
            return true;
        }catch (Exception e){
            return false;
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // The dialog is dismissed here and in onDestroy so that it does not outlive the activity's
        // window.
        customPatientListDialog.dismiss();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        customPatientListDialog.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appointment_display);
        dbCls = new DBCls(this);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setLogo(R.drawable.transparentlogo);
        getSupportActionBar().setTitle(R.string.app_name);

        // The dialog must exist before it is shown below and before the name field's click handler
        // can reopen it.
        customPatientListDialog = new CustomPatientListDialog(AppointmentDisplay.this);


        cmdBookAppointment = findViewById(R.id.cmdBookAppointment);
        txt_ConfirmDate    =    findViewById(R.id.txtConfirmDate);
        txt_ConfirmTime    =    findViewById(R.id.txtConfirmTime);
        txtViewPatientName =    findViewById(R.id.txtViewPatientName);
        txtViewPatientMobile =  findViewById(R.id.txtViewPatientMobile);
        txtViewPatientEmail =  findViewById(R.id.txtViewPatientEMail);

        customPatientListDialog.show();
        // The callback writes the chosen name into the name field; tapping that field reopens the
        // dialog to change it.
        customPatientListDialog.setDialogResult(new CustomPatientListDialog.OnPatientDialogResult() {
            @Override
            public void finish(String patientName) {
                txtViewPatientName.setText(patientName);
            }
        });

        txtViewPatientName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customPatientListDialog.show();
            }
        });


        // These fields are filled from globals set by earlier screens; only the name comes from
        // the dialog.
        txt_ConfirmDate.setText(GeneralDeclarations.glbselectedDate);
        txt_ConfirmTime.setText(GeneralDeclarations.glbselectedTime);
        txtViewPatientMobile.setText(GeneralDeclarations.glbPatientMobile);
        txtViewPatientEmail.setText(GeneralDeclarations.glbPatientEmail);

        cmdBookAppointment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Boolean ValidToCls;
                ValidToCls = Validation();

                if (!ValidToCls){
                    return;
                }
                // The activity finishes once the task is queued. The task keeps a reference to
                // this activity and starts the confirmation screen when the response arrives, or
                // shows that the booking failed.
                Boolean boolSave = SaveOnline();
                if(boolSave){
                    finish();
                }
            }
        });

        
    }
}
