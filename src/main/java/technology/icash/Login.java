/*
 * Logs a user in. It first checks that both fields are filled and that a network is up, then posts
 * username and pwd on a background task and splits the reply on '&'. A reply with at least three
 * parts counts as success: those parts and the typed credentials are saved in the MyPrefs store,
 * which MainActivity reads back, and the user goes to the agent or distributor dashboard. Any
 * other reply is shown to the user as it came.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;

public class Login extends AppCompatActivity {
    /**
     * Key names for the MyPrefs store. MainActivity reads the same names, so changing a value here
     * loses what earlier logins stored.
     */
    public static final String PREFS_NAME = "MyPrefs";
    public static final String userName = "userName";
    public static final String userID = "userID";
    public static final String walletBalance = "walletBalance";
    public static final String userPassword = "userPassword";
    public static final String oldlogin = "oldlogin";
    public static final String userType = "userType";
   public SharedPreferences settings;
    private LinearLayout llPrepaid;
    private LinearLayout llPostPaid;
    private LinearLayout llDth;
    private LinearLayout llDataCard;
    private LinearLayout llElectricity;
    private LinearLayout llRechargeReport;
    private LinearLayout llTopUpReport;
    private LinearLayout llACReport;
    boolean doubleBackToExitPressedOnce = false;
    private TextView tvBalance, tvLastVisit,tvloginname,imagebytton;
    private GridView gvDashBoard;
    private Toolbar mToolbar;
    private EditText etUserId, etPassword;
    private ConnectionDetector cd;
    private HTTPURLConnection service;
    private ProgressDialog pDialog;
    private HashMap<String, String> postDataParams;
    private WebServiceURL url = new WebServiceURL();
    /**
     * Read once, when the activity is constructed, from the WebServiceURL created just above.
     */
    private String loginUrl = url.loginurl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_login);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitle("Login");
        settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        service = new HTTPURLConnection();
        cd = new ConnectionDetector(getApplicationContext());
        etUserId = (EditText) findViewById(R.id.etUserId);
        etPassword = (EditText) findViewById(R.id.etPassword);
        Button btnLogin = (Button) findViewById(R.id.btnLogin);
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (etUserId.getText().toString().equals("") || etPassword.getText().toString().equals("")) {
                    Toast.makeText(Login.this, "Please enter all the fields", Toast.LENGTH_SHORT).show();
                } else if (!cd.isConnectingToInternet()) {
                    Toast.makeText(Login.this, "Please Check internet Connection", Toast.LENGTH_SHORT).show();
                } else {
                    // A fresh map for each attempt. The task reads it again after the reply to
                    // store the username and password that were sent.
                    postDataParams = new HashMap<String, String>();
                    postDataParams.put("username", etUserId.getText().toString());
                    postDataParams.put("pwd", etPassword.getText().toString());
                    new UserLogin().execute();
                }
            }
        });
    }

    /**
     * Runs the request off the main thread. doInBackground fills response and data, and the task
     * framework runs onPostExecute on the main thread only after it.
     */
    private class UserLogin extends AsyncTask<Void, Void, Void> {
        private String response = "";
        private String[] data;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(Login.this);
            pDialog.setMessage("Please wait...");
            // Not cancelable, so it covers the screen until the reply arrives and the user can't
            // start a second login meanwhile.
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            response = service.ServerData(loginUrl, postDataParams);
            Log.d("Response", loginUrl + "  " + response);
            // A failed call returns "", which splits into one empty part and so falls to the error
            // branch below.
            data = response.split("&");
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (pDialog.isShowing())
                pDialog.dismiss();
            // For example, "6100.00&Agent&X" gives three parts: balance 6100.00, type Agent and
            // last visit X. A message with no '&' gives one part.
            if (data.length > 2) {
                settings.edit().putString(walletBalance, data[0]).putString(userType, data[1]).putString(oldlogin, data[2])
                        .putString(userID, postDataParams.get("username")).putString(userName, postDataParams.get("username"))
                        .putString(userPassword, postDataParams.get("pwd")).commit();
                // Only the exact type Agent opens MainActivity; every other type opens
                // DistributorDashbord. finish() takes the login screen off the back stack.
                startActivity(new Intent(Login.this, data[1].equals("Agent") ? MainActivity.class : DistributorDashbord.class));
                finish();
            } else {
                // Shows the server's reply itself, such as its wrong-password message; after a
                // failed call the toast is empty.
                Toast.makeText(Login.this, response, Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Closes a progress dialog that is still showing, so it is not left on the window of the
        // destroyed activity.
        if (pDialog != null && pDialog.isShowing())
            pDialog.dismiss();
        super.onDestroy();
    }
}
