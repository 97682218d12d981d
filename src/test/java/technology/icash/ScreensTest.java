package technology.icash;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class ScreensTest extends AppTest {

    @SuppressWarnings("unchecked")
    private List<Class<? extends Activity>> declared() throws Exception {
        List<Class<? extends Activity>> screens = new ArrayList<>();
        for (ActivityInfo info : app.getPackageManager().getPackageInfo("technology.icash", PackageManager.GET_ACTIVITIES).activities)
            screens.add((Class<? extends Activity>) Class.forName(info.name));
        return screens;
    }

    @Test
    public void everyDeclaredScreenOpens() throws Exception {
        loggedIn("A2001", "agent123", "Agent");
        List<Class<? extends Activity>> screens = declared();
        assertEquals(35, screens.size());
        for (Class<? extends Activity> screen : screens) {
            Activity opened = Robolectric.buildActivity(screen).setup().get();
            assertEquals(screen, opened.getClass());
        }
    }

    @Test
    public void toolbarLinksAndBackLeadToTheDashboard() throws Exception {
        loggedIn("A2001", "agent123", "Agent");
        for (Class<? extends Activity> screen : declared()) {
            Activity opened = open(screen);
            if (opened.findViewById(R.id.relative_toolbar) == null) continue;
            while (next() != null) { }
            click(opened, R.id.relative_toolbar);
            assertEquals(screen.getSimpleName(), MainActivity.class, next());
            click(opened, R.id.tv_action_10trans);
            assertEquals(screen.getSimpleName(), LastFiveTransaction.class, next());
            click(opened, R.id.iv_all_sub_overflow);
            assertEquals(screen.getSimpleName(), AddMoney.class, next());
            open(screen).onBackPressed();
            // OTP's back only closes it
            assertEquals(screen.getSimpleName(), screen == OTP.class ? null : MainActivity.class, next());
        }
    }
}
