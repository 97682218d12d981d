/*
 * Registers a new retailer. The form takes business name, email, phone and address, and a
 * background task posts them, with the saved credentials, to the add-retailer endpoint. The screen
 * closes once the reply is shown. onCreate builds a full-width custom action bar and wires
 * shortcuts to the history screen, the add-money screen and the dashboard for the stored userType,
 * and onClick validates the form and starts AddRetailerData.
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;

public class AddRetailer extends AppCompatActivity implements View.OnClickListener {
    private EditText etBusinessName,etEmail,etPhoneNo,etAddress,etPinCode;
    private TextView tvTransaction,tvBalance;
    private RelativeLayout relative_toolbar;
    private Button btnSumbit;
    public static final String PREFS_NAME = "MyPrefs";
    public static final String walletBalance = "walletBalance";
    public static final String userName = "userName";
    public static final String userPassword = "userPassword";
    public static final String oldlogin = "oldlogin";
    public static final String userID = "userID";

    public SharedPreferences settings;
    private HTTPURLConnection service;
    private ConnectionDetector cd;
    private ProgressDialog pDialog;
    private HashMap<String, String> postDataParams;
    private WebServiceURL url=new WebServiceURL();
    /**
     * url is declared just above, so it is already initialized when this field reads
     * addRetailerData from it.
     */
    private String rechargeUrl =url.addRetailerData;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Same routing as the toolbar tap: "Agent" goes to MainActivity, and any other value,
        // including a missing userType, goes to DistributorDashbord.
        if (settings.getString("userType", "").equals("Agent")) {

            Intent intent = new Intent(AddRetailer.this, MainActivity.class);
            startActivity(intent);
            finish();
        }
        else
        {
            Intent intent = new Intent(AddRetailer.this, DistributorDashbord.class);
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_retailer);
        postDataParams = new HashMap<>();
        cd = new ConnectionDetector(getApplicationContext());
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        service = new HTTPURLConnection();
        settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        View mCustomView = getLayoutInflater().inflate(R.layout.actionbar_view, null);
        getSupportActionBar().setCustomView(mCustomView);
        getSupportActionBar().setDisplayShowCustomEnabled(true);

        // The inflated view's parent is the action-bar Toolbar only after setCustomView; clearing
        // its insets and forcing MATCH_PARENT width lets the bar fill the screen width.
        Toolbar parent =(Toolbar)mCustomView.getParent();
        parent.setContentInsetsAbsolute(0, 0);

        View v = getSupportActionBar().getCustomView();
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        v.setLayoutParams(lp);

        relative_toolbar = (RelativeLayout) findViewById(R.id.relative_toolbar);
        tvBalance=(TextView)findViewById(R.id.tv_action_balance);
        tvBalance.setText(settings.getString(walletBalance, ""));

        TextView tv_heading = (TextView) findViewById(R.id.tv_activity_name);
        tv_heading.setTextSize(18);
        tv_heading.setText("Add Retailer");
        TextView lasttrans = (TextView)findViewById(R.id.tv_action_10trans);
         ImageView addbal = (ImageView)findViewById(R.id.iv_all_sub_overflow);

        relative_toolbar.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {


                if (settings.getString("userType", "").equals("Agent")) {
                    Intent intent=new Intent(AddRetailer.this,MainActivity.class);
                    startActivity(intent);
                    finish();
                }
               else
                {
                    Intent intent=new Intent(AddRetailer.this,DistributorDashbord.class);
                    startActivity(intent);
                    finish();
                }


            }
        });
        lasttrans.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                // Unlike the toolbar tap, this shortcut and the add-money one below start the new
                // screen without calling finish.
                Intent intent = new Intent(AddRetailer.this, LastFiveTransaction.class);
                startActivity(intent);
            }
        });
        addbal.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddRetailer.this, AddMoney.class);
                startActivity(intent);
            }
        });

        etBusinessName=(EditText)findViewById(R.id.etBusinessName);
        etEmail=(EditText)findViewById(R.id.etEmail);
        etPhoneNo=(EditText)findViewById(R.id.etPhoneNo);
        etAddress=(EditText)findViewById(R.id.etAddress);
        tvTransaction=(TextView)findViewById(R.id.tvTransaction);
        tvTransaction.setOnClickListener(this);
        btnSumbit=(Button)findViewById(R.id.btnSumbit);
        // tvBalance is rebound to the body's balance view; both balance views show the stored
        // walletBalance, or an empty string if none is stored.
        tvBalance=(TextView)findViewById(R.id.tvBalance);
        tvBalance.setText(settings.getString(walletBalance, ""));

        btnSumbit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.tvTransaction:
                startActivity(new Intent(AddRetailer.this,LastFiveTransaction.class));
                break;
            case R.id.btnSumbit:
                // All four fields must be non-empty; their contents are not checked for email or
                // phone format.
                if(etBusinessName.getText().toString().equals("") || etEmail.getText().toString().equals("") ||
                        etPhoneNo.getText().toString().equals("") || etAddress.getText().toString().equals(""))
                    Toast.makeText(AddRetailer.this, "Please enter all field", Toast.LENGTH_LONG).show();
                else
                new AddRetailerData().execute();
                break;

        }
    }

    /**
     * One submission: onPreExecute shows a non-cancelable dialog and copies the form into the
     * shared map on the UI thread, doInBackground posts it on a worker thread, and onPostExecute
     * shows the reply and finishes the activity.
     */
    private class AddRetailerData extends AsyncTask<Void,Void,Void>
    {
        private String response="";
        private String[] data;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(AddRetailer.this);
            pDialog.setMessage("Please wait...");
            pDialog.setCancelable(false);
            pDialog.show();
            // The username key carries the stored userID value, while AddMoney sends the stored
            // userName under the same key.
            postDataParams.put("username", settings.getString(userID, ""));
            postDataParams.put("pwd", settings.getString(userPassword, ""));
            postDataParams.put("name", etBusinessName.getText().toString());
            postDataParams.put("email", etEmail.getText().toString());
            postDataParams.put("mobile", etPhoneNo.getText().toString());
            postDataParams.put("address", etAddress.getText().toString());
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The blocking network call runs on the worker thread, and its returned string is held
            // for onPostExecute.
            response = service.ServerData(rechargeUrl, postDataParams);

            return null;
        }
        @Override
        protected void onPostExecute(Void aVoid) {

            super.onPostExecute(aVoid);
            if (pDialog.isShowing())
                pDialog.dismiss();
            Toast.makeText(getApplicationContext(), response, Toast.LENGTH_LONG).show();
            // The screen closes after every reply, whatever it says, so a second retailer needs a
            // new visit to this screen.
            finish();
        }

    }

    @Override
    protected void onDestroy() {
        // A dialog still showing is dismissed before the activity is destroyed so its window is
        // not left behind; pDialog stays null until the first submission.
        if (pDialog != null && pDialog.isShowing())
            pDialog.dismiss();
        super.onDestroy();
    }
}
