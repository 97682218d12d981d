package technology.icash;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class NewLogin extends AppCompatActivity {
    public static final String PREFS_NAME = "MyPrefs";
    public static final String userName = "userName";
    public static final String userID = "userID";
    public static final String walletBalance = "walletBalance";
    public static final String userPassword = "userPassword";
    public static final String oldlogin = "oldlogin";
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_login);
    }
}
