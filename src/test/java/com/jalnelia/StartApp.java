/*
 * Resolves the launcher activity through the package manager instead of naming it, so the run
 * starts where a device would. After each step, show waits for the looper to settle, walks the
 * visible view tree to print its texts and renders the decor view into a PNG. The account and
 * password come from the start.account and start.password system properties and default to
 * student1 and 123456.
 */
package com.jalnelia;

import static com.jalnelia.AppTestSupport.started;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.jalnelia.activity.MainActivity_;
import com.jalnelia.misc.ApplicationPlus;
import com.tongbu121.app.stu.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (stubs/start ACCOUNT PASSWORD): runs the app from the manifest's launcher against the backend
 * replacement, logs in as a user would, prints the texts of each screen and saves it as target/screens/NAME.png.
 * Not a test (surefire's default includes skip it); run with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        // Starts the backend replacement and clears static state before the launcher activity is
        // built.
        AppTestSupport.reset();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(ApplicationPlus.getInstance().getPackageName());
        // Matching ACTION_MAIN with CATEGORY_LAUNCHER in this package finds the manifest's entry
        // activity; a null result would throw on the next line.
        ResolveInfo launcher = ApplicationPlus.getInstance().getPackageManager().resolveActivity(launch, 0);
        // The explicit component makes the built activity's intent match the one the launcher
        // would send.
        launch.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
        // The class is loaded by its resolved name and must be an Activity, otherwise asSubclass
        // throws.
        Activity login = Robolectric.buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), launch)
                .setup().visible().get();
        show("login", login);
        ((EditText) login.findViewById(R.id.etAccount)).setText(System.getProperty("start.account", "student1"));
        ((EditText) login.findViewById(R.id.etPassword)).setText(System.getProperty("start.password", "123456"));
        login.findViewById(R.id.vLogin).performClick();
        // Waits until the login starts the main screen; if the login fails, this fails after about
        // 15 s.
        MainActivity_ main = started(login, MainActivity_.class);
        show("home", main);
        main.findViewById(R.id.tabDynamic).performClick();
        show("feed", main);
        main.findViewById(R.id.tabMessage).performClick();
        show("messages", main);
        // The home tab gets a full settle before the icon is tapped to open the menu.
        main.findViewById(R.id.tabHome).performClick();
        settle();
        main.findViewById(R.id.icon).performClick();
        show("menu", main);
    }

    /**
     * Idles the main looper 40 times with a 50 ms sleep after each, about 2 s in all, so replies
     * from background threads can arrive and be delivered.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    private static void show(String name, Activity activity) throws Exception {
        settle();
        // The decor view covers the whole window, so the image shows the full screen and not only
        // the content.
        View root = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        System.out.println("== " + name + " ==" + texts);
        // The size comes from the laid-out decor view, about 720 x 1280 px at w360dp-h640dp-xhdpi.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   saved " + file.getPath());
    }

    private static void collect(View v, StringBuilder texts) {
        // A hidden or gone view is skipped together with its whole subtree, so only texts the
        // screen shows are printed.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            // An empty text falls back to the hint, so empty input fields still print their
            // prompt; a view with neither adds nothing.
            if (t.length() == 0) t = ((TextView) v).getHint();
            if (t != null && t.length() > 0) texts.append(" | ").append(t);
        }
        if (v instanceof ViewGroup) {
            // Children are visited depth-first in index order, so each group's texts follow its
            // own text in child order.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), texts);
        }
    }
}
