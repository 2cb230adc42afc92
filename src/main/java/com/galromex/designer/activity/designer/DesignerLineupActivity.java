/*
 * Runs a design editor screen: a Board model drawn by a BoardView, with toolbar actions to add,
 * remove, duplicate and step through items and to enter or leave a group. onCreate sets default
 * sizes, builds the board, wires the views, then subscribes to the DesignerViewModel, so every
 * design it emits passes through subscribeUi. When a design arrives outside a save or delete,
 * openDesign reads its item tree into the board and resizes the view. The saved and deleted flags,
 * set just before a view-model request, decide how the next design emission is handled. Export
 * renders the board to an image, saves the design, then opens the image, possibly after an
 * interstitial.
 */
package com.galromex.designer.activity.designer;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;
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

public class DesignerLineupActivity extends BaseDesignerActivity {

    /**
     * Used as the design width and height when a screen starts or when a design has no stored item
     * tree; new items are sized from designWidth.
     */
    public static final int DEFAULT_SIZE = 1080;

    protected DrawerLayout drawerLayout;
    protected TextView seekScaleValue;
    private MaskView maskView;
    protected TextView editGroupView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_designer_lineup);
        bounds = 2f;
        backgroundColor = getResources().getColor(R.color.colorPrimaryDark);
        designWidth = DEFAULT_SIZE;
        designHeight = DEFAULT_SIZE;

        // The same value is passed as both width and height, so the view starts square until
        // updateDims resizes it for a loaded design.
        int dims = getHalfDisplay();

        board = new Board();
        board.setGrid(20);
        board.setBounds(true);
        boardView = new BoardView(this, dims, dims);
        boardView.setBoard(board);
        ((FrameLayout) findViewById(R.id.board)).addView(boardView);

        initDrawerLayout();
        initMainViews();
        initViews();

        // The view model must exist before subscribeUi, which observes its LiveData, and before
        // any load request.
        DesignerViewModel.Factory factory = new DesignerViewModel.Factory(getApplication());
        viewModel = new ViewModelProvider(this, factory).get(DesignerViewModel.class);

        subscribeUi();
        // A load is requested only when both inherited fields id and type are set.
        if (id != 0 && type != null) {
            viewModel.loadMainDesign(type, id);
        }

        interstitialHolder.init(2900);
        // The isFinishing check keeps the callback from starting a fragment on an activity that is
        // already closing.
        InstantHelper.initInterstitial(this, appData, 320, interstitial -> {
            if (isFinishing()) {
                return;
            }
            startFragment(interstitial, "AppItemFragment");
        });

    }

    private void initDrawerLayout() {
        drawerLayout = findViewById(R.id.drawer_layout);

    }

    /**
     * Moves the board's selection by step (-1 or 1 from the arrow buttons), then refreshes tools
     * and the render for whatever item the board now reports as active; callers pass 0 only to
     * refresh.
     */
    private void nextItem(int step) {
        board.nextItem(step);
        Item activeItem = board.findActive();
        updateTools(activeItem);
        updateActiveItem(activeItem);

    }

    /**
     * super.saveDesign runs first, then the view model persists design; only a positive new id
     * continues to the file writes.
     */
    @Override
    protected void saveDesign(boolean newDesign) {
        super.saveDesign(newDesign);

        viewModel.saveDesign(design, newDesign, new TaskCallback<Integer>() {
            @Override
            public void onSuccess(Integer newId) {
                if (newId > 0) {
                    design.setId(newId);

                    // The item tree is written under idName and a quarter-scale thumbnail is
                    // saved, both keyed by the id just assigned.
                    DesignHelper.serialize(DesignerLineupActivity.this, board.getItem(), design.getIdName());
                    BoardHelper.saveThumb(getApplicationContext(), board.getItem(), design.getId(), 0.25f);

                    // saved must be true before the reload so the resulting design emission shows
                    // "Design is saved" instead of reopening the design and rebuilding the board.
                    saved = true;
                    viewModel.loadMainDesign(null, newId);

                    Firelog.log(mFirebaseAnalytics, "P001", "SaveLogo", "Design");
                }
            }

            @Override
            public void onError(String message) {
                Inform.error(DesignerLineupActivity.this);
            }
        });
    }

    /**
     * A design with id 0 has never been saved, so there is nothing to delete and an error is shown
     * instead.
     */
    @Override
    protected void deleteDesign() {
        if (design == null || design.getId() == 0) {
            Inform.error(getApplicationContext());
            return;
        }
        // deleted is set before the request so the observer treats the next emission as a deletion
        // and finishes the screen when the design comes back null, or on ERROR.
        deleted = true;
        viewModel.deleteDesign(design);
        Creator.delete(this, "design", design.getIdName());
        BoardHelper.deleteThumb(getApplication(),design.getId());
    }

    /**
     * Rebuilds the board from the current design; any exception while reading is caught and
     * reported as an error.
     */
    private void openDesign() {
        try {
            ItemGroup mainItem;
            // An unsaved design (id 0) is read by identName with the flag true and its resources
            // are copied in; a saved one is read by idName with the flag false.
            if (design.getId() == 0) {
                mainItem = DesignHelper.deserialize(this, design.getIdentName(), true);
                DesignHelper.copyResources(this, mainItem);
            } else {
                mainItem = DesignHelper.deserialize(this, design.getIdName(), false);
            }

            if (mainItem != null) {
                designWidth = mainItem.getWidth();
                designHeight = mainItem.getHeight();

                // Dimensions are copied and the view resized before children are set up and the
                // tree is attached to the board.
                updateDims(true);
                updateBoard(mainItem.getChilds());
                board.setItem(mainItem);
            } else {
                // With no stored tree the board gets an empty group and default sizes, but
                // updateDims is not called here, so the view keeps its current size.
                board.setItem(new ItemGroup());
                designWidth = DEFAULT_SIZE;
                designHeight = DEFAULT_SIZE;
            }

            updateMaxValues();
            nextItem(0);
        } catch (Exception ex) {
            ex.printStackTrace();
            Inform.error(getApplicationContext());
        }
    }

    /**
     * Fits the board view to the design's aspect: the full screen width for wide designs, half the
     * screen height for tall ones, the smaller of the two for square ones.
     */
    @Override
    protected void updateDims(boolean scaling) {
        try {
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            int w = displayMetrics.widthPixels;
            int h = displayMetrics.heightPixels;
            float wUnit = 1f * w;
            float hUnit = (h * 0.5f);

            // Wide case: a 1920x1080 design on a 1080-pixel-wide screen gives ratio 0.5625 and a
            // 1080x607 view.
            if (designWidth > designHeight) {
                float ratio = designHeight / (float) designWidth;
                this.boardView.setFixedSize((int) (wUnit), (int) (wUnit * ratio), scaling);

            } else if (designWidth < designHeight) {
                // Tall case: a 1080x1920 design on a 2340-pixel-high screen gives hUnit 1170,
                // ratio 0.5625 and a 658x1170 view.
                float ratio = designWidth / (float) designHeight;
                this.boardView.setFixedSize((int) (ratio * hUnit), (int) hUnit, scaling);

            } else {
                // Square case: on a 1080x2340 screen wUnit 1080 is not above hUnit 1170, so the
                // view is 1080x1080.
                if (wUnit > hUnit) {
                    this.boardView.setFixedSize((int) hUnit, (int) hUnit, scaling);
                } else {
                    this.boardView.setFixedSize((int) wUnit, (int) wUnit, scaling);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void subscribeUi() {
        viewModel.getDesign().observe(this, designResource -> {
            if (designResource != null) {
                // Only SUCCESS and ERROR are handled; any other status leaves the screen
                // unchanged.
                switch (designResource.getStatus()) {
                    case SUCCESS:
                        design = designResource.getData();

                        // saved is cleared after use, but deleted is never reset, so later
                        // emissions on this screen keep taking the deletion branch.
                        if (saved) {
                            Inform.show(getApplicationContext(), "Design is saved");
                            saved = false;
                        } else if (deleted) {
                            Inform.show(getApplicationContext(), "Design is deleted");
                            if (design == null) {
                                finish();
                            }
                        } else {
                            if (design != null) {
                                openDesign();
                            }
                        }

                        break;

                    case ERROR:
                        Inform.error(getApplicationContext());
                        if (deleted) {
                            finish();
                        }
                        break;
                }
            }
        });

        // A picked gradient is applied to the active item; it is cleared to null afterwards, even
        // with no active item, so LiveData does not deliver it again on a later observation.
        viewModel.getGradient().observe(this, gradient -> {
            if (gradient != null) {
                Item item = board.findActive();
                if (item != null) {
                    gradient.setActive(true);
                    item.setGradient(gradient);
                    renderAll();
                    colorView.refresh();
                }
                viewModel.setGradient(null);
            }

        });

        viewModel.getAction().observe(this, action -> {
            if (action != null) {
                // Only this request code triggers the rewarded call; the action is cleared in
                // every case so it is handled once.
                if (action.getRequestCode() == 9874321) {
                    showRewarded(8000);
                }
                viewModel.setAction(null);
            }
        });
    }

    /**
     * Reacts only to user drags and only while an item is active; any seek bar routed here
     * triggers a re-render.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        Item item = board.findActive();
        if (fromUser && item != null) {

            // Progress of 3 or less is ignored, so the smallest scale is 0.4; progress 15 gives
            // scale 1.5 and a 1620-pixel view for a 1080-wide design.
            if (seekBar.getId() == R.id.bar_scale && progress > 3) {
                scale = progress / 10f;
                seekScaleValue.setText(String.valueOf(scale));
                boardView.setFixedSize((int) (scale * designWidth));
            }
            renderAll();
        }
    }

    private void prepareAddItem() {
        AddItemFragment addItemFragment = new AddItemFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("model", model);
        // The fragment receives 0 when the board is at the main level and 100 when inside a group.
        bundle.putInt("item", board.isMainItem() ? 0 : 100);
        addItemFragment.setArguments(bundle);
        addItemFragment.setCallback(intent -> {
            // Only a "select" action carrying a "name" extra adds an item; any other result is
            // ignored.
            if (intent != null && intent.getAction() != null && intent.getAction().equals("select")
                    && intent.hasExtra("name")) {
                String name = intent.getStringExtra("name");
                addNewItem(name);
                Toast.makeText(this, "" + name, Toast.LENGTH_SHORT).show();
            }
            return false;
        });
        addItemFragment.show(getSupportFragmentManager(), "AddItemFragment");
    }


    /**
     * Creates an item by its menu name and adds it through updateItem; unknown names fall through
     * the switch and add nothing.
     */
    private void addNewItem(String name) {
        if (name == null) {
            return;
        }
        // For a 1080-wide design size is 356 and center 540; both coordinates come from
        // designWidth, as does the group's height.
        int size = (int) (0.33f * designWidth);
        int center = (int) (0.5f * designWidth);
        switch (name) {
            case "Rect":
                RectItem rectItem = new RectItem(200, center, center, size, size);
                rectItem.setBackgroundColor("#FF0000");
                updateItem(rectItem);
                break;

            case "Triangle":
                TriangleItem triangleItem = new TriangleItem(350, center, center, size, size);
                triangleItem.setBackgroundColor("#FF0000");
                updateItem(triangleItem);
                break;

            case "Circle":
                CircleItem circleItem = new CircleItem(250, center, center, size, size);
                circleItem.setBackgroundColor("#FF0000");
                updateItem(circleItem);
                break;

            case "Polygon":
                PolygonItem polygonItem = new PolygonItem(300, center, center, size, size);
                polygonItem.setBackgroundColor("#FF0000");
                updateItem(polygonItem);
                break;

            case "Line":
                LineItem lineItem = new LineItem(390, center, center, size, (int) (0.2f * size));
                lineItem.setBorder(5);
                lineItem.setBorderColor("#FF0000");
                updateItem(lineItem);
                break;

            case "Image":
                // The item is added first, then the image picker opens for it.
                ImageItem imageItem = new ImageItem(500, center, center, size, size);
                updateItem(imageItem);
                showImageFragment(imageItem);
                break;

            case "Image shape":
                ImageShapeItem imageShapeItem = new ImageShapeItem(540, center, center, size, size);
                imageShapeItem.setBorderColor("#000000");
                updateItem(imageShapeItem);
                showImageFragment(imageShapeItem);
                break;

            case "Icon":
                IconItem iconItem = new IconItem(570, center, center, size, size);
                updateItem(iconItem);
                // The icon is added before its bitmap is loaded from its src and the icon picker
                // opens.
                iconItem.setBitmap(getIconBitmap(iconItem.getSrc()));
                selectIcon(iconItem);
                break;

            case "Shape":
                // A shape spans the full design width in both dimensions, unlike the other items.
                ShapeItem shapeItem = new ShapeItem(550, center, center, designWidth, designWidth);
                updateItem(shapeItem);
                shapeItem.setBitmap(getShapeBitmap(shapeItem.getSrc()));
                selectShape(shapeItem, 1);
                break;

            case "Curve text":
                TextCurveItem textCurveItem = new TextCurveItem(450, center, center, size, size, "Curve Text");
                textCurveItem.setRound(100);
                updateItem(textCurveItem);
                break;

            case "Circle text":
                TextCircleItem textCircleItem = new TextCircleItem(460, center, center, size, size, "Circle Text");
                textCircleItem.setRound(100);
                updateItem(textCircleItem);
                break;

            case "Simple text":
                updateItem(new TextItem(400, center, center, size, size, "Text"));
                break;

            case "Group":
                // A new group is twice as wide as it is high and starts with one white rectangle
                // child at its origin.
                ItemGroup group = new ItemGroup(100, center, center, 2 * size, size);
                RectItem child = new RectItem(200, 0, 0, size, size);
                child.setBackgroundColor("#FFFFFF");
                group.addChild(child);
                updateItem(group);
                break;
        }
    }

    /**
     * Adds the item to the board, then points the tools at it and re-renders; null is ignored.
     */
    private void updateItem(Item item) {
        if (item != null) {
            board.addItem(item);
            updateTools(item);
            updateActiveItem(item);
        }
    }


    /**
     * Asks for confirmation first; with no active item no dialog is shown.
     */
    private void removeItem() {
        if (board.findActive() == null) {
            return;
        }

        AlertModDialog modDialog = new AlertModDialog(this);
        modDialog.setAlertTitle("Remove item");
        modDialog.setAlertMessage("Are you sure you want to remove this item?");
        modDialog.setPositiveText("Yes, remove it");
        modDialog.setNegativeText("No,cancel");
        modDialog.setOnApprovedListener(new ModDialog.OnApprovedListener() {
            @Override
            public void doit(String value) {
                // The active item is looked up again at approval time, not captured when the
                // dialog opened.
                board.removeItem(board.findActive());
                renderAll();
            }

            @Override
            public void notDoit() {
            }
        });

        modDialog.build();

    }


    /**
     * Copies the active item; copied groups have their children passed to updateBoard and image
     * items get their bitmaps reloaded from src before the copy is added.
     */
    private void duplicateItem() {
        Item active = board.findActive();
        if (active == null) {
            return;
        }
        Item clonedItem = DesignHelper.cloneItem(active);

        if (clonedItem instanceof ItemGroup) {
            updateBoard(((ItemGroup) clonedItem).getChilds());
        } else if (clonedItem instanceof ImageItem) {
            ImageItem item = (ImageItem) clonedItem;
            item.setBitmap(loadBitmapImage(item.getSrc()));
        } else if (clonedItem instanceof ImageShapeItem) {
            ImageShapeItem item = (ImageShapeItem) clonedItem;
            item.setBitmap(loadBitmapImage(item.getSrc()));
        }

        updateItem(clonedItem);
    }

    /**
     * Enters group-editing mode when the active item is a group; any other item leaves group mode,
     * hides the button and shows "Not possible".
     */
    private void editGroup() {
        Item activeItem = board.findActive();
        if (activeItem == null) {
            return;
        }

        if (activeItem instanceof ItemGroup) {
            board.setGroup((ItemGroup) activeItem);
            editGroupView.setText("Cancel");
            editGroupView.setVisibility(View.VISIBLE);
        } else {
            board.setGroup(null);
            editGroupView.setText("Edit");
            editGroupView.setVisibility(View.INVISIBLE);
            // Selection is refreshed with step 0 after leaving group mode so the tools match the
            // board's active item.
            nextItem(0);
            Inform.show(getApplicationContext(), "Not possible");
        }

        renderAll();
    }

    /**
     * Exports wider than 1024 pixels are rendered by a background ExportTask; smaller ones are
     * saved directly. At width 1080, scale 2 gives 2160 and uses the task, while scale 0.5 gives
     * 540 and does not.
     */
    @Override
    protected void exportCreative(float scale) {
        int exportSize = (int) (designWidth * scale);
        if (exportSize > 1024) {
            ExportTask task = new ExportTask(board.getItem(), scale, new TaskCallback<Bitmap>() {
                @Override
                public void onSuccess(Bitmap bitmap) {
                    Uri uri = BoardHelper.saveImageUri(getApplicationContext(), bitmap, "Creative");
                    // Both export paths save the design without creating a new one before opening
                    // the image.
                    saveDesign(false);
                    openSavedImage(uri);
                }

                @Override
                public void onError(String message) {
                    Inform.error(DesignerLineupActivity.this);
                }
            });
            task.execute();

        } else {
            Uri uri = BoardHelper.saveImageUri(getApplicationContext(), board.getItem(), "Creative", scale);

            saveDesign(false);
            openSavedImage(uri);
        }

    }

    /**
     * When an interstitial is due, the uri and a resume flag are stored so the image opens after
     * the ad; otherwise it opens now, or a toast reports a null uri.
     */
    private void openSavedImage(Uri uri) {
        try {
            if (isInterstitialTime()) {
                resumeImageShow = true;
                resumeUri = uri;
                showInterstitial(2900);
            } else {
                if (uri != null) {
                    openImage(uri);
                } else {
                    Toast.makeText(this, "Error opening image", Toast.LENGTH_SHORT).show();
                }
            }

            // incrementMod and the log event run on both branches.
            incrementMod();
            Firelog.log(mFirebaseAnalytics, "A001", "Start", "Creative");

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void initMainViews() {
        super.initMainViews();

        // Swaps between the main holder and the item holder, so exactly one is visible after each
        // tap.
        findViewById(R.id.action_main).setOnClickListener(view -> {
            View mainHolderView = findViewById(R.id.main_holder);
            View itemHolderView = findViewById(R.id.item_holder);
            if (mainHolderView != null && itemHolderView != null) {
                boolean showMain = mainHolderView.getVisibility() == View.VISIBLE;
                if (showMain) {
                    mainHolderView.setVisibility(View.GONE);
                    itemHolderView.setVisibility(View.VISIBLE);
                } else {
                    mainHolderView.setVisibility(View.VISIBLE);
                    itemHolderView.setVisibility(View.GONE);
                }
            }
        });


        findViewById(R.id.action_add).setOnClickListener(view -> {
            prepareAddItem();
        });

        findViewById(R.id.action_remove).setOnClickListener(view -> {
            removeItem();
        });

        findViewById(R.id.action_duplicate).setOnClickListener(view -> {
            duplicateItem();
        });

        editGroupView = findViewById(R.id.action_edit_group);
        editGroupView.setOnClickListener(view -> {
            editGroup();
        });

        setView = findViewById(R.id.action_set);
        setView.setOnClickListener(view -> {
            setResource();
        });

    }


    @Override
    protected void initViews() {
        initTools();

        activeItemImageView = findViewById(R.id.active_item_image);
        // The arrow buttons step the selection backward or forward through nextItem.
        findViewById(R.id.action_previous).setOnClickListener(view -> {
            nextItem(-1);
        });

        findViewById(R.id.action_next).setOnClickListener(view -> {
            nextItem(1);
        });


        seekScaleValue = findViewById(R.id.bar_scale_value);

        SeekBar seekBarScale = findViewById(R.id.bar_scale);
        // The activity itself handles seek bar changes in onProgressChanged.
        seekBarScale.setOnSeekBarChangeListener(this);

    }


    /**
     * Re-renders first, then updates which buttons are shown for the new active item.
     */
    @Override
    protected void updateActiveItem(Item activeItem) {
        renderAll();
        showTools(activeItem);
    }


    /**
     * Shows the set button only for image-type items; a null item leaves every button as it was.
     */
    private void showTools(Item active) {
        if (active != null) {
            setView.setVisibility(active.isImageType() ? View.VISIBLE : View.GONE);
            // Inside a group the button always reads "Cancel" and stays visible, letting the user
            // leave the group.
            if (!board.isMainItem()) {
                editGroupView.setText(board.isMainItem() ? "Edit" : "Cancel");
                editGroupView.setVisibility(View.VISIBLE);
            } else {
                editGroupView.setText("Edit");
                // At the main level the edit button is visible only when the active item is a
                // group.
                editGroupView.setVisibility(active instanceof ItemGroup ? View.VISIBLE : View.INVISIBLE);

            }
        }

    }

    @Override
    protected void initTools() {
        super.initTools();

        maskView = findViewById(R.id.control_mask);
        // Every change made through the mask control re-renders the board.
        maskView.setControlListener(() -> {
            renderAll();
        });

    }

    @Override
    protected void updateTools(Item active) {
        super.updateTools(active);
        // The mask control follows the active item, which may be null.
        maskView.setItem(active);

    }

    @Override
    public void onBackPressed() {
        // An open start drawer is closed first and consumes the back press.
        if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawers();
            return;
        }
        super.onBackPressed();
    }
}
