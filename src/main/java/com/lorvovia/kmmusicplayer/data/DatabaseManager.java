/*
 * Holds one process-wide database connection: open builds the upgrade helper on the application
 * context, gets a writable greenDAO Database from it, starts a DaoSession, and wraps that session
 * in a GreenDAOHelper that callers fetch with getHelper. close tears these down and nulls each
 * field, so getHelper returns null until open runs again.
 */
package com.lorvovia.kmmusicplayer.data;

import android.content.Context;

import com.lorvovia.kmmusicplayer.data.local.dao.DatabaseUpgradeHelper;
import com.lorvovia.kmmusicplayer.data.local.dao.GreenDAOHelper;
import com.lorvovia.kmmusicplayer.data.models.DaoMaster;
import com.lorvovia.kmmusicplayer.data.models.DaoSession;

import org.greenrobot.greendao.database.Database;

public class DatabaseManager {

    private static DatabaseManager instance;
    private GreenDAOHelper helper;
    private Context context;
    private DatabaseUpgradeHelper upgradeHelper;
    private Database database;
    private DaoSession session;

    /**
     * Creates the single instance on the first call; every later call returns that same object.
     */
    public static DatabaseManager getInstance() {
        if (instance == null) {
            instance = new DatabaseManager();
        }
        return instance;
    }

    public GreenDAOHelper getHelper() {
        return helper;
    }

    public void open(Context context) {
        // Closing first means a repeated open releases the previous helper, session and database
        // before new ones are built; context must be non-null or the next line throws.
        close();
        this.context = context;
        upgradeHelper = new DatabaseUpgradeHelper(this.context.getApplicationContext(), "local-music-db");
        database = upgradeHelper.getWritableDb();
        session = new DaoMaster(database).newSession();
        helper = new GreenDAOHelper(this.context.getApplicationContext(), session);
    }

    public void close() {
        // context doubles as the opened flag: only open sets it, so calling close before open, or
        // twice, does nothing.
        if (context != null) {
            context = null;

            if (upgradeHelper != null) {
                upgradeHelper.close();
                upgradeHelper = null;
            }

            if (session != null) {
                session.clear();
                session = null;
            }

            if (database != null) {
                // database.close() is called after the helper is closed; keep this order when changing
                // teardown.
                database.close();
                database = null;
            }
            helper = null;
        }
    }
}
