/*
 * Shows a signed-in user's top-up history for a chosen date. A search click puts the stored user
 * ID, the password and the date text into postDataParams and runs GetTransactionDetail. That task
 * posts them to the topup_history URL off the main thread, splits the reply into five parallel
 * lists and binds them to the list view through TopupAdapter. A date picker, opened from the
 * search field, rewrites that field. Toolbar items and the back key hand off to other screens, and
 * the stored userType picks which dashboard. The progress dialog is kept in a field so that
 * onDestroy can dismiss one still showing.
 */
package technology.icash;

import Adapter.TopupAdapter;

import ServiceHandler.HTTPURLConnection;
import ServiceHandler.WebServiceURL;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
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

public class TopupReport extends ActionBarActivity implements View.OnClickListener {
    Toolbar toolbar;
    public SharedPreferences settings;
    public static final String PREFS_NAME = "MyPrefs";
    public static final String userID = "userID";
    public static final String userPassword = "userPassword";
    public static final String walletBalance = "walletBalance";
    private ListView lvTransaction;
    private TextView btnAddMoney;
    private TextView tvTransaction;
    private Button btnSearch;
    private TextView tvBalance;
    private EditText etSearch;
    /**
     * Five parallel lists in which index i of each holds one field of the same report row, so they
     * are always cleared and filled together.
     */
    ArrayList<String> arrDescription = new ArrayList<>();
    ArrayList<String> arrDate = new ArrayList<>();
    ArrayList<String> arrBeforeAmount = new ArrayList<>();
    ArrayList<String> arrTopupAmount = new ArrayList<>();
    ArrayList<String> arrBalance = new ArrayList<>();
    private HTTPURLConnection service;
    private HashMap<String, String> postDataParams;
    private ProgressDialog pDialog;
    private Calendar c;
    private SimpleDateFormat sdf;
    /**
     * Seeds the date picker; onCreate sets these to today and each pick overwrites them.
     */
    private int mYear, mMonth, mDay;
    private WebServiceURL url = new WebServiceURL();
    /**
     * The endpoint is read once, when the activity instance is constructed.
     */
    private String passUrl = url.topup_history;
    String bankId[],bankNamem[];
    private RelativeLayout relative_toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topup_report);
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        service = new HTTPURLConnection();
        settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        View logo = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        getSupportActionBar().setCustomView(logo);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        toolbar = (Toolbar) logo.getParent();
        toolbar.setContentInsetsAbsolute(0, 0);
        View v = getSupportActionBar().getCustomView();
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        v.setLayoutParams(lp);

        relative_toolbar = (RelativeLayout) findViewById(R.id.relative_toolbar);
        tvBalance = (TextView) findViewById(R.id.tv_action_balance);
        // Balance cached in preferences by an earlier refresh; shown as-is, and empty when none
        // was saved.
        tvBalance.setText(settings.getString(walletBalance,""));

        TextView tv_heading = (TextView) findViewById(R.id.tv_activity_name);
        tv_heading.setTextSize(18);
        tv_heading.setText("Topup Report");

        TextView lasttrans = (TextView) findViewById(R.id.tv_action_10trans);
        ImageView addbal = (ImageView) findViewById(R.id.iv_all_sub_overflow);

        relative_toolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a userType of exactly "Agent" leads to MainActivity; any other value,
                // including a missing one, leads to DistributorDashbord.
                if (settings.getString("userType", "").equals("Agent")) {
                    Intent intent = new Intent(TopupReport.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    Intent intent = new Intent(TopupReport.this, DistributorDashbord.class);
                    startActivity(intent);
                    finish();
                }
            }
        });

        lasttrans.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TopupReport.this, LastFiveTransaction.class);
                startActivity(intent);
                finish();
            }
        });

        addbal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TopupReport.this, AddMoney.class);
                startActivity(intent);
                finish();
            }
        });

        lvTransaction = (ListView) findViewById(R.id.lvTransaction);
        btnSearch = (Button) findViewById(R.id.btnSearch);
        etSearch = (EditText) findViewById(R.id.etSearch);
        tvTransaction = (TextView) findViewById(R.id.tvTransaction);
        tvTransaction.setOnClickListener(this);
        btnAddMoney = (TextView) findViewById(R.id.btnAddMoney);
        btnAddMoney.setOnClickListener(this);

        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new map on each click, so every search sends the field's current text;
                // doInBackground reads this field, so it must be filled before execute.
                postDataParams = new HashMap<String, String>();
                postDataParams.put("username", settings.getString(userID, ""));
                postDataParams.put("pwd", settings.getString(userPassword, ""));
                postDataParams.put("date", etSearch.getText().toString());
                new GetTransactionDetail().execute();

            }
        });

        // A local calendar, separate from the field c, used only to seed the picker values and the
        // search field with today's date.
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        sdf = new SimpleDateFormat("dd-MM-yyyy");
        // The first search text is zero-padded day-month-year, which differs from the year-first
        // form the picker writes.
        etSearch.setText(sdf.format(c.getTime()));
        etSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the coming pick as meant for the search field; onDateSet writes text only
                // when this is 1.
                flagStartorEndDate = 1;
                showDialog(DATE_DIALOG_ID);
            }
        });

    }

    @Override
    public void onClick(View v) {

        // Reacts only to the two views registered with this listener; unlike the toolbar
        // listeners, it leaves this activity on the back stack.
        switch (v.getId()) {
            case R.id.btnAddMoney:
                startActivity(new Intent(this, AddMoney.class));
                break;
            case R.id.tvTransaction:
                startActivity(new Intent(this, LastFiveTransaction.class));
                break;
        }
    }

    /**
     * Starts at 0, so no pick changes the search field until the field itself has been clicked.
     */
    private int flagStartorEndDate = 0;
    static final int DATE_DIALOG_ID = 0;

    @Override
    protected Dialog onCreateDialog(int id) {
        // Activity calls this only the first time showDialog gets an id and then reuses that
        // dialog, so later openings keep the picker's last date.
        switch (id) {
            case DATE_DIALOG_ID:
                return new DatePickerDialog(this, mDateSetListener, mYear, mMonth, mDay);
        }
        // Any other id gives no dialog.
        return null;
    }

    private DatePickerDialog.OnDateSetListener mDateSetListener =
            new DatePickerDialog.OnDateSetListener() {

                public void onDateSet(DatePicker view, int year,
                                      int monthOfYear, int dayOfMonth) {
                    mYear = year;
                    // DatePicker months run 0 to 11, so the stored month runs 1 to 12.
                    mMonth = monthOfYear+1;
                    mDay = dayOfMonth;

                    if (flagStartorEndDate == 1) {

                        // Writes year-month-day with no zero padding: year Y, monthOfYear 2 and
                        // day 5 give "Y-3-5".
                        etSearch.setText(new StringBuilder()
                                // Month is 0 based, just add 1
                                .append(mYear).append("-")
                                .append(mMonth).append("-")
                                .append(mDay));
                    }
                }
            };

    /**
     * One fetch per execute: the dialog is shown on the UI thread, the request runs on a worker
     * thread, and parsing and list binding run back on the UI thread.
     */
    private class GetTransactionDetail extends AsyncTask<Void, Void, Void> {
        private String response = "";
        private String data[];
        private String data1[];
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(TopupReport.this);
            pDialog.setMessage("Please wait...");
            // Not cancelable, so the screen can't be used until the reply arrives.
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            response = "";
            // Only the raw text is kept here; parsing waits for onPostExecute so the shared lists
            // are touched only on the UI thread.
            response = service.ServerData(passUrl, postDataParams);
            Log.d("Response", passUrl + "  " + response);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            if (pDialog.isShowing()){
                pDialog.dismiss();

            }

            // An empty reply clears the list view but leaves the previous rows in the five lists
            // until the next non-empty reply.
            if (!response.isEmpty()){
                // Results of an earlier search are replaced, not appended to
                arrDescription.clear();
                arrDate.clear();
                arrBeforeAmount.clear();
                arrTopupAmount.clear();
                arrBalance.clear();
                // Records are split on "@" and fields on "#": "A#100#50#150#d" becomes description
                // A, top-up 100, before amount 50, balance 150 and date d.
                data = response.split("@");
                Log.d("array element", " Size "+data.length);
                for (int i=0; i<data.length;i++){

                    Log.d("array element", " Size "+data[i]);

                    data1 = data[i].split("#");
                    // skip empty or incomplete records
                    if (data1.length < 5) {
                        continue;
                    }
                    Log.d("arr parametrs",data1[0]+" "+data1[1]+" "+data1[2]+" "+data1[3]);


                    arrDescription.add(data1[0]);
                    arrDate.add(data1[4]);
                    arrBeforeAmount.add(data1[2]);
                    arrTopupAmount.add(data1[1]);
                    arrBalance.add(data1[3]);
                }

                // Rows are shown only if at least one record had five or more fields, so a reply
                // made only of short records counts as no data.
                if (arrDescription.size() > 0) {
                    TopupAdapter adapter = new TopupAdapter(TopupReport.this, arrDescription, arrDate, arrBeforeAmount, arrTopupAmount, arrBalance);
                    lvTransaction.setAdapter(adapter);
                } else {
                    // Clearing the adapter removes rows left by an earlier search.
                    lvTransaction.setAdapter(null);
                    Toast.makeText(getApplicationContext(), "Data not available", Toast.LENGTH_SHORT).show();
                }


            }else {
                lvTransaction.setAdapter(null);
                Toast.makeText(getApplicationContext(),"Data not available",Toast.LENGTH_SHORT).show();
            }
        }
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed finishes this activity, and then the dashboard chosen by userType is
        // started, so back lands on a dashboard rather than the previous screen.
        if (settings.getString("userType", "").equals("Agent")) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);

        } else {
            Intent intent = new Intent(this, DistributorDashbord.class);
            startActivity(intent);

        }

    }

    @Override
    protected void onDestroy() {
        // Dismissing here stops a dialog from outliving its window if the activity is destroyed
        // while a request is still running.
        if (pDialog != null && pDialog.isShowing())
            pDialog.dismiss();
        super.onDestroy();
    }
}
