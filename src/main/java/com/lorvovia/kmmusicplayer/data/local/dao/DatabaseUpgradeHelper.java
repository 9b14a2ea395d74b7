/*
 * Opens the named greenDAO database and, when the schema version rises, replays each migration
 * newer than the stored version. onUpgrade walks the list built by getMigrations, which is sorted
 * ascending by version, so migrations run oldest first and each one builds on the schema left by
 * the one before it.
 */
package com.lorvovia.kmmusicplayer.data.local.dao;

import android.content.Context;

import com.lorvovia.kmmusicplayer.data.models.DaoMaster;
import com.lorvovia.kmmusicplayer.data.models.HistoryDao;
import com.lorvovia.kmmusicplayer.data.models.PlayedPositionDao;

import org.greenrobot.greendao.database.Database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DatabaseUpgradeHelper extends DaoMaster.OpenHelper {

    public DatabaseUpgradeHelper(Context context, String name) {
        super(context, name);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        for (Migration migration : getMigrations()) {
            // newVersion is not consulted: with oldVersion 1, MigrationV2 runs because 1 < 2; with
            // oldVersion 2 it is skipped, so a database already at version 2 never recreates its
            // tables.
            if (oldVersion < migration.getVersion()) {
                migration.runMigration(db);
            }
        }
    }

    private List<Migration> getMigrations() {
        List<Migration> list = new ArrayList<>();
        list.add(new MigrationV2());
        // Sorting keeps ascending version order even if migrations are added to the list out of
        // order.
        Collections.sort(list, new Comparator<Migration>() {
            @Override
            public int compare(Migration o1, Migration o2) {
                return o1.getVersion().compareTo(o2.getVersion());
            }
        });
        return list;
    }

    private static interface Migration {
        Integer getVersion();

        void runMigration(Database db);
    }

    /**
     * Version 2 step, which adds the tables behind HistoryDao and PlayedPositionDao.
     */
    private static class MigrationV2 implements Migration {
        @Override
        public Integer getVersion() {
            return 2;
        }

        @Override
        public void runMigration(Database db) {
            // Add created table here
            HistoryDao.createTable(db, false);
            PlayedPositionDao.createTable(db, false);
        }
    }
}
