package com.galromex.designer.home;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import com.galromex.designer.app.AppData;
import com.galromex.designer.app.remote.stats.AdData;
import com.galromex.designer.data.DataRepository;
import com.galromex.designer.data.api.ApiRepository;
import com.galromex.designer.data.database.AppDatabase;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * What the home tests share: the app's singletons dropped between tests (each test has a new
 * application), and a bounded wait for background work that reaches the main thread.
 */
final class Home {

    private Home() {
    }

    static void reset() throws InterruptedException {
        // Background tasks still queued finish before the database they write to is closed.
        drainTasks();
        AppDatabase database = ReflectionHelpers.getStaticField(AppDatabase.class, "sInstance");
        if (database != null)
            database.close();
        ReflectionHelpers.setStaticField(AppDatabase.class, "sInstance", null);
        ReflectionHelpers.setStaticField(DataRepository.class, "sInstance", null);
        ReflectionHelpers.setStaticField(ApiRepository.class, "sInstance", null);
        ReflectionHelpers.setStaticField(AppData.class, "INSTANCE", null);
        ReflectionHelpers.setStaticField(AdData.class, "INSTANCE", null);
        ReflectionHelpers.setStaticField(FirebaseRemoteConfig.class, "instance", null);
    }

    /** Waits until the background tasks queued so far (AsyncTask's serial executor) are done. */
    static void drainTasks() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        if (!done.await(30, TimeUnit.SECONDS))
            fail("timed out");
    }

    /** Runs work on a background thread (Room refuses the main thread) and returns its result. */
    static <T> T call(Callable<T> work) throws Exception {
        return Executors.newSingleThreadExecutor().submit(work).get(10, TimeUnit.SECONDS);
    }

    /**
     * Idles the main looper until done holds, for at most 30 s.
     */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 30_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean())
                return;
            if (System.currentTimeMillis() > end)
                fail("timed out");
            Thread.sleep(50);
        }
    }
}
