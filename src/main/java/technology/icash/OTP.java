/*
 * Fetches and checks a one-time code for the signed-in user. On each onCreate it posts the stored
 * user ID to the send endpoint. The user types the code, and it is posted with the same ID to the
 * check endpoint. A reply of exactly "true" opens ChangePassword and closes this screen; any other
 * reply shows a retry toast. Both requests run as AsyncTasks that share the activity's service and
 * pDialog, and each task's onPreExecute replaces pDialog with a new dialog that cannot be
 * cancelled.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;

public class OTP extends AppCompatActivity {
    public Button Submit;
    public SharedPreferences settings;
    public EditText etOtp;
    // SharedPreferences keys
    public static final String PREFS_NAME = "MyPrefs";
    /**
     * These key names and PREFS_NAME are the same as in PaymentReport, so both screens read the
     * same stored entries.
     */
    public static final String userID = "userID";
    public static final String walletBalance = "walletBalance";
    public static final String userPassword = "userPassword";
    private RelativeLayout relative_toolbar;
    /**
     * Holds the code from the last accepted Submit click; it is set just before postDataParams is
     * rebuilt.
     */
    private String OTPNumber;

    private String oldpass;
    private String newpass;

    private ProgressDialog pDialog;
    private HTTPURLConnection service;
    /**
     * postDataParams1 carries only username, for the send request. postDataParams is rebuilt on
     * every Submit with username and otp.
     */
    private HashMap<String, String> postDataParams, postDataParams1;
    private WebServiceURL url = new WebServiceURL();
    private ConnectionDetector cd;
    /**
     * Both endpoint strings are read from a WebServiceURL instance once, when the activity object
     * is constructed.
     */
    private String passUrl = url.sendOtpRequest;
    private String passUrlResponce = url.getOtpRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        service = new HTTPURLConnection();
        // Must be loaded before the listeners and the automatic request below, because they read
        // userID and userType from it.
        settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        LayoutInflater mInflater = getLayoutInflater();

        // Inflated with no parent; after setCustomView it has layout params, whose width is forced
        // to MATCH_PARENT below so the custom bar spans the toolbar.
        View mCustomView = mInflater.inflate(R.layout.actionbar_view, null);
        getSupportActionBar().setCustomView(mCustomView);
        getSupportActionBar().setDisplayShowCustomEnabled(true);

        Toolbar parent = (Toolbar) mCustomView.getParent();
        // Clears the toolbar's start and end insets so the custom view reaches both edges.
        parent.setContentInsetsAbsolute(0, 0);

        View v = getSupportActionBar().getCustomView();

        ViewGroup.LayoutParams lp = v.getLayoutParams();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        v.setLayoutParams(lp);

        relative_toolbar = (RelativeLayout) findViewById(R.id.relative_toolbar);

        final TextView tv_heading = (TextView) findViewById(R.id.tv_activity_name);
        tv_heading.setTextSize(18);
        // change text Title
        tv_heading.setText("Sending OTP");


        final TextView lasttrans = (TextView) findViewById(R.id.tv_action_10trans);
        final ImageView addbal = (ImageView) findViewById(R.id.iv_all_sub_overflow);
        relative_toolbar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A missing userType reads as "", which is not "Agent", so that case opens the
                // distributor dashboard.
                if (settings.getString("userType", "").equals("Agent")) {
                    Intent intent = new Intent(OTP.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    Intent intent = new Intent(OTP.this, DistributorDashbord.class);
                    startActivity(intent);
                    finish();
                }
            }
        });

        lasttrans.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(OTP.this, LastFiveTransaction.class);
                startActivity(intent);
            }
        });

        addbal.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(OTP.this, AddMoney.class);
                startActivity(intent);
            }
        });

        postDataParams1 = new HashMap<String, String>();
        postDataParams1.put("username", settings.getString(userID, ""));
        // Runs on every onCreate, so a recreated activity sends the code request again.
        new  OTPRequest().execute();

        Submit = (Button) findViewById(R.id.btnSubmit);
        etOtp = (EditText) findViewById(R.id.etOtp);
        Submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an empty field is rejected; spaces or letters pass and go to the server as
                // typed.
                if (!etOtp.getText().toString().equals("")) {
                    OTPNumber = etOtp.getText().toString();
                    postDataParams = new HashMap<String, String>();
                    postDataParams.put("username", settings.getString(userID, ""));
                    postDataParams.put("otp", OTPNumber);
                    // A new task is created per click because an AsyncTask instance can be
                    // executed only once.
                    new sendEnterdOtp().execute();
                } else {
                    Toast.makeText(OTP.this, "Please Enter OTP", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private class OTPRequest extends AsyncTask<Void, Void, Void> {
        private String[] data;
        private String response = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog
            pDialog = new ProgressDialog(OTP.this);
            pDialog.setMessage("Please wait...");
            pDialog.setCancelable(false);
            pDialog.show();

        }

        @Override
        protected Void doInBackground(Void... params) {
            response = "";
            // Blocking network call on the worker thread; the reply text is used below only to
            // decide whether to show a toast.
            response = service.ServerData(passUrl, postDataParams1);
            Log.d("Response", passUrl + "  " + response);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Dismiss the progress dialog
            if (pDialog.isShowing())
                pDialog.dismiss();
            // Any non-empty reply counts as sent, whatever its content; an empty reply gives no
            // message at all.
            if (!response.equals(""))
                Toast.makeText(OTP.this, "OTP send your registered mobile number", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    private class sendEnterdOtp extends AsyncTask<Void, Void, Void> {
        private String response = "";
        private String[] data;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog
            pDialog = new ProgressDialog(OTP.this);
            pDialog.setMessage("Please wait...");
            pDialog.setCancelable(false);
            pDialog.show();

        }

        @Override
        protected Void doInBackground(Void... params) {
            response = "";
            // Posts username and otp to the check endpoint; the reply decides the outcome in
            // onPostExecute.
            response = service.ServerData(passUrlResponce, postDataParams);
            Log.d("ResponseDispute", passUrl + "  " + response);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Dismiss the progress dialog
            if (pDialog.isShowing())
                pDialog.dismiss();
            // Exact, case-sensitive match, so replies such as "True" or "true " take the
            // invalid-code branch.
            if (response.equals("true")) {
                Intent i=new Intent(OTP.this,ChangePassword.class);
                startActivity(i);
                // Closing this screen means going back from ChangePassword does not return to the
                // code entry.
                finish();
            } else {
                Toast.makeText(OTP.this, "Sorry ,Invalid OTP  try again!", Toast.LENGTH_LONG).show();
            }

        }
    }

    @Override
    protected void onDestroy() {
        // Dismisses a dialog left showing by an unfinished task, so its window is not left
        // attached to a destroyed activity.
        if (pDialog != null && pDialog.isShowing())
            pDialog.dismiss();
        super.onDestroy();
    }
}
