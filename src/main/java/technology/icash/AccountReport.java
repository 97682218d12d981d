/*
 * Shows a user's account statement for one chosen day. The screen pre-fills today's date and lets
 * the user pick another in a date dialog; a search then posts the stored credentials with that
 * date to the account report endpoint. The request runs in an AsyncTask whose background step only
 * fetches the raw text, while parsing and list building happen back on the UI thread in
 * onPostExecute. The search handler and the task share state through fields: postDataParams must
 * be filled before execute, and five parallel lists hold one row per record for the adapter.
 * Toolbar taps and back navigation send the user to a dashboard chosen by the stored user type.
 */
package technology.icash;

import Adapter.TopupAdapter;

import ServiceHandler.ConnectionDetector;
import ServiceHandler.HTTPURLConnection;
import ServiceHandler.WebServiceURL;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class AccountReport extends AppCompatActivity implements View.OnClickListener {

    static final int DATE_DIALOG_ID = 0;
    public SharedPreferences settings;
    ConnectionDetector cd;
    String[] bankId,bankNamem;
    /**
     * These five lists are parallel: index i in each describes the same record. They are only
     * cleared and added to together, in onPostExecute, which keeps their sizes equal.
     */
    ArrayList<String> arrDescription=new ArrayList<>();
    ArrayList<String> arrDate=new ArrayList<>();
    ArrayList<String> arrBeforeAmount=new ArrayList<>();
    ArrayList<String> arrTopupAmount=new ArrayList<>();
    ArrayList<String> arrBalance=new ArrayList<>();
    /**
     * These are keys into the SharedPreferences file. userID and userPassword supply the posted
     * credentials, and walletBalance supplies the balance text.
     */
    public static final String PREFS_NAME = "MyPrefs";
    public static final String userID = "userID";
    public static final String oldlogin = "oldlogin";
    public static final String userName = "userName";
    public static final String userPassword = "userPassword";
    public static final String walletBalance = "walletBalance";
    private RelativeLayout relative_toolbar;
    private SimpleDateFormat sdf;
    private HTTPURLConnection service;
    private HashMap<String, String> postDataParams;
    private ProgressDialog pDialog;
    private int mYear;
    private int mMonth;
    private int mDay;
    private WebServiceURL url=new WebServiceURL();
    /**
     * This is initialized from url, so url must stay declared above it; the address is fixed for
     * each activity instance.
     */
    private String passUrl=url.account_report;
    private Button btnSearch;
    private EditText etSearch;
    private TextView tvBalance,btnAddMoney,tvTransaction;
    private ListView lvTransaction;
    /**
     * This is set to 1 when the date field is tapped and is never reset here. The date listener
     * writes into the field only while it is 1.
     */
    private int flagStartorEndDate=0;
    /*In Case Of Click On Search Date*/
    private DatePickerDialog.OnDateSetListener mDateSetListener =
            new DatePickerDialog.OnDateSetListener() {

                public void onDateSet(DatePicker view, int year,
                                      int monthOfYear, int dayOfMonth) {
                    mYear = year;
                    // DatePicker months count from zero, so one is added for display. The text is
                    // not zero padded, so picking month index 2 and day 7 writes -3-7 after the
                    // year.
                    mMonth = monthOfYear+1;
                    mDay = dayOfMonth;
                        if(flagStartorEndDate==1){
                            etSearch.setText(new StringBuilder().append(mYear).append("-").append(mMonth).append("-")
                                    .append(mDay));
                        }
                }
            };

    private Calendar c;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_report);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        service = new HTTPURLConnection();
        settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // Custom action bar
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        View logo = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        getSupportActionBar().setCustomView(logo);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        Toolbar toolbar1 = (Toolbar) logo.getParent();
        toolbar1.setContentInsetsAbsolute(0,0);
        View v = getSupportActionBar().getCustomView();
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        v.setLayoutParams(lp);

        relative_toolbar=(RelativeLayout)findViewById(R.id.relative_toolbar);

        tvBalance=(TextView)findViewById(R.id.tv_action_balance);
        tvBalance.setText(settings.getString(walletBalance, ""));
        TextView tv_heading=(TextView)findViewById(R.id.tv_activity_name);
        tv_heading.setTextSize(18);
        tv_heading.setText("Account Report");
        TextView lasttrans=(TextView)findViewById(R.id.tv_action_10trans);
        ImageView addbal=(ImageView)findViewById(R.id.iv_all_sub_overflow);
        relative_toolbar.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // Any user type other than Agent, including a missing one read as empty, goes to
                // the distributor dashboard. finish removes this report from the back stack.
                if(settings.getString("userType","").equals("Agent")){
                    Intent intent=new Intent(AccountReport.this,MainActivity.class);
                    startActivity(intent);
                    finish();
                }else {
                    Intent intent=new Intent(AccountReport.this,DistributorDashbord.class);
                    startActivity(intent);
                    finish();
                }
            }
        });
        lasttrans.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                Intent intent=new Intent(AccountReport.this,LastFiveTransaction.class);
                startActivity(intent);
                finish();
            }
        });
        addbal.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                Intent intent=new Intent(AccountReport.this,AddMoney.class);
                startActivity(intent);
                finish();
            }
        });
        // This reassigns tvBalance from the toolbar view to the body view. Both show the value
        // stored at walletBalance, or an empty string when the key is absent.
        tvBalance=(TextView)findViewById(R.id.tvBalance);
        tvBalance.setText(settings.getString(walletBalance, ""));
        tvTransaction= (TextView) findViewById(R.id.tvTransaction);
        btnAddMoney= (TextView) findViewById(R.id.btnAddMoney);
        btnAddMoney.setOnClickListener(this);
        cd=new ConnectionDetector(getApplicationContext());
        lvTransaction= (ListView) findViewById(R.id.lvTransaction);
        tvTransaction.setOnClickListener(this);
        btnSearch= (Button) findViewById(R.id.btnSearch);

        etSearch= (EditText) findViewById(R.id.etSearch);
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(cd.isConnectingToInternet()){
                    // postDataParams is a field read by doInBackground, so it must be filled
                    // before execute is called. A fresh map is built on every search, and the date
                    // is sent exactly as the field shows it.
                    postDataParams = new HashMap<>();
                    postDataParams.put("username",settings.getString(userID,""));
                    postDataParams.put("pwd",settings.getString(userPassword,""));
                    postDataParams.put("date",etSearch.getText().toString());
                    new GetTransactionDetail().execute();
                }
                else{
                    // When offline, no request is made and the list keeps whatever it last showed.
                    Toast.makeText(AccountReport.this,"Check inetrnet Connection",Toast.LENGTH_LONG).show();
                }
            }
        });
        Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        // Pre-filling today's date lets a search run without opening the picker. The month here
        // comes from the calendar through the yyyy-MM-dd pattern, not from mMonth.
        sdf=new SimpleDateFormat("yyyy-MM-dd");
        etSearch.setText(sdf.format(c.getTime()));
        etSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flagStartorEndDate=1;
                // showDialog builds the dialog through onCreateDialog only on first use of this id
                // and reuses it afterwards. As a result, mYear, mMonth and mDay seed it just once.
                showDialog(DATE_DIALOG_ID);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // By default, super finishes this activity; the dashboard is then started based on the
        // user type, as in the toolbar handler.
        super.onBackPressed();
        if(settings.getString("userType","").equals("Agent")){
            Intent intent=new Intent(AccountReport.this,MainActivity.class);
            startActivity(intent);
            finish();
        }else {
            Intent intent=new Intent(AccountReport.this,DistributorDashbord.class);
            startActivity(intent);
            finish();
        }

    }

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case DATE_DIALOG_ID:
                return new DatePickerDialog(this,
                        mDateSetListener,
                        mYear, mMonth, mDay);
        }
        // Any id other than DATE_DIALOG_ID gets no dialog.
        return null;
    }

    @Override
    public void onClick(View v) {
        // Unlike the toolbar shortcuts, these open the target without finishing this screen, so
        // pressing back returns here.
        switch (v.getId()){
            case R.id.btnAddMoney:
                startActivity(new Intent(AccountReport.this,AddMoney.class));
                break;
            case R.id.tvTransaction:
                startActivity(new Intent(AccountReport.this,LastFiveTransaction.class));
                break;
        }

    }

    /*Get Account Report Detail*/

    private class GetTransactionDetail extends AsyncTask<Void, Void, Void> {

        /**
         * An empty reply leaves this empty, which leads onPostExecute into the not-found branch.
         */
        private String response = "";
        private String[] data;
        private String[] data1;
        @SuppressWarnings("deprecation")
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog
            pDialog = new ProgressDialog(AccountReport.this);
            // The dialog cannot be cancelled, which blocks interaction until onPostExecute
            // dismisses it.
            pDialog.setMessage("Please wait...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            response = "";
            // This runs off the UI thread and only stores the raw text; all view work waits for
            // onPostExecute.
            response = service.ServerData(passUrl, postDataParams);
            Log.d("Response", passUrl + "  " + response);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            if (pDialog.isShowing())
                pDialog.dismiss();
            if (!"".equals(response)) {
                // Records are separated by @ and the fields within a record by #. String.split
                // drops trailing empty pieces, so a reply ending in @ adds no empty record.
                data = response.split("@");

                Log.d("array element", " Size " + data.length);

                // Drop rows of an earlier search
                arrDescription.clear();
                arrDate.clear();
                arrBeforeAmount.clear();
                arrTopupAmount.clear();
                arrBalance.clear();

                for (int i = 0; i < data.length; i++) {


                    Log.d("array element", " Size " + data[i]);
                    // Fields are ordered description, before amount, topup amount, balance, date.
                    data1=data[i].split("#");
                    // skip empty or incomplete records
                    if (data1.length < 5) {
                        continue;
                    }
                    arrDescription.add(data1[0]);
                    arrDate.add(data1[4]);
                    arrBeforeAmount.add(data1[1]);
                    arrTopupAmount.add(data1[2]);
                    arrBalance.add(data1[3]);
                }
                if (arrDescription.size() > 0) {
                    // The adapter takes the lists in the order description, date, before amount,
                    // topup amount, balance, which differs from the field order in a record.
                    TopupAdapter adapter=new TopupAdapter(AccountReport.this, arrDescription, arrDate, arrBeforeAmount, arrTopupAmount, arrBalance);
                    lvTransaction.setAdapter(adapter);
                } else {
                    // Clearing the adapter removes the rows of an earlier search when this one
                    // finds no complete record.
                    lvTransaction.setAdapter(null);
                    Toast.makeText(getApplicationContext(), "Record Not Found!", Toast.LENGTH_SHORT).show();
                }
            } else {
                lvTransaction.setAdapter(null);
                Toast.makeText(getApplicationContext(),
                        "Record Not Found!", Toast.LENGTH_SHORT).show();

            }
        }

    }

    @Override
    protected void onDestroy() {
        // This dismisses a dialog that is still open when the activity ends before the task
        // finishes. Android reports a dialog that outlives its activity window as leaked.
        if (pDialog != null && pDialog.isShowing())
            pDialog.dismiss();
        super.onDestroy();
    }
}
