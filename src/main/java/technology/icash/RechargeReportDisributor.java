/*
 * Shows a scrollable list of recharge records fetched from a web service and lets the user raise a
 * dispute on any row. onCreate builds the toolbar, stores the saved credentials in the shared
 * postDataParams map and starts GetTransactionDetail. That task splits the response into seven
 * parallel lists that back the ListView. Tapping a row opens a dialog that adds that row's fields
 * to the same map and starts AddDisputeRequest. Both tasks share the pDialog field for their
 * progress spinner.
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

public class RechargeReportDisributor extends AppCompatActivity implements View.OnClickListener{


    /**
     * Name of the private SharedPreferences file that holds the login data read throughout this
     * screen.
     */
    public static final String PREFS_NAME="MyPrefs";

    ConnectionDetector cd;
    private ProgressDialog pDialog;

    /**
     * Preference keys; values are read with an empty-string default, so a missing key yields ""
     * rather than null.
     */
    public static final String userName="userName";
    public static final String walletBalance="walletBalance";
    public static final String userID="userID";
    public static final String userPassword="userPassword";
    public static final String oldlogin = "oldlogin";

    /**
     * One map is reused for every request, so entries put for a dispute stay in it for any later
     * request built from it.
     */
    private HashMap<String,String> postDataParams;

    private HTTPURLConnection service ;
    public SharedPreferences settings;

    private TextView btnAddMoney ;
    private TextView tvBalance ;
    private ListView lvTransaction ;
    private RelativeLayout relative_toolbar;

    private WebServiceURL url = new WebServiceURL();
    /**
     * Both report URL fields start from url.DistRechage, so the agent and non-agent branches in
     * GetTransactionDetail post to the same address.
     */
    private String passUrl = url.DistRechage;
    private String passUrl1 = url.DistRechage;
    private String dispUrl = url.disputeRequest;

    /**
     * Parallel lists in which index i of each list describes the same record, in the order the
     * response listed it; row clicks and the adapter rely on this alignment.
     */
    ArrayList<String>arrRechargeId = new ArrayList<String>();
    ArrayList<String>arrOperatorId = new ArrayList<String>();
    ArrayList<String>arrOperator = new ArrayList<String>();
    ArrayList<String>arrAmount = new ArrayList<String>();
    ArrayList<String>arrDate = new ArrayList<String>();
    ArrayList<String>arrStatus = new ArrayList<String>();
    ArrayList<String>arrPhoneNo = new ArrayList<String>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_report_disributor);
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        //HTTP Connection  Declaration ..
        service = new HTTPURLConnection();

        //Shared Preferecnce Call ..
        settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);

        // Hides the default title and logo so the inflated actionbar_view below is the only
        // toolbar content.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        View logo =getLayoutInflater().inflate(R.layout.actionbar_view,null);
        getSupportActionBar().setCustomView(logo);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        //get parent of logo again..
        Toolbar parent =(Toolbar)logo.getParent();
        //remove paddings
        parent.setContentInsetsAbsolute(0,0);
        // now set width of action bar layout

        View v=getSupportActionBar().getCustomView();
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        v.setLayoutParams(lp);

        relative_toolbar = (RelativeLayout) findViewById(R.id.relative_toolbar);

        tvBalance = (TextView) findViewById(R.id.tv_action_balance) ;
        // Shows the last saved balance, or nothing if none was stored.
        tvBalance.setText(settings.getString(walletBalance, ""));

        TextView tv_heading = (TextView) findViewById(R.id.tv_activity_name);
        tv_heading.setTextSize(18);
        tv_heading.setText("Retailer Report");

        TextView lasttrans = (TextView) findViewById(R.id.tv_action_10trans);
        ImageView addbal = (ImageView) findViewById(R.id.iv_all_sub_overflow);

        relative_toolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Agents return to MainActivity and every other user type to DistributorDashbord;
                // this check is case-sensitive, while the tasks compare "agent" ignoring case.
                if (settings.getString("userType", "").equals("Agent")) {
                    Intent intent = new Intent(RechargeReportDisributor.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    Intent intent = new Intent(RechargeReportDisributor.this, DistributorDashbord.class);
                    startActivity(intent);
                    finish();
                }
            }
        });

        lasttrans.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent( RechargeReportDisributor.this, LastFiveTransaction.class);
                startActivity(intent);
                finish();
            }
        });

        addbal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(RechargeReportDisributor.this, AddMoney.class);
                startActivity(intent);
                finish();

            }
        });


       // Connection detector class
        cd = new ConnectionDetector(getApplicationContext());

        //Hash map intialized
        postDataParams = new HashMap<String, String>();

        // Re-points tvBalance to the body's balance view, so later uses of the field refer to
        // R.id.tvBalance, not the toolbar one.
        tvBalance = (TextView) findViewById( R.id.tvBalance);
        tvBalance.setText(settings.getString(walletBalance, ""));
        btnAddMoney = (TextView) findViewById(R.id.btnAddMoney);
        lvTransaction =(ListView)findViewById(R.id.lvTransaction) ;

        btnAddMoney.setOnClickListener(this);

        // Credentials must be in the map before the task starts, because doInBackground posts the
        // map as it stands.
        postDataParams.put("username", settings.getString(userID, ""));
        postDataParams.put("pwd", settings.getString(userPassword, ""));

        // The list stays empty until this task finishes and sets the adapter.
        new GetTransactionDetail().execute();

        lvTransaction.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                // get raisdispute view
                LayoutInflater layoutInflaterAndroid = LayoutInflater.from(RechargeReportDisributor.this);
                View promptView = layoutInflaterAndroid.inflate(R.layout.raisdispute, null);
                final AlertDialog alertD = new AlertDialog.Builder(RechargeReportDisributor.this).create();

                final TextView tvRechargeId = (TextView) promptView.findViewById(R.id.tvRechargeId);
                final EditText etSubject =(EditText)promptView.findViewById(R.id.etSubject) ;

                final EditText etMessage = (EditText) promptView.findViewById(R.id.etMessage);
                // position indexes the parallel lists, which stay aligned because each parsed row
                // appends to all of them at once.
                tvRechargeId.setText(arrRechargeId.get(position));

                Button btnSend = (Button) promptView.findViewById(R.id.btnSend);
                Button btnCancel = (Button) promptView.findViewById(R.id.btnCancel);

                btnSend.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (cd.isConnectingToInternet()) {

                            // The message is trimmed before the emptiness check but the subject is
                            // not, so a subject of only spaces passes.
                            if (!etMessage.getText().toString().trim().isEmpty() && !etSubject.getText().toString().isEmpty()) {


                                // Credentials are written again alongside the row's phone, amount
                                // and date so the dispute request carries the full set.
                                postDataParams.put("username", settings.getString(userID, ""));
                                postDataParams.put("pwd", settings.getString(userPassword, ""));
                                postDataParams.put("mobile", arrPhoneNo.get(position));
                                postDataParams.put("amount", arrAmount.get(position));
                                postDataParams.put("date", arrDate.get(position));
                                postDataParams.put("message", etMessage.getText().toString());
                                postDataParams.put("subject", etSubject.getText().toString());


                                new AddDisputeRequest().execute();

                                // The dialog closes as soon as the request starts; the outcome is
                                // reported later by a toast from AddDisputeRequest.
                                alertD.dismiss();

                            } else {
                                Toast.makeText(RechargeReportDisributor.this, "Fill all the fields", Toast.LENGTH_LONG).show();
                            }

                        } else {
                            Toast.makeText(RechargeReportDisributor.this, "Check internet Connection", Toast.LENGTH_LONG).show();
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
    public void onClick(View v) {
        // Only btnAddMoney is registered with this listener, so other ids fall through unhandled.
        switch ( v.getId()  ) {

            case R.id.btnAddMoney :
                startActivity(new Intent(this, AddMoney.class));
                break ;
        }
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, the same user-type routing as the toolbar click opens
        // the matching home screen.
        super.onBackPressed();
        if(settings.getString("userType","").equals("Agent")){
            Intent intent = new Intent(RechargeReportDisributor.this, MainActivity.class);
            startActivity(intent);
            finish();
        }else
        {
            Intent intent = new Intent(RechargeReportDisributor.this, DistributorDashbord.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Refreshes the report on a repeating timer. The Handler binds to the calling thread's Looper,
     * so each refresh runs there rather than on the Timer thread. Any exception thrown while
     * starting it is swallowed.
     */
    public void callAsynchronousTask() {
        final Handler handler = new Handler();
        Timer timer = new Timer();
        TimerTask doAsynchronousTask = new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    public void run() {
                        try
                        {
                            postDataParams.put("username", settings.getString(userID, ""));
                            postDataParams.put("pwd", settings.getString(userPassword, ""));

                            new GetTransactionDetail().execute();
                        }
                        catch (Exception e) {
                        }
                    }
                });
            }
        };
        // First run immediately, then every 9000 ms; each run starts a new GetTransactionDetail
        // whose rows are appended to the existing lists.
        timer.schedule(doAsynchronousTask, 0, 9000);
    }


    /**
     * Posts the credentials to the report URL off the main thread, then parses the text reply into
     * the parallel lists and binds them to the ListView.
     */
    private class GetTransactionDetail extends AsyncTask<Void, Void, Void> {

        private String response = "";
        private String[] data;
        private String[] data1;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog
            pDialog = new ProgressDialog(RechargeReportDisributor.this);
            pDialog.setMessage("Please wait...");
            pDialog.setCancelable(false);
            pDialog.show();

        }

        @Override
        protected Void doInBackground(Void... arg0) {

            response ="";

            // Agents get passUrl and others passUrl1; the user type also decides, in
            // onPostExecute, which field is the date and which the status.
            if(settings.getString("userType","").equalsIgnoreCase("agent")) {
                response = service.ServerData(passUrl, postDataParams);
            }else{
                response = service.ServerData(passUrl1, postDataParams);
            }
            Log.d("Response" , passUrl + "  " + response);

            return null;
        }



        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Dismiss the progress dialog
            if (pDialog.isShowing())
                pDialog.dismiss();


            // Records are separated by '@' and fields by '#'. For example,
            // "A#1#X#50#d#s#99@B#2#Y#20#d#s#88" gives two rows, with recharge ids A and B and
            // phone numbers 99 and 88.
            data = response.split("@");
            Log.d("array element"," Size "+data.length);

            for (int i = 0; i < data.length; i++) {
                Log.d("array element", " Size " + data[i]);

                // Only fields 0 to 6 are used, so extra trailing fields in a record are ignored.
                data1 = data[i].split("#");
                // skip rows without all seven fields (e.g. an empty response)
                if (data1.length < 7) {
                    continue;
                }
                Log.d("arr parametrs", data1[0] + " " + data1[1] + " " + data1[2] + " " + data1[3] + " " + data1[4] + " " + data1[5] + " " + data1[6] + " ");

                arrRechargeId.add(data1[0]);
                arrOperatorId.add(data1[1] );
                arrOperator.add(data1[2] );
                arrAmount.add(data1[3] );

                // For agents field 4 is the date and field 5 the status; for other users the two
                // are read the other way round.
                if(settings.getString("userType","").equalsIgnoreCase("agent")) {
                    arrDate.add(data1[4] );
                    arrStatus.add(data1[5]);
                }else{
                    arrDate.add(data1[5] );
                    arrStatus.add(data1[4]);
                }
                arrPhoneNo.add(data1[6] );

            }

            // The adapter is set only when at least one row exists, so an empty reply leaves any
            // previous adapter in place; the lists are never cleared, so repeated runs add rows.
            if (arrRechargeId.size() > 0) {
                TransactionAdapter adapter = new TransactionAdapter(RechargeReportDisributor.this, arrRechargeId, arrOperatorId, arrOperator, arrAmount, arrDate, arrStatus, arrPhoneNo);
                lvTransaction.setAdapter(adapter);
            }
        }
    }

    /**
     * Sends the dispute fields already placed in postDataParams and reports the outcome with a
     * toast.
     */
    private class AddDisputeRequest extends AsyncTask<Void, Void, Void> {

        private String response ="";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog
            pDialog = new ProgressDialog(RechargeReportDisributor.this);
            pDialog.setMessage("Please wait...");
            pDialog.setCancelable(false);
            pDialog.show();

        }

        @Override
        protected Void doInBackground(Void... arg0) {

            response ="";

            // The whole shared map is posted, including the credentials and the row fields added
            // by the send button.
            response = service.ServerData(dispUrl, postDataParams);

            Log.d("Response" , passUrl + "  " + response);

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Dismiss the progress dialog
            if (pDialog.isShowing())
                pDialog.dismiss();

            // Only an exact "success" reply counts as success; any other text, including an empty
            // one, shows the error toast.
            if(response.equals("success")) {
                Toast.makeText(RechargeReportDisributor.this.getApplicationContext(), "Thank You , Your Complaint Raised Sucessfully !", Toast.LENGTH_SHORT).show();
            }else{
                Toast.makeText(RechargeReportDisributor.this.getApplicationContext(), "Something went wrong.. !", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Closes a dialog still showing from an unfinished task before the activity goes away.
        if (pDialog != null && pDialog.isShowing())
            pDialog.dismiss();
        super.onDestroy();
    }
}
