/*
 * Lets the user submit a DTH recharge and then shows a receipt for it. Two spinners copy a circle
 * code and an operator code from parallel resource arrays into fields. The submit handler checks
 * connectivity and that both text fields are filled, builds the request map from stored
 * credentials and the form, and starts RechargeDataCard. That task posts the request off the UI
 * thread and splits the '#'-separated reply. A reply of three or more fields fills the receipt
 * fields, may store a new wallet balance, and opens the allRates dialog; any other reply is
 * toasted. Toolbar taps and the back button route to a dashboard chosen by the stored userType.
 */
package technology.icash;

import ServiceHandler.ConnectionDetector;
import ServiceHandler.HTTPURLConnection;
import ServiceHandler.WebServiceURL;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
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

import java.util.Date;
import java.util.HashMap;

/**
 * Implements OnClickListener so that the btnAddMoney and tvTransaction text links registered in
 * onCreate share the single onClick switch further down.
 */
public class DTH extends AppCompatActivity implements View.OnClickListener {

    // shared pref
    private RelativeLayout relative_toolbar;
    /**
     * Name of the preferences file that holds every key constant below; DataCard reads the same
     * file name, so both screens see one stored balance and one set of credentials.
     */
    public static final String PREFS_NAME = "MyPrefs";
    public static final String oldlogin = "oldlogin";
    public static final String walletBalance = "walletBalance";
    public static final String userID = "userID";
    public static final String userPassword = "userPassword";
    /**
     * Queried on every submit; when it reports no connection, the request is not built and only a
     * toast is shown.
     */
    ConnectionDetector cd;

    // objects
    private Spinner spSelectOperator, spSelectState;
    private Button btnPostMobile;
    private EditText etMobileNumber, etEnterAmont;
    /**
     * Two pairs of parallel arrays: state[i] is the label shown for stateCode[i], and operator[i]
     * is the label for operatorCodec[i]. The spinner listeners index both arrays with one
     * position, so the resources must match in length and order.
     */
    private String state[], stateCode[], operator[], operatorCodec[];
    /**
     * Written by the spinner listeners and the submit handler, then read by allRates to build the
     * receipt text.
     */
    private String selectedstate, selected_orerator_code, selected_state_code,amount, mobile_no, selected_operator;
    /**
     * Filled from the first three '#'-separated fields of a successful server reply in
     * onPostExecute.
     */
    private String recharge_id,order_id,status;
    private TextView tvBalance, btnAddMoney, tvTransaction;

    // Webservice
    private WebServiceURL url = new WebServiceURL();
    /**
     * Field initializers run in textual order, so url is already assigned when this line reads
     * rechargeurl from it.
     */
    private String rechargeUrl = url.rechargeurl;
    private HTTPURLConnection service;

    /**
     * Rebuilt on every valid submit before the task starts, and read by the task in
     * doInBackground.
     */
    private HashMap<String, String> postDataParams;
    /**
     * Created by each task's onPreExecute; onDestroy dismisses it if it is still showing.
     */
    private ProgressDialog pDialog;
    public SharedPreferences settings;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dth);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        service = new HTTPURLConnection();
        settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        cd = new ConnectionDetector(getApplicationContext());
        service = new HTTPURLConnection();
        settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);

        operator = getResources().getStringArray(R.array.dth_operator);
        operatorCodec = getResources().getStringArray(R.array.dth_operator_codec);
        state = getResources().getStringArray(R.array.state);
        stateCode = getResources().getStringArray(R.array.state_code);

        spSelectState = (Spinner) findViewById(R.id.spSelectState);
        spSelectOperator = (Spinner) findViewById(R.id.spSelectOperator);
        etMobileNumber = (EditText) findViewById(R.id.etMobileNumber);
        etEnterAmont = (EditText) findViewById(R.id.etEnterAmont);

        tvBalance = (TextView) findViewById(R.id.tvBalance);
        // Shows the last balance saved from a recharge reply, or an empty string when none has
        // been stored yet.
        tvBalance.setText(settings.getString(walletBalance,""));
        tvTransaction = (TextView)findViewById(R.id.tvTransaction);
        btnAddMoney = (TextView) findViewById(R.id.btnAddMoney);
        btnAddMoney.setOnClickListener(this);
        tvTransaction.setOnClickListener(this);



        // Hides the default logo and title and shows the inflated actionbar_view layout as a
        // custom view in their place.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(false); //disable logo
        getSupportActionBar().setDisplayShowTitleEnabled(false); // to disable title as well
        LayoutInflater inflator = this.getLayoutInflater();
        View v = inflator.inflate(R.layout.actionbar_view, null);
        getSupportActionBar().setCustomView(v);
        getSupportActionBar().setDisplayShowCustomEnabled(true);

        // Once the custom view is attached, its parent is the Toolbar. Zeroing the content insets
        // and forcing MATCH_PARENT width makes the custom bar span the whole width.
        Toolbar parent = (Toolbar) v.getParent();
        parent.setContentInsetsAbsolute(0, 0);
        View v2 = getSupportActionBar().getCustomView();
        ViewGroup.LayoutParams params = v2.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        v2.setLayoutParams(params);


        relative_toolbar = (RelativeLayout) findViewById(R.id.relative_toolbar);
        // tvBalance is rebound here to the toolbar's balance view, so from this point the field
        // refers to that view and no longer to the one in the layout body.
        tvBalance = (TextView) findViewById(R.id.tv_action_balance);
        tvBalance.setText(settings.getString(walletBalance,""));
        TextView tv_heading = (TextView) findViewById(R.id.tv_activity_name);
        tv_heading.setTextSize(18);
        tv_heading.setText("DTH Recharge");

        final TextView lasttrans = (TextView) findViewById(R.id.tv_action_10trans);
        ImageView addbal = (ImageView) findViewById(R.id.iv_all_sub_overflow);

        // A toolbar tap goes to MainActivity only when userType is exactly "Agent"; any other
        // value, including the empty default, goes to DistributorDashbord. This screen finishes in
        // both cases.
        relative_toolbar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(settings.getString("userType","").equals("Agent"))
                {
                    Intent intent = new Intent(DTH.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }
                else {
                    Intent intent = new Intent(DTH.this, DistributorDashbord.class);
                    startActivity(intent);
                    finish();
                }
            }
        });

        // Unlike the tvTransaction path in onClick, this one also finishes the activity, so back
        // from the history screen does not return here.
        lasttrans.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(DTH.this, LastFiveTransaction.class);
                startActivity(intent);
                finish();
            }
        });

        addbal.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(DTH.this, AddMoney.class);
                startActivity(intent);
                finish();
            }
        });

        // Both spinners show their label arrays; the code arrays are never displayed and are only
        // looked up by position.
        ArrayAdapter<String> adapter1              = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, android.R.id.text1, operator);
        spSelectOperator.setAdapter(adapter1);



        ArrayAdapter<String> adapter               = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, android.R.id.text1, state);

        spSelectState.setAdapter(adapter);
        btnPostMobile = (Button) findViewById(R.id.btnPostMobile);


        // Position p selects both state[p] as the label and stateCode[p] as the value posted as
        // circlecode. Until a selection callback runs, selected_state_code stays null.
        spSelectState.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedstate = state[position];
                selected_state_code = stateCode[position];

            }

            public void onNothingSelected(AdapterView<?> parent) {
                // Do nothing.
            }
        });
        // selected_operator is the display name used in the receipt, and selected_orerator_code is
        // the value posted as operatorcode.
        spSelectOperator.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selected_operator = operator[position];
                selected_orerator_code = operatorCodec[position];

            }

            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        btnPostMobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked first, so with no connection the field check and the
                // request are both skipped.
                if(cd.isConnectingToInternet()) {
                    // Only an exactly empty string is rejected; a field holding spaces passes this
                    // check and is posted unchanged.
                    if (!etMobileNumber.getText().toString().equals("") && !etEnterAmont.getText().toString().equals("")) {
                        mobile_no=etMobileNumber.getText().toString();
                        amount=etEnterAmont.getText().toString();

                        postDataParams = new HashMap<String, String>();
                                    // Credentials are read from preferences by the literal keys
                                    // "userID" and "userPassword", which match the constants
                                    // above; a missing key is sent as an empty string.
                                    postDataParams.put("username",settings.getString("userID","") );
                                    postDataParams.put("pwd", settings.getString("userPassword",""));
                                    postDataParams.put("circlecode", selected_state_code);
                                    postDataParams.put("operatorcode", selected_orerator_code);
                                    postDataParams.put("number", etMobileNumber.getText().toString());
                                    postDataParams.put("amount", etEnterAmont.getText().toString());
                                    // cstno is always sent as the fixed value "0".
                                    postDataParams.put("cstno", "0");
                                    // A new task instance is created on every submit, because an
                                    // AsyncTask instance can be executed only once.
                                    new RechargeDataCard().execute();
                                } else {
                                    Toast.makeText(DTH.this, "Please enter all the fields", Toast.LENGTH_SHORT)
                                            .show();
                                }
                            } else {
                                Toast.makeText(DTH.this, "Please Check internet Connection", Toast.LENGTH_SHORT).show();
                            }

                        }
        });
    }

    // Handling For Android Backpress button
    public void onBackPressed() {
        // super.onBackPressed finishes this activity first. A dashboard is then started by the
        // same userType rule that the toolbar handler uses.
        super.onBackPressed();
        if(settings.getString("userType","").equals("Agent"))
        {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
        }
        else {
            Intent intent = new Intent(this, DistributorDashbord.class);
            startActivity(intent);
            finish();
        }

    }




    /**
     * Builds the receipt from the fields set by the last successful reply and by the form. The
     * date is the device clock at display time. The pattern hh is a 12-hour clock with no AM/PM
     * marker, so 14:05 shows as 02:05.
     */
    private void allRates() {
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View promptView = layoutInflater.inflate(R.layout.popup_recharge, null);
        final AlertDialog alertD = new AlertDialog.Builder(this).create();

        TextView tvDetails =(TextView)promptView.findViewById(R.id.tvDetails);
        TextView   alert  =(TextView) promptView.findViewById(R.id.textView5);

        final CharSequence d = DateFormat.format("dd-MM-yyyy hh:mm:ss", new Date());

        alert.setText("Current Recharge Detail");
        tvDetails.setText("Recharge ID : " + recharge_id + "\n" + "Order ID : " + order_id+ "\n"+ "Company : " + selected_operator+ "\n"+ "Amount : " + amount + "/-" + "\n"+ "Recharge Date : " + d.toString()+ "\n"+ "Status : " + status+ "\n" + "Number : " + mobile_no);
        Button btnOk =(Button) promptView.findViewById(R.id.btnOk);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // Finishing and relaunching DTH gives the user a blank form, and onCreate rereads
                // the balance that onPostExecute may have just stored.
                startActivity(new Intent(DTH.this, DTH.class));
                alertD.dismiss();
            }
        });

        alertD.setView(promptView);
        alertD.show();
    }

    @Override
    public void onClick(View v) {
        // Handles the two links that were registered with this as their listener. Both open the
        // target screen without finishing this one.
        switch (v.getId()) {
            case R.id.btnAddMoney:
                startActivity(new Intent(this, AddMoney.class));
                break;
            case R.id.tvTransaction:
                startActivity(new Intent(this,LastFiveTransaction.class));
                break;
        }
    }

    /**
     * Runs a single recharge request. The progress dialog and result handling run on the UI
     * thread; the network call and the split run in doInBackground.
     */
    private class RechargeDataCard extends AsyncTask<Void, Void, Void> {

        String response="";
        String[] data;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(DTH.this);
            pDialog.setMessage("Please wait...");
            // The dialog cannot be cancelled, which blocks further taps until onPostExecute
            // dismisses it.
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            response="";
            response = service.ServerData(rechargeUrl, postDataParams);
            Log.d("Response", rechargeUrl+"  "+ response);
            // For example, a reply of "R1#SUCCESS#O9#850" splits into four fields: recharge id,
            // status, order id and balance. A reply with no '#' yields a single element.
            data = response.split("#");
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (pDialog.isShowing())
                pDialog.dismiss();

            // Three or more fields are treated as a recharge result. Anything shorter, such as a
            // one-part message, is shown verbatim in a long toast.
            if (data.length > 2) {
                recharge_id = data[0];
                status = data[1];
                order_id =data[2];
                // A fourth field, when present, is stored as the wallet balance. commit writes it
                // before the receipt appears, but the on-screen balance text changes only when an
                // activity reads the preference again.
                if (data.length > 3)
                    settings.edit().putString(walletBalance,data[3]).commit();
                allRates();
            } else {
                Toast.makeText(DTH.this,response,Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Dismisses a still-showing progress dialog before the activity's window goes away, for
        // example when a request is still running at destroy time.
        if (pDialog != null && pDialog.isShowing())
            pDialog.dismiss();
        super.onDestroy();
    }
}
