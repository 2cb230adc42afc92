package com.galromex.designer.data.database.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.galromex.designer.model.remote.Resource;

import java.util.List;

@Dao
public interface ResourceDao {

    /**
     * Resources of one model and type (1 shape, 2 image), with active filled from the resource's
     * "Resource" activator row, when there is one.
     */
    @Query("SELECT r.id, r.model, r.type, r.category, r.path, r.coins, r.recent,"
            + " IFNULL(a.active, r.active) AS active FROM Resource r"
            + " LEFT JOIN Activator a ON a.name = 'Resource' AND a.model = r.model AND a.referenceId = r.id"
            + " WHERE r.model = :model AND r.type = :type ORDER BY r.id")
    LiveData<List<Resource>> readActiveByType(int model, int type);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<Resource> resources);

    @Query("DELETE FROM Resource")
    void deleteAll();
}
