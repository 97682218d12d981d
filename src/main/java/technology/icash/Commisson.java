/*
 * Shows commission rates per operator. As soon as the screen opens, onCreate posts the saved
 * username and password to the getCommission endpoint on a background task and lists each operator
 * with its commission from the reply. The fetch runs once per activity instance, with no
 * user-entered filter. The toolbar opens a dashboard chosen by userType, LastFiveTransaction or
 * AddMoney, and the in-layout btnAddMoney also opens AddMoney through the activity's own onClick.
 * The progress dialog is kept in a field so that onDestroy can dismiss it if it is still showing.
 */
package technology.icash;

import Adapter.CommtionNewAdapter;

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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class Commisson extends AppCompatActivity implements View.OnClickListener {

    private Calendar c;
    private int mYear, mMonth, mDay;

    private TextView tvTransaction, btnAddMoney,tvBalance;
    private EditText etSearch;
    private Button btnSearch;
    private SimpleDateFormat sdf;
    public SharedPreferences settings;
    private ProgressDialog pDialog;
    /**
     * Created in onCreate before the fetch starts and used on the background thread.
     */
    private HTTPURLConnection service;
    private ListView lvTransaction;
    private RelativeLayout relative_toolbar;

    public static final String PREFS_NAME = "MyPrefs";
    public static final String walletBalance = "walletBalance";
    public static final String userID = "userID";
    public static final String userPassword = "userPassword";

    private WebServiceURL url = new WebServiceURL();
    private String passUrl = url.getCommission;
    /**
     * Built once in onCreate and read by doInBackground.
     */
    private HashMap<String, String> postDataParams;

    /**
     * arrOprator and arrCommition receive one entry per parsed record at the same index; they are
     * never cleared, which holds because only onCreate starts a fetch.
     */
    ArrayList<String> arrOprator = new ArrayList<>();
    ArrayList<String> arrCommition = new ArrayList<>();

    ArrayList<String> arrBeforeAmount = new ArrayList<>();
    ArrayList<String> arrTopupAmount = new ArrayList<>();
    ArrayList<String> arrBalance = new ArrayList<>();

    String[] bankId, bankNamem;
    static final int DATE_DIALOG_ID = 0 ;

    private int flagStartorEndDate = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commisson);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        service = new HTTPURLConnection();

        settings = getSharedPreferences(PREFS_NAME,MODE_PRIVATE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        View logo = getLayoutInflater().inflate(R.layout.actionbar_view, null);

        getSupportActionBar().setCustomView(logo);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        //now Get the parent of logo and remove its content insets
        Toolbar parent = (Toolbar) logo.getParent();
        parent.setContentInsetsAbsolute(0, 0);//for content... remove padding
        //let the custom view fill the whole width
        View v = (View) getSupportActionBar().getCustomView();
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        v.setLayoutParams(lp);

        relative_toolbar = (RelativeLayout)findViewById(R.id.relative_toolbar) ;
        tvBalance = (TextView) findViewById(R.id.tv_action_balance);
        tvBalance.setText(settings.getString("walletBalance", ""));

        TextView tv_heading = (TextView)findViewById(R.id.tv_activity_name) ;
        tv_heading.setTextSize(18);
        tv_heading.setText("Commission Rate");

        TextView lasttrans = (TextView) findViewById(R.id.tv_action_10trans) ;
        ImageView addbal = (ImageView) findViewById(R.id.iv_all_sub_overflow);

        relative_toolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Any userType other than "Agent", including a missing one, opens
                // DistributorDashbord, and this screen is finished.
                if (settings.getString("userType","").equals("Agent"))
                {
                    Intent intent = new Intent(Commisson.this, MainActivity.class);

                    startActivity(intent);
                    finish();

                }
                else
                {
                    Intent intent = new Intent(Commisson.this, DistributorDashbord.class);

                    startActivity(intent);
                    finish();

                }

            }
        });

        lasttrans.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Commisson.this,LastFiveTransaction.class) ;
                startActivity(intent);
                // Finishing means Back from LastFiveTransaction does not return to this screen.
                finish();
            }
        });

        addbal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Commisson.this,AddMoney.class) ;
                startActivity(intent);
                finish();
            }
        });

        lvTransaction = (ListView) findViewById(R.id.lvTransaction);
        btnSearch = (Button) findViewById(R.id.btnSearch);
        etSearch = (EditText) findViewById(R.id.etSearch);
        // tvBalance is rebound from the toolbar balance view to the in-layout view; both get the
        // cached walletBalance text.
        tvBalance = (TextView) findViewById(R.id.tvBalance);
        tvBalance = (TextView) findViewById(R.id.tvBalance);
        tvBalance.setText(settings.getString("walletBalance", ""));
        btnAddMoney = (TextView) findViewById(R.id.btnAddMoney);

        // The activity itself is the listener, and onClick dispatches on the view id.
        btnAddMoney.setOnClickListener(this);

        postDataParams = new HashMap<String, String>();
        postDataParams.put("username", settings.getString("userID", ""));
        postDataParams.put("pwd", settings.getString("userPassword", ""));

        // Credentials are read once here, so a change made while this screen is open is not picked
        // up.
        new GetTransactionDetail().execute();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.btnAddMoney:
                // Unlike the toolbar icon, this does not finish the screen, so Back returns here.
                startActivity(new Intent(this, AddMoney.class));
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Default handling finishes this activity first; the dashboard matching userType is then
        // started.
        super.onBackPressed();

        if (settings.getString("userType","").equals("Agent"))
        {
            Intent intent = new Intent(Commisson.this, MainActivity.class);

            startActivity(intent);
            finish();
        }
        else
        {
            Intent intent = new Intent(Commisson.this, DistributorDashbord.class);

            startActivity(intent);
            finish();
        }

    }

    private class GetTransactionDetail extends AsyncTask<Void, Void, Void> {

        private String[] data,data1;
        private String response = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog


            pDialog = new ProgressDialog(Commisson.this);
            pDialog.setMessage("Please wait...");
            // Non-cancelable, so the screen is blocked until onPostExecute dismisses it.
            pDialog.setCancelable(false);
            pDialog.show();



        }

        @Override
        protected Void doInBackground(Void... arg0) {

            response = "";
            // Only the parameter names are logged, not the password value.
            Log.d("Commissionnnnnnnnnnnnnn", postDataParams.keySet().toString());
            // Blocking network call off the UI thread; response is read later in onPostExecute on
            // the UI thread.
            response = service.ServerData(passUrl, postDataParams);


            Log.d("Commission Response", passUrl+"  "+response);


            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Dismiss the progress dialog
            if (pDialog.isShowing())
                pDialog.dismiss();



            if (!"".equals(response)) {

                // records are separated by '@', fields within a record by '#'
                data = response.split("@");
                Log.d("array element", " Size " + data.length);

                for (int i = 0; i < data.length; i++) {

                    Log.d("array element", " Size " + data[i]);

                    // "OpA#2" yields OpA and 2; a lone "OpA" is skipped; fields after the second
                    // are ignored.
                    data1 = data[i].split("#");
                    // skip empty or incomplete records
                    if (data1.length < 2) {
                        continue;
                    }

                    Log.d("arr parametrs", data1[0]+" "+data1[1]);
                    arrOprator.add(data1[0]);
                    arrCommition.add(data1[1]);

                }

                if (arrOprator.size() > 0) {
                    CommtionNewAdapter adapter = new CommtionNewAdapter(Commisson.this, arrOprator, arrCommition);
                    lvTransaction.setAdapter(adapter);
                } else {
                    // With no valid records, the list is emptied and a toast is shown instead.
                    lvTransaction.setAdapter(null);
                    Toast.makeText(getApplicationContext(), "Data not available", Toast.LENGTH_SHORT).show();
                }


            }
            else
            {
                lvTransaction.setAdapter(null);
                Toast.makeText(getApplicationContext(),"Data not available",Toast.LENGTH_SHORT).show();
            }

        }
    }

    @Override
    protected void onDestroy() {
        // A dialog still showing when the activity is destroyed would leak its window, so it is
        // dismissed first.
        if (pDialog != null && pDialog.isShowing())
            pDialog.dismiss();
        super.onDestroy();
    }
}
