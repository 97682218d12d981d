/*
 * Shows a date-filtered refund report for the user whose credentials are stored in the MyPrefs
 * preferences. onCreate sets up a custom toolbar, shows the stored wallet balance, wires the
 * navigation links and puts today's date in the search field. A search tap fills postDataParams on
 * the UI thread and starts GetTransactionDetail. That task posts the map to one of two report
 * URLs, chosen by the stored userType. Its reply is parsed into four parallel lists and bound to
 * the list through RefundAdapter. The progress dialog is held in the pDialog field so that both
 * the task and onDestroy can dismiss it.
 */
package technology.icash;

import Adapter.RefundAdapter;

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

/**
 * Serves as the click listener only for tvTransaction and btnAddMoney; every other view gets an
 * anonymous listener.
 */
public class RefundReport extends AppCompatActivity implements View.OnClickListener{
    private TextView btnAddMoney;

    /**
     * The key constants below name the same preference keys that this class reads as string
     * literals.
     */
    public static final String PREFS_NAME = "MyPrefs";
    public static final String walletBalance = "walletBalance";
    public static final String userID = "userID";
    public static final String userPassword = "userPassword";
    public SharedPreferences settings;
    private HTTPURLConnection service;
    private String[] bankNamem;
    private String[] bankId;
    private TextView tvBalance,tvTransaction;
    private RelativeLayout relative_toolbar;
    //added for date

    private SimpleDateFormat sdf;
    /**
     * Starting date for the picker: onCreate sets it to today with a zero-based month, while
     * onDateSet stores the picked month plus one.
     */
    private int mYear;
    private Calendar c;
    private int mMonth,mDay;
    private Button btnSearch;
    private EditText etSearch;
    private ListView lvTransaction;
    // Progress Dialog
    private ProgressDialog pDialog;

    /**
     * Built afresh on each search tap before the task starts, then read by doInBackground on the
     * worker thread.
     */
    private HashMap<String, String> postDataParams;
    private WebServiceURL url = new WebServiceURL();
    /**
     * Report endpoints: passUrl serves the agent user type and passUrl1 serves every other value,
     * as chosen in doInBackground.
     */
    private String passUrl =url.refund_report;
    private String passUrl1=url.dist_refund_report;
    /**
     * Four parallel lists, one refund record per index across all of them; they are cleared only
     * when a non-empty response arrives.
     */
    ArrayList<String> arrRefund = new ArrayList<String>();
    ArrayList<String> arrBeforeAmount = new ArrayList<String>();
    ArrayList<String> arrRefundAmount = new ArrayList<String>();
    ArrayList<String> arrBalance = new ArrayList<String>();
    /**
     * Id passed to showDialog and matched in onCreateDialog.
     */
    static final int DATE_DIALOG_ID = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refund_report);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        service = new HTTPURLConnection();

        settings=getSharedPreferences(PREFS_NAME,MODE_PRIVATE);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // The inflated actionbar_view replaces the default title; its parent Toolbar gets zero
        // insets and the view is stretched to full width so it spans the bar edge to edge.
        View mCustomView = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        getSupportActionBar().setCustomView(mCustomView);
        getSupportActionBar().setDisplayShowCustomEnabled(true);

        Toolbar parent =(Toolbar) mCustomView.getParent();
        parent.setContentInsetsAbsolute(0,0);
        View collapseIcon = getSupportActionBar().getCustomView();
        ViewGroup.LayoutParams lp = collapseIcon.getLayoutParams();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        collapseIcon.setLayoutParams(lp);

            // tvBalance first points at the toolbar's balance and is reassigned to the body
            // balance below; both show the stored walletBalance, or empty text if none is stored.
            relative_toolbar = (RelativeLayout) findViewById(R.id.relative_toolbar);
            tvBalance = (TextView) findViewById(R.id.tv_action_balance);
            tvBalance.setText(settings.getString("walletBalance", ""));
            TextView tv_heading=(TextView) findViewById(R.id.tv_activity_name);
            tv_heading.setTextSize(18);
            tv_heading.setText("Refund Report");
            TextView lasttrans = (TextView) findViewById(R.id.tv_action_10trans);
             ImageView addbal = (ImageView) findViewById(R.id.iv_all_sub_overflow);

            relative_toolbar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                  // Only the exact value "Agent" leads to MainActivity; any other or missing
                  // userType leads to DistributorDashbord. The report URL choice in doInBackground
                  // ignores case.
                  if(settings.getString("userType","").equals("Agent"))
                  {
                      Intent intent=new Intent(RefundReport.this,MainActivity.class);
                      startActivity(intent);
                      finish();
                  }
                    else
                  {
                      Intent intent=new Intent(RefundReport.this,DistributorDashbord.class);
                      startActivity(intent);
                      finish();
                  }
                }
            });

            // Unlike the body links handled in onClick, these toolbar links keep this activity on
            // the back stack.
            lasttrans.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(RefundReport.this,LastFiveTransaction.class);
                    startActivity(intent);
                }
            });
            addbal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(RefundReport.this,AddMoney.class);
                    startActivity(intent);
                }
            });

        tvBalance =(TextView) findViewById(R.id.tvBalance);
        tvBalance.setText(settings.getString("walletBalance", ""));

        tvTransaction = (TextView) findViewById(R.id.tvTransaction);
        tvTransaction.setOnClickListener(this);

        btnAddMoney = (TextView) findViewById(R.id.btnAddMoney);
        btnAddMoney.setOnClickListener(this);

        lvTransaction=(ListView)findViewById(R.id.lvTransaction);
        btnSearch=(Button) findViewById(R.id.btnSearch);
        etSearch=(EditText) findViewById(R.id.etSearch);

        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new map and a new task are made on each tap, because an AsyncTask instance can
                // run only once. Missing credentials are sent as empty strings.
                postDataParams = new HashMap<String, String>();
                postDataParams.put("username", settings.getString("userID", ""));
                postDataParams.put("pwd", settings.getString("userPassword", ""));
                postDataParams.put("date",etSearch.getText().toString());
                new GetTransactionDetail().execute();
            }
        });

        // Sets the search field to today in yyyy-MM-dd, so a search works without ever opening the
        // picker.
        Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        sdf = new SimpleDateFormat("yyyy-MM-dd");
        etSearch.setText(sdf.format(c.getTime()));
        etSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting the flag to 1 makes onDateSet write the picked date into etSearch; 1 is
                // the only value the listener acts on.
                flagStartorEndDate = 1;
                showDialog(DATE_DIALOG_ID);
            }
        });
    }

    private DatePickerDialog.OnDateSetListener mDateSetListener =
            new DatePickerDialog.OnDateSetListener() {

                public void onDateSet(DatePicker view, int year,
                                      int monthOfYear, int dayOfMonth) {
                    mYear = year;
                    // monthOfYear is zero-based, so a value of 0 with dayOfMonth 5 is written as
                    // -1-5, without the zero padding that sdf gives the initial text (-01-05).
                    mMonth = monthOfYear + 1;
                    mDay = dayOfMonth;
                    if (flagStartorEndDate == 1)
                        etSearch.setText(new StringBuilder().append(mYear).append("-")
                                .append(mMonth).append("-").append(mDay));
                }
            };

    private int flagStartorEndDate=0;

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case DATE_DIALOG_ID:
                return new DatePickerDialog(this,
                        mDateSetListener,
                        mYear, mMonth, mDay);
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnAddMoney:
                startActivity(new Intent(this,AddMoney.class));
                finish();
                break;
            case R.id.tvTransaction:
                startActivity(new Intent(this,LastFiveTransaction.class));
                finish();
                break;
        }

    }
    public void onBackPressed() {
        // super finishes this activity first, then the dashboard is opened using the same userType
        // rule as the toolbar.
        super.onBackPressed();
        if(settings.getString("userType","").equals("Agent"))
        {
            Intent intent=new Intent(this,MainActivity.class);
            startActivity(intent);
            finish();
        }
        else
        {
            Intent intent=new Intent(this,DistributorDashbord.class);
            startActivity(intent);
            finish();
        }
    }
    /**
     * Async task class to fetch the refund report by making an HTTP call
     * */
    private class GetTransactionDetail extends AsyncTask<Void, Void, Void> {
        /**
         * Written in doInBackground and read in onPostExecute; AsyncTask runs these one after the
         * other, so no locking is used.
         */
        private  String response="";
        private String data[];
        private String data1[];

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog
            pDialog = new ProgressDialog(RefundReport.this);
            // The dialog cannot be cancelled, so input is blocked until onPostExecute dismisses
            // it.
            pDialog.setMessage("Please wait...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // A null or empty result from ServerData is treated as no records in onPostExecute.
            response="";
            if(settings.getString("userType","").equalsIgnoreCase("agent")) {
                response = service.ServerData(passUrl,postDataParams);
                Log.d("hello","in agent");
            }
            else {
                response = service.ServerData(passUrl1,postDataParams);
                Log.d("hello","in dist");
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Dismiss the progress dialog
            if (pDialog.isShowing())
                pDialog.dismiss();
            if(response != null && !response.isEmpty()) {
                // Drop rows of any previous search
                arrRefund.clear();
                arrBeforeAmount.clear();
                arrRefundAmount.clear();
                arrBalance.clear();
                // A reply such as a#b#c#d@e#f#g#h gives two records, each split into refund,
                // amount before, refund amount and balance, in that order. Fields past the fourth
                // are ignored.
                data = response.split("@");
                Log.d("array element", " Size " + data.length);
                // String.split drops trailing empty strings, so a trailing @ adds no record. An
                // empty record in the middle splits into one field and is skipped by the length
                // check.
                for (int i = 0; i < data.length; i++) {
                    Log.d("array element", " Size " + data[i]);
                    data1 = data[i].split("#");
                    // skip empty or incomplete records
                    if (data1.length < 4) {
                        continue;
                    }
                    Log.d("arr parametrs", data1[0] + " " + data1[1] + " " + data1[2] + " " + data1[3]);
                    arrRefund.add(data1[0]);
                    arrBeforeAmount.add(data1[1]);
                    arrRefundAmount.add(data1[2]);
                    arrBalance.add(data1[3]);
                }
                // If no record had four fields, the list is emptied and the same not-found toast
                // is shown as for an empty reply.
                if (arrRefund.size() > 0) {
                    RefundAdapter adapter = new RefundAdapter(RefundReport.this, arrRefund, arrBeforeAmount, arrRefundAmount, arrBalance);
                    lvTransaction.setAdapter(adapter);
                } else {
                    lvTransaction.setAdapter(null);
                    Toast.makeText(getApplicationContext(), "Record Not Found!", Toast.LENGTH_SHORT).show();
                }
            }
            else
            {
                // The lists keep the previous search's rows here, but the list view no longer
                // shows them.
                lvTransaction.setAdapter(null);
                Toast.makeText(getApplicationContext(),"Record Not Found!",Toast.LENGTH_SHORT).show();
            }

        }
    }

    @Override
    protected void onDestroy() {
        // Dismisses a dialog still showing when the activity is destroyed, so its window does not
        // outlive the activity.
        if (pDialog != null && pDialog.isShowing())
            pDialog.dismiss();
        super.onDestroy();
    }
}
