/*
 * Shows the splash layout, waits three seconds on a worker thread, then opens SetPin if no PIN is
 * stored or SetPinCheck otherwise, and finishes.
 */
package technology.icash;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class Splash_Screen extends AppCompatActivity {
    public static final String userPin = "userPin";
    public static final String PREFS_NAME = "MyPrefs";
    public SharedPreferences  settings;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash__screen);

        settings=getSharedPreferences(PREFS_NAME,MODE_PRIVATE);

        // Sleeping on a separate thread leaves the UI thread free to draw the layout. The finally
        // block runs the routing even if the sleep is interrupted.
        Thread timerThread = new Thread() {
            public void run() {
                try {
                    sleep(3000);

                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    if(settings.getString("userPin","").equals(""))
                    {
                        Intent i=new Intent(Splash_Screen.this,SetPin.class);
                        startActivity(i);
                        finish();

                    }
                    else
                    {
                        Intent i=new Intent(Splash_Screen.this,SetPinCheck.class);
                        startActivity(i);
                        finish();

                    }
                }
            }
        };
        timerThread.start();
    }

    /**
     * Finishing on pause takes the splash off the back stack once the next screen covers it, so
     * pressing back from the PIN screen does not return here.
     */
    protected void onPause() {
        super.onPause();
        finish();
    }
}
