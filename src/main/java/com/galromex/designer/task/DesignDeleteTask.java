/*
 * Deletes a design and every item row linked to its id on a background thread, then returns the
 * design's id to the optional callback.
 */
package com.galromex.designer.task;

import android.os.AsyncTask;

import com.galromex.designer.data.database.AppDatabase;
import com.galromex.designer.data.database.dao.DesignDao;
import com.galromex.designer.data.database.dao.ItemDao;
import com.galromex.designer.model.design.Design;
import com.galromex.designer.task.base.TaskCallback;

public class DesignDeleteTask extends AsyncTask<Design, Void, Integer> {

    private final DesignDao designDao;
    private final ItemDao itemDao;

    private TaskCallback callback;

    public DesignDeleteTask(AppDatabase db) {
        designDao = db.getDesignDao();
        itemDao = db.getItemDao();
    }

    public DesignDeleteTask(AppDatabase db, TaskCallback callback) {
        this(db);
        this.callback = callback;
    }

    @Override
    protected Integer doInBackground(Design... designs) {
        // Expects one design argument. Only an id above zero is deleted, but the id is returned
        // either way, for example 0 for a design that was never saved.
        Design item = designs[0];
        if(item != null) {
            if(item.getId() > 0) {
                designDao.delete(item);
                itemDao.deleteAllForLogo(item.getId());
            }
            return item.getId();
        }
        // A null design yields null, which is passed to onSuccess unchanged.
        return null;
    }

    @Override
    protected void onPostExecute(Integer value) {
        super.onPostExecute(value);
        if(callback != null) {
            callback.onSuccess(value);
        }
    }
}
