/*
 * Runs a bank money transfer screen. The user enters an account number, an IFSC and an amount and
 * picks a transfer type from a radio group. The post button sends these values, with the stored
 * login pair, to the money transfer URL through the RechargeMobile background task. The outcome
 * depends only on whether the whole reply equals "1", which shows a success toast; any other reply
 * shows a generic failure toast. Toolbar and body links open the dashboard, recent transactions
 * and add-money screens.
 */
package technology.icash;

import ServiceHandler.ConnectionDetector;
import ServiceHandler.HTTPURLConnection;
import ServiceHandler.WebServiceURL;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;

public class MoneyTransfer extends ActionBarActivity implements View.OnClickListener {
    private Button btnPostMoney,btnDisplay,btnPostMobile;
    private EditText etAcNumber,etTransferAmont,etIFSCNumber;
    private RadioGroup radioSexGroup;
    private RadioButton radioSexButton;
    private TextView tvBalance,btnAddMoney,tvTransaction;
    private RelativeLayout relative_toolbar;
    private ProgressDialog pDialog;
    private HTTPURLConnection service;
    /**
     * Holds the values from the last submission; tras_type is the visible label of the checked
     * radio button, sent exactly as shown on screen.
     */
    private String ac_no,tras_amount,ifsc,tras_type;
    /**
     * Filled by the post button and read by RechargeMobile on its background thread; a new map is
     * built for each submission.
     */
    private HashMap<String, String> postDataParams;
    ConnectionDetector cd;
    public static final String userID = "userID";
    public static final String userPassword = "userPassword";
    public static final String walletBalance = "walletBalance";
    public static final String PREFS_NAME = "MyPrefs";
    public static final String oldlogin = "oldlogin";
    public SharedPreferences settings;
    private WebServiceURL url;
    /**
     * Holds WebServiceURL.money_transfer, the URL to which every transfer request from this screen
     * is posted.
     */
    private String rechargeUrl;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_money_transfer);
        url=new WebServiceURL();
        rechargeUrl=url.money_transfer;
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        service=new HTTPURLConnection();
        settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        cd=new ConnectionDetector(getApplicationContext());
        etAcNumber=(EditText)findViewById(R.id.etAcNumber);
        etIFSCNumber=(EditText)findViewById(R.id.etIFSCNumber);
        etTransferAmont=(EditText)findViewById(R.id.etTransferAmont);
        btnPostMoney=(Button)findViewById(R.id.btnPostMoney);
        // The checked button in this group supplies the transfer type text when the post button is
        // pressed.
        radioSexGroup = (RadioGroup) findViewById(R.id.radioSex);
        addListenerOnButton();
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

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
        tv_heading.setText("Money Transfer");
        TextView lasttrans=(TextView)findViewById(R.id.tv_action_10trans);
        ImageView addbal=(ImageView)findViewById(R.id.iv_all_sub_overflow);
        // Goes to MainActivity when the stored userType is "Agent", and to DistributorDashbord
        // otherwise, including when no type is stored; this screen is then finished.
        relative_toolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (settings.getString("userType", "").equals("Agent"))
                {
                    Intent intent = new Intent(MoneyTransfer.this, technology.icash.MainActivity.class);
                    startActivity(intent);
                    finish();
                }
                else
                {
                    Intent intent = new Intent(MoneyTransfer.this, technology.icash.DistributorDashbord.class);
                    startActivity(intent);
                    finish();
                }

            }
        });
        // Unlike the toolbar tap, these two links open their screens without finishing this one,
        // so back returns here.
        lasttrans.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MoneyTransfer.this, technology.icash.LastFiveTransaction.class);
                startActivity(intent);
            }
        });
        addbal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(MoneyTransfer.this,AddMoney.class);
                startActivity(intent);
            }
        });
        // Reassigns tvBalance from the toolbar balance label to the body balance label; both show
        // the same stored balance.
        tvBalance=(TextView)findViewById(R.id.tvBalance);
        tvBalance.setText(settings.getString(walletBalance,""));
        tvTransaction=(TextView)findViewById(R.id.tvTransaction);
        tvTransaction.setOnClickListener(this);
        btnAddMoney=(TextView)findViewById(R.id.btnAddMoney);
        btnAddMoney.setOnClickListener(this);
        // Reads the transfer type before the connectivity and field checks. Only the account
        // number and amount must be non-empty, so an empty IFSC is sent as an empty string.
        btnPostMoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int selectedId = radioSexGroup.getCheckedRadioButtonId();
                radioSexButton = (RadioButton) findViewById(selectedId);
                tras_type=radioSexButton.getText().toString();
                if(cd.isConnectingToInternet())
                {
                    if (!etAcNumber.getText().toString().equals("") && !etTransferAmont.getText().toString().equals(""))
                    {
                        ac_no=etAcNumber.getText().toString();
                        ifsc=etIFSCNumber.getText().toString();
                        tras_amount=etTransferAmont.getText().toString();
                        postDataParams=new HashMap<String, String>();
                        postDataParams.put("username",settings.getString(userID,""));
                        postDataParams.put("pwd",settings.getString(userPassword,""));
                        postDataParams.put("ac_no",ac_no);
                        postDataParams.put("ifsc",ifsc);
                        postDataParams.put("tras_amount",tras_amount);
                        postDataParams.put("tras_type",tras_type);
                        new RechargeMobile().execute();
                    }
                    else Toast.makeText(MoneyTransfer.this, "Please enter all the fields", Toast.LENGTH_SHORT).show();

                }
                else Toast.makeText(MoneyTransfer.this, "Please Check internet Connection", Toast.LENGTH_SHORT).show();
            }
        });


    }
    public void addListenerOnButton() {

    }
    /**
     * After the default back handling, starts the dashboard chosen by userType with the same rule
     * as the toolbar tap; this method does not call finish itself.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (settings.getString("userType", "").equals("Agent"))
        {
            Intent intent = new Intent(MoneyTransfer.this, technology.icash.MainActivity.class);
            startActivity(intent);
        }
        else
        {
            Intent intent = new Intent(MoneyTransfer.this, technology.icash.DistributorDashbord.class);
            startActivity(intent);
        }
    }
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
     * Posts postDataParams to the transfer URL behind a non-cancelable progress dialog and reports
     * the result by toast.
     */
    private class RechargeMobile extends AsyncTask<Void, Void, Void> {
        private String response="";
        private String[] data;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(MoneyTransfer.this);
            pDialog.setMessage("Please wait...");
            pDialog.setCancelable(false);
            pDialog.show();

        }

        @Override
        protected Void doInBackground(Void... arg0) {
            response="";

            response = service.ServerData(rechargeUrl,postDataParams);

            Log.d("Response",rechargeUrl+"  "+response);
            data=response.split("#");
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (pDialog.isShowing())
                pDialog.dismiss();

            // Success requires the whole response to equal "1", so "1#ok" or " 1" count as
            // failures, and any server text is replaced by the generic message.
            if(response.equals("1"))
            {
                Toast.makeText(MoneyTransfer.this,"Payment successfully transfer",Toast.LENGTH_SHORT).show();
            }
            else
            {
                Toast.makeText(MoneyTransfer.this,"Something went wrong ",Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Dismisses a still-showing progress dialog if the activity is destroyed in the middle of a
     * request.
     */
    @Override
    protected void onDestroy() {
        if (pDialog != null && pDialog.isShowing())
            pDialog.dismiss();
        super.onDestroy();
    }
}
