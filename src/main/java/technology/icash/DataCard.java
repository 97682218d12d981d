/*
 * Lets the user submit a data-card recharge, following the same flow as DTH plus a recharge type.
 * Operator and circle spinners copy codes from parallel resource arrays into fields, and a third
 * spinner offers the two labels in rechargeType. The submit handler checks connectivity and
 * non-empty fields, fills the request map and starts RechargeDataCard. That task posts the request
 * off the UI thread and splits the '#'-separated reply. A reply of three or more fields fills the
 * receipt fields, may store the new balance, and opens a list dialog; any other reply is toasted.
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

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * One onClick switch below serves the btnAddMoney and tvTransaction links; the toolbar views get
 * their own anonymous listeners.
 */
public class DataCard extends AppCompatActivity implements View.OnClickListener {

    // shared pref
    private RelativeLayout relative_toolbar;
    /**
     * The same preferences file that DTH uses, so a balance stored by either screen is shown by
     * both.
     */
    public static final String PREFS_NAME = "MyPrefs";
    public static final String oldlogin = "oldlogin";
    public static final String walletBalance = "walletBalance";
    public static final String userID = "userID";
    public static final String userPassword = "userPassword";
    /**
     * Checked at the start of every submit; when it reports no connection, nothing is sent.
     */
    ConnectionDetector cd;

    // objects
    private Spinner spSelectOperator, spSelectState,spRechageType;
    private Button btnPostMobile;
    private EditText etMobileNumber, etEnterAmont;
    /**
     * Parallel arrays: operatorCodec[i] is the code for the label operator[i], and stateCode[i] is
     * the code for state[i]. The datacard resource arrays must match in length and order.
     */
    private String state[], stateCode[], operator[], operatorCodec[];
    /**
     * Filled from the first three '#'-separated fields of a successful reply and shown in the
     * receipt.
     */
    private String recharge_id,order_id,status;
    /**
     * Set by the spinner listeners and the submit handler; allRates reads them when building the
     * receipt lines.
     */
    private String selectedstate, selected_orerator_code, selected_state_code,amount, mobile_no, selected_operator;
    private TextView tvBalance, btnAddMoney, tvTransaction;

    // Webservice
    private WebServiceURL url = new WebServiceURL();
    /**
     * Field initializers run top to bottom, so url already exists when this reads rechargeurl from
     * it.
     */
    private String rechargeUrl = url.rechargeurl;
    private HTTPURLConnection service;
    /**
     * Replaced on every valid submit and read by the background task, which takes no arguments of
     * its own.
     */
    private HashMap<String, String> postDataParams;
    private ProgressDialog pDialog;
    /**
     * Labels offered by spRechageType; the selected label itself, not an index or a code, is
     * posted as rechargetype.
     */
    private String rechargeType[]={"Special","Topup"};

    public SharedPreferences settings;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_card);
        cd = new ConnectionDetector(getApplicationContext());
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        //sharedPrefrences
        service = new HTTPURLConnection();
        settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);

        operator = getResources().getStringArray(R.array.datacard_operator);
        operatorCodec = getResources().getStringArray(R.array.datacard_operator_codec);
        state = getResources().getStringArray(R.array.state);
        stateCode = getResources().getStringArray(R.array.state_code);

        spSelectState = (Spinner) findViewById(R.id.spSelectState);
        spSelectOperator = (Spinner) findViewById(R.id.spSelectOperator);
        spRechageType = (Spinner) findViewById(R.id.spRechageType);



        tvBalance = (TextView) findViewById(R.id.tvBalance);
        // Shows the stored balance, or an empty string if no reply has stored one yet.
        tvBalance.setText(settings.getString(walletBalance,""));
        tvTransaction = (TextView)findViewById(R.id.tvTransaction);
        btnAddMoney = (TextView) findViewById(R.id.btnAddMoney);
        btnAddMoney.setOnClickListener(this);
        tvTransaction.setOnClickListener(this);


        etMobileNumber = (EditText) findViewById(R.id.etMobileNumber);
        etEnterAmont = (EditText) findViewById(R.id.etEnterAmont);




        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(false); //disable logo
        getSupportActionBar().setDisplayShowTitleEnabled(false); // to disable title as well
        LayoutInflater inflator = this.getLayoutInflater();
        View v = inflator.inflate(R.layout.actionbar_view, null);
        getSupportActionBar().setCustomView(v);
        getSupportActionBar().setDisplayShowCustomEnabled(true);

        // After setCustomView the custom view sits inside the Toolbar. Zeroing the insets and
        // setting MATCH_PARENT width let the bar fill the full width.
        Toolbar parent = (Toolbar) v.getParent();
        parent.setContentInsetsAbsolute(0, 0);
        View v2 = getSupportActionBar().getCustomView();
        ViewGroup.LayoutParams params = v2.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        v2.setLayoutParams(params);


        relative_toolbar = (RelativeLayout) findViewById(R.id.relative_toolbar);
        // From here tvBalance points to the toolbar's balance view and no longer to the view from
        // the layout body.
        tvBalance = (TextView) findViewById(R.id.tv_action_balance);
        tvBalance.setText(settings.getString(walletBalance,""));
        TextView tv_heading = (TextView) findViewById(R.id.tv_activity_name);
        tv_heading.setTextSize(18);
        tv_heading.setText("DataCard Recharge");

        final TextView lasttrans = (TextView) findViewById(R.id.tv_action_10trans);
        ImageView addbal = (ImageView) findViewById(R.id.iv_all_sub_overflow);

        // "Agent" in userType leads to MainActivity, and every other value, the empty default
        // included, leads to DistributorDashbord. This activity finishes in both cases.
        relative_toolbar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(settings.getString("userType","").equals("Agent"))
                {
                    Intent intent = new Intent(DataCard.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }
                else {
                    Intent intent = new Intent(DataCard.this, DistributorDashbord.class);
                    startActivity(intent);
                    finish();
                }
            }
        });

        // Opens the history screen without finishing, so back returns to this form; the DTH screen
        // finishes here instead.
        lasttrans.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(DataCard.this, LastFiveTransaction.class);
                startActivity(intent);
            }
        });

        // Like the history link, this leaves DataCard on the back stack.
        addbal.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(DataCard.this, AddMoney.class);
                startActivity(intent);
            }
        });




        // The recharge type spinner has no listener; its current item is read directly when the
        // request is built.
        final ArrayAdapter<String> adapter2               = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, android.R.id.text1, rechargeType);
        spRechageType.setAdapter(adapter2);

        final ArrayAdapter<String> adapter1              = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, android.R.id.text1, operator);
        spSelectOperator.setAdapter(adapter1);

        final ArrayAdapter<String> adapter               = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, android.R.id.text1, state);
        spSelectState.setAdapter(adapter);
        btnPostMobile            = (Button) findViewById(R.id.btnPostMobile);

        // One position indexes both arrays, so state[p] is the label and stateCode[p] is the code
        // sent as circlecode. The code is null until the first selection callback.
        spSelectState.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedstate = state[position];
                selected_state_code = stateCode[position];

            }

            public void onNothingSelected(AdapterView<?> parent) {
                // Do nothing.
            }
        });
        // The label goes to the receipt as the company name, and the matching code is posted as
        // operatorcode.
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
                if (cd.isConnectingToInternet()) {
                    // Only exactly empty text is refused; whitespace counts as input and is posted
                    // as typed.
                    if (!etMobileNumber.getText().toString().equals("") && !etEnterAmont.getText().toString().equals("")) {
                        mobile_no=etMobileNumber.getText().toString();
                        amount=etEnterAmont.getText().toString();

                        postDataParams = new HashMap<String, String>();
                                    // userID and userPassword come from preferences under literal
                                    // keys equal to the constants above; a missing entry is posted
                                    // as an empty string.
                                    postDataParams.put("username",settings.getString("userID","") );
                                    postDataParams.put("pwd", settings.getString("userPassword",""));
                                    postDataParams.put("circlecode", selected_state_code);
                                    postDataParams.put("operatorcode", selected_orerator_code);
                                    postDataParams.put("number", etMobileNumber.getText().toString());
                                    postDataParams.put("amount", etEnterAmont.getText().toString());
                                    postDataParams.put("cstno", "0");
                                    // Posts the spinner's current label as is, for example
                                    // "Topup".
                                    postDataParams.put("rechargetype", spRechageType.getSelectedItem().toString());
                                    // A fresh task is needed on every submit, because an AsyncTask
                                    // instance cannot be executed twice.
                                    new RechargeDataCard().execute();
                        } else {
                            Toast.makeText(DataCard.this, "Please enter all the fields", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(DataCard.this, "Please Check internet connection", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

    // Handling For Android Backpress button
    public void onBackPressed() {
        // The activity is finished by super first, then the dashboard for the stored userType is
        // started, by the same rule as the toolbar tap.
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
     * Each receipt line becomes one row of a list dialog built with the inflatepopuplist row
     * layout. The date is taken from the device clock with a 12-hour hh pattern and no AM/PM
     * marker, so 14:05 reads 02:05.
     */
    private void allRates() {
        final CharSequence d = DateFormat.format("dd-MM-yyyy hh:mm:ss", new Date());
        ArrayList<String> prices = new ArrayList<String>();
        prices.add("Recharge ID : " + recharge_id);
        prices.add("Order ID : " + order_id);
        prices.add("Company : " + selected_operator);
        prices.add("Amount : " + amount + "/-");
        prices.add("Recharge Date : " + d.toString());
        prices.add("Status : " + status);
        prices.add("Number : " + mobile_no);
        AlertDialog.Builder builderSingle = new AlertDialog.Builder(this);
        builderSingle.setTitle("Current Recharge Detail");
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, R.layout.inflatepopuplist, prices);
        builderSingle.setNegativeButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // OK finishes and restarts DataCard, giving a blank form whose onCreate rereads
                // any balance just stored.
                finish();
                startActivity(new Intent(DataCard.this, DataCard.class));
                dialog.dismiss();
            }
        });
        // The row click listener does nothing, so tapping a line leaves the dialog open and only
        // OK closes it.
        builderSingle.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builderSingle.show();
    }

    @Override
    public void onClick(View v) {
        // Opens either target screen while keeping this one on the back stack.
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
     * Performs one recharge request: the progress dialog and result handling run on the UI thread,
     * while the network call and the split run in doInBackground.
     */
    private class RechargeDataCard extends AsyncTask<Void, Void, Void> {

        String response="";
        String[] data;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(DataCard.this);
            pDialog.setMessage("Please wait...");
            // Non-cancellable, so the form cannot be used until onPostExecute dismisses the
            // dialog.
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            response="";
            response = service.ServerData(rechargeUrl, postDataParams);
            Log.d("Response", rechargeUrl+"  "+ response);
            // For example, "R7#PENDING#O3" gives three fields and a receipt with no balance
            // update; a reply containing no '#' gives one element.
            data = response.split("#");
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (pDialog.isShowing())
                pDialog.dismiss();

            // Fewer than three fields means no recharge result, and the whole reply text is shown
            // as a long toast.
            if (data.length > 2) {
                recharge_id = data[0];
                status = data[1];
                order_id =data[2];
                // When present, the fourth field becomes the stored wallet balance, written by
                // commit before the receipt opens; the displayed text is unchanged until the
                // preference is read again.
                if (data.length > 3)
                    settings.edit().putString(walletBalance,data[3]).commit();
                allRates();
            } else {
                Toast.makeText(DataCard.this,response,Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // A request still in flight at destroy time would leave the progress dialog showing, so it
        // is dismissed here before super runs.
        if (pDialog != null && pDialog.isShowing())
            pDialog.dismiss();
        super.onDestroy();
    }
}
