/*
 * Shows the signed-in user's recent transactions in a list and lets them raise a dispute on any
 * row. onCreate sets up a custom toolbar, puts the saved user id and password into postDataParams
 * and starts GetTransactionDetail. That task posts the map to the agent or distributor URL, chosen
 * by the saved userType, and parses the reply into seven parallel lists that feed
 * TransactionAdapter. Tapping a row opens a dialog whose Send button adds that row's mobile,
 * amount and date, plus the typed subject and message, to the same map and runs AddDisputeRequest.
 * Both tasks share pDialog and postDataParams.
 */
package technology.icash;

import Adapter.TransactionAdapter;

import ServiceHandler.ConnectionDetector;
import ServiceHandler.HTTPURLConnection;
import ServiceHandler.WebServiceURL;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class LastFiveTransaction extends AppCompatActivity implements View.OnClickListener {
    ConnectionDetector cd;
    private ProgressDialog pDialog;
    private HTTPURLConnection service;
    private RelativeLayout relative_toolbar;
    private WebServiceURL url = new WebServiceURL();
    /**
     * Three endpoints: passUrl for agents, passUrl1 for any other user type, and dispUrl for
     * disputes.
     */
    private String passUrl = url.getTransaction;
    private String passUrl1 = url.dist_getTransaction;
    private String dispUrl = url.disputeRequest;
    /**
     * One request map is reused by every request on this screen, so keys added for a dispute stay
     * in it for later transaction fetches in the same activity.
     */
    private HashMap<String, String> postDataParams;
    public static final String PREFS_NAME = "MyPrefs";
    /**
     * Parallel lists: index i in each list holds one field of the same parsed record, so a
     * ListView position selects one transaction across all seven lists.
     */
    ArrayList<String> arrRechargeId = new ArrayList<>();
    ArrayList<String> arrOperatorId = new ArrayList<>();
    ArrayList<String> arrOperator = new ArrayList<>();
    ArrayList<String> arrAmount = new ArrayList<>();
    ArrayList<String> arrDate = new ArrayList<>();
    ArrayList<String> arrStatus = new ArrayList<>();
    ArrayList<String> arrPhoneNo = new ArrayList<>();
    /**
     * These are keys into the MyPrefs preferences, not values; userID, not userName, is what gets
     * sent as the username parameter.
     */
    public static final String userName = "userName";
    public static final String userPassword = "userPassword";
    public static final String userID = "userID";
    public static final String walletBalance = "walletBalance";
    public static final String oldlogin = "oldlogin";
    public SharedPreferences settings;
    private TextView tvBalance;
    private TextView btnAddMoney;
    private ListView lvTransaction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_last_five_transaction);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        service = new HTTPURLConnection();
        settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        //Inflate your custom view and add new configuration
        LayoutInflater inflator = getLayoutInflater();
        View logo = inflator.inflate(R.layout.actionbar_view, null);
        getSupportActionBar().setCustomView(logo);  //add your custom view in the action bar
        getSupportActionBar().setDisplayShowCustomEnabled(true); //enable it to display a custom view in the action bar.
        // The custom view's parent is the Toolbar. Zeroing its content insets and stretching the
        // view to MATCH_PARENT lets the custom bar span the full width.
        Toolbar parent = (Toolbar) logo.getParent();
        parent.setContentInsetsAbsolute(0, 0);
        View view = getSupportActionBar().getCustomView();
        ViewGroup.LayoutParams layout = view.getLayoutParams();
        layout.width = ViewGroup.LayoutParams.MATCH_PARENT;
        view.setLayoutParams(layout);
        relative_toolbar = (RelativeLayout) findViewById(R.id.relative_toolbar);
        tvBalance = (TextView) findViewById(R.id.tv_action_balance);
        // Fills the toolbar balance from the stored walletBalance string, or leaves it empty if
        // none was saved.
        tvBalance.setText(settings.getString(walletBalance, ""));
        TextView tv_heading = (TextView) findViewById(R.id.tv_activity_name);
        tv_heading.setTextSize(18);
        tv_heading.setText("Last Trans");
        TextView lasttrans = (TextView) findViewById(R.id.tv_action_10trans);
        ImageView addbal = (ImageView) findViewById(R.id.iv_all_sub_overflow);
        // Tapping the toolbar goes home and closes this screen: MainActivity when userType is
        // exactly "Agent", otherwise DistributorDashbord, including when userType is missing.
        relative_toolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (settings.getString("userType", "").equals("Agent")) {
                    Intent intent = new Intent(LastFiveTransaction.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    Intent intent = new Intent(LastFiveTransaction.this, DistributorDashbord.class);
                    startActivity(intent);
                    finish();
                }
            }
        });
        // Restarts this activity so a fresh fetch runs, and finishes the current instance.
        lasttrans.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LastFiveTransaction.this, LastFiveTransaction.class);
                startActivity(intent);
                finish();
            }
        });
        addbal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LastFiveTransaction.this, AddMoney.class);
                startActivity(intent);
                finish();
            }
        });
        cd = new ConnectionDetector(getApplicationContext());
        postDataParams = new HashMap<>();
        // tvBalance is re-pointed from the toolbar field to the on-page balance view; both end up
        // showing the stored balance.
        tvBalance = (TextView) findViewById(R.id.tvBalance);
        tvBalance.setText(settings.getString(walletBalance, ""));
        btnAddMoney = (TextView) findViewById(R.id.btnAddMoney);
        lvTransaction = (ListView) findViewById(R.id.lvTransaction);
        btnAddMoney.setOnClickListener(this);
        // The credentials must be in the map before the task starts, because doInBackground reads
        // the map off the main thread.
        postDataParams.put("username", settings.getString(userID, ""));
        postDataParams.put("pwd", settings.getString(userPassword, ""));
        new GetTransactionDetail().execute();

        // position indexes the parallel lists, which is valid because the adapter was built from
        // those same lists.
        lvTransaction.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                LayoutInflater li = LayoutInflater.from(LastFiveTransaction.this);
                View promptsView = li.inflate(R.layout.raisdispute, null);
                final AlertDialog alertD = new AlertDialog.Builder(LastFiveTransaction.this).create();

                TextView tvRechargeId = (TextView)promptsView.findViewById(R.id.tvRechargeId);
                final EditText etSubject = (EditText) promptsView.findViewById(R.id.etSubject);
                final EditText etMessage = (EditText) promptsView.findViewById(R.id.etMessage);
                tvRechargeId.setText(arrRechargeId.get(position));
                Button btnSend = (Button) promptsView.findViewById(R.id.btnSend);
                Button btnCancel = (Button) promptsView.findViewById(R.id.btnCancel);
                btnSend.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (cd.isConnectingToInternet()) {
                            // The message is trimmed before the empty check but the subject is
                            // not, so a subject of only spaces passes.
                            if(!etMessage.getText().toString().trim().isEmpty() && !etSubject.getText().toString().isEmpty()) {
                                // Writes the dispute fields into the shared map. The credentials
                                // are put again so the request carries them alongside the row's
                                // mobile, amount and date.
                                postDataParams.put("username",settings.getString(userID, ""));
                                postDataParams.put("pwd", settings.getString(userPassword, ""));
                                postDataParams.put("mobile", arrPhoneNo.get(position));
                                postDataParams.put("amount", arrAmount.get(position));
                                postDataParams.put("date", arrDate.get(position));
                                postDataParams.put("message", etMessage.getText().toString());
                                postDataParams.put("subject", etSubject.getText().toString());
                                new AddDisputeRequest().execute();
                                // The dialog closes as soon as the request starts; the result
                                // arrives later as a toast.
                                alertD.dismiss();
                            }
                            else{
                                Toast.makeText(LastFiveTransaction.this,"Fill all the fields",Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(LastFiveTransaction.this, "Check internet Connection", Toast.LENGTH_LONG).show();
                        }
                    }
                });
                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertD.dismiss();
                    }
                });
                alertD.setView(promptsView);
                alertD.show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnAddMoney:
                startActivity(new Intent(LastFiveTransaction.this, AddMoney.class));
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (settings.getString("userType", "").equals("Agent")) {
            Intent intent = new Intent(LastFiveTransaction.this, MainActivity.class);
            startActivity(intent);
            finish();
        } else {
            Intent intent = new Intent(LastFiveTransaction.this, DistributorDashbord.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Re-fetches transactions every 9000 ms, starting immediately. The Timer thread only posts to
     * handler, which is bound to the looper of the thread that called this method, so the
     * AsyncTask is started on that thread; call this from the main thread.
     */
    public void callAsynchronousTask() {
        final Handler handler = new Handler();
        Timer timer = new Timer();
        TimerTask doAsynchronousTask = new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    public void run() {
                        // Exceptions from starting the task are caught and ignored, so one failed
                        // start neither crashes the app nor stops later ticks.
                        try {
                            postDataParams.put("username", settings.getString(userID, ""));
                            postDataParams.put("pwd", settings.getString(userPassword, ""));
                            new GetTransactionDetail().execute();
                        } catch (Exception e) {
                        }
                    }
                });
            }
        };


        timer.schedule(doAsynchronousTask, 0, 9000);//execute in every 9000 ms
    }

    /**
     * Fetches and parses the transaction list. onPreExecute and onPostExecute run on the main
     * thread, while doInBackground makes the network call.
     */
    private class GetTransactionDetail extends AsyncTask<Void, Void, Void> {
        private String response = "";
        private String[] data;
        private String[] data1;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Replaces the shared pDialog, so onDestroy dismisses whichever dialog was created
            // last.
            pDialog = new ProgressDialog(LastFiveTransaction.this);
            pDialog.setMessage("Please wait...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            response = "";
            // This is a case-insensitive match, unlike the exact "Agent" check used for
            // navigation; any other userType posts to the distributor URL.
            if(settings.getString("userType","").equalsIgnoreCase("agent")) {
                response = service.ServerData(passUrl, postDataParams);
            }
            else{
                response = service.ServerData(passUrl1, postDataParams);
            }
            Log.d("Response", passUrl + "  " + response);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }
            // Reply format: records are separated by "@" and fields by "#". An empty reply splits
            // into one empty record with one field, which is skipped, leaving the list without an
            // adapter.
            data = response.split("@");
            Log.d("array element", " Size " + data.length);
            for (int i = 0; i < data.length; i++) {
                Log.d("array element", " Size " + data[i]);
                data1 = data[i].split("#");
                // skip empty or incomplete records
                if (data1.length < 7) {
                    continue;
                }
                // Field order: 0 recharge id, 1 operator id, 2 operator, 3 amount, 6 phone. Fields
                // past index 6 are ignored.
                Log.d("arr parametrs", data1[0] + " " + data1[1] + " " + data1[2] + " " + data1[3] + " " + data1[4] + " " + data1[5] + " " + data1[6] + " ");
                arrRechargeId.add(data1[0]);
                arrOperatorId.add(data1[1]);
                arrOperator.add(data1[2]);
                arrAmount.add(data1[3]);
                // Date and status swap places by user type. For the record a#b#c#d#e#f#g, an agent
                // gets date e and status f, and anyone else gets date f and status e.
                if(settings.getString("userType","").equalsIgnoreCase("agent")) {
                    arrDate.add(data1[4]);
                    arrStatus.add(data1[5]);
                }
                else{
                    arrDate.add(data1[5]);
                    arrStatus.add(data1[4]);
                }
                arrPhoneNo.add(data1[6]);
            }
            // Each kept record added exactly one entry to every list, so all seven lists stay the
            // same length for the adapter.
            if (arrRechargeId.size() > 0) {
                TransactionAdapter adapter = new TransactionAdapter(LastFiveTransaction.this, arrRechargeId, arrOperatorId,
                        arrOperator, arrAmount, arrDate, arrStatus, arrPhoneNo);
                lvTransaction.setAdapter(adapter);
            }
        }
    }

    /**
     * Posts the dispute fields already put into postDataParams to dispUrl.
     */
    private class AddDisputeRequest extends AsyncTask<Void, Void, Void> {
        private String response = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(LastFiveTransaction.this);
            pDialog.setMessage("Please wait...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            response = "";
            response = service.ServerData(dispUrl, postDataParams);
            Log.d("Response", passUrl + "  " + response);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }
            // Only the exact reply "success" counts as raised; any other reply shows the error
            // toast.
            if (response.equals("success")) {
                Toast.makeText(getApplicationContext(),
                        "Thank You , Your Complaint Raised Sucessfully !",
                        Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getApplicationContext(),
                        "Something went wrong.. !", Toast.LENGTH_SHORT)
                        .show();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissing here stops a dialog left open by a running task from outliving the activity's
        // window.
        if (pDialog != null && pDialog.isShowing())
            pDialog.dismiss();
        super.onDestroy();
    }
}
