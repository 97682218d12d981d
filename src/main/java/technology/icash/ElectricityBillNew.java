/*
 * Runs an electricity bill payment screen: it shows the stored wallet balance, lets the user pick
 * a billing unit and a processing cycle, and takes a consumer number and an amount. When the
 * consumer number reaches 12 characters, GetAmount posts the account fields to the amount endpoint
 * and fills the amount box from the reply. The pay button posts the same fields plus the amount
 * through RechargeMobile. RechargeMobile parses a '#'-separated reply, stores the new balance and
 * shows a receipt dialog. The spinner listeners set billing_Number and Processing_Cycle_code, both
 * tasks read postDataParams, and both share pDialog.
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
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class ElectricityBillNew extends AppCompatActivity implements View.OnClickListener {
    Spinner spComapony,spProcessingCycle;
    private TextView tvBalance, tvTransaction, btnAddMoney;
    private Button btnPostMobile;
    private EditText etMobileNumber, etEnterAmont;
    /**
     * recharge_id, status and order_id are filled only by RechargeMobile.onPostExecute and then
     * read by allRates. amount is set on each pay click and also printed on the receipt.
     */
    private String mobile_no, amount, status, recharge_id, order_id, GetAmount;

    private ProgressDialog pDialog;
    private HTTPURLConnection service;
    private WebServiceURL url = new WebServiceURL();
    /**
     * Both endpoint strings are copied from a WebServiceURL instance when the activity object is
     * constructed, before onCreate runs.
     */
    private String rechargeurlmsed = url.rechargeurlmsed;
    private String rechargeUrlGetAmount = url.rechargeUrlGetAmount;
    private ConnectionDetector cd;
    /**
     * Each request builds a fresh map and assigns it here. The background tasks read this field in
     * doInBackground, so it holds whatever the last listener put in it.
     */
    private HashMap<String, String> postDataParams;

    public static final String PREFS_NAME = "MyPrefs";

    public SharedPreferences settings;
    private  String[] BillingUnit;
    private String Billing_Unit,Amountstatus,Processing_Cycle,Processing_Cycle_code;

    private EditText etConsumerNumber,etEnterAmontGet;
    String[] company = {"MSEB"};
    /**
     * Ten two-digit cycle codes, "00" through "09". The selected text is sent unchanged as
     * Processing_cycle_code.
     */
    String[] ProcessingCycle = {"00","01","02","03","04","05","06","07","08","09"};

    private RelativeLayout relative_toolbar;


    /**
     * Keys into the MyPrefs store. userID is posted as "username", userPassword as "pwd", and
     * walletBalance is both displayed and rewritten after a payment.
     */
    public static final String userName = "userName";
    public static final String userPassword = "userPassword";
    public static final String userID = "userID";
    public static final String walletBalance= "walletBalance";
    public static final String oldlogin = "oldlogin";
    private String selected_orerator_code,selected_operator,selected_state_code,selectedstate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_electricity_bill_new);
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        service = new HTTPURLConnection();
        // These preferences are visible only to this app.
        settings = getSharedPreferences(PREFS_NAME,MODE_PRIVATE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // Each BillingUnit resource entry must be at least four characters long, because the
        // spinner listener takes substring(0,4) of the chosen entry as the code sent to the
        // server.
        BillingUnit=getResources().getStringArray(R.array.BillingUnit);
        LayoutInflater mInflater = getLayoutInflater();
        View mCustomView = mInflater.inflate(R.layout.actionbar_view, null);
        getSupportActionBar().setCustomView(mCustomView);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        // The inflated custom view sits inside the Toolbar. Zeroing its insets and forcing
        // MATCH_PARENT width lets the custom bar span the full toolbar.
        Toolbar parent =(Toolbar) mCustomView.getParent();
        parent.setContentInsetsAbsolute(0, 0);
        View v = getSupportActionBar().getCustomView();
        ViewGroup.LayoutParams params = v.getLayoutParams();
        params.width = ActionBar.LayoutParams.MATCH_PARENT;
        v.setLayoutParams(params);
        relative_toolbar 	= (RelativeLayout)findViewById(R.id.relative_toolbar);
        tvBalance 			= (TextView)findViewById(R.id.tv_action_balance);
        // If no balance has ever been stored, the view shows an empty string.
        tvBalance.setText(settings.getString(walletBalance, ""));
        TextView tv_heading = (TextView)findViewById(R.id.tv_activity_name);
        tv_heading.setTextSize(18);
        tv_heading.setText("Electricity Bill");

        TextView lasttrans = (TextView)findViewById(R.id.tv_action_10trans);
        ImageView  addbal		= (ImageView)findViewById(R.id.iv_all_sub_overflow);

        // Tapping the bar sends the user to a dashboard chosen by the stored userType. "Agent"
        // opens MainActivity, and any other value, including a missing one, opens
        // DistributorDashbord. finish() removes this screen from the back stack.
        relative_toolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (settings.getString("userType","").equals("Agent")) {
                    Intent i = new Intent(ElectricityBillNew.this, MainActivity.class);
                    startActivity(i);
                    finish();
                }else
                {
                    Intent i = new Intent(ElectricityBillNew.this, DistributorDashbord.class);
                    startActivity(i);
                    finish();
                }
            }
        });
        // The history and add-money icons do not call finish(), so Back from those screens returns
        // here. The btnAddMoney and tvTransaction routes in onClick do call it.
        lasttrans.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ElectricityBillNew.this,LastFiveTransaction.class);
                startActivity(i);
            }
        });
        addbal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ElectricityBillNew.this,AddMoney.class);
                startActivity(i);
            }
        });
        cd = new ConnectionDetector(getApplicationContext());
        // tvBalance is reassigned to the balance view in the page body. The toolbar balance view
        // keeps the text set above but is not referenced after this.
        tvBalance = (TextView)findViewById(R.id.tvBalance);
        tvBalance.setText(settings.getString(walletBalance, ""));
        spComapony = (Spinner)findViewById(R.id.spBillingUnit);
        spProcessingCycle = (Spinner)findViewById(R.id.spProcessingCycle);
        tvTransaction = (TextView)findViewById(R.id.tvTransaction);
        btnAddMoney = (TextView)findViewById(R.id.btnAddMoney);
        btnAddMoney.setOnClickListener(this);
        etMobileNumber = (EditText)findViewById(R.id.etMobilenumber);
        etEnterAmont = (EditText)findViewById(R.id.etEnterAmont);
        etConsumerNumber = (EditText)findViewById(R.id.etConsumerNumber);
        etEnterAmontGet = (EditText)findViewById(R.id.etEnterAmontGet);
        // The adapter shows the resource entries verbatim. The spinner position maps straight back
        // into BillingUnit in the listener.
        ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, android.R.id.text1, BillingUnit);
        spComapony.setAdapter(adapter2);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, android.R.id.text1,ProcessingCycle);
        spProcessingCycle.setAdapter(adapter);
        btnPostMobile = (Button)findViewById(R.id.btnPostMobile);
        tvTransaction.setOnClickListener(this);

        spComapony.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
            @Override
            public void onItemSelected(AdapterView<?> parentView, View view, int position, long id) {
                // selected_operator keeps the full entry text for the receipt. billing_Number
                // keeps only the four-character code for the request.
                selected_operator = BillingUnit[position];
                Billing_Unit = BillingUnit[position];
                // The billing unit code is the first four characters of the entry
                billing_Number= Billing_Unit.substring(0,4);
            }
            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });
        spComapony.setFocusable(true);
        spComapony.setFocusableInTouchMode(true);
        spComapony.requestFocus();
        spProcessingCycle.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View view, int position, long id) {
                // Both fields receive the same code. Only Processing_Cycle_code is posted.
                Processing_Cycle = ProcessingCycle[position];
                Processing_Cycle_code = ProcessingCycle[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {

            }
        });


        btnPostMobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked first. After that, only the amount box is checked for
                // emptiness, and the consumer number and the other fields are posted as typed.
                if(cd.isConnectingToInternet()){
                    if(!etEnterAmont.getText().toString().equals("")){
                        mobile_no = etMobileNumber.getText().toString();
                        amount = etEnterAmont.getText().toString();
                        postDataParams = new HashMap<String, String>();
                        postDataParams.put("username", settings.getString(userID, ""));
                        postDataParams.put("pwd", settings.getString(userPassword, ""));
                        // Until a billing unit has been selected, billing_Number is its initial
                        // "", and Processing_Cycle_code is null until a cycle has been selected.
                        postDataParams.put("billing_unit", billing_Number);
                        postDataParams.put("Processing_cycle_code", Processing_Cycle_code);
                        postDataParams.put("amount",etEnterAmont.getText().toString());
                        postDataParams.put("consumer_number",etConsumerNumber.getText().toString());
                        // An AsyncTask instance can be executed only once, so each click creates a
                        // new task.
                        new RechargeMobile().execute();
                    }else{

                        Toast.makeText(ElectricityBillNew.this, "Please enter all the fields", Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(ElectricityBillNew.this, "Please Check internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // len records the consumer number length at setup. The watcher below uses the live
        // sequence length instead.
        len=etConsumerNumber.getText().length();

        etConsumerNumber.addTextChangedListener(new TextWatcher(){
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            // Fetch the bill amount once a full 12-digit consumer number is entered
                            if (!etConsumerNumber.getText().toString().equals("")) {
                                // This fires whenever the text becomes exactly 12 characters long.
                                // Typing the 12th digit triggers a fetch, and so does deleting
                                // from 13 back to 12. Text of 11 or 13 characters does not.
                                if (s.length() == 12){
                                    // amount takes whatever the amount box holds before the fetch,
                                    // which may be empty or a previously fetched value. GetAmount
                                    // overwrites the box later.
                                    amount = etEnterAmont.getText().toString();
                                    postDataParams = new HashMap<String, String>();
                                    postDataParams.put("username", settings.getString(userID, ""));
                                    postDataParams.put("pwd", settings.getString(userPassword, ""));
                                    postDataParams.put("billing_unit", billing_Number);
                                    postDataParams.put("Processing_cycle_code", Processing_Cycle_code);
                                    postDataParams.put("consumer_number",etConsumerNumber.getText().toString());
                                    new GetAmount().execute();
                                }
                            }
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                        }

        });
    }
    int len;
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (settings.getString("userType","").equals("Agent")) {
            Intent i = new Intent(ElectricityBillNew.this, MainActivity.class);
            startActivity(i);
            finish();
        }else
        {
            Intent i = new Intent(ElectricityBillNew.this, DistributorDashbord.class);
            startActivity(i);
            finish();
        }
    }
    /**
     * billing_Number starts empty and is set only by the billing unit spinner listener.
     */
    String billing_Number = "";

        @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnAddMoney:
                startActivity(new Intent(ElectricityBillNew.this, AddMoney.class));
                finish();
                break;
            case R.id.tvTransaction:
                startActivity(new Intent(ElectricityBillNew.this, LastFiveTransaction.class));
                finish();
                break;
        }
    }

    private  void allRates(){
        // The receipt date is the device's current date at display time in yyyy-MM-dd form, not a
        // date taken from the server reply.
        String date = new SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        ArrayList<String> prices = new ArrayList<String>();
        prices.add("Recharge ID : "+recharge_id);
        prices.add("Ref No : "+order_id);
        prices.add("Biling Unit Name : "+selected_operator);
        prices.add("Company : "+"MSEB");
        prices.add("Amount : "+amount+"/-");
        prices.add("Recharge Date : "+date.toString());
        prices.add("Status : "+status);

        AlertDialog.Builder builderSingle = new AlertDialog.Builder(this);
        builderSingle.setTitle("Electricity Bill Detail");
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, R.layout.inflatepopuplist, prices);
        // OK finishes this instance and starts a fresh one. The new onCreate re-reads
        // walletBalance from preferences, so the balance committed by RechargeMobile appears and
        // the form starts empty.
        builderSingle.setNegativeButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
                startActivity(new Intent(ElectricityBillNew.this, ElectricityBillNew.class));
                dialog.dismiss();
            }
        });
        builderSingle.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builderSingle.show();
    }

    /**
     * Posts the payment request and turns the reply into either a receipt dialog or a toast.
     */
    private class RechargeMobile extends AsyncTask<Void, Void, Void>{
        private String response = "";
        private String[] data;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog cannot be cancelled, so the form stays blocked until onPostExecute
            // dismisses it.
            pDialog = new ProgressDialog(ElectricityBillNew.this);
            pDialog.setMessage("Please wait...");
            pDialog.setCancelable(false);
            pDialog.show();

        }

        @Override
        protected Void doInBackground(Void... arg0) {
            response = "";
            response = service.ServerData(rechargeurlmsed, postDataParams);
            Log.d("Response", rechargeurlmsed+"  "+response);
            // Example reply "R123#SUCCESS#ORD9#450.00" splits into four parts: recharge id,
            // status, order id and new balance.
            data = response.split("#");
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if(pDialog.isShowing()){
                pDialog.dismiss();
            }
            // At least three parts are needed for a receipt. A reply with no '#', such as a plain
            // error message, yields one part and is shown raw in a toast.
            if(data.length>2){
                recharge_id = data[0];
                status = data[1];
                order_id = data[2];
                if(data.length>3){
                    // commit() writes synchronously, so the balance is stored before allRates
                    // opens the dialog whose OK button restarts the screen.
                    settings.edit().putString(walletBalance, data[3]).commit();
                }
                allRates();
            }else{


                Toast.makeText(ElectricityBillNew.this, response, Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * Fetches the payable amount for the entered consumer number and writes its whole-number part
     * into the amount box.
     */
    private class GetAmount extends AsyncTask<Void, Void, Void> {
        private String response = "";
        private String[] data;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(ElectricityBillNew.this);
            pDialog.setMessage("Please wait...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            response = "";
            // The raw reply is kept unsplit here. All parsing happens on the UI thread in
            // onPostExecute.
            response = service.ServerData(rechargeUrlGetAmount, postDataParams);
            Log.d("ResponseAmont", rechargeUrlGetAmount +"  "+response);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if(pDialog.isShowing()){
                pDialog.dismiss();
            }
            // Last holds the reply's final character, or "" when the reply is null or empty.
            String Last=(response==null || response.isEmpty()) ? "" : String.valueOf(response.charAt(response.length()-1));
            System.out.println("last char = "+Last);
                if(response!=null){
                   // Example reply "1234.50#": replyParts[0] is "1234.50" and amountParts is
                   // ["1234","50"], so the box receives "1234" and the fraction is dropped.
                   String replyParts[]= response.split("#");
                   String amountParts[] =replyParts[0].split("\\.");

                    // A complete amount response ends with '#'
                    if(Last.equals("#")){
                        // When the reply does not end in '#', the amount box keeps its previous
                        // contents and nothing is shown.
                        etEnterAmont.setText(amountParts[0]);
                    }
                }else{
                    // This branch runs only when the reply is null.
                    Toast.makeText(ElectricityBillNew.this, response, Toast.LENGTH_LONG).show();
            }



        }

        }

    @Override
    protected void onDestroy() {
        // Dismissing the progress dialog here keeps it from outliving its window when the screen
        // is destroyed while a task is still running.
        if (pDialog != null && pDialog.isShowing())
            pDialog.dismiss();
        super.onDestroy();
    }
}
