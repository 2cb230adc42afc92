/*
 * Drives the designer activities end to end under Robolectric with native graphics. Before each
 * test, download runs ZipTask and seven DesignItemTask downloads and fetches the catalogue over
 * HTTP from the URL in the AppData.SERVER system property. It inserts the catalogue and waits for
 * all eight tasks. Tests open a screen with an intent of id, model and type, and reach the private
 * board and design fields through ReflectionHelpers. They act through view clicks, dialog
 * fragments found by tag and Home.tap on lists, then idle the main looper and check items, toasts,
 * files, database rows and rendered pixels. The controllers of opened screens are kept, so
 * closeAll can destroy them between loop rounds.
 */
package com.galromex.designer.designers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.widget.FrameLayout;
import android.os.Looper;
import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.provider.DocumentsContract;
import android.content.DialogInterface;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.appcompat.app.AlertDialog;
import androidx.arch.core.executor.ArchTaskExecutor;
import androidx.arch.core.executor.DefaultTaskExecutor;

import com.galromex.designer.app.AppData;
import com.galromex.designer.app.remote.stats.AdData;
import com.galromex.designer.app.remote.stats.AdStats;
import com.jaredrummler.android.colorpicker.ColorPickerDialog;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.galromex.designer.R;
import com.galromex.designer.model.User;
import com.galromex.designer.model.creative.Item;
import com.galromex.designer.model.creative.ItemGroup;
import com.galromex.designer.model.creative.RectItem;
import com.galromex.designer.model.creative.image.IconItem;
import com.galromex.designer.model.creative.image.ImageItem;
import com.galromex.designer.model.creative.image.ShapeItem;
import com.galromex.designer.model.creative.text.TextItem;
import com.galromex.designer.adapter.ResourceFontAdapter;
import com.galromex.designer.helper.Helper;
import com.galromex.designer.model.helper.Font;
import com.galromex.designer.support.image.ImageFragment;
import com.galromex.designer.support.image.MediaHelper;
import com.galromex.designer.viewmodel.DesignerViewModel;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import com.galromex.designer.activity.designer.DesignerBoundActivity;
import com.galromex.designer.activity.designer.DesignerBracketActivity;
import com.galromex.designer.activity.designer.DesignerCreativeActivity;
import com.galromex.designer.activity.designer.DesignerLineupActivity;
import com.galromex.designer.activity.designer.DesignerPlayerActivity;
import com.galromex.designer.app.App;
import com.galromex.designer.board.creative.Board;
import com.galromex.designer.data.api.DataParser;
import com.galromex.designer.db.Db;
import com.galromex.designer.home.Home;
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
import java.net.URL;
import java.nio.charset.StandardCharsets;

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
        Home.reset();
        app = (App) RuntimeEnvironment.getApplication();
        // The templates to download: model times ten plus one for each model the tests open, and
        // 402 as a second bracket template.
        int[] idents = {101, 201, 301, 401, 402, 501, 801};
        // Counts the unfinished tasks, seven designs plus the zip, making 8; it is a one-element
        // array so that the callbacks can decrease it.
        int[] left = {idents.length + 1};
        new ZipTask(1, callback(() -> left[0]--)).execute(AppFile.getAppDataPath(app));
        for (int ident : idents) {
            new DesignItemTask(ident, callback(() -> left[0]--)).execute(AppFile.getAppDataPath(app, "design"));
        }
        String catalogue;
        // The catalogue is read synchronously while the download tasks run in the background.
        try (InputStream in = new URL(System.getProperty(AppData.SERVER) + "/api/v1/designer/data").openStream()) {
            catalogue = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        app.getRepository().insertRemoteData(DataParser.parseTemplates(catalogue));
        // Waits until every download has reported success; any failure throws from its callback
        // instead.
        Db.waitFor(() -> left[0] == 0);
    }

    @Test
    public void templatesAndSavedDesignsOpenInTheirDesigner() throws Exception {
        // Pairs by index with models: the bound screen serves both model 10 and model 20.
        Class<?>[] screens = {DesignerBoundActivity.class, DesignerBoundActivity.class, DesignerLineupActivity.class,
                DesignerBracketActivity.class, DesignerCreativeActivity.class, DesignerPlayerActivity.class};
        int[] models = {10, 20, 30, 40, 50, 80};
        for (int i = 0; i < models.length; i++) {
            // The template id is model times ten plus one, for example 501 for model 50.
            Activity activity = open(screens[i], models[i] * 10 + 1, models[i], "template");
            Board board = ReflectionHelpers.getField(activity, "board");
            // Each template loads with four top-level items, which arrive asynchronously.
            Db.waitFor(() -> board.getItem().getChilds().size() == 4);
            Design design = ReflectionHelpers.getField(activity, "design");
            assertEquals(models[i], design.getModel());
            // drawn fails if the centre pixel is still the background colour, so something must
            // have been painted there.
            drawn(board);
        }
    }


    @Test
    public void addEditSelectRemoveDuplicateAndGroups() throws Exception {
        Class<?>[] screens = {DesignerCreativeActivity.class, DesignerLineupActivity.class, DesignerBracketActivity.class};
        int[] models = {50, 30, 40};
        for (int i = 0; i < screens.length; i++) {
            Activity activity = open(screens[i], models[i] * 10 + 1, models[i], "template");
            Board board = ReflectionHelpers.getField(activity, "board");
            Db.waitFor(() -> board.getItem().getChilds().size() == 4);
            // The added item becomes the active one, and the board goes from 4 to 5 children.
            add(activity, "Rect");
            Item rect = board.findActive();
            assertTrue(rect instanceof RectItem);
            assertEquals(5, board.getItem().getChilds().size());
            // A tool panel change shows on the board.
            Bitmap before = render(board);
            // One press of rotation plus takes the rect's rotation to 1, and the rendered board
            // changes.
            click(activity, R.id.control_rotation_plus);
            assertEquals(1, rect.getRotation());
            assertFalse(before.sameAs(render(board)));
            // Previous moves the selection off the rect, and next brings it back to the same item.
            click(activity, R.id.action_previous);
            assertNotSame(rect, board.findActive());
            click(activity, R.id.action_next);
            assertSame(rect, board.findActive());
            // Duplicating adds a sixth child.
            click(activity, R.id.action_duplicate);
            assertEquals(6, board.getItem().getChilds().size());
            // Remove asks first: a negative answer keeps six children, and a positive one drops
            // back to five.
            click(activity, R.id.action_remove);
            confirm(false);
            assertEquals(6, board.getItem().getChilds().size());
            click(activity, R.id.action_remove);
            confirm(true);
            assertEquals(5, board.getItem().getChilds().size());
            if (models[i] == 40) {
                // Brackets add no groups, and only a group can be edited; template 402 holds one
                // (its last item) with two children.
                assertFalse(labels(activity).contains("Group"));
                click(activity, R.id.action_edit_group);
                assertEquals("Not possible", ShadowToast.getTextOfLatestToast());
                assertTrue(board.isMainItem());
                Activity grouped = open(screens[i], 402, 40, "template");
                Board other = ReflectionHelpers.getField(grouped, "board");
                // Template 402 loads with five top-level items, the last of them the group.
                Db.waitFor(() -> other.getItem().getChilds().size() == 5);
                // One step back makes the group active, which shows the edit-group button.
                click(grouped, R.id.action_previous);
                assertEquals(View.VISIBLE, grouped.findViewById(R.id.action_edit_group).getVisibility());
                editGroup(grouped, other);
            } else {
                add(activity, "Group");
                editGroup(activity, board);
            }
        }
        // Logos, shirts and player cards add no groups; only the player card adds image shapes
        // and duplicates.
        Activity bound = open(DesignerBoundActivity.class, 101, 10, "template");
        // The bound designer offers 11 labels and hides duplicate.
        assertEquals(11, labels(bound).size());
        assertEquals(View.GONE, bound.findViewById(R.id.action_duplicate).getVisibility());
        Activity player = open(DesignerPlayerActivity.class, 801, 80, "template");
        // The player card offers a twelfth label, "Image shape", at index 11.
        assertEquals("Image shape", labels(player).get(11));
        assertEquals(12, labels(player).size());
    }

    @Test
    public void resourcePickersSetShapesIconsFontsAndImages() throws Exception {
        DesignerBoundActivity activity = (DesignerBoundActivity) open(DesignerBoundActivity.class, 101, 10, "template");
        Board board = ReflectionHelpers.getField(activity, "board");
        Db.waitFor(() -> board.getItem().getChilds().size() == 4);
        // Shapes: the downloaded ones of the logo model; a priced one is activated with coins first.
        add(activity, "Shape");
        // Adding a shape opens ResourceShapeFragment straight away for the new item.
        DialogFragment shapes = dialog(activity, "ResourceShapeFragment");
        RecyclerView list = shapes.requireView().findViewById(R.id.images);
        // The three shapes for the logo model load asynchronously into the list.
        Db.waitFor(() -> list.getAdapter().getItemCount() == 3);
        // Row 1 sets the active ShapeItem's source and gives it a decoded bitmap.
        Home.tap(list, 1, false);
        ShapeItem shape = (ShapeItem) board.findActive();
        assertEquals("shape_square", shape.getSrc());
        assertNotNull(shape.getBitmap());
        // The set button reopens the shape picker for the same item.
        click(activity, R.id.action_set);
        RecyclerView again = dialog(activity, "ResourceShapeFragment").requireView().findViewById(R.id.images);
        Db.waitFor(() -> again.getAdapter().getItemCount() == 3);
        Home.tap(again, 2, false);
        // Row 2 has a price, so a CoinsFragment opens inside the picker instead of applying the
        // shape.
        DialogFragment coins = (DialogFragment) dialog(activity, "ResourceShapeFragment").getChildFragmentManager().findFragmentByTag("CoinsFragment");
        Db.waitFor(() -> ReflectionHelpers.getField(coins, "me") != null);
        // The user still holds the 3 coins from initialisation, which is too few, so only a toast
        // shows.
        coins.requireView().findViewById(R.id.action_design).performClick();
        assertEquals("No enough coins...", ShadowToast.getTextOfLatestToast());
        // Adding 20 coins raises the balance from 3 to 23, and the fragment's observed user
        // follows.
        app.getRepository().appendCoin(20);
        Db.waitFor(() -> ((User) ReflectionHelpers.getField(coins, "me")).getCoins() == 23);
        coins.requireView().findViewById(R.id.action_design).performClick();
        // The second press pays, and the shape's source becomes shape_badge.
        Db.waitFor(() -> "shape_badge".equals(shape.getSrc()));
        // Icons.
        add(activity, "Icon");
        RecyclerView icons = dialog(activity, "ResourceIconFragment").requireView().findViewById(R.id.images);
        Db.waitFor(() -> icons.getAdapter().getItemCount() == 2);
        Home.tap(icons, 0, false);
        assertEquals("icon_ball", ((IconItem) board.findActive()).getSrc());
        // Fonts: the app's, then one the user imports.
        add(activity, "Simple text");
        TextItem text = (TextItem) board.findActive();
        // Tapping the font value opens ResourceFontFragment with the app's two fonts.
        click(activity, R.id.control_text_font_value);
        RecyclerView fonts = dialog(activity, "ResourceFontFragment").requireView().findViewById(R.id.images);
        assertEquals(2, fonts.getAdapter().getItemCount());
        Home.tap(fonts, 1, false);
        assertEquals("DejaVuSansMono.ttf", text.getTextFont());
        // The chosen font resolves to a path of an existing file.
        assertTrue(new File(text.getFontPath()).isFile());
        click(activity, R.id.control_text_font_value);
        DialogFragment fontDialog = dialog(activity, "ResourceFontFragment");
        fontDialog.requireView().findViewById(R.id.action_import).performClick();
        idle();
        Fragment importer = fontDialog.getChildFragmentManager().findFragmentByTag("ImportFontFragment");
        Uri uri = Uri.parse("content://downloads/My.ttf");
        // The resolver serves four bytes, and a cursor with the display name, for the picked uri.
        shadowOf(app.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(new byte[]{0, 1, 0, 0}));
        shadowOf(app.getContentResolver()).setCursor(uri, new NameCursor("My.ttf"));
        // The pick result is passed straight to the importer, as the system picker would return
        // it.
        importer.onActivityResult(12345, Activity.RESULT_OK, new Intent().setData(uri));
        idle();
        // The imported bytes are stored in the font folder under the display name.
        assertTrue(new File(AppFile.getBaseFileDir(app, "font"), "My.ttf").isFile());
        RecyclerView myFonts = fontDialog.requireView().findViewById(R.id.images);
        assertEquals(2, myFonts.getAdapter().getItemCount());
        // Row 1 of the user's fonts sets the text's font type to 5.
        Home.tap(myFonts, 1, false);
        assertEquals(5, text.getTextFontType());
        // Images: one of the app's, one from the gallery, one through the cropper.
        byte[] png = Files.readAllBytes(new File(AppFile.getAppDataPath(app, "shape"), "shape_circle.png").toPath());
        Files.write(new File(AppFile.getBaseFileDir(app, "image"), "mine.png").toPath(), png);
        add(activity, "Image");
        ImageItem image = (ImageItem) board.findActive();
        Home.tap(dialog(activity, "ImageFragment").requireView().findViewById(R.id.images), 0, false);
        assertEquals("mine", image.getSrc());
        assertNotNull(image.getBitmap());
        click(activity, R.id.action_set);
        Uri picked = Uri.parse("content://media/external/images/media/5");
        shadowOf(app.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png));
        // A gallery result with the same bytes is stored under a new source name starting with
        // "image-".
        dialog(activity, "ImageFragment").onActivityResult(100, Activity.RESULT_OK, new Intent().setData(picked));
        idle();
        assertTrue(image.getSrc().startsWith("image-"));
        assertNotNull(image.getBitmap());
        String gallery = image.getSrc();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        click(activity, R.id.action_set);
        ImageFragment cropped = (ImageFragment) dialog(activity, "ImageFragment");
        cropped.requireView().findViewById(R.id.action_crop).performClick();
        // The crop button starts CropImageActivity for a result; that intent is used to build the
        // cropper.
        Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
        ActivityController<CropImageActivity> cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup();
        File source = new File(AppFile.getBaseFileDir(app, "image"), "mine.png");
        // The cropper's own pick request is answered with mine.png, and the cropper then finishes.
        shadowOf(cropper.get()).receiveResult(shadowOf(cropper.get()).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(Uri.fromFile(source)));
        assertTrue(cropper.get().isFinishing());
        // The cropper's result code and intent are passed to ImageFragment with the library's
        // request code.
        cropped.onActivityResult(CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE, shadowOf(cropper.get()).getResultCode(), shadowOf(cropper.get()).getResultIntent());
        idle();
        assertNotEquals(gallery, image.getSrc());
        // The cropped image keeps the source width, so the whole picture was kept.
        assertEquals(BitmapFactory.decodeByteArray(png, 0, png.length).getWidth(), image.getBitmap().getWidth());
    }

    @Test
    public void watchAdOnAPricedShapeEarnsTheRewardedCoinsBeforeAnySave() throws Exception {
        AppData appData = AppData.getInstance(app);
        appData.setAdRemote("{places:[{id:8000,items:[{type:500,networks:[{id:10}]}]}]}");
        // The rewarded ad is set to pay 2 coins.
        appData.setRewardedCoins(2);
        Class<?>[] screens = {DesignerCreativeActivity.class, DesignerLineupActivity.class, DesignerBracketActivity.class};
        int[] models = {50, 30, 40};
        for (int i = 0; i < screens.length; i++) {
            Activity activity = open(screens[i], models[i] * 10 + 1, models[i], "template");
            Board board = ReflectionHelpers.getField(activity, "board");
            Db.waitFor(() -> board.getItem().getChilds().size() == 4);
            add(activity, "Shape");
            RecyclerView shapes = dialog(activity, "ResourceShapeFragment").requireView().findViewById(R.id.images);
            Db.waitFor(() -> shapes.getAdapter().getItemCount() == 3);
            Home.tap(shapes, 2, false);
            DialogFragment coins = (DialogFragment) dialog(activity, "ResourceShapeFragment").getChildFragmentManager().findFragmentByTag("CoinsFragment");
            Db.waitFor(() -> ReflectionHelpers.getField(coins, "me") != null);
            // The balance before the ad, so that the wait below expects exactly 2 more coins.
            float before = ((User) ReflectionHelpers.getField(coins, "me")).getCoins();
            coins.requireView().findViewById(R.id.link_rewarded_ad).performClick();
            Db.waitFor(() -> ((User) ReflectionHelpers.getField(coins, "me")).getCoins() == before + 2);
            closeAll();
        }
    }

    @Test
    public void galleryAndFolderPicturesTappedInTheGridBecomeTheImageItemsBitmap() throws Exception {
        // One provider class is registered under both authorities, and its query answers according
        // to the authority.
        Robolectric.setupContentProvider(PicturesProvider.class, "media");
        Robolectric.setupContentProvider(PicturesProvider.class, "docs");
        // The gallery uri ends in 5, matching the id in the provider's media row.
        Uri gallery = Uri.parse(MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL) + "/5");
        Uri folder = DocumentsContract.buildTreeDocumentUri("docs", "pics");
        Uri inFolder = DocumentsContract.buildDocumentUriUsingTree(folder, "pics/logo.png");
        // Two different sizes show which source set the bitmap.
        byte[] derby = png(300, 200), logo = png(120, 80);
        // A supplier gives a new stream each time the uri is opened, so the picture can be read
        // more than once.
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(gallery, () -> new ByteArrayInputStream(derby));
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(inFolder, () -> new ByteArrayInputStream(logo));
        Activity activity = open(DesignerCreativeActivity.class, 501, 50, "template");
        Board board = ReflectionHelpers.getField(activity, "board");
        Db.waitFor(() -> board.getItem().getChilds().size() == 4);
        add(activity, "Image");
        ImageItem image = (ImageItem) board.findActive();
        Bitmap empty = render(board);
        View picker = dialog(activity, "ImageFragment").requireView();
        // The media button switches the grid to gallery pictures; row 0 is the 300x200 picture.
        picker.findViewById(R.id.action_media).performClick();
        Home.tap(picker.findViewById(R.id.images), 0, false);
        assertEquals(300, image.getBitmap().getWidth());
        assertEquals(200, image.getBitmap().getHeight());
        assertFalse(empty.sameAs(render(board)));
        click(activity, R.id.action_set);
        ImageFragment fragment = (ImageFragment) dialog(activity, "ImageFragment");
        // The document tree is passed in as the folder-pick result, and the grid then lists its
        // one PNG.
        fragment.onActivityResult(ImageFragment.PICK_FOLDER_REQUEST_CODE, Activity.RESULT_OK, new Intent().setData(folder));
        RecyclerView grid = fragment.requireView().findViewById(R.id.images);
        assertEquals(1, grid.getAdapter().getItemCount());
        Home.tap(grid, 0, false);
        assertEquals(120, image.getBitmap().getWidth());
        // The chosen file is copied byte for byte into the image folder, under the item's source
        // name plus .png.
        assertEquals(logo.length, new File(AppFile.getBaseFileDir(app, "image"), image.getSrc() + ".png").length());
    }

    @Test
    public void coloursFromPickerPaletteGradientsAndRandom() throws Exception {
        Activity activity = open(DesignerBoundActivity.class, 101, 10, "template");
        Board board = ReflectionHelpers.getField(activity, "board");
        Db.waitFor(() -> board.getItem().getChilds().size() == 4);
        add(activity, "Rect");
        RectItem rect = (RectItem) board.findActive();
        // The picker dialog: the item's fill, then (surface) the board's background.
        click(activity, R.id.control_color_picker);
        pick(activity, 0xFF00FF00);
        assertEquals("#FF00FF00", rect.getBackgroundColor());
        assertEquals(0xFF00FF00, drawn(board));
        // Clicking the surface makes the next pick set the board's background instead.
        click(activity, R.id.surface);
        pick(activity, 0xFF0000FF);
        assertEquals(0xFF0000FF, (int) ReflectionHelpers.getField(board, "background"));
        // The palette: the design's colours (long press saves one), mine (long press removes), the app's.
        click(activity, R.id.control_color_palette);
        RecyclerView colours = dialog(activity, "ColorPaletteFragment").requireView().findViewById(R.id.images);
        // The palette starts with the board's own colours.
        assertEquals(board.getColorsPalette().size(), colours.getAdapter().getItemCount());
        // A long press saves row 0 to the user's colours; a short press applies it, and row 0 is
        // white.
        Home.tap(colours, 0, true);
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        Home.tap(colours, 0, false);
        assertEquals("#FFFFFF", rect.getBackgroundColor());
        click(activity, R.id.control_color_palette);
        View palette = dialog(activity, "ColorPaletteFragment").requireView();
        // The user's colours hold only the one just saved, and a long press removes it again.
        palette.findViewById(R.id.action_my).performClick();
        RecyclerView mine = palette.findViewById(R.id.images);
        assertEquals(1, mine.getAdapter().getItemCount());
        Home.tap(mine, 0, true);
        assertEquals(0, mine.getAdapter().getItemCount());
        palette.findViewById(R.id.action_app).performClick();
        assertTrue(mine.getAdapter().getItemCount() > 1);
        dialog(activity, "ColorPaletteFragment").dismiss();
        // Random colours: the active item's, then every item's.
        click(activity, R.id.control_color_random);
        // Random changes the fill away from the white applied earlier.
        assertNotEquals("#FFFFFF", rect.getBackgroundColor());
        Bitmap before = render(board);
        click(activity, R.id.color_random_all);
        assertFalse(before.sameAs(render(board)));
        // Gradients: one saved from the item, then picked for another item.
        click(activity, R.id.control_gradient_switch);
        assertTrue(rect.hasActiveGradient());
        // Saving puts the gradient into the gradients palette as its only entry.
        click(activity, R.id.control_gradient_save);
        RecyclerView gradients = dialog(activity, "GradientsPaletteFragment").requireView().findViewById(R.id.images);
        assertEquals(1, gradients.getAdapter().getItemCount());
        dialog(activity, "GradientsPaletteFragment").dismiss();
        add(activity, "Circle");
        Item circle = board.findActive();
        assertFalse(circle.hasGradient());
        // A new circle starts with no gradient and takes the saved one from row 0.
        click(activity, R.id.control_gradient_set);
        Home.tap(dialog(activity, "GradientsPaletteFragment").requireView().findViewById(R.id.images), 0, false);
        assertTrue(circle.hasActiveGradient());
    }

    @Test
    public void saveSaveAsNewReopenAndDelete() throws Exception {
        Class<?>[] screens = {DesignerBoundActivity.class, DesignerLineupActivity.class, DesignerBracketActivity.class,
                DesignerCreativeActivity.class, DesignerPlayerActivity.class};
        int[] models = {20, 30, 40, 50, 80};
        for (int i = 0; i < models.length; i++) {
            // Model 20 also opens in the bound designer.
            Activity template = open(screens[i], models[i] * 10 + 1, models[i], "template");
            Board board = ReflectionHelpers.getField(template, "board");
            Db.waitFor(() -> board.getItem().getChilds().size() == 4);
            add(template, "Rect");
            click(template, R.id.save);
            Db.waitFor(() -> "Design is saved".equals(ShadowToast.getTextOfLatestToast()));
            int first = ((Design) ReflectionHelpers.getField(template, "design")).getId();
            // The toast is cleared, so the next wait needs a fresh "Design is saved".
            ShadowToast.reset();
            click(template, R.id.save_new);
            Db.waitFor(() -> "Design is saved".equals(ShadowToast.getTextOfLatestToast()));
            Design design = ReflectionHelpers.getField(template, "design");
            // Save as new stores a second row, with an id larger than the first.
            assertTrue(first > 0 && design.getId() > first);
            File file = new File(AppFile.getBaseFileDir(app, "design"), design.getIdName());
            // The thumbnail path is the thumbs data path followed directly by "thumb-", the id and
            // ".png".
            File thumb = new File(AppFile.getAppDataPath(app, "thumbs") + "thumb-" + design.getId() + ".png");
            assertTrue(file.isFile() && thumb.isFile());
            // The saved design opens in its designer with the added item.
            Activity saved = open(screens[i], design.getId(), models[i], "my");
            Board reopened = ReflectionHelpers.getField(saved, "board");
            Db.waitFor(() -> reopened.getItem().getChilds().size() == 5);
            assertEquals(models[i], ((Design) ReflectionHelpers.getField(saved, "design")).getModel());
            drawn(reopened);
            // Delete asks first.
            click(saved, R.id.delete);
            confirm(false);
            assertTrue(file.isFile());
            click(saved, R.id.delete);
            confirm(true);
            Db.waitFor(() -> !file.exists() && !thumb.exists());
            // The array starts with the design, so the wait needs an emission with null data; the
            // screen must also finish.
            Design[] row = {design};
            app.getRepository().loadDesign(design.getId()).observeForever(r -> row[0] = r.getData());
            Db.waitFor(() -> row[0] == null && saved.isFinishing());
            // The screens are closed, so they do not react to the next round's changes.
            closeAll();
        }
    }

    @Test
    public void exportWritesThePngOfTheChosenScaleAndOpensItAfterTheInterstitial() throws Exception {
        AppData appData = AppData.getInstance(app);
        appData.setAdRemote("{places:[{id:2000,items:[{type:300,networks:[{id:10}]}]}]}");
        // The counter is set one short of the ad's value; the export brings it level, as the last
        // check shows, and the interstitial shows.
        appData.setMod(appData.getAdMod().getMod() - 1);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Uri uri = Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1");
        // The first MediaStore image uri writes into this buffer, so the exported PNG can be
        // decoded.
        shadowOf(app.getContentResolver()).registerOutputStream(uri, png);
        Activity activity = open(DesignerBoundActivity.class, 101, 10, "template");
        Board board = ReflectionHelpers.getField(activity, "board");
        Db.waitFor(() -> board.getItem().getChilds().size() == 4);
        click(activity, R.id.export);
        View info = dialog(activity, "ExportInfoFragment").requireView();
        // A logo exports at 1024x1024, with no XL scale offered.
        assertEquals("1024x1024", ((TextView) info.findViewById(R.id.dimL)).getText().toString());
        assertEquals(View.GONE, info.findViewById(R.id.scaleXL).getVisibility());
        info.findViewById(R.id.scaleL).performClick();
        info.findViewById(R.id.action_export).performClick();
        idle();
        Bitmap exported = BitmapFactory.decodeByteArray(png.toByteArray(), 0, png.size());
        assertEquals(1024, exported.getWidth());
        ContentValues values = shadowOf(app.getContentResolver()).getInsertStatements().get(0).getContentValues();
        // The export's MediaStore insert targets the Pictures directory.
        assertEquals(Environment.DIRECTORY_PICTURES, values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
        // The interstitial was due: the image opens once it has closed.
        assertEquals(1, AdData.getInstance(app).getAdItemStats(AdStats.createId(2000, 300)).getShow());
        // The view intent starts only after the interstitial has closed, so it is waited for.
        Db.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(uri, view.getData());
        assertEquals(appData.getAdMod().getMod(), appData.getMod());
    }

    @Test
    public void aNewDesignTakesAGradientPickedFromThePalette() throws Exception {
        Class<?>[] screens = {DesignerBoundActivity.class, DesignerLineupActivity.class, DesignerBracketActivity.class,
                DesignerCreativeActivity.class, DesignerPlayerActivity.class};
        int[] models = {10, 30, 40, 50, 80};
        for (int i = 0; i < screens.length; i++) {
            // Id 0 and a null type open a new blank design.
            Activity activity = open(screens[i], 0, models[i], null);
            add(activity, "Rect");
            Item rect = ((Board) ReflectionHelpers.getField(activity, "board")).findActive();
            click(activity, R.id.control_gradient_set);
            View palette = dialog(activity, "GradientsPaletteFragment").requireView();
            // Switches to the app's gradients, and row 0 is applied to the rect.
            palette.findViewById(R.id.action_app).performClick();
            Home.tap(palette.findViewById(R.id.images), 0, false);
            assertTrue(rect.hasActiveGradient());
        }
    }

    @Test
    public void aFontRowReboundToTheDefaultFontDropsTheEarlierTypeface() {
        ResourceFontAdapter adapter = new ResourceFontAdapter(app, List.of(new Font(0, "DejaVuSansMono.ttf"), new Font(0, "Default")));
        adapter.setPath(AppFile.getAppDataPath(app, "font"));
        // One holder is bound to both positions in turn, as RecyclerView reuses rows.
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(app), 0);
        TextView name = row.itemView.findViewById(R.id.resource_name);
        adapter.onBindViewHolder(row, 0);
        assertNotEquals(Typeface.DEFAULT, name.getTypeface());
        adapter.onBindViewHolder(row, 1);
        // Binding the "Default" row resets the typeface that the first row set.
        assertEquals(Typeface.DEFAULT, name.getTypeface());
    }

    @Test
    public void resourcesOfTheLastAskedTypeStayWhenAnEarlierTypeAnswersLast() throws Exception {
        // Makes sure resources of type 2 exist before the type-1 and type-2 queries are compared.
        Db.first(app.getRepository().loadResourcesByType(10, 2), resource -> !resource.getData().isEmpty());
        List<Runnable> queries = new ArrayList<>();
        // Each disk query is put at the front of a list instead of running, so the type-2 query
        // runs first and the type-1 query last.
        ArchTaskExecutor.getInstance().setDelegate(new DefaultTaskExecutor() {
            @Override
            public void executeOnDiskIO(Runnable runnable) {
                queries.add(0, runnable);
            }
        });
        DesignerViewModel viewModel = new DesignerViewModel(app);
        try {
            viewModel.getResourceItems().observeForever(resource -> { });
            viewModel.loadResources(10, 1);
            viewModel.loadResources(10, 2);
            // The queued queries run on a background thread, because Room refuses the main thread;
            // they run from a copy of the list.
            Db.call(() -> { new ArrayList<>(queries).forEach(Runnable::run); return null; });
        } finally {
            // Restores the default executor even if a query throws.
            ArchTaskExecutor.getInstance().setDelegate(null);
        }
        Db.waitFor(() -> viewModel.getResourceItems().getValue().getData() != null);
        // Every item is of type 2, so the type-1 answer that came last did not replace the last
        // request.
        for (com.galromex.designer.model.remote.Resource icon : viewModel.getResourceItems().getValue().getData()) {
            assertEquals(2, icon.getType());
        }
    }

    @Test
    public void aLowAlphaPickAndACancelledImagePickKeepTheItemsValues() throws Exception {
        Files.write(new File(AppFile.getBaseFileDir(app, "image"), "mine.png").toPath(), png(40, 40));
        Activity activity = open(DesignerBoundActivity.class, 101, 10, "template");
        Board board = ReflectionHelpers.getField(activity, "board");
        Db.waitFor(() -> board.getItem().getChilds().size() == 4);
        add(activity, "Rect");
        click(activity, R.id.control_color_picker);
        // An alpha of 0x0A is kept in the stored colour string.
        pick(activity, 0x0A00FF00);
        assertEquals("#0A00FF00", board.findActive().getBackgroundColor());
        add(activity, "Image");
        ImageItem image = (ImageItem) board.findActive();
        Home.tap(dialog(activity, "ImageFragment").requireView().findViewById(R.id.images), 0, false);
        // Set reopens the image picker; dismissing it without a pick leaves "mine" as the source.
        click(activity, R.id.action_set);
        dialog(activity, "ImageFragment").dismiss();
        assertEquals("mine", image.getSrc());
    }

    @Test
    public void contentAnswersWithoutARowGiveNoPathAndAPlainPathItsType() {
        Robolectric.setupContentProvider(NoRowProvider.class, "media");
        Uri empty = Uri.parse("content://media/external/images/media/9");
        // Both an empty cursor and an authority with no provider give a null path.
        assertNull(Helper.getFilePath(app, empty));
        assertNull(Helper.getFilePath(app, Uri.parse("content://nothing/1")));
        assertNull(MediaHelper.getRealPathFromURI(app, empty));
        // A plain path with an upper-case extension still maps to image/png.
        assertEquals("image/png", Helper.getMimeType(app, Uri.parse("/sdcard/Pictures/logo.PNG")));
    }

    // ---- helpers

    /** Edits the active group: items added meanwhile go into it, and no group in it. */
    private static void editGroup(Activity activity, Board board) throws Exception {
        // Records the group's size and the top-level count, so the checks can show where the
        // circle went.
        ItemGroup group = (ItemGroup) board.findActive();
        int size = group.getChilds().size(), items = board.getItem().getChilds().size();
        click(activity, R.id.action_edit_group);
        assertFalse(board.isMainItem());
        // Entering the group makes its first child active, and the button then reads Cancel.
        assertSame(group.getChilds().get(0), board.findActive());
        assertEquals("Cancel", ((TextView) activity.findViewById(R.id.action_edit_group)).getText().toString());
        assertFalse(labels(activity).contains("Group"));
        add(activity, "Circle");
        assertEquals(size + 1, group.getChilds().size());
        // The circle went into the group: the top-level count is unchanged.
        assertEquals(items, board.getItem().getChilds().size());
        // A second press leaves the group and returns to the main item.
        click(activity, R.id.action_edit_group);
        assertTrue(board.isMainItem());
    }

    /** Chooses a colour in the shown ColorPickerDialog and presses its select button. */
    private static void pick(Activity activity, int color) {
        ColorPickerDialog picker = (ColorPickerDialog) dialog(activity, "ColorPickerDialog");
        // Sets the dialog's colour as if it were chosen in its view, then presses its positive
        // button.
        picker.onColorChanged(color);
        ((AlertDialog) picker.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Runs everything queued on the main looper, including posted results and fragment
     * transactions.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private static void confirm(boolean yes) {
        // Presses the approve or decline button of the latest dialog.
        ShadowDialog.getLatestDialog().findViewById(yes ? R.id.approve_positive : R.id.approve_negative).performClick();
        idle();
    }

    private static DialogFragment dialog(Activity activity, String tag) {
        // Idles first, so a pending fragment transaction is committed before the lookup; a tag
        // that is not shown gives null.
        idle();
        return (DialogFragment) ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** The labels AddItemFragment offers; the dialog is closed again. */
    private static List<String> labels(Activity activity) throws Exception {
        click(activity, R.id.action_add);
        DialogFragment fragment = dialog(activity, "AddItemFragment");
        // Reads the adapter's private items list and copies it before the dialog is dismissed.
        List<String> labels = new ArrayList<>(ReflectionHelpers.getField(ReflectionHelpers.getField(fragment, "adapter"), "items"));
        fragment.dismiss();
        idle();
        return labels;
    }

    private static void add(Activity activity, String label) throws Exception {
        // The label's position in AddItemFragment's list is the row tapped in the reopened dialog.
        int position = labels(activity).indexOf(label);
        click(activity, R.id.action_add);
        Home.tap(dialog(activity, "AddItemFragment").requireView().findViewById(R.id.images), position, false);
    }

    /** A content provider's answer to ImportFontFragment's DISPLAY_NAME query. */
    private static class NameCursor extends BaseCursor {
        /**
         * Gives the name for any column once moveToFirst has been called, and null before that.
         */
        private final String name;
        private int position = -1;

        NameCursor(String name) {
            this.name = name;
        }

        @Override
        public boolean moveToFirst() {
            position = 0;
            return true;
        }

        @Override
        public String getString(int column) {
            return position == 0 ? name : null;
        }

        @Override
        public void close() {
        }
    }

    /** MediaStore's answer of one PNG picture, and a documents tree holding one PNG file. */
    public static class PicturesProvider extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // MediaStore refuses a LIMIT inside the sort order from API 30 on.
            if (order != null && order.contains("LIMIT")) throw new IllegalArgumentException("Invalid token LIMIT");
            // Media queries get one row for picture 5, sized 300x200; a children query gets the
            // one document id; other document queries get the MIME type or the name, according to
            // the first column asked for.
            MatrixCursor cursor = new MatrixCursor(projection);
            if ("media".equals(uri.getAuthority())) {
                cursor.addRow(new Object[]{5L, "Derby night".getBytes(), "Pictures/".getBytes(), 300, 200});
            } else if (uri.getPath().endsWith("/children")) {
                cursor.addRow(new Object[]{"pics/logo.png"});
            } else {
                cursor.addRow(new Object[]{projection[0].equals(DocumentsContract.Document.COLUMN_MIME_TYPE) ? "image/png" : "logo.png"});
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** A provider that finds no row. */
    public static class NoRowProvider extends PicturesProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // An empty cursor with the asked columns, so any moveToFirst finds no row.
            return new MatrixCursor(projection);
        }
    }

    /**
     * A lossless PNG of one solid colour, at the given size.
     */
    private static byte[] png(int width, int height) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFFAA3300);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     * Controllers of every screen opened, kept until closeAll destroys them.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    /**
     * Sets up the screen with id, model and type extras and records its controller.
     */
    private Activity open(Class<?> screen, int id, int model, String type) {
        Intent intent = new Intent(app, screen).putExtra("id", id).putExtra("model", model).putExtra("type", type);
        @SuppressWarnings("unchecked")
        ActivityController<Activity> controller = Robolectric.buildActivity((Class<Activity>) screen, intent).setup();
        screens.add(controller);
        return controller.get();
    }

    /** Closes the screens opened so far, so that they observe no later changes. */
    private void closeAll() {
        // Takes each screen through pause and stop to destroy.
        for (ActivityController<?> controller : screens) controller.pause().stop().destroy();
        screens.clear();
        idle();
    }

    static Bitmap render(Board board) {
        // A bitmap the size of the board's main item, drawn by the board's own render.
        Bitmap bitmap = Bitmap.createBitmap(board.getItem().getWidth(), board.getItem().getHeight(), Bitmap.Config.ARGB_8888);
        board.render(new Canvas(bitmap));
        return bitmap;
    }

    /** Renders the board as its view does and returns the centre pixel, which an item covers. */
    static int drawn(Board board) throws Exception {
        Bitmap bitmap = render(board);
        // The centre pixel of the rendered board.
        int pixel = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        assertNotEquals((int) ReflectionHelpers.getField(board, "background"), pixel);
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
}
