/*
 * Checks the user's coin balance as DataRepository changes it: creating the one user, adding
 * rewards, spending coins, and paying for templates and resources. Each test clears the database
 * and repository singletons with Db.reset, then seeds a user or calls initUser. It then runs
 * asynchronous repository calls and blocks on their LiveData or callbacks through the Db helpers.
 * Direct DAO reads and writes go through Db.call, because Room refuses the main thread. Each
 * expected balance is worked out from the seeded coins and the price an unlock takes.
 */
package com.galromex.designer.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galromex.designer.app.App;
import com.galromex.designer.data.DataRepository;
import com.galromex.designer.data.api.DataParser;
import com.galromex.designer.data.database.AppDatabase;
import com.galromex.designer.model.User;
import com.galromex.designer.model.remote.Resource;
import com.galromex.designer.model.remote.TemplateDesign;
import com.galromex.designer.task.base.TaskCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

/** The user's coins: UserInitTask, AppendTask and the unlock tasks, through DataRepository. */
@RunWith(RobolectricTestRunner.class)
public class CoinsTest {

    /**
     * One day in milliseconds, used to stamp the last reward two days back so that it falls on an
     * earlier day.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    private DataRepository repository;
    private AppDatabase database;

    @Before
    public void setUp() throws Exception {
        // Clears any database and repository singletons left by an earlier test before this test
        // fetches its own.
        Db.reset();
        repository = ((App) RuntimeEnvironment.getApplication()).getRepository();
        // The tests read and write the DAOs of this database directly, beside the repository's own
        // calls.
        database = AppDatabase.getInstance(RuntimeEnvironment.getApplication(), null);
    }

    @After
    public void tearDown() throws Exception {
        Db.reset();
    }

    /**
     * Reads the first user row on a background thread; the tests keep a single user, so this is
     * the row whose balance the repository changed.
     */
    private User me() throws Exception {
        return Db.call(() -> database.getUserDao().readFirst());
    }

    /**
     * Inserts a user with a known balance, a count of rewards, and the time of the last reward, so
     * a test can start without initUser.
     */
    private void seed(float coins, int rewarded, long rewardedDay) throws Exception {
        User user = new User();
        user.setName("Me");
        user.setCoins(coins);
        user.setCoinsRewarded(rewarded);
        user.setCoinsRewardedDay(rewardedDay);
        Db.call(() -> database.getUserDao().insert(user));
    }

    /**
     * Calls appendCoin and returns the user from the first non-null value emitted; the tests below
     * read its action as 1 for a reward, -1 for a spend, -2 for a refused spend and 0 for no
     * change.
     */
    private User append(float coins) {
        return Db.first(repository.appendCoin(coins), r -> true).getData();
    }

    /**
     * Sends the item to activateDesign or activateResource according to its runtime class; an
     * onError fails the test, and the unchecked casts match the branch that was taken.
     */
    private <T> T unlock(T item) {
        AtomicReference<T> done = new AtomicReference<>();
        TaskCallback<T> callback = new TaskCallback<T>() {
            @Override
            public void onSuccess(T result) {
                done.set(result);
            }

            @Override
            public void onError(String error) {
                throw new AssertionError(error);
            }
        };
        if (item instanceof TemplateDesign) {
            repository.activateDesign((TemplateDesign) item, (TaskCallback<TemplateDesign>) callback);
        } else {
            repository.activateResource((Resource) item, (TaskCallback<Resource>) callback);
        }
        // Returns only after onSuccess has stored a result; a call that never succeeds fails here
        // after waitFor's 30-second limit.
        Db.waitFor(() -> done.get() != null);
        return done.get();
    }

    /**
     * Returns the first value loaded for the template id, whether it is locked or not.
     */
    private TemplateDesign template(int id) {
        return Db.first(repository.loadTemplateDesign(id), r -> true).getData();
    }

    @Test
    public void userStartsWithThreeCoinsOnce() throws Exception {
        // Two initUser calls in a row: the second must neither add a user nor reset the coins, as
        // the count of 1 below confirms.
        repository.initUser();
        repository.initUser();
        // Skips any emission whose data is still null, which comes before the user row exists.
        User user = Db.first(repository.loadUser(), r -> r.getData() != null).getData();
        assertEquals("Me", user.getName());
        assertEquals(3f, user.getCoins(), 0f);
        // AsyncTasks run one after another, so this one follows both inits.
        assertEquals(3f, append(0.5f).getCoins(), 0f);
        assertEquals(1, (int) Db.call(() -> database.getUserDao().count()));
    }

    @Test
    public void rewardAddsCoinsAndCountsThemPerDay() throws Exception {
        // Stamping the seed with the current time puts its two earlier rewards on today, so the
        // next reward raises the count from 2 to 3.
        long now = System.currentTimeMillis();
        seed(1f, 2, now);
        // A reward of 2 on a balance of 1 gives 3 coins, with action 1.
        User user = append(2f);
        assertEquals(1, user.getAction());
        assertEquals(3f, user.getCoins(), 0f);
        assertEquals(3, user.getCoinsRewarded());
        assertTrue(user.getCoinsRewardedDay() >= now);

        // A reward stamped on an earlier day starts the count again.
        Db.call(() -> {
            // An increment of 0 coins only moves the reward stamp two days back, so the balance
            // stays at 3.
            database.getUserDao().incrementCoins(user.getId(), now - 2 * DAY, 0f);
            return null;
        });
        // The day has changed, so the count restarts at 1 and the balance goes from 3 to 4.
        assertEquals(1, append(1f).getCoinsRewarded());
        assertEquals(4f, me().getCoins(), 0f);
    }

    @Test
    public void spendingTakesOneCoinAndNeverGoesBelowZero() throws Exception {
        seed(1f, 0, 0);
        // Spending from one coin leaves 0, with action -1.
        User user = append(-1f);
        assertEquals(-1, user.getAction());
        assertEquals(0f, user.getCoins(), 0f);

        // A spend at zero is refused with action -2, and the stored balance stays at 0.
        user = append(-1f);
        assertEquals(-2, user.getAction());
        assertEquals(0f, me().getCoins(), 0f);
        // Neither a reward nor a spend: the user comes back unchanged.
        assertEquals(0, append(0.5f).getAction());
        // The rewarded count is still 0, so the 0.5 call was not counted as a reward.
        assertEquals(0, me().getCoinsRewarded());
    }

    @Test
    public void unlockingATemplateChargesItsPriceOnce() throws Exception {
        repository.initUser();
        repository.insertRemoteData(DataParser.parseTemplates(CatalogueStoreTest.CATALOGUE));
        CatalogueStoreTest.templates(repository, 10, 20);
        // Waits until the user row exists, so that the unlocks below charge an existing balance of
        // 3.
        Db.first(repository.loadUser(), r -> r.getData() != null);

        TemplateDesign locked = template(102);
        assertFalse(locked.isActive());
        // The balance goes from 3 to 1, so template 102 costs 2 coins.
        unlock(locked);
        assertEquals(1f, me().getCoins(), 0f);
        // Waits for the stored row to read as active, since the LiveData can first emit the row as
        // it was before.
        TemplateDesign unlocked = Db.first(repository.loadTemplateDesign(102), r -> r.getData().isActive()).getData();
        assertEquals(0f, unlocked.getInactiveCoins(), 0f);

        // Unlocking a template that is already active charges nothing: the balance stays at 1.
        unlock(unlocked);
        assertEquals(1f, me().getCoins(), 0f);
        assertTrue(Db.first(repository.loadActiveTemplateDesigns(10), r -> true).getData().get(0).isActive());

        // Too few coins: nothing is charged and the template stays locked.
        unlock(template(201));
        assertEquals(1f, me().getCoins(), 0f);
        assertFalse(template(201).isActive());
    }

    @Test
    public void unlockingAResourceChargesItsPriceOnce() throws Exception {
        // Seeded with 7 coins; the first unlock leaves 5, so this resource costs 2.
        seed(7f, 0, 0);
        repository.insertRemoteData(DataParser.parseTemplates(CatalogueStoreTest.CATALOGUE));
        Resource star = CatalogueStoreTest.resources(repository, 10, 1).get(0);
        assertFalse(star.isActive());

        unlock(star);
        assertEquals(5f, me().getCoins(), 0f);
        // Waits until the stored resource reads as active before unlocking it again, and the
        // second unlock leaves the balance at 5.
        star = Db.first(repository.loadResourcesByType(10, 1), r -> r.getData().get(0).isActive()).getData().get(0);
        unlock(star);
        assertEquals(5f, me().getCoins(), 0f);
    }
}
