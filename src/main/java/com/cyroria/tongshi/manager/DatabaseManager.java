/*
 * Opens one shared SQLite database through a greenDAO DaoMaster and hands out its DaoSession, with
 * one getter for each DAO. init opens the database once and must run before the getters return
 * anything, because every DAO getter returns null while there is no session. clearUp drops and
 * recreates all tables. TongshiOpenHelper rebuilds the schema from scratch on any change of
 * version, and on upgrade it also resets the stored fetch timestamps so the data is fetched again.
 */
package com.cyroria.tongshi.manager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cyroria.tongshi.application.TongshiApplication;
import com.cyroria.tongshi.entity.AdvDao;
import com.cyroria.tongshi.entity.CommentDao;
import com.cyroria.tongshi.entity.ContentTypeInfoDao;
import com.cyroria.tongshi.entity.DaoMaster;
import com.cyroria.tongshi.entity.DaoSession;
import com.cyroria.tongshi.entity.DomainDao;
import com.cyroria.tongshi.entity.FriendsDao;
import com.cyroria.tongshi.entity.GroupDao;
import com.cyroria.tongshi.entity.GroupSectionDao;
import com.cyroria.tongshi.entity.JobTitle;
import com.cyroria.tongshi.entity.JobTitleDao;
import com.cyroria.tongshi.entity.LikeDao;
import com.cyroria.tongshi.entity.MediaDao;
import com.cyroria.tongshi.entity.MessageDao;
import com.cyroria.tongshi.entity.MyPostDao;
import com.cyroria.tongshi.entity.MyPostNewCommentDao;
import com.cyroria.tongshi.entity.OpenGroupDao;
import com.cyroria.tongshi.entity.PostDao;
import com.cyroria.tongshi.entity.PostFlowDao;
import com.cyroria.tongshi.entity.PostTagDao;
import com.cyroria.tongshi.entity.SectionAreaDao;
import com.cyroria.tongshi.entity.SectionDao;
import com.cyroria.tongshi.entity.SectionIntroDao;
import com.cyroria.tongshi.entity.SessionDao;
import com.cyroria.tongshi.entity.TagDao;
import com.cyroria.tongshi.entity.Title;
import com.cyroria.tongshi.entity.TitleDao;
import com.cyroria.tongshi.entity.TopPostDao;
import com.cyroria.tongshi.entity.UserDao;
import com.cyroria.tongshi.entity.UserInfoDao;
import com.cyroria.tongshi.utils.ApplicationHolder;
import com.cyroria.tongshi.utils.LogUtils;
import com.cyroria.tongshi.utils.PrefUtils;

public class DatabaseManager {
	private static SQLiteDatabase sSQLiteDatabase = null;
	/**
	 * A non-null helper means init has already run; init checks this field, and clearUp sets it
	 * back to null so the next init opens a new helper.
	 */
	private static SQLiteOpenHelper sSQLiteOpenHelper = null;
	private static DaoMaster sDaoMaster = null;
	private static DaoSession sDaoSession = null;

	/**
	 * Opens the writable database and builds the session only when no helper exists, so later
	 * calls do nothing until clearUp clears the helper. The database name is the fixed string
	 * below.
	 */
	public static void init(String openid) {
		// 避免重复创建数据库
		if (null == sSQLiteOpenHelper) {
			sSQLiteOpenHelper = new TongshiOpenHelper(
					ApplicationHolder.getApplication(),
					"tongshi_", null);
			// getWritableDatabase creates the file, or runs onUpgrade or onDowngrade when the
			// stored version differs, so the rebuild logic in TongshiOpenHelper runs from this
			// call.
			sSQLiteDatabase = sSQLiteOpenHelper.getWritableDatabase();
			sDaoMaster = new DaoMaster(sSQLiteDatabase);
			sDaoSession = sDaoMaster.newSession();
		}
	}

	/**
	 * Clears all data by dropping and recreating every table on the open database, and does
	 * nothing before init. Only the helper reference is cleared, so sDaoMaster and sDaoSession
	 * keep pointing at the open database until the next init replaces them.
	 */
	public static void clearUp() {
		if (null != sDaoMaster) {
			LogUtils.e("DatabaseManager", "clearup");
			// The true flags make the drop skip tables that are missing and the create skip tables
			// that already exist.
			DaoMaster.dropAllTables(sDaoMaster.getDatabase(), true);
			DaoMaster.createAllTables(sDaoMaster.getDatabase(), true);
			sSQLiteOpenHelper = null;
		}
	}

	/**
	 * Replaces the default migration with drop-and-recreate, so any change of schema version
	 * throws away the local data.
	 */
	public static class TongshiOpenHelper extends DaoMaster.OpenHelper {

		public TongshiOpenHelper(Context context, String name,
				SQLiteDatabase.CursorFactory factory) {
			super(context, name, factory);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			LogUtils.e("DatabaseManager...", "Upgrading database from version "
					+ oldVersion + " to " + newVersion);

			// 重置拉取时间戳，升级后重新拉取数据
			int groupId = UserInfoManager.getDomain().getGroupId();
			int openGroupid = UserInfoManager.getOpenGroupid();
			PrefUtils.putInt("AdvLastFetchTime", 0,
					TongshiApplication.getApplication());
			PrefUtils.putInt("postFetchTimeleft" + groupId + "0", 0,
					TongshiApplication.getApplication());
			PrefUtils.putInt("postFetchTimeleft" + groupId + "1", 0,
					TongshiApplication.getApplication());
			PrefUtils.putInt("postFetchTimeleft" + openGroupid + "0", 0,
					TongshiApplication.getApplication());
			LogUtils.d("onUpgrade", "onUpgrade: groupId" + groupId + "时间戳清0");

			// 重建数据库
			DaoMaster.dropAllTables(db, true);
			onCreate(db);
		}

		@Override
		public void onDowngrade(SQLiteDatabase db, int oldVersion,
				int newVersion) {
			LogUtils.e("DatabaseManager", "Downgrading database from version "
					+ oldVersion + " to " + newVersion);
			DaoMaster.dropAllTables(db, true);
			onCreate(db);
		}
	}

	public static DaoMaster getDaoMaster() {
		return sDaoMaster;
	}

	public static DaoSession getsDaoSession() {
		return sDaoSession;
	}

	/**
	 * This getter and each DAO getter after it return null until init has built the session.
	 */
	public static PostDao getPostDao() {
		return null == getsDaoSession() ? null : getsDaoSession().getPostDao();
	}

	public static CommentDao getCommentDao() {
		return null == getsDaoSession() ? null : getsDaoSession()
				.getCommentDao();
	}

	public static PostFlowDao getPostFlowDao() {
		return null == getsDaoSession() ? null : getsDaoSession()
				.getPostFlowDao();
	}

	public static DomainDao getDomainDao() {
		return null == getsDaoSession() ? null : getsDaoSession()
				.getDomainDao();
	}

	public static UserDao getUserDao() {
		return null == getsDaoSession() ? null : getsDaoSession().getUserDao();
	}

	public static GroupDao getGroupDao() {
		return null == getsDaoSession() ? null : getsDaoSession().getGroupDao();
	}

	public static MyPostDao getMyPostDao() {
		return null == getsDaoSession() ? null : getsDaoSession()
				.getMyPostDao();
	}

	public static MyPostNewCommentDao getMyPostNewCommentDao() {
		return null == getsDaoSession() ? null : getsDaoSession()
				.getMyPostNewCommentDao();
	}

	public static JobTitleDao getJobTitleDao() {
		return null == getsDaoSession() ? null : getsDaoSession()
				.getJobTitleDao();
	}

	public static TitleDao getTitleDao() {
		return null == getsDaoSession() ? null : getsDaoSession()
				.getTitleDao();
	}

	public static SessionDao getSessionDao() {
		return null == getsDaoSession() ? null : getsDaoSession()
				.getSessionDao();
	}

	public static MessageDao getMessageDao() {
		return null == getsDaoSession() ? null : getsDaoSession()
				.getMessageDao();
	}

	public static UserInfoDao getUserInfoDao() {
		return null == getsDaoSession() ? null : getsDaoSession()
				.getUserInfoDao();
	}

	public static SectionDao getSectionDao() {
		return null == getsDaoSession() ? null : getsDaoSession()
				.getSectionDao();
	}

	public static SectionAreaDao getSectionAreaDao() {
		return null == getsDaoSession() ? null : getsDaoSession()
				.getSectionAreaDao();
	}

	public static SectionIntroDao getSectionIntroDao() {
		return null == getsDaoSession() ? null : getsDaoSession()
				.getSectionIntroDao();
	}

	/**
	 * Unlike the DAO getters, this method does not check for a missing session, so init has to
	 * have run. It loads the row by primary key, and greenDAO returns null when no row matches.
	 */
	public static Title getTitle(long titleId) {
		Title title = null;
		TitleDao titleDao = getTitleDao();
		title = titleDao.load(titleId);
		return title;
	}

	/**
	 * Uses type as the JobTitle primary key, with the same need for init as getTitle.
	 */
	public static JobTitle getJobTitle(long type) {
		JobTitle jobTitle = null;
		JobTitleDao jobTtileDao = getJobTitleDao();
		jobTitle = jobTtileDao.load(type);
		return jobTitle;
	}

	public static AdvDao getAdvDao() {
		return null == getsDaoSession() ? null : getsDaoSession().getAdvDao();
	}

	public static TopPostDao getTopPostDao() {
		return null == getsDaoSession() ? null : getsDaoSession()
				.getTopPostDao();
	}

	public static FriendsDao getFriendsDao() {
		return null == getsDaoSession() ? null : getsDaoSession()
				.getFriendsDao();
	}

	public static MediaDao getMediaDao() {
		return null == getsDaoSession() ? null : getsDaoSession().getMediaDao();
	}

	public static OpenGroupDao getOpenGroupDao() {
		return null == getsDaoSession() ? null : getsDaoSession()
				.getOpenGroupDao();
	}

	public static TagDao getTagDao() {
		return null == getsDaoSession() ? null : getsDaoSession().getTagDao();
	}

	public static PostTagDao getPostTagDao() {
		return null == getsDaoSession() ? null : getsDaoSession()
				.getPostTagDao();
	}

	public static LikeDao getLikeDao() {
		return null == getsDaoSession() ? null : getsDaoSession().getLikeDao();
	}

	public static ContentTypeInfoDao getContentTypeInfoDao() {
		return null == getsDaoSession() ? null : getsDaoSession()
				.getContentTypeInfoDao();
	}

	public static GroupSectionDao getGroupSectionDao() {
		return null == getsDaoSession() ? null : getsDaoSession()
				.getGroupSectionDao();
	}

	public static void test() {
	}
}
