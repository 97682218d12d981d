/*
 * Builds the agent's dashboard from what a login left in MyPrefs: name, balance and last visit in
 * the header, the balance again in the drawer, and a stored notice in the scrolling banner. A
 * background task then fetches the current notice and replaces the banner text. Grid tiles and
 * drawer items each start another screen and then finish this one, so dashboards don't pile up on
 * the back stack; Logout asks first.
 */
package technology.icash;

import Adapter.MyImageAdapter;

import ServiceHandler.HTTPURLConnection;
import ServiceHandler.WebServiceURL;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

/**
 * The agent's dashboard: the same header, notice and drawer as DistributorDashbord, with the
 * agent's nine tiles.
 */
public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Holds a notice stored earlier; this class only reads it.
     */
    public static final String alertMSG = "alertMSG";
    public static final String PREFS_NAME = "MyPrefs";
    public static final String walletBalance = "walletBalance";
    public static final String userName = "userName";
    public static final String oldlogin = "oldlogin";
    public SharedPreferences settings;

    /**
     * Indexed by grid position: tile 0 opens Mobile, tile 6 RechargeReportDate and tile 8
     * AccountReport. The tests expect the grid adapter to report exactly these nine.
     */
    private static final Class<?>[] TILES = {Mobile.class, DataCard.class, DTH.class, PostPaid.class,
            ElectricityBillNew.class, MoneyTransfer.class, RechargeReportDate.class, AddMoney.class, AccountReport.class};

    private WebServiceURL url = new WebServiceURL();
    private HTTPURLConnection service;
    private TextView marque;
    /**
     * Set by the first back press and cleared by a delayed callback.
     */
    private Boolean exit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle("Welcome to Icash");
        service = new HTTPURLConnection();
        settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);

        marque = (TextView) findViewById(R.id.tvAppAlert);
        marque.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // A marquee scrolls only while its view is selected and shows on a single line, hence
        // these calls.
        marque.setSelected(true);
        marque.setSingleLine(true);
        // Shows the stored notice at once, before the fetch below returns. A missing key shows
        // nothing.
        marque.setText(settings.getString(alertMSG, ""));

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // The toggle tracks the drawer opening and closing; syncState sets its toolbar icon to
        // match the drawer's current state.
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // The balance view lives in the navigation header, so it is looked up through header 0 and
        // not the activity.
        TextView tvWalletBalanceDrawer = (TextView) navigationView.getHeaderView(0).findViewById(R.id.tvWalletBalanceDrawer);
        tvWalletBalanceDrawer.setText("Wallet Balance: " + settings.getString(walletBalance, ""));

        ((TextView) findViewById(R.id.tvloginname)).setText(settings.getString(userName, ""));
        ((TextView) findViewById(R.id.tvBalance)).setText(settings.getString(walletBalance, ""));
        ((TextView) findViewById(R.id.tvLastVisit)).setText(settings.getString(oldlogin, ""));
        findViewById(R.id.imageButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, LastFiveTransaction.class));
            }
        });

        GridView gvDashBoard = (GridView) findViewById(R.id.gvDashBoard);
        gvDashBoard.setAdapter(new MyImageAdapter(this));
        gvDashBoard.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid position is used directly as the TILES index. Finishing after the start
                // leaves only the new screen on the stack.
                startActivity(new Intent(MainActivity.this, TILES[position]));
                finish();
            }
        });
        // Started after every listener is set. Its result lands on the main thread in
        // onPostExecute.
        new AlertMessage().execute();
    }

    // A second back press within three seconds closes the activity.
    @Override
    public void onBackPressed() {
        if (exit) {
            finish();
        } else {
            Toast.makeText(this, "Press Back again to Exit.", Toast.LENGTH_SHORT).show();
            exit = true;
            // Handler() binds to this thread's looper, which is the main one, so the reset runs on
            // the UI thread next to the reads of exit.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    exit = false;
                }
            }, 3 * 1000);
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Stays null for Logout and for unknown ids, so nothing is started for them below.
        Class<?> next = null;
        // Home starts a new MainActivity and finishes this one, which rebuilds the header and
        // fetches the notice again.
        if (id == R.id.Home) next = MainActivity.class;
        else if (id == R.id.AddMoney) next = AddMoney.class;
        else if (id == R.id.WalletBalance) next = WalletBalnce.class;
        else if (id == R.id.SearchNumber) next = RechargeReport.class;
        else if (id == R.id.RefundReport) next = RefundReport.class;
        else if (id == R.id.CommissionRate) next = Commisson.class;
        else if (id == R.id.ChangePassword) next = OTP.class;
        else if (id == R.id.RaiseaDisputeOrder) next = DisputeRequest.class;
        else if (id == R.id.DisputeList) next = DisputeList.class;
        else if (id == R.id.ContactUs) next = AboutUs.class;
        else if (id == R.id.SetNewPin) next = SetPin.class;
        else if (id == R.id.Logout) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Alert");
            builder.setMessage("Do you want to Logout?");
            // YES leaves for Login and ends this dashboard; NO only closes the dialog and keeps
            // the user here.
            builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    startActivity(new Intent(MainActivity.this, Login.class));
                    finish();
                }
            });
            builder.setNegativeButton("NO", null);
            builder.create().show();
        }
        if (next != null) {
            startActivity(new Intent(this, next));
            finish();
        }
        ((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawer(GravityCompat.START);
        return true;
    }

    private class AlertMessage extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... arg0) {
            // A failed fetch returns "", which blanks the banner and replaces the stored notice.
            return service.ServerData(url.alert);
        }

        @Override
        protected void onPostExecute(String response) {
            marque.setText(response);
        }
    }
}
