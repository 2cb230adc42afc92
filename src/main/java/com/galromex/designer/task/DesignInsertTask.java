/*
 * Saves a design and its items on a background thread and returns the design's id to the optional
 * callback. The design row is updated when it already exists, otherwise it is inserted. Every item
 * is then tagged with that id and bulk inserted.
 */
package com.galromex.designer.task;

import android.os.AsyncTask;

import com.galromex.designer.data.database.AppDatabase;
import com.galromex.designer.data.database.dao.DesignDao;
import com.galromex.designer.data.database.dao.ItemDao;
import com.galromex.designer.model.design.Design;
import com.galromex.designer.model.main.MainItem;
import com.galromex.designer.task.base.TaskCallback;

public class DesignInsertTask extends AsyncTask<Design, Void, Integer> {

    private final DesignDao designDao;
    private final ItemDao itemDao;

    private TaskCallback callback;

    public DesignInsertTask(AppDatabase db) {
        designDao = db.getDesignDao();
        itemDao = db.getItemDao();
    }

    public DesignInsertTask(AppDatabase db, TaskCallback callback) {
        this(db);
        this.callback = callback;
    }

    @Override
    protected Integer doInBackground(Design... designs) {
        Design item = designs[0];
        if(item != null) {

            // Updates only when the id is positive and the row is still present. Otherwise it
            // inserts and takes the generated id, so a design with id 0 becomes, say, 15.
            if(item.getId() > 0 && designDao.exists(item.getId()) > 0) {
                designDao.update(item);
            }
            else {
                long id = designDao.insert(item);
                if(id > 0) {
                    item.setId((int)id);
                }
            }

            // If the insert gave no positive id and the design had id 0, the items are not saved.
            if(item.getId() != 0 && item.hasItems()) {
                MainItem temp = null;

                // Only the last item with status -1 is remembered, since temp is overwritten on
                // each match.
                for(MainItem child : item.getItems()) {
                    child.setLogoId(item.getId());

                    // status -1 marks an item that is removed again after the bulk insert
                    if(child.getStatus() == -1) {
                        temp = child;
                    }
                }

                itemDao.insertAll(item.getItems());
                if(temp != null) {
                    itemDao.delete(temp);
                }
            }
            return item.getId();
        }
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
