/*
 * Collects an electricity bill payment (consumer number, mobile number and amount) for the one
 * company listed, sends it with the stored login credentials to the recharge URL on a background
 * task, and shows the server's reply. A click on the post button checks connectivity and that the
 * fields are filled, builds the request map, and starts RechargeMobile. That task posts off the UI
 * thread and splits the reply on '#'. Back on the UI thread it either shows a receipt dialog
 * through allRates or toasts the raw reply. The click handler, the task and allRates share state
 * through the activity's fields, while the "MyPrefs" preferences hold the credentials, the user
 * type and the wallet balance.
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Also acts as the click listener for btnAddMoney and tvTransaction, which are told apart by view
 * id in onClick.
 */
public class ElectricityBill extends AppCompatActivity implements View.OnClickListener {
    public SharedPreferences settings;
    /**
     * Keys below name entries in this preferences file: the user id and password are sent with
     * each request, and walletBalance is shown and updated from replies.
     */
    public static final String PREFS_NAME = "MyPrefs";
    public static final String oldlogin = "oldlogin";
    public static final String userName = "userName";
    public static final String userID = "userID";
    public static final String userPassword = "userPassword";
    public static final String walletBalance = "walletBalance";
    private RelativeLayout relative_toolbar;
    Spinner spComapony;
    /**
     * Backs the spinner, and the spinner position indexes straight into this array, so the two
     * must stay in the same order.
     */
    String[] company = {
            "MSEB"

    };
    private TextView tvTransaction, btnAddMoney;
    private TextView tvBalance;

    private ConnectionDetector cd;
    private WebServiceURL url = new WebServiceURL();
    private ProgressDialog pDialog;
    private EditText etMobileNumber, etEnterAmont, etConsumerNumber;
    private Button btnPostMobile;
    private String selectedstate, selected_operator;
    /**
     * mobile_no and amount are copied at submit time so the receipt shows what was sent, even if
     * the fields are edited while the request runs.
     */
    private String mobile_no;
    private String amount;
    private String selected_orerator_code, selected_state_code;
    /**
     * Rebuilt on each submit and read by doInBackground on the worker thread.
     */
    private HashMap<String, String> postDataParams;
    private HTTPURLConnection service;
    /**
     * Field initializers run in textual order, so url is already constructed when this reads
     * rechargeurl from it.
     */
    private String rechargeUrl = url.rechargeurl;
    /**
     * Filled by onPostExecute from the first three '#'-separated reply fields and read by
     * allRates.
     */
    private String recharge_id, order_id, status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_electricity_bill);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        service = new HTTPURLConnection();
        // Must be loaded before the balance text is set and before any click handler reads
        // credentials or user type.
        settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayShowHomeEnabled(false); // show or hide the default home button
        getSupportActionBar().setDisplayShowTitleEnabled(false); // disable the default title element

        View mCustomView = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        getSupportActionBar().setCustomView(mCustomView);
        getSupportActionBar().setDisplayShowCustomEnabled(true); // show custom title
        // The custom view's parent is the Toolbar, so zeroing its insets and using MATCH_PARENT
        // lets the custom bar span the full width.
        final Toolbar parent = (Toolbar) mCustomView.getParent();
        parent.setContentInsetsAbsolute(0, 0);
        View v = getSupportActionBar().getCustomView();
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        v.setLayoutParams(lp);

        relative_toolbar = (RelativeLayout) findViewById(R.id.relative_toolbar);
        tvBalance = (TextView) findViewById(R.id.tv_action_balance);
        // Shows an empty string when no balance has been stored yet.
        tvBalance.setText(settings.getString(walletBalance, ""));
        TextView tv_heading =(TextView)findViewById(R.id.tv_activity_name);
        tv_heading.setTextSize(18);
        tv_heading.setText("Electricity Bill");
        TextView lasttrans =(TextView)findViewById(R.id.tv_action_10trans);
        ImageView addbal =(ImageView)findViewById(R.id.iv_all_sub_overflow);

        // Returns to a dashboard picked by user type: "Agent" opens MainActivity, and any other
        // value, including a missing one, opens DistributorDashbord. This screen is then finished.
        relative_toolbar.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(settings.getString("userType","").equals("Agent")) {
                    Intent intent = new Intent(ElectricityBill.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }
                else
                {
                    Intent intent = new Intent(ElectricityBill.this, DistributorDashbord.class);
                    startActivity(intent);
                    finish();
                }

            }
        });
        lasttrans.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                Intent intent = new Intent(ElectricityBill.this, LastFiveTransaction.class);
                startActivity(intent);
                finish();
            }
        });
        addbal.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(ElectricityBill.this, AddMoney.class);
                startActivity(intent);
                finish();
            }
        });
        cd = new ConnectionDetector(getApplicationContext());
        // From here on tvBalance refers to the in-page balance view; both views are set once from
        // the stored balance.
        tvBalance = (TextView) findViewById(R.id.tvBalance);
        tvBalance.setText(settings.getString(walletBalance, ""));
        spComapony = (Spinner) findViewById(R.id.spComapony);
        tvTransaction = (TextView) findViewById(R.id.tvTransaction);
        btnAddMoney = (TextView) findViewById(R.id.btnAddMoney);
        btnAddMoney.setOnClickListener(this);

        etMobileNumber = (EditText) findViewById(R.id.etMobilenumber);

        etEnterAmont = (EditText) findViewById(R.id.etEnterAmont);
        etConsumerNumber = (EditText) findViewById(R.id.etConsumerNumber);

        // With a single entry, the spinner reports position 0 as selected once it is laid out,
        // which sets selected_operator for the receipt.
        ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, android.R.id.text1, company);
        spComapony.setAdapter(adapter2);
        btnPostMobile = (Button) findViewById(R.id.btnPostMobile);
        tvTransaction.setOnClickListener(this);
        spComapony.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selected_operator = company[position];
                selected_orerator_code = company[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        btnPostMobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whitespace-only input counts as filled; the text is sent as typed, without
                // further checks.
                if (cd.isConnectingToInternet()) {
                    if (!etConsumerNumber.getText().toString().equals("") && !etMobileNumber.getText().toString().equals("") && !etEnterAmont.getText().toString().equals("")) {
                        mobile_no = etMobileNumber.getText().toString();
                        amount = etEnterAmont.getText().toString();
                        postDataParams = new HashMap<String, String>();
                        postDataParams.put("username", settings.getString(userID, ""));
                        postDataParams.put("pwd", settings.getString(userPassword, ""));
                        // The circle and operator codes are fixed values; the spinner selection
                        // only affects the receipt text.
                        postDataParams.put("circlecode", "4");
                        postDataParams.put("operatorcode", "MSEB");
                        // cstno carries the mobile number, while number carries the consumer
                        // number.
                        postDataParams.put("cstno", etMobileNumber.getText().toString());
                        postDataParams.put("amount", etEnterAmont.getText().toString());
                        postDataParams.put("number", etConsumerNumber.getText().toString());
                        // A new task is created on each click because an AsyncTask instance can
                        // execute only once.
                        new RechargeMobile().execute();
                    } else {
                        Toast.makeText(ElectricityBill.this, "Please enter all the fields", Toast.LENGTH_SHORT).show();                }
                } else {
                    Toast.makeText(ElectricityBill.this, "Please Check internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        // Sends the user to the same user-type dashboard as the toolbar tap.
        if(settings.getString("userType","").equals("Agent")) {
            Intent intent = new Intent(ElectricityBill.this, MainActivity.class);
            startActivity(intent);
            finish();
        }
        else
        {
            Intent intent = new Intent(ElectricityBill.this, DistributorDashbord.class);
            startActivity(intent);
            finish();
        }
    }
    @Override
    public void onClick(View v) {
        // Unlike the toolbar icons, these keep this screen on the back stack.
        switch (v.getId()) {
            case R.id.btnAddMoney:
                startActivity(new Intent(ElectricityBill.this, AddMoney.class));
                break;
            case R.id.tvTransaction:
                startActivity(new Intent(ElectricityBill.this, LastFiveTransaction.class));
                break;
        }
    }

    /**
     * Its non-cancelable progress dialog blocks further input until the reply is handled.
     */
    private class RechargeMobile extends AsyncTask<Void, Void, Void> {
        private String response = "";
        private String[] data;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(ElectricityBill.this);
            pDialog.setMessage("Please wait...");
            pDialog.setCancelable(false);
            pDialog.show();

        }

        @Override
        protected Void doInBackground(Void... arg0) {
            response = "";
            // Blocking network call, so it must stay on the background thread.
            response = service.ServerData(rechargeUrl, postDataParams);
            Log.d("Response", rechargeUrl + "  " + response);
            // For example, "R1#SUCCESS#O9#150.00" yields four parts, giving a receipt and a new
            // balance, while "Invalid" yields one part and is shown as a toast.
            data = response.split("#");
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (pDialog.isShowing())
                pDialog.dismiss();
            // Three or more fields count as a processed request, and anything shorter is treated
            // as an error message.
            if (data.length > 2) {
                recharge_id = data[0];
                status = data[1];
                order_id = data[2];
                // the wallet balance is only present as a fourth field
                if (data.length > 3)
                    settings.edit().putString(walletBalance, data[3]).commit();
                allRates();
            } else {
                Toast.makeText(ElectricityBill.this, response, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Builds the receipt lines from the fields set by the submit click and by onPostExecute; the
     * date is today's local date in yyyy-MM-dd form.
     */
    private void allRates() {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        String date = df.format(new Date());
        ArrayList<String> prices = new ArrayList<>();
        prices.add("Recharge ID : " + recharge_id);
        prices.add("Order ID : " + order_id);
        prices.add("Company : " + selected_operator);
        prices.add("Amount : " + amount + "/-");
        prices.add("Recharge Date : " + date.toString());
        prices.add("Status : " + status);
        prices.add("Number : " + mobile_no);
        AlertDialog.Builder builderSingle = new AlertDialog.Builder(this);
        builderSingle.setTitle("Electricity Bill Detail");

        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this, R.layout.inflatepopuplist, prices);
        builderSingle.setNegativeButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Finishes and starts a fresh instance, which clears the form and reloads the
                // updated balance into the views.
                finish();

                startActivity(new Intent(ElectricityBill.this, ElectricityBill.class));
                dialog.dismiss();
            }
        });
        // Row taps do nothing, so the list only displays the receipt.
        builderSingle.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {



            }
        });

        builderSingle.show();
    }

    @Override
    protected void onDestroy() {
        // Dismisses a dialog still showing when the screen is destroyed mid-request, so it does
        // not outlive its window.
        if (pDialog != null && pDialog.isShowing())
            pDialog.dismiss();
        super.onDestroy();
    }
}
