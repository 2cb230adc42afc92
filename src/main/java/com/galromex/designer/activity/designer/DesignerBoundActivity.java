/*
 * Runs a square-board designer in which the user adds, cycles through, removes and styles items on
 * a Board drawn by a BoardView, then saves, deletes or exports the design. onCreate builds the
 * board and view, wires the buttons and gets a DesignerViewModel, and may then request a stored
 * design. Results come back through the LiveData observers in subscribeUi, which call openDesign
 * to rebuild the item tree. The inherited saved and deleted flags tell the observer how to treat
 * the next successful result. Export renders at once, or in an ExportTask for large sizes, then
 * saves the design and opens the image, sometimes after an interstitial.
 */
package com.galromex.designer.activity.designer;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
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
import com.galromex.designer.viewmodel.DesignerViewModel;

public class DesignerBoundActivity extends BaseDesignerActivity {

    /**
     * Edge length in pixels for new or unreadable designs, and the base that the scale bar
     * multiplies to size the board view.
     */
    private static final int DEFAULT_SIZE = 512;

    /**
     * Ad placement chosen in onCreate; it is used again by openSavedImage when an interstitial is
     * due after export.
     */
    private int place;
    /**
     * Label given to BoardHelper.saveImageUri for each exported image: "Shirt" for model 20,
     * "Logo" for any other model.
     */
    private String modelPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_designer_bound);

        // model is read from the base class, so it must already be set when this runs.
        modelPath = model == 20 ? "Shirt" : "Logo";

        backgroundColor = getResources().getColor(R.color.colorPrimaryDark);

        designWidth = DEFAULT_SIZE;
        designHeight = DEFAULT_SIZE;

        // The board starts with the background colour and is given to the view before the view
        // joins the layout.
        board = new Board();
        board.setBackground(backgroundColor);

        boardView = new BoardView(this);
        boardView.setBoard(board);

        ((FrameLayout) findViewById(R.id.board)).addView(boardView);

        // initMainViews runs before initViews; the overrides below add their own wiring after the
        // base class's.
        initMainViews();
        initViews();

        // The view model is created only after the board and views exist, because its observers
        // touch the board and colorView.
        DesignerViewModel.Factory factory = new DesignerViewModel.Factory(getApplication());
        viewModel = new ViewModelProvider(this, factory).get(DesignerViewModel.class);

        // A design is loaded only when both an id and a type are given. Otherwise the board
        // stays empty.
        subscribeUi();
        if (id != 0 && type != null) {
            viewModel.loadMainDesign(type, id);
        }

        initBannerContainer();
        // Model 20 uses place 2100 and any other model uses 2000. The same value serves the
        // banner, the interstitial holder and showInterstitial.
        place = model == 20 ? 2100 : 2000;
        showBanner(place);

        interstitialHolder.init(place);
        // The callback checks isFinishing so no fragment is started on an activity that is
        // closing.
        InstantHelper.initInterstitial(this, appData, InstantHelper.PLACE_BOUND, interstitial -> {
                    if (!isFinishing()) startFragment(interstitial, "AppItemFragment");
                }
        );
    }

    /**
     * The buttons pass -1 and 1, and openDesign passes 0 after a load. The tools and preview then
     * follow whichever item the board reports as active, which may be null.
     */
    private void nextItem(int dir) {
        board.nextItem(dir);
        Item active = board.findActive();
        updateTools(active);
        updateActiveItem(active);
    }

    @Override
    protected void saveDesign(boolean isNew) {
        // The base class prepares design first, then the view model stores the record. A returned
        // id of 0 or less is ignored with no message.
        super.saveDesign(isNew);
        viewModel.saveDesign(design, isNew, new TaskCallback<Integer>() {
                    @Override
                    public void onSuccess(Integer id) {
                        if (id > 0){
                            // The new id is set before serialization, because the file name and
                            // thumbnail key come from it.
                            design.setId(id);
                            DesignHelper.serialize(DesignerBoundActivity.this, board.getItem(), design.getIdName());
                            BoardHelper.saveThumb(getApplicationContext(), board.getItem(), design.getId(), 0.5f);
                            // saved makes the observer show "Design is saved" on the reload below,
                            // instead of rebuilding the board through openDesign.
                            saved = true;
                            viewModel.loadMainDesign(null, id);
                            Firelog.log(mFirebaseAnalytics, "P001", "SaveLogo", "Design");
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        Inform.error(DesignerBoundActivity.this);
                    }
                }
        );
    }

    @Override
    protected void deleteDesign() {
        // An id of 0 means the design was never stored, so there is nothing to delete.
        if (design == null || design.getId() == 0) Inform.error(getApplicationContext());
        else {
            // deleted is set before the request, so the observer can report the deletion and
            // finish when no design is returned or when the request fails.
            deleted = true;
            viewModel.deleteDesign(design);
            // The serialized item file and the thumbnail are removed as well as the record.
            Creator.delete(this, "design", design.getIdName());
            BoardHelper.deleteThumb(getApplication(), design.getId());
        }
    }

    private void openDesign() {
        if (design == null) Inform.error(getApplicationContext());
        else {
            try {
                ItemGroup groupItem;
                // With id 0 the design is read by its ident name with the true flag and its
                // resources are copied. A stored design is read by its id name instead.
                if (design.getId() == 0) {
                    groupItem = DesignHelper.deserialize(this, design.getIdentName(), true);
                    DesignHelper.copyResources(this, groupItem);
                } else groupItem = DesignHelper.deserialize(this, design.getIdName(), false);
                if (groupItem != null) {
                    // Children are passed to updateBoard before the group becomes the board's root
                    // item.
                    updateBoard(groupItem.getChilds());
                    board.setItem(groupItem);
                    designWidth = groupItem.getWidth();
                    designHeight = groupItem.getHeight();
                } else {
                    board.setItem(new ItemGroup());
                    designWidth = DEFAULT_SIZE;
                    designHeight = DEFAULT_SIZE;
                }
                // The limits are refreshed after designWidth and designHeight change, then the
                // first item is made current.
                updateMaxValues();
                nextItem(0);
            } catch (Exception e) {
                e.printStackTrace();
                Inform.error(getApplicationContext());
            }
        }
    }

    private void subscribeUi() {
        // Only SUCCESS and ERROR are handled; any other status is ignored.
        viewModel.getDesign().observe(this, resource -> {
            if (resource != null) {
                switch (resource.getStatus()) {
                    case SUCCESS:
                        design = resource.getData();
                        // Branch order decides the outcome. After a save, the reload only shows
                        // the message and clears saved. After a delete, deleted stays set and the
                        // activity closes if no design came back. Only a plain load opens the
                        // design.
                        if (saved) {
                            Inform.show(getApplicationContext(), "Design is saved");
                            saved = false;
                        } else if (deleted) {
                            Inform.show(getApplicationContext(), "Design is deleted");
                            if (design == null) finish();
                        } else if (design != null) openDesign();
                        break;
                    case ERROR:
                        Inform.error(getApplicationContext());
                        if (deleted) finish();
                        break;
                }
            }
        });
        viewModel.getAction().observe(this, action -> {
            if (action != null) {
                // The action is cleared after handling, so the same action is not handled twice.
                if (action.getRequestCode() == 9874321) showRewarded(8000);
                viewModel.setAction(null);
            }
        });
        // A gradient is applied to the active item and marked active. It is cleared even when no
        // item is active, so each gradient is used at most once.
        viewModel.getGradient().observe(this, gradient -> {
            if (gradient != null) {
                Item active = board.findActive();
                if (active != null) {
                    gradient.setActive(true);
                    active.setGradient(gradient);
                    renderAll();
                    colorView.refresh();
                }
                viewModel.setGradient(null);
            }
        });
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        Item active = board.findActive();
        if (fromUser && active != null) {
            if (seekBar.getId() == R.id.bar_scale && progress > 3) {
                scale = progress / 10f;
                boardView.setFixedSize((int) (DEFAULT_SIZE * scale));
            }
            renderAll();
        }
    }

    private void prepareAddItem() {
        AddItemFragment fragment = new AddItemFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("model", model);
        // The fragment gets 0 when the board reports its main item and 100 otherwise.
        bundle.putInt("item", board.isMainItem() ? 0 : 100);
        fragment.setArguments(bundle);
        fragment.setCallback(intent -> {
            // Only a "select" action carrying a "name" extra adds an item; the callback always
            // returns false.
            if (intent != null && intent.getAction() != null && intent.getAction().equals("select") && intent.hasExtra("name")) {
                String name = intent.getStringExtra("name");
                addNewItem(name);
                Toast.makeText(this, "" + name, Toast.LENGTH_SHORT).show();
            }
            return false;
        });
        fragment.show(getSupportFragmentManager(), "AddItemFragment");
    }

    private void addNewItem(String name) {
        if (name == null) return;
        // For a design width of 512: size is 512, hsize is 256, and defSize, used for both
        // coordinates, is 256. Names not matched below add nothing.
        int size = (int) (designWidth * 1.0f);
        int hsize = (int) (size * 0.5f);
        int defSize = (int) (designWidth * 0.5f);
        switch (name) {
            case "Simple text":
                // Each kind passes its own leading constructor number; the text kinds take the
                // full size.
                updateItem(new TextItem(400, defSize, defSize, size, size, "Text"));
                break;
            case "Curve text":
                TextCurveItem curveItem = new TextCurveItem(450, defSize, defSize, size, size, "Curve Text");
                curveItem.setRound(100);
                updateItem(curveItem);
                break;
            case "Circle text":
                TextCircleItem textCircleItem = new TextCircleItem(460, defSize, defSize, size, size, "Circle Text");
                textCircleItem.setRound(100);
                updateItem(textCircleItem);
                break;
            case "Image":
                ImageItem image = new ImageItem(500, defSize, defSize, hsize, hsize);
                updateItem(image);
                showImageFragment(image);
                break;
            case "Image shape":
                ImageShapeItem imageShape = new ImageShapeItem(540, defSize, defSize, hsize, hsize);
                imageShape.setBorderColor("#000000");
                updateItem(imageShape);
                showImageFragment(imageShape);
                break;
            case "Icon":
                // The icon is added first, then it gets its bitmap and is handed to selectIcon.
                IconItem icon = new IconItem(570, defSize, defSize, hsize, hsize);
                updateItem(icon);
                icon.setBitmap(getIconBitmap(icon.getSrc()));
                selectIcon(icon);
                break;
            case "Shape":
                // Shapes use the full size, and selectShape is called with index 0 after the
                // bitmap is set.
                ShapeItem shapeItem = new ShapeItem(550, defSize, defSize, size, size);
                updateItem(shapeItem);
                shapeItem.setBitmap(getShapeBitmap(shapeItem.getSrc()));
                selectShape(shapeItem, 0);
                break;
            case "Rect":
                RectItem rectItem = new RectItem(200, defSize, defSize, hsize, hsize);
                rectItem.setBackgroundColor("#FF0000");
                updateItem(rectItem);
                break;
            case "Triangle":
                TriangleItem triangleItem = new TriangleItem(350, defSize, defSize, hsize, hsize);
                triangleItem.setBackgroundColor("#FF0000");
                updateItem(triangleItem);
                break;
            case "Circle":
                CircleItem circleItem = new CircleItem(250, defSize, defSize, hsize, hsize);
                circleItem.setBackgroundColor("#FF0000");
                updateItem(circleItem);
                break;
            case "Polygon":
                PolygonItem polygonItem = new PolygonItem(300, defSize, defSize, size, size);
                polygonItem.setBackgroundColor("#FF0000");
                updateItem(polygonItem);
                break;
            case "Line":
                // The line's height is a fifth of size: 512 gives 102, with a 5-unit red border.
                LineItem lineItem = new LineItem(390, defSize, defSize, size, (int) (size * 0.2f));
                lineItem.setBorder(5);
                lineItem.setBorderColor("#FF0000");
                updateItem(lineItem);
                break;
            case "Group":
                // A new group gets a white rectangle at 0,0 that fills it as its first child.
                ItemGroup groupItem = new ItemGroup(100, defSize, defSize, size, size);
                RectItem background = new RectItem(200, 0, 0, size, size);
                background.setBackgroundColor("#FFFFFF");
                groupItem.addChild(background);
                updateItem(groupItem);
                break;
        }
    }

    /**
     * A null item is ignored. Otherwise the added item drives the tools and the render.
     */
    private void updateItem(Item item) {
        if (item != null) {
            board.addItem(item);
            updateTools(item);
            updateActiveItem(item);
        }
    }

    /**
     * Nothing happens without an active item; otherwise removal waits for the dialog.
     */
    private void removeItem() {
        final Item active = board.findActive();
        if (active == null) return;
        AlertModDialog approvedDialog = new AlertModDialog(this);
        approvedDialog.setAlertTitle("Remove item");
        approvedDialog.setAlertMessage("Are you sure you want to remove this item?");
        approvedDialog.setPositiveText("Yes, remove it");
        approvedDialog.setNegativeText("No,cancel");
        approvedDialog.setOnApprovedListener(new ModDialog.OnApprovedListener() {
            @Override
            public void doit(String text) {
                // The active item is looked up again when the user confirms, not taken from the
                // item seen when the dialog opened.
                board.removeItem(board.findActive());
                renderAll();
            }

            @Override
            public void notDoit() {
            }
        });
        approvedDialog.build();
    }

    private void duplicateItem() {
        Item active = board.findActive();
        if (active == null) return;
        // Groups have their children passed to updateBoard, and image items reload their bitmaps
        // from their source before the copy is added.
        Item item = DesignHelper.cloneItem(active);
        if (item instanceof ItemGroup) updateBoard(((ItemGroup) item).getChilds());
        else if (item instanceof ImageItem) {
            ImageItem image = (ImageItem) item;
            image.setBitmap(loadBitmapImage(image.getSrc()));
        } else if (item instanceof ImageShapeItem) {
            ImageShapeItem shape = (ImageShapeItem) item;
            shape.setBitmap(loadBitmapImage(shape.getSrc()));
        }
        updateItem(item);
    }

    @Override
    protected void exportCreative(float value) {
        // The size is the design width times value. For example, 512 * 2 = 1024 renders on this
        // thread, while 512 * 3 = 1536 goes through ExportTask.
        int exportSize = (int) (designWidth * value);
        if (exportSize > 1024) {
            new ExportTask(board.getItem(), value, new TaskCallback<Bitmap>() {
                @Override
                public void onSuccess(Bitmap bitmap) {
                    Uri dstUri = BoardHelper.saveImageUri(getApplicationContext(), bitmap, modelPath);
                    // Each successful export also saves the design, without creating a new record.
                    saveDesign(false);
                    openSavedImage(dstUri);
                }

                @Override
                public void onError(String msg) {
                    Inform.error(DesignerBoundActivity.this);
                }
            }).execute();
        } else {
            Uri dstUri = BoardHelper.saveImageUri(getApplicationContext(), board.getItem(), modelPath, value);
            saveDesign(false);
            openSavedImage(dstUri);
        }
    }

    private void openSavedImage(Uri dstUri) {
        try {
            // When an interstitial is due, the image is stored to open on resume; otherwise it
            // opens at once, or an error shows if the URI is null. incrementMod and the log run in
            // every case that does not throw.
            if (isInterstitialTime()) {
                resumeImageShow = true;
                resumeUri = dstUri;
                showInterstitial(place);
            } else if (dstUri != null) openImage(dstUri);
            else Toast.makeText(DesignerBoundActivity.this, "Error opening image", Toast.LENGTH_SHORT).show();
            incrementMod();
            Firelog.log(mFirebaseAnalytics, "A001", "Start", "Creative");
        } catch (Exception e) {
            // Errors here are only printed, so the user sees nothing.
            e.printStackTrace();
        }
    }

    @Override
    protected void initMainViews() {
        super.initMainViews();
        // This screen shows the random-all colour button and hides the duplicate action.
        View randomAll = findViewById(R.id.color_random_all);
        randomAll.setVisibility(View.VISIBLE);
        randomAll.setOnClickListener(view -> randomColors());
        findViewById(R.id.action_add).setOnClickListener(view -> prepareAddItem());
        findViewById(R.id.action_remove).setOnClickListener(view -> removeItem());
        findViewById(R.id.action_duplicate).setVisibility(View.GONE);
        // setView is kept so showTools can show or hide it for each active item.
        setView = findViewById(R.id.action_set);
        setView.setOnClickListener(view -> setResource());
    }

    @Override
    protected void initViews() {
        initTools();
        activeItemImageView = findViewById(R.id.active_item_image);
        // Previous and next move the active item by -1 and 1 through nextItem.
        findViewById(R.id.action_previous).setOnClickListener(view -> nextItem(-1));
        findViewById(R.id.action_next).setOnClickListener(view -> nextItem(1));
    }

    @Override
    protected void updateActiveItem(Item active) {
        // Rendering comes before the tool update, so the board is current when the tools change.
        renderAll();
        showTools(active);
    }

    private void showTools(Item active) {
        // With no active item, the set button keeps its current visibility.
        if (active != null) {
            setView.setVisibility(active.isImageType() ? View.VISIBLE : View.GONE);
        }
    }
}
