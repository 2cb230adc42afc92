/*
 * Queries over MainItem rows of one design, in layer order, as LiveData or as a list returned at
 * once. deleteAllForLogo removes all of a design's items in one statement, and insertAll then
 * writes a new set.
 */
package com.galromex.designer.data.database.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.galromex.designer.model.main.MainItem;

import java.util.List;

/**
 * Item rows of saved designs; logoId is the design's id.
 */
@Dao
public interface ItemDao {

    /**
     * Items are given lowest layer first; items with equal layer have no fixed order.
     */
    @Query("SELECT * FROM MainItem WHERE logoId = :logoId ORDER BY layer")
    LiveData<List<MainItem>> readAllById(int logoId);

    @Query("SELECT * FROM MainItem WHERE logoId = :logoId ORDER BY layer")
    List<MainItem> readAllDataById(int logoId);

    /**
     * An item saved before keeps its row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<MainItem> items);

    @Delete
    void delete(MainItem item);

    @Query("DELETE FROM MainItem WHERE logoId = :logoId")
    void deleteAllForLogo(int logoId);
}
