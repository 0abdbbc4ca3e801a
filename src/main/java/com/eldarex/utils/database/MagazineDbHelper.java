/*
 * Creates and migrates the app's SQLite schema through SQLiteOpenHelper, which calls onCreate when
 * the database does not yet exist and onUpgrade when its stored version is below the resource
 * version. onCreate builds seven tables with their newest columns, so a fresh install never runs
 * the upgrade steps. onUpgrade adds the columns that later versions introduced, chosen by the old
 * version number. SQLiteOpenHelper runs both inside its own transaction, so a failing statement
 * leaves the database as it was.
 */
package com.eldarex.utils.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.eldarex.common.ArticleTable;
import com.eldarex.common.BookmarkTable;
import com.eldarex.common.BookmarkTable2;
import com.eldarex.common.CountryTable;
import com.eldarex.common.IssueTable;
import com.eldarex.common.ListingTable;
import com.eldarex.common.MagazineTable;
import com.wts.voicedata.R;

/**
 * A wrapper for database initialization
 * Creates the database tables
 * Upgrades the database tables
 *
 */
public final class MagazineDbHelper  extends SQLiteOpenHelper {

 /**
  * Uses the resource values for the database name and version
  * @param context  A reference to the application context
  */
	public MagazineDbHelper(Context context) {
		// Name and version come from resources; raising app_database_version is what makes the
		// helper call onUpgrade on existing databases.
		super(context, context.getResources().getString(R.string.app_database_name),null, context.getResources().getInteger(R.integer.app_database_version));
	}

	/**
	 * Used to pass the sql query for table creations 
	 * @param sqliteDatabase a reference to the actual database
	 * @see  SQLiteDatabase
	 */
	@Override
	public final void onCreate(SQLiteDatabase sqliteDatabase) {

		// The magazine table declares no key column; all five columns are TEXT.
		StringBuffer MAGAZINE_TABLE = new StringBuffer();
		MAGAZINE_TABLE.append("CREATE TABLE ");
		MAGAZINE_TABLE.append(MagazineTable.TABLE_NAME);
		MAGAZINE_TABLE.append("(");
		MAGAZINE_TABLE.append(MagazineTable.MAGAZINE_ID);
		MAGAZINE_TABLE.append(" TEXT,");
		MAGAZINE_TABLE.append(MagazineTable.MAGAZINE_NAME);
		MAGAZINE_TABLE.append(" TEXT,");
		MAGAZINE_TABLE.append(MagazineTable.DESCRIPTION);
		MAGAZINE_TABLE.append(" TEXT,");
		MAGAZINE_TABLE.append(MagazineTable.CATEGORY);
		MAGAZINE_TABLE.append(" TEXT,");
		MAGAZINE_TABLE.append(MagazineTable.LOGO);
		MAGAZINE_TABLE.append(" TEXT)");

		// Single-column table holding country codes as VARCHAR(50), which SQLite treats as text.
		StringBuffer COUNTRY_TABLE = new  StringBuffer();
		COUNTRY_TABLE .append("CREATE TABLE ");
		COUNTRY_TABLE .append(CountryTable.TABLE_NAME);
		COUNTRY_TABLE .append("(");
		COUNTRY_TABLE .append(CountryTable.COUNTRY_CODE);
		COUNTRY_TABLE .append(" VARCHAR(50))");

		// Bookmark table built from BookmarkTable2, with an autoincrement key, issue id, page
		// number stored as TEXT, and title; a second bookmark table from BookmarkTable is created
		// further down with its own columns.
		StringBuffer BOOKMARK_TABLE = new StringBuffer();
		BOOKMARK_TABLE.append("CREATE TABLE ");
		BOOKMARK_TABLE.append(BookmarkTable2.TABLE_NAME);
		BOOKMARK_TABLE.append("(");
		BOOKMARK_TABLE.append(BookmarkTable2.KEY_ID);
		BOOKMARK_TABLE.append(" INTEGER PRIMARY KEY AUTOINCREMENT,");
		BOOKMARK_TABLE.append(BookmarkTable2.ISSUE_ID);
		BOOKMARK_TABLE.append(" TEXT,");
		BOOKMARK_TABLE.append(BookmarkTable2.PAGE_NUMBER);
		BOOKMARK_TABLE.append(" TEXT,");
		BOOKMARK_TABLE.append(BookmarkTable2.TITLE);
		BOOKMARK_TABLE.append(" TEXT)");

		// Articles are stored per issue id, each as one TEXT content column.
		StringBuffer ARTICLE_TABLE = new StringBuffer();
		ARTICLE_TABLE.append("CREATE TABLE ");
		ARTICLE_TABLE.append(ArticleTable.TABLE_NAME);
		ARTICLE_TABLE.append("(");
		ARTICLE_TABLE.append(ArticleTable.KEY_ID);
		ARTICLE_TABLE.append(" INTEGER PRIMARY KEY AUTOINCREMENT,");
		ARTICLE_TABLE.append(ArticleTable.ISSUE_ID);
		ARTICLE_TABLE.append(" TEXT,");
		ARTICLE_TABLE.append(ArticleTable.CONTENT);
		ARTICLE_TABLE.append(" TEXT)");

		// Subscription rows use the same ListingTable column names that IssueSyncTask reads from
		// the server's subList, plus MAGAZINE_ID for the owning magazine.
		StringBuffer SUBSCRIPTION_TABLE = new StringBuffer();
		SUBSCRIPTION_TABLE.append("CREATE TABLE ");
		SUBSCRIPTION_TABLE.append(ListingTable.TABLE_NAME);
		SUBSCRIPTION_TABLE.append("(");
		SUBSCRIPTION_TABLE.append(ListingTable.KEY_ID);
		SUBSCRIPTION_TABLE.append(" INTEGER PRIMARY KEY AUTOINCREMENT,");
		SUBSCRIPTION_TABLE.append(ListingTable.SUBSCRIPTION_ID);
		SUBSCRIPTION_TABLE.append(" TEXT,");
		SUBSCRIPTION_TABLE.append(ListingTable.AMOUNT);
		SUBSCRIPTION_TABLE.append(" TEXT,");
		SUBSCRIPTION_TABLE.append(ListingTable.DURATION);
		SUBSCRIPTION_TABLE.append(" TEXT,");
		SUBSCRIPTION_TABLE.append(ListingTable.ISSUE_COUNT);
		SUBSCRIPTION_TABLE.append(" TEXT,");
		SUBSCRIPTION_TABLE.append(ListingTable.PRICE_INR);
		SUBSCRIPTION_TABLE.append(" TEXT,");
		SUBSCRIPTION_TABLE.append(ListingTable.CURRENCY);
		SUBSCRIPTION_TABLE.append(" TEXT,");
		SUBSCRIPTION_TABLE.append(ListingTable.DESCRIPTION);
		SUBSCRIPTION_TABLE.append(" TEXT,");
		SUBSCRIPTION_TABLE.append(ListingTable.MAGAZINE_ID);
		SUBSCRIPTION_TABLE.append(" TEXT)");

		// Already includes COVER_PATH, MAGAZINE_ID and MAGAZINE_NAME, the columns onUpgrade adds
		// for old versions 1 and 2. BOOLEAN is not a separate SQLite type; such columns get
		// numeric affinity.
		StringBuffer ISSUE_TABLE = new StringBuffer();
		ISSUE_TABLE.append("CREATE TABLE ");
		ISSUE_TABLE.append(IssueTable.TABLE_NAME);
		ISSUE_TABLE.append("(");
		ISSUE_TABLE.append(IssueTable.KEY_ID);
		ISSUE_TABLE.append(" INTEGER PRIMARY KEY AUTOINCREMENT,");
		ISSUE_TABLE.append(IssueTable.ISSUE_ID);
		ISSUE_TABLE.append(" TEXT,");
		ISSUE_TABLE.append(IssueTable.ISSUE_NAME);
		ISSUE_TABLE.append(" TEXT,");
		ISSUE_TABLE.append(IssueTable.ISSUE_DATE);
		ISSUE_TABLE.append(" TEXT,");
		ISSUE_TABLE.append(IssueTable.THUMBNAIL_URL);
		ISSUE_TABLE.append(" TEXT,");
		ISSUE_TABLE.append(IssueTable.PREVIEW_PATH);
		ISSUE_TABLE.append(" TEXT,");
		ISSUE_TABLE.append(IssueTable.SPECIAL_ISSUE);
		ISSUE_TABLE.append(" TEXT,");
		ISSUE_TABLE.append(IssueTable.SPECIAL_STATUS);
		ISSUE_TABLE.append(" TEXT,");
		ISSUE_TABLE.append(IssueTable.IS_DOWNLOADED);
		ISSUE_TABLE.append(" BOOLEAN,");
		ISSUE_TABLE.append(IssueTable.PRICE);
		ISSUE_TABLE.append(" TEXT,");
		ISSUE_TABLE.append(IssueTable.IS_PURCHASED);
		ISSUE_TABLE.append(" BOOLEAN,");
		ISSUE_TABLE.append(IssueTable.STATUS);
		ISSUE_TABLE.append(" TEXT,");
		ISSUE_TABLE.append(IssueTable.PARENT_ISSUE);
		ISSUE_TABLE.append(" INTEGER,");
		ISSUE_TABLE.append(IssueTable.DECRYPT_ID);
		ISSUE_TABLE.append(" TEXT,");
		ISSUE_TABLE.append(IssueTable.IS_PREVIEW);
		ISSUE_TABLE.append(" BOOLEAN,");
		ISSUE_TABLE.append(IssueTable.PAGE_COUNT);
		ISSUE_TABLE.append(" INTEGER,");
		ISSUE_TABLE.append(IssueTable.PROGRESS);
		ISSUE_TABLE.append(" INTEGER, ");
		ISSUE_TABLE.append(IssueTable.DOWNLOAD_PATH);
		ISSUE_TABLE.append(" TEXT, ");
		ISSUE_TABLE.append(IssueTable.PREVIEW_FLAG);
		ISSUE_TABLE.append(" INTEGER, ");
		ISSUE_TABLE.append(IssueTable.COVER_PATH);
		ISSUE_TABLE.append(" TEXT ,");
		ISSUE_TABLE.append(IssueTable.MAGAZINE_ID);
		ISSUE_TABLE.append(" TEXT ,");
		ISSUE_TABLE.append(IssueTable.MAGAZINE_NAME);
		ISSUE_TABLE.append(" TEXT)");

		// Already includes MAGAZINE_ID, DATE, BOOKMARK_ID and REMOTE_ID, the columns onUpgrade
		// adds for old versions up to 3.
		StringBuffer BOOK_MARK_TABLE = new StringBuffer();
		BOOK_MARK_TABLE.append("CREATE TABLE ");
		BOOK_MARK_TABLE.append(BookmarkTable.TABLE_NAME);
		BOOK_MARK_TABLE.append("(");
		BOOK_MARK_TABLE.append(BookmarkTable.KEY_ID);
		BOOK_MARK_TABLE.append(" INTEGER PRIMARY KEY AUTOINCREMENT,");
		BOOK_MARK_TABLE.append(BookmarkTable.MAGAZINE_ID);
		BOOK_MARK_TABLE.append(" TEXT,");
		BOOK_MARK_TABLE.append(BookmarkTable.ISSUE_ID);
		BOOK_MARK_TABLE.append(" TEXT,");
		BOOK_MARK_TABLE.append(BookmarkTable.TITLE);
		BOOK_MARK_TABLE.append(" TEXT,");
		BOOK_MARK_TABLE.append(BookmarkTable.PAGE_NUMBER);
		BOOK_MARK_TABLE.append(" INTEGER,");
		BOOK_MARK_TABLE.append(BookmarkTable.THUMBNAIL);
		BOOK_MARK_TABLE.append(" TEXT,");
		BOOK_MARK_TABLE.append(BookmarkTable.NOTE);
		BOOK_MARK_TABLE.append(" TEXT,");
		BOOK_MARK_TABLE.append(BookmarkTable.DATE);
		BOOK_MARK_TABLE.append(" TEXT,");
		BOOK_MARK_TABLE.append(BookmarkTable.BOOKMARK_ID);
		BOOK_MARK_TABLE.append(" TEXT,");
		BOOK_MARK_TABLE.append(BookmarkTable.REMOTE_ID);
		BOOK_MARK_TABLE.append(" TEXT)");

		// No foreign keys are declared between these tables, so the order of the CREATE statements
		// carries no dependency.
		sqliteDatabase.execSQL(MAGAZINE_TABLE.toString());
		sqliteDatabase.execSQL(COUNTRY_TABLE.toString());
		sqliteDatabase.execSQL(BOOKMARK_TABLE.toString());
		sqliteDatabase.execSQL(ARTICLE_TABLE.toString());
		sqliteDatabase.execSQL(SUBSCRIPTION_TABLE.toString());
        sqliteDatabase.execSQL(ISSUE_TABLE.toString());
        sqliteDatabase.execSQL(BOOK_MARK_TABLE.toString());	
	}


	/**
	 * newVersion is not read; which steps run depends only on oldVersion.
	 */
	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) { 

		// Every ALTER statement is built up front, whatever the old version; only the switch
		// decides which of them run.
		StringBuffer ISSUE_TABLE_ADD_COLUMN_COVERPATH = new StringBuffer();
		ISSUE_TABLE_ADD_COLUMN_COVERPATH.append("ALTER TABLE ").append(IssueTable.TABLE_NAME);
		ISSUE_TABLE_ADD_COLUMN_COVERPATH.append(" ADD COLUMN ").append(IssueTable.COVER_PATH);
		ISSUE_TABLE_ADD_COLUMN_COVERPATH.append(" TEXT");

		
		StringBuffer ISSUE_TABLE_ADD_COLUMN_MAGID = new StringBuffer();
		ISSUE_TABLE_ADD_COLUMN_MAGID.append("ALTER TABLE ").append(IssueTable.TABLE_NAME);
		ISSUE_TABLE_ADD_COLUMN_MAGID.append(" ADD COLUMN ").append(IssueTable.MAGAZINE_ID);
		ISSUE_TABLE_ADD_COLUMN_MAGID.append(" TEXT");
		
		StringBuffer ISSUE_TABLE_ADD_COLUMN_MAGAZINENAME = new StringBuffer();
		ISSUE_TABLE_ADD_COLUMN_MAGAZINENAME.append("ALTER TABLE ").append(IssueTable.TABLE_NAME);
		ISSUE_TABLE_ADD_COLUMN_MAGAZINENAME.append(" ADD COLUMN ").append(IssueTable.MAGAZINE_NAME);
		ISSUE_TABLE_ADD_COLUMN_MAGAZINENAME.append(" TEXT");
		
		StringBuffer BOOK_MARK_TABLE_ADD_COLUMN_MAGAZINE_ID = new StringBuffer();
		BOOK_MARK_TABLE_ADD_COLUMN_MAGAZINE_ID.append("ALTER TABLE ").append(BookmarkTable.TABLE_NAME);
		BOOK_MARK_TABLE_ADD_COLUMN_MAGAZINE_ID.append(" ADD COLUMN ").append(BookmarkTable.MAGAZINE_ID);
		BOOK_MARK_TABLE_ADD_COLUMN_MAGAZINE_ID.append(" TEXT");
		
		StringBuffer BOOK_MARK_TABLE_ADD_COLUMN_DATE = new StringBuffer();
		BOOK_MARK_TABLE_ADD_COLUMN_DATE.append("ALTER TABLE ").append(BookmarkTable.TABLE_NAME);
		BOOK_MARK_TABLE_ADD_COLUMN_DATE.append(" ADD COLUMN ").append(BookmarkTable.DATE);
		BOOK_MARK_TABLE_ADD_COLUMN_DATE.append(" TEXT");
		
		
		StringBuffer BOOK_MARK_TABLE_ADD_COLUMN_BookMarkID = new StringBuffer();
		BOOK_MARK_TABLE_ADD_COLUMN_BookMarkID.append("ALTER TABLE ").append(BookmarkTable.TABLE_NAME);
		BOOK_MARK_TABLE_ADD_COLUMN_BookMarkID.append(" ADD COLUMN ").append(BookmarkTable.BOOKMARK_ID);
		BOOK_MARK_TABLE_ADD_COLUMN_BookMarkID.append(" TEXT");

		StringBuffer BOOK_MARK_TABLE_ADD_COLUMN_ID = new StringBuffer();
		BOOK_MARK_TABLE_ADD_COLUMN_ID.append("ALTER TABLE ").append(BookmarkTable.TABLE_NAME);
		BOOK_MARK_TABLE_ADD_COLUMN_ID.append(" ADD COLUMN ").append(BookmarkTable.REMOTE_ID);
		BOOK_MARK_TABLE_ADD_COLUMN_ID.append(" TEXT");
		
		// cases fall through so an old database gets every later change as well
		switch(oldVersion) { 
		// From version 1 all seven columns are added, from 2 the magazine name and the four
		// bookmark columns, from 3 only the four bookmark columns. Any other old version matches
		// no case and changes nothing.
		case 1: 
			String ISSUE_TABLE_ADD_COLUMN_COVERPATH_query = ISSUE_TABLE_ADD_COLUMN_COVERPATH.toString();
			// SQLite's ADD COLUMN fails when the column already exists and execSQL throws, so each
			// statement may run only once for a given database.
			db.execSQL(ISSUE_TABLE_ADD_COLUMN_COVERPATH_query);
			String ISSUE_TABLE_ADD_COLUMN_MAGID_query = ISSUE_TABLE_ADD_COLUMN_MAGID.toString();
			db.execSQL(ISSUE_TABLE_ADD_COLUMN_MAGID_query);

		case 2: 
			 String ISSUE_TABLE_ADD_COLUMN_MAGAZINENAME_query = ISSUE_TABLE_ADD_COLUMN_MAGAZINENAME.toString();
			  db.execSQL(ISSUE_TABLE_ADD_COLUMN_MAGAZINENAME_query);
		case 3: 
			 String BOOK_MARK_TABLE_ADD_COLUMN_MAGAZINE_ID_query = BOOK_MARK_TABLE_ADD_COLUMN_MAGAZINE_ID.toString();
			  db.execSQL(BOOK_MARK_TABLE_ADD_COLUMN_MAGAZINE_ID_query);
			  
			 String BOOK_MARK_TABLE_ADD_COLUMN_DATE_query = BOOK_MARK_TABLE_ADD_COLUMN_DATE.toString();
			  db.execSQL(BOOK_MARK_TABLE_ADD_COLUMN_DATE_query);
			  
			 String BOOK_MARK_TABLE_ADD_COLUMN_BOOKMARK_ID_query = BOOK_MARK_TABLE_ADD_COLUMN_BookMarkID.toString();
			  db.execSQL(BOOK_MARK_TABLE_ADD_COLUMN_BOOKMARK_ID_query);
			  
			 String BOOK_MARK_TABLE_ADD_COLUMN_ID_query = BOOK_MARK_TABLE_ADD_COLUMN_ID.toString();
			  db.execSQL(BOOK_MARK_TABLE_ADD_COLUMN_ID_query);
			  // A later version's changes need a new case placed before this break, so that case 3
			  // falls into it.
			  break;
		default:
			break;
		}
    }
}
