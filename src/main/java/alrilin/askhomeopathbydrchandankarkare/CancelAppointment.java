/*
 * Dialog that cancels one appointment. onCreateView fills in the date and time from the
 * "CancelDate" and "CancelTime" arguments and the patient details from GeneralDeclarations. The
 * button runs Validation and then SaveOnline. SaveOnline converts the date to yyyy-MM-dd on the
 * calling thread. An AsyncTask then converts the 12-hour time to HH:mm and posts the fields to the
 * cancellation endpoint through RequestHandler. A reply of "Appointment Cancelled" opens
 * AppointmentCancelled with the date, time and reason. The reply, or a fallback message, is also
 * shown as a toast.
 */
package alrilin.askhomeopathbydrchandankarkare;

import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import customfonts.MyTextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class CancelAppointment extends DialogFragment {
    MyTextView txt_ConfirmDate, txt_ConfirmTime;
    MyTextView cmdBookAppointment;
    MyTextView txtViewPatientName,txtViewPatientEmail,txtViewPatientMobile;
    EditText txt_CancelReason;
    private String validMail;
    DBCls dbCls;
    /**
     * Holds the last server reply. Validation resets it to an empty string before each attempt.
     */
    private String JSON_STRING;
    /**
     * Clears the previous reply and returns true in every case, so every tap reaches SaveOnline.
     */
    private Boolean Validation() {
        JSON_STRING = "";
        return true;
    }
    /**
     * Returns false only if reading the fields or converting the date throws before the task
     * starts. True means the request was started, not that the appointment was cancelled. The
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
            // begins with a yyyy-MM-dd date. Parsing and then formatting again gives the date in
            // that exact form.
            Date inputDate = outputFormat.parse(GeneralDeclarations.ConvertDate(SDATE));
            final String CURRENT_DATE = outputFormat.format(inputDate);
            // onPreExecute shows a progress dialog the user cannot cancel. doInBackground sends
            // the request off the main thread. onPostExecute runs on the main thread with the
            // reply.
            class AddStudent extends AsyncTask<Void,Void,String> {
                ProgressDialog loading;
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    loading = ProgressDialog.show(getActivity(), "Processing...", "Wait...", false, false);
                }
                @Override
                protected void onPostExecute(String s) {
                    super.onPostExecute(s);
                    JSON_STRING = s;
                    // This is an exact match, so case and surrounding whitespace matter. A reply
                    // with a trailing newline does not match here, although the toast trims it.
                    if ("Appointment Cancelled".equals(JSON_STRING)) {
                        getDialog().dismiss();
                        Intent i = new Intent(getActivity(), AppointmentCancelled.class);
                        i.putExtra("CnclDate", SDATE);
                        i.putExtra("CnclTime", STIME);
                        i.putExtra("REASON", SREASON);
                        startActivity(i);
                    }
                    getDialog().dismiss();
                    // s is null when the time parse or the request threw, and empty when the
                    // request failed; both show that the cancellation did not go through.
                    Toast.makeText(getActivity(), JSON_STRING == null || JSON_STRING.trim().isEmpty() ? "Something Wend Wrong, Please Try Again" : JSON_STRING.toString().trim(), Toast.LENGTH_LONG).show();
                    // The progress dialog is closed last.
                    loading.dismiss();
                }
                @Override
                protected String doInBackground(Void... params) {
                    String res = null;
                    try {
                        HashMap<String, String> data = new HashMap<String, String>();
                        // Converts the displayed 12-hour time to 24-hour form; "04:30 PM" becomes
                        // "16:30". A time the pattern cannot parse sends control to the catch,
                        // which returns null.
                        SimpleDateFormat outputFormat = new SimpleDateFormat("hh:mm aa");
                        Date inputDate = outputFormat.parse(STIME);
                        outputFormat = new SimpleDateFormat("HH:mm");
                        final String CURRENT_TIME = outputFormat.format(inputDate);

                        data.put("AppDate", CURRENT_DATE);
                        data.put("AppTime", CURRENT_TIME);
                        data.put("Patient_EMail", SPTEMAIL);
                        data.put("Patient_Name", SPTNAME);
                        data.put("Patient_Mobile", SPTMOBILE);
                        data.put("CnclReason", SREASON);
                        RequestHandler rh = new RequestHandler();
                        // Sends the fields as a POST and returns the reply body as text.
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cancel_appointment, container, false);
        cmdBookAppointment = view.findViewById(R.id.cmdCancelPatientAppointment);
        // The dialog must be created with an arguments Bundle that holds both keys. With no
        // Bundle, getArguments returns null and this line throws.
        String CnclDate = getArguments().getString("CancelDate");
        String CnclTime = getArguments().getString("CancelTime");
        txt_ConfirmDate = view.findViewById(R.id.txtCancelAppDate);
        txt_ConfirmTime = view.findViewById(R.id.txtCancelAppTime);
        txt_CancelReason = view.findViewById(R.id.txtCancelAppointmentReason);
        txtViewPatientName = view.findViewById(R.id.txtViewCancelPatientName);
        txtViewPatientEmail = view.findViewById(R.id.txtViewCancelPatientEMail);
        txtViewPatientMobile = view.findViewById(R.id.txtViewCancelPatientMobile);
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

        // Sizes the window from dimension resources. This works only when the fragment is shown as
        // a dialog, because otherwise getDialog returns null.
        getDialog().getWindow().setLayout(getResources().getDimensionPixelSize(R.dimen.dialogwidth), getResources().getDimensionPixelSize(R.dimen.dialogheight));
        return view;
    }
}
