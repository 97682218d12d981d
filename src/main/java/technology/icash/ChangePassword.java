/*
 * Lets a signed-in user change their password. onCreate builds a custom toolbar whose tap targets
 * open the dashboard, recent transactions or add-money screens, and routes the submit button to
 * onClick. onClick checks the three fields and connectivity, fills postDataParams from the stored
 * credentials plus the typed old and new passwords, and starts ChangeUserPassword, which posts
 * them to the change-password URL off the UI thread. A reply of exactly "success" saves the new
 * password in the shared preferences and opens the login screen. Any other reply shows a failure
 * toast.
 */
package technology.icash;

import ServiceHandler.ConnectionDetector;
import ServiceHandler.HTTPURLConnection;
import ServiceHandler.WebServiceURL;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;

public class ChangePassword extends AppCompatActivity implements View.OnClickListener {
    private WebServiceURL url = new WebServiceURL();
    /**
     * Field initializers run in declaration order, so url is already built when its changepassword
     * value is read here.
     */
    private String passUrl=url.changepassword;
    private HTTPURLConnection service;
    /**
     * Written by onClick just before the task starts and read by doInBackground on the worker
     * thread; rebuilt on every accepted submit.
     */
    private HashMap<String, String> postDataParams;
    private EditText etConfirmPassword, etNewPassword, etOldPassword;
    /**
     * Kept as fields so onPostExecute can store newpass after the request returns.
     */
    private String oldpass, newpass;
    private Button btnSubmit;
    /**
     * Created by the task before each request and dismissed either when the reply arrives or in
     * onDestroy.
     */
    private ProgressDialog pDialog;
    private ConnectionDetector cd;
    public  SharedPreferences settings;
    public static final String PREFS_NAME = "MyPrefs";
    public static final String walletBalance = "walletBalance";
    public static final String userID = "userID";
    public static final String userPassword = "userPassword";
    private RelativeLayout  relative_toolbar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);

        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        service=new HTTPURLConnection();
        // Loaded before any listener is attached, because the toolbar and back handlers read
        // userType from it.
        settings = getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        View logo=getLayoutInflater().inflate(R.layout.actionbar_view,null);
        getSupportActionBar().setCustomView(logo);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        // After setCustomView the inflated view sits inside the toolbar; zeroing the toolbar's
        // content insets and forcing MATCH_PARENT width makes the custom view span the full bar.
        Toolbar parent =(Toolbar)  logo.getParent();
        parent.setContentInsetsAbsolute(0,0);
        View v=getSupportActionBar().getCustomView();
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        lp.width = ActionBar.LayoutParams.MATCH_PARENT;
        v.setLayoutParams(lp);
        relative_toolbar=(RelativeLayout) findViewById(R.id.relative_toolbar);
        TextView tv_heading =(TextView) findViewById(R.id.tv_activity_name);
        tv_heading.setTextSize(18);
        tv_heading.setText("Change Pass");
        TextView lasttrans=(TextView) findViewById(R.id.tv_action_10trans);
        ImageView addbal=(ImageView) findViewById(R.id.iv_all_sub_overflow);
        relative_toolbar.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {

                // A userType of "Agent" leads to MainActivity; any other value, including the ""
                // default when the key is absent, leads to DistributorDashbord.
                if(settings.getString("userType", "").equals("Agent")) {
                    Intent intent1 = new Intent(ChangePassword.this, MainActivity.class);
                     startActivity(intent1);
                    finish();
                }
                else
                {
                    Intent intent1 = new Intent(ChangePassword.this, DistributorDashbord.class);
                    startActivity(intent1);
                }
                finish();
            }
        });
        lasttrans.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChangePassword.this, LastFiveTransaction.class);
                startActivity(intent);
                finish();
            }
        });

        addbal.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChangePassword.this, AddMoney.class);
                startActivity(intent);
                finish();
            }
        });

        cd = new ConnectionDetector(getApplicationContext());
        etOldPassword = (EditText) findViewById(R.id.etOldPassword);
        etNewPassword = (EditText) findViewById(R.id.etNewPassword);
        etConfirmPassword = (EditText) findViewById(R.id.etConfirmPassword);
        btnSubmit = (Button) findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(this);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed() finishes this screen; the dashboard matching the stored userType
        // is then opened in its place.
        if(settings.getString("userType", "").equals("Agent")) {
            Intent intent1 = new Intent(this, MainActivity.class);
            startActivity(intent1);
            finish();
        }
        else
        {
            Intent intent1 = new Intent(this, DistributorDashbord.class);
            startActivity(intent1);
            finish();
        }
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btnSubmit:
                // All three fields must be non-empty; text made only of spaces counts as filled.
                if (!etOldPassword.getText().toString().equals("") && !etNewPassword.getText().toString().equals("") && !etConfirmPassword.getText().toString().equals("")) {
                    if (cd.isConnectingToInternet()) {
                        // Mismatch is checked before sameness: old "abc", new "xyz", confirm "xyz"
                        // sends the request, while old "abc", new "abc", confirm "abc" gets the
                        // "should not same" toast.
                        if(!etNewPassword.getText().toString().equals(etConfirmPassword.getText().toString()))
                            Toast.makeText(ChangePassword.this, "New and confirm password should be same", Toast.LENGTH_LONG).show();
                        else if(!etOldPassword.getText().toString().equals(etNewPassword.getText().toString())) {

                            oldpass = etOldPassword.getText().toString();
                            newpass = etNewPassword.getText().toString();


                            postDataParams = new HashMap<>();
                            // username and pwd come from the preferences saved at login, while
                            // oldpwd is whatever the user typed; missing keys are sent as "".
                            postDataParams.put("username", settings.getString("userID", ""));
                            postDataParams.put("pwd", settings.getString("userPassword", ""));
                            postDataParams.put("newpwd", newpass);
                            postDataParams.put("oldpwd", oldpass);

                            // An AsyncTask instance can run only once, so each submit creates a
                            // new one.
                            new ChangeUserPassword().execute();
                        }
                        else
                        {
                            Toast.makeText(ChangePassword.this, "Old and new password should not same", Toast.LENGTH_LONG).show();

                        }
                        }
                     else
                    {
                        Toast.makeText(ChangePassword.this, "Check inetrnet Connection", Toast.LENGTH_LONG).show();

                    }

                } else {
                    Toast.makeText(ChangePassword.this, "Please fill all fields", Toast.LENGTH_LONG).show();
                }

                break;
        }

    }

    //This is asynctask class which  change the password.
    private class ChangeUserPassword extends AsyncTask<Void, Void, Void> {
        private String response = "";
        private String[] data;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(ChangePassword.this);
            pDialog.setMessage("Please wait...");
            // Not cancelable, so the user cannot dismiss it and submit again while the request is
            // in flight.
            pDialog.setCancelable(false);
            pDialog.show();

        }

        @Override
        protected Void doInBackground(Void... params) {
            response = "";

            // Runs on the worker thread; the reply is kept in the task's field so onPostExecute,
            // back on the UI thread, can read it.
            response = service.ServerData(passUrl, postDataParams);

            Log.d("Response", passUrl + "  " + response);

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }
            // Only an exact "success" counts; an empty or any other reply takes the failure
            // branch.
            if (response.equals("success")) {
                SharedPreferences.Editor editor = ChangePassword.this.settings.edit();
                // commit() writes synchronously, so later screens that read userPassword for their
                // requests send the new value.
                editor.putString(userPassword, newpass).commit();
                Toast.makeText(ChangePassword.this, "Password Changed successfully", Toast.LENGTH_LONG).show();
                Intent intent = new Intent(ChangePassword.this, Login.class);
                ChangePassword.this.startActivity(intent);
            } else {
                Toast.makeText(ChangePassword.this, "Sorry ,Password Changing failed !", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps a still-showing dialog from outliving the activity's window if the
        // task has not finished.
        if (pDialog != null && pDialog.isShowing())
            pDialog.dismiss();
        super.onDestroy();
    }
}
