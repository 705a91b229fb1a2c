/*
 * The start command (README): starts the replacement server, points the app at it, launches the manifest's
 * launcher activity under Robolectric, prints the texts the screen shows and writes a PNG of it under target/.
 * With -Dcampus.user=... -Dcampus.password=... it logs in through the form and shows the next screen too.
 * Run only on demand (its name is outside surefire's default patterns):
 * mvn -q -B test -Dtest=StartApp -Dmaven.test.redirectTestOutputToFile=false
 */
package campusserver;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.torvirex.campus.uveg.uveg.CampusTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends CampusTestBase {

    @Test
    public void start() throws Exception {
        System.out.println("Replacement server at " + server.base());
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        show(launch);

        String usuario = System.getProperty("campus.user");
        if (usuario != null) {
            show(loginAs(usuario, System.getProperty("campus.password", "")));
        }
    }

    /** Launches the activity of intent, lets its first loads arrive, prints its texts and writes its PNG. */
    private Activity show(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity a = Robolectric.buildActivity(type, intent).setup().get();
        idle(3000);
        View decor = a.getWindow().getDecorView();
        System.out.println("== " + type.getSimpleName());
        print(decor);
        decor.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File(System.getProperty("campus.out", "target"), "screen-" + type.getSimpleName() + ".png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("(picture: " + png.getAbsolutePath() + ")");
        return a;
    }

    /** The texts (or, for empty fields, the hints) of the visible views, top to bottom. */
    private static void print(View v) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t.length() == 0 && v instanceof EditText && ((EditText) v).getHint() != null) t = "[" + ((EditText) v).getHint() + "]";
            if (t.length() > 0) System.out.println("  " + t);
        }
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
    }
}
