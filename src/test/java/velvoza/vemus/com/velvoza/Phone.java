package velvoza.vemus.com.velvoza;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Plays the phone's part under Robolectric: installs the app with the permissions its manifest
 * asks for, starts the launcher activity, brings up each activity the app starts and takes down
 * each one it finishes (handing results back), and lets the start and the tests type, tap and read
 * the screen as a person would.
 */
class Phone {

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Integer> requestCodes = new ArrayList<>();

    Phone() {
        Application app = RuntimeEnvironment.getApplication();
        try {
            PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
            shadowOf(app).grantPermissions(info.requestedPermissions);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts the app as the launcher does. */
    Activity launch() {
        Application app = RuntimeEnvironment.getApplication();
        return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    Activity start(Intent intent) {
        push(intent, -1);
        return settle();
    }

    Activity current() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** Lets time pass on the main thread, e.g. for the splash screen's frames. */
    Activity waitFor(Duration time) {
        shadowOf(Looper.getMainLooper()).idleFor(time);
        return settle();
    }

    /**
     * Runs the main thread until nothing more arrives for a moment (background threads and the
     * database loads post their results to it), following the activities started and finished.
     */
    Activity settle() {
        long quiet_since = System.currentTimeMillis();
        long end = quiet_since + 15000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper looper = shadowOf(Looper.getMainLooper());
            boolean busy = !looper.isIdle() | followActivities();
            looper.idle();
            if (busy)
                quiet_since = System.currentTimeMillis();
            else if (System.currentTimeMillis() - quiet_since > 300)
                break;
            sleep(10);
        }
        return current();
    }

    /** Settles until the condition holds, for work that takes longer than a quiet moment. */
    void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out waiting on " + screen());
            settle();
        }
    }

    /**
     * Brings up the activities started since the last call (in order, as the system does), then
     * takes down the finished ones, handing a result to the activity below and resuming the top.
     */
    private boolean followActivities() {
        boolean changed = false;
        while (!stack.isEmpty()) {
            ShadowActivity.IntentForResult next = shadowOf(current()).getNextStartedActivityForResult();
            if (next == null)
                break;
            push(next.intent, next.requestCode);
            changed = true;
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity activity = stack.get(i).get();
            if (activity.isFinishing()) {
                boolean top = i == stack.size() - 1;
                ActivityController<? extends Activity> controller = stack.remove(i);
                if (top)
                    controller.pause().stop();
                controller.destroy();
                int request_code = requestCodes.remove(i);
                if (request_code >= 0 && i > 0)
                    shadowOf(stack.get(i - 1).get()).receiveResult(activity.getIntent(), shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
                if (top && i > 0)
                    stack.get(i - 1).restart().resume();
                changed = true;
            }
        }
        return changed;
    }

    private void push(Intent intent, int request_code) {
        if (intent.getComponent() == null) {
            System.out.println("(outside the app: " + intent.getAction() + ")");
            return;
        }
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            if (!stack.isEmpty())
                stack.get(stack.size() - 1).pause().stop();
            while (!stack.isEmpty()) {
                stack.remove(stack.size() - 1).destroy();
                requestCodes.remove(requestCodes.size() - 1);
            }
        }
        if (!stack.isEmpty())
            stack.get(stack.size() - 1).pause().stop();
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            stack.add(Robolectric.buildActivity(type, intent).setup());
            requestCodes.add(request_code);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The dialog on top, or null when the activity itself is on top. */
    Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--)
            if (shown.get(i).isShowing())
                return shown.get(i);
        return null;
    }

    /** Finds a view by its id name, on the top dialog first, then on the activity. */
    View find(String id_name) {
        Activity activity = current();
        int id = activity.getResources().getIdentifier(id_name, "id", activity.getPackageName());
        if (id == 0)
            id = activity.getResources().getIdentifier(id_name, "id", "android");
        Dialog dialog = dialog();
        View view = dialog == null ? null : dialog.findViewById(id);
        if (view == null)
            view = activity.findViewById(id);
        if (view == null)
            throw new AssertionError("no view " + id_name + " on " + screen());
        return view;
    }

    Activity type(String id_name, String text) {
        ((EditText) find(id_name)).setText(text);
        return settle();
    }

    Activity tap(String id_name) {
        return tap(find(id_name));
    }

    Activity tap(View view) {
        if (view instanceof CompoundButton && !view.hasOnClickListeners())
            ((CompoundButton) view).toggle();
        else if (!view.performClick())
            throw new AssertionError("nothing happens on tapping " + view);
        return settle();
    }

    /** Taps the first view on the top dialog or the activity that shows this text. */
    Activity tapText(String text) {
        View view = withText(root(), text);
        if (view == null)
            throw new AssertionError("no \"" + text + "\" on " + screen());
        return tap(view);
    }

    Activity tapItem(String id_name, int position) {
        AdapterView<?> list = (AdapterView<?>) find(id_name);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
        return settle();
    }

    Activity longTapItem(String id_name, int position) {
        AdapterView<?> list = (AdapterView<?>) find(id_name);
        AdapterView.OnItemLongClickListener listener = list.getOnItemLongClickListener();
        listener.onItemLongClick(list, list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
        return settle();
    }

    private View root() {
        Dialog dialog = dialog();
        return dialog != null ? dialog.getWindow().getDecorView() : current().getWindow().getDecorView();
    }

    private static View withText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE)
            return null;
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
            return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }

    /** The activity's name and every text a person sees on it and on the dialog on top. */
    String screen() {
        StringBuilder out = new StringBuilder("== " + current().getClass().getSimpleName() + "\n");
        texts(current().getWindow().getDecorView(), out);
        Dialog dialog = dialog();
        if (dialog != null) {
            out.append("-- dialog\n");
            texts(dialog.getWindow().getDecorView(), out);
        }
        return out.toString();
    }

    private static void texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView) {
            TextView text_view = (TextView) view;
            String text = text_view.getText().toString();
            if (text.isEmpty() && text_view.getHint() != null)
                text = "(" + text_view.getHint() + ")";
            if (view instanceof CompoundButton)
                text = (((CompoundButton) view).isChecked() ? "[x] " : "[ ] ") + text;
            if (!text.trim().isEmpty())
                out.append(text).append('\n');
        }
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                texts(((ViewGroup) view).getChildAt(i), out);
    }

    /** Draws the activity, and the dialog on top of it, into a PNG file (needs real graphics). */
    void screenshot(File png) throws IOException {
        View decor = current().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        decor.draw(canvas);
        Dialog dialog = dialog();
        if (dialog != null) {
            View top = dialog.getWindow().getDecorView();
            canvas.drawColor(0x66000000);
            canvas.translate((decor.getWidth() - top.getWidth()) / 2f, (decor.getHeight() - top.getHeight()) / 2f);
            top.draw(canvas);
        }
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
