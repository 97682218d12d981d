/*
 * Collects a dispute (mobile number, amount, date, message) and posts it to the dispute request
 * service. onCreate wires the custom toolbar, navigation links and form. Text watchers re-check
 * each required field as it changes, and the send button checks connectivity and then submitForm
 * before starting AddDisputeRequest. That task copies the stored credentials and the four field
 * values into postDataParams on the UI thread, posts them in the background, and shows a toast: a
 * fixed thank-you if the reply is exactly "success", otherwise the reply text itself.
 */
package technology.icash;

import ServiceHandler.ConnectionDetector;
import ServiceHandler.HTTPURLConnection;
import ServiceHandler.WebServiceURL;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Calendar;
import java.util.HashMap;

public class DisputeRequest extends AppCompatActivity implements View.OnClickListener {
    public static final String PREFS_NAME = "MyPrefs";
    public static final String walletBalance = "walletBalance";
    public static final String oldlogin = "oldlogin";
    public static final String userName = "userName";
    public static final String userID = "userID";
    public static final String userPassword = "userPassword";
    public SharedPreferences settings;
    private ConnectionDetector cd;
    private HTTPURLConnection service;
    private ProgressDialog pDialog;
    private TextView tvTransaction, tvBalance, btnAddMoney;
    private RelativeLayout relative_toolbar;
    private WebServiceURL url = new WebServiceURL();
    /**
     * Endpoint every AddDisputeRequest run posts to.
     */
    private String passUrl = url.disputeRequest;
    private EditText etPhoneNumber, etAmount, etDate, etMessage;
    private Button btnSend;
    private HashMap<String, String> postDataParams;
    /**
     * Error holders for the three validated fields; the date has no check, so it may be sent
     * empty.
     */
    private TextInputLayout input_layout_MobileNumber, input_layout_amount, input_layout_message;
    private int mYear;
    private int mMonth;
    private int mDay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dispute_request);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        service = new HTTPURLConnection();
        settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        LayoutInflater mInflater = LayoutInflater.from(this);
        View mCustomView = mInflater.inflate(R.layout.actionbar_view, null);
        getSupportActionBar().setCustomView(mCustomView);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        Toolbar parent = (Toolbar) mCustomView.getParent();
        parent.setContentInsetsAbsolute(0, 0);
        View v = getSupportActionBar().getCustomView();
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        v.setLayoutParams(lp);
        relative_toolbar = (RelativeLayout) findViewById(R.id.relative_toolbar);
        tvBalance = (TextView) findViewById(R.id.tv_action_balance);
        tvBalance.setText(settings.getString(walletBalance, ""));
        TextView tv_heading = (TextView) findViewById(R.id.tv_activity_name);
        tv_heading.setTextSize(18);
        tv_heading.setText("Dispute Request");
        TextView lasttrans = (TextView) findViewById(R.id.tv_action_10trans);
        ImageView addbal = (ImageView) findViewById(R.id.iv_all_sub_overflow);
        relative_toolbar.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    // A userType of exactly "Agent" returns to
                                                    // MainActivity, anything else to
                                                    // DistributorDashbord, and this screen is finished.
                                                    if (settings.getString("userType", "").equals("Agent")) {
                                                        Intent intent = new Intent(DisputeRequest.this, MainActivity.class);
                                                        startActivity(intent);
                                                        DisputeRequest.this.finish();
                                                    } else {
                                                        Intent intent = new Intent(DisputeRequest.this, DistributorDashbord.class);
                                                        startActivity(intent);
                                                        DisputeRequest.this.finish();
                                                    }
                                                }
                                            }
        );
        // Unlike the home link, these links leave this activity running, so Back returns to the
        // form.
        lasttrans.setOnClickListener(new View.OnClickListener() {
                                         @Override
                                         public void onClick(View v) {
                                             startActivity(new Intent(DisputeRequest.this, LastFiveTransaction.class));
                                         }
                                     }
        );
        addbal.setOnClickListener(new View.OnClickListener() {
                                      @Override
                                      public void onClick(View v) {
                                          Intent intent = new Intent(DisputeRequest.this, AddMoney.class);
                                          startActivity(intent);
                                     }
                                  }

        );
        // cd is created again below with the application context, and that later instance is the
        // one the send button uses.
        cd = new ConnectionDetector(this);
        service = new HTTPURLConnection();
        settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        tvBalance = (TextView) findViewById(R.id.tvBalance);
        tvBalance.setText(settings.getString(walletBalance, ""));
        tvTransaction = (TextView) findViewById(R.id.tvTransaction);
        tvTransaction.setOnClickListener(this);
        btnAddMoney = (TextView) findViewById(R.id.btnAddMoney);
        btnAddMoney.setOnClickListener(this);
        cd = new ConnectionDetector(getApplicationContext());
        postDataParams = new HashMap<String, String>();
        input_layout_MobileNumber = (TextInputLayout) findViewById(R.id.input_layout_MobileNumber);
        input_layout_amount = (TextInputLayout) findViewById(R.id.input_layout_amount);
        input_layout_message = (TextInputLayout) findViewById(R.id.input_layout_message);

        etPhoneNumber = (EditText) findViewById(R.id.etPhoneNumber);
        etAmount = (EditText) findViewById(R.id.etAmount);
        etDate = (EditText) findViewById(R.id.etDate);
        etMessage = (EditText) findViewById(R.id.etMessage);

        btnSend = (Button) findViewById(R.id.btnSend);
        btnSend.setOnClickListener(this);
        etDate.setOnClickListener(this);

        // Each watcher re-validates its own field on every edit, so an error clears as soon as the
        // field holds non-blank text.
        etPhoneNumber.addTextChangedListener(new DisputeRequest.MyTextWatcher(etPhoneNumber));
        etAmount.addTextChangedListener(new DisputeRequest.MyTextWatcher(etAmount));
        etMessage.addTextChangedListener(new DisputeRequest.MyTextWatcher(etMessage));
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.btnAddMoney:
                startActivity(new Intent(DisputeRequest.this, AddMoney.class));
                break;
            case R.id.tvTransaction:
                startActivity(new Intent(DisputeRequest.this, LastFiveTransaction.class));
                break;
            case R.id.etDate:
                // The picker always opens on today. The listener writes day-month-year without
                // padding, e.g. month index 2, day 5 becomes "5-3-Y" for year Y.
                final Calendar c = Calendar.getInstance();
                mYear = c.get(Calendar.YEAR);
                mMonth = c.get(Calendar.MONTH);
                mDay = c.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog dpd = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        etDate.setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);
                    }
                }, mYear, mMonth, mDay);
                dpd.show();

                break;
            case R.id.btnSend:
                // Connectivity is checked first; when offline only the toast is shown and no field
                // is validated.
                if (cd.isConnectingToInternet()) {
                    // validation errors are shown on the input fields themselves
                    if (submitForm()) {
                        new AddDisputeRequest().execute();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "No internet!", Toast.LENGTH_SHORT).show();
                }
                break;

        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The superclass finishes this activity; the dashboard for the user type is then started.
        if (settings.getString("userType", "").equals("Agent")) {
            startActivity(new Intent(DisputeRequest.this, MainActivity.class));
        } else {
            startActivity(new Intent(DisputeRequest.this, DistributorDashbord.class));
        }
    }

    /**
     * Checks run in the order mobile, amount, message and stop at the first failure, so only that
     * field shows an error and takes focus.
     */
    private Boolean submitForm() {
        if (!validateMobile()) {
            return false;
        }

        if (!validateAmount()) {
            return false;
        }
        if (!validateMessage()) {
            return false;
        }
        return true;
    }

    private boolean validateMobile() {
        // trim() makes whitespace-only input count as empty, but the untrimmed text is what gets
        // sent.
        if (etPhoneNumber.getText().toString().trim().isEmpty()) {
            input_layout_MobileNumber.setError(getString(R.string.err_msg_mobile));
            requestFocus(etPhoneNumber);
            return false;
        } else {
            // Disabling the error removes both the message and the space reserved for it under the
            // field.
            input_layout_MobileNumber.setErrorEnabled(false);
        }

        return true;
    }

    private boolean validateAmount() {
        if (etAmount.getText().toString().trim().isEmpty()) {
            input_layout_amount.setError(getString(R.string.err_msg_amount));
            requestFocus(etAmount);
            return false;
        } else {
            input_layout_amount.setErrorEnabled(false);
        }

        return true;
    }

    private boolean validateMessage() {
        if (etMessage.getText().toString().trim().isEmpty()) {
            input_layout_message.setError(getString(R.string.err_msg_message));
            requestFocus(etMessage);
            return false;
        } else {
            input_layout_message.setErrorEnabled(false);
        }

        return true;
    }

    private void requestFocus(View view) {
        // The soft keyboard is forced visible only if the field actually accepted focus.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    private class AddDisputeRequest extends AsyncTask<Void, Void, Void> {
        private String response = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(DisputeRequest.this);
            pDialog.setMessage("Please wait...");
            pDialog.setCancelable(false);
            pDialog.show();

            // Keys persist in the shared map, so each send overwrites all six values with the
            // current ones.
            postDataParams.put("username", settings.getString(userID, ""));
            postDataParams.put("pwd", settings.getString(userPassword, ""));
            postDataParams.put("mobile", etPhoneNumber.getText().toString());
            postDataParams.put("amount", etAmount.getText().toString());
            postDataParams.put("date", etDate.getText().toString());
            postDataParams.put("message", etMessage.getText().toString());
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            response = "";
            // ServerData posts the map off the UI thread; onPostExecute reads the reply from
            // response.
            response = service.ServerData(passUrl, postDataParams);
            Log.d("Response", passUrl + "  " + response);

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            if (pDialog.isShowing())
                pDialog.dismiss();
            // The match is exact and case-sensitive; any other reply, empty or not, is shown
            // unchanged as the toast text.
            if (response.equals("success")) {
                Toast.makeText(getApplicationContext(),
                        "Thank You , Your Complaint Raised Successfully !", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getApplicationContext(),
                        response, Toast.LENGTH_SHORT).show();

            }

        }

    }

    /**
     * Keeps the field it watches so afterTextChanged can pick that field's validator.
     */
    private class MyTextWatcher implements TextWatcher {

        private View view;

        private MyTextWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Ids not listed here are ignored; only the three validated fields get a watcher.
            switch (view.getId()) {
                case R.id.etPhoneNumber:
                    validateMobile();
                    break;
                case R.id.etAmount:
                    validateAmount();
                    break;
                case R.id.etMessage:
                    validateMessage();
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissing here stops the progress window from leaking if the activity dies mid-request.
        if (pDialog != null && pDialog.isShowing())
            pDialog.dismiss();
        super.onDestroy();
    }
}
