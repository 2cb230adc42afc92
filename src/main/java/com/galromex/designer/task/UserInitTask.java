/*
 * Seeds the user table on a background thread: when no user rows exist, it inserts one named "Me"
 * with 3 coins. That is the row the coin tasks later read with readFirst.
 */
package com.galromex.designer.task;

import android.os.AsyncTask;

import com.galromex.designer.data.database.AppDatabase;
import com.galromex.designer.data.database.dao.UserDao;
import com.galromex.designer.model.User;

public class UserInitTask extends AsyncTask<String, Void, Void> {

    private final UserDao userDao;

    public UserInitTask(AppDatabase db) {
        userDao = db.getUserDao();
    }

    @Override
    protected Void doInBackground(String... params) {
        int count = userDao.count();
        if(count == 0) {
            User user = new User();
            user.setName("Me");
            user.setCoins(3f);
            userDao.insert(user);
        }
        return null;
    }
}
