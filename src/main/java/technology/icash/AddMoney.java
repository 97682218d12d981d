/*
 * Lets a signed-in user ask for money to be added to their wallet. The form collects amount,
 * payment mode, deposit bank, date, time, payer's bank name and remarks. A background task posts
 * these, with the saved credentials, to the add-money endpoint. onCreate builds a custom action
 * bar and binds the form, onClick sends each tap to a picker, the history screen or a submission,
 * and AddMoneyIn carries the request from the UI thread to a worker and back. Credentials, user
 * type and wallet balance come from the "MyPrefs" shared preferences.
 */
package technology.icash;

import ServiceHandler.ConnectionDetector;
import ServiceHandler.HTTPURLConnection;
import ServiceHandler.WebServiceURL;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import java.util.Calendar;
import java.util.HashMap;

public class AddMoney extends AppCompatActivity implements View.OnClickListener{
    private EditText etRAmount,etPaymentDate,etDTime,etBankName,etRemarks;
    private Spinner spPaymentMode,spDepositBank;
    private TextView tvTransaction,tvBalance;
    Button btnSubmit;
    private ProgressDialog pDialog;
    private ConnectionDetector cd;
    private HTTPURLConnection service ;
    public SharedPreferences settings;
    /**
     * Keys into the "MyPrefs" preferences file; walletBalance, userName and userPassword are the
     * ones this screen reads.
     */
    public static final String PREFS_NAME = "MyPrefs";
    public static final String walletBalance = "walletBalance";
    public static final String userName = "userName";
    public static final String userPassword = "userPassword";
    public static final String oldlogin = "oldlogin";
    public static final String userID = "userID";
    private String order_id,selected_operator,selectedstate,mobile_no,selected_orerator_code,
            amount,recharge_id,selected_state_code,status;

    /**
     * One map is reused for every submission, and onPreExecute writes the same nine keys each
     * time, so each request replaces every value from the one before.
     */
    private HashMap<String, String> postDataParams;
     /**
      * Spinner entries in display order; the chosen entry's text itself is sent as payMode, so
      * renaming an entry changes what the server receives.
      */
     String[] payment_mode= new String[] { "Cash", "NEFT", "IMPS", "RTGS"};
     /**
      * Deposit-bank choices whose selected text is sent as bankName, separate from the free-text
      * payBank field.
      */
     String[] deposite_bank= new String[] { "ICICI", "SBI", "Other"};
    private RelativeLayout relative_toolbar;
    /**
     * url must be declared before rechargeUrl, because field initializers run top to bottom and
     * addMoney is read from this instance.
     */
    private WebServiceURL url=new WebServiceURL();
    private String rechargeUrl =url.addMoney;
    /**
     * Set to the current date and time just before a picker opens, so each picker starts on now
     * rather than on the value already in the field.
     */
    private int mYear, mMonth, mDay,mHour,mMinute;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_money);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        service = new HTTPURLConnection();
        settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE); 
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // Inflated without a parent and handed to the action bar; only after setCustomView does
        // getParent below return the hosting Toolbar.
        View mCustomView = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        getSupportActionBar().setCustomView(mCustomView);
        getSupportActionBar().setDisplayShowCustomEnabled(true);

        Toolbar parent = (Toolbar) mCustomView.getParent();
        // Clearing the Toolbar's content insets and forcing MATCH_PARENT width lets the custom bar
        // span the full screen width.
        parent.setContentInsetsAbsolute(0, 0);

        View v = getSupportActionBar().getCustomView();
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        v.setLayoutParams(lp);

        relative_toolbar = (RelativeLayout) findViewById(R.id.relative_toolbar);
        tvBalance=(TextView)findViewById(R.id.tv_action_balance);
        tvBalance.setText(settings.getString(walletBalance, ""));
        TextView tv_heading = (TextView) findViewById(R.id.tv_activity_name);
        tv_heading.setTextSize(18);
        tv_heading.setText("Add Money");

        TextView lasttrans = (TextView)findViewById(R.id.tv_action_10trans);
        ImageView addbal = (ImageView)findViewById(R.id.iv_all_sub_overflow);
        relative_toolbar.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {


                // A stored userType of exactly "Agent" goes to MainActivity; any other value,
                // including a missing key read as "", goes to DistributorDashbord.
                if (settings.getString("userType", "").equals("Agent")) {
                    Intent intent=new Intent(AddMoney.this,MainActivity.class);
                    startActivity(intent);
                    finish();
                }
                else
                {
                    Intent intent=new Intent(AddMoney.this,DistributorDashbord.class);
                    startActivity(intent);
                    finish();
                }


            }
        });
        lasttrans.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddMoney.this, LastFiveTransaction.class);
                startActivity(intent);
                finish();
            }
        });
        addbal.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                // Starts this same screen again and finishes the current one, which leaves a
                // fresh, empty form.
                Intent intent = new Intent(AddMoney.this, AddMoney.class);
                startActivity(intent);
                finish();
            }
        });



        postDataParams = new HashMap<>();
        cd = new ConnectionDetector(getApplicationContext());

        service = new HTTPURLConnection();
        settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // tvBalance is rebound from the action-bar balance to the body's balance view; both show
        // the same stored value, or an empty string if none is stored.
        tvBalance=(TextView) findViewById(R.id.tvBalance);
        tvBalance.setText(settings.getString(walletBalance, ""));

        spPaymentMode=(Spinner)findViewById(R.id.spPaymentMode);
        spDepositBank=(Spinner)findViewById(R.id.spDepositBank);
        etRAmount=(EditText)findViewById(R.id.etRAmount);
        etPaymentDate=(EditText)findViewById(R.id.etPaymentDate);
        etDTime=(EditText)findViewById(R.id.etDTime);
        etBankName=(EditText)findViewById(R.id.etBankName);
        etRemarks=(EditText)findViewById(R.id.etRemarks);
        tvTransaction=(TextView)findViewById(R.id.tvTransaction);
        btnSubmit=(Button)findViewById(R.id.btnSubmit);

        ArrayAdapter<String> adapter1 = new ArrayAdapter<String>
                (this,android.R.layout.simple_list_item_1,android.R.id.text1, deposite_bank);
        spDepositBank.setAdapter(adapter1);

        ArrayAdapter<String> adapter = new ArrayAdapter<String>
        (this,android.R.layout.simple_list_item_1,android.R.id.text1, payment_mode);
        spPaymentMode.setAdapter(adapter);

        // This activity listens to all four views below, and onClick tells them apart by view id.
        tvTransaction.setOnClickListener(this);
        etPaymentDate.setOnClickListener(this);
        etDTime.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super.onBackPressed and then starts the dashboard chosen by the same "Agent"
        // rule as the toolbar tap.
        if (settings.getString("userType", "").equals("Agent")) {

            Intent intent = new Intent(AddMoney.this, MainActivity.class);
            startActivity(intent);
        }
        else
        {
            Intent intent = new Intent(AddMoney.this, DistributorDashbord.class);
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.tvTransaction:
                startActivity(new Intent(AddMoney.this,LastFiveTransaction.class));
                break;
            case R.id.etPaymentDate:
            {
                final Calendar c = Calendar.getInstance();
                mYear = c.get(Calendar.YEAR);
                mMonth = c.get(Calendar.MONTH);
                mDay = c.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog dpd = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                        // monthOfYear is zero-based, hence the +1: picking the seventh of March
                        // gives dayOfMonth 7 and monthOfYear 2, shown as 7-3 followed by the year,
                        // with no zero-padding.
                        etPaymentDate.setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);

                    }
                }, mYear, mMonth, mDay);
                dpd.show();

            }
            break;
            case R.id.etDTime:
            {
                final Calendar cal = Calendar.getInstance();
                mHour = cal.get(Calendar.HOUR_OF_DAY);
                mMinute = cal.get(Calendar.MINUTE);
                TimePickerDialog tpd=new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        // hourOfDay is on a 24-hour scale even though the picker is shown in
                        // 12-hour mode (the false argument), and neither part is padded, so 9:05
                        // PM is written 21:5.
                        etDTime.setText(hourOfDay+":"+minute);
                    }
                }, mHour,mMinute, false);
                tpd.show();

            }
            break;
            case R.id.btnSubmit:
                // Connectivity is checked first; only amount and remarks must be non-empty, so
                // date, time and bank name may be sent blank.
                if(cd.isConnectingToInternet()) {
                    if(etRAmount.getText().toString().equals("") || etRemarks.getText().toString().equals(""))
                        Toast.makeText(AddMoney.this, "Please all fields", Toast.LENGTH_LONG).show();
                    else
                        new AddMoneyIn().execute();
                }
                else
                    Toast.makeText(AddMoney.this, "Please Check internet Connection", Toast.LENGTH_LONG).show();

                break;
        }

    }

    /**
     * One submission: onPreExecute shows a non-cancelable dialog and copies the form into
     * postDataParams on the UI thread, doInBackground posts it on a worker thread, and
     * onPostExecute shows the reply and clears the form.
     */
    private class AddMoneyIn extends AsyncTask<Void,Void,Void>
    {
        private String response="";
        private String[] data;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(AddMoney.this);
            pDialog.setMessage("Please wait...");
            pDialog.setCancelable(false);
            pDialog.show();
                // Widgets must be read on the UI thread, so every form value is gathered here
                // rather than in doInBackground.
                postDataParams.put("username", settings.getString(userName, ""));
                postDataParams.put("pwd", settings.getString(userPassword, ""));
                postDataParams.put("amount", etRAmount.getText().toString());
                postDataParams.put("bankName", spDepositBank.getSelectedItem().toString());
                postDataParams.put("payMode", spPaymentMode.getSelectedItem().toString());
                postDataParams.put("remarks", etRemarks.getText().toString());
                postDataParams.put("payDate", etPaymentDate.getText().toString());
                postDataParams.put("payTime", etDTime.getText().toString());
                postDataParams.put("payBank", etBankName.getText().toString());
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The blocking network call runs on the worker thread, and the string that ServerData
            // returns is kept for onPostExecute.
            response = service.ServerData(rechargeUrl, postDataParams);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            super.onPostExecute(aVoid);
            if (pDialog.isShowing())
                pDialog.dismiss();
            // The reply is shown as it arrives; prefixing "" turns a null reply into the text
            // "null".
            Toast.makeText(AddMoney.this, "" + response, Toast.LENGTH_LONG).show();
            // Text fields are cleared whatever the reply says, while spinner selections keep their
            // current choice.
            etRAmount.setText("");
            etRemarks.setText("");
            etDTime.setText("");
            etBankName.setText("");
            etPaymentDate.setText("");
        }
    }

    @Override
    protected void onDestroy() {
        // A dialog still showing is dismissed before the activity is destroyed so its window does
        // not outlive it; pDialog stays null until the first submission.
        if (pDialog != null && pDialog.isShowing())
            pDialog.dismiss();
        super.onDestroy();
    }
}
