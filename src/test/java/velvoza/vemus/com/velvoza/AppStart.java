package velvoza.vemus.com.velvoza;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start here (README): launches IntroActivity as the launcher would, lets the splash
 * run, prints the screen that comes up and writes target/screen.png. The optional system property
 * "steps" lists what a person then does, separated by ";": "type ID TEXT", "tap ID",
 * "tapText TEXT", "item ID POSITION", "longItem ID POSITION" (IDs are the layouts' view ids). The
 * screen is printed after each step. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Phone phone = new Phone();
        phone.launch();
        phone.waitFor(Duration.ofSeconds(6));
        System.out.println(phone.screen());
        for (String step : System.getProperty("steps", "").split(";")) {
            String[] words = step.trim().split(" ", 3);
            if (words[0].equals("type"))
                phone.type(words[1], words.length > 2 ? words[2] : "");
            else if (words[0].equals("tap"))
                phone.tap(words[1]);
            else if (words[0].equals("tapText"))
                phone.tapText(step.trim().substring("tapText ".length()));
            else if (words[0].equals("item"))
                phone.tapItem(words[1], Integer.parseInt(words[2]));
            else if (words[0].equals("longItem"))
                phone.longTapItem(words[1], Integer.parseInt(words[2]));
            else if (!words[0].isEmpty())
                throw new IllegalArgumentException("unknown step: " + step);
            else
                continue;
            System.out.println("> " + step.trim());
            System.out.println(phone.screen());
        }
        phone.screenshot(new File("target/screen.png"));
        System.out.println("screenshot: target/screen.png");
    }
}
