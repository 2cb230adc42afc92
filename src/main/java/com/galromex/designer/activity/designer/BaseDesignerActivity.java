/*
 * Base screen of a design editor that holds a board of items and its view, loads bitmaps and fonts
 * from app storage, and routes tool-panel actions to pickers and dialogs that change the active
 * item. Tool views bound in initTools report through listeners; the pickers they open set colors,
 * sources or fonts on board.findActive() and then call renderAll, which redraws the board and a
 * 512-pixel preview of that item. The board, the design size, backgroundColor and the tool views
 * are shared state, so initTools must run before updateTools, updateToolsMax or initViews, and
 * board must be set before any render or color path. Saving, deleting, exporting and several
 * update steps are empty hooks here, and concrete subclasses give them a body.
 */
package com.galromex.designer.activity.designer;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.ColorInt;
import androidx.core.app.ActivityCompat;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.jaredrummler.android.colorpicker.ColorPickerDialog;
import com.jaredrummler.android.colorpicker.ColorPickerDialogListener;
import com.galromex.designer.R;
import com.galromex.designer.activity.base.AmdActivity;
import com.galromex.designer.activity.helper.ControlActivity;
import com.galromex.designer.app.AppData;
import com.galromex.designer.app.remote.active.AppDev;
import com.galromex.designer.board.creative.Board;
import com.galromex.designer.board.creative.BoardView;
import com.galromex.designer.board.creative.Render;
import com.galromex.designer.board.creative.helper.ResourceHelper;
import com.galromex.designer.fragment.ExportInfoFragment;
import com.galromex.designer.fragment.resource.PaletteColorFragment;
import com.galromex.designer.fragment.resource.PaletteGradientFragment;
import com.galromex.designer.fragment.resource.ResourceFontFragment;
import com.galromex.designer.fragment.resource.ResourceIconFragment;
import com.galromex.designer.fragment.resource.ResourceShapeFragment;
import com.galromex.designer.helper.AppFile;
import com.galromex.designer.helper.FileHelper;
import com.galromex.designer.helper.Firelog;
import com.galromex.designer.helper.Helper;
import com.galromex.designer.model.creative.Item;
import com.galromex.designer.model.creative.ItemGroup;
import com.galromex.designer.model.creative.helper.Shadow;
import com.galromex.designer.model.creative.image.BaseImageItem;
import com.galromex.designer.model.creative.image.IconItem;
import com.galromex.designer.model.creative.image.ImageItem;
import com.galromex.designer.model.creative.image.ImageShapeItem;
import com.galromex.designer.model.creative.image.ShapeItem;
import com.galromex.designer.model.creative.text.BaseTextItem;
import com.galromex.designer.model.design.Design;
import com.galromex.designer.support.image.ImageFragment;
import com.galromex.designer.view.Inform;
import com.galromex.designer.view.dialog.AlertModDialog;
import com.galromex.designer.view.dialog.ModDialog;
import com.galromex.designer.view.tool.BorderView;
import com.galromex.designer.view.tool.ColorView;
import com.galromex.designer.view.tool.DimensionView;
import com.galromex.designer.view.tool.IndexView;
import com.galromex.designer.view.tool.PointsView;
import com.galromex.designer.view.tool.PositionView;
import com.galromex.designer.view.tool.RotationView;
import com.galromex.designer.view.tool.RoundView;
import com.galromex.designer.view.tool.ShadowView;
import com.galromex.designer.view.tool.SkewView;
import com.galromex.designer.view.tool.TextFieldView;
import com.galromex.designer.viewmodel.DesignerViewModel;

import java.io.File;
import java.util.List;
import java.util.Random;

/**
 * Abstract, so it can implement the seek bar listener while leaving onProgressChanged to a
 * subclass; the two touch callbacks below are empty.
 */
public abstract class BaseDesignerActivity extends AmdActivity implements SeekBar.OnSeekBarChangeListener {

    /**
     * Request code passed to requestPermissions in checkPermission and matched in
     * onRequestPermissionsResult.
     */
    protected static final int REQUEST_EXTERNAL_STORAGE = 1879;

    protected BoardView boardView;
    protected Board board;
    protected FirebaseAnalytics mFirebaseAnalytics;
    protected DesignerViewModel viewModel;
    /**
     * Preview image of the active item; updateActiveItemImage uses it without a null check, so it
     * must be bound before renderAll runs with an active item.
     */
    protected ImageView activeItemImageView;

    protected Design design;
    protected String type;
    /**
     * id and model come from the launching intent in onCreate; setResource compares model with 50
     * to choose the resize mode for shapes.
     */
    protected int id;
    protected int model;
    protected boolean deleted;
    protected boolean saved;
    /**
     * Multiplier applied to the design size to get the position and dimension limits in
     * updateMaxValues; positionView also receives it once in initTools.
     */
    protected float bounds;
    protected float scale;

    /**
     * Design size in pixels; it sets the preview aspect ratio, the tool limits and the size handed
     * to the export dialog.
     */
    protected int designWidth, designHeight;
    /**
     * Mirrors the board background so getColorByType can seed the picker for target -1 without
     * asking the board.
     */
    protected int backgroundColor;

    protected TextFieldView textFieldView;
    protected ColorView colorView;
    protected PositionView positionView;
    protected DimensionView dimensionView;
    protected BorderView borderView;
    protected SkewView skewView;
    protected RoundView roundView;
    protected RotationView rotationView;
    protected PointsView pointsView;
    protected ShadowView shadowView;
    protected IndexView indexView;
    protected TextView setView;

    /**
     * A pending image to open after an ad closes; adClosed opens it only when resumeImageShow is
     * also true, then clears both.
     */
    protected Uri resumeUri;
    protected boolean resumeImageShow;

    /**
     * bounds and scale start at 1, so the tool limits equal the design size until a subclass
     * changes bounds.
     */
    public BaseDesignerActivity() {

        bounds = 1;
        scale = 1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null) {

            // Missing extras give id 0, model 10 and a null type; if there is no intent at all,
            // the fields keep Java defaults, so model stays 0 rather than 10.
            id = intent.getIntExtra("id", 0);
            model = intent.getIntExtra("model", 10);
            type = intent.getStringExtra("type");
        }

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());
    }


    /**
     * Builds a file URI in the "image" base directory with ".png" appended; the file does not have
     * to exist for the URI to be returned.
     */
    protected Uri getLogoUri(String name) {

        return Uri.fromFile(new File(AppFile.getBaseFileDir(getApplicationContext(), "image"), name + ".png"));
    }

    /**
     * Appends ".png" only when the name lacks it anywhere, so "logo" becomes "logo.png" and
     * "logo.png" stays as is; a null name throws inside the try and returns null.
     */
    protected Drawable loadImage(String name) {
        try {
            if (!name.contains(".png")) {
                name += ".png";
            }
            File file = new File(AppFile.getBaseFileDir(getApplicationContext(), "image"), name);

            return new BitmapDrawable(getResources(), BitmapFactory.decodeFile(file.getAbsolutePath()));

        } catch (Exception xe) {
            xe.printStackTrace();
        }
        return null;
    }

    /**
     * Unlike loadImage this appends ".png" unconditionally, so it expects a bare name such as the
     * src values set by the pickers in this class.
     */
    public Bitmap loadBitmapImage(String name) {
        try {
            File file = new File(AppFile.getBaseFileDir(this, "image"), name + ".png");
            return BitmapFactory.decodeFile(file.getAbsolutePath());

        } catch (Exception xe) {
            xe.printStackTrace();
        }
        return null;
    }


    /**
     * A null name gives a null path, which selectFont uses to clear the font. FONT_TYPE_MY reads
     * from the base file dir and every other type from the app data path; the name is appended as
     * is.
     */
    protected String getFontPath(int type, String name) {
        if (name == null) {
            return null;
        }

        // the user's own fonts live in the app's own file storage
        if (type == BaseTextItem.FONT_TYPE_MY) {

            return AppFile.getBaseFileDirPath(this, "font") + name;

        } else {

            return AppFile.getAppDataPath(this, "font") + name;
        }
    }

    protected Bitmap getShapeBitmap(String name) {
        try {
            // Shapes are read from the app data path rather than the user's base file dir;
            // decodeFile returns null for a missing or unreadable file, and that null becomes the
            // item's bitmap.
            String filePath = AppFile.getAppDataPath(getApplicationContext(), "shape") + name + ".png";

            return BitmapFactory.decodeFile(filePath);
        } catch (Exception xe) {
            xe.printStackTrace();
        }
        return null;
    }

    protected Bitmap getIconBitmap(String name) {
        try {
            // Icons come from the "image" folder under the app data path, which is a different
            // location from the user images that loadBitmapImage reads.
            String filePath = AppFile.getAppDataPath(getApplicationContext(), "image") + name + ".png";

            return BitmapFactory.decodeFile(filePath);
        } catch (Exception xe) {
            xe.printStackTrace();
        }
        return null;
    }

    /**
     * The read-permission flag lets the viewer app open the URI; when no app can handle the
     * intent, startActivity throws and the user sees an error message instead of a crash.
     */
    protected void openImage(Uri uri) {

        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "image/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(intent);
        } catch (Exception xe) {
            Inform.show(this, "Error opening image");
            xe.printStackTrace();
        }
    }

    /**
     * Returns true at once when the permission is already held; otherwise it starts the system
     * request and returns false, so the caller must not continue and has to run again after the
     * result.
     */
    protected boolean checkPermission() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_EXTERNAL_STORAGE);
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_EXTERNAL_STORAGE:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0) {
                    int result = grantResults[0];
                }
                break;
        }
    }

    /**
     * Half the longer screen side, capped by the shorter side. For 1080x2340 portrait, half the
     * height is 1170, capped to 1080; for a 1920x1200 landscape screen, half the width is 960,
     * which stays under 1200.
     */
    protected int getHalfDisplay() {

        DisplayMetrics metrics = getResources().getDisplayMetrics();

        if (metrics.widthPixels > metrics.heightPixels) {

            return Math.min((int) (metrics.widthPixels * 0.5f), metrics.heightPixels);
        } else {
            return Math.min((int) (metrics.heightPixels * 0.5f), metrics.widthPixels);
        }
    }

    /**
     * Opens the picker that matches the active item's class; with no active item, or a class none
     * of the branches match, nothing happens.
     */
    protected void setResource() {

        Item item = board.findActive();

        if (item != null) {

            if (item instanceof ImageItem) {

                showImageFragment((ImageItem) item);

            } else if (item instanceof ImageShapeItem) {

                showImageFragment((ImageShapeItem) item);

            } else if (item instanceof IconItem) {

                selectIcon((IconItem) item);

            } else if (item instanceof ShapeItem) {

                // Passing 1 makes selectShape call updateBitmapSize after a pick; 0 takes neither
                // resize branch, so the item keeps its size.
                selectShape((ShapeItem) item, model == 50 ? 1 : 0);
            }
        }
    }

    protected void showImageFragment(BaseImageItem item) {
        // The timestamp gives a new name on each call, so the path handed to the fragment differs
        // from earlier image files. The item's src changes only when the fragment returns a pick.
        String name = "image-" + System.currentTimeMillis();

        ImageFragment fragment = new ImageFragment();

        File file = new File(AppFile.getBaseFileDir(this, "image"), name + ".png");

        Bundle args = new Bundle();
        args.putString("name", name);
        args.putString("path", file.getAbsolutePath());
        fragment.setArguments(args);

        // Both "select" and "set" apply the result; the src comes from the name the fragment
        // returns, not necessarily the generated one, and the bitmap is reloaded from disk by that
        // name.
        fragment.setCallback(intent -> {

            if (intent != null && intent.getAction() != null) {

                if (intent.getAction().equals("select") || intent.getAction().equals("set")) {

                    item.setSrc(intent.getStringExtra("name"));

                    item.setBitmap(loadBitmapImage(item.getSrc()));

                    // An ImageShapeItem is re-initialised around its new bitmap, while an
                    // ImageItem only recomputes its size from the bitmap.
                    if (item instanceof ImageShapeItem) {
                        ((ImageShapeItem) item).init();
                    } else if (item instanceof ImageItem) {
                        item.updateBitmapSize();
                    }

                    renderAll();
                }
            }

            return false;
        });

        fragment.show(getSupportFragmentManager(), "ImageFragment");
    }


    /**
     * set chooses the resize after a pick: 1 calls updateBitmapSize, 2 calls setBitmapSize, and
     * any other value leaves the item's size as it was.
     */
    protected void selectShape(BaseImageItem item, int set) {
        ResourceShapeFragment fragment = new ResourceShapeFragment();

        fragment.setCallback(intent -> {

            if (intent != null && intent.getAction() != null) {

                // Only a "select" result carrying a "name" extra changes the item; cancels and
                // other actions just return false.
                if (intent.getAction().equals("select")) {

                    if (intent.hasExtra("name")) {

                        String name = intent.getStringExtra("name");

                        item.setSrc(name);

                        item.setBitmap(getShapeBitmap(name));

                        if (set == 1) {

                            item.updateBitmapSize();

                        } else if (set == 2) {
                            item.setBitmapSize();
                        }

                        renderAll();
                    }
                }
            }

            return false;
        });

        fragment.show(getSupportFragmentManager(), "ResourceShapeFragment");
    }

    /**
     * Replaces only the icon's src and bitmap; the item keeps its size and position, and the
     * change shows on the next render.
     */
    protected void selectIcon(IconItem item) {
        ResourceIconFragment fragment = new ResourceIconFragment();

        fragment.setCallback(intent -> {

            if (intent != null && intent.getAction() != null) {

                if (intent.getAction().equals("select")) {

                    if (intent.hasExtra("name")) {

                        String name = intent.getStringExtra("name");

                        item.setSrc(name);

                        item.setBitmap(getIconBitmap(name));

                        renderAll();
                    }
                }
            }

            return false;
        });

        fragment.show(getSupportFragmentManager(), "ResourceIconFragment");
    }

    /**
     * The item must be a BaseTextItem or null: the cast runs before the null check, and the null
     * check covers only a null item.
     */
    protected void selectFont(Item item) {
        ResourceFontFragment fragment = new ResourceFontFragment();

        fragment.setCallback(intent -> {

            if (intent != null && intent.getAction() != null) {

                if (intent.getAction().equals("select")) {

                    if (intent.hasExtra("name")) {

                        String name = intent.getStringExtra("name");

                        int fontType = intent.getIntExtra("type", 0);

                        BaseTextItem textItem = (BaseTextItem) item;

                        if (textItem != null && name != null) {

                            // The "Default" entry clears the font, resets the type to 0 and gets a
                            // null path from getFontPath, which drops back to the default
                            // typeface.
                            if (name.equals("Default")) {

                                textItem.setTextFont(null);
                                textItem.setTextFontType(0);
                                textItem.setFontPath(getFontPath(0, null));

                            } else {
                                textItem.setTextFont(name);
                                textItem.setTextFontType(fontType);
                                textItem.setFontPath(getFontPath(fontType, name));
                            }
                            // The text tool is refreshed first so it shows the new font name, then
                            // the board and preview are redrawn.
                            textFieldView.refresh();
                            renderAll();
                        }
                    }
                }
            }

            return false;
        });

        fragment.show(getSupportFragmentManager(), "ResourceFontFragment");
    }

    /**
     * id is the color target understood by setActiveColor (-1 background, 1 fill, 2 border, 3
     * shadow); the random color keeps the alpha of the active item's current color.
     */
    protected void randomColor(int id, Item item) {

        int color = getRandomColor();

        setActiveColor(color, id);

        Firelog.log(mFirebaseAnalytics, "P001", "RandomColor", "Random");
    }

    /**
     * Each RGB channel is drawn uniformly from 0 to 255, while the alpha comes from getActiveAlpha
     * rather than being random.
     */
    private int getRandomColor() {

        Random rand = new Random();
        return Color.argb(getActiveAlpha(), rand.nextInt(256), rand.nextInt(256), rand.nextInt(256));
    }

    /**
     * Formats the random color as eight uppercase hex digits, "#AARRGGBB".
     */
    protected String getRandomRGBColor() {

        int color = getRandomColor();

        return String.format("#%08X", color);
    }

    /**
     * Reads the alpha from the active gradient's stop color when a gradient is active, else from
     * the background color. For example "#80FF0000" gives 128 and "#FF0000" parses with alpha 255.
     */
    private int getActiveAlpha() {
        Item item = board.findActive();

        if (item != null) {
            String rgb = null;
            if (item.hasActiveGradient()) {
                rgb = item.getGradient().getStopRGBColor();

            } else if (item.getBackgroundColor() != null) {

                rgb = item.getBackgroundColor();
            }

            if (rgb != null) {
                int alfa = 0;
                try {
                    int color = Color.parseColor(rgb);
                    alfa = Color.alpha(color);
                } catch (Exception xe) {
                    xe.printStackTrace();
                }

                // A parse failure and a fully transparent color both end up here as 0, and both
                // are turned into opaque 255 so a random color stays visible.
                if (alfa == 0) {
                    alfa = 255;
                }
                return alfa;
            }
        }

        return 255;
    }

    private void setActiveColor(int value, int id) {

        // -1 targets the board background
        if (id == -1) {

            // The background path redraws the board only and does not refresh the active-item
            // preview.
            board.setBackground(value);
            backgroundColor = value;
            boardView.draw();

        } else {

            // Eight ARGB digits, zero-padded, e.g. 0xFF336699 becomes "#FF336699" and 0x0A336699
            // "#0A336699", which Color.parseColor reads as #AARRGGBB.
            String rgb = String.format("#%08X", value);
            setActiveColor(rgb, id);
        }
    }

    /**
     * Nothing changes without an active item. Only ids 1, 2 and 3 have branches here; any other id
     * changes nothing but still triggers a render.
     */
    private void setActiveColor(String rgb, int id) {

        Item item = board.findActive();
        if (item != null) {

            // 1 = fill, 2 = border, 3 = shadow
            if (id == 1) {

                // With an active gradient, a fill color replaces the current stop, and colorView
                // is refreshed so its stop display matches.
                if (item.hasActiveGradient()) {
                    item.getGradient().setStopColor(rgb);

                    if (colorView != null) {
                        colorView.refresh();
                    }

                } else if (item.isTextType()) {
                    item.setColor(rgb);

                } else {
                    item.setBackgroundColor(rgb);
                }
            } else if (id == 2) {

                item.setBorderColor(rgb);

            } else if (id == 3) {

                Shadow shadow = item.getShadow();

                if (shadow != null) {

                    shadow.setColor(rgb);

                } else {
                    // An item with no shadow gets a new one built from these fixed values and the
                    // picked color.
                    item.setShadow(new Shadow(25, 0, 0, rgb));
                }
            }

            renderAll();
        }
    }

    /**
     * The dialog id carries the color target, and onColorSelected returns it, so the same id
     * routes the picked color through setActiveColor.
     */
    protected void prepareChangeColor(int dialogId, Item item) {
        int color = getColorByType(dialogId, item);
        // A stored color of 0, which is fully transparent black and is also the value of an unset
        // background field, opens the picker on red instead.
        int dialogColor = color == 0 ? Color.RED : color;

        // Create a color picker dialog
        ColorPickerDialog dialog = ColorPickerDialog.newBuilder()
                .setDialogId(dialogId)
                .setColor(dialogColor)
                .setAllowPresets(true)
                .setAllowCustom(true)
                .setShowAlphaSlider(true)
                .setShowColorShades(true)
                .create();

        // Apply the picked color to the active target
        dialog.setColorPickerDialogListener(new ColorPickerDialogListener() {

            @Override
            public void onColorSelected(int dialogId, @ColorInt int color) {

                setActiveColor(color, dialogId);
            }

            @Override
            public void onDialogDismissed(int dialogId) {

            }
        });


        dialog.show(getSupportFragmentManager(), "ColorPickerDialog");
    }

    private int getColorByType(int type, Item item) {

        // A text item reads its text color, and when that is null it falls to red instead of its
        // background color; a null border or shadow color, or an unknown type, also ends with red.
        if (item == null && type != -1) {
            // A null item returns red for every type but -1, the background, which needs no item.
            return Color.RED;

        } else if (type == -1) {
            // background
            return backgroundColor;

        } else if (type == 1) {

            if (item.hasActiveGradient()) {
                return item.getGradient().getStopColor();

            } else if (item instanceof BaseTextItem) {
                if (item.getColor() != null) {
                    return Helper.parseColor(item.getColor());
                }
            } else if (item.getBackgroundColor() != null) {
                return Helper.parseColor(item.getBackgroundColor());
            }

        } else if (type == 2) {

            if (item.getBorderColor() != null) {
                return Helper.parseColor(item.getBorderColor());
            }
        } else if (type == 3) {

            if (item.getShadow() != null && item.getShadow().getColor() != null) {
                return Helper.parseColor(item.getShadow().getColor());
            }
        }


        return Color.RED;
    }


    protected void prepareColorPalette(int type, Item item) {
        // Copies the board's current palette into the view model before the fragment opens.
        viewModel.setColors(board.getColorsPalette());

        PaletteColorFragment fragment = new PaletteColorFragment();

        fragment.setCallback(intent -> {

            if (intent != null && intent.getAction() != null) {

                if (intent.getAction().equals("select")) {

                    if (intent.hasExtra("color")) {

                        String rgb = intent.getStringExtra("color");

                        // The string overload has branches only for ids 1 to 3, so a background
                        // target (-1) chosen from the palette changes nothing through this path.
                        setActiveColor(rgb, type);

                        Toast.makeText(this, "" + rgb, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            return false;
        });

        fragment.show(getSupportFragmentManager(), "ColorPaletteFragment");
    }

    /**
     * Any exception from the board is printed and swallowed; the analytics event is logged only
     * when recoloring and rendering both finished.
     */
    protected void randomColors() {
        if (board != null) {
            try {
                board.randomColors();
                renderAll();

                Firelog.log(mFirebaseAnalytics, "P001", "RandomColorForAll", "RandomAll");
            } catch (Exception xe) {
                xe.printStackTrace();
            }
        }
    }

    /**
     * boardView is null-checked but board is not, so board must be set before any tool or picker
     * calls this.
     */
    protected void renderAll() {
        if (boardView != null) {
            boardView.draw();
        }

        updateActiveItemImage(board.findActive());
    }


    /**
     * Fits the design into a 512-pixel square while keeping its aspect ratio. For 1080x1920, the
     * width becomes (int)(1080/1920*512) = 288, the height stays 512 and the scale is 512/1920,
     * about 0.267.
     */
    protected void updateActiveItemImage(Item item) {
        if (item != null) {
            Bitmap bitmap;
            int width = 512, height = 512, color = Color.LTGRAY;
            // These starting values serve the square case, where 512/width equals 512/height; each
            // non-square branch sets both scales to the same value.
            float scaleX = 512f / designWidth;
            float scaleY = 512f / designHeight;
            if (designWidth > designHeight) {
                height = (int) ((float) designHeight / designWidth * 512f);
                scaleX = 512f / designWidth;
                scaleY = scaleX;

            } else if (designWidth < designHeight) {
                width = (int) ((float) designWidth / designHeight * 512f);
                scaleY = 512f / designHeight;
                scaleX = scaleY;
            }

            // Only scaleX is passed because the two scales are equal in every branch above; light
            // gray is passed to the renderer together with the item.
            bitmap = Render.drawImage(item, color, width, height, scaleX);
            activeItemImageView.setImageDrawable(new BitmapDrawable(getResources(), bitmap));
        }
    }

    /**
     * Reattaches bitmaps and font paths to items after they are loaded, reading each type code's
     * source from the folder that its picker writes to. Groups recurse, so nested groups are
     * handled at any depth.
     */
    protected void updateBoard(List<Item> items) {

        for (Item item : items) {

            if (item.getType() == 550) {

                ShapeItem shapeItem = (ShapeItem) item;

                shapeItem.setBitmap(getShapeBitmap(shapeItem.getSrc()));

            } else if (item.getType() == 570) {

                IconItem iconItem = (IconItem) item;

                iconItem.setBitmap(getIconBitmap(iconItem.getSrc()));

            } else if (item.getType() == 500) {

                ImageItem imageItem = (ImageItem) item;

                imageItem.setBitmap(loadBitmapImage(imageItem.getSrc()));

            } else if (item.getType() == 540) {

                ImageShapeItem imageShapeItem = (ImageShapeItem) item;

                imageShapeItem.setBitmap(loadBitmapImage(imageShapeItem.getSrc()));
            }

            if (item.isTextType() && item instanceof BaseTextItem) {

                BaseTextItem textItem = (BaseTextItem) item;

                // Only text items with a font name get a path rebuilt; a null font leaves the
                // current path untouched.
                if (textItem.getTextFont() != null) {
                    textItem.setFontPath(getFontPath(textItem.getTextFontType(), textItem.getTextFont()));
                }
            }

            // groups: load resources of their children too
            if (item.getType() == 100) {

                // A type 100 item that is not an ItemGroup is skipped, so the instanceof check
                // guards the cast.
                if (item instanceof ItemGroup) {

                    updateBoard(((ItemGroup) item).getChilds());
                }
            }
        }
    }

    /**
     * Replaces the default back action: the activity closes only through the dialog, and "Yes"
     * saves before finishing while "No" finishes without saving.
     */
    @Override
    public void onBackPressed() {

        AlertModDialog dialog = new AlertModDialog(this);

        dialog.setAlertTitle("Save your design...");
        dialog.setAlertMessage("Do you want to save your design??");
        dialog.setNegativeText("No, cancel");
        dialog.setPositiveText("Yes, save it");

        dialog.setOnApprovedListener(new ModDialog.OnApprovedListener() {

            @Override
            public void doit(String result) {

                saveDesign(false);

                finish();
            }

            @Override
            public void notDoit() {

                finish();
            }
        });

        dialog.build();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();

        try {

            // Runs on each resume, so the control check is repeated after the app returns from the
            // background; exceptions are caught so a failure here cannot break resume.
            checkControl();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * Opens an image deferred until an ad closes. openImage catches its own errors, so the flags
     * are cleared once it returns and the image is not reopened on a later ad close.
     */
    @Override
    protected void adClosed() {

        if (resumeImageShow && resumeUri != null) {

            try {

                openImage(resumeUri);

                resumeUri = null;
                resumeImageShow = false;

            } catch (Exception xe) {
                xe.printStackTrace();
            }
        }
    }

    /**
     * Needs a gradient, though not necessarily an active one; after storing it, the gradients
     * palette is opened, and any failure is printed without feedback to the user.
     */
    protected void saveGradient(Item item) {

        if (item != null && item.hasGradient()) {
            try {
                ResourceHelper.addGradient(this, item.getGradient());

                startFragment(new PaletteGradientFragment(), "GradientsPaletteFragment");

            } catch (Exception xe) {
                xe.printStackTrace();
            }
        }
    }

    /**
     * Action 1 credits the rewarded coin amount, with a stored 0 raised to 1; appData is fetched
     * lazily if the base class has not set it. Any other action shows an error toast.
     */
    @Override
    protected void onRewarded(int action) {
        super.onRewarded(action);

        if (action == 1) {

            if (appData == null) {

                appData = AppData.getInstance(getApplication());
            }

            float value = appData.getRewardedCoins();

            if (value == 0) {
                value = 1;
            }

            viewModel.appendCoin(value);

        } else {
            Toast.makeText(this, "Error", Toast.LENGTH_SHORT).show();
        }
    }

    protected void initMainViews() {

        // Tapping the surface edits the background with target -1 and no item, which matches the
        // item-free branch in getColorByType.
        findViewById(R.id.surface).setOnClickListener(v -> prepareChangeColor(-1, null));

        findViewById(R.id.delete).setOnClickListener(v -> alertDeleteDesign());
        // Both export buttons go through the same permission check before the export dialog
        // appears.
        findViewById(R.id.export).setOnClickListener(v -> exportImage());
        findViewById(R.id.tool_export).setOnClickListener(v -> exportImage());
        // The same saveDesign hook serves both buttons; only the saveAsNew flag differs between
        // them.
        findViewById(R.id.save).setOnClickListener(v -> saveDesign(false));
        findViewById(R.id.save_new).setOnClickListener(v -> saveDesign(true));

        initDevActions();
    }

    /**
     * Depends on initTools having bound positionView and dimensionView, and on the design size
     * being set, because it feeds them new limits.
     */
    protected void initViews() {

        updateMaxValues();
    }

    /**
     * Empty here; it is a hook for subclasses.
     */
    protected void updateActiveItem(Item item) {

    }

    /**
     * Limits are the design size times bounds, truncated: 1080x1920 with bounds 1.5 gives 1620 and
     * 2880.
     */
    protected void updateMaxValues() {

        updateToolsMax((int) (designWidth * bounds), (int) (designHeight * bounds));
    }

    /**
     * Empty here; it is a hook for subclasses.
     */
    protected void updateDims(boolean set) {

    }

    private void alertDeleteDesign() {
        // A design whose id is 0 gets no dialog at all; design must be non-null when delete is
        // tapped.
        if (design.getId() == 0) {
            return;
        }
        AlertModDialog dialog = new AlertModDialog(this);

        dialog.setAlertTitle("Delete design");
        dialog.setAlertMessage("Are you sure you want to delete this design?");
        dialog.setPositiveText("Yes, delete it");
        dialog.setNegativeText("No,cancel");

        dialog.setOnApprovedListener(new ModDialog.OnApprovedListener() {
            @Override
            public void doit(String result) {

                deleteDesign();
            }

            @Override
            public void notDoit() {

            }
        });

        dialog.build();
    }

    /**
     * Empty here; it is reached only through the confirmed delete dialog.
     */
    protected void deleteDesign() {

    }

    /**
     * Without the file permission this only asks for it, so the user must tap export again once it
     * is granted.
     */
    private void exportImage() {

        if (!FileHelper.checkPermission(this)) {

            FileHelper.grantPermission(this);

        } else {

            alertExport();
        }
    }

    private void alertExport() {
        ExportInfoFragment fragment = new ExportInfoFragment();

        Bundle args = new Bundle();
        args.putInt("width", designWidth);
        args.putInt("height", designHeight);
        fragment.setArguments(args);

        // A "select" result exports at the chosen scale, defaulting to 1; a null intent or any
        // other action shows an error toast instead.
        fragment.setCallback(intent -> {

            if (intent != null && intent.getAction() != null && intent.getAction().equals("select")) {

                float scale = intent.getFloatExtra("scale", 1);

                exportCreative(scale);

            } else {
                Toast.makeText(this, "Something went wrong...", Toast.LENGTH_SHORT).show();
            }

            return false;
        });

        fragment.show(getSupportFragmentManager(), "ExportInfoFragment");
    }

    /**
     * Empty here; it receives the scale picked in the export dialog.
     */
    protected void exportCreative(float scale) {

    }

    private void alertGradientStop(String title, int action, Item item) {

        // action 1 adds a stop, action 2 removes one
        if (item != null && item.hasGradient()) {
            // Stop counts are kept between 2 and 5 and checked before the dialog opens: with 5
            // stops an add is refused, and with 2 stops a removal is refused.
            int stops = item.getGradient().size();
            if (action == 1 && stops >= 5) {

                Inform.show(getApplicationContext(), "Max stops is 5");

                return;

            } else if (action == 2 && stops <= 2) {

                Inform.show(getApplicationContext(), "Min stops is 2");
                return;
            }

            AlertModDialog dialog = new AlertModDialog(this);

            dialog.setAlertTitle(title);
            dialog.setAlertMessage("It will change current color positions!!!");
            dialog.setPositiveText("Yes, do it");
            dialog.setNegativeText("No, cancel");

            dialog.setOnApprovedListener(new ModDialog.OnApprovedListener() {
                @Override
                public void doit(String result) {

                    // The confirmed change is done by colorView, so without a bound color tool the
                    // dialog has no effect.
                    if (colorView != null) {
                        if (action == 2) {

                            colorView.removeGradientStop();

                        } else if (action == 1) {

                            colorView.addGradientStop();
                        }
                    }
                }

                @Override
                public void notDoit() {

                }
            });

            dialog.build();
        }
    }

    /**
     * Empty here; the back dialog and both save buttons call it, so nothing is saved unless a
     * subclass gives it a body.
     */
    protected void saveDesign(boolean saveAsNew) {

    }

    /**
     * Binds each tool view and points its control listener at renderAll, so edits made in a tool
     * redraw the board and preview. It must run before updateTools and updateToolsMax, which use
     * these views without null checks.
     */
    protected void initTools() {

        textFieldView = findViewById(R.id.control_text);
        textFieldView.setControlListener(this::renderAll);
        textFieldView.setActionListener((tool, type, item) -> {

            if (tool == 123) {

                selectFont(item);
            }
        });
        colorView = findViewById(R.id.control_color);
        colorView.setControlListener(this::renderAll);
        // The type reported by the color tool is the color target id used by setActiveColor, and
        // the tool code picks palette, picker, random color, gradient save, gradients palette, or
        // adding or removing a stop.
        colorView.setActionListener((tool, type, item) -> {

            if (tool == 100) {

                prepareColorPalette(type, item);

            } else if (tool == 200) {

                prepareChangeColor(type, item);

            } else if (tool == 300) {

                randomColor(type, item);

            } else if (tool == 600) {

                saveGradient(item);

            } else if (tool == 700) {

                startFragment(new PaletteGradientFragment(), "GradientsPaletteFragment");

            } else if (tool == 800) {

                alertGradientStop("Add color", 1, item);

            } else if (tool == 900) {

                alertGradientStop("Remove color", 2, item);
            }
        });

        positionView = findViewById(R.id.control_position);
        // positionView takes bounds only here, so a later change to bounds reaches it only through
        // setMax in updateToolsMax.
        positionView.initDimensions(bounds);
        positionView.setControlListener(this::renderAll);
        dimensionView = findViewById(R.id.control_dimension);
        dimensionView.setControlListener(this::renderAll);
        borderView = findViewById(R.id.control_border);
        borderView.setControlListener(this::renderAll);
        skewView = findViewById(R.id.control_skew);
        skewView.setControlListener(this::renderAll);
        roundView = findViewById(R.id.control_round);
        roundView.setControlListener(this::renderAll);
        rotationView = findViewById(R.id.control_rotation);
        rotationView.setControlListener(this::renderAll);
        pointsView = findViewById(R.id.control_points);
        pointsView.setControlListener(this::renderAll);
        shadowView = findViewById(R.id.control_shadow);
        shadowView.setControlListener(this::renderAll);
        // The shadow tool opens the color picker whatever tool code it reports, with its type as
        // the target id.
        shadowView.setActionListener((tool, type, item) -> {

            prepareChangeColor(type, item);
        });
        indexView = findViewById(R.id.control_index);
        // Reordering items after an index change goes through the board's sort; the control
        // listener below then redraws.
        indexView.setActionListener((tool, type, item) -> {

            if (board != null) {

                board.sortItemsByIndex();
            }
        });
        indexView.setControlListener(this::renderAll);
    }

    /**
     * Hands the same item to all eleven tool views so each one shows and edits the current
     * selection.
     */
    protected void updateTools(Item item) {
        textFieldView.setItem(item);
        colorView.setItem(item);
        positionView.setItem(item);
        dimensionView.setItem(item);
        borderView.setItem(item);
        skewView.setItem(item);
        roundView.setItem(item);
        rotationView.setItem(item);
        pointsView.setItem(item);
        shadowView.setItem(item);
        indexView.setItem(item);
    }


    /**
     * Only the position and dimension tools take limits; the other tools get none here.
     */
    protected void updateToolsMax(int maxWidth, int maxHeight) {
        positionView.setMax(maxWidth, maxHeight);
        dimensionView.setMax(maxWidth, maxHeight);
    }


    /**
     * Only acts when appData exists, its control flag is set and its AppDev reports isMat: a
     * controlled state closes the editor, otherwise ControlActivity is started through
     * startClearActivity.
     */
    protected void checkControl() {


        if (appData != null && appData.isControl()) {

            AppDev appDev = appData.getAppDev();

            if (appDev != null && appDev.isMat()) {

                if (appDev.isControlled()) {

                    finish();

                } else {
                    startClearActivity(ControlActivity.class);
                }
            }

        }
    }


    private void initDevActions() {
    }

    /**
     * Empty; progress changes are handled by onProgressChanged, which this class leaves to
     * subclasses.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
