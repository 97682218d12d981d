/*
 * Serves as the distributor's home screen. It fills the toolbar, the scrolling alert line, the
 * drawer header and the summary labels from the "MyPrefs" shared preferences, and wires the layout
 * tiles, grid cells and drawer items to open other activities, most of which also finish this one.
 * At the end of onCreate it starts AlertMessage, which fetches the alert text through the shared
 * HTTPURLConnection and puts it in the marquee. Both background tasks keep their progress dialog
 * in the pDialog field, which onDestroy dismisses if it is still showing. Refresh posts the stored
 * credentials to the refresh endpoint and saves the first '&'-separated field as the wallet
 * balance.
 */
package technology.icash;

import Adapter.MyImageAdapter1;

import ServiceHandler.ConnectionDetector;
import ServiceHandler.HTTPURLConnection;
import ServiceHandler.WebServiceURL;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;

/**
 * The activity also acts as the drawer's item listener, so onNavigationItemSelected receives every
 * drawer tap registered in onCreate.
 */
public class DistributorDashbord extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    private TextView tvloginname, tvBalance, tvLastVisit;
    private GridView gvDashBoard;
    ConnectionDetector cd;
    private TextView imageButton;
    private String selected_orerator_code, mobile_no, amount, recharge_id, order_id, status, selectedstate, refreshbalance;
    /**
     * postDataParams1 carries the "username" and "pwd" form fields built in onCreate from stored
     * preferences, and Refresh posts exactly this map.
     */
    private HashMap<String, String> postDataParams, postDataParams1;
    private String selected_operator, selected_state_code = "4";
    private String rechargeUrl;
    private String alert;
    /**
     * A single HTTPURLConnection instance created in onCreate is shared by both background tasks.
     */
    private HTTPURLConnection service;
    /**
     * Whichever task ran onPreExecute last owns this dialog, because each task overwrites the
     * field with a new ProgressDialog.
     */
    private ProgressDialog pDialog;

    private String RefreshUrl;
    /**
     * The endpoint strings are copied out of this instance in onCreate, before any task reads them
     * on the worker thread.
     */
    private WebServiceURL url = new WebServiceURL();
    boolean doubleBackToExitPressedOnce = false;

    /**
     * Preference keys shared with the screens that write these values. Reads here fall back to ""
     * when a key is missing.
     */
    public static final String alertMSG = "alertMSG";
    public static final String PREFS_NAME = "MyPrefs";
    public static final String walletBalance = "walletBalance";
    public static final String userName = "userName";
    public static final String userPassword = "userPassword";
    public static final String userID = "userID";
    public static final String oldlogin = "oldlogin";
    public SharedPreferences settings;

    public static int flag = 0;
    /**
     * Set by the first back press and cleared three seconds later, so only a second press inside
     * that window finishes the activity.
     */
    private Boolean exit = false;


    private TextView marque,tvWalletBalanceDrawer;
    private Toolbar mToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_distributor_dashbord);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The endpoints are copied before AlertMessage is executed at the end of onCreate, because
        // its doInBackground reads alert and rechargeUrl.
        rechargeUrl = url.rechargeurl;
        RefreshUrl=url.RefreshUrl;
        alert = url.alert;
        marque = (TextView) findViewById(R.id.tvAppAlert);


        toolbar.setTitle("Welcome to Icash");

        service = new HTTPURLConnection();
        // settings must be assigned before the first getString below. Until AlertMessage finishes,
        // the marquee shows the last saved alertMSG, or nothing if none was saved.
        settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);

        // A TextView marquee scrolls only when it is single-line and selected, so all three
        // settings are applied together here and again in AlertMessage.
        marque.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        marque.setSelected(true);
        marque.setSingleLine(true);
        marque.setText(settings.getString(alertMSG, ""));

        final LinearLayout llAddRetailer = (LinearLayout) findViewById(R.id.rl);
        final LinearLayout llListRetailer = (LinearLayout) findViewById(R.id.r2);
        final LinearLayout llPaymentReport = (LinearLayout) findViewById(R.id.r3);
        final LinearLayout llRechargeReport = (LinearLayout) findViewById(R.id.r4);

        // The add-retailer and recharge-report tiles leave the dashboard on the back stack. The
        // list and payment tiles finish it, so back from those screens does not return here.
        llAddRetailer.setOnClickListener(new View.OnClickListener() {
                                  @Override
                                  public void onClick(View v) {
                                      startActivity(new Intent(DistributorDashbord.this, AddRetailer.class));
                                  }
                              }
        );

        llListRetailer.setOnClickListener(new View.OnClickListener() {
                                  @Override
                                  public void onClick(View v) {
                                      startActivity(new Intent(DistributorDashbord.this, ListRetailer.class));
                                      finish();
                                  }
                              }
        );
        llPaymentReport.setOnClickListener(new View.OnClickListener() {
                                  @Override
                                  public void onClick(View v) {
                                      startActivity(new Intent(DistributorDashbord.this, PaymentReport.class));
                                      finish();
                                  }
                              }
        );
        llRechargeReport.setOnClickListener(new View.OnClickListener() {
                                  @Override
                                  public void onClick(View v) {
                                      startActivity(new Intent(DistributorDashbord.this, RechargeReportDate.class));
                                  }
                              }
        );

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Snackbar.make(view, "Replace with your own action", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        });

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle ties the drawer to the toolbar's navigation icon, and syncState makes the
        // icon match the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // The balance label sits in the first header view of the navigation drawer. It shows the
        // stored balance, so it only changes after some code rewrites walletBalance and the
        // activity is recreated.
        tvWalletBalanceDrawer=(TextView)navigationView.getHeaderView(0).findViewById(R.id.tvWalletBalanceDrawer);
        tvWalletBalanceDrawer.setText(("Wallet Balance: "+settings.getString(walletBalance, "")));


        // The credentials come from preferences saved elsewhere. If they are missing, empty
        // strings are sent rather than null values.
        postDataParams1 = new HashMap<String, String>();
        postDataParams1.put("username", settings.getString(userID, ""));
        postDataParams1.put("pwd", settings.getString(userPassword, ""));

        settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        imageButton = (TextView) findViewById(R.id.imageButton);
        tvLastVisit = (TextView) findViewById(R.id.tvLastVisit);
        tvBalance = (TextView) findViewById(R.id.tvBalance);
        tvloginname = (TextView) findViewById(R.id.tvloginname);
        tvloginname.setText(settings.getString(userName, ""));
        tvBalance.setText(settings.getString(walletBalance, ""));
        tvLastVisit.setText(settings.getString(oldlogin, ""));
        gvDashBoard = (GridView) findViewById(R.id.gvDashBoard);
        // The adapter supplies the grid cells. The click listener below maps their positions 0 to
        // 11 onto activities, so reordering the adapter's items changes which screen each cell
        // opens.
        gvDashBoard.setAdapter(new MyImageAdapter1(this));


        imageButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(DistributorDashbord.this, LastFiveTransaction.class));
            }
        });

        gvDashBoard.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only a stored userType of exactly "Agent" is refused. A missing key reads as "",
                // which is not "Agent", so for example a user with no saved type can still open
                // every cell.
                if(!(settings.getString("userType", "").equals("Agent"))) {
                    switch (position) {
                        case 0:
                            startActivity(new Intent(DistributorDashbord.this, Mobile.class));
                            finish();
                            break;
                        case 1:
                            startActivity(new Intent(DistributorDashbord.this, DataCard.class));
                            finish();
                            break;
                        case 2:
                            startActivity(new Intent(DistributorDashbord.this, DTH.class));
                            finish();
                            break;
                        case 3:
                            startActivity(new Intent(DistributorDashbord.this, PostPaid.class));
                            finish();
                            break;
                        case 4:
                            startActivity(new Intent(DistributorDashbord.this, ElectricityBillNew.class));
                            finish();
                            break;
                        case 5:
                            startActivity(new Intent(DistributorDashbord.this, MoneyTransfer.class));
                            finish();
                            break;
                        case 6:
                            startActivity(new Intent(DistributorDashbord.this, AddRetailer.class));
                            finish();
                            break;
                        case 7:
                            startActivity(new Intent(DistributorDashbord.this, PaymentReport.class));
                            finish();
                            break;
                        case 8:
                            startActivity(new Intent(DistributorDashbord.this, ListRetailer.class));
                            finish();
                            break;

                        case 9:
                            startActivity(new Intent(DistributorDashbord.this, DistributerRecharge.class));
                            finish();
                            break;

                        case 10:
                            startActivity(new Intent(DistributorDashbord.this, RechargeReportDisributor.class));
                            finish();
                            break;
                        case 11:
                            startActivity(new Intent(DistributorDashbord.this, CommissionDistributer.class));
                            finish();
                            break;
                        // Positions above 11 fall through silently and the dashboard stays open.
                        default:
                            break;
                    }
                }
                else {
                    Toast.makeText(DistributorDashbord.this, "Access Denied.", Toast.LENGTH_LONG).show();
                }
            }
        });
        // The task starts last, after marque has been found and configured, because its
        // onPostExecute writes straight into that view.
        new AlertMessage().execute();

    }

    // A second back press within three seconds closes the activity.
    @Override
    public void onBackPressed() {
        if (exit) {
            finish(); // finish activity
        } else {
            Toast.makeText(this, "Press Back again to Exit.",
                    Toast.LENGTH_SHORT).show();
            exit = true;
            // The Handler is created on the UI thread, so the reset runs there; 3 * 1000 gives the
            // 3000 ms window in which a second press exits.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    exit = false;
                }
            }, 3 * 1000);

        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.distributor_dashbord, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        // The item id is read, but every item is passed straight to the default handling.
        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();


        // Home starts a fresh copy of this dashboard and finishes the current one, which reloads
        // the labels from preferences.
        if (id == R.id.Home) {
            Intent i = new Intent(DistributorDashbord.this, DistributorDashbord.class);
            DistributorDashbord.this.startActivity(i);
            finish();
        }


        else if (id == R.id.AddMoney) {
            Intent i = new Intent(DistributorDashbord.this, AddMoney.class);
            DistributorDashbord.this.startActivity(i);
            finish();
        }
        else if (id == R.id.WalletBalance) {
            Intent i = new Intent(DistributorDashbord.this, WalletBalnce.class);
            DistributorDashbord.this.startActivity(i);
            finish();
        }
        else if (id == R.id.SearchNumber) {
            // SearchNumber is the only drawer entry that keeps the dashboard alive, so back from
            // the report returns here.
            Intent i = new Intent(DistributorDashbord.this, RechargeReport.class);
            DistributorDashbord.this.startActivity(i);
        }
        else if (id == R.id.RefundReport) {
            Intent i = new Intent(DistributorDashbord.this, RefundReport.class);
            DistributorDashbord.this.startActivity(i);
            finish();
        }
        else if (id == R.id.CommissionRate) {
            Intent i = new Intent(DistributorDashbord.this, Commisson.class);
            DistributorDashbord.this.startActivity(i);
            finish();
        }
        else if (id == R.id.ChangePassword) {
            Intent i = new Intent(DistributorDashbord.this, OTP.class);
            DistributorDashbord.this.startActivity(i);
            finish();
        }
        else if (id==R.id.RaiseaDisputeOrder){
            Intent i=new Intent(DistributorDashbord.this,DisputeRequest.class);
            DistributorDashbord.this.startActivity(i);
            finish();
        }
        else if (id==R.id.DisputeList){
            Intent i=new Intent(DistributorDashbord.this,DisputeList.class);
            DistributorDashbord.this.startActivity(i);
            finish();
        }
        else if (id == R.id.ContactUs) {
            Intent i = new Intent(DistributorDashbord.this, AboutUs.class);
            DistributorDashbord.this.startActivity(i);
            finish();
        }
        else if (id == R.id.Logout) {
            // Logout asks for confirmation first. Only YES opens Login and finishes the dashboard,
            // while NO just closes the dialog.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Alert");
            builder.setMessage("Do you want to Logout?");
            builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    startActivity(new Intent(DistributorDashbord.this, Login.class));
                    finish();
                }
            });
            builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        }
        else if (id==R.id.SetNewPin){
            startActivity(new Intent(DistributorDashbord.this,SetPin.class));
            finish();

        }


        // The drawer is closed for every item, including Logout while its dialog is open.
        // Returning true marks the tap as handled so the item shows as selected.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Refresh posts the stored credentials to RefreshUrl on a worker thread, then updates the
     * saved wallet balance on the UI thread.
     */
    private class Refresh extends AsyncTask<Void, Void, Void> {
        private String response = "", data[];

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(DistributorDashbord.this);
            pDialog.setMessage("Please wait...");
            pDialog.setCancelable(false);
            pDialog.show();
        }


        protected Void doInBackground(Void... arg0) {
            response = "";
            response = service.ServerData(RefreshUrl, postDataParams1);
            // The reply is treated as '&'-separated fields. split runs on the worker thread, and
            // only the resulting array is read in onPostExecute.
            data = response.split("&");
            Log.d("Response", rechargeUrl + "  " + response);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // At least three fields are required. For example, "1250.50&a&b" splits into three
            // parts and stores "1250.50" under walletBalance, and commit writes it synchronously.
            // A one-field reply such as "Invalid user" is shown whole in a toast instead.
            if (data.length > 2) {
                refreshbalance = data[0];
                settings.edit().putString(walletBalance, data[0]).commit();

            } else {

                Toast.makeText(DistributorDashbord.this, response, Toast.LENGTH_LONG).show();
            }
        }
    }


    /**
     * AlertMessage fetches the alert text from the alert endpoint, calling ServerData with the URL
     * only and no form parameters, and shows it in the scrolling marquee.
     */
    private class AlertMessage extends AsyncTask<Void, Void, Void> {
        private String response = "", data[];

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(DistributorDashbord.this);
            pDialog.setMessage("Please wait...");
            pDialog.setCancelable(false);
            pDialog.show();
        }


        protected Void doInBackground(Void... arg0) {
            response = "";
            response = service.ServerData(alert);
            // The split result is only checked for length. The marquee receives the full response,
            // not a single field.
            data = response.split("&");
            Log.d("Response", rechargeUrl + "  " + response);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Dismiss the progress dialog
            if (pDialog.isShowing())
                pDialog.dismiss();
            if (data.length > 0) {
                marque.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                marque.setSelected(true);
                marque.setSingleLine(true);
                // For example, a reply of "Offer today&Extra" yields two fields, and the marquee
                // scrolls the entire string "Offer today&Extra".
                marque.setText(response);
            } else {
                Toast.makeText(DistributorDashbord.this, response, Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // A dialog still open from either task is dismissed here, before the superclass tears down
        // the window it is attached to.
        if (pDialog != null && pDialog.isShowing())
            pDialog.dismiss();
        super.onDestroy();
    }
}
