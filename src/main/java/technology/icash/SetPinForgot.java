/*
 * Shows the activity_set_pin_forgot layout only; it reads no preferences and wires no views.
 */
package technology.icash;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class SetPinForgot extends AppCompatActivity {

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_pin_forgot);
    }
}
