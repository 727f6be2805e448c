/*
 * A menu screen with three buttons. One opens clientProfile and one opens myAppointmentDetails,
 * both with request code 111, and the third closes this screen. Results from either child go only
 * to the superclass, so returning here reloads nothing.
 */
package alrilin.askhomeopathbydrchandankarkare;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import customfonts.MyTextView;

public class myProfile extends AppCompatActivity {
    MyTextView cmdMy_Appointments, cmdMy_Profile, cmdCloseMy_Profile;

    /**
     * No request code is handled, so returning from either child leaves this screen unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_profile);
        cmdMy_Profile = findViewById(R.id.cmdMyProfileDetails);
        cmdMy_Appointments = findViewById(R.id.cmdMyAppoitmentDetails);
        cmdCloseMy_Profile = findViewById(R.id.cmdCloseMyProfile);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setLogo(R.drawable.transparentlogo);
        getSupportActionBar().setTitle(R.string.app_name);

        cmdMy_Profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(myProfile.this, clientProfile.class);
                // myAppointmentDetails uses the same code 111 for its own child, but here the
                // result is not acted on.
                startActivityForResult(intent, 111);
            }
        });

        cmdMy_Appointments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(myProfile.this, myAppointmentDetails.class);
                startActivityForResult(intent, 111);
            }
        });
        cmdCloseMy_Profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }


}
