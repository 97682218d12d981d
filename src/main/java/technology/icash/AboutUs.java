/*
 * Shows the contact layout and sets its toolbar title to "Contact Us"; there is no other logic.
 */
package technology.icash;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

/**
 * Contact page, from the string resources.
 */
public class AboutUs extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        ((Toolbar) findViewById(R.id.toolbar)).setTitle("Contact Us");
    }
}
