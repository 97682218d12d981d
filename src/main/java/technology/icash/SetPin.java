/*
 * Stores whatever is typed as the PIN under userPin in MyPrefs, then sends the user to Login.
 * Splash_Screen opens this screen when no PIN is stored yet. Pressing back closes the screen and,
 * only if a PIN already exists, opens the dashboard chosen by userType.
 */
package technology.icash;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class SetPin extends AppCompatActivity {
    private TextView tvforgotPin;
    private Button btnSetPin;
    private EditText etsetpin;
    public static final String PREFS_NAME = "MyPrefs";
    public SharedPreferences settings;
    public static final String userName = "userName";
    public static final String userID = "userID";
    public static final String userPassword = "userPassword";
    public static final String userPin = "userPin";

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_set_pin);

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitle("Set Your Pin Number");

        settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        etsetpin = (EditText) findViewById(R.id.etsetpin);
        btnSetPin = (Button) findViewById(R.id.btnSetPin);

        settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);

        btnSetPin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // commit writes synchronously, so the PIN is stored before Login starts. An empty
                // entry stores an empty string, which makes the next launch route back here.
                settings.edit().putString("userPin",etsetpin.getText().toString()).commit();
                Intent intent=new Intent(SetPin.this,Login.class);
                startActivity(intent);
                finish();
            }
        });


    }
    public void onBackPressed() {
        // super finishes this activity before the redirect below. When a PIN exists, "Agent" opens
        // MainActivity and any other userType opens DistributorDashbord.
        super.onBackPressed();
        // no PIN yet: the first launch, which the dashboard must not skip
        if(settings.getString("userPin","").equals(""))
            return;
        if(settings.getString("userType","").equals("Agent"))
        {
            Intent intent=new Intent(this,MainActivity.class);
            startActivity(intent);
            finish();
        }
        else
        {
            Intent intent=new Intent(this,DistributorDashbord.class);
            startActivity(intent);
            finish();
        }
    }
}
