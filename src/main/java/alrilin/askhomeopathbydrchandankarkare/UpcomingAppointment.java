/*
 * Shows today's appointment for the stored patient. The name and e-mail come from the local
 * profile tables, and the time and the token or cancellation reason come from a server query keyed
 * on today's date and the e-mail. onCreate loads the profile, fills the date and identity views,
 * and starts the fetch only when a network is connected. The background task hands the raw reply
 * to Get_Data through JSON_STRING, and Get_Data parses it into parallel arrays and displays the
 * first entry. The button just closes the screen.
 */
package alrilin.askhomeopathbydrchandankarkare;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import customfonts.MyTextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

public class UpcomingAppointment extends AppCompatActivity {
    MyTextView cmdConfirmBook;
    String my_Date;
    String my_Email;
    String my_Name;
    MyTextView txtViewCnfLabel;
    MyTextView txtViewMainLabel;
    MyTextView txtViewPatientEmail;
    MyTextView txtViewPatientMobile;
    MyTextView txtViewPatientName;
    MyTextView cmdBookAppointment;
    MyTextView txtViewPatientTokenNo;
    MyTextView txt_ConfirmDate;
    MyTextView txt_ConfirmTime;
    public String sCnfAppDate;
    public String sAppTime;
    public String sToeknNo;
    public String sTreatment;
    DBCls dbCls;
    public String sCancel;
    public String sCancelReason;
    private String JSON_STRING;
    public String[] STIME;
    public String[] STOKEN;
    public String[] SCANCEL;
    public String[] SCANCELREASON;

    /**
     * Expects an object whose result array holds entries with Time, Token_No, Cancel and
     * CancelReason as strings. All four arrays get the same length, and index i of each describes
     * the same entry, but only entry 0 is shown. A Cancel value of "1" switches the label to a
     * cancellation notice and puts the trimmed reason in the token view; any other value shows the
     * token number. An empty array, a missing key, a null reply or malformed JSON throws and is
     * caught here, so the views keep what onCreate set.
     */
    public void Get_Data() {
        try {
            JSONObject jsonObject = new JSONObject(this.JSON_STRING);
            JSONArray jsonArray = jsonObject.getJSONArray("result");
            this.STIME = new String[jsonArray.length()];
            this.STOKEN = new String[jsonArray.length()];
            this.SCANCEL = new String[jsonArray.length()];
            this.SCANCELREASON = new String[jsonArray.length()];
            int index = 0;

            for (int i = 0; i < jsonArray.length(); ++i) {
                jsonObject = jsonArray.getJSONObject(i);
                this.STIME[index] = jsonObject.getString("Time");
                this.STOKEN[index] = jsonObject.getString("Token_No");
                this.SCANCEL[index] = jsonObject.getString("Cancel");
                this.SCANCELREASON[index] = jsonObject.getString("CancelReason");
                ++index;
            }
            sAppTime = STIME[0];
            sToeknNo = STOKEN[0];
            sCancel = SCANCEL[0];
            sCancelReason = SCANCELREASON[0];
            if (sCancel.toString().trim().equals("1")) {
                txtViewCnfLabel.setText("Appointment Cancelled");
                txt_ConfirmTime.setText(sAppTime);
                txtViewPatientTokenNo.setText(sCancelReason.toString().trim());
            } else {
                txtViewCnfLabel.setText("TOKEN NUMBER");
                txt_ConfirmTime.setText(sAppTime);
                txtViewPatientTokenNo.setText(sToeknNo);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Runs the request off the main thread. onPostExecute runs on the main thread, which is why
     * Get_Data can update views from there.
     */
    public void getJSON() {
        try {
            class GetJSON extends AsyncTask<Void, Void, String> {
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                }
                @Override
                protected void onPostExecute(String s) {
                    super.onPostExecute(s);
                    try {
                        JSON_STRING = s;
                        Get_Data();
                    } catch (Exception ex) {
                    }
                }
                @Override
                protected String doInBackground(Void... voids) {
                    try {
                        RequestHandler rh = new RequestHandler();
                        // sCnfAppDate and my_Email must be set before this runs; onCreate ensures
                        // that by calling Get_Profile and formatting the date before it calls
                        // getJSON. The two query pieces are passed already prefixed with ? and &.
                        String s = rh.sendGetRequestTwoParam("https://www.clinic-server.example/php/gn_clinic/getUpcomingAppointment.php", "?AppDate=" +GeneralDeclarations.ConvertDate(sCnfAppDate),"&Patient_Email="+my_Email);
                        return s;
                    } catch (Exception ex) {
                        // A failed request yields null, which then ends in Get_Data's catch.
                        return null;
                    }
                }
            }
            GetJSON ae = new GetJSON();
            ae.execute();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Queries both profile tables together, which gives one combined row for each pair of rows.
     * With a single row in each, as SignUp leaves them, the first row carries this patient's
     * e-mail and name. If either table is empty there are no rows, and both values stay empty.
     */
    private void Get_Profile() {
        my_Email = "";
        my_Name = "";
        my_Date = "";
        Cursor cursor = dbCls.getReadableDatabase().rawQuery("Select * from Clinic_Master_Patient, Clinic_Master_Patient_Details order by P_No", null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            my_Email = cursor.getString(cursor.getColumnIndex("Patient_EMail"));
            my_Name = cursor.getString(cursor.getColumnIndex("Patient_Name"));
        }
        cursor.close();
    }
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upcoming_appointment);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Apna Homeo Clinic");
        dbCls = new DBCls(this);
        Get_Profile();
        txt_ConfirmDate = findViewById(R.id.txtUpcomingAppConfirmDate);
        txt_ConfirmTime = findViewById(R.id.txtUpcomingAppConfirmTime);
        txtViewPatientName = findViewById(R.id.txtUpcomingAppViewPatientName);
        txtViewPatientEmail = findViewById(R.id.txtUpcomingViewPatientEMail);
        txtViewPatientTokenNo = findViewById(R.id.txtUpcomingAppViewTokenNumber);
        txtViewCnfLabel = findViewById(R.id.txtUpcomingViewConfirmLabel);
        // The displayed date and the date sent to the server come from the same string, formatted
        // as day, abbreviated month and four-digit year.
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy");
        sCnfAppDate = sdf.format(cal.getTime());
        txt_ConfirmDate.setText(sCnfAppDate);
        txtViewPatientEmail.setText(my_Email);
        txtViewPatientName.setText(my_Name);
        // When offline, only a notice is shown and the time and token views stay as laid out.
        if (!isNetworkAvailable()){;
            Snackbar.make(findViewById(android.R.id.content), "Please Check Internet Connection", Snackbar.LENGTH_LONG).show();
        }
        else {
            getJSON();
        };
        cmdConfirmBook = findViewById(R.id.cmdUpcomingConfirmAppointment);
        cmdConfirmBook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
