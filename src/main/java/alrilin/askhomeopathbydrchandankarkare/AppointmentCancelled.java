/*
 * Displays a read-only notice of a cancelled appointment. Date, time and reason come from the
 * starting Intent's "CnclDate", "CnclTime" and "REASON" extras, while patient name and email come
 * from shared static fields in GeneralDeclarations. The button only closes the screen.
 */
package alrilin.askhomeopathbydrchandankarkare;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import customfonts.MyTextView;

public class AppointmentCancelled extends AppCompatActivity{




    MyTextView txt_CancelDate, txt_CancelTime, txtViewPatientName,txtViewPatientMobile,txtViewPatientEmail, txtViewReason;


    private String AppCancelDate, AppCancelTime, AppCancelReason;


    MyTextView cmdCancelAppointment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appointment_cancelled);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(R.string.app_name);


        // getExtras() must be non-null, so any caller has to attach extras or onCreate throws
        // here.
        AppCancelDate = getIntent().getExtras().getString("CnclDate");
        AppCancelTime = getIntent().getExtras().getString("CnclTime");
        AppCancelReason = getIntent().getExtras().getString("REASON");



        txt_CancelDate = findViewById(R.id.txtAppCancelDate);
        txt_CancelTime = findViewById(R.id.txtAppCancelTime);
        txtViewPatientName = findViewById(R.id.txtAppCancelPatientName);
        txtViewPatientEmail = findViewById(R.id.txtViewCancelPatientEMail);
        txtViewReason= findViewById(R.id.txtAppointmentCancelReason);




        txt_CancelDate.setText(AppCancelDate);
        txt_CancelTime.setText(AppCancelTime);
        // Name and email are whatever values were last stored in the shared GeneralDeclarations
        // fields, not values passed in by the caller.
        txtViewPatientEmail.setText(GeneralDeclarations.glbPatientEmail);
        txtViewPatientName.setText(GeneralDeclarations.glbPatientName);
        txtViewReason.setText(AppCancelReason);








        cmdCancelAppointment = findViewById(R.id.cmdCancelledAppointment);
        cmdCancelAppointment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });






    }
}
