/*
 * Lists the retailers under the signed-in account. onCreate builds the same custom toolbar as the
 * other screens and starts GetListRetialer, whose onPreExecute puts the saved user id and password
 * into postDataParams before the background post to the list_retailar URL. onPostExecute splits
 * the reply into records, fills four parallel lists and hands them to ListRetailerAdapter, or
 * shows a toast when nothing was parsed. Toolbar and on-page links open the transaction and
 * add-money screens without closing this one, while the toolbar body and Back return to the
 * dashboard for the user's type.
 */
package technology.icash;

import Adapter.ListRetailerAdapter;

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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

public class ListRetailer extends AppCompatActivity implements View.OnClickListener {
    private ConnectionDetector cd;
    private ProgressDialog pDialog;
    private HTTPURLConnection service;
    private RelativeLayout relative_toolbar;
    private WebServiceURL url = new WebServiceURL();
    private String list_retailar = url.list_retailar;
    private HashMap<String, String> postDataParams;
    public static final String PREFS_NAME = "MyPrefs";
    /**
     * Parallel lists: index i in each list holds one field of the same retailer record.
     */
    ArrayList<String> arrUserId = new ArrayList<>();
    ArrayList<String> arrBusinessName = new ArrayList<>();
    ArrayList<String> arrMobileNumber = new ArrayList<>();
    ArrayList<String> arrEmailId = new ArrayList<>();

    public static final String userName = "userName";
    public static final String userPassword = "userPassword";
    public static final String userID = "userID";
    public static final String walletBalance = "walletBalance";
    public static final String oldlogin = "oldlogin";
    public SharedPreferences settings;
    private TextView tvTransaction;
    private TextView tvBalance;
    private TextView btnAddMoney;
    private ListView lvListRetailer;
    private ListRetailerAdapter listRetailerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_retailer);
        postDataParams = new HashMap<>();
        cd = new ConnectionDetector(getApplicationContext());
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        service = new HTTPURLConnection();
        settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        //Inflate your custom view and add new configuration
        LayoutInflater inflator = getLayoutInflater();
        View logo = inflator.inflate(R.layout.actionbar_view, null);
        getSupportActionBar().setCustomView(logo);  //add your custom view in the action bar
        getSupportActionBar().setDisplayShowCustomEnabled(true); //enable it to display a custom view in the action bar.
        // Zeroing the Toolbar's content insets and stretching the custom view lets the bar span
        // the full width.
        Toolbar parent = (Toolbar) logo.getParent();
        parent.setContentInsetsAbsolute(0, 0);
        View view = getSupportActionBar().getCustomView();
        ViewGroup.LayoutParams layout = view.getLayoutParams();
        layout.width = ViewGroup.LayoutParams.MATCH_PARENT;
        view.setLayoutParams(layout);
        relative_toolbar = (RelativeLayout) findViewById(R.id.relative_toolbar);
        tvBalance = (TextView) findViewById(R.id.tv_action_balance);
        tvBalance.setText(settings.getString(walletBalance, ""));
        TextView tv_heading = (TextView) findViewById(R.id.tv_activity_name);
        tv_heading.setTextSize(18);
        tv_heading.setText("Retailer List");
        TextView lasttrans = (TextView) findViewById(R.id.tv_action_10trans);
        ImageView addbal = (ImageView) findViewById(R.id.iv_all_sub_overflow);
        // Home navigation: exactly "Agent" goes to MainActivity, and any other or missing userType
        // goes to DistributorDashbord.
        relative_toolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (settings.getString("userType", "").equals("Agent")) {
                    Intent intent = new Intent(ListRetailer.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    Intent intent = new Intent(ListRetailer.this, DistributorDashbord.class);
                    startActivity(intent);
                    finish();
                }
            }
        });
        // Unlike the home link, these open the next screen without finish(), so this activity
        // stays on the stack.
        lasttrans.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ListRetailer.this, LastFiveTransaction.class);
                startActivity(intent);
            }
        });
        addbal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ListRetailer.this, AddMoney.class);
                startActivity(intent);
            }
        });
        lvListRetailer = (ListView) findViewById(R.id.lvListRetailer);
        tvTransaction = (TextView) findViewById(R.id.tvTransaction);
        btnAddMoney = (TextView) findViewById(R.id.btnAddMoney);
        // tvBalance now refers to the on-page balance; the toolbar balance was set above and keeps
        // its text.
        tvBalance = (TextView) findViewById(R.id.tvBalance);
        tvBalance.setText(settings.getString(walletBalance, ""));
        tvTransaction.setOnClickListener(this);
        btnAddMoney.setOnClickListener(this);
        tvTransaction.setOnClickListener(this);
        new GetListRetialer().execute();


    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (settings.getString("userType", "").equals("Agent")) {
            Intent intent = new Intent(ListRetailer.this, MainActivity.class);
            startActivity(intent);
            finish();
        } else {
            Intent intent = new Intent(ListRetailer.this, DistributorDashbord.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Handles both on-page links registered in onCreate; other views are ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvTransaction:
                startActivity(new Intent(ListRetailer.this, LastFiveTransaction.class));
                break;
            case R.id.btnAddMoney:
                startActivity(new Intent(ListRetailer.this, AddMoney.class));
                break;
        }
    }

    /**
     * Fetches and parses the retailer list; only doInBackground runs off the main thread.
     */
    private class GetListRetialer extends AsyncTask<Void, Void, Void> {
        private String response = "";
        String res = "";
        private String[] data;
        private String[] data1;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(ListRetailer.this);
            pDialog.setMessage("Please wait...");
            pDialog.setCancelable(false);
            pDialog.show();
            // The credentials go in on the main thread before doInBackground reads the map, so
            // each run sends the values currently saved.
            postDataParams.put("username", settings.getString(userID, ""));
            postDataParams.put("pwd", settings.getString(userPassword, ""));

        }

        @Override
        protected Void doInBackground(Void... arg0) {
            response = "";
            response = service.ServerData(list_retailar, postDataParams);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }
            // Records are separated by " ~ " with the spaces included, and fields by "#". An empty
            // reply gives one empty record with one field, which is skipped, so the lists stay
            // empty and the toast appears.
            data = response.split(" ~ ");
            Log.d("array element", " Size " + data.length);
            for (int i = 0; i < data.length; i++) {
                Log.d("array element", " Size " + data[i]);
                res = data[i];
                data1 = res.split("#");
                // skip empty or incomplete records
                if (data1.length < 4) {
                    continue;
                }
                // Field order: 0 user id, 1 business name, 2 mobile, 3 email; anything past index
                // 3 is ignored. For "u1#Shop#m1#e1", each of the four lists gains one entry.
                Log.d("arr parametrs", data1[0] + " " + data1[1] + " " + data1[2] + " " + data1[3]);
                arrUserId.add(data1[0]);
                arrBusinessName.add(data1[1]);
                arrMobileNumber.add(data1[2]);
                arrEmailId.add(data1[3]);

            }
            Log.e("arrUserId",arrUserId.toString());
            Log.e("arrBusinessName",arrBusinessName.toString());
            Log.e("arrMobileNumber",arrMobileNumber.toString());
            Log.e("arrEmailId",arrEmailId.toString());

            // The adapter is only set when at least one record was parsed; otherwise the list is
            // left as it was and a toast reports no retailers.
            if (arrUserId.size() > 0) {
              ListRetailerAdapter adapter = new ListRetailerAdapter(ListRetailer.this, arrUserId,
                      arrBusinessName, arrMobileNumber,arrEmailId);
                lvListRetailer.setAdapter(adapter);
            } else {
                Toast.makeText(getApplicationContext(), "No Retailer Found", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Dismisses a dialog still shown by an unfinished task before the window goes away.
     */
    @Override
    protected void onDestroy() {
        if (pDialog != null && pDialog.isShowing())
            pDialog.dismiss();
        super.onDestroy();
    }
}
