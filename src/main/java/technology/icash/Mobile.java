/*
 * Runs a mobile recharge screen. The user picks a circle, an operator and a recharge type, then
 * enters a number and an amount. The post button builds a parameter map that the RechargeMobile
 * background task sends to the recharge URL. A response with at least three "#"-separated fields
 * fills the recharge id, status and order id fields, may update the stored wallet balance, and is
 * shown in a receipt dialog by allRates; any other response is shown raw in a toast. Login values
 * and the balance are read from the "MyPrefs" shared preferences, and Refresh, driven by the timer
 * in callAsynchronousTask, posts the login pair to a separate URL to fetch the balance.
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
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;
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
import java.util.Timer;
import java.util.TimerTask;

public class Mobile extends ActionBarActivity implements View.OnClickListener{
    private Button btnPostMobile;
    private Spinner spRechageType,spSelectState,spSelectOperator;

    private RelativeLayout relative_toolbar;
    private TextView tvBalance,btnAddMoney,tvTransaction;
    private EditText etMobileNumber,etEnterAmont;
    private ProgressDialog pDialog;
    private HTTPURLConnection service;
    /**
     * Shown in the recharge type spinner; the selected label itself is sent as the rechargetype
     * parameter, so the server receives "Topup" or "Special" exactly as written here.
     */
    private String[] rechargeType= {"Topup", "Special"};
    private String mobile_no,amount,status,recharge_id,order_id;
    /**
     * postDataParams is filled by the post button and read by RechargeMobile; postDataParams1 is
     * filled by the timer in callAsynchronousTask and read by Refresh. Each map is replaced with a
     * new one, not cleared, before its task starts.
     */
    private HashMap<String, String> postDataParams,postDataParams1;
    ConnectionDetector cd;
    /**
     * Keys into the MyPrefs preferences: userID and userPassword are sent as the username and pwd
     * parameters, userType picks the dashboard to return to, and walletBalance holds the last
     * balance taken from a server response.
     */
    public static final String userID = "userID";
    public static final String userPassword = "userPassword";
    public static final String userType = "userType";
    public static final String walletBalance = "walletBalance";
    public static final String PREFS_NAME = "MyPrefs";
    public static final String oldlogin = "oldlogin";
    public SharedPreferences settings;
    private WebServiceURL url;
    /**
     * operator/operatorCodec and state/stateCode are parallel arrays loaded from resources, and a
     * spinner position indexes both, so each pair must keep the same length and order.
     * selected_state_code starts at "4", so a circlecode value is sent even before the state
     * spinner reports a selection.
     */
    private String rechargeUrl,operator[],selected_operator,refreshbalance,operatorCodec[],selected_orerator_code,selected_state_code="4",state[],stateCode[],selectedstate,RefreshUrl;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile);
        url=new WebServiceURL();
        rechargeUrl=url.rechargeurl;
        RefreshUrl=url.RefreshUrl;
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        service=new HTTPURLConnection();
        settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        cd=new ConnectionDetector(getApplicationContext());
        operator = getResources().getStringArray(R.array.mobile_operator);
        operatorCodec=getResources().getStringArray(R.array.mobile_operator_codec);
        state = getResources().getStringArray(R.array.state);
        stateCode=getResources().getStringArray(R.array.state_code);
        spSelectState=(Spinner)findViewById(R.id.spSelectState);
        spSelectOperator=(Spinner)findViewById(R.id.spSelectOperator);
        spRechageType=(Spinner)findViewById(R.id.spRechageType);
        etMobileNumber=(EditText)findViewById(R.id.etMobileNumber);
        etEnterAmont=(EditText)findViewById(R.id.etEnterAmont);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // Replaces the toolbar title with a custom view, zeroes the toolbar's content insets and
        // sets the view's width to MATCH_PARENT so it spans the whole toolbar.
        View logo = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        getSupportActionBar().setCustomView(logo);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        Toolbar parent =(Toolbar)logo.getParent();
        parent.setContentInsetsAbsolute(0,0);
        View v = getSupportActionBar().getCustomView();
        ViewGroup.LayoutParams lp =  v.getLayoutParams();
        lp.width =  ViewGroup.LayoutParams.MATCH_PARENT;
        v.setLayoutParams(lp);
        relative_toolbar=(RelativeLayout)findViewById(R.id.relative_toolbar);
        tvBalance=(TextView)findViewById(R.id.tv_action_balance);
        tvBalance.setText(settings.getString(walletBalance, ""));
        TextView tv_heading=(TextView)findViewById(R.id.tv_activity_name);
        tv_heading.setTextSize(18);
        tv_heading.setText("Mobile Recharge");
        TextView lasttrans=(TextView)findViewById(R.id.tv_action_10trans);
        ImageView addbal=(ImageView)findViewById(R.id.iv_all_sub_overflow);
        // Tapping the custom toolbar returns to the dashboard for the stored user type: "Agent"
        // goes to MainActivity, and any other value, including a missing one read as "", goes to
        // DistributorDashbord. This screen is finished so it does not stay on the back stack.
        relative_toolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (settings.getString(userType, "").equals("Agent"))
                {
                    Intent intent = new Intent(Mobile.this, technology.icash.MainActivity.class);
                    startActivity(intent);
                    finish();
                }
                else
                {
                    Intent intent = new Intent(Mobile.this, technology.icash.DistributorDashbord.class);
                    startActivity(intent);
                    finish();
                }

            }
        });
        lasttrans.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Mobile.this, technology.icash.LastFiveTransaction.class);
                startActivity(intent);
                finish();
            }
        });
        addbal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(Mobile.this,AddMoney.class);
                startActivity(intent);
                finish();
            }
        });
        // Reassigns tvBalance from the toolbar balance label to the body balance label. Both were
        // set from the same stored balance, and only the body one is reachable through the field
        // afterwards.
        tvBalance=(TextView)findViewById(R.id.tvBalance);
        tvBalance.setText(settings.getString(walletBalance,""));
        tvTransaction=(TextView)findViewById(R.id.tvTransaction);
        tvTransaction.setOnClickListener(this);
        btnAddMoney=(TextView)findViewById(R.id.btnAddMoney);
        btnAddMoney.setOnClickListener(this);
        ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1,android.R.id. text1,rechargeType);
        spRechageType.setAdapter(adapter2);
        ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1,android.R.id. text1,operator);
        spSelectOperator.setAdapter(adapter1);
        ArrayAdapter<String> adapter= new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1,android.R.id. text1,state);
        spSelectState.setAdapter(adapter);
        btnPostMobile=(Button)findViewById(R.id.btnPostMobile);
        // Stores the display name and server code for the chosen circle by the same position;
        // these fields are read only when the post button builds its parameters.
        spSelectState.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedstate = state[position];
                selected_state_code=stateCode[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // selected_operator is later shown in the receipt dialog, while selected_orerator_code is
        // sent as operatorcode.
        spSelectOperator.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selected_operator = operator[position];
                selected_orerator_code=operatorCodec[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Checks connectivity first, then requires a non-empty number and amount; only then does
        // it build the request map and start RechargeMobile. No format or range check is done, so
        // an amount such as "0" or "abc" goes to the server as typed.
        btnPostMobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(cd.isConnectingToInternet())
                {
                    if (!etMobileNumber.getText().toString().equals("") && !etEnterAmont.getText().toString().equals(""))
                    {
                        mobile_no=etMobileNumber.getText().toString();
                        amount=etEnterAmont.getText().toString();
                        postDataParams=new HashMap<String, String>();
                        postDataParams.put("username",settings.getString(userID,""));
                        postDataParams.put("pwd",settings.getString(userPassword,""));
                        postDataParams.put("circlecode",selected_state_code);
                        postDataParams.put("operatorcode",selected_orerator_code);
                        postDataParams.put("number",etMobileNumber.getText().toString());
                        postDataParams.put("amount",etEnterAmont.getText().toString());
                        // cstno is sent as "0" on every request from this screen.
                        postDataParams.put("cstno","0");
                        postDataParams.put("rechargetype",spRechageType.getSelectedItem().toString());
                        new RechargeMobile().execute();

                    }
                    else Toast.makeText(Mobile.this, "Please enter all the fields", Toast.LENGTH_SHORT).show();

                }
                else Toast.makeText(Mobile.this, "Please Check internet Connection", Toast.LENGTH_SHORT).show();

            }
        });

    }
    /**
     * After the default back handling, starts the dashboard chosen by the stored user type, using
     * the same rule as the toolbar tap, and finishes this screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (settings.getString(userType, "").equals("Agent"))
        {
            Intent intent = new Intent(Mobile.this, technology.icash.MainActivity.class);
            startActivity(intent);
            finish();
        }
        else
        {
            Intent intent = new Intent(Mobile.this, technology.icash.DistributorDashbord.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Builds the receipt dialog from the fields RechargeMobile set just before calling it, so it
     * must only run after a successful parse. The date is the device time when the dialog is
     * built, not a value from the server.
     */
    private void allRates() {
        final CharSequence date = DateFormat.format("dd-MM-yyyy hh:mm:ss", new Date());
        LayoutInflater li = LayoutInflater.from(this);
        View promptView = li.inflate(R.layout.popup_recharge, null);
        final AlertDialog alertD = new AlertDialog.Builder(this).create();

        TextView tvDetails = (TextView) promptView.findViewById(R.id.tvDetails);
        tvDetails.setText("Recharge ID : "+recharge_id+"\nOrder ID : "+order_id+"\nCompany : "+selected_operator+"\nAmount : "+amount +"/-\nRecharge Date : "+date.toString()+"\nStatus : "+status+"\nNumber : "+mobile_no);
        Button btnOk = (Button) promptView.findViewById(R.id.btnOk);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing and restarting this activity resets the form, and the new onCreate
                // rereads walletBalance, so the balance labels show any value stored from the
                // response.
                finish();
                startActivity(new Intent(Mobile.this,Mobile.class));
                alertD.dismiss();
            }
        });
        alertD.setView(promptView);

        alertD.show();


    }
    /**
     * Shared handler for the body links registered with this; any other view id is ignored.
     */
    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.tvTransaction:
                startActivity(new Intent(this, LastFiveTransaction.class));
                break;
            case R.id.btnAddMoney:
                startActivity(new Intent(this, AddMoney.class));
                break;
        }
    }

    /**
     * Posts the login pair to RefreshUrl and expects "&"-separated fields with the balance first;
     * postDataParams1 must be set before execute is called.
     */
    private class Refresh extends AsyncTask<Void, Void, Void> {
        private String response="";
        private String[] data;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            response="";

            response = service.ServerData(RefreshUrl,postDataParams1);
            // String.split drops trailing empty fields, so a response like "500&&" yields one
            // element and goes to the toast branch.
            data=response.split("&");
            Log.d("Response",rechargeUrl+"  "+response);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // More than two fields counts as success: for example "500&x&y" stores "500" as
            // walletBalance. No label is updated here; the labels pick up the stored value on the
            // next onCreate.
            if(data.length>2){
                refreshbalance=data[0];
                settings.edit().putString(walletBalance,data[0]).commit();
            }
            else
            {
                Toast.makeText(Mobile.this,response,Toast.LENGTH_LONG).show();
            }
        }

    }


    /**
     * Sends postDataParams to rechargeUrl while a non-cancelable progress dialog blocks the screen
     * for the whole call.
     */
    private class RechargeMobile extends AsyncTask<Void, Void, Void> {
        private String response1="";
        private String[] data;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(Mobile.this);
            pDialog.setMessage("Please wait...");
            pDialog.setCancelable(false);
            pDialog.show();

        }

        @Override
        protected Void doInBackground(Void... arg0) {
            response1="";
            response1 = service.ServerData(rechargeUrl,postDataParams);

            Log.d("Response",rechargeUrl+"  "+response1);
            // The success layout is recharge id, status, order id and an optional new balance. For
            // example "R1#SUCCESS#O9#950" gives recharge_id "R1", status "SUCCESS" and order_id
            // "O9", and stores "950" as walletBalance.
            data=response1.split("#");
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (pDialog.isShowing())
                pDialog.dismiss();
            // The form is reset whether or not the recharge succeeded, so a failed attempt must be
            // entered again.
            spSelectState.setSelection(0);
            spSelectOperator.setSelection(0);
            spRechageType.setSelection(0);
            etMobileNumber.setText("");
            etEnterAmont.setText("");
            if(data.length>2){
                recharge_id=data[0];
                status=data[1];
                order_id=data[2];
                if(data.length>3)
                    settings.edit().putString(walletBalance,data[3]).commit();
                allRates();
            }
            else
            {
                // With two or fewer fields, such as a plain error message, the raw server text is
                // shown as it came back.
                Toast.makeText(Mobile.this,response1,Toast.LENGTH_LONG).show();
            }
        }

    }
    // refreshes the wallet balance every 10 seconds
    public void callAsynchronousTask() {
        // The TimerTask runs on the timer's own thread, so it posts to this Handler, which is
        // bound to the looper of the thread that called this method. The map is rebuilt and
        // Refresh started there. The first run has no delay (0) and then repeats every 10000 ms.
        final Handler handler = new Handler();
        Timer timer = new Timer();
        TimerTask doAsynchronousTask = new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    public void run() {
                        // Any exception while building the map or starting the task is caught and
                        // ignored, so a failed tick does not end the timer.
                        try {
                            postDataParams1 = new HashMap<>();
                            postDataParams1.put("username",settings.getString(userID,""));
                            postDataParams1.put("pwd",settings.getString(userPassword,""));
                            new Refresh().execute();
                        } catch (Exception e) {
                        }
                    }
                });
            }
        };
        timer.schedule(doAsynchronousTask, 0, 10000);
    }

    /**
     * Dismisses a still-visible progress dialog before the window goes away, for example when the
     * activity is destroyed while RechargeMobile is still running.
     */
    @Override
    protected void onDestroy() {
        if (pDialog != null && pDialog.isShowing())
            pDialog.dismiss();
        super.onDestroy();
    }
}
