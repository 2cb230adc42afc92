/*
 * Edits one design on a Board shown inside a BoardView, loading and saving it through
 * DesignerViewModel. onCreate builds a square default board and wires the views, then asks the
 * view model for the design. The observer in subscribeUi reacts to each result: it opens the
 * design, reports a save, or closes the screen after a delete. The add, remove, duplicate,
 * previous and next actions change the board's items and then call updateTools and
 * updateActiveItem, so the tool panels and rendering follow the active item. The saved and deleted
 * flags are shared state that tell the observer why a new design value arrived.
 */
package com.galromex.designer.activity.designer;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProvider;

import com.galromex.designer.R;
import com.galromex.designer.board.creative.Board;
import com.galromex.designer.board.creative.BoardHelper;
import com.galromex.designer.board.creative.BoardView;
import com.galromex.designer.board.creative.helper.Creator;
import com.galromex.designer.board.creative.helper.DesignHelper;
import com.galromex.designer.dev.instant.InstantHelper;
import com.galromex.designer.fragment.AddItemFragment;
import com.galromex.designer.helper.Firelog;
import com.galromex.designer.model.creative.CircleItem;
import com.galromex.designer.model.creative.Item;
import com.galromex.designer.model.creative.ItemGroup;
import com.galromex.designer.model.creative.LineItem;
import com.galromex.designer.model.creative.PolygonItem;
import com.galromex.designer.model.creative.RectItem;
import com.galromex.designer.model.creative.TriangleItem;
import com.galromex.designer.model.creative.image.IconItem;
import com.galromex.designer.model.creative.image.ImageItem;
import com.galromex.designer.model.creative.image.ImageShapeItem;
import com.galromex.designer.model.creative.image.ShapeItem;
import com.galromex.designer.model.creative.text.TextCircleItem;
import com.galromex.designer.model.creative.text.TextCurveItem;
import com.galromex.designer.model.creative.text.TextItem;
import com.galromex.designer.task.ExportTask;
import com.galromex.designer.task.base.TaskCallback;
import com.galromex.designer.view.Inform;
import com.galromex.designer.view.dialog.AlertModDialog;
import com.galromex.designer.view.dialog.ModDialog;
import com.galromex.designer.view.tool.MaskView;
import com.galromex.designer.viewmodel.DesignerViewModel;

public class DesignerPlayerActivity extends BaseDesignerActivity {
    /**
     * Width and height used when nothing is loaded or deserialization yields null, and the base
     * size the scale bar multiplies.
     */
    private static final int DEFAULT_SIZE = 512;
    /**
     * Set in onCreate to "Shirt" when model is 20 and "Logo" otherwise, then handed to
     * BoardHelper.saveImageUri on every export.
     */
    private String modelPath;

    private MaskView maskView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_designer_player);

        bounds = 1f;
        modelPath = model == 20 ? "Shirt" : "Logo";
        backgroundColor = getResources().getColor(R.color.colorPrimaryDark);
        designWidth = DEFAULT_SIZE;
        designHeight = DEFAULT_SIZE;
        // The board and its view are built before the view setup calls, and the view model before
        // subscribeUi, because each later step uses what the earlier one created.
        board = new Board();
        board.setBackground(backgroundColor);
        boardView = new BoardView(this);
        boardView.setBoard(board);

        FrameLayout boardHost = findViewById(R.id.board);
        boardHost.addView(boardView);

        initMainViews();
        initViews();

        DesignerViewModel.Factory factory = new DesignerViewModel.Factory(getApplication());
        viewModel = new ViewModelProvider(this, factory).get(DesignerViewModel.class);

        subscribeUi();
        // A design is requested only when both an id and a type were supplied; otherwise the board
        // stays empty at the default size.
        if (id != 0 && type != null) {
            viewModel.loadMainDesign(type, id);
        }

        interstitialHolder.init(2800);
        InstantHelper.initInterstitial(this, appData, InstantHelper.PLACE_PLAYER, interstitial -> {
            // The callback may arrive after the screen started closing, so no fragment is started
            // then.
            if (isFinishing()) {
                return;
            }
            startFragment(interstitial, "AppItemFragment");
        });
    }

    /**
     * Moves the board's active selection by direction (-1 from the previous button, 1 from the
     * next one, 0 from openDesign). It then reads the active item back from the board so the tools
     * and rendering match it.
     */
    private void nextItem(int direction) {
        board.nextItem(direction);
        Item item = board.findActive();
        updateTools(item);
        updateActiveItem(item);
    }

    @Override
    protected void saveDesign(boolean isNew) {
        super.saveDesign(isNew);

        // Runs after the base class step. Only a positive returned id counts as success; zero or a
        // negative id is dropped without any message.
        viewModel.saveDesign(design, isNew, new TaskCallback<Integer>() {
            @Override
            public void onSuccess(Integer id) {
                if (id > 0) {
                    design.setId(id);

                    // The item tree is serialized under the design's id name and a half-scale
                    // thumbnail is written, both after the id is stored on the design.
                    DesignHelper.serialize(DesignerPlayerActivity.this, board.getItem(), design.getIdName());
                    BoardHelper.saveThumb(getApplicationContext(), board.getItem(), design.getId(), 0.5f);

                    // This must be set before loadMainDesign. Otherwise the observer would treat
                    // the reload as a fresh load and rebuild the board through openDesign.
                    saved = true;
                    viewModel.loadMainDesign(null, id);
                    Firelog.log(mFirebaseAnalytics,"P001","SaveLogo","Design");
                }
            }
            @Override
            public void onError(String error) {
                Inform.error(DesignerPlayerActivity.this);
            }
        });
    }

    @Override
    protected void deleteDesign() {
        // A design with id 0 has never been saved, so it has nothing to delete.
        if (design == null || design.getId() == 0) {
            Inform.error(getApplicationContext());
            return;
        }
        // Set before the delete request so the observer can tell a delete result from a normal
        // load.
        deleted = true;
        viewModel.deleteDesign(design);

        // The serialized file and the thumbnail are removed right after the delete is requested,
        // without waiting for its result.
        Creator.delete(this, "design", design.getIdName());
        BoardHelper.deleteThumb(getApplication(), design.getId());
    }

    /**
     * An id of 0 marks a design that was never saved. It is read by its ident name with the true
     * flag, and its resources are copied. Saved designs are read by their id name.
     */
    private void openDesign() {
        if (design == null) {
            Inform.error(getApplicationContext());
            return;
        }

        try {
            ItemGroup group;
            if (design.getId() == 0) {
                group = DesignHelper.deserialize(this, design.getIdentName(), true);
                DesignHelper.copyResources(this, group);
            } else {
                group = DesignHelper.deserialize(this, design.getIdName(), false);
            }

            // The sizes come from the loaded group before updateDims, so the view is fitted to
            // that design. In the null branch only the fields are reset and updateDims is not
            // called.
            if (group != null) {
                designWidth = group.getWidth();
                designHeight = group.getHeight();

                updateDims(true);
                updateBoard(group.getChilds());
                board.setItem(group);
            } else {
                board.setItem(new ItemGroup());
                designWidth = DEFAULT_SIZE;
                designHeight = DEFAULT_SIZE;
            }

            // After the board content changes, nextItem(0) refreshes the tools and rendering for
            // whatever item the board now reports as active.
            updateMaxValues();
            nextItem(0);

        } catch (Exception e) {
            e.printStackTrace();
            Inform.error(getApplicationContext());
        }
    }

    @Override
    protected void updateDims(boolean animate) {
        try {
            DisplayMetrics dm = getResources().getDisplayMetrics();
            float width = dm.widthPixels - (dm.density * 90);
            float height = dm.heightPixels * 0.5f;

            if (designWidth > designHeight) {
                float ratio = designHeight / (float) designWidth;
                boardView.setFixedSize((int) width, (int) (width * ratio), animate);

            } else if (designWidth < designHeight) {
                float ratio = designWidth / (float) designHeight;
                boardView.setFixedSize((int) (height * ratio), (int) height, animate);

            } else {
                if(width > height) {
                    boardView.setFixedSize((int) height, (int) height, animate);
                } else {
                    boardView.setFixedSize((int) width, (int) width, animate);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void subscribeUi() {
        // Null results are ignored. On SUCCESS the data is stored first, and then the flags decide
        // what happens: a pending save wins over a pending delete, and only a plain load opens the
        // design.
        viewModel.getDesign().observe(this, resource -> {
            if (resource == null) {
                return;
            }
            switch (resource.getStatus()) {
                case SUCCESS:
                    design = resource.getData();
                    // The flag is cleared here, so a later load opens the design normally.
                    if (saved) {
                        Inform.show(getApplicationContext(), "Design is saved");
                        saved = false;
                        break;
                    }
                    if (deleted) {
                        Inform.show(getApplicationContext(), "Design is deleted");
                        // After a delete the screen closes only once the reloaded design is null.
                        if (design == null) {
                            finish();
                        }
                        break;
                    }
                    if (design != null) {
                        openDesign();
                    }
                    break;
                case ERROR:
                    Inform.error(getApplicationContext());
                    // A failed delete still closes the screen, after the error is shown.
                    if (deleted) {
                        finish();
                    }
                    break;
            }
        });

        // Only request code 9874321 triggers a rewarded ad. Every action is then cleared, so a
        // LiveData value redelivered to a new observer is not handled twice.
        viewModel.getAction().observe(this, action -> {
            if (action == null) {
                return;
            }
            if (action.getRequestCode() == 9874321) {
                showRewarded(8000);
            }
            viewModel.setAction(null);
        });

        // The gradient is marked active and applied to the current item. It is cleared afterwards
        // whether or not an item was active, so it is dropped when nothing is selected.
        viewModel.getGradient().observe(this, gradient -> {
            if (gradient == null) {
                return;
            }
            Item active = board.findActive();
            if (active != null) {
                gradient.setActive(true);
                active.setGradient(gradient);
                renderAll();
                colorView.refresh();
            }
            viewModel.setGradient(null);
        });
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        Item active = board.findActive();
        // Changes made in code and changes with no active item are ignored.
        if (!fromUser || active == null) {
            return;
        }
        switch (seekBar.getId()) {
            case R.id.bar_scale:
                // Progress 0 to 3 leaves the scale untouched, so the smallest scale is 0.4 (about
                // 204 px). Progress 15, for example, gives scale 1.5 and a board of 768. renderAll
                // still runs for other bars and ignored values.
                if (progress > 3) {
                    scale = progress / 10f;
                    boardView.setFixedSize((int) (scale * DEFAULT_SIZE));
                }
                break;
        }
        renderAll();
    }

    private void prepareAddItem() {
        AddItemFragment fragment = new AddItemFragment();
        Bundle args = new Bundle();
        args.putInt("model", model);
        // The "item" argument is 0 when the board is on its main item and 100 otherwise.
        args.putInt("item", board.isMainItem() ? 0 : 100);
        fragment.setArguments(args);
        fragment.setCallback(intent -> {
            // Only a "select" action that carries a "name" extra adds an item. The callback always
            // returns false.
            if (intent != null && intent.getAction() != null
                    && intent.getAction().equals("select")) {

                if (intent.hasExtra("name")) {
                    String name = intent.getStringExtra("name");
                    addNewItem(name);
                    Toast.makeText(this, "" + name, Toast.LENGTH_SHORT).show();
                }
            }
            return false;
        });
        fragment.show(getSupportFragmentManager(), "AddItemFragment");
    }

    /**
     * Names that match no case are ignored.
     */
    private void addNewItem(String name) {
        if (name == null) {
            return;
        }
        // Both full sizes come from designWidth, so new items start square. For a 512x768 design
        // they are 512x512, the halves are 256x256, and the center is (256, 384).
        int newWidth = (int) (designWidth * 1.0f);
        int newHeight = (int) (designWidth * 1.0f);
        int newWidthHalf = (int) (newWidth * 0.50f);
        int newHeightHalf = (int) (newHeight * 0.50f);
        int newPx = (int) (designWidth * 0.5f);
        int newPy = (int) (designHeight * 0.5f);

        switch (name) {
            case "Simple text":
                TextItem textItem = new TextItem(400, newPx, newPy, newWidth, newHeight, "Text");
                updateItem(textItem);
                break;
            case "Curve text":
                TextCurveItem curveItem = new TextCurveItem(450, newPx, newPy, newWidth, newHeight, "Curve Text");
                curveItem.setRound(100);
                updateItem(curveItem);
                break;
            case "Circle text":
                TextCircleItem circleItem = new TextCircleItem(460, newPx, newPy, newWidth, newHeight, "Circle Text");
                circleItem.setRound(100);
                updateItem(circleItem);
                break;
            case "Icon":
                // The item is added to the board before its bitmap is loaded from its src and the
                // icon picker opens.
                IconItem iconItem = new IconItem(570, newPx, newPy, newWidthHalf, newHeightHalf);
                updateItem(iconItem);

                iconItem.setBitmap(getIconBitmap(iconItem.getSrc()));
                selectIcon(iconItem);
                break;
            case "Image shape":
                ImageShapeItem imageShapeItem = new ImageShapeItem(540, newPx, newPy, newWidthHalf, newHeightHalf);
                imageShapeItem.setBorderColor("#000000");
                updateItem(imageShapeItem);
                showImageFragment(imageShapeItem);
                break;
            case "Image":
                ImageItem imageItem = new ImageItem(500, newPx, newPy, newWidthHalf, newHeightHalf);
                updateItem(imageItem);
                showImageFragment(imageItem);
                break;
            case "Line":
                // The line's height is a fifth of its width, for example 102 for width 512.
                LineItem line = new LineItem(390, newPx, newPy, newWidth, (int) (newWidth * 0.2f));
                line.setBorder(5);
                line.setBorderColor("#FF0000");
                updateItem(line);
                break;
            case "Triangle":
                TriangleItem triangle = new TriangleItem(350, newPx, newPy, newWidthHalf, newHeightHalf);
                triangle.setBackgroundColor("#FF0000");
                updateItem(triangle);
                break;
            case "Circle":
                CircleItem circle = new CircleItem(250, newPx, newPy, newWidthHalf, newHeightHalf);
                circle.setBackgroundColor("#FF0000");
                updateItem(circle);
                break;
            case "Polygon":
                PolygonItem polygon = new PolygonItem(300, newPx, newPy, newWidth, newHeight);
                polygon.setBackgroundColor("#FF0000");
                updateItem(polygon);
                break;
            case "Rect":
                RectItem rect = new RectItem(200, newPx, newPy, newWidthHalf, newHeightHalf);
                rect.setBackgroundColor("#FF0000");
                updateItem(rect);
                break;
            case "Group":
                ItemGroup group = new ItemGroup(100, newPx, newPy, newWidth, newHeight);

                // The group gets one white rectangle at its local origin covering its full size.
                RectItem back = new RectItem(200, 0, 0, newWidth, newHeight);
                back.setBackgroundColor("#FFFFFF");
                group.addChild(back);

                updateItem(group);
                break;
            case "Shape":
                // The shape uses the full design size rather than the square defaults, and its
                // bitmap is loaded after it joins the board.
                ShapeItem shapeItem = new ShapeItem(550, newPx, newPy, designWidth, designHeight);
                updateItem(shapeItem);

                shapeItem.setBitmap(getShapeBitmap(shapeItem.getSrc()));
                selectShape(shapeItem, 2);
                break;
        }
    }

    /**
     * Adds the item to the board, then refreshes the tools and rendering for it. A null item
     * changes nothing.
     */
    private void updateItem(Item item) {
        if(item != null) {
            board.addItem(item);
            updateTools(item);
            updateActiveItem(item);
        }
    }

    private void removeItem(){
        // Without an active item no dialog is shown.
        if(board.findActive() == null) {
            return;
        }
        AlertModDialog modDialog = new AlertModDialog(this);
        modDialog.setAlertTitle("Remove item");
        modDialog.setAlertMessage("Are you sure you want to remove this item?");
        modDialog.setPositiveText("Yes, remove it");
        modDialog.setNegativeText("No,cancel");
        modDialog.setOnApprovedListener(new ModDialog.OnApprovedListener() {
            @Override
            public void notDoit() {
            }
            @Override
            public void doit(String result) {
                // The active item is read again at confirmation time and removed, then the board
                // is redrawn.
                board.removeItem(board.findActive());
                renderAll();
            }
        });
        modDialog.build();
    }

    private void duplicateItem(){
        Item item = board.findActive();
        if(item == null) {
            return;
        }
        // A cloned group has its children passed to updateBoard. A cloned image or image-shape
        // item reloads its bitmap from its src before it is added.
        Item cloneItem = DesignHelper.cloneItem(item);

        if(cloneItem instanceof ItemGroup){
            updateBoard(((ItemGroup) cloneItem).getChilds());
        }

        else if(cloneItem instanceof ImageItem) {
            ImageItem clonedImageItem = (ImageItem) cloneItem;
            clonedImageItem.setBitmap(loadBitmapImage(clonedImageItem.getSrc()));
        }
        else if(cloneItem instanceof ImageShapeItem) {
            ImageShapeItem clonedImageItem = (ImageShapeItem) cloneItem;
            clonedImageItem.setBitmap(loadBitmapImage(clonedImageItem.getSrc()));
        }

        updateItem(cloneItem);
    }

    @Override
    protected void exportCreative(float scale) {
        // Large exports are rendered off the main thread
        if((int)(designWidth*scale) > 1024){
            new ExportTask(board.getItem(), scale, new TaskCallback<Bitmap>(){
                @Override
                public void onSuccess(Bitmap data) {
                    Uri uri = BoardHelper.saveImageUri(getApplicationContext(), data, modelPath);
                    saveDesign(false);
                    openSavedImage(uri);
                }
                @Override
                public void onError(String error) {
                    Inform.error(DesignerPlayerActivity.this);
                }
            }).execute();

        }else {
            Uri uri = BoardHelper.saveImageUri(getApplicationContext(), board.getItem(), modelPath, scale);
            saveDesign(false);
            openSavedImage(uri);
        }
    }

    private void openSavedImage(Uri uri){
        try {
            // When an interstitial is due, the uri is kept with resumeImageShow so the image can
            // be opened after the ad. Otherwise it opens now, or a toast appears if saving
            // returned no uri. The counter and the log run in both cases.
            if (isInterstitialTime()) {
                resumeImageShow = true;
                resumeUri = uri;
                showInterstitial(2800);
            } else {
                if (uri != null) {
                    openImage(uri);
                } else {
                    Toast.makeText(this, "Error opening image", Toast.LENGTH_SHORT).show();
                }
            }
            incrementMod();
            Firelog.log(mFirebaseAnalytics, "A001", "Start", "Creative");
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void initMainViews() {
        super.initMainViews();

        findViewById(R.id.color_random_all).setOnClickListener(v -> randomColors());

        findViewById(R.id.action_add).setOnClickListener(v -> prepareAddItem());
        findViewById(R.id.action_remove).setOnClickListener(v -> removeItem());
        findViewById(R.id.action_duplicate).setOnClickListener(v -> duplicateItem());

        setView = findViewById(R.id.action_set);
        setView.setOnClickListener(v -> setResource());
    }

    @Override
    protected void initViews() {
        // initTools runs first, so maskView exists before any updateTools call reaches it.
        initTools();

        activeItemImageView = findViewById(R.id.active_item_image);
        findViewById(R.id.action_previous).setOnClickListener(v -> nextItem(-1));
        findViewById(R.id.action_next).setOnClickListener(v -> nextItem(1));
    }

    @Override
    protected void updateActiveItem(Item active) {
        renderAll();
        showTools(active);
    }

    private void showTools(Item active) {
        if (active != null) {
            // The set button shows only for image-type items. A null item leaves its visibility
            // unchanged.
            setView.setVisibility(active.isImageType() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void initTools(){
        super.initTools();
        maskView = findViewById(R.id.control_mask);
        // Every change made through the mask control redraws the board.
        maskView.setControlListener(() -> {
            renderAll();
        });
    }

    @Override
    protected void updateTools(Item active){
        super.updateTools(active);

        // The mask control receives the active item even when it is null.
        maskView.setItem(active);
    }

}
