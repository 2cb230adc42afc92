/*
 * Room queries over saved designs of one model, newest first by descending id. readAll and
 * readById give LiveData that emits again when the table changes; readAllData runs the same query
 * and returns at once, so it belongs off the main thread.
 */
package com.galromex.designer.data.database.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import com.galromex.designer.model.design.Design;

import java.util.List;

@Dao
public interface DesignDao {

    @Query("SELECT * FROM Design WHERE model = :model ORDER BY id DESC")
    LiveData<List<Design>> readAll(int model);

    @Query("SELECT * FROM Design WHERE id = :id")
    LiveData<Design> readById(int id);

    @Query("SELECT * FROM Design WHERE model = :model ORDER BY id DESC")
    List<Design> readAllData(int model);

    /**
     * Counts the rows with this id; 0 means no such design.
     */
    @Query("SELECT COUNT(*) FROM Design WHERE id = :id")
    int exists(int id);

    @Insert
    long insert(Design design);

    @Update
    void update(Design design);

    @Delete
    void delete(Design design);
}
