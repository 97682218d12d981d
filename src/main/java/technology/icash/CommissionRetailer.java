/*
 * Shows commission records for one chosen day. A date field that starts at today feeds a search
 * button, which posts the saved username, password and that date to the commission_retaile
 * endpoint on a background task. The parsed reply then fills the list. Tapping the date field
 * opens a managed date picker through showDialog, and its listener writes the picked date back
 * into the field. The toolbar opens a dashboard chosen by the saved userType, LastFiveTransaction
 * or AddMoney. The progress dialog is held in an activity field so that both the task and
 * onDestroy can dismiss it.
 */
package technology.icash;

import Adapter.CommtionNewAdapter2;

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

public class CommissionRetailer extends AppCompatActivity {

    private String[] bankId, bankNamem;
    private Calendar c;
    private RelativeLayout relative_toolbar;

    private TextView btnAddMoney, tvBalance;
    private EditText etSearchDate,etDateTo,etMobile;
    private Button btnSearch;
    private ListView lvTransaction;
    /**
     * Posts the form data; it is created in onCreate and called from the background thread in
     * doInBackground.
     */
    private HTTPURLConnection service;
    private ProgressDialog pDialog;

    /**
     * Session store; the keys read are userID, userPassword, userType and walletBalance, each with
     * an empty-string default.
     */
    public SharedPreferences settings;
    public static final String PREFS_NAME = "MyPrefs";
    public static final String walletBalance = "walletBalance";
    public static final String userType = "userType";
    public static final String userID = "userID";
    public static final String userPassword = "userPassword";

    /**
     * Rebuilt on each search click and read by doInBackground, so the request carries whatever map
     * this field holds when the task runs.
     */
    private HashMap<String, String> postDataParams;

    private WebServiceURL url = new WebServiceURL();
    private String passUrl = url.commission_retaile;

    /**
     * Starting date for the picker; mMonth is 0-based, as Calendar.MONTH and DatePickerDialog both
     * use.
     */
    private int mYear, mMonth, mDay;
    private String[] strName;
    ArrayList<HashMap<String, String>> mylist;
    private ConnectionDetector cd;

    private SimpleDateFormat sdf;

    /**
     * arrOprator and arrCommition, together with arrAmount and arrPhoneNo, hold one entry per
     * parsed record at the same index and are handed to the list adapter.
     */
    ArrayList<String> arrOprator = new ArrayList<>();
    ArrayList<String> arrCommition = new ArrayList<>();

    ArrayList<String> arrBeforeAmount = new ArrayList<>();
    ArrayList<String> arrTopupAmount = new ArrayList<>();
    ArrayList<String> arrBalance = new ArrayList<>();

    ArrayList<String> arrRechargeId = new ArrayList<>();
    ArrayList<String> arrOperatorId = new ArrayList<>();
    ArrayList<String> arrOperator = new ArrayList<>();
    ArrayList<String> arrAmount = new ArrayList<>();
    ArrayList<String> arrDate = new ArrayList<>();
    ArrayList<String> arrStatus = new ArrayList<>();
    ArrayList<String> arrPhoneNo = new ArrayList<>();


    /**
     * Id passed to showDialog and matched in onCreateDialog.
     */
    static final int DATE_DIALOG_ID = 0 ;
    static final int DATE_DIALOG_ID2 = 2 ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commission_retailer);

        settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        service = new HTTPURLConnection();

        etSearchDate = (EditText) findViewById(R.id.etSearchDate);

        // A local Calendar holds the current moment; the field c is left unset.
        Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);

        sdf = new SimpleDateFormat("yyyy-MM-dd");

        // The default text is zero-padded, so month index 2 and day 5 show as "-03-05" after the
        // year.
        etSearchDate.setText(sdf.format(c.getTime()));

        etSearchDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                flagStartorEndDate = 1;
                // The first call builds the dialog through onCreateDialog; later calls reuse it,
                // so it reopens on the date last picked in it.
                showDialog(DATE_DIALOG_ID);

            }
        });


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        View logo = getLayoutInflater().inflate(R.layout.actionbar_view, null);

        getSupportActionBar().setCustomView(logo);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        //now Get the parent of logo and remove its content insets
        Toolbar parent = (Toolbar) logo.getParent();
        parent.setContentInsetsAbsolute(0, 0);//for content... remove padding
        //let the custom view fill the whole width
        View v = (View) getSupportActionBar().getCustomView();
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        v.setLayoutParams(lp);

        relative_toolbar = (RelativeLayout) findViewById(R.id.relative_toolbar);
        tvBalance = (TextView) findViewById(R.id.tv_action_balance);
        // Shows the cached balance string as stored, or nothing if it was never saved.
        tvBalance.setText(settings.getString("walletBalance", ""));

        TextView tv_heading = (TextView) findViewById(R.id.tv_activity_name);
        tv_heading.setTextSize(18);
        tv_heading.setText("Commission Rate");

        TextView lasttrans = (TextView) findViewById(R.id.tv_action_10trans) ;
        ImageView addbal = (ImageView) findViewById(R.id.iv_all_sub_overflow);

        relative_toolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Any userType other than "Agent", including a missing one, opens
                // DistributorDashbord; this activity is not finished here and stays on the back
                // stack.
                if (settings.getString("userType","").equals("Agent"))
                {
                    Intent intent = new Intent(CommissionRetailer.this, MainActivity.class);

                    startActivity(intent);

                }
                else
                {
                    Intent intent = new Intent(CommissionRetailer.this, DistributorDashbord.class);

                    startActivity(intent);

                }

            }
        });

        lasttrans.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CommissionRetailer.this,LastFiveTransaction.class) ;
                startActivity(intent);
                // Finishing means Back from LastFiveTransaction does not return to this screen.
                finish();
            }
        });

        addbal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CommissionRetailer.this,AddMoney.class) ;
                startActivity(intent);
                finish();
            }
        });

        lvTransaction = (ListView) findViewById(R.id.lvTransaction);
        btnSearch = (Button) findViewById(R.id.btnSearch);

        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A fresh map is built per click so the date always reflects the field's current
                // text.
                postDataParams = new HashMap<String, String>();
                postDataParams.put("username", settings.getString("userID", ""));
                postDataParams.put("pwd", settings.getString("userPassword", ""));
                // The date is sent exactly as the field shows it: the padded default, or the
                // unpadded picked form with its trailing space.
                postDataParams.put("date",etSearchDate.getText().toString());

                // A new task is needed per click because an AsyncTask instance can only be
                // executed once.
                new GetTransactionDetail().execute();

            }
        });

    }

    @Override
    public void onBackPressed() {
        // Default handling finishes this activity first; the dashboard matching userType is then
        // started.
        super.onBackPressed();

        if (settings.getString("userType","").equals("Agent"))
        {
            Intent intent = new Intent(CommissionRetailer.this, MainActivity.class);

            startActivity(intent);
            finish();
        }
        else
        {
            Intent intent = new Intent(CommissionRetailer.this, DistributorDashbord.class);

            startActivity(intent);
            finish();
        }

    }

    private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener()
    {
        @Override
        public void onDateSet(DatePicker arg0, int year,
                              int monthOfYear, int dayOfMonth)
        {

            mYear = year;
            mMonth = monthOfYear+1;
            mDay = dayOfMonth;

            if (flagStartorEndDate == 1)
            {
                etSearchDate.setText(mYear + "-" + mMonth + "-" + mDay);
            }

        }
    };

    @Override
    protected Dialog onCreateDialog(int id)
    {
        Dialog dialog = null ;
        // Returns null for any id other than DATE_DIALOG_ID.
        switch (id)
        {
            case DATE_DIALOG_ID:
                System.out.println("onCreateDialog  : " + id);
                // Resetting cur to 0 makes datePickerListener write into etSearchDate.
                cur=0;
                dialog = new DatePickerDialog(this,datePickerListener,mYear, mMonth, mDay);
                break;
        }
        return dialog;
    }

    int cur=0;
    private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener()
    {
        @Override
        public void onDateSet(DatePicker view, int selectedYear,
                              int selectedMonth, int selectedDay)
        {
            mYear = selectedYear;
            // selectedMonth is 0-based and gets +1 only when written, so month 2 and day 5 write
            // the year followed by "-3-5 ".
            mMonth = selectedMonth;
            mDay = selectedDay;
            if(cur==0)
            {
                etSearchDate.setText(new StringBuilder()
                        .append(mYear).append("-")
                        .append(mMonth + 1).append("-").append(mDay)
                        .append(" "));
            }
        }
    };


    private int flagStartorEndDate=0;

    private class GetTransactionDetail extends AsyncTask<Void, Void, Void> {

        private String[] data,data1;
        private String response = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog


            pDialog = new ProgressDialog(CommissionRetailer.this);
            pDialog.setMessage("Please wait...");
            // Non-cancelable, so the screen is blocked until onPostExecute dismisses it.
            pDialog.setCancelable(false);
            pDialog.show();

        }

        @Override
        protected Void doInBackground(Void... arg0) {

            response = "";
            // Only the parameter names are logged, not the password value.
            Log.d("Commissionnnnnnnnnnnnnn", postDataParams.keySet().toString());
            // Blocking network call off the UI thread; the result is kept in response for
            // onPostExecute, which runs on the UI thread.
            response = service.ServerData(passUrl, postDataParams);


            Log.d("Commission Response", passUrl+"  "+response);


            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Dismiss the progress dialog
            if (pDialog.isShowing())
                pDialog.dismiss();

            mylist = new ArrayList<HashMap<String, String>>();

            // Clearing makes a new search replace the previous rows instead of appending to them.
            arrOprator.clear();
            arrCommition.clear();
            arrAmount.clear();
            arrPhoneNo.clear();

            if (!"".equals(response)) {

                // records are separated by '@', fields within a record by '#'
                data = response.split("@");
                Log.d("array element", " Size " + data.length);

                for (int i = 0; i < data.length; i++) {

                    Log.d("array element", " Size " + data[i]);

                    // String.split drops trailing empty strings, so a record like "1#OpA#2#150#"
                    // yields four parts and is skipped.
                    data1 = data[i].split("#");
                    // skip empty or incomplete records
                    if (data1.length < 5) {
                        continue;
                    }

                    // Field 0 is not shown. For the record "7#OpA#2#150#p", the lists receive OpA,
                    // 2, 150 and p.
                    arrOprator.add(data1[1]);
                    arrCommition.add(data1[2]);

                    arrAmount.add(data1[3]);
                    arrPhoneNo.add(data1[4]);

                }

                if (arrOprator.size() > 0) {
                    CommtionNewAdapter2 adapter = new CommtionNewAdapter2(CommissionRetailer.this, arrOprator, arrCommition,arrAmount,arrPhoneNo);
                    lvTransaction.setAdapter(adapter);
                } else {
                    // Removing the adapter clears rows left from an earlier search.
                    lvTransaction.setAdapter(null);
                    Toast.makeText(getApplicationContext(), "Data not available", Toast.LENGTH_SHORT).show();
                }


            }
            else
            {
                lvTransaction.setAdapter(null);
                Toast.makeText(getApplicationContext(),"Data not available",Toast.LENGTH_SHORT).show();
            }

        }
    }

    @Override
    protected void onDestroy() {
        // A dialog still showing when the activity is destroyed would leak its window, so it is
        // dismissed first.
        if (pDialog != null && pDialog.isShowing())
            pDialog.dismiss();
        super.onDestroy();
    }
}
