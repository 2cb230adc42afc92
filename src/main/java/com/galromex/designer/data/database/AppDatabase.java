/*
 * Room database with seven entity tables at schema version 1, reached through a singleton built on
 * first use. getInstance locks on the class and checks a volatile field, so concurrent first
 * callers build only one instance. Room's generated code implements each abstract getter with the
 * DAO for its tables. With exportSchema false, no schema file is written at build time.
 */
package com.galromex.designer.data.database;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.galromex.designer.data.database.dao.ActivatorDao;
import com.galromex.designer.data.database.dao.DesignDao;
import com.galromex.designer.data.database.dao.ItemDao;
import com.galromex.designer.data.database.dao.ResourceDao;
import com.galromex.designer.data.database.dao.TemplateDesignDao;
import com.galromex.designer.data.database.dao.TemplateItemDao;
import com.galromex.designer.data.database.dao.UserDao;
import com.galromex.designer.model.Activator;
import com.galromex.designer.model.User;
import com.galromex.designer.model.design.Design;
import com.galromex.designer.model.main.MainItem;
import com.galromex.designer.model.remote.Resource;
import com.galromex.designer.model.remote.TemplateDesign;
import com.galromex.designer.model.remote.TemplateItem;

/**
 * The local database "designer" (LocalBackup copies its file with -shm and -wal).
 */
@Database(entities = {Design.class, MainItem.class, TemplateDesign.class, TemplateItem.class,
        Resource.class, Activator.class, User.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {

    // The file name under the app's database directory; another name would open a separate, empty
    // database.
    public static final String DATABASE_NAME = "designer";

    // volatile makes the built instance visible to threads that read it outside the lock.
    private static volatile AppDatabase sInstance;

    public abstract ActivatorDao getActivatorDao();

    public abstract DesignDao getDesignDao();

    public abstract ItemDao getItemDao();

    public abstract ResourceDao getResourceDao();

    public abstract TemplateDesignDao getTemplateDesignDao();

    public abstract TemplateItemDao getTemplateItemDao();

    public abstract UserDao getUserDao();

    /**
     * Only the first call builds the database; callback, when given, is added to it.
     */
    public static AppDatabase getInstance(final Context context, final RoomDatabase.Callback callback) {
        // The outer check skips the lock once the database exists; the inner check stops a thread
        // that waited on the lock from building a second one.
        if (sInstance == null) {
            synchronized (AppDatabase.class) {
                if (sInstance == null) {
                    // The application context is used so the singleton does not keep an activity
                    // alive.
                    RoomDatabase.Builder<AppDatabase> builder = Room.databaseBuilder(
                            context.getApplicationContext(), AppDatabase.class, DATABASE_NAME);
                    // The builder runs only once, so only the callback of the building call is
                    // registered; callbacks passed to later calls are ignored.
                    if (callback != null) {
                        builder.addCallback(callback);
                    }
                    sInstance = builder.build();
                }
            }
        }
        return sInstance;
    }
}
