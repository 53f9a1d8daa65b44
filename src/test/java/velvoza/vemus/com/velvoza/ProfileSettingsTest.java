/*
 * Drives the profile settings screen end to end through the Phone helper against the local test
 * service. One test saves a new name and password, then logs out and back in with the new password
 * to show the service kept it. The other test registers a gallery, picks a picture through the
 * chooser, crops it, saves it, and then undoes a second pick. pick takes the file Uris that
 * writePng writes into the app's files folder and returns them as the chooser's result. The
 * StreamOnlyContentResolver shadow makes those file Uris decode through streams.
 */
package velvoza.vemus.com.velvoza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.theartofdev.edmodo.cropper.CropImageActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContentResolver;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ProfileSettingsTest.StreamOnlyContentResolver.class)
public class ProfileSettingsTest {

    /**
     * ImageView.setImageURI decodes a file Uri through a file descriptor, which Robolectric's
     * legacy graphics cannot decode on SDK 35; refusing the descriptor makes the platform fall
     * back to its stream decoder, as it does for pictures that have none.
     */
    @Implements(ContentResolver.class)
    public static class StreamOnlyContentResolver extends ShadowContentResolver {
        /**
         * Throws for every Uri and mode, so any call in these tests that opens an asset file
         * descriptor ends in FileNotFoundException.
         */
        @Implementation
        protected AssetFileDescriptor openAssetFileDescriptor(Uri uri, String mode) throws FileNotFoundException {
            throw new FileNotFoundException(uri.toString());
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * This is the same default SharedPreferences the app writes, so the tests can read what a save
     * stored.
     */
    private final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(app);

    @Test
    public void aNewNameAndPasswordSaveForAProfileWithNoPicture() throws Exception {
        // The phone comes back on the demo user's home page, backed by a freshly started service.
        Phone phone = TestServer.loggedIn();
        phone.tap("edit_profile_area");
        phone.type("edt_name_surname", "Ada Lovelace");
        phone.type("edt_password", "secret99");
        phone.tap("btn_save");
        // The save is a round trip to the service, so the test waits for the confirmation text
        // instead of checking right away.
        phone.waitUntil(() -> phone.screen().contains("Updated your profile information."));
        phone.tapText("OK");

        phone.tap("btn_back");
        // Back leads to the home page, and its menu header already shows the new name.
        assertEquals(HomePageActivity.class, phone.current().getClass());
        assertEquals("Ada Lovelace", ((TextView) phone.find("menu_name_surname")).getText().toString());

        // The login after logging out uses the new password, not the one TestServer.loggedIn used,
        // so reaching the home page shows the service stored the new one.
        phone.tap("btn_menu_logout");
        TestServer.logIn(phone, "secret99");
        phone.waitUntil(() -> phone.current() instanceof HomePageActivity);
    }

    @Test
    public void aPickedPictureIsCroppedShownSavedAndUndone() throws Exception {
        Phone phone = TestServer.loggedIn();
        // Registers a resolver for image GET_CONTENT intents before the change-picture button is
        // used.
        installGallery();
        phone.tap("edit_profile_area");
        ImageView picture = (ImageView) phone.find("profile_img1");

        // Worked example: a 40 by 20 picture comes back from the cropper as a 20 by 20 bitmap,
        // which is the square of the shorter side.
        pick(phone, writePng("wide.png", 40, 20));
        assertEquals(ProfileSettingsActivity.class, phone.current().getClass());
        assertEquals(20, bitmap(picture).getWidth());
        assertEquals(20, bitmap(picture).getHeight());
        // The remove button is checked as visible once a new picture is shown.
        assertEquals(View.VISIBLE, phone.find("remove_profile_img").getVisibility());

        phone.tap("btn_save");
        phone.waitUntil(() -> phone.screen().contains("Updated your profile information."));
        phone.tapText("OK");
        // After the save, the picture is stored as a non-empty string under UserImgBase64, and the
        // profile_image view shows the same 20 pixel wide bitmap.
        assertFalse(preferences.getString("UserImgBase64", "").isEmpty());
        assertEquals(20, bitmap((ImageView) phone.find("profile_image")).getWidth());

        // A second, 30 by 60 pick shows a 30 wide picture. Removing it brings back the saved 20
        // wide picture rather than leaving none, and hides the remove button again.
        pick(phone, writePng("tall.png", 30, 60));
        assertEquals(30, bitmap(picture).getWidth());
        phone.tap("remove_profile_img");
        assertEquals(20, bitmap(picture).getWidth());
        assertEquals(View.GONE, phone.find("remove_profile_img").getVisibility());
    }

    private static Bitmap bitmap(ImageView view) {
        // The cast throws ClassCastException if the view holds anything other than a
        // BitmapDrawable. A missing bitmap fails the assertion below.
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        assertNotNull(bitmap);
        return bitmap;
    }

    /** Taps "change picture", answers the chooser as the gallery would, then crops. */
    private static void pick(Phone phone, Uri picked) {
        // The activity is captured before the click because the chooser result has to be delivered
        // to the activity that asked for it.
        Activity profile = phone.current();
        phone.find("change_profile_img").performClick();
        // The start request is only peeked, not consumed. Its intent is the key that receiveResult
        // matches the reply against.
        Intent chooser = shadowOf(profile).peekNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Replies as a gallery would: RESULT_OK, with the picked Uri as the intent data.
        shadowOf(profile).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        // Settling lets the profile activity handle the result and start the cropper before the
        // class check.
        phone.settle();
        assertEquals(CropImageActivity.class, phone.current().getClass());
        // Tapping Crop finishes the cropper and hands the cropped picture back to the profile
        // screen.
        phone.tapText("Crop");
    }

    private static void installGallery() {
        ResolveInfo gallery = new ResolveInfo();
        gallery.activityInfo = new ActivityInfo();
        gallery.activityInfo.packageName = "com.android.documentsui";
        gallery.activityInfo.name = "com.android.documentsui.DocumentsActivity";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), gallery);
    }

    private Uri writePng(String name, int width, int height) throws Exception {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        // The left half gets one colour and the right half another. With width 40, columns 0 to 19
        // take the first colour because x < 20, and columns 20 to 39 take the second.
        for (int x = 0; x < width; x++)
            for (int y = 0; y < height; y++)
                image.setRGB(x, y, x < width / 2 ? 0xCC2222 : 0x2222CC);
        File file = new File(app.getFilesDir(), name);
        // ImageIO.write returns false when it finds no PNG writer, and the assertion then fails
        // the test.
        assertTrue(ImageIO.write(image, "png", file));
        return Uri.fromFile(file);
    }
}
