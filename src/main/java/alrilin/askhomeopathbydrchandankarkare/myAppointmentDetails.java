/*
 * Lists the patient's appointments and lets upcoming ones be cancelled. On start, getJSON posts
 * the customer number and patient mobile with DtSrch "0". The View button instead posts a from/to
 * range with DtSrch "1" through getJSONDatewise. Each task stores its reply in its own string and
 * sets datewisesearch to tell Get_Data which string to parse. Get_Data builds five parallel arrays
 * for AppointmentListViewAdapter. A row's CANCEL button opens CancelPatientAppointment with
 * request code 111, and its return triggers a fresh full fetch through onActivityResult.
 */
package alrilin.askhomeopathbydrchandankarkare;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import customfonts.MyTextView;
import customfonts.MyTextView1;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class myAppointmentDetails extends AppCompatActivity {

    final Context context = this;
    private String JSON_STRING;
    private String JSON_STRING_DATEWISE;
    /**
     * SDATE, STIME, SCNCL, SCNCLREASON and SPATIENTNAME are parallel by index: entry i of each
     * describes the same appointment, and the length of SDATE sets the row count.
     */
    public String[] SDATE, STIME;
    public String[] StrDATE, StrTIME;
    public Integer[] SCNCL;
    public String[] SCNCLREASON;
    public String[] SPATIENTNAME;
    /**
     * These hold the tapped row's labels, still carrying their "DATE : " and "TIME : " prefixes,
     * until CancelAppointment strips them.
     */
    public String selCnclDate;
    public String selCnclTime;
    MyTextView dtp_StartDate, dtp_EndDate;
    TextView cmdView;
    /**
     * The View button fills these from the pickers, and getJSON sets FrmDate from the current
     * date. Both are in the form returned by GeneralDeclarations.ConvertDate.
     */
    String FrmDate, ToDate;
    /**
     * Tells Get_Data which reply string to parse. The task that finished most recently sets it.
     */
    public Boolean datewisesearch = false;

    /**
     * Both date click listeners store their target view in GeneralDeclarations.glbdtpDate before
     * calling this.
     */
    public void showDatePickerDialog(View v) {
        DatePickerFragment newFragment = new DatePickerFragment();
        newFragment.show(getFragmentManager(), "DatePicker");
    }

    private ListView listview;
    AppointmentListViewAdapter appointmentListViewAdapter;

    private boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        boolean isAvailable = false;
        if (networkInfo != null && networkInfo.isConnected()) {
            isAvailable = true;
        }
        return isAvailable;
    }

    /**
     * The adapter is cleared first, so a parse failure leaves an empty list and a toast, not stale
     * rows.
     */
    public void Get_Data() {
        JSONObject jsonObject = null;
        listview.setAdapter(null);
        try {
            if (datewisesearch) {
                jsonObject = new JSONObject(JSON_STRING_DATEWISE);
            } else {
                jsonObject = new JSONObject(JSON_STRING);
            }
            JSONArray result = jsonObject.getJSONArray("result");

            ArrayList<String> VTIME = new ArrayList<>();
            ArrayList<String> VDATE = new ArrayList<>();
            ArrayList<Integer> VCNCL = new ArrayList<>();
            ArrayList<String> VCNCLREASON = new ArrayList<>();
            ArrayList<String> VPATIENTNAME = new ArrayList<>();
            SimpleDateFormat sdfDate = new SimpleDateFormat("dd-MMM-yyyy");
            // GeneralDeclarations.glbCurrentDate must parse as dd-MMM-yyyy; otherwise the whole
            // load drops into the catch.
            Date CURRENTDATE = sdfDate.parse(GeneralDeclarations.glbCurrentDate);

            Date CURRENTTIME;
            Calendar cal = Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
            // Formatting the current time as HH:mm and parsing it back drops the date and the
            // seconds. CURRENTTIME then compares on the same footing as each appointment time
            // parsed with this pattern below.
            CURRENTTIME = sdf.parse(sdf.format(cal.getTime()));

            for (int i = 0; i < result.length(); i++) {
                jsonObject = result.getJSONObject(i);

                String RDATE = jsonObject.getString("Date");
                String RTIME = jsonObject.getString("Time");
                int RCNCL = Integer.parseInt(jsonObject.getString("Cancelled")); //1-Cancelled ; 0-Avilable
                String RCNCLREASON = jsonObject.getString("Cancel_Reason");
                String RPATIENTNAME = jsonObject.getString("Patient_Name");

                String TIME;
                String DATE;
                // The converted strings must match the dd-MMM-yyyy and HH:mm patterns, because
                // date and time are parsed with them for the comparisons below.
                TIME = GeneralDeclarations.ConvertTimeStr(RTIME);
                DATE = GeneralDeclarations.ConvertDateStr(RDATE);
                Date date = sdfDate.parse(DATE);
                Date time = sdf.parse(TIME);

                // The time label uses the raw server Time, not the converted TIME, while the date
                // label uses the converted DATE. Each prefix is seven characters long, which
                // CancelAppointment relies on.
                VTIME.add("TIME : " + jsonObject.getString("Time"));
                VDATE.add("DATE : " + DATE);
                VPATIENTNAME.add("Patient Name : " + RPATIENTNAME);
                // VCNCL holds 1 when a row may be cancelled and 0 otherwise, the reverse sense of
                // the server's Cancelled flag. A cancelled appointment gets 0. For a live one, a
                // later date gives 1 and an earlier date gives 0. On the same date the times
                // decide: at 14:30 now, 14:30 gives 1 and 14:00 gives 0.
                if (RCNCL == 1) {// cancelled
                    VCNCL.add(0);

                } else {//appoitment available

                    if (CURRENTDATE.equals(date) || date.after(CURRENTDATE)) {

                        if (CURRENTDATE.equals(date)) {//todays date check the time

                            if (CURRENTTIME.equals(time) || time.after(CURRENTTIME)) { //yes upcoming
                                VCNCL.add(1);//yes it allows to cancell
                            } else {//no this past appoitment
                                VCNCL.add(0);//no it not allows to cancell
                            }
                        } else {
                            VCNCL.add(1);//yes it allows to cancell
                        }
                    } else {
                        VCNCL.add(0);//no it not allows to cancell
                    }
                }
                // A blank reason adds an empty string, so the row's reason label shows nothing.
                if (!RCNCLREASON.toString().trim().equals("")) {
                    VCNCLREASON.add("Cancelled Reason :\n" + RCNCLREASON);
                } else {
                    VCNCLREASON.add("");
                }
            }

            // toArray fills the pre-sized arrays in list order, which keeps all five aligned by
            // index.
            STIME = new String[VTIME.size()];
            SDATE = new String[VDATE.size()];
            SCNCL = new Integer[VCNCL.size()];
            SCNCLREASON = new String[VCNCLREASON.size()];
            SPATIENTNAME = new String[VPATIENTNAME.size()];

            STIME = VTIME.toArray(STIME);
            SDATE = VDATE.toArray(SDATE);
            SCNCL = VCNCL.toArray(SCNCL);
            SCNCLREASON = VCNCLREASON.toArray(SCNCLREASON);
            SPATIENTNAME = VPATIENTNAME.toArray(SPATIENTNAME);

            // The adapter constructor also assigns these same arrays back to the activity fields.
            appointmentListViewAdapter = new AppointmentListViewAdapter(this, SDATE, STIME, SCNCL, SCNCLREASON, SPATIENTNAME);
            listview.setAdapter(appointmentListViewAdapter);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Something Wend Wrong, Please Try Again", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * FrmDate and ToDate must already be converted, as the View click listener does before calling
     * this. onPostExecute sets datewisesearch to true, so Get_Data reads JSON_STRING_DATEWISE.
     */
    public void getJSONDatewise() {
        try {
            class GetJSONDatewise extends AsyncTask<Void, Void, String> {
                ProgressDialog loading;

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    loading = ProgressDialog.show(myAppointmentDetails.this, "Processing", "Wait...", false, false);
                }

                @Override
                protected void onPostExecute(String s) {
                    super.onPostExecute(s);
                    loading.dismiss();
                    JSON_STRING_DATEWISE = s;
                    datewisesearch = true;
                    Get_Data();

                }

                @Override
                protected String doInBackground(Void... params) {

                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("glbMainCustomerNo", String.valueOf(GeneralDeclarations.glbMainCustomerNo));
                    hashMap.put("Patient_Mobile", GeneralDeclarations.glbPatientMobile);
                    hashMap.put("DtSrch", "1"); //1-for Date Wise Search ; 0 - for All
                    hashMap.put("FromDate", FrmDate);
                    hashMap.put("ToDate", ToDate);

                    RequestHandler rh = new RequestHandler();
                    String s = rh.sendPostRequest("https://api.clinic-app.example/php/gn_clinic/GetUserAppointments.php", hashMap);

                    return s;

                }
            }
            GetJSONDatewise gj = new GetJSONDatewise();
            gj.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Fetches every appointment: DtSrch "0", FromDate set to the converted current date, and no
     * ToDate. Exceptions from showing or dismissing the dialog, or from onPostExecute, are caught
     * here and produce no message.
     */
    public void getJSON() {
        try {
            class GetJSON extends AsyncTask<Void, Void, String> {
                ProgressDialog loading;
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    try {
                        loading = ProgressDialog.show(myAppointmentDetails.this, "Processing", "Wait...", false, false);
                    } catch (Exception ex) {

                    }
                }

                @Override
                protected void onPostExecute(String s) {
                    super.onPostExecute(s);
                    try {
                        loading.dismiss();
                        JSON_STRING = s;
                        datewisesearch = false;
                        Get_Data();
                    } catch (Exception ex) {

                    }
                }

                @Override
                protected String doInBackground(Void... params) {
                    // FrmDate is shared with the View button, and this call replaces it on the
                    // background thread with the converted current date.
                    FrmDate = GeneralDeclarations.glbCurrentDate.toString();
                    FrmDate = GeneralDeclarations.ConvertDate(FrmDate);

                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("glbMainCustomerNo", String.valueOf(GeneralDeclarations.glbMainCustomerNo));
                    hashMap.put("Patient_Mobile", GeneralDeclarations.glbPatientMobile);
                    hashMap.put("DtSrch", "0"); //1-for Date Wise Search ; 0 - for All
                    hashMap.put("FromDate", FrmDate);
                    RequestHandler rh = new RequestHandler();
                    String s = rh.sendPostRequest("https://api.clinic-app.example/php/gn_clinic/GetUserAppointments.php", hashMap);
                    return s;
                }
            }
            GetJSON gj = new GetJSON();
            gj.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return from CancelPatientAppointment reloads the full list, whatever its result
        // code. This resets datewisesearch to false and drops a date-range view.
        if (requestCode == 111) {
            getJSON();
        }
    }

    public void CancelAppointment() {
        // substring(7) removes the seven-character "DATE : " or "TIME : " prefix. It needs both
        // fields set, which only a row's CANCEL button does.
        selCnclDate = selCnclDate.substring(7, selCnclDate.length());
        selCnclTime = selCnclTime.substring(7, selCnclTime.length());
        Intent mainIntent = new Intent(myAppointmentDetails.this, CancelPatientAppointment.class);
        mainIntent.putExtra("CancelDate", selCnclDate);
        mainIntent.putExtra("CancelTime", selCnclTime);
        startActivityForResult(mainIntent, 111);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_appointment_details);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setLogo(R.drawable.transparentlogo);
        getSupportActionBar().setTitle(R.string.app_name);

        listview = findViewById(R.id.lstUpcomingAppointments);
        dtp_StartDate = findViewById(R.id.dtpStartDate);
        dtp_EndDate = findViewById(R.id.dtpEndDate);
        cmdView = findViewById(R.id.cmdViewData);

        dtp_StartDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GeneralDeclarations.glbdtpDate = findViewById(R.id.dtpStartDate);
                showDatePickerDialog(v);
            }
        });

        dtp_EndDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GeneralDeclarations.glbdtpDate = findViewById(R.id.dtpEndDate);
                showDatePickerDialog(v);
            }
        });

        cmdView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Both picker texts go through ConvertDate before sending. If that throws, a
                    // message shows; if the device is offline, the tap does nothing visible.
                    FrmDate = dtp_StartDate.getText().toString();
                    ToDate = dtp_EndDate.getText().toString();
                    FrmDate = GeneralDeclarations.ConvertDate(FrmDate);
                    ToDate = GeneralDeclarations.ConvertDate(ToDate);

                    if (isNetworkAvailable()) {
                        getJSONDatewise();
                    }
                } catch (Exception ex) {
                    Toast.makeText(getApplicationContext(), "Something Wend Wrong, Please Try Again", Toast.LENGTH_LONG).show();
                }
            }
        });

        // When the device is offline at start, no message appears and the list stays empty.
        if (isNetworkAvailable()) {

            getJSON();
        }
    }


    /**
     * The adapter reads the activity's arrays directly, and its constructor assigns them, so the
     * adapter and the activity share the same arrays.
     */
    protected class AppointmentListViewAdapter extends BaseAdapter {
        Context context;

        private LayoutInflater inflater = null;

        public class Holder {
            MyTextView1 vDate, vTime, vCNCLReason, vPatientName;
            TextView vCancelApp;
        }

        public AppointmentListViewAdapter(Context context, String[] SDATE, String[] STIME, Integer[] SCNCL, String[] SCNCLREASON, String[] SPATIENTNAME) {
            this.context = context;
            myAppointmentDetails.this.SDATE = SDATE;
            myAppointmentDetails.this.STIME = STIME;
            myAppointmentDetails.this.SCNCL = SCNCL;
            myAppointmentDetails.this.SCNCLREASON = SCNCLREASON;
            myAppointmentDetails.this.SPATIENTNAME = SPATIENTNAME;
            inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // The row count follows SDATE, so the other four arrays must be at least this long.
            return SDATE.length;
        }

        @Override
        public Object getItem(int position) {
            // getItem returns the position itself, not the appointment data.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Each call inflates a new row and never uses convertView, so the Holder lives only
            // for this call.
            Holder holder = new Holder();
            final View v;
            v = inflater.inflate(R.layout.lyt_appointments, parent, false);


            holder.vDate = v.findViewById(R.id.txtViewAppDate);
            holder.vDate.setText(SDATE[position]);
            holder.vTime = v.findViewById(R.id.txtViewAppTime);
            holder.vTime.setText(STIME[position]);
            holder.vCNCLReason = v.findViewById(R.id.txtViewAppCNCLReason);
            holder.vCNCLReason.setText(SCNCLREASON[position]);
            holder.vPatientName = v.findViewById(R.id.txtViewPatientName);
            holder.vPatientName.setText(SPATIENTNAME[position]);

            holder.vCancelApp = v.findViewById(R.id.cmdCancelApp);

            // Only rows with SCNCL equal to 1 show the CANCEL button. Other rows hide it with
            // GONE, so it takes no space.
            if (SCNCL[position] == 1) {//appoitment available
                holder.vCancelApp.setVisibility(View.VISIBLE);
                holder.vCancelApp.setText("CANCEL");
                holder.vCancelApp.setBackgroundResource(R.drawable.buttoncancelclick);
                holder.vCancelApp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Captures this row's labels, prefixes included, for CancelAppointment to
                        // strip and pass on.
                        selCnclDate = SDATE[position];
                        selCnclTime = STIME[position];
                        CancelAppointment();
                    }
                });
            } else {
                holder.vCancelApp.setVisibility(View.GONE);
            }

            return v;
        }
    }

}
