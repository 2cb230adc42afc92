package com.galromex.designer.home;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galromex.designer.R;
import com.galromex.designer.activity.MainActivity;
import com.galromex.designer.helper.AppFile;
import com.galromex.designer.server.ServerRule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: the stand-in server on loopback, then the launcher activity, MainActivity, under
 * Robolectric. Once the first-run import has filled the home screen, the drawn screen goes to
 * target/launch.png and the texts on it are printed. Run with {@code mvn -B test -Dtest=Launch}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class Launch {

    private static final int[] LISTS = {R.id.logo_mini_list, R.id.shirt_mini_list, R.id.lineup_mini_list,
            R.id.bracket_mini_list, R.id.creative_mini_list, R.id.player_mini_list};

    @Test
    public void start() throws Exception {
        ServerRule server = new ServerRule();
        System.out.println("Server: " + server.start());
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            // The first-run import (catalogue, then resource pack) runs on background threads; the
            // main looper is idled until it is done and every section shows its templates, for at
            // most 60 s.
            long end = System.currentTimeMillis() + 60_000;
            while (!filled(activity) && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(100);
            }
            // Some more turns for the thumbnails and the import's own end.
            for (int i = 0; i < 30; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(100);
            }
            View decor = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            File png = new File("target/launch.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen: " + png.getAbsolutePath() + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
            for (int id : LISTS) {
                RecyclerView list = activity.findViewById(id);
                System.out.println(activity.getResources().getResourceEntryName(id) + ": "
                        + list.getAdapter().getItemCount() + " templates");
            }
            System.out.println("Texts on screen:");
            printTexts(decor);
        } finally {
            server.stop();
        }
    }

    private static boolean filled(MainActivity activity) {
        // The resource pack is unpacked ...
        if (!new File(AppFile.getAppDataPath(activity), "shape").isDirectory())
            return false;
        // ... and the catalogue's templates are listed.
        for (int id : LISTS) {
            RecyclerView list = activity.findViewById(id);
            if (list.getAdapter() == null || list.getAdapter().getItemCount() == 0)
                return false;
        }
        return true;
    }

    private static void printTexts(View view) {
        // Only what is drawn on the screen: shown, and at least partly inside the window.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect()))
            return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0)
                System.out.println("  " + text);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++)
                printTexts(group.getChildAt(i));
        }
    }
}
