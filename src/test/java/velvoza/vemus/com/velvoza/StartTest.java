/*
 * Covers the start path from the splash screen. The splash is still shown after 4 seconds and the
 * login screen by 6. A splash finished early starts nothing. A phone seeded by Seed as logged in
 * goes straight to the home page, which shows the account name.
 */
package velvoza.vemus.com.velvoza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashShowsFourFramesThenTheLoginScreen() {
        Phone phone = new Phone();
        phone.launch();
        assertTrue(phone.current() instanceof IntroActivity);
        // Together these two waits pin the hand-off to the login screen between 4 and 6 seconds
        // after launch.
        phone.waitFor(Duration.ofSeconds(4));
        assertTrue(phone.current() instanceof IntroActivity);
        phone.waitFor(Duration.ofSeconds(2));
        assertEquals(LoginActivity.class, phone.current().getClass());
    }

    @Test
    public void aSplashLeftBeforeItsEndOpensNoLogin() {
        Phone phone = new Phone();
        Activity intro = phone.launch();
        phone.waitFor(Duration.ofSeconds(2));
        // The splash is finished 2 seconds in and the clock then runs well past its usual end. A
        // null next started activity shows that no login screen was opened from it.
        intro.finish();
        phone.settle();
        phone.waitFor(Duration.ofSeconds(6));
        assertNull(shadowOf(intro).getNextStartedActivity());
    }

    @Test
    public void aLoggedInUserGoesStraightToTheHomePage() throws Exception {
        // Seed writes the logged-in preferences and database directly, so no service is involved.
        // It adds one zone holding one lock.
        DatabaseHelper db = Seed.loggedIn();
        Seed.lock(db, 7, "Door", Seed.zone(db, "Office"));
        Phone phone = new Phone();
        phone.launch();
        phone.waitFor(Duration.ofSeconds(6));
        assertEquals(HomePageActivity.class, phone.current().getClass());
        // On failure the assertion message is the whole screen text.
        assertTrue(phone.screen(), phone.screen().contains("Demo Company"));
    }
}
