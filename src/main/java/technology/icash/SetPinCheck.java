/*
 * Checks the typed PIN against the userPin stored in MyPrefs on launches after one has been set. A
 * match opens the dashboard chosen by userType. A mismatch shows a toast and clears the field for
 * another try. The forgot link sends the user to Login instead.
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
import android.widget.Toast;

public class SetPinCheck extends AppCompatActivity {
    private TextView tvforgotPin;
    private Button btnSetPin;
    private EditText etsetpin;
    public static final String PREFS_NAME = "MyPrefs";
    public SharedPreferences settings;
    public static final String userName = "userName";
    public static final String userID = "userID";
    public static final String userPassword = "userPassword";
    public static final String userPin = "userPin";
    public static final String userType = "userType";

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_set_pin_check);

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitle("Enter Your Pin Number");

        etsetpin = (EditText) findViewById(R.id.etsetpin);
        btnSetPin = (Button) findViewById(R.id.btnSetPin);
        tvforgotPin = (TextView) findViewById(R.id.tvfogotPin);
        //get sharedPreferences
        settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);

        btnSetPin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {




                // Exact string comparison with the stored value. Splash_Screen routes here only
                // when that value is non-empty.
                if(settings.getString("userPin","").equals(etsetpin.getText().toString()))
                {

                    // Only the exact value "Agent" opens MainActivity; any other or missing
                    // userType opens DistributorDashbord.
                    if(settings.getString("userType", "").equals("Agent"))
                    {
                    Intent intent=new Intent(SetPinCheck.this,MainActivity.class);
                    startActivity(intent);
                    finish();

                    }else
                    {
                        Intent intent=new Intent(SetPinCheck.this,DistributorDashbord.class);
                        startActivity(intent);
                        finish();
                    }

                }
                else
                {

                    Toast.makeText(SetPinCheck.this,"Please Enter Correct Pin",Toast.LENGTH_SHORT).show();
                    etsetpin.setText("");
                }
            }
        });

        // Opens Login and closes this screen; the stored PIN is left unchanged here.
        tvforgotPin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            Intent intent=new Intent(SetPinCheck.this,Login.class);
            startActivity(intent);
            finish();
            }
        });



    }

}
