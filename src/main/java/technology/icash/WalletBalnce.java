/*
 * Fetches and shows the user's wallet balance as soon as the screen opens. onCreate sets up the
 * custom toolbar, fills postDataParams1 with the stored user ID and password, and starts Refresh.
 * Refresh posts these to RefreshUrl on a worker thread and splits the reply on "&". Back on the UI
 * thread, it either saves and shows the first piece as the new balance or toasts the raw reply.
 * The saved walletBalance preference is what this screen and TopupReport show in their toolbars at
 * startup.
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
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;

public class WalletBalnce extends AppCompatActivity {
    public static final String oldlogin = "oldlogin";
    public static final String PREFS_NAME = "MyPrefs";
    public static final String walletBalance = "walletBalance";
    public static final String userID = "userID";
    public static final String userPassword = "userPassword";
    public static final String userType = "userType";
    public SharedPreferences settings;
    ConnectionDetector cd;
    private RelativeLayout relative_toolbar;
    private TextView tvTransaction;
    private TextView tvBalance;
    private String[] rechargeType = {"Topup", "Special"};
    private String[] operator;
    private String[] operatorCodec;
    private Spinner spSelectState, spSelectOperator, spRechageType;
    private ProgressDialog pDialog;
    private HashMap<String, String> postDataParams, postDataParams1;

    private HTTPURLConnection service;
    private String order_id, mobile_no, amount, recharge_id;
    private EditText etMobileNumber, etEnterAmont;
    private TextView btnAddMoney;
    private Button btnPostMobile;
    private TextView tvWalletBalance;
    private String[] state;
    private String[] stateCode;
    private WebServiceURL url = new WebServiceURL();
    private String rechargeUrl = url.rechargeurl;
    private String selectedstate, selected_operator, selected_orerator_code;
    private String selected_state_code = "4";
    private String refreshbalance;
    private String RefreshUrl = url.RefreshUrl;
    private String status;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_balnce);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // This title isn't displayed, because the title display is switched off below and the
        // custom view takes its place.
        toolbar.setTitle("Wallet Balance");

        settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        View logo = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        getSupportActionBar().setCustomView(logo);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        // The inflated view's parent is the toolbar that hosts it; zeroing its insets and widening
        // the view to MATCH_PARENT makes the custom bar span the full width.
        Toolbar toolbar1 = (Toolbar) logo.getParent();
        toolbar1.setContentInsetsAbsolute(0, 0);
        View v = getSupportActionBar().getCustomView();
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        v.setLayoutParams(lp);

        relative_toolbar = (RelativeLayout) findViewById(R.id.relative_toolbar);
        tvBalance = (TextView) findViewById(R.id.tv_action_balance);
        // Only the saved value appears here; Refresh updates tvWalletBalance and the preference,
        // not this toolbar text.
        tvBalance.setText(settings.getString(walletBalance,""));

        TextView tv_heading = (TextView) findViewById(R.id.tv_activity_name);
        tv_heading.setTextSize(18);
        tv_heading.setText("Wallet Bal");

        TextView lasttrans = (TextView) findViewById(R.id.tv_action_10trans);
        ImageView addbal = (ImageView) findViewById(R.id.iv_all_sub_overflow);

        relative_toolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a userType of exactly "Agent" goes to MainActivity; every other value,
                // including an empty one, goes to DistributorDashbord.
                if (settings.getString(userType, "").equals("Agent")) {
                    Intent intent = new Intent(WalletBalnce.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    Intent intent = new Intent(WalletBalnce.this, DistributorDashbord.class);
                    startActivity(intent);
                    finish();
                }
            }
        });

        lasttrans.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WalletBalnce.this, LastFiveTransaction.class);
                startActivity(intent);
                finish();
            }
        });

        addbal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WalletBalnce.this, AddMoney.class);
                startActivity(intent);
                finish();
            }
        });

        service = new HTTPURLConnection();
        settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);

        tvWalletBalance = (TextView) findViewById(R.id.tvWalletBalance);

        // Credentials come from preferences, and missing ones are sent as empty strings.
        postDataParams1 = new HashMap<String, String>();
        postDataParams1.put("username", settings.getString(userID, ""));
        postDataParams1.put("pwd", settings.getString(userPassword, ""));
        // Runs on every creation, so a rotation or reopening of the screen fetches the balance
        // again.
        new Refresh().execute();

    }

    /**
     * Fetch task that shows a blocking progress dialog, posts the credentials off the UI thread
     * and then updates the balance on the UI thread.
     */
    private class Refresh extends AsyncTask<Void, Void, Void> {
        private String response = "";
        private String[] data;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(WalletBalnce.this);
            pDialog.setMessage("Please wait...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            response = "";
            response = service.ServerData(RefreshUrl, postDataParams1);
            // Splitting on the worker thread leaves onPostExecute only the piece count to check.
            data= response.split("&");
            Log.d("Response", rechargeUrl + "  " + response);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (pDialog.isShowing())
                pDialog.dismiss();
            // More than two pieces counts as success, as "500&x&y" gives three pieces and balance
            // "500". split drops trailing empty pieces, so "500&&" gives one piece and takes the
            // toast branch.
            if(data.length >2){

                refreshbalance=data[0];
                // commit writes synchronously, so the new balance is stored before another screen
                // reads it.
                settings.edit().putString(walletBalance, data[0]).commit();
                tvWalletBalance.setText(data[0]);

            }else{
                // The server's full reply text is shown as the message.
                Toast.makeText(WalletBalnce.this,response,Toast.LENGTH_LONG).show();
            }

        }
    }
    @Override
    public void onBackPressed() {
        // The base call finishes this activity, then a dashboard chosen by userType is started in
        // its place.
        super.onBackPressed();

        if (settings.getString(userType, "").equals("Agent")) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();

        } else {
            Intent intent = new Intent(this, DistributorDashbord.class);
            startActivity(intent);
            finish();

        }
    }

    @Override
    protected void onDestroy() {
        // Keeps a progress dialog from outliving its window when the activity is destroyed
        // mid-request.
        if (pDialog != null && pDialog.isShowing())
            pDialog.dismiss();
        super.onDestroy();
    }
}
