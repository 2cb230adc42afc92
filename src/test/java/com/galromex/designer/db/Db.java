package com.galromex.designer.db;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.galromex.designer.data.DataRepository;
import com.galromex.designer.data.database.AppDatabase;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/**
 * Test help for the local database: drops the database and repository singletons (each test gets
 * a new app and data folder) and waits for background work to reach the main thread.
 */
public final class Db {

    private Db() {
    }

    /** Closes and forgets AppDatabase's and DataRepository's instances; call before and after. */
    public static void reset() throws Exception {
        Field db = AppDatabase.class.getDeclaredField("sInstance");
        db.setAccessible(true);
        AppDatabase open = (AppDatabase) db.get(null);
        if (open != null) open.close();
        db.set(null, null);
        Field repository = DataRepository.class.getDeclaredField("sInstance");
        repository.setAccessible(true);
        repository.set(null, null);
    }

    /** Runs work on a background thread (Room refuses the main thread) and returns its result. */
    public static <T> T call(Callable<T> work) throws Exception {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        try {
            return executor.submit(work).get(10, TimeUnit.SECONDS);
        } finally {
            executor.shutdown();
        }
    }

    /**
     * Idles the main looper until check holds, for at most 30 s. A check that meets a value still
     * loading (a NullPointerException) counts as not holding yet.
     */
    public static void waitFor(BooleanSupplier check) {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                if (check.getAsBoolean()) return;
            } catch (NullPointerException notYet) {
                // still loading
            }
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The first value of live that matches, observed only until then. */
    public static <T> T first(LiveData<T> live, Predicate<T> match) {
        Object[] found = new Object[1];
        Observer<T> observer = value -> {
            if (found[0] == null && value != null && match.test(value)) found[0] = value;
        };
        live.observeForever(observer);
        try {
            waitFor(() -> found[0] != null);
        } finally {
            live.removeObserver(observer);
        }
        @SuppressWarnings("unchecked") T value = (T) found[0];
        return value;
    }
}
