/*
 * Dialog that asks whether the booking is for a new or an existing case. Either button records the
 * answer in the shared GeneralDeclarations.glbNewCase flag, opens BookAppointment and closes the
 * dialog.
 */
package alrilin.askhomeopathbydrchandankarkare;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import customfonts.MyTextView;

public class caseType_dialog  extends Dialog implements  android.view.View.OnClickListener {
    public Activity mActivity;
    MyTextView cmdNewCase;
    MyTextView cmdOldCase;
    public caseType_dialog(Activity activity) {
        super(activity);
        mActivity = activity;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.casetype_layout);

        cmdNewCase = findViewById(R.id.cmdNewCase);
        cmdOldCase = findViewById(R.id.cmdOLDCase);
        cmdNewCase.setOnClickListener(this);
        cmdOldCase.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        // The flag is set before the activity is started, so it already holds the choice when
        // BookAppointment launches. Taps from any other view fall through with no effect.
        switch (v.getId()) {
            case R.id.cmdNewCase:
                GeneralDeclarations.glbNewCase=true;
                Intent bookX = new Intent(mActivity, BookAppointment.class);
                getContext().startActivity(bookX);
                dismiss();
                break;
            case R.id.cmdOLDCase:
                GeneralDeclarations.glbNewCase=false;
                Intent bookY = new Intent(mActivity, BookAppointment.class);
                getContext().startActivity(bookY);
                dismiss();
                break;

        }
    }
}
