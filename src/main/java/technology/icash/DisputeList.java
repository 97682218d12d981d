/*
 * Shows the current user's dispute records in a list fetched from the dispute report service.
 * onCreate builds the custom toolbar and its navigation links, then starts GetTransactionDetail
 * once; the search button starts it again after putting the entered date and mobile into the
 * shared postDataParams map. Each run of the task adds the stored credentials, posts the map off
 * the UI thread, then splits the reply into records and fields that feed DisputeAdapter. Tapping
 * the date field opens a DatePickerDialog through showDialog and onCreateDialog, and
 * mDateSetListener writes the picked date back once flagStartorEndDate is 1.
 */
package technology.icash;

import Adapter.DisputeAdapter;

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
import android.view.LayoutInflater;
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

public class DisputeList extends AppCompatActivity implements View.OnClickListener {
    /**
     * The key constants name entries read from the private preferences file named by PREFS_NAME; a
     * missing entry is read as an empty string throughout.
     */
    public static final String PREFS_NAME = "MyPrefs";
    public static final String userID = "userID";
    public static final String userPassword = "userPassword";
    public static final String walletBalance = "walletBalance";
    public SharedPreferences settings;
    private WebServiceURL url = new WebServiceURL();
    /**
     * Endpoint that GetTransactionDetail posts to on every run, whatever the user type.
     */
    private String passUrl1 = url.disputeReort;
    private TextView btnAddMoney;
    private TextView tvBalance;
    private RelativeLayout relative_toolbar;
    private HTTPURLConnection service;
    private ProgressDialog pDialog;
    /**
     * Created once and reused. Search puts date and mobile into it and each task run adds username
     * and pwd, so keys persist between requests; the first request carries only the credentials.
     */
    private HashMap<String, String> postDataParams;
    private ConnectionDetector cd;
    private ListView lvTransaction;
    private Button btnSearch;
    private EditText etSearch, etMobile;
    private String distUrl = url.dist_recharge_report;
    private SimpleDateFormat sdf;
    private Calendar c;
    private String[] bankNamem, bankId;
    private String dispUrl = url.disputeRequest;
    /**
     * Parallel lists: index i in each belongs to the same record. Only the id, mobile, message and
     * status lists are filled and handed to the adapter.
     */
    ArrayList<String> arrDisputeId = new ArrayList<>();
    ArrayList<String> arrMobile = new ArrayList<>();
    ArrayList<String> arrMessage = new ArrayList<>();
    ArrayList<String> arrStatus = new ArrayList<>();
    ArrayList<String> arrAmount = new ArrayList<>();
    ArrayList<String> arrDate = new ArrayList<>();
    ArrayList<String> arrPhoneNo = new ArrayList<>();


    private int mYear;
    private int mMonth;
    private int mDay;
    /**
     * Starts at 0; the date field's click sets it to 1, and the date listener writes to etSearch
     * only when it is 1.
     */
    private int flagStartorEndDate = 0;
    /**
     * Id passed to showDialog and matched in onCreateDialog to build the date picker.
     */
    static final int DATE_DIALOG_ID = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dispute_list);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        service = new HTTPURLConnection();
        // Preferences are loaded before any listener or task below reads them.
        settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        LayoutInflater mInflater = LayoutInflater.from(this);
        View mCustomView = mInflater.inflate(R.layout.actionbar_view, null);
        getSupportActionBar().setCustomView(mCustomView);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        // After setCustomView the custom view sits inside the Toolbar; zeroing the toolbar insets
        // and setting MATCH_PARENT width lets the custom bar span the full width.
        Toolbar parent = (Toolbar) mCustomView.getParent();
        parent.setContentInsetsAbsolute(0, 0);
        View v = getSupportActionBar().getCustomView();
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        v.setLayoutParams(lp);
        relative_toolbar = (RelativeLayout) findViewById(R.id.relative_toolbar);
        tvBalance = (TextView) findViewById(R.id.tv_action_balance);
        // Balance comes from the cached preference, not from the server; it is blank if never
        // stored.
        tvBalance.setText(settings.getString(walletBalance, ""));
        TextView tv_heading = (TextView) findViewById(R.id.tv_activity_name);
        tv_heading.setTextSize(18);
        tv_heading.setText("Dispute List");
        TextView lasttrans = (TextView) findViewById(R.id.tv_action_10trans);
        ImageView addbal = (ImageView) findViewById(R.id.iv_all_sub_overflow);
        relative_toolbar.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    // A userType of exactly "Agent" goes to
                                                    // MainActivity; any other value, including a missing
                                                    // one, goes to DistributorDashbord. finish() keeps
                                                    // this screen off the back stack.
                                                    if (settings.getString("userType", "").equals("Agent")) {
                                                        Intent intent = new Intent(DisputeList.this, MainActivity.class);
                                                        startActivity(intent);
                                                        DisputeList.this.finish();
                                                    } else {
                                                        Intent intent = new Intent(DisputeList.this, DistributorDashbord.class);
                                                        startActivity(intent);
                                                        DisputeList.this.finish();
                                                    }
                                                }
                                            }

        );
        lasttrans.setOnClickListener(new View.OnClickListener() {
                                         @Override
                                         public void onClick(View v) {
                                             Intent intent = new Intent(DisputeList.this, LastFiveTransaction.class);
                                             startActivity(intent);
                                             DisputeList.this.finish();
                                         }
                                     }

        );
        addbal.setOnClickListener(new View.OnClickListener() {
                                      @Override
                                      public void onClick(View v) {
                                          Intent intent = new Intent(DisputeList.this, AddMoney.class);
                                          startActivity(intent);
                                          DisputeList.this.finish();
                                      }
                                  }

        );
        postDataParams = new HashMap<String, String>();
        cd = new ConnectionDetector(getApplicationContext());
        lvTransaction = (ListView) findViewById(R.id.lvTransaction);
        btnSearch = (Button) findViewById(R.id.btnSearch);
        etSearch = (EditText) findViewById(R.id.etSearch);
        etMobile = (EditText) findViewById(R.id.etMobile);

        // tvBalance now points at the body's balance view; the toolbar balance keeps the text set
        // earlier.
        tvBalance = (TextView) findViewById(R.id.tvBalance);
        tvBalance.setText(settings.getString(walletBalance, ""));

        btnAddMoney = (TextView) findViewById(R.id.btnAddMoney);
        btnAddMoney.setOnClickListener(this);

        // The list is requested once per creation, and again by the search button below.
        new GetTransactionDetail().execute();

        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Values are read at click time, so an empty field is sent as an empty string and
                // overwrites the previous search value.
                postDataParams.put("date", etSearch.getText().toString());
                postDataParams.put("mobile", etMobile.getText().toString());
                new GetTransactionDetail().execute();
            }
        });

        // Date for dialog box ***
        final Calendar c = Calendar.getInstance();
        // These seed the picker with today. Calendar.MONTH is zero-based, which is what
        // DatePickerDialog expects.
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);

        // The pre-filled text is day-month-year with zero padding, e.g. day 5 of month 3 becomes
        // "05-03-" followed by the year.
        sdf = new SimpleDateFormat("dd-MM-yyyy");
        String currentDateString = sdf.format(c.getTime());

        etSearch.setText(currentDateString);
        etSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                flagStartorEndDate = 1;
                showDialog(DATE_DIALOG_ID);
            }
        });

    }

    private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            mYear = year;
            // monthOfYear is zero-based, so 1 is added for display. The text is year-month-day
            // without padding, e.g. month index 2, day 5 becomes "Y-3-5" for year Y, a different
            // layout from the pre-filled date.
            mMonth = monthOfYear + 1;
            mDay = dayOfMonth;
            if (flagStartorEndDate == 1) {
                etSearch.setText(new StringBuilder()
                        .append(mYear).append("-").append(mMonth).append("-")
                        .append(mDay));
            }
        }
    };

    @Override
    public void onBackPressed() {
        // The superclass finishes this activity; the dashboard matching userType is then started
        // in its place.
        super.onBackPressed();

        if(settings.getString("userType", "").equals("Agent")){
            Intent intent = new Intent(DisputeList.this, MainActivity.class);
            startActivity(intent);
            DisputeList.this.finish();
        }else{
            Intent intent = new Intent(DisputeList.this, DistributorDashbord.class);
            startActivity(intent);
            DisputeList.this.finish();
        }

    }

    @Override
    public void onClick(View view) {

        // Only btnAddMoney registers this activity as its click listener.
        switch (view.getId()) {
            case R.id.btnAddMoney:
                startActivity(new Intent(DisputeList.this, AddMoney.class));
                break;
            case R.id.tvTransaction:
                startActivity(new Intent(DisputeList.this, LastFiveTransaction.class));
                break;

        }
    }

    @SuppressWarnings("deprecation")
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case DATE_DIALOG_ID:
                return new DatePickerDialog(this, mDateSetListener, mYear,
                        mMonth, mDay);
        }
        return null;
    }

    /**
     * Loads the dispute list: the UI-thread setup fills the request map, the background step posts
     * it, and the UI-thread finish parses the reply into the list.
     */
    private class GetTransactionDetail extends AsyncTask<Void, Void, Void> {
        private String response = "";
        private String[] data, data1;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A new dialog is made on each run and kept in the shared field so onDestroy can
            // dismiss it.
            pDialog = new ProgressDialog(DisputeList.this);
            pDialog.setMessage("Please wait...");
            pDialog.setCancelable(false);
            pDialog.show();

            // Credentials go into the shared map on the UI thread before doInBackground reads it.
            postDataParams.put("username", settings.getString(userID, ""));
            postDataParams.put("pwd", settings.getString(userPassword, ""));

        }

        @Override
        protected Void doInBackground(Void... params) {
            response = "";
            Log.e("userType", settings.getString("userType", ""));
            if (settings.getString("userType", "").equals("Agent")) {
                // ServerData posts the map to passUrl1 off the UI thread; the reply is kept in
                // response for onPostExecute.
                response = service.ServerData(passUrl1, postDataParams);
            } else {
                response = service.ServerData(passUrl1, postDataParams);
            }
            Log.d("Response", passUrl1 + "  " + response);

            return null;

        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            if (pDialog.isShowing())
                pDialog.dismiss();
            // The date field is cleared after every reply, so a later search sends an empty date
            // unless a new one is picked.
            etSearch.setText("");
            // An empty response means no data: the list is emptied and a toast shown.
            if (!"".equals(response)) {

                // Records are separated by "@" and fields by "#". For "7#98#late#100#Open@8#99#x",
                // the second record has three fields and is skipped; the first adds id 7, mobile
                // 98, message late and status Open, and field 3 (100) is not kept.
                data = response.split("@");
                Log.d("array element", " Size " + data.length);

                // Clearing first makes a repeated search replace the rows instead of appending to
                // them.
                arrDisputeId.clear();
                arrMobile.clear();
                arrMessage.clear();
                arrStatus.clear();

                for (int i = 0; i < data.length; i++) {
                    Log.d("array element", " Size " + data[i]);

                    data1 = data[i].split("#");
                    // skip empty or incomplete records
                    if (data1.length < 5) {
                        continue;
                    }
                    Log.d("arr parametrs", data1[0] + " "
                            + data1[1] + " " + data1[2] + " " + data1[3] + " ");

                    arrDisputeId.add(data1[0]);
                    arrMobile.add(data1[1]);
                    arrMessage.add(data1[2]);
                    // Status is taken from field 4; shorter records were skipped above.
                    arrStatus.add(data1[4]);


                }

                // If every record was skipped, the list is emptied and the same toast as for an
                // empty reply is shown.
                if (arrDisputeId.size() > 0) {
                    Log.e("arrDate", arrDisputeId.toString());

                    DisputeAdapter adapter = new DisputeAdapter(DisputeList.this,
                            arrDisputeId, arrMobile, arrMessage, arrStatus
                    );
                    lvTransaction.setAdapter(adapter);
                } else {
                    lvTransaction.setAdapter(null);
                    Toast.makeText(getApplicationContext(), "Data not available", Toast.LENGTH_SHORT).show();
                }

            } else {
                lvTransaction.setAdapter(null);
                Toast.makeText(getApplicationContext(),
                        "Data not available", Toast.LENGTH_SHORT).show();
            }

        }
    }

    @Override
    protected void onDestroy() {
        // Dismissing here stops the progress window from leaking if the activity dies while a
        // request is still running.
        if (pDialog != null && pDialog.isShowing())
            pDialog.dismiss();
        super.onDestroy();
    }
}
