/*
 * Renders an ItemGroup to a Bitmap at the given scale off the main thread and hands the image to
 * the callback. A null item and a null render result both lead to onError with a generic message.
 */
package com.galromex.designer.task;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.galromex.designer.board.creative.Render;
import com.galromex.designer.model.creative.ItemGroup;
import com.galromex.designer.task.base.TaskCallback;

public class ExportTask extends AsyncTask<Void, Integer, Bitmap> {

    private final TaskCallback<Bitmap> callback;
    private final ItemGroup item;
    /**
     * Passed unchanged to Render.drawImage as the export scale factor.
     */
    private final float scale;

    public ExportTask(ItemGroup item, float scale, TaskCallback<Bitmap> callback) {
        this.item = item;
        this.scale = scale;
        this.callback = callback;
    }

    @Override
    protected Bitmap doInBackground(Void... voids) {
        if(item != null){
            return Render.drawImage(item, scale);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        super.onPostExecute(bitmap);
        if(callback != null){
            if(bitmap != null){
                callback.onSuccess(bitmap);
            }
            else{
                callback.onError("Something went wrong...");
            }
        }
    }
}
