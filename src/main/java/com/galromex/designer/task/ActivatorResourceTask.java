/*
 * Runs the same activation flow for remote resources. On a background thread it takes the first
 * user and finds a "Resource" activator keyed by the resource's model and id. It charges either
 * the inactive price to renew that activator or the full price to create one. Short balances skip
 * all writes, and exceptions are printed and swallowed. onPostExecute passes the input resource
 * back through onSuccess, or reports onError when no resource was given.
 */
package com.galromex.designer.task;

import android.os.AsyncTask;

import com.galromex.designer.data.database.AppDatabase;
import com.galromex.designer.data.database.dao.ActivatorDao;
import com.galromex.designer.data.database.dao.UserDao;
import com.galromex.designer.model.Activator;
import com.galromex.designer.model.User;
import com.galromex.designer.model.remote.Resource;
import com.galromex.designer.task.base.TaskCallback;

public class ActivatorResourceTask extends AsyncTask<Resource, Integer, Resource> {

    private final AppDatabase database;
    private final TaskCallback<Resource> callback;

    public ActivatorResourceTask(AppDatabase database, TaskCallback<Resource> callback) {
        this.database = database;
        this.callback = callback;
    }

    @Override
    protected Resource doInBackground(Resource... values) {
        Resource item = null;
        if (values != null && values.length > 0) {
            item = values[0];
            try {
                final UserDao dao = database.getUserDao();
                final User user = dao.readFirst();

                // Without a stored user there is nothing to charge, so the resource is returned
                // untouched and still reported as a success.
                if (user != null && item != null) {

                    final ActivatorDao activatorDao = database.getActivatorDao();
                    final Activator activator = activatorDao.findActive("Resource", item.getModel(), item.getId());

                    // Renewal branch: with 5 coins and an inactive price of 5 the check passes and
                    // the balance drops to 0; the activator then gets the full coin value as its
                    // active amount.
                    if (activator != null && activator.getId() > 0) {
                        if (user.getCoins() >= item.getInactiveCoins()) {
                            dao.updateCoins(user.getId(), -item.getInactiveCoins());
                            activator.setActive(item.getCoins());
                            activatorDao.update(activator);
                        }
                    } else {
                        // New activation: with 5 coins and a price of 8 nothing is written, yet
                        // the resource is still returned to the caller.
                        if (user.getCoins() >= item.getCoins()) {
                            dao.updateCoins(user.getId(), -item.getCoins());
                            Activator newActivator = new Activator.Builder()
                                    .setName("Resource")
                                    .setModelId(item.getModel())
                                    .setReferenceId(item.getId())
                                    .setActive(item.getCoins())
                                    .setTimestamp(System.currentTimeMillis())
                                    .build();
                            activatorDao.insert(newActivator);
                        }
                    }

                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return item;
    }

    @Override
    protected void onPostExecute(Resource value) {
        super.onPostExecute(value);
        if(callback != null) {
            if (value != null) {
                callback.onSuccess(value);
            }
            else {
                callback.onError("Loading data error, swipe to refresh...");
            }
        }
    }
}
