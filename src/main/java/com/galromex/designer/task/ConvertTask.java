/*
 * Converts stored designs of models 10 and 20 into the ItemGroup format and writes each one as a
 * temporary serialized file named after the design. For each design, its MainItem rows are read
 * and turned into typed children under a shared 256 by 256 parent. The result is passed to
 * MainConverter and serialized with DesignHelper. The callback receives the total number of
 * converted designs.
 */
package com.galromex.designer.task;

import android.app.Application;
import android.os.AsyncTask;

import com.galromex.designer.board.MainConverter;
import com.galromex.designer.board.creative.helper.DesignHelper;
import com.galromex.designer.data.database.AppDatabase;
import com.galromex.designer.data.database.dao.DesignDao;
import com.galromex.designer.data.database.dao.ItemDao;
import com.galromex.designer.model.creative.ItemGroup;
import com.galromex.designer.model.design.Design;
import com.galromex.designer.model.main.MainItem;
import com.galromex.designer.task.base.TaskCallback;

import java.util.ArrayList;
import java.util.List;

public class ConvertTask extends AsyncTask<Integer, Integer, Integer> {

    private final Application app;
    private final AppDatabase database;
    private TaskCallback<Integer> callback;

    public ConvertTask(Application app, TaskCallback<Integer> callback) {
        this.app = app;
        // Opens the database through AppDatabase.getInstance with a null second argument.
        this.database = AppDatabase.getInstance(app, null);
        this.callback = callback;
    }

    @Override
    protected Integer doInBackground(Integer... objects) {
        int result = 0;
        // Each model runs in its own try, so a failure in model 10 still lets model 20 run. A
        // failed model adds nothing to the total, even for designs it had already written.
        try {
            result += convertDesigns(10);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            result += convertDesigns(20);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * Returns 0 when the model has no designs, so the total counts only converted designs.
     */
    private int convertDesigns(int model) {
        final DesignDao designDao = database.getDesignDao();
        final ItemDao itemDao = database.getItemDao();
        int converted = 0;
        List<Design> designs = designDao.readAllData(model);
        if(designs != null && designs.size() > 0) {
            for(Design design : designs) {
                List<MainItem> oldItems = itemDao.readAllDataById(design.getId());
                List<MainItem> newItems = convertItems(oldItems);
                ItemGroup item = MainConverter.convert(newItems);
                DesignHelper.serializeTemp(app, item, design.getIdName());
                // Counted only after serialization returns, so a design whose conversion throws is
                // never counted.
                converted++;
            }
            return converted;
        }
        return 0;
    }

    private List<MainItem> convertItems(List<MainItem> values) {
        List<MainItem> items = new ArrayList<>();
        // One parent instance is shared by every child in a design's list.
        MainItem parent = new MainItem(256, 256);
        for(MainItem item : values) {
            // getTypeItem(true) may return null; those items are dropped, so the new list can be
            // shorter than the old one.
            MainItem child = item.getTypeItem(true);
            if(child != null) {
                child.setParent(parent);
                items.add(child);
            }
        }
        return items;
    }

    @Override
    protected void onPostExecute(Integer value) {
        super.onPostExecute(value);
        if(callback != null) {
            if (value != null){
                callback.onSuccess(value);
            }
            else {
                callback.onError("Converting data error...");
            }
        }
    }
}
