/*
 * Defines the schema version and the set of entity tables for the app's SQLite database, and
 * creates sessions over it. createAllTables and dropAllTables run each DAO's static table method
 * from one fixed list. OpenHelper calls createAllTables when Android creates the database file.
 * DevOpenHelper upgrades by dropping every table and rerunning onCreate, so stored rows are lost.
 * The constructor registers the same DAO classes to build the shared daoConfigMap that each
 * newSession hands to a DaoSession, so a new DAO belongs in all three lists at once.
 */
package com.cyroria.tongshi.entity;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

import com.cyroria.tongshi.utils.LogUtils;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to SQLiteOpenHelper as the database version: a lower stored version on the device
     * triggers onUpgrade, while a higher one reaches SQLiteOpenHelper's default onDowngrade, which
     * throws. onCreate runs only for a new file, so existing installs keep their old tables until
     * this value is raised.
     */
    public static final int SCHEMA_VERSION = 1313;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        // Tables are created in this listed order; true lets the call run on a database that
        // already holds some of them, while false, as onCreate passes, expects none to exist.
        JobTitleDao.createTable(db, ifNotExists);
        TitleDao.createTable(db, ifNotExists);
        UserInfoDao.createTable(db, ifNotExists);
        UserDao.createTable(db, ifNotExists);
        GroupDao.createTable(db, ifNotExists);
        OpenGroupDao.createTable(db, ifNotExists);
        DomainDao.createTable(db, ifNotExists);
        PostDao.createTable(db, ifNotExists);
        CommentDao.createTable(db, ifNotExists);
        MyPostDao.createTable(db, ifNotExists);
        MyPostNewCommentDao.createTable(db, ifNotExists);
        PostFlowDao.createTable(db, ifNotExists);
        MessageDao.createTable(db, ifNotExists);
        SessionDao.createTable(db, ifNotExists);
        SectionAreaDao.createTable(db, ifNotExists);
        SectionIntroDao.createTable(db, ifNotExists);
        SectionDao.createTable(db, ifNotExists);
        GroupSectionDao.createTable(db, ifNotExists);
        TagDao.createTable(db, ifNotExists);
        PostTagDao.createTable(db, ifNotExists);
        AdvDao.createTable(db, ifNotExists);
        TopPostDao.createTable(db, ifNotExists);
        FriendsDao.createTable(db, ifNotExists);
        MediaDao.createTable(db, ifNotExists);
        LikeDao.createTable(db, ifNotExists);
        VerifyRecordDao .createTable(db,ifNotExists);
        ContentTypeInfoDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        // ifExists true, as DevOpenHelper passes, lets the drop go through even when a listed
        // table was never created on that device.
        JobTitleDao.dropTable(db, ifExists);
        TitleDao.dropTable(db, ifExists);
        UserInfoDao.dropTable(db, ifExists);
        UserDao.dropTable(db, ifExists);
        GroupDao.dropTable(db, ifExists);
        OpenGroupDao.dropTable(db, ifExists);
        DomainDao.dropTable(db, ifExists);
        PostDao.dropTable(db, ifExists);
        CommentDao.dropTable(db, ifExists);
        MyPostDao.dropTable(db, ifExists);
        MyPostNewCommentDao.dropTable(db, ifExists);
        PostFlowDao.dropTable(db, ifExists);
        MessageDao.dropTable(db, ifExists);
        SessionDao.dropTable(db, ifExists);
        SectionAreaDao.dropTable(db, ifExists);
        SectionIntroDao.dropTable(db, ifExists);
        SectionDao.dropTable(db, ifExists);
        GroupSectionDao.dropTable(db, ifExists);
        TagDao.dropTable(db, ifExists);
        PostTagDao.dropTable(db, ifExists);
        AdvDao.dropTable(db, ifExists);
        TopPostDao.dropTable(db, ifExists);
        FriendsDao.dropTable(db, ifExists);
        MediaDao.dropTable(db, ifExists);
        LikeDao.dropTable(db,ifExists);
        VerifyRecordDao .dropTable(db,ifExists);
        ContentTypeInfoDao.dropTable(db, ifExists);
    }
    
    /**
     * onUpgrade stays abstract, so each concrete helper decides how an older on-device schema
     * reaches SCHEMA_VERSION.
     */
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            LogUtils.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // SQLiteOpenHelper calls onCreate only when the file has no version yet, so the tables
            // should be absent and false is passed.
            createAllTables(db, false);
        }
    }
    
    /** Drops all tables on upgrade and recreates them. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            LogUtils.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Dropping with ifExists true and then reusing onCreate leaves the current tables with
            // no rows; oldVersion and newVersion only feed the log line.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        // Each registerDaoClass builds a DaoConfig for that DAO and stores it in daoConfigMap
        // under the class; DaoSession looks every DAO up there, so one left out here makes its get
        // return null and the session constructor throw a NullPointerException.
        super(db, SCHEMA_VERSION);
        registerDaoClass(JobTitleDao.class);
        registerDaoClass(TitleDao.class);
        registerDaoClass(UserInfoDao.class);
        registerDaoClass(UserDao.class);
        registerDaoClass(GroupDao.class);
        registerDaoClass(OpenGroupDao.class);
        registerDaoClass(DomainDao.class);
        registerDaoClass(PostDao.class);
        registerDaoClass(CommentDao.class);
        registerDaoClass(MyPostDao.class);
        registerDaoClass(MyPostNewCommentDao.class);
        registerDaoClass(PostFlowDao.class);
        registerDaoClass(MessageDao.class);
        registerDaoClass(SessionDao.class);
        registerDaoClass(SectionAreaDao.class);
        registerDaoClass(SectionIntroDao.class);
        registerDaoClass(SectionDao.class);
        registerDaoClass(GroupSectionDao.class);
        registerDaoClass(TagDao.class);
        registerDaoClass(PostTagDao.class);
        registerDaoClass(AdvDao.class);
        registerDaoClass(TopPostDao.class);
        registerDaoClass(FriendsDao.class);
        registerDaoClass(MediaDao.class);
        registerDaoClass(LikeDao.class);
        registerDaoClass(VerifyRecordDao .class);
        registerDaoClass(ContentTypeInfoDao.class);
    }
    
    public DaoSession newSession() {
        // Session scope caches loaded entities by primary key within each session, so two loads of
        // one row through the same session return the same object;
        // newSession(IdentityScopeType.None) skips that cache.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
    
}
