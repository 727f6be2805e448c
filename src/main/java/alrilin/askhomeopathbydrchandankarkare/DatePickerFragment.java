/*
 * Dialog fragment that opens a date picker set to today. It writes the chosen date into the shared
 * text field GeneralDeclarations.glbdtpDate in dd-MMM-yyyy form.
 */
package alrilin.askhomeopathbydrchandankarkare;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.DatePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DatePickerFragment extends DialogFragment implements
        DatePickerDialog.OnDateSetListener {
    public String textDtpDate;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the current date as the default date in the picker
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        // Create a new instance of DatePickerDialog and return it
        return new DatePickerDialog(getActivity(), this, year, month, day);
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        // Any parse or view error is swallowed, and the field then keeps its previous text.
        try {
            SimpleDateFormat sdfOld = new SimpleDateFormat("dd-MM-yyyy");
            // The picker's month is zero-based, hence the +1. For example, day 5 and month 2 give
            // "5-3-<year>", which is reformatted as "05-Mar-<year>". The month name comes from the
            // default locale.
            String textDtpdate = day + "-" + (month + 1) + "-" + year;
            Date d = sdfOld.parse(textDtpdate);
            sdfOld.format(d);
            SimpleDateFormat sdfNew = new SimpleDateFormat("dd-MMM-yyyy");
            String strNewDate = sdfNew.format(d.getTime());
            GeneralDeclarations.glbdtpDate.setText(strNewDate);
        } catch (Exception e) {

        }
    }
}
