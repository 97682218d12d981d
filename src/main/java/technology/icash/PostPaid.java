/*
 * Runs the postpaid mobile recharge screen: onCreate builds a custom action bar, wires navigation
 * taps and fills the state, operator and recharge-type spinners from resource arrays, and the
 * spinner listeners keep the chosen name and code in fields. The submit button checks connectivity
 * and non-empty inputs, copies stored credentials and form values into postDataParams, then starts
 * a RechargeMobile task that posts them to the recharge URL off the main thread and splits the
 * reply on '#'. A reply of three or more parts fills the result fields, may store a new wallet
 * balance and opens the detail dialog from allRates; any other reply is shown as a toast. Because
 * these steps share fields, the params must be built before the task runs and the result fields
 * set before allRates reads them.
 */
package technology.icash;

import ServiceHandler.ConnectionDetector;
import ServiceHandler.HTTPURLConnection;
import ServiceHandler.WebServiceURL;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Also serves as the click listener for tvTransaction and btnAddMoney, dispatched by view id in
 * onClick.
 */
public class PostPaid extends AppCompatActivity implements View.OnClickListener{

    private Spinner spSelectState, spSelectOperator,spRechageType;
    private TextView tvBalance, tvTransaction, btnAddMoney;
    private EditText etMobileNumber, etEnterAmont;
    private Button btnPostMobile;
    /**
     * Shown in spRechageType, and the selected text is sent as the "rechargetype" parameter.
     */
    private String[] rechargeType = {"Special","Topup"};
    public static final String PREFS_NAME = "MyPrefs";
    public SharedPreferences settings;
    /**
     * Keys into the "MyPrefs" preferences; walletBalance is read when the screen opens and
     * rewritten after a successful recharge.
     */
    public static final String walletBalance = "walletBalance", userName = "userName", userPassword = "userPassword", userID = "userID", oldlogin= "oldlogin";
    private HTTPURLConnection service;
    /**
     * Written by the button handler, the spinner listeners and RechargeMobile, then read by
     * allRates to build the receipt.
     */
    private String mobile_no, recharge_id, selected_operator, status, order_id, amount,selected_orerator_code,selected_state_code,selectedstate;
    private HashMap<String, String> postDataParams;
    private ProgressDialog pDialog;
    private WebServiceURL url = new WebServiceURL();
    /**
     * Name and code arrays are parallel and indexed by spinner position, so each code array needs
     * at least as many entries as its name array or the listeners throw
     * ArrayIndexOutOfBoundsException.
     */
    private String[] operator,operatorCodec,state,stateCode;
    private String passtheurl= url.rechargeurl;
    private RelativeLayout relative_toolbar;
    ConnectionDetector cd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_paid);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        service = new HTTPURLConnection();
        settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // Inflated with no parent so it can be installed as the action bar's custom view.
        final View v1 = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        getSupportActionBar().setCustomView(v1);
        getSupportActionBar().setDisplayShowCustomEnabled(true);

        // Zero insets remove the default start gap the toolbar leaves before a custom view.
        Toolbar parent = (Toolbar) v1.getParent();
        parent.setContentInsetsAbsolute(0,0);

        // Forces the custom view to span the full toolbar width instead of wrapping its content.
        final View actionBar = getSupportActionBar().getCustomView();
        ViewGroup.LayoutParams layoutParams =   actionBar.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        actionBar.setLayoutParams(layoutParams);

        //////////// toolbar custmization /////////////
        relative_toolbar = (RelativeLayout)findViewById(R.id.relative_toolbar);
        tvBalance = (TextView) findViewById(R.id.tv_action_balance);
        tvBalance.setText(settings.getString(walletBalance, ""));
        TextView tv_heading = (TextView)findViewById(R.id.tv_activity_name);
        tv_heading.setTextSize(18);
        tv_heading.setText("PostPaid Recharge");
        TextView lasttrans = (TextView)findViewById(R.id.tv_action_10trans);
        ImageView addbal = (ImageView)findViewById(R.id.iv_all_sub_overflow);


        // A userType of exactly "Agent" goes to MainActivity; any other value, including a missing
        // one read as "", goes to DistributorDashbord, and finish drops this screen from the back
        // stack.
        relative_toolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(settings.getString("userType", "").equals("Agent")) {
                    Intent intent = new Intent(PostPaid.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }
                else
                {
                    Intent intent = new Intent(PostPaid.this, DistributorDashbord.class);
                    startActivity(intent);
                    finish();

                }
            }
        });

        // Unlike the tvTransaction handler in onClick, this one finishes the screen after opening
        // the list.
        lasttrans.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PostPaid.this, LastFiveTransaction.class);
                startActivity(intent);
                finish();
            }
        });
        addbal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PostPaid.this, AddMoney.class);
                startActivity(intent);
                finish();
            }
        });
        cd = new ConnectionDetector(getApplicationContext());
        operator = getResources().getStringArray(R.array.postpaid_operator);
        operatorCodec = getResources().getStringArray(R.array.postpaid_operator_codec);
        state = getResources().getStringArray(R.array.state);
        stateCode = getResources().getStringArray(R.array.state_code);

        spSelectState = (Spinner) findViewById(R.id.spSelectState);
        spSelectOperator = (Spinner) findViewById(R.id.spSelectOperator);
        spRechageType = (Spinner) findViewById(R.id.spRechageType);
        // Rebinds tvBalance to the form's label; the action bar label set earlier keeps its text
        // but is no longer referenced.
        tvBalance = (TextView) findViewById(R.id.tvBalance);
        tvBalance.setText(settings.getString(walletBalance,""));
        tvTransaction = (TextView) findViewById(R.id.tvTransaction);
        tvTransaction.setOnClickListener(this);
        btnAddMoney = (TextView) findViewById(R.id.btnAddMoney);
        btnAddMoney.setOnClickListener(this);
        etMobileNumber = (EditText) findViewById(R.id.etMobileNumber);
        etEnterAmont = (EditText) findViewById(R.id.etEnterAmont);

        ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
                android.R.id.text1, rechargeType);
        spRechageType.setAdapter(adapter2);
        ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
                android.R.id.text1, operator);
        spSelectOperator.setAdapter(adapter1);
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
                android.R.id.text1, state);
        spSelectState.setAdapter(adapter);
        btnPostMobile = (Button) findViewById(R.id.btnPostMobile);
        spSelectState.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The name and code fields stay null until the first selection callback fires.
                selectedstate = state[position];
                selected_state_code= stateCode[position];

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        spSelectOperator.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selected_operator= operator[position];
                selected_orerator_code = operatorCodec[position];
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        btnPostMobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked before the inputs, so offline taps always get the
                // connection toast.
                if (cd.isConnectingToInternet()) {
                    // Only fully empty fields are rejected; whitespace or non-numeric text is sent
                    // as entered.
                    if (etMobileNumber.getText().toString().equals("") || etEnterAmont.getText().toString().equals("")) {
                        Toast.makeText(PostPaid.this, "Please enter all the fields", Toast.LENGTH_SHORT).show();
                    } else {
                        mobile_no = etMobileNumber.getText().toString();
                        amount = etEnterAmont.getText().toString();
                        // A fresh map per tap means the task sends exactly the values of this
                        // submit.
                        postDataParams = new HashMap<String, String>();
                        postDataParams.put("username", settings.getString(userID, ""));
                        postDataParams.put("pwd", settings.getString(userPassword, ""));
                        postDataParams.put("circlecode", selected_state_code);
                        postDataParams.put("operatorcode", selected_orerator_code);
                        postDataParams.put("number", etMobileNumber.getText().toString());
                        postDataParams.put("amount", etEnterAmont.getText().toString());
                        postDataParams.put("cstno", "0");
                        // Sends the visible label, "Special" or "Topup".
                        postDataParams.put("rechargetype", spRechageType.getSelectedItem().toString());
                        // A new task instance is needed each time because an AsyncTask can be
                        // executed only once.
                        new RechargeMobile().execute();
                    }
                }
                else
                {
                    Toast.makeText(PostPaid.this,"Please Check internet Connection",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void allRates() {
        // Uses the device clock at display time; "hh" is 12-hour with no AM/PM, so 3:05:09 PM
        // shows as 03:05:09.
        String time=String.valueOf(DateFormat.format("dd-MM-yyyy hh:mm:ss", new Date()));
        final ArrayList<String> rates = new ArrayList<String>();
        rates.add("Recharge ID : " + recharge_id);
        rates.add("Order ID : " + order_id);
        rates.add("Company : " + selected_operator );
        rates.add("Amount : " + amount + "/-");
        rates.add("Recharge Date : " + time);
        rates.add("Status : " + status);
        rates.add("Number : " + mobile_no);

        AlertDialog.Builder builderSingle = new AlertDialog.Builder(this);
        builderSingle.setTitle("Recharge Detail");
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, R.layout.inflatepopuplist, rates);
        // OK finishes and relaunches this activity, giving a blank form whose balance labels
        // re-read the stored walletBalance.
        builderSingle.setNegativeButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
                startActivity(new Intent(PostPaid.this, PostPaid.class));
                dialog.dismiss();
            }
        });
        // Item taps do nothing; the adapter only lists the receipt lines.
        builderSingle.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builderSingle.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnAddMoney:
                startActivity(new Intent(this, AddMoney.class));
                break;
            case R.id.tvTransaction:
                startActivity(new Intent(this, LastFiveTransaction.class));
                break;

        }
    }
    @Override
    public void onBackPressed() {

        // super.onBackPressed already finishes this activity; the dashboard is then chosen by
        // userType exactly as in the toolbar handler.
        super.onBackPressed();
        if(settings.getString("userType", "").equals("Agent")) {
            Intent intent = new Intent(PostPaid.this, MainActivity.class);
            startActivity(intent);
            finish();
        }
        else
        {
            Intent intent = new Intent(PostPaid.this, DistributorDashbord.class);
            startActivity(intent);
            finish();
        }
    }


    /**
     * Shows a non-cancelable progress dialog, posts postDataParams on a worker thread, and parses
     * the reply on the main thread.
     */
    private class RechargeMobile extends AsyncTask<Void, Void, Void> {
        private String response = "";
        private String[] data;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(PostPaid.this);
            pDialog.setMessage("Please wait...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            response = "";
            // Blocks this worker thread until the server replies.
            response = service.ServerData(passtheurl, postDataParams);

            Log.d("Response", passtheurl+"  "+response);
            // For example "R1#SUCCESS#O9#150.00" splits into four parts, while a plain message
            // without '#' yields one part.
            data = response.split("#");
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }
            // A successful response is "rechargeId#status#orderId#balance"
            if (data.length > 2) {
                // At least three parts are required; a two-part reply such as "FAILED#reason" goes
                // to the toast branch with its '#' left in.
                recharge_id = data[0];
                status = data[1];
                order_id = data[2];
                if (data.length > 3) {
                    // commit writes synchronously, so the new balance is stored before the dialog
                    // can relaunch the screen.
                    settings.edit().putString(walletBalance, data[3]).commit();
                }
                allRates();
            } else {
                Toast.makeText(PostPaid.this, response, Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissing here stops the progress dialog from outliving the window if the activity is
        // destroyed mid-request.
        if (pDialog != null && pDialog.isShowing())
            pDialog.dismiss();
        super.onDestroy();
    }
}
