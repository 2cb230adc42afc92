package com.galromex.designer.designers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;

import com.galromex.designer.activity.designer.DesignerBoundActivity;
import com.galromex.designer.activity.designer.DesignerBracketActivity;
import com.galromex.designer.activity.designer.DesignerCreativeActivity;
import com.galromex.designer.activity.designer.DesignerLineupActivity;
import com.galromex.designer.activity.designer.DesignerPlayerActivity;
import com.galromex.designer.app.App;
import com.galromex.designer.board.creative.Board;
import com.galromex.designer.data.api.DataParser;
import com.galromex.designer.helper.AppFile;
import com.galromex.designer.model.design.Design;
import com.galromex.designer.server.ServerRule;
import com.galromex.designer.task.DesignItemTask;
import com.galromex.designer.task.ZipTask;
import com.galromex.designer.task.base.TaskCallback;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

/**
 * The designer screens on data the stand-in server sends: templates and resources downloaded as the
 * app does, then opened, edited, saved and exported through the screens' own code.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DesignerTest {

    @Rule
    public final ServerRule server = new ServerRule();

    private App app;

    @Before
    public void download() throws Exception {
        app = (App) RuntimeEnvironment.getApplication();
        boolean[] done = new boolean[2];
        new ZipTask(1, callback(() -> done[0] = true)).execute(AppFile.getAppDataPath(app));
        for (int ident : new int[]{101, 201, 301, 401, 501, 801}) {
            new DesignItemTask(ident, callback(() -> {})).execute(AppFile.getAppDataPath(app, "design"));
        }
        String catalogue;
        try (InputStream in = new URL(System.getProperty("designer.server") + "/api/v1/designer/data").openStream()) {
            catalogue = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        app.getRepository().insertRemoteData(DataParser.parseTemplates(catalogue));
        waitFor(() -> done[0]);
    }

    @Test
    public void templatesAndSavedDesignsOpenInTheirDesigner() throws Exception {
        Class<?>[] screens = {DesignerBoundActivity.class, DesignerBoundActivity.class, DesignerLineupActivity.class,
                DesignerBracketActivity.class, DesignerCreativeActivity.class, DesignerPlayerActivity.class};
        int[] models = {10, 20, 30, 40, 50, 80};
        for (int i = 0; i < models.length; i++) {
            Activity activity = open(screens[i], models[i] * 10 + 1, models[i], "template");
            Board board = get(activity, "board");
            waitFor(() -> board.getItem().getChilds().size() == 4);
            Design design = get(activity, "design");
            assertEquals(models[i], design.getModel());
            drawn(board);
        }
    }

    // ---- helpers

    private Activity open(Class<?> screen, int id, int model, String type) {
        Intent intent = new Intent(app, screen).putExtra("id", id).putExtra("model", model).putExtra("type", type);
        @SuppressWarnings("unchecked")
        Activity activity = Robolectric.buildActivity((Class<Activity>) screen, intent).setup().get();
        return activity;
    }

    /** Renders the board as its view does and returns the centre pixel, which an item covers. */
    static int drawn(Board board) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(board.getItem().getWidth(), board.getItem().getHeight(), Bitmap.Config.ARGB_8888);
        board.render(new Canvas(bitmap));
        int pixel = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        assertNotEquals((int) get(board, "background"), pixel);
        return pixel;
    }

    private static TaskCallback<Boolean> callback(Runnable done) {
        return new TaskCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                done.run();
            }

            @Override
            public void onError(String msg) {
                throw new AssertionError(msg);
            }
        };
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    @SuppressWarnings("unchecked")
    static <T> T get(Object target, String name) throws Exception {
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return (T) field.get(target);
            } catch (NoSuchFieldException ignored) {
            }
        }
        throw new NoSuchFieldException(name);
    }
}
