/*
 * Checks under Robolectric that a backup taken from BackupActivity brings back a design deleted
 * after it. The test stores a design with DesignInsertTask and names a backup in the dialog that
 * the backup action opens. It then deletes the design with DesignDeleteTask and picks that backup
 * from the restore list. Last, it expects the activity to finish, MainActivity to start and the
 * row to be back. The run helper waits on the tasks' callbacks, and editText digs the name field
 * out of the dialog's views.
 */
package com.galromex.designer.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.galromex.designer.R;
import com.galromex.designer.activity.MainActivity;
import com.galromex.designer.activity.helper.BackupActivity;
import com.galromex.designer.data.database.AppDatabase;
import com.galromex.designer.model.design.Design;
import com.galromex.designer.task.DesignDeleteTask;
import com.galromex.designer.task.DesignInsertTask;
import com.galromex.designer.task.base.TaskCallback;
import com.galromex.designer.db.Db;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Backup, then restore, from BackupActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class BackupTest {

    /**
     * Runs both before and after each test, so neither queued tasks nor the app's singletons cross
     * from one test into the next.
     */
    @Before
    @After
    public void reset() throws Exception {
        Home.reset();
    }

    /**
     * Returns {value, finished}: index 0 holds the success value and stays null on error, and
     * index 1 turns true on either outcome, so the wait ends even when the task fails.
     */
    private static Object[] run(java.util.function.Consumer<TaskCallback<Object>> task) throws Exception {
        // An array rather than locals, because the anonymous callback can only write through
        // captured, effectively final references.
        Object[] result = {null, false};
        task.accept(new TaskCallback<Object>() {
            @Override
            public void onSuccess(Object value) {
                result[0] = value;
                result[1] = true;
            }

            @Override
            public void onError(String message) {
                // An error leaves result[0] null, so a caller that unboxes it, as the insert below
                // does into an int, fails with a NullPointerException.
                result[1] = true;
            }
        });
        Db.waitFor(() -> (boolean) result[1]);
        return result;
    }

    /**
     * Depth-first over the view tree: returns the first EditText found in child order, or null
     * when there is none.
     */
    private static EditText editText(View view) {
        if (view instanceof EditText)
            return (EditText) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = editText(((ViewGroup) view).getChildAt(i));
                if (found != null)
                    return found;
            }
        return null;
    }

    @Test
    public void backupThenRestoreBringsBackADesignDeletedInBetween() throws Exception {
        BackupActivity activity = Robolectric.buildActivity(BackupActivity.class).setup().get();
        AppDatabase database = AppDatabase.getInstance(activity, null);
        Design design = new Design();
        design.setModel(10);
        design.setName("Club crest");
        // The insert's success value is the new row id, checked later with exists.
        int id = (Integer) run(callback -> new DesignInsertTask(database, callback).execute(design))[0];

        activity.findViewById(R.id.action_backup).performClick();
        AlertDialog name = (AlertDialog) ShadowDialog.getLatestDialog();
        editText(name.getWindow().getDecorView()).setText("before");
        name.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Db.waitFor(() -> true);

        // The delete gets the row as stored, read back with the same model value 10, rather than
        // the local object built above.
        Design stored = Db.call(() -> database.getDesignDao().readAllData(10).get(0));
        run(callback -> new DesignDeleteTask(database, callback).execute(stored));
        assertEquals(0, (int) Db.call(() -> database.getDesignDao().exists(id)));

        activity.findViewById(R.id.action_restore).performClick();
        // The restore asks for approval first, and the list of backups appears only after the
        // positive button.
        ShadowDialog.getLatestDialog().findViewById(R.id.approve_positive).performClick();
        AlertDialog backups = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("before", backups.getListView().getAdapter().getItem(0));
        shadowOf(backups.getListView()).performItemClick(0);
        // A restore ends by finishing BackupActivity and starting MainActivity, checked through
        // the next started intent.
        Db.waitFor(activity::isFinishing);
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());

        assertEquals(1, (int) Db.call(() -> database.getDesignDao().exists(id)));
        assertEquals("Club crest", Db.call(() -> database.getDesignDao().readAllData(10).get(0).getName()));
    }
}
