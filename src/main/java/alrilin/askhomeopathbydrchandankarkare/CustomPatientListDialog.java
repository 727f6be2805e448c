/*
 * Dialog that lists the patient names stored in the local Clinic_Master_Patient_Details table,
 * sorted by name. onCreate loads the layout, opens DBCls and fills the list. Tapping a name hands
 * it to the callback registered with setDialogResult, copies it into
 * GeneralDeclarations.glbPatientName and closes the dialog. The dialog and its adapter share the
 * SNAME array. The callback must be set before the user taps, or the choice is dropped.
 */
package alrilin.askhomeopathbydrchandankarkare;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ListView;

import customfonts.MyTextView1;

public class CustomPatientListDialog extends Dialog {
    DBCls dbCls;
    public Activity mActivity;
    public String[] SNAME;
    ListView lst_SelPatientNames;
    OnPatientDialogResult onPatientDialogResult;

    /**
     * Empty names are stored as "0". For example, rows "" and "X" come back in that order and give
     * {"0", "X"}. With no rows the adapter stays null, so the list shows nothing.
     */
    private void fill_sub_data(){
        // The adapter is cleared first, so the list never shows names from an earlier fill.
        lst_SelPatientNames.setAdapter(null);
        SQLiteDatabase db = dbCls.getReadableDatabase();
        Cursor chooseCur = db.rawQuery("Select * from Clinic_Master_Patient_Details order by Patient_Name", null);
        int count = chooseCur.getCount();
        // The array is sized from the cursor count, so each row gets exactly one slot at index i.
        SNAME = new String[count];
        if(count > 0) {
            if (chooseCur.moveToFirst()) {
                int i = 0;
                do {
                    String str = chooseCur.getString(chooseCur.getColumnIndex("Patient_Name"));
                    if (str.length() > 0) {
                        SNAME[i] = str;
                    }else{
                        SNAME[i] = "0";
                    }
                    i = i + 1;
                } while (chooseCur.moveToNext());

                ClientListViewAdapter adapter = new ClientListViewAdapter(getContext(), SNAME);
                lst_SelPatientNames.setAdapter(adapter);
            }
        }
        chooseCur.close();
    }

    public CustomPatientListDialog(Activity activity) {
        super(activity);
        mActivity = activity;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_patientslist_dialog);
        lst_SelPatientNames = findViewById(R.id.lstSelectPatientNames);
        dbCls = new DBCls(getContext());
        fill_sub_data();
    }

    public void setDialogResult(OnPatientDialogResult onPatientDialogResult){
        this.onPatientDialogResult = onPatientDialogResult;
    }
    /**
     * finish receives the name exactly as shown in the list, including "0" for a row with no name.
     */
    public interface OnPatientDialogResult{
        void finish(String PatientName);
    }

    /************************************** Involving Class ClientListViewAdapter ***************************************/

    protected class ClientListViewAdapter extends BaseAdapter
    {
        Context context;
        private LayoutInflater inflater=null;

        public ClientListViewAdapter(Context context, String[] strList) {
            this.context=context;
            // This assigns the dialog's own SNAME field, so getCount and getView read the same
            // array that fill_sub_data built.
            SNAME=strList;
            inflater = ( LayoutInflater )this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return SNAME.length;
        }

        @Override
        public Object getItem(int position) {
            // getItem returns the position rather than the name; callers read names from SNAME.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // A fresh row is inflated on every call and convertView is never reused.
            final ClientListHolder vHolder = new ClientListHolder();

            View view=inflater.inflate(R.layout.lyt_patientnamelist, parent, false);

            vHolder.vName = view.findViewById(R.id.txtListViewPatientName);
            vHolder.vName.setText(SNAME[position]);

            vHolder.vName.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The callback and the global are updated only when a callback is set, but the
                    // dialog is dismissed either way.
                    if(onPatientDialogResult != null){
                        onPatientDialogResult.finish(SNAME[position]);
                        GeneralDeclarations.glbPatientName = SNAME[position];
                    }
                    CustomPatientListDialog.this.dismiss();
                }
            });
            return view;
        }
        public class ClientListHolder
        {
            MyTextView1 vName;
        }
    }
}
