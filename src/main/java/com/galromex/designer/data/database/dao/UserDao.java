package com.galromex.designer.data.database.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import com.galromex.designer.model.User;

@Dao
public interface UserDao {

    @Query("SELECT * FROM User ORDER BY id LIMIT 1")
    LiveData<User> readMe();

    @Query("SELECT * FROM User ORDER BY id LIMIT 1")
    User readFirst();

    @Query("SELECT * FROM User WHERE id = :id")
    User readById(int id);

    @Query("SELECT COUNT(*) FROM User")
    int count();

    @Insert
    long insert(User user);

    /**
     * Adds delta to the coins; a negative delta spends them.
     */
    @Query("UPDATE User SET coins = coins + :delta WHERE id = :id")
    void updateCoins(int id, float delta);

    /**
     * A reward: adds coins, counts the reward and stamps its time (ms).
     */
    @Query("UPDATE User SET coins = coins + :coins, coinsRewarded = coinsRewarded + 1,"
            + " coinsRewardedDay = :time WHERE id = :id")
    void incrementCoins(int id, long time, float coins);

    @Query("UPDATE User SET coins = coins - 1 WHERE id = :id")
    void decrementCoins(int id);

    /**
     * Starts a new day's reward count.
     */
    @Query("UPDATE User SET coinsRewarded = 0 WHERE id = :id")
    void resetRewarded(int id);
}
