/*
 * Opens the info screen from the drawer after a logged-in seed, and checks that the printed screen
 * holds the "INFO" title and the info_text string.
 */
package velvoza.vemus.com.velvoza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InfoTest {

    @Test
    public void theDrawerOpensTheInfoScreenWithItsTitleAndText() throws Exception {
        Seed.loggedIn();
        Phone phone = new Phone();
        phone.launch();
        phone.waitFor(Duration.ofSeconds(6));
        phone.tap("img_menu");
        phone.tap("btn_menu_info");

        assertEquals(InfoActivity.class, phone.current().getClass());
        String screen = phone.screen();
        // The trailing newline makes the match the title line itself rather than the word inside
        // other text.
        assertTrue(screen, screen.contains("INFO\n"));
        assertTrue(screen, screen.contains(phone.current().getString(R.string.info_text)));
    }
}
