/*
 * Backs up the Room database files into a named folder under the app's external files directory,
 * and restores them, by driving LocalBackup's dialogs as a user would. The name dialog's EditText
 * is found by walking the dialog's view tree, and each dialog is taken from ShadowDialog's latest
 * one. A design is stored, backed up and deleted, and then the restore must bring its row back.
 */
package com.galromex.designer.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.galromex.designer.app.App;
import com.galromex.designer.data.DataRepository;
import com.galromex.designer.data.database.AppDatabase;
import com.galromex.designer.helper.LocalBackup;
import com.galromex.designer.model.design.Design;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

/** LocalBackup copies the "designer" database files out and back. */
@RunWith(RobolectricTestRunner.class)
public class LocalBackupTest {

    private AppCompatActivity activity;
    private LocalBackup backup;

    @Before
    public void setUp() throws Exception {
        Db.reset();
        // The activity is set up so that LocalBackup can show dialogs from it.
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        backup = new LocalBackup(activity);
    }

    @After
    public void tearDown() throws Exception {
        Db.reset();
    }

    private static DataRepository repository() {
        return ((App) RuntimeEnvironment.getApplication()).getRepository();
    }

    /**
     * Depth-first search that returns the first EditText found, or null when the tree holds none.
     */
    private static EditText findEdit(View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findEdit(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Opens the name dialog, types the name and confirms; waitFor with a check that always holds
     * just idles the main looper once so the posted work runs.
     */
    private void backUp(String name) {
        backup.performBackup();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        findEdit(dialog.getWindow().getDecorView()).setText(name);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Db.waitFor(() -> true);
    }

    @Test
    public void databaseIsBackedUpAndRestored() throws Exception {
        Design design = new Design();
        design.setId(7);
        design.setName("Eagles");
        design.setModel(10);
        // Inserted straight through the DAO under id 7, so the row can be loaded by that id after
        // the restore.
        Db.call(() -> AppDatabase.getInstance(activity, null).getDesignDao().insert(design));

        backUp("monday");
        File folder = new File(activity.getExternalFilesDir(null), "data/monday");
        // The backup folder carries the given name and holds name.db and name-wal.
        assertTrue(new File(folder, "monday.db").length() > 0);
        assertTrue(new File(folder, "monday-wal").exists());

        // Deleted only after the backup, so the row can come back only through the restore; the
        // wait for an empty list confirms the delete has happened.
        repository().deleteDesign(design, null);
        Db.first(repository().loadDesigns(10), r -> r.getData().isEmpty());
        // A new name is needed: an existing backup is never overwritten.
        backUp("monday");
        assertEquals(3, folder.list().length);

        // Restored under the open database, as BackupActivity does before it restarts the screens.
        AtomicBoolean restored = new AtomicBoolean();
        // The restore reports its outcome through this callback into restored.
        backup.setCallback(restored::set);
        backup.performRestore();
        AlertDialog list = (AlertDialog) ShadowDialog.getLatestDialog();
        // Chooses the first entry in the list of backups.
        list.getListView().performItemClick(null, 0, 0);
        assertTrue(restored.get());

        // After the restore, the deleted design can be loaded again with its name.
        Design back = Db.first(repository().loadDesign(7), r -> true).getData();
        assertEquals("Eagles", back.getName());
    }
}
