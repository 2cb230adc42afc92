/*
 * Adds or spends coins for the first user on a background thread and returns the reloaded user
 * with an action code for the UI. A value of 1 or more credits coins, first clearing the daily
 * rewarded state when the last reward fell on an earlier day. A value of -1 takes coins away
 * unless the balance is zero. onPostExecute sends the user to onSuccess, or calls onError when no
 * user was found or the work threw.
 */
package com.galromex.designer.task;

import android.os.AsyncTask;

import com.galromex.designer.data.database.AppDatabase;
import com.galromex.designer.data.database.dao.UserDao;
import com.galromex.designer.helper.DateTimeHelper;
import com.galromex.designer.model.User;
import com.galromex.designer.task.base.TaskCallback;

import java.util.Calendar;

public class AppendTask extends AsyncTask<Float, Integer, User> {

    private final AppDatabase database;
    /**
     * Optional; the one-argument constructor leaves it null, so results are discarded.
     */
    private TaskCallback<User> callback;

    public AppendTask(AppDatabase database) {
        this.database = database;
    }

    public AppendTask(AppDatabase database, TaskCallback<User> callback) {
        this.database = database;
        this.callback = callback;
    }

    @Override
    protected User doInBackground(Float... values) {
        User item = null;
        if(values != null && values.length > 0) {
            float coins = values[0];
            try {
                final UserDao userDao = database.getUserDao();
                item = userDao.readFirst();
                if(item != null) {

                    // Values between -1 and 1 other than -1, such as 0.5, change nothing and
                    // return the user without setting an action.
                    if(coins >= 1) {
                        if(item.getCoinsRewardedDay() > 0) {
                            DateTimeHelper currentTime = new DateTimeHelper();
                            DateTimeHelper rewardedTime = new DateTimeHelper(item.getCoinsRewardedDay());

                            // Compares calendar year first, then day of year. A reward on day 40
                            // followed by a call on day 41 of the same year resets it, while a
                            // second call on day 40 does not.
                            if (currentTime.get(Calendar.YEAR) > rewardedTime.get(Calendar.YEAR)) {
                                userDao.resetRewarded(item.getId());
                            } else {
                                if (currentTime.get(Calendar.DAY_OF_YEAR) > rewardedTime.get(Calendar.DAY_OF_YEAR)) {
                                    userDao.resetRewarded(item.getId());
                                }
                            }
                        }

                        // Stores the current time with the credit; re-reading the row picks up the
                        // DAO-side change before action 1 is set.
                        userDao.incrementCoins(item.getId(), System.currentTimeMillis(), coins);
                        item = userDao.readById(item.getId());
                        item.setAction(1);
                    }
                    else if(coins == -1) {
                        // Action -2 signals an empty balance, and no write is made.
                        if(item.getCoins() == 0) {
                            item.setAction(-2);
                        } else {
                            userDao.decrementCoins(item.getId());
                            item = userDao.readById(item.getId());
                            item.setAction(-1);
                        }
                    }

                }

            } catch(Exception ex) {
                ex.printStackTrace();
            }
        }
        return item;
    }

    @Override
    protected void onPostExecute(User value) {
        super.onPostExecute(value);
        if(callback != null) {
            if (value != null) {
                callback.onSuccess(value);
            }
            else {
                callback.onError("Loading data error, swipe to refresh...");
            }
        }
    }
}
