/*
 * Spends the first user's coins to activate a template design on a background thread and hands the
 * same design back to the callback. doInBackground reads the first user row and looks up an
 * existing "Design" activator for the design's model and id. It then either renews that activator
 * at the inactive price or creates a new one at the full price; when coins are short nothing is
 * written. Exceptions are only printed, so the callback still gets onSuccess with the input design
 * whenever one was passed.
 */
package com.galromex.designer.task;

import android.os.AsyncTask;

import com.galromex.designer.data.database.AppDatabase;
import com.galromex.designer.data.database.dao.ActivatorDao;
import com.galromex.designer.data.database.dao.UserDao;
import com.galromex.designer.model.Activator;
import com.galromex.designer.model.User;
import com.galromex.designer.model.remote.TemplateDesign;
import com.galromex.designer.task.base.TaskCallback;

public class ActivatorDesignTask extends AsyncTask<TemplateDesign, Integer, TemplateDesign> {

    private final AppDatabase database;
    private final TaskCallback<TemplateDesign> callback;

    public ActivatorDesignTask(AppDatabase database, TaskCallback<TemplateDesign> callback) {
        this.database = database;
        this.callback = callback;
    }

    @Override
    protected TemplateDesign doInBackground(TemplateDesign... values) {
        // Stays null for a missing or empty argument array, which makes onPostExecute report an
        // error.
        TemplateDesign item = null;
        if (values != null && values.length > 0) {
            item = values[0];
            try {
                final UserDao dao = database.getUserDao();
                final User user = dao.readFirst();
                if (user != null && item != null) {

                    final ActivatorDao activatorDao = database.getActivatorDao();
                    final Activator activator = activatorDao.findActive("Design", item.getModel(), item.getId());

                    // An id above zero means a stored row exists. Renewal charges
                    // getInactiveCoins, so 10 coins with a price of 4 leaves 6, and sets the
                    // activator's active value back to the full getCoins.
                    if (activator != null && activator.getId() > 0) {
                        if (user.getCoins() >= item.getInactiveCoins()) {
                            // Passes the negated price as the change, so the DAO subtracts it from
                            // the balance.
                            dao.updateCoins(user.getId(), -item.getInactiveCoins());
                            activator.setActive(item.getCoins());
                            activatorDao.update(activator);
                        }
                    } else {
                        // First activation needs the full price; the new row records name, model,
                        // reference id and the time of purchase.
                        if (user.getCoins() >= item.getCoins()) {
                            dao.updateCoins(user.getId(), -item.getCoins());
                            Activator newActivator = new Activator.Builder()
                                    .setName("Design")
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
    protected void onPostExecute(TemplateDesign value) {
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
