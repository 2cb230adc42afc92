/*
 * Replaces cached remote data in the database on a background thread. A list is written only when
 * the RemoteData reports it present, so an absent list leaves the stored rows as they are.
 */
package com.galromex.designer.task;

import android.os.AsyncTask;

import com.galromex.designer.data.database.AppDatabase;
import com.galromex.designer.data.database.dao.ResourceDao;
import com.galromex.designer.data.database.dao.TemplateDesignDao;
import com.galromex.designer.data.database.dao.TemplateItemDao;
import com.galromex.designer.model.remote.RemoteData;

public class RemoteInsertTask extends AsyncTask<RemoteData, Void, Void> {

    private final ResourceDao resourceDao;
    private final TemplateDesignDao templateDesignDao;
    private final TemplateItemDao templateItemDao;

    public RemoteInsertTask(AppDatabase db) {
        resourceDao = db.getResourceDao();
        templateDesignDao = db.getTemplateDesignDao();
        templateItemDao = db.getTemplateItemDao();
    }

    @Override
    protected Void doInBackground(RemoteData... values) {
        RemoteData item = values[0];
        if(item != null) {
            // Resources are wiped and re-inserted as a full replacement.
            if(item.hasResources()) {
                resourceDao.deleteAll();
                resourceDao.insertAll(item.getResources());
            }
            if(item.hasTemplates()) {
                // Template items are cleared along with the templates, but only the templates are
                // inserted here.
                templateDesignDao.deleteAll();
                templateItemDao.deleteAll();
                templateDesignDao.insertAll(item.getTemplates());
            }
        }
        return null;
    }
}
