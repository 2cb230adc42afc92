package com.galromex.designer.home;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.galromex.designer.app.AppData;
import com.galromex.designer.app.remote.stats.AdData;
import com.galromex.designer.data.api.ApiRepository;
import com.galromex.designer.data.database.AppDatabase;
import com.galromex.designer.db.Db;
import com.galromex.designer.model.design.Design;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * What the screen tests share: the app's singletons dropped between tests (each test has a new
 * application), a bounded wait for the queued background tasks, the last started screen, a tap on a list
 * item and a stored design.
 */
public final class Home {

    private Home() {
    }

    public static void reset() throws Exception {
        // Background tasks still queued finish before the database they write to is closed.
        drainTasks();
        Db.reset();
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

    /** The last screen started from activity; the started ones are taken off the queue. */
    static Intent lastStarted(Activity activity) {
        Intent last = null;
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; )
            last = next;
        return last;
    }

    /** A tap (or long press) on a list item, as RecyclerTouchListener sees it. */
    public static void tap(RecyclerView list, int position, boolean longPress) {
        list.scrollToPosition(position);
        Db.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        View child = list.findViewHolderForAdapterPosition(position).itemView;
        float x = child.getX() + child.getWidth() / 2f, y = child.getY() + child.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        if (longPress) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Stores a design row named name of model straight in the database. */
    public static Design saveDesign(AppDatabase database, String name, int model) throws Exception {
        Design design = new Design();
        design.setName(name);
        design.setModel(model);
        design.setId(Db.call(() -> (int) database.getDesignDao().insert(design)));
        return design;
    }
}
