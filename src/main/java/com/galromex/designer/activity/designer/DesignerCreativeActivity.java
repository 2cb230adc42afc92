/*
 * Hosts an editor for square "creative" designs built from nested item groups on a Board drawn by
 * a BoardView. onCreate builds the board and views, then asks the DesignerViewModel for the design
 * when an id and type were supplied. The design observer either opens the design or reports a
 * finished save or delete, depending on the saved and deleted flags that saveDesign and
 * deleteDesign set beforehand. Every item edit (add, duplicate, remove, group editing, stepping
 * through items) goes through the board and then refreshes the tool panels and re-renders. Export
 * writes a bitmap, saves the design, and opens the image or shows an interstitial first.
 */
package com.galromex.designer.activity.designer;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;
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

public class DesignerCreativeActivity extends BaseDesignerActivity {
    /**
     * Default design width and height, used for new and unreadable designs, and also the pixel
     * width above which exportCreative renders in a background task.
     */
    public static final int DEFAULT_SIZE = 1024;

    protected TextView editGroupView;
    protected TextView seekScaleValue;

    private MaskView maskView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_designer_creative);

        bounds = 2;
        backgroundColor = getResources().getColor(R.color.colorPrimaryDark);
        designWidth = DEFAULT_SIZE;
        designHeight = DEFAULT_SIZE;

        // The board view is square, with each side half of the value from getHalfDisplay,
        // independent of the design's own 1024 by 1024 size.
        int half = getHalfDisplay();
        board = new Board();
        board.setGrid(20);
        board.setBounds(true);
        boardView = new BoardView(this, half, half);
        boardView.setBoard(board);
        FrameLayout holder = findViewById(R.id.board);
        holder.addView(boardView);

        // initMainViews assigns editGroupView and setView, and initViews (through initTools)
        // assigns maskView; showTools and updateTools use these, so both must run before any item
        // is selected.
        initMainViews();
        initViews();

        DesignerViewModel.Factory factory = new DesignerViewModel.Factory(getApplication());
        viewModel = new ViewModelProvider(this, factory).get(DesignerViewModel.class);
        subscribeUi();
        // Loading starts only when both id and type are set, so a new design keeps an empty board
        // until the observer delivers data.
        if (id != 0 && type != null) {
            viewModel.loadMainDesign(type, id);
        }

        interstitialHolder.init(2500);
        InstantHelper.initInterstitial(this, appData, InstantHelper.PLACE_CREATIVE, interstitial -> {
            // The interstitial callback can arrive after the user has left, so a finishing
            // activity skips starting the fragment.
            if (isFinishing()) {
                return;
            }
            startFragment(interstitial, "AppItemFragment");
        });
    }

    /**
     * delta is -1 or +1 from the previous and next buttons, while 0 reselects the current item
     * after a load or a group change; tools and rendering then follow the board's new active item.
     */
    private void nextItem(int delta) {
        board.nextItem(delta);
        Item item = board.findActive();
        updateTools(item);
        updateActiveItem(item);
    }

    @Override
    protected void saveDesign(boolean saveAs) {
        super.saveDesign(saveAs);
        viewModel.saveDesign(design, saveAs, new TaskCallback<Integer>() {
            @Override
            public void onSuccess(Integer id) {
                // Only a positive id counts as success; zero or a negative id leaves the design
                // unsaved without any message.
                if (id > 0) {
                    // The id is stored before serializing and thumbnailing, because both calls
                    // read the design's id and name afterward; the thumbnail is taken at a quarter
                    // of full scale.
                    design.setId(id);
                    DesignHelper.serialize(DesignerCreativeActivity.this, board.getItem(), design.getIdName());

                    BoardHelper.saveThumb(getApplicationContext(), board.getItem(), design.getId(), 0.25F);
                    // saved is set before reloading, so the observer's next SUCCESS shows "Design
                    // is saved" instead of reopening the design and rebuilding the board.
                    saved = true;
                    viewModel.loadMainDesign(null, id);

                    Firelog.log(mFirebaseAnalytics, "P001", "SaveLogo", "Design");
                }
            }

            @Override
            public void onError(String message) {
                Inform.error(DesignerCreativeActivity.this);
            }
        });
    }

    @Override
    protected void deleteDesign() {
        // A design with id 0 has never been stored, so there is nothing to delete.
        if (design == null || design.getId() == 0) {
            Inform.error(getApplicationContext());
            return;
        }
        // deleted makes the observer treat the next emission as a delete result: it finishes on
        // SUCCESS with null data or on any ERROR.
        deleted = true;
        viewModel.deleteDesign(design);
        Creator.delete(this, "design", design.getIdName());
        BoardHelper.deleteThumb(getApplication(), design.getId());
    }

    private void openDesign() {
        try {
            ItemGroup group;
            // With id 0 the group is read by ident name with the flag set to true, and its
            // resources are copied; stored designs are read by id name with the flag false.
            if (design.getId() == 0) {
                group = DesignHelper.deserialize(this, design.getIdentName(), true);
                DesignHelper.copyResources(this, group);
            } else {
                group = DesignHelper.deserialize(this, design.getIdName(), false);
            }

            if (group != null) {
                // updateBoard receives the children before the group becomes the board's root
                // item.
                updateBoard(group.getChilds());
                board.setItem(group);
                designWidth = group.getWidth();
                designHeight = group.getHeight();
            } else {
                board.setItem(new ItemGroup());
                designWidth = DEFAULT_SIZE;
                designHeight = DEFAULT_SIZE;
            }

            updateMaxValues();
            nextItem(0);

        } catch (Exception e) {
            e.printStackTrace();
            Inform.error(getApplicationContext());
        }
    }

    private void subscribeUi() {
        viewModel.getDesign().observe(this, resource -> {
            if (resource != null) {
                switch (resource.getStatus()) {
                    case SUCCESS:
                        design = resource.getData();
                        // The order of checks matters: a save result takes priority over a delete
                        // result, and only an emission with neither flag set opens the design.
                        if (saved) {
                            Inform.show(getApplicationContext(), "Design is saved");
                            saved = false;
                        } else if (deleted) {
                            Inform.show(getApplicationContext(), "Design is deleted");
                            if (design == null) {
                                finish();
                            }
                        } else if (design != null) {
                            openDesign();
                        }
                        break;
                    case ERROR:
                        Inform.error(getApplicationContext());
                        if (deleted) {
                            finish();
                        }
                        break;
                    default:
                        break;
                }
            }
        });

        viewModel.getGradient().observe(this, gradient -> {
            // A gradient is consumed once: it is reset to null after handling, even when no item
            // is active, so a later observer callback does not apply it again.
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
                // Only this request code triggers showRewarded; the action is cleared afterward so
                // it is not handled twice.
                if (action.getRequestCode() == 9874321) {
                    showRewarded(8000);
                }
                viewModel.setAction(null);
            }
        });
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        Item item = board.findActive();
        // Programmatic progress changes and changes with no active item are ignored.
        if (!fromUser || item == null) {
            return;
        }
        // Progress of 3 or less is ignored, so the smallest scale is 0.4. For example, progress 15
        // gives a scale of 1.5 and a fixed size of 1536 for a 1024-wide design. Every other bar
        // only triggers a re-render.
        if (seekBar.getId() == R.id.bar_scale && progress > 3) {
            scale = progress / 10f;
            seekScaleValue.setText(String.valueOf(scale));
            boardView.setFixedSize((int) (scale * designWidth));
        }
        renderAll();
    }

    private void prepareAddItem() {
        AddItemFragment fragment = new AddItemFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("model", model);
        // The fragment gets 0 while the board is on its main item and 100 while editing inside a
        // group.
        bundle.putInt("item", (board.isMainItem()) ? 0 : 100);
        fragment.setArguments(bundle);
        fragment.setCallback(intent -> {
            if (intent != null) {
                if (intent.getAction() != null && intent.getAction().equals("select")) {
                    if (intent.hasExtra("name")) {
                        String title = intent.getStringExtra("name");
                        addNewItem(title);
                        Toast.makeText(DesignerCreativeActivity.this, "" + title, Toast.LENGTH_SHORT).show();
                    }
                }
            }
            // The callback returns false whether or not an item was added.
            return false;
        });
        fragment.show(getSupportFragmentManager(), "AddItemFragment");
    }

    private void addNewItem(String title) {
        if (title == null) {
            return;
        }

        // New items are a third of the design width and centred. At width 1024, size is (int)
        // 337.92 = 337 and half is 512.
        int size = (int) (designWidth * 0.33f);
        int half = (int) (designWidth * 0.5f);

        Item item;
        // Each type gets its own fixed first constructor argument; any title not listed here adds
        // nothing.
        switch (title) {
            case "Rect":
                RectItem rectItem = new RectItem(200, half, half, size, size);
                rectItem.setBackgroundColor("#FF0000");
                updateItem(rectItem);
                break;
            case "Circle":
                CircleItem circleItem = new CircleItem(250, half, half, size, size);
                circleItem.setBackgroundColor("#FF0000");
                updateItem(circleItem);
                break;
            case "Polygon":
                PolygonItem polygonItem = new PolygonItem(300, half, half, size, size);
                polygonItem.setBackgroundColor("#FF0000");
                updateItem(polygonItem);
                break;
            case "Triangle":
                TriangleItem triangleItem = new TriangleItem(350, half, half, size, size);
                triangleItem.setBackgroundColor("#FF0000");
                updateItem(triangleItem);
                break;
            case "Line":
                // The line's height is a fifth of size, so at width 1024 it is (int) 67.4 = 67,
                // drawn with a red border of 5.
                LineItem lineItem = new LineItem(390, half, half, size, (int) (size * .2f));
                lineItem.setBorder(5);
                lineItem.setBorderColor("#FF0000");
                updateItem(lineItem);
                break;
            case "Simple text":
                item = new TextItem(400, half, half, size, size, "Text");
                updateItem(item);
                break;
            case "Circle text":
                item = new TextCircleItem(460, half, half, size, size, "Circle Text");
                ((TextCircleItem) item).setRound(100);
                updateItem(item);
                break;
            case "Curve text":
                item = new TextCurveItem(450, half, half, size, size, "Curve Text");
                ((TextCurveItem) item).setRound(100);
                updateItem(item);
                break;
            case "Image":
                item = new ImageItem(500, half, half, size, size);
                updateItem(item);
                showImageFragment((ImageItem) item);
                break;
            case "Icon":
                item = new IconItem(570, half, half, size, size);
                // Icons and shapes are added to the board first, and then get their bitmap from
                // their src before the picker opens.
                updateItem(item);
                ((IconItem) item).setBitmap(getIconBitmap(((IconItem) item).getSrc()));
                selectIcon((IconItem) item);
                break;
            case "Image shape":
                item = new ImageShapeItem(540, half, half, size, size);
                ((ImageShapeItem) item).setBorderColor("#000000");
                updateItem(item);
                showImageFragment((ImageShapeItem) item);
                break;
            case "Shape":
                // Unlike the other items, a shape spans the full design width in both dimensions.
                item = new ShapeItem(550, half, half, designWidth, designWidth);
                updateItem(item);
                ((ShapeItem) item).setBitmap(getShapeBitmap(((ShapeItem) item).getSrc()));
                selectShape((ShapeItem) item, 1);
                break;
            case "Group":
                // A new group is twice as wide as it is tall and starts with one white square
                // child at its origin.
                ItemGroup groupItem = new ItemGroup(100, half, half, size * 2, size);
                RectItem childItem = new RectItem(200, 0, 0, size, size);
                childItem.setBackgroundColor("#FFFFFF");
                groupItem.addChild(childItem);
                updateItem(groupItem);
                break;
            default:
                break;
        }
    }

    /**
     * Every new or duplicated item is added to the board, becomes active, and refreshes tools and
     * rendering.
     */
    private void updateItem(Item item) {
        if (item == null) {
            return;
        }
        board.addItem(item);
        updateTools(item);
        updateActiveItem(item);
    }

    private void removeItem() {
        if (board.findActive() == null) {
            return;
        }
        AlertModDialog dialog = new AlertModDialog(this);
        dialog.setAlertTitle("Remove item");
        dialog.setAlertMessage("Are you sure you want to remove this item?");
        dialog.setPositiveText("Yes, remove it");
        dialog.setNegativeText("No,cancel");

        dialog.setOnApprovedListener(new ModDialog.OnApprovedListener() {
            @Override
            public void doit(String value) {
                // The item is looked up again when the user approves, so the active item at that
                // moment is removed, not necessarily the one active when the dialog opened.
                board.removeItem(board.findActive());
                renderAll();
            }

            @Override
            public void notDoit() {
            }
        });
        dialog.build();
    }

    private void duplicateItem() {
        Item item = board.findActive();
        if (item == null) {
            return;
        }

        // The copy's child items are passed to updateBoard, and image copies get bitmaps reloaded
        // from their src before the copy is added as a new active item.
        item = DesignHelper.cloneItem(item);
        if (item instanceof ItemGroup) {
            updateBoard(((ItemGroup) item).getChilds());
        } else if (item instanceof ImageItem) {
            ImageItem imageItem = (ImageItem) item;
            imageItem.setBitmap(loadBitmapImage(imageItem.getSrc()));
        } else if (item instanceof ImageShapeItem) {
            ImageShapeItem shapeItem = (ImageShapeItem) item;
            shapeItem.setBitmap(loadBitmapImage(shapeItem.getSrc()));
        }

        updateItem(item);
    }

    private void editGroup() {
        Item item = board.findActive();
        if (item == null) {
            return;
        }
        // A group enters group editing and the button reads "Cancel". Pressing it again while a
        // child is active takes the other branch, which leaves group editing, reselects an item
        // and shows "Not possible".
        if (item instanceof ItemGroup) {
            board.setGroup((ItemGroup) item);
            editGroupView.setText("Cancel");
            editGroupView.setVisibility(View.VISIBLE);
        } else {
            board.setGroup(null);
            editGroupView.setText("Edit");
            editGroupView.setVisibility(View.INVISIBLE);
            nextItem(0);
            Inform.show(getApplicationContext(), "Not possible");
        }
        renderAll();
    }

    @Override
    protected void exportCreative(float scaleExport) {
        // For example, a 1024-wide design exported at scale 2 gives 2048 and renders in
        // ExportTask, while scale 1 gives exactly 1024 and renders synchronously.
        int exportSize = (int) (designWidth * scaleExport);
        if (exportSize > DEFAULT_SIZE) {
            new ExportTask(board.getItem(), scaleExport, new TaskCallback<Bitmap>() {
                @Override
                public void onSuccess(Bitmap bitmap) {
                    Uri uri = BoardHelper.saveImageUri(getApplicationContext(), bitmap, "Creative");
                    // The design is saved after the image, whichever path is taken.
                    saveDesign(false);
                    openSavedImage(uri);
                }

                @Override
                public void onError(String message) {
                    Inform.error(DesignerCreativeActivity.this);
                }
            }).execute();
        } else {
            Uri uri = BoardHelper.saveImageUri(getApplicationContext(), board.getItem(), "Creative", scaleExport);
            saveDesign(false);
            openSavedImage(uri);
        }
    }

    private void openSavedImage(Uri uri) {
        try {
            // When an interstitial is due, the uri is kept in resumeUri and opening the image
            // waits for the ad; the counter increment and the log run on every path that does not
            // throw.
            if (isInterstitialTime()) {
                resumeImageShow = true;
                resumeUri = uri;
                showInterstitial(2500);
            } else if (uri != null) {
                openImage(uri);
            } else {
                Toast.makeText(DesignerCreativeActivity.this, "Error opening image", Toast.LENGTH_SHORT).show();
            }
            incrementMod();
            Firelog.log(mFirebaseAnalytics, "A001", "Start", "Creative");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initMainViews() {
        super.initMainViews();
        // The main button switches between the main panel and the item panel, and does nothing if
        // either is missing from the layout.
        findViewById(R.id.action_main).setOnClickListener(view -> {
            View mainHolder = findViewById(R.id.main_holder);
            View itemHolder = findViewById(R.id.item_holder);
            if (mainHolder != null && itemHolder != null) {
                boolean state = mainHolder.getVisibility() == View.VISIBLE;
                if (state) {
                    mainHolder.setVisibility(View.GONE);
                    itemHolder.setVisibility(View.VISIBLE);
                } else {
                    mainHolder.setVisibility(View.VISIBLE);
                    itemHolder.setVisibility(View.GONE);
                }
            }
        });

        findViewById(R.id.action_add).setOnClickListener(view -> prepareAddItem());
        findViewById(R.id.action_remove).setOnClickListener(view -> removeItem());
        findViewById(R.id.action_duplicate).setOnClickListener(view -> duplicateItem());
        editGroupView = findViewById(R.id.action_edit_group);
        editGroupView.setOnClickListener(view -> editGroup());
        setView = findViewById(R.id.action_set);
        setView.setOnClickListener(view -> setResource());
    }

    @Override
    protected void initViews() {
        initTools();

        activeItemImageView = findViewById(R.id.active_item_image);
        findViewById(R.id.action_previous).setOnClickListener(view -> nextItem(-1));
        findViewById(R.id.action_next).setOnClickListener(view -> nextItem(+1));
        seekScaleValue = findViewById(R.id.bar_scale_value);
        SeekBar seekBar = findViewById(R.id.bar_scale);
        seekBar.setOnSeekBarChangeListener(this);
    }

    @Override
    protected void updateActiveItem(Item item) {
        renderAll();
        showTools(item);
    }

    private void showTools(Item item) {
        if (item == null) {
            return;
        }

        // The set-resource button only shows for image-type items.
        setView.setVisibility((item.isImageType()) ? View.VISIBLE : View.GONE);
        // While the board is inside a group, the group button always reads "Cancel" and stays
        // visible; otherwise it reads "Edit" and appears only for a group.
        if (!board.isMainItem()) {
            editGroupView.setText((board.isMainItem()) ? "Edit" : "Cancel");
            editGroupView.setVisibility(View.VISIBLE);
        } else {
            editGroupView.setText("Edit");
            editGroupView.setVisibility((item instanceof ItemGroup) ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    protected void initTools() {
        super.initTools();
        maskView = findViewById(R.id.control_mask);
        // Any change made through the mask control re-renders the whole board.
        maskView.setControlListener(() -> {
            renderAll();
        });
    }

    @Override
    protected void updateTools(Item item) {
        super.updateTools(item);
        // The mask control follows the item passed to the base tools, including null when nothing
        // is active.
        maskView.setItem(item);
    }
}
