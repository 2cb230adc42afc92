package com.galromex.designer.data.database.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Query;

import com.galromex.designer.model.remote.TemplateItem;

import java.util.List;

/**
 * Item rows of template designs; logoId is the template's id.
 */
@Dao
public interface TemplateItemDao {

    @Query("SELECT * FROM TemplateItem WHERE logoId = :id ORDER BY layer")
    LiveData<List<TemplateItem>> readAllById(int id);

    @Query("DELETE FROM TemplateItem")
    void deleteAll();
}
