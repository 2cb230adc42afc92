package com.galromex.designer.data.database.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import com.galromex.designer.model.Activator;

@Dao
public interface ActivatorDao {

    /**
     * The unlock row of one template ("Design") or resource ("Resource"), or null.
     */
    @Query("SELECT * FROM Activator WHERE name = :name AND model = :model AND referenceId = :referenceId LIMIT 1")
    Activator findActive(String name, int model, int referenceId);

    @Insert
    long insert(Activator activator);

    @Update
    void update(Activator activator);
}
