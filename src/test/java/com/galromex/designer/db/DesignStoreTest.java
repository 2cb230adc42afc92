/*
 * Saves designs through DataRepository and reads them back. A design and its item rows are
 * inserted, read, updated, listed per model and deleted, and ConvertTask turns the stored rows
 * into board files that DesignHelper can read. Saves and deletes run as tasks; save and delete
 * block until the TaskCallback stores its Integer result. The result is wrapped in an Object
 * array, so a null id still ends the wait. Reads watch LiveData through Db.first until the
 * expected row count appears, and the singletons are reset before and after each test.
 */
package com.galromex.designer.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.galromex.designer.app.App;
import com.galromex.designer.board.creative.helper.DesignHelper;
import com.galromex.designer.data.DataRepository;
import com.galromex.designer.livedata.Resource;
import com.galromex.designer.model.creative.ItemGroup;
import com.galromex.designer.model.creative.RectItem;
import com.galromex.designer.model.creative.text.TextItem;
import com.galromex.designer.model.design.Design;
import com.galromex.designer.model.main.MainItem;
import com.galromex.designer.task.ConvertTask;
import com.galromex.designer.task.base.TaskCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** Saved designs and their item rows through DataRepository, DesignInsertTask and DesignDeleteTask. */
@RunWith(RobolectricTestRunner.class)
public class DesignStoreTest {

    private DataRepository repository;

    @Before
    public void setUp() throws Exception {
        Db.reset();
        repository = ((App) RuntimeEnvironment.getApplication()).getRepository();
    }

    @After
    public void tearDown() throws Exception {
        Db.reset();
    }

    /**
     * Builds a design with no id set, a fixed category, and its items copied into an ArrayList so
     * that the list can later grow or shrink.
     */
    private static Design design(String name, int model, MainItem... items) {
        Design design = new Design();
        design.setName(name);
        design.setModel(model);
        design.setCategory("Club");
        design.setItems(new ArrayList<>(Arrays.asList(items)));
        return design;
    }

    /**
     * Returns the id the insert task reports; wrapping it in an array lets a null id still end the
     * wait, which save(null) relies on.
     */
    private Integer save(Design design) {
        AtomicReference<Object[]> result = new AtomicReference<>();
        repository.insertDesign(design, callback(result));
        Db.waitFor(() -> result.get() != null);
        return (Integer) result.get()[0];
    }

    private Integer delete(Design design) {
        AtomicReference<Object[]> result = new AtomicReference<>();
        repository.deleteDesign(design, callback(result));
        Db.waitFor(() -> result.get() != null);
        return (Integer) result.get()[0];
    }

    /**
     * onSuccess boxes the value; onError throws while the main looper runs inside waitFor, which
     * fails the test.
     */
    private static TaskCallback<Integer> callback(AtomicReference<Object[]> result) {
        return new TaskCallback<Integer>() {
            @Override
            public void onSuccess(Integer value) {
                result.set(new Object[]{value});
            }

            @Override
            public void onError(String error) {
                throw new AssertionError(error);
            }
        };
    }

    /**
     * Waits until exactly count rows are listed for the design, so a read taken before an insert
     * or removal has finished is not returned.
     */
    private List<MainItem> items(int id, int count) {
        return Db.first(repository.loadItems(id), r -> r.getData().size() == count).getData();
    }

    @Test
    public void savedDesignIsInsertedReadUpdatedAndDeleted() {
        // The first constructor argument is the item type, as getType reads back below.
        MainItem rect = new MainItem(1, 10, 20, 30, 40);
        rect.setBackgroundColor("#ff0000");
        Design design = design("Eagles", 10, rect, new MainItem(5, 128, 128, 200, 50));

        int id = save(design);
        assertTrue(id > 0);
        // The insert also writes the new id back onto the design object that was passed in.
        assertEquals(id, design.getId());
        Design read = Db.first(repository.loadDesign(id), r -> true).getData();
        assertEquals("Eagles", read.getName());
        assertEquals("Club", read.getCategory());
        assertEquals(1, Db.first(repository.loadDesigns(10), r -> r.getData().size() == 1).getData().size());
        List<MainItem> stored = items(id, 2);
        assertEquals("#ff0000", stored.get(0).getBackgroundColor());
        // Each stored item row carries its design's id in logoId.
        assertEquals(id, stored.get(0).getLogoId());

        // Saving again updates the same row; the item marked -1 is removed after the bulk insert.
        design.setName("Hawks");
        stored.get(1).setStatus(-1);
        // The stored rows, with their own ids, are saved back with the design; afterwards only the
        // type-1 row is left.
        design.setItems(stored);
        assertEquals(id, (int) save(design));
        assertEquals("Hawks", Db.first(repository.loadDesign(id), r -> true).getData().getName());
        // The model-10 list still holds one design, so the same row was updated rather than a
        // second one added.
        assertEquals(1, Db.first(repository.loadDesigns(10), r -> true).getData().size());
        assertEquals(1, items(id, 1).get(0).getType());

        assertEquals(id, (int) delete(design));
        // A deleted design loads as an ERROR resource with the message "No data", not as a success
        // with null data.
        Resource<Design> gone = Db.first(repository.loadDesign(id), r -> true);
        assertEquals(Resource.DataStatus.ERROR, gone.getStatus());
        assertEquals("No data", gone.getMessage());
        // Deleting the design also removed its item rows.
        assertEquals(0, items(id, 0).size());
    }

    @Test
    public void designsAreListedPerModelAndAnUnknownIdIsInserted() {
        Design shirt = design("Shirt", 20);
        // An id that is not yet in the table is inserted under that same id, 77.
        shirt.setId(77);
        assertEquals(77, (int) save(shirt));
        save(design("Logo", 10));
        // Saving null still completes, with a null id rather than an error.
        assertNull(save(null));

        // Only the model-20 design is listed; the model-10 Logo is left out.
        List<Design> shirts = Db.first(repository.loadDesigns(20), r -> true).getData();
        assertEquals(1, shirts.size());
        assertEquals("Shirt", shirts.get(0).getName());
        // A design never stored (id 0) deletes nothing, and its id is still returned.
        assertEquals(0, (int) delete(design("None", 20)));
        assertEquals(1, Db.first(repository.loadDesigns(20), r -> true).getData().size());
    }

    @Test
    public void convertTaskTurnsStoredItemRowsIntoBoardFiles() {
        MainItem rect = new MainItem(1, 10, 20, 30, 40);
        rect.setBackgroundColor("#00ff00");
        MainItem text = new MainItem(5, 128, 100, 200, 50);
        text.setText("Eagles");
        text.setTextSize(24);
        // Three rows: a rect, a text, and a row of type 99 that the converter drops.
        Design logo = design("Logo", 10, rect, text, new MainItem(99, 0, 0, 1, 1));
        save(logo);
        save(design("Shirt", 20, new MainItem(2, 64, 64, 32, 32)));

        AtomicReference<Object[]> result = new AtomicReference<>();
        new ConvertTask(RuntimeEnvironment.getApplication(), callback(result)).execute();
        Db.waitFor(() -> result.get() != null);
        // Both stored designs, the logo and the shirt, are reported as converted.
        assertEquals(2, result.get()[0]);

        // deserialize takes an activity; this one is built but not taken through its lifecycle.
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        ItemGroup group = DesignHelper.deserialize(activity, logo.getIdName(), false);
        // The row of unknown type 99 is dropped; positions and sizes double.
        assertEquals(2, group.getChilds().size());
        RectItem board = (RectItem) group.getChilds().get(0);
        // The rect's x of 10 became 20 and its height of 40 became 80; the text size below stays
        // at 24.
        assertEquals(20, board.getPosX());
        assertEquals(80, board.getHeight());
        assertEquals("#00ff00", board.getBackgroundColor());
        TextItem title = (TextItem) group.getChilds().get(1);
        assertEquals("Eagles", title.getText());
        assertEquals(24, title.getTextSize());
    }
}
