/*
 * Runs the editor screen for one creative design: it builds a Board and its BoardView, wires the
 * editing tools, and loads a design through DesignerViewModel when it is started with an id and a
 * type. Results from the view model come back through the LiveData observers in subscribeUi, which
 * either open the design or report a save or delete. The saved and deleted flags are shared
 * between those actions and the observer. New, duplicated and removed items go through the board.
 * Each change then updates the tools and re-renders. Export writes an image, saves the design,
 * then opens the image or first shows an interstitial.
 */
package com.galromex.designer.activity.designer;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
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

/**
 * Relies on state inherited from BaseDesignerActivity (board, boardView, viewModel, design,
 * designWidth, designHeight, saved, deleted, scale), which the observers and the tool actions
 * below read and change in turn.
 */
public class DesignerBracketActivity extends BaseDesignerActivity {
    /**
     * Used for both design dimensions at start and again when deserialization yields no item;
     * addNewItem sizes from it, e.g. 1080 gives items of 356 placed at 540.
     */
    public static final int DEFAULT_SIZE = 1080;

    /**
     * Its text switches between "Edit" and "Cancel" to show whether the board is editing inside a
     * group, and editGroup reads the same click.
     */
    protected TextView editGroupView;
    protected TextView seekScaleValue;
    /**
     * Gets the active item in updateTools and re-renders the board when its controls change.
     */
    private MaskView maskView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_designer_creative);

        // These defaults apply until a design is loaded; openDesign replaces the dimensions with
        // those of the stored item.
        bounds = 2;
        backgroundColor = getResources().getColor(R.color.colorPrimaryDark);
        designWidth = DEFAULT_SIZE;
        designHeight = DEFAULT_SIZE;

        // init board and boardView with item selection
        int boardSize = getHalfDisplay();
        board = new Board();
        board.setGrid(20);
        board.setBounds(true);
        boardView = new BoardView(this, boardSize, boardSize);
        boardView.setBoard(board);
        FrameLayout boardHolderView = findViewById(R.id.board);
        boardHolderView.addView(boardView);

        // init tools for creative design
        initMainViews();
        initViews();

        //set viewmodel
        DesignerViewModel.Factory factory = new DesignerViewModel.Factory(getApplication());
        viewModel = new ViewModelProvider(this, factory).get(DesignerViewModel.class);
        subscribeUi();
        // A load happens only when both an id and a type were supplied; its result arrives through
        // the design observer, so subscribeUi has to run first.
        if (id != 0 && type != null) {
            viewModel.loadMainDesign(type, id);
        }

        //init interstitial
        interstitialHolder.init(2400);
        // The callback can arrive after the user has left, so it returns early instead of starting
        // a fragment on a finishing activity.
        InstantHelper.initInterstitial(this, appData, InstantHelper.PLACE_BRACKET, (fragment)->{
            if(isFinishing()){return;}
            startFragment(fragment,"AppItemFragment");
        });
    }

    /**
     * The buttons pass -1 and 1, while openDesign and editGroup pass 0. The tools and the render
     * then follow whatever item the board reports as active, which may be null.
     */
    private void nextItem(int direction) {
        board.nextItem(direction);
        Item item = board.findActive();
        updateTools(item);
        updateActiveItem(item);
    }

    @Override
    protected void saveDesign(boolean newDesign) {
        // The base class runs first; the view-model save then stores the design record and returns
        // its id asynchronously.
        super.saveDesign(newDesign);
        //save this design with its serialized items and thumb, after that load saved design info
        viewModel.saveDesign(design, newDesign, new TaskCallback<Integer>() {
            @Override
            public void onSuccess(Integer newId) {
                // A non-positive id writes nothing and leaves saved false, so the observer gets no
                // save message.
                if(newId > 0) {
                    design.setId(newId);
                    // Writes the items under the id-based name, which is the name openDesign reads
                    // for any design whose id is not zero.
                    DesignHelper.serialize(DesignerBracketActivity.this, board.getItem(), design.getIdName());
                    BoardHelper.saveThumb(getApplicationContext(), board.getItem(), design.getId(), 0.25f);
                    // Must be set before the reload below so the design observer shows "Design is
                    // saved" instead of reopening the design.
                    saved = true;
                    viewModel.loadMainDesign(null, newId);
                    Firelog.log(mFirebaseAnalytics, "P001", "SaveLogo", "Design");
                }
            }

            @Override
            public void onError(String error) {
                Inform.error(DesignerBracketActivity.this);
            }
        });
    }

    @Override
    protected void deleteDesign() {
        // Only a stored design (non-zero id) can be deleted. deleted is set first so the design
        // observer reports the deletion and closes the screen, or closes it on error.
        if (design != null && design.getId() != 0) {
            deleted = true;
            // free up the space
            viewModel.deleteDesign(design);
            // Removes the files and the thumbnail under the same id name and id that saveDesign
            // wrote.
            Creator.delete(this, "design", design.getIdName());
            BoardHelper.deleteThumb(getApplication(), design.getId());
        }else{
            Inform.error(getApplicationContext());
        }
    }

    /**
     * An id of 0 means the design has not been saved yet. It is read by its ident name with the
     * copy flag set, and its resources are copied. A saved design is read by its id name instead.
     * Any exception ends in a generic error message.
     */
    private void openDesign() {
        try {
            ItemGroup item = null;
            if(design.getId() == 0){
                // deserialize stored creative(this need ItemIdentName) and copy to storage and finnaly open
                item = DesignHelper.deserialize(this, design.getIdentName(),true);
                DesignHelper.copyResources(this,item);
            }else {
                // deserialize saved creative(this need ItemIdName) open without copying to storage
                item = DesignHelper.deserialize(this, design.getIdName(),false);
            }
            if (item != null) {
                // The dimensions must be assigned before updateDims, which reads them to size the
                // board view.
                designWidth = item.getWidth();
                designHeight = item.getHeight();
                updateDims(true);
                updateBoard(item.getChilds());
                board.setItem(item);
            }else{
                // With no item, the board gets an empty group and default dimensions, and
                // updateDims is not called.
                board.setItem(new ItemGroup());
                designWidth = DEFAULT_SIZE;
                designHeight = DEFAULT_SIZE;
            }
            // reset max values
            updateMaxValues();
            // active next item
            nextItem(0);
        } catch (Exception e) {
            e.printStackTrace();
            Inform.error(getApplicationContext());
        }
    }

    @Override
    protected void updateDims(boolean force) {
        try {
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            float displayWidth = displayMetrics.widthPixels * 1f;
            float displayHeight = displayMetrics.heightPixels * 0.5f;
            if (designWidth > designHeight) {
                float ratio = (float) designHeight / designWidth ;
                boardView.setFixedSize(
                        (int) (displayWidth),
                        (int) (ratio * displayWidth),
                        force);
            } else if (designWidth < designHeight) {
                float ratio = (float) designWidth / designHeight;
                boardView.setFixedSize(
                (int) (ratio * displayHeight),
                (int) (displayHeight),
                force);
            } else if (displayWidth > displayHeight) {
                boardView.setFixedSize(
                        (int) (displayHeight),
                        (int) (displayHeight),
                        force);
            }else{
                boardView.setFixedSize(
                        (int) (displayWidth),
                        (int) (displayWidth),
                        force);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //---- View Model
    private void subscribeUi() {
        // update UI
        viewModel.getDesign().observe(this, resource -> {
            if (resource != null) {
                switch (resource.getStatus()) {
                    case SUCCESS:
                        // Can be null, such as after a delete.
                        design = resource.getData(); // we have our parcel of data
                        if (saved) {
                            // design has been updated
                            Inform.show(getApplicationContext(), "Design is saved");
                            saved = false;
                        }else if(deleted){
                            // we have deleted the design close it
                            Inform.show(getApplicationContext(), "Design is deleted");
                            if(design == null) {
                                finish();
                            }
                        }else {
                            // we have design to open
                            if (design != null) {
                                openDesign();
                            }
                        }
                        break;
                    case ERROR:
                        Inform.error(getApplicationContext());
                        // A failed result after a delete still closes the screen, since the design
                        // is being discarded.
                        if(deleted){
                            finish();
                        }
                        break;
                    default:
                        break;
                }
            }
        });

        //observe saved gradients : if found set it to active item
        viewModel.getGradient().observe(this, gradient -> {
            if (gradient != null) {
                Item item = board.findActive();
                if (item != null) {
                    gradient.setActive(true);
                    item.setGradient(gradient);
                    renderAll();
                    colorView.refresh();
                }
                // make gradient as previous or reset state
                viewModel.setGradient(null);
            }
        });

        //observe if action exist then make sure to close it
        viewModel.getAction().observe(this, action -> {
            if (action != null) {
                // Only request code 9874321 starts a rewarded ad, but every action is cleared
                // after it is seen.
                if(action.getRequestCode() == 9874321){
                    // on reward callback : show the rewarded ad
                    showRewarded(8000);
                }
                viewModel.setAction(null);
            }
        });
    }

    // Tool Listener
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        Item item = board.findActive();
        // Ignores programmatic changes and changes with no active item.
        if (fromUser && item != null) {
            if (seekBar.getId() == R.id.bar_scale) {
                // Progress 0 to 3 is ignored, so the smallest scale is 0.4. Progress 15 gives 1.5,
                // which sets a 1080-wide design to a 1620 board width; renderAll still runs for
                // ignored values.
                if(progress > 3){
                    scale = (float)progress / 10;// smallest selectable scale is 0.4
                    seekScaleValue.setText(String.valueOf(scale));
                    boardView.setFixedSize((int) (designWidth * scale));
                }
            }
            renderAll();
        }
    }

    // ----- Actions

    private void prepareAddItem() {
        AddItemFragment fragment = new AddItemFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("model",model);
        // Tells the fragment whether the board is at the top level (0) or inside a group (100).
        bundle.putInt("item",board.isMainItem() ? 0 : 100);
        fragment.setArguments(bundle);
        // Only a "select" result that carries a name adds an item; the callback returns false in
        // every case.
        fragment.setCallback(data -> {
            if(data != null){
                if(data.getAction() != null && data.getAction().equals("select")){
                    if (data.hasExtra("name")) {
                        //get selected name
                        String itemName = data.getStringExtra("name");
                        //add selected item
                        addNewItem(itemName);
                        Toast.makeText(this, ""+itemName, Toast.LENGTH_SHORT).show();
                    }
                }
            }
            return false;
        });
        fragment.show(getSupportFragmentManager(),"AddItemFragment");
    }

    /**
     * Unknown names fall through the switch and add nothing. Each type gets its own first
     * constructor argument, and the item is added through updateItem so it becomes active.
     */
    private void addNewItem(String name) {
        if (name != null) {
            int size = (int) (designWidth * 0.33f);
            int pos = (int) (designWidth * 0.5f);
            Item item;
            switch (name){
                case "Image":
                    item = new ImageItem(500, pos, pos, size, size);
                    updateItem(item);
                    showImageFragment((ImageItem) item);
                    break;
                case "Image shape":
                    ImageShapeItem shapeItem = new ImageShapeItem(540, pos, pos, size, size);
                    shapeItem.setBorderColor("#000000");
                    updateItem(shapeItem);
                    showImageFragment(shapeItem);
                    break;
                case "Icon":
                    item = new IconItem(570, pos, pos, size, size);
                    // The icon is added to the board first, then gets its bitmap from its source,
                    // and then the icon picker opens for it.
                    updateItem(item);
                    ((IconItem)item).setBitmap(getIconBitmap(((IconItem)item).getSrc()));
                    selectIcon((IconItem)item);
                    break;
                case "Shape":
                    // Unlike the other types, the shape is a square of the full design width.
                    item = new ShapeItem(550, pos, pos,designWidth,designWidth);
                    updateItem(item);
                    ((ShapeItem)item).setBitmap(getShapeBitmap(((ShapeItem)item).getSrc()));
                    selectShape((ShapeItem)item,1);
                    break;
                case "Rect":
                    item = new RectItem(200, pos, pos, size, size);
                    item.setBackgroundColor("#FF0000");
                    updateItem(item);
                    break;
                case "Polygon":
                    item = new PolygonItem(300, pos, pos, size, size);
                    item.setBackgroundColor("#FF0000");
                    updateItem(item);
                    break;
                case "Triangle":
                    item = new TriangleItem(350, pos, pos, size, size);
                    item.setBackgroundColor("#FF0000");
                    updateItem(item);
                    break;
                case "Circle":
                    item = new CircleItem(250, pos, pos, size, size);
                    item.setBackgroundColor("#FF0000");
                    updateItem(item);
                    break;
                case "Line":
                    // The line is 20% of size tall, e.g. 356 gives 71, and has a red border of
                    // width 5.
                    item = new LineItem(390, pos, pos, size, (int) (size * 0.2f));
                    ((LineItem)item).setBorder(5);
                    ((LineItem)item).setBorderColor("#FF0000");
                    updateItem(item);
                    break;
                case "Group":
                    //add group and first rect item as child
                    ItemGroup group = new ItemGroup(100, pos, pos, size * 2, size);
                    RectItem rectItem = new RectItem(200, 0, 0, size, size);
                    rectItem.setBackgroundColor("#FFFFFF");
                    group.addChild(rectItem);
                    updateItem(group);
                    break;
                case "Simple text":
                    item = new TextItem(400, pos, pos, size, size, "Text");
                    updateItem(item);
                    break;
                case "Curve text":
                    item = new TextCurveItem(450, pos, pos, size, size, "Curve Text");
                    ((TextCurveItem)item).setRound(100);
                    updateItem(item);
                    break;
                case "Circle text":
                    item = new TextCircleItem(460, pos, pos, size, size, "Circle Text");
                    ((TextCircleItem)item).setRound(100);
                    updateItem(item);
                    break;
            }
        }
    }

    /**
     * The shared path for new and duplicated items: add to the board, then sync tools and render.
     * A null item is ignored.
     */
    private void updateItem(Item item) {
        if (item != null) {
            board.addItem(item);
            updateTools(item);
            updateActiveItem(item);
        }
    }

    /**
     * Does nothing without an active item; otherwise asks for confirmation first.
     */
    private void removeItem() {
        if(board.findActive() == null){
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
                // Removes whichever item is active at approval time, not at the time the dialog
                // opened.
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
        // The clone gets its resources rebuilt: a group's children go through updateBoard, and
        // image items reload their bitmaps from their source. It then becomes the active item
        // through updateItem.
        Item dupItem = DesignHelper.cloneItem(item);
        if (dupItem instanceof ItemGroup) {
            updateBoard(((ItemGroup) dupItem).getChilds());
        } else if (dupItem instanceof ImageItem) {
            ((ImageItem) dupItem).setBitmap(loadBitmapImage(((ImageItem) dupItem).getSrc()));
        } else if (dupItem instanceof ImageShapeItem) {
            ((ImageShapeItem) dupItem).setBitmap(loadBitmapImage(((ImageShapeItem) dupItem).getSrc()));
        }
        updateItem(dupItem);
    }

    private void editGroup() {
        Item item = board.findActive();
        if (item == null) {
            return;
        }
        // Entering a group limits selection to its children. Pressing the button again while a
        // non-group child is active takes the else branch, which leaves group mode and reselects.
        if (item instanceof ItemGroup) {
            // save main group items and edit select group
            board.setGroup((ItemGroup) item);
            editGroupView.setText("Cancel");
            editGroupView.setVisibility(View.VISIBLE);
        } else {
            // set back main group items as choosable
            board.setGroup(null);
            editGroupView.setText("Edit");
            editGroupView.setVisibility(View.INVISIBLE);
            nextItem(0);
            Inform.show(getApplicationContext(),"Not possible");
        }
        renderAll();

    }

    @Override
    protected void exportCreative(float exportScale) {
        // Exports wider than 1024 pixels render in a background ExportTask, and smaller ones are
        // saved directly. At 1080 wide, scale 1.0 gives 1080 and uses the task, while scale 0.5
        // gives 540 and saves directly. Both paths save the design as an existing one before
        // opening the image.
        if(((int)(designWidth * exportScale)) > 1024){
            new ExportTask(board.getItem(),exportScale,new TaskCallback<Bitmap>() {
                @Override
                public void onSuccess(Bitmap bitmap) {
                    //save to storage
                    Uri uri = BoardHelper.saveImageUri(getApplicationContext(), bitmap, "Creative");
                    //save design
                    saveDesign(false);
                    //open viewer
                    openSavedImage(uri);
                }

                @Override
                public void onError(String error) {
                    Inform.error(DesignerBracketActivity.this);
                }
            }).execute();
        }else {
            //save to storage
            Uri uri = BoardHelper.saveImageUri(getApplicationContext(), board.getItem(), "Creative", exportScale);
            //save design
            saveDesign(false);
            //open viewer
            openSavedImage(uri);
        }
    }


    private void openSavedImage(Uri uri) {
        //check if interstitial is time to be shown then setup for resume
        try {
            // When an interstitial is due, the uri is kept and resumeImageShow is set so the image
            // can open after the ad; a null uri shows a toast instead.
            if (isInterstitialTime()) {
                resumeImageShow = true;//preapre ad and resume
                resumeUri = uri;
                showInterstitial(2400);
            } else if (uri != null) {
                openImage(uri);
            } else {
                Toast.makeText(this, "Error opening image", Toast.LENGTH_SHORT).show();
            }
            // increase save mod count to prepare for ad
            incrementMod();
            Firelog.log(mFirebaseAnalytics,"A001","Start","Creative");
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    // ----- views and listeners

    @Override
    protected void initMainViews() {
        super.initMainViews();
        // Toggles between the main panel and the item panel so exactly one of them is visible.
        findViewById(R.id.action_main).setOnClickListener(view -> {
            View mainView = findViewById(R.id.main_holder);
            View itemView = findViewById(R.id.item_holder);
            if (mainView != null && itemView != null) {
                boolean mainVisible = mainView.getVisibility() == View.VISIBLE;
                if (mainVisible) {
                    mainView.setVisibility(View.GONE);
                    itemView.setVisibility(View.VISIBLE);
                } else {
                    mainView.setVisibility(View.VISIBLE);
                    itemView.setVisibility(View.GONE);
                }
            }
        });
        findViewById(R.id.action_add).setOnClickListener(view -> prepareAddItem());
        findViewById(R.id.action_remove).setOnClickListener(view -> removeItem());
        findViewById(R.id.action_duplicate).setOnClickListener(view -> duplicateItem());
        editGroupView = findViewById(R.id.action_edit_group);
        editGroupView.setOnClickListener(view -> editGroup());
        // Kept as a field because showTools shows it only for image-type items.
        setView = findViewById(R.id.action_set);
        setView.setOnClickListener(view -> setResource());
    }


    @Override
    protected void initViews() {
        // Runs initTools first because it assigns maskView, which updateTools needs for any later
        // selection.
        initTools();
        activeItemImageView = findViewById(R.id.active_item_image);
        findViewById(R.id.action_previous).setOnClickListener(view -> nextItem(-1));
        findViewById(R.id.action_next).setOnClickListener(view -> nextItem(1));
        seekScaleValue = findViewById(R.id.bar_scale_value);
        SeekBar seekScale = findViewById(R.id.bar_scale);
        // The activity is the shared listener, and onProgressChanged filters by the seek bar id.
        seekScale.setOnSeekBarChangeListener(this);// register common listener
    }

    @Override
    protected void updateActiveItem(Item item) {
        renderAll();
        showTools(item);
    }

    /**
     * A null item leaves the buttons as they were. At the top level, Edit appears only for a group
     * and uses INVISIBLE so the layout keeps its space; inside a group, the button always shows
     * "Cancel".
     */
    private void showTools(Item item) {
        if (item != null) {
            setView.setVisibility(item.isImageType() ? View.VISIBLE : View.GONE);
            if (board.isMainItem()) {
                editGroupView.setText("Edit");
                editGroupView.setVisibility(item instanceof ItemGroup ? View.VISIBLE : View.INVISIBLE);
            } else {
                editGroupView.setText(board.isMainItem() ? "Edit" : "Cancel");
                editGroupView.setVisibility(View.VISIBLE);
            }
        }
    }
    @Override
    protected void initTools() {
        super.initTools();
        maskView = findViewById(R.id.control_mask);
        // Any mask control change re-renders the whole board.
        maskView.setControlListener(this::renderAll);
    }

    @Override
    protected void updateTools(Item item) {
        super.updateTools(item);
        // The item may be null when the board has nothing active, such as after nextItem.
        maskView.setItem(item);
    }

}
