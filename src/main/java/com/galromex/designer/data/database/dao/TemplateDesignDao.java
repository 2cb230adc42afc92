/*
 * ACTIVE keeps every template through a LEFT JOIN and uses the activator's active value, falling
 * back to the template's own column when there is no row. Lists are ordered by priority, highest
 * first, then by id. readAll skips the join and returns the stored active value. insertAll
 * replaces conflicting rows; deleteAll empties the table.
 */
package com.galromex.designer.data.database.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.galromex.designer.model.remote.TemplateDesign;

import java.util.List;

/**
 * Template designs of the catalogue. readActive, readLimit and readById fill active from the
 * "Design" activator row of the template, when there is one.
 */
@Dao
public interface TemplateDesignDao {

    /**
     * The join matches name, model and referenceId, so a template that is inactive by itself but
     * has an active Design row for its own model and id reads as active; an activator row for
     * another model does not count.
     */
    String ACTIVE = "SELECT t.id, t.name, t.ident, t.category, t.priority, t.model, t.coins, t.recent,"
            + " IFNULL(a.active, t.active) AS active FROM TemplateDesign t"
            + " LEFT JOIN Activator a ON a.name = 'Design' AND a.model = t.model AND a.referenceId = t.id";

    @Query(ACTIVE + " WHERE t.model = :model ORDER BY t.priority DESC, t.id")
    LiveData<List<TemplateDesign>> readActive(int model);

    @Query("SELECT * FROM TemplateDesign WHERE model = :model ORDER BY priority DESC, id")
    LiveData<List<TemplateDesign>> readAll(int model);

    /**
     * LIMIT applies after the ordering, so readLimit(model, 5) gives the five templates of highest
     * priority.
     */
    @Query(ACTIVE + " WHERE t.model = :model ORDER BY t.priority DESC, t.id LIMIT :count")
    LiveData<List<TemplateDesign>> readLimit(int model, int count);

    @Query(ACTIVE + " WHERE t.id = :id")
    LiveData<TemplateDesign> readById(int id);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<TemplateDesign> templates);

    @Query("DELETE FROM TemplateDesign")
    void deleteAll();
}
