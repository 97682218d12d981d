/*
 * Shows a searchable list of recharge transactions and lets the user raise a dispute on one of
 * them. A mobile-number search runs GetTransactionDetail, which posts the shared postDataParams
 * map to a URL chosen by the stored user type, splits the reply into seven parallel lists and
 * binds them to the list view. Tapping a row opens a dialog whose Send button fills the same map
 * with that row's values and runs AddDisputeRequest. Credentials, user type and balance come from
 * the MyPrefs preferences, and toolbar taps or Back lead to a dashboard that also depends on the
 * user type.
 */
package technology.icash;

import Adapter.TransactionAdapter;

import ServiceHandler.ConnectionDetector;
import ServiceHandler.HTTPURLConnection;
import ServiceHandler.WebServiceURL;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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

public class RechargeReport extends AppCompatActivity implements View.OnClickListener {
    /**
     * Checked only before sending a dispute; searches are posted without a connectivity check.
     */
    private ConnectionDetector cd;
    /**
     * One progress dialog field shared by both tasks; each task's onPreExecute replaces it with a
     * new instance, and onPostExecute dismisses whichever instance the field holds at that moment.
     */
    private ProgressDialog pDialog;
    private HTTPURLConnection service;
    private WebServiceURL url = new WebServiceURL();
    /**
     * Initial report URLs for agents and for other user types; the search button replaces both
     * with the search endpoints before starting the task, which is the only place the task is
     * started.
     */
    private String passUrl = url.recharge_report;
    private String distUrl = url.dist_recharge_report;
    /**
     * Endpoint used only by AddDisputeRequest.
     */
    private String dispUrl = url.disputeRequest;
    private EditText etSearch;
    private EditText etMobile;
    private Button btnSearch;
    private ListView lvTransaction;
    private TextView tvBalance;
    private TextView btnAddMoney;
    /**
     * One map reused for every request; entries are added or overwritten but never removed, so
     * dispute keys such as message, subject, amount and date are still present when a later search
     * is posted, and a dispute overwrites the searched mobile with the row's phone.
     */
    private HashMap<String, String> postDataParams;
    /**
     * Parallel lists filled from the same parsed record, so index i in each list describes the
     * same transaction and matches list-view position i.
     */
    ArrayList<String> arrRechargeId = new ArrayList<>();
    ArrayList<String> arrOperatorId = new ArrayList<>();
    ArrayList<String> arrOperator = new ArrayList<>();
    ArrayList<String> arrAmount = new ArrayList<>();
    ArrayList<String> arrDate = new ArrayList<>();
    ArrayList<String> arrStatus = new ArrayList<>();
    ArrayList<String> arrPhoneNo = new ArrayList<>();

    // Name of shared preferences repository
    public static final String PREFS_NAME = "MyPrefs";
    /**
     * Preference keys for the displayed balance and for the login sent with each request.
     */
    public static final String walletBalance = "walletBalance";
    public static final String userID = "userID";
    public static final String userPassword="userPassword";
    public SharedPreferences settings;
    private String[] bankId;
    private String[] bankNamem;

    private RelativeLayout relative_toolbar;
    /**
     * Set to 1 when the date field is tapped; the date listener writes into the field only while
     * it holds 1.
     */
    private int flagStartorEndDate= 0;
    private Calendar c;
    private SimpleDateFormat sdf;
    private int mYear;
    private int mMonth;
    private int mDay;
    /**
     * Id passed to showDialog and matched in onCreateDialog.
     */
    static final int DATE_DIALOG_ID = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_report);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        service = new HTTPURLConnection();
        settings =getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        LayoutInflater mInflater = LayoutInflater.from(this);

        // Inflated without a parent; after setCustomView the view has action-bar layout params,
        // which are then widened to MATCH_PARENT so the custom bar spans the toolbar.
        View mCustomView = mInflater.inflate(R.layout.actionbar_view, null);
        getSupportActionBar().setCustomView(mCustomView);
        getSupportActionBar().setDisplayShowCustomEnabled(true);

        // Zeroing the toolbar's content insets removes the default start gap so the custom view
        // reaches both edges.
        Toolbar parent = (Toolbar) mCustomView.getParent();
        parent.setContentInsetsAbsolute(0, 0);

        View v = getSupportActionBar().getCustomView();
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        lp.width = android.app.ActionBar.LayoutParams.MATCH_PARENT;
        v.setLayoutParams(lp);

        relative_toolbar = (RelativeLayout)findViewById(R.id.relative_toolbar);

        // This lookup targets the toolbar's balance label; the field is later reassigned to the
        // layout's tvBalance, so both views show the stored balance but only the second stays
        // referenced.
        tvBalance = (TextView)findViewById(R.id.tv_action_balance);
        tvBalance.setText(settings.getString(walletBalance, ""));
        TextView tv_heading =(TextView) findViewById(R.id.tv_activity_name);
        tv_heading.setTextSize(18);
        tv_heading.setText("Search Number");
        TextView lasttrans=(TextView)findViewById(R.id.tv_action_10trans);
        ImageView addbal=(ImageView) findViewById(R.id.iv_all_sub_overflow);
        // Tapping the toolbar leaves for the dashboard matching the stored user type: "Agent"
        // opens MainActivity, any other value, including a missing one read as "", opens
        // DistributorDashbord.
        relative_toolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (settings.getString("userType","").equals("Agent")) {
                    Intent intent = new Intent(RechargeReport.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }else {
                    Intent intent = new Intent(RechargeReport.this, DistributorDashbord.class);
                    startActivity(intent);
                    finish();
                }
            }
        });
        lasttrans.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RechargeReport.this, LastFiveTransaction.class);
                startActivity(intent);
            }
        });
        addbal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RechargeReport.this, AddMoney.class);
                startActivity(intent);
            }
        });
        postDataParams = new HashMap<>();
        cd = new ConnectionDetector(getApplicationContext());
        lvTransaction = (ListView)findViewById(R.id.lvTransaction);
        btnSearch = (Button)findViewById(R.id.btnSearch);
        etSearch = (EditText)findViewById(R.id.etSearch);
        etMobile = (EditText)findViewById(R.id.etMobile);
        tvBalance = (TextView)findViewById(R.id.tvBalance);
        tvBalance.setText(settings.getString(walletBalance, ""));
        btnAddMoney = (TextView)findViewById(R.id.btnAddMoney);
        // Only this button is routed to the activity-level onClick.
        btnAddMoney.setOnClickListener(this);


        etMobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mobile number is the search key; the login is added later in the task's
                // onPreExecute.
                postDataParams.put("mobile",etMobile.getText().toString());
                passUrl = url.searchTransaction;
                distUrl = url.searchTransaction1;
                new GetTransactionDetail().execute();

            }
        });
        // Today's date seeds both the picker's starting selection and the field's text, formatted
        // dd-MM-yyyy.
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        sdf = new SimpleDateFormat("dd-MM-yyyy");
        etSearch.setText(sdf.format(c.getTime()));
        etSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flagStartorEndDate =1;
                showDialog(DATE_DIALOG_ID);
            }
        });

        lvTransaction.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // position indexes the parallel lists, which line up with the adapter rows because
                // both come from the latest parse.
                LayoutInflater li = LayoutInflater.from(RechargeReport.this);
                View promptView = li.inflate(R.layout.raisdispute, null);
                final android.app.AlertDialog alertD = new android.app.AlertDialog.Builder(RechargeReport.this).create();
                TextView tvRechargeId = (TextView)promptView.findViewById(R.id.tvRechargeId);
                final EditText etSubject = (EditText)promptView.findViewById(R.id.etSubject);
                final EditText etMessage = (EditText)promptView.findViewById(R.id.etMessage);
                tvRechargeId.setText(arrRechargeId.get(position));
                Button btnSend = (Button)promptView.findViewById(R.id.btnSend);
                Button btnCancel = (Button)promptView.findViewById(R.id.btnCancel);
                btnSend.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (cd.isConnectingToInternet()){
                            // The message must be non-blank after trimming, while the subject is
                            // checked untrimmed, so a subject of only spaces passes.
                            if (!etMessage.getText().toString().trim().isEmpty() && !etSubject.getText().toString().isEmpty()){
                                // The row is identified to the server by its phone, amount and
                                // date; the recharge id shown in the dialog is not put in the map.
                                postDataParams.put("username", settings.getString(userID, ""));
                                postDataParams.put("pwd", settings.getString(userPassword, ""));
                                postDataParams.put("mobile", arrPhoneNo.get(position));
                                postDataParams.put("amount", arrAmount.get(position));
                                postDataParams.put("date", arrDate.get(position));
                                postDataParams.put("message", etMessage.getText().toString());
                                postDataParams.put("subject", etSubject.getText().toString());

                                // The dialog closes as soon as the task starts; the outcome is
                                // reported by a toast from the task.
                                new AddDisputeRequest().execute();
                                alertD.dismiss();
                            }else {
                                Toast.makeText(RechargeReport.this,"Fill all the fields",Toast.LENGTH_LONG).show();
                            }

                        }else {
                            Toast.makeText(RechargeReport.this,"Check internet Connection",Toast.LENGTH_LONG).show();
                        }
                    }
                });

                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertD.dismiss();
                    }
                });
                alertD.setView(promptView);
                alertD.show();
            }
        });

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The default back handling finishes this activity, and the matching dashboard is then
        // started explicitly, so Back opens that dashboard instead of simply returning to the
        // previous screen.
        if (settings.getString("userType","").equals("Agent")) {
            Intent intent = new Intent(RechargeReport.this, MainActivity.class);
            startActivity(intent);
            finish();
        }else {
            Intent intent = new Intent(RechargeReport.this, DistributorDashbord.class);
            startActivity(intent);
            finish();
        }

    }

    @Override
    public void onClick(View v) {
        // Routes by view id; both branches finish this screen after starting the target, unlike
        // the toolbar shortcuts, which leave it on the back stack.
        switch (v.getId()){
            case R.id.btnAddMoney:

                startActivity(new Intent(RechargeReport.this,AddMoney.class));
                finish();
                break;
            case R.id.tvTransaction:
                startActivity(new Intent(RechargeReport.this,LastFiveTransaction.class));
                finish();
                break;

        }
    }

    private class GetTransactionDetail extends AsyncTask<Void,Void,Void> {
        private String response = "";
        /**
         * data holds the "@"-separated records and data1 the "#"-separated fields of the record
         * being parsed.
         */
        private String[] data, data1;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(RechargeReport.this);
            pDialog.setMessage("Please wait...");
            pDialog.setCancelable(false);
            pDialog.show();
            // Runs on the UI thread before doInBackground, so the login is in the map before the
            // network call reads it.
            postDataParams.put("username", settings.getString(userID, ""));
            postDataParams.put("pwd", settings.getString(userPassword, ""));
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            response = "";
            Log.e("userType",settings.getString("userType",""));
            // Agents post to passUrl and every other user type to distUrl; after a search these
            // point at searchTransaction and searchTransaction1.
            if (settings.getString("userType","").equals("Agent")) {
                // The whole shared map is sent, so every key accumulated by earlier requests goes
                // with it.
                response = service.ServerData(passUrl,postDataParams);
            }else {
                response = service.ServerData(distUrl,postDataParams);
            }

            Log.d("Response", passUrl + "  " + response);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (pDialog.isShowing())
                pDialog.dismiss();
            // The date field is cleared whatever the outcome.
            etSearch.setText("");
            if (!"".equals(response)) {
                // For example "R1#7#OpA#50#Success#d1#p1@R2#7#OpB" gives two records; the first
                // has seven fields and becomes row 0, the second has three and is skipped.
                data = response.split("@");
                Log.d("array element", " Size " + data.length);

                // All seven lists are cleared together before refilling, which keeps their indices
                // aligned and drops rows from an earlier search.
                arrRechargeId.clear();
                arrOperatorId.clear();
                arrOperator.clear();
                arrAmount.clear();
                arrStatus.clear();
                arrDate.clear();
                arrPhoneNo.clear();

                // each record is "rechargeId#operatorId#operator#amount#status#date#phone"
                for (int i = 0; i < data.length; i++) {
                    Log.d("array element", " Size " + data[i]);
                    data1 = data[i].split("#");
                    // skip empty or incomplete records
                    if (data1.length < 7) {
                        continue;
                    }
                    Log.d("arr parametrs", data1[0] + " " + data1[1] + " " + data1[2] + " " + data1[3] + " " + data1[4] + " " + data1[5] + " " + data1[6] + " ");
                    // Fields beyond index 6 are ignored.
                    arrRechargeId.add(data1[0]);
                    arrOperatorId.add(data1[1]);
                    arrOperator.add(data1[2]);
                    arrAmount.add(data1[3]);
                    arrStatus.add(data1[4]);
                    arrDate.add(data1[5]);
                    arrPhoneNo.add(data1[6]);
                }
                // If every record was short, the list is emptied and the same toast shown as for
                // an empty reply.
                if (arrRechargeId.size()>0){
                    Log.e("arrDate",arrDate.toString());
                    TransactionAdapter adapter = new TransactionAdapter(RechargeReport.this,arrRechargeId,arrOperatorId,arrOperator,arrAmount,arrDate,arrStatus,arrPhoneNo);
                    lvTransaction.setAdapter(adapter);
                } else {
                    lvTransaction.setAdapter(null);
                    Toast.makeText(getApplicationContext(), "Data not available", Toast.LENGTH_SHORT).show();
                }
            } else {
                lvTransaction.setAdapter(null);
                Toast.makeText(getApplicationContext(), "Data not available", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private class AddDisputeRequest extends AsyncTask<Void,Void,Void> {
        private String response = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pDialog = new ProgressDialog(RechargeReport.this);
            pDialog.setMessage("Please wait...");
            pDialog.setCancelable(false);
            pDialog.show();

        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // Making a request to url and getting response
            response = "";
            // Posts the credentials and tapped-row values put by the Send handler, plus whatever
            // earlier requests left in the map.
            response = service.ServerData(dispUrl,postDataParams);


            Log.d("Response", passUrl + "  " + response);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (pDialog.isShowing())
                pDialog.dismiss();

            // Only the exact reply "success" counts; any other text, including an empty reply,
            // shows the failure toast.
            if (response.equals("success")){
                Toast.makeText(getApplicationContext(), "Thank You , Your Complaint Raised Successfully !", Toast.LENGTH_SHORT).show();
            }else {
                Toast.makeText(getApplicationContext(), "Something went wrong.. !", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // With showDialog the activity creates this dialog once per id and reuses it afterwards,
        // so mYear, mMonth and mDay seed only its first opening; later openings keep the picker's
        // own last selection.
        switch (id) {
            case DATE_DIALOG_ID:
                return new DatePickerDialog(this, mDateSetListener, mYear, mMonth, mDay);
        }
        // Any other id yields no dialog.
        return null;
    }

    private DatePickerDialog.OnDateSetListener mDateSetListener =
            new DatePickerDialog.OnDateSetListener() {

                public void onDateSet(DatePicker view, int year,
                                      int monthOfYear, int dayOfMonth) {
                    mYear = year;
                    mMonth = monthOfYear;
                    mDay = dayOfMonth;
                    if (flagStartorEndDate==1){
                        // The picker's month is zero-based, hence the +1, and nothing is
                        // zero-padded: month index 2 and day 5 end in "-3-5", in year-month-day
                        // order unlike the initial dd-MM-yyyy text.
                        etSearch.setText(new StringBuilder().append(mYear).append("-").append(mMonth + 1).append("-").append(mDay));
                    }


                }
            };

    @Override
    protected void onDestroy() {
        // Dismissing a dialog still shown by a running task keeps it from leaking this activity's
        // window.
        if (pDialog != null && pDialog.isShowing())
            pDialog.dismiss();
        super.onDestroy();
    }
}
