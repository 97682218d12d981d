/*
 * Shows the signed-in user's payment history. On creation it posts the stored user ID and password
 * to the payment report endpoint. It splits the reply into records on "@" and fields on "#", then
 * copies eight fields of each complete record into parallel lists that back PaymentReportAdapter.
 * The stored wallet balance is shown in the toolbar and in the page. The toolbar header and the
 * back key both lead to MainActivity or DistributorDashbord, depending on the stored userType.
 */
package technology.icash;

import Adapter.PaymentReportAdapter;

import ServiceHandler.ConnectionDetector;
import ServiceHandler.HTTPURLConnection;
import ServiceHandler.WebServiceURL;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class PaymentReport extends AppCompatActivity implements View.OnClickListener {
    // SharedPreferences keys
    public static final String PREFS_NAME = "MyPrefs";
    public static final String userName = "userName";
    public static final String userID = "userID";
    public static final String walletBalance = "walletBalance";
    public static final String userPassword = "userPassword";
    public static final String oldlogin = "oldlogin";
    //ArrayList define
    ArrayList<String> arrPaymentDate = new ArrayList<>();
    /**
     * Parallel lists: index i in all eight lists describes one record. They are only appended
     * together in the parse loop, so they stay the same length.
     */
    ArrayList<String> arrUserName = new ArrayList<>();
    ArrayList<String> arrDescription = new ArrayList<>();
    ArrayList<String> arrUserType = new ArrayList<>();
    ArrayList<String> arrRemark = new ArrayList<>();
    ArrayList<String> arrCreditAmount = new ArrayList<>();
    ArrayList<String> arrDebitAmount = new ArrayList<>();
    ArrayList<String> arrBalance = new ArrayList<>();
    public SharedPreferences settings;
    private RelativeLayout relative_toolbar;
    private ListView lvPaymentReport;
    private TextView tvBalance;
    private TextView tvTransaction;
    private ProgressDialog pDialog;
    private HTTPURLConnection service;
    private HashMap<String, String> postDataParams;
    private WebServiceURL url = new WebServiceURL();


    private ConnectionDetector cd;
    private String rechargeUrl = url.addRetailerData;
    /**
     * Endpoint used by GetPaymentReport; the request body is postDataParams.
     */
    private String payment_report = url.payment_report;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_report);
        // Created empty here and filled in onPreExecute, just before the request is sent.
        postDataParams = new HashMap<String, String>();
        cd = new ConnectionDetector(getApplicationContext());
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        service = new HTTPURLConnection();
        settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        LayoutInflater mInflater = getLayoutInflater();

        View mCustomView = mInflater.inflate(R.layout.actionbar_view, null);
        getSupportActionBar().setCustomView(mCustomView);
        getSupportActionBar().setDisplayShowCustomEnabled(true);

        Toolbar parent = (Toolbar) mCustomView.getParent();
        parent.setContentInsetsAbsolute(0, 0);

        View v = getSupportActionBar().getCustomView();

        ViewGroup.LayoutParams lp = v.getLayoutParams();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        v.setLayoutParams(lp);

        relative_toolbar = (RelativeLayout) findViewById(R.id.relative_toolbar);

        tvBalance = (TextView) findViewById(R.id.tv_action_balance);
        // Toolbar balance; shows an empty string if no balance has been stored.
        tvBalance.setText(settings.getString(walletBalance, ""));

        final TextView tv_heading = (TextView) findViewById(R.id.tv_activity_name);
        tv_heading.setTextSize(18);
        // change text Title
        tv_heading.setText("Payment Report");

        final TextView lasttrans = (TextView) findViewById(R.id.tv_action_10trans);
        final ImageView addbal = (ImageView) findViewById(R.id.iv_all_sub_overflow);
        relative_toolbar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (settings.getString("userType", "").equals("Agent")) {
                    Intent intent = new Intent(PaymentReport.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                } else {

                    Intent intent = new Intent(PaymentReport.this, DistributorDashbord.class);
                    startActivity(intent);
                    finish();
                }
            }
        });

        lasttrans.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(PaymentReport.this, LastFiveTransaction.class);
                startActivity(intent);
            }
        });

        addbal.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(PaymentReport.this, AddMoney.class);
                startActivity(intent);

            }
        });
        tvTransaction = (TextView) findViewById(R.id.tvTransaction);

        tvTransaction.setOnClickListener(this);
        // The field is reassigned from the toolbar view to the page's balance view; both end up
        // showing the same stored balance.
        tvBalance = (TextView) findViewById(R.id.tvBalance);
        tvBalance.setText(settings.getString(walletBalance, ""));

        lvPaymentReport = (ListView) findViewById(R.id.lvPaymentReport);
        // The report is fetched once per onCreate; the lists are filled only in onPostExecute.
        new GetPaymentReport().execute();
    }

    @Override
    public void onClick(View v) {
        // Only tvTransaction registers this activity as its listener; any other id does nothing.
        switch (v.getId()) {
            case R.id.tvTransaction:
                startActivity(new Intent(PaymentReport.this, LastFiveTransaction.class));
                break;
        }
    }

    private class GetPaymentReport extends AsyncTask<Void, Void, Void> {
        private String response = "";
        private String[] data, data1;
        String res = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog
            pDialog = new ProgressDialog(PaymentReport.this);
            pDialog.setMessage("Please wait...");
            pDialog.setCancelable(false);
            pDialog.show();
            // Filled on the main thread before doInBackground reads the map; missing preferences
            // are sent as empty strings.
            postDataParams.put("username", settings.getString(userID, ""));
            postDataParams.put("pwd", settings.getString(userPassword, ""));

        }

        @Override
        protected Void doInBackground(Void... params) {
            response = "";
            // Logs only the parameter names, not their values.
            Log.d("Parameterrrrrr", postDataParams.keySet().toString());
            // Blocking network call on the worker thread; parsing waits for onPostExecute on the
            // main thread.
            response = service.ServerData(payment_report, postDataParams);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Dismiss the progress dialog
            if (pDialog.isShowing())
                pDialog.dismiss();
            // Records are separated by "@". Java's split drops trailing empty strings, so "r1@r2@"
            // gives two records, and an empty reply gives one empty record that is skipped below.
            data = response.split("@");
            Log.d("array element", " Size " + data.length);
            for (int i = 0; i < data.length; i++) {
                Log.d("array element", " Size " + data[i]);
                res = data[i];
                // Fields are separated by "#". Example: "d#x#u#t#y#s#r#c#b#l" has 10 fields,
                // giving date d, user name u, user type t, description s, remark r, credit c,
                // debit b and balance l; fields 1 and 4 are not used. A record whose trailing
                // fields are empty loses them in the split, falls under 10 and is skipped.
                data1 = res.split("#");
                // skip empty or incomplete records
                if (data1.length < 10) {
                    continue;
                }
                Log.d("arr parametrs", data1[0] + " " + data1[1] + " " + data1[2] + " " + data1[3]);
                arrPaymentDate.add(data1[0]);
                arrUserName.add(data1[2]);
                arrDescription.add(data1[5]);
                arrUserType.add(data1[3]);
                arrRemark.add(data1[6]);
                arrCreditAmount.add(data1[7]);
                arrDebitAmount.add(data1[8]);
                arrBalance.add(data1[9]);
            }
            Log.e("arrPaymentDate", arrPaymentDate.toString());
            Log.e("arrUserName", arrUserName.toString());
            Log.e("arrDescription", arrDescription.toString());
            Log.e("arrUserType", arrUserType.toString());
            Log.e("arrRemark", arrRemark.toString());
            Log.e("arrCreditAmount", arrCreditAmount.toString());
            Log.e("arrDebitAmount", arrDebitAmount.toString());
            Log.e("arrBalance", arrBalance.toString());
            // The size of the user-name list stands for all eight lists. With no complete records,
            // no adapter is set and the list stays empty without any message.
            if (arrUserName.size() > 0) {
                PaymentReportAdapter adapter = new PaymentReportAdapter(PaymentReport.this, arrPaymentDate, arrUserName, arrDescription, arrUserType, arrRemark, arrCreditAmount, arrDebitAmount, arrBalance);
                lvPaymentReport.setAdapter(adapter);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Default back handling closes this screen, and the dashboard matching userType is then
        // started. A missing userType opens DistributorDashbord.
        super.onBackPressed();
        if (settings.getString("userType", "").equals("Agent")) {
            Intent intent = new Intent(PaymentReport.this, MainActivity.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(PaymentReport.this, DistributorDashbord.class);
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        // Dismisses a dialog still showing from an unfinished report request before the activity
        // is destroyed.
        if (pDialog != null && pDialog.isShowing())
            pDialog.dismiss();
        super.onDestroy();
    }
}
