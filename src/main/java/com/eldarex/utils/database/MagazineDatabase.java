/*
 * Stores and reads a magazine reader's local SQLite data: issues, bookmarks, key-value settings
 * and subscription listings. It maps each table row to or from IssueItem, Bookmark, Setting and
 * Subscription objects. Each public method gets a connection from the helper, runs its query or
 * write, and closes the connection before returning, so no connection is held between calls. Query
 * text, where clauses, ordering, ContentValues and the last write result live in instance fields
 * that every method overwrites, so one instance must serve one call at a time. Upserts for issues,
 * settings and subscriptions first test for an existing row with a SELECT, then insert or update.
 */
package com.eldarex.utils.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.eldarex.common.AppConstants;
import com.eldarex.common.AppPreferences;
import com.eldarex.common.ArticleTable;
import com.eldarex.common.Bookmark;
import com.eldarex.common.BookmarkTable;
import com.eldarex.common.IssueItem;
import com.eldarex.common.IssueTable;
import com.eldarex.common.ListingTable;
import com.eldarex.common.Preferences;
import com.eldarex.common.Setting;
import com.eldarex.common.Subscription;

import java.util.ArrayList;
import java.util.List;

public final class MagazineDatabase {

    /**
     * Context passed to the helper and the preferences; kept for the life of the instance.
     */
    Context context;
    /**
     * Supplies the readable and writable connections; each method asks it for a fresh one and
     * closes it when done.
     */
    MagazineDbHelper dbHelper;

    /**
     * Connection of the call in progress. In saveSetting and saveSubscription, hasRowsKeepOpen and
     * the write that follows it must run on this same connection, so it has to be opened before
     * that helper is called.
     */
    SQLiteDatabase db;
    /**
     * Scratch text for the current query; deleteBookmark and deleteBookmarks also use it to hold a
     * where clause rather than a full statement.
     */
    String sql = "";
    int rowCount = 0;
    /**
     * Outcome of the latest write: a row id or -1 for an insert, a row count for an update or
     * delete. saveIssue reads it after updateIssue has written it, so that call order matters.
     */
    long result = 0;

    /**
     * One ContentValues is reused for every write and cleared first; without the clear, keys left
     * from an earlier call would be written into the next table.
     */
    ContentValues values;
    /**
     * Where clause of the current query, rebuilt by each method before use; orderBy below is
     * handled the same way.
     */
    String whereClause = "";
    String orderBy = "";

    /**
     * Read only by getIssuesForRegistration, which takes its registration code from it.
     */
    AppPreferences prefs;

    /**
     * Builds the helper, the reusable ContentValues and the preferences once; no connection is
     * opened until a method runs.
     */
    public MagazineDatabase(Context context) {
        this.context = context;
        dbHelper = new MagazineDbHelper(context);
        values = new ContentValues();
        prefs = new AppPreferences(context);
    }

    /**
     * Opens its own readable connection, counts the rows the query returns and closes it. The
     * caller must therefore open a new connection for any write that follows, as saveIssue and
     * deleteIssue do.
     */
    private boolean hasRows(String query, String[] param) {
        this.db = this.dbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, param);
        int count = cursor.getCount();
        cursor.close();
        db.close();
        return count > 0;
    }

    /**
     * Counts rows on the connection already held in db and leaves it open, so db must be open
     * before this is called. Both callers open a writable connection first, so the check and the
     * following insert or update share it.
     */
    private boolean hasRowsKeepOpen(String query, String[] param) {
        Cursor cursor = this.db.rawQuery(query, param);
        int count = cursor.getCount();
        cursor.close();
        return count > 0;
    }

    /**
     * Returns every issue row, ordered by the stored DATE values in descending order, or an empty
     * list when the table is empty.
     */
    public final List<IssueItem> getAllIssues() {
        orderBy = IssueTable.DATE + " DESC";
        db = dbHelper.getReadableDatabase();
        List<IssueItem> issueItems = new ArrayList<IssueItem>();
        Cursor cursor = this.db.query(IssueTable.TABLE_NAME, null, null, null, null, null, orderBy);
        if (cursor.moveToFirst()) {
            do {
                IssueItem item = new IssueItem();
                item.setFolderName(cursor.getString(cursor.getColumnIndex(IssueTable.FOLDER_NAME)));
                item.setTitle(cursor.getString(cursor.getColumnIndex(IssueTable.TITLE)));
                item.setMagazineName(cursor.getString(cursor.getColumnIndex(IssueTable.MAGAZINE_NAME)));
                item.setDate(cursor.getString(cursor.getColumnIndex(IssueTable.DATE)));
                item.setVolume(cursor.getString(cursor.getColumnIndex(IssueTable.VOLUME)));
                item.setEdition(cursor.getString(cursor.getColumnIndex(IssueTable.EDITION)));
                item.setAuthor(cursor.getString(cursor.getColumnIndex(IssueTable.AUTHOR)));
                // Integer flags become booleans through > 0: 1 maps to true, while 0 or a NULL
                // column, which getInt reads as 0, maps to false. LOCKED and SELECTED below are
                // read the same way.
                item.setDownloaded(cursor.getInt(cursor.getColumnIndex(IssueTable.DOWNLOADED)) > 0);
                item.setDescription(cursor.getString(cursor.getColumnIndex(IssueTable.DESCRIPTION)));
                item.setLocked(cursor.getInt(cursor.getColumnIndex(IssueTable.LOCKED)) > 0);
                item.setStatus(cursor.getString(cursor.getColumnIndex(IssueTable.STATUS)));
                item.setPageCount(cursor.getInt(cursor.getColumnIndex(IssueTable.PAGE_COUNT)));
                item.setSuffix(cursor.getString(cursor.getColumnIndex(IssueTable.SUFFIX)));
                item.setSelected(cursor.getInt(cursor.getColumnIndex(IssueTable.SELECTED)) > 0);
                item.setProgress(cursor.getInt(cursor.getColumnIndex(IssueTable.PROGRESS)));
                item.setPosition(cursor.getInt(cursor.getColumnIndex(IssueTable.POSITION)));
                item.setModified(cursor.getString(cursor.getColumnIndex(IssueTable.MODIFIED)));
                item.setDownloadState(cursor.getInt(cursor.getColumnIndex(IssueTable.DOWNLOAD_STATE)));
                item.setSourceFile(cursor.getString(cursor.getColumnIndex(IssueTable.SOURCE_FILE)));
                item.setCategory(cursor.getString(cursor.getColumnIndex(IssueTable.CATEGORY)));
                item.setCoverPath(cursor.getString(cursor.getColumnIndex(IssueTable.COVER_PATH)));
                issueItems.add(item);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return issueItems;
    }

    /**
     * Returns all bookmarks whose ISSUE_FOLDER equals the argument. String.valueOf turns a null
     * argument into the text "null", so it then matches only rows holding that text.
     */
    public final List<Bookmark> getBookmarksByFolder(String issueFolder) {
        sql = "";
        db = dbHelper.getReadableDatabase();
        List<Bookmark> bookmarks = new ArrayList<Bookmark>();
        //Select All Query
        sql = "SELECT  * FROM " + BookmarkTable.TABLE_NAME + " WHERE " + BookmarkTable.ISSUE_FOLDER + "=?";

        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(issueFolder)});

        if (cursor.moveToFirst()) {
            do {
                Bookmark bookmark = new Bookmark();
                bookmark.setIssueFolder(cursor.getString(cursor.getColumnIndex(BookmarkTable.ISSUE_FOLDER)));
                bookmark.setLabel(cursor.getString(cursor.getColumnIndex(BookmarkTable.LABEL)));
                bookmark.setTarget(cursor.getString(cursor.getColumnIndex(BookmarkTable.TARGET)));
                // PAGE is read as text and parsed. Integer.parseInt throws NumberFormatException
                // for a value that is not a plain decimal integer, and that aborts the whole read.
                bookmark.setPage(Integer.parseInt(cursor.getString(cursor.getColumnIndex(BookmarkTable.PAGE))));
                bookmark.setText(cursor.getString(cursor.getColumnIndex(BookmarkTable.TEXT)));
                bookmark.setNote(cursor.getString(cursor.getColumnIndex(BookmarkTable.NOTE)));
                bookmark.setColor(cursor.getString(cursor.getColumnIndex(BookmarkTable.COLOR)));
                bookmark.setCreated(cursor.getString(cursor.getColumnIndex(BookmarkTable.CREATED)));
                bookmark.setUpdated(cursor.getString(cursor.getColumnIndex(BookmarkTable.UPDATED)));
                bookmarks.add(bookmark);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        // return bookmark list
        return bookmarks;
    }

    /**
     * Same row mapping as getBookmarksByFolder, narrowed to rows that match both target and
     * folder; an empty list means there is no bookmark at that target.
     */
    public final List<Bookmark> getBookmarksByTargetAndFolder(String target, String issueFolder) {
        sql = "";
        db = dbHelper.getReadableDatabase();
        List<Bookmark> bookmarks = new ArrayList<Bookmark>();
        sql = "SELECT  * FROM " + BookmarkTable.TABLE_NAME + " WHERE " + BookmarkTable.TARGET + "=? AND " + BookmarkTable.ISSUE_FOLDER + "=?";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(target), String.valueOf(issueFolder)});

        if (cursor.moveToFirst()) {
            do {
                Bookmark bookmark = new Bookmark();
                bookmark.setIssueFolder(cursor.getString(cursor.getColumnIndex(BookmarkTable.ISSUE_FOLDER)));
                bookmark.setLabel(cursor.getString(cursor.getColumnIndex(BookmarkTable.LABEL)));
                bookmark.setTarget(cursor.getString(cursor.getColumnIndex(BookmarkTable.TARGET)));
                bookmark.setPage(Integer.parseInt(cursor.getString(cursor.getColumnIndex(BookmarkTable.PAGE))));
                bookmark.setText(cursor.getString(cursor.getColumnIndex(BookmarkTable.TEXT)));
                bookmark.setNote(cursor.getString(cursor.getColumnIndex(BookmarkTable.NOTE)));
                bookmark.setColor(cursor.getString(cursor.getColumnIndex(BookmarkTable.COLOR)));
                bookmark.setCreated(cursor.getString(cursor.getColumnIndex(BookmarkTable.CREATED)));
                bookmark.setUpdated(cursor.getString(cursor.getColumnIndex(BookmarkTable.UPDATED)));
                bookmarks.add(bookmark);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return bookmarks;
    }

    /**
     * Inserts one bookmark row and returns false only when insert reports -1. No duplicate check
     * is made, so saving the same bookmark twice stores two rows unless the schema rejects it.
     */
    public final boolean saveBookmark(Bookmark bookmark) {
        result = 0;
        db = this.dbHelper.getWritableDatabase();
        values.clear();

        values.put(BookmarkTable.ISSUE_FOLDER, bookmark.getIssueFolder());
        values.put(BookmarkTable.LABEL, bookmark.getLabel());
        values.put(BookmarkTable.TARGET, bookmark.getTarget());
        values.put(BookmarkTable.PAGE, bookmark.getPage());
        values.put(BookmarkTable.TEXT, bookmark.getText());
        values.put(BookmarkTable.COLOR, bookmark.getColor());
        values.put(BookmarkTable.CREATED, bookmark.getCreated());
        values.put(BookmarkTable.NOTE, bookmark.getNote());
        values.put(BookmarkTable.UPDATED, bookmark.getUpdated());

        // insert returns the new row id, or -1 when the row could not be stored; that is the only
        // failure this method reports.
        result = db.insert(BookmarkTable.TABLE_NAME, null, values);
        db.close(); // Closing database connection
        return result != -1;
    }

    /**
     * Upserts a key-value pair in ArticleTable keyed by KEY. When no row has the key it inserts
     * one; otherwise it rewrites KEY and VALUE on every row with that key. The outcome is kept in
     * result but not returned.
     */
    public final void saveSetting(Setting setting) {
        result = 0;
        db = this.dbHelper.getWritableDatabase();
        sql = "";

        sql = "SELECT * FROM " + ArticleTable.TABLE_NAME + " WHERE " + ArticleTable.KEY + "=?";
        String[] whereArgs = new String[]{setting.getKey()};
        // The existence check runs on the writable connection opened just above, so db must be
        // assigned before this call.
        if (!this.hasRowsKeepOpen(sql, whereArgs)) {
            result = -1;
            values.clear();
            values.put(ArticleTable.KEY, setting.getKey());
            values.put(ArticleTable.VALUE, setting.getValue());
            result = db.insert(ArticleTable.TABLE_NAME, null, values);
        } else {
            result = 0;
            whereClause = "";
            values.clear();
            whereClause = ArticleTable.KEY + "=?";
            whereArgs = new String[]{setting.getKey()};
            values.clear();
            values.put(ArticleTable.KEY, setting.getKey());
            values.put(ArticleTable.VALUE, setting.getValue());
            result = db.update(ArticleTable.TABLE_NAME, values, whereClause, whereArgs);
        }
        db.close();
        values.clear();
    }

    /**
     * Upserts a listing row identified by the pair of magazine id and type. For example, saving
     * magazine "12" with type "Annual" twice leaves one row whose other columns hold the second
     * call's values.
     */
    public final void saveSubscription(Subscription subscription) {
        result = 0;
        db = this.dbHelper.getWritableDatabase();
        sql = "";

        sql = "SELECT * FROM " + ListingTable.TABLE_NAME + " WHERE " + ListingTable.MAGAZINE_ID + "=? AND " + ListingTable.TYPE + " =?";
        String[] whereArgs = new String[]{subscription.magazineId, subscription.type};
        // Same pattern as saveSetting: the check reuses the open writable connection, and the
        // magazineId plus type pair decides between insert and update.
        if (!this.hasRowsKeepOpen(sql, whereArgs)) {
            result = -1;
            values.clear();

            values.put(ListingTable.ID, subscription.id);
            values.put(ListingTable.NAME, subscription.name);
            values.put(ListingTable.TYPE, subscription.type);
            values.put(ListingTable.PRICE_INR, subscription.priceInr);
            values.put(ListingTable.AMOUNT, subscription.amount);
            values.put(ListingTable.MAGAZINE_ID, subscription.magazineId);
            values.put(ListingTable.ISSUE_COUNT, subscription.issueCount);
            result = db.insert(ListingTable.TABLE_NAME, null, values);
        } else {
            result = 0;
            whereClause = "";
            values.clear();
            //update subscription if exists

            whereClause = ListingTable.MAGAZINE_ID + "=? AND " + ListingTable.TYPE + " =?";
            whereArgs = new String[]{subscription.magazineId, subscription.type};
            values.clear();

            values.put(ListingTable.ID, subscription.id);
            values.put(ListingTable.NAME, subscription.name);
            values.put(ListingTable.TYPE, subscription.type);
            values.put(ListingTable.PRICE_INR, subscription.priceInr);
            values.put(ListingTable.AMOUNT, subscription.amount);
            values.put(ListingTable.MAGAZINE_ID, subscription.magazineId);
            values.put(ListingTable.ISSUE_COUNT, subscription.issueCount);
            result = db.update(ListingTable.TABLE_NAME, values, whereClause, whereArgs);
            db.close(); // Closing database connection
        }
        db.close();
        values.clear();
    }

    /**
     * Writes only the STATUS column for each issue, matching rows by title and folder name
     * together; an issue whose pair matches no row changes nothing. All updates run on one
     * connection opened before the loop, each applied on its own. result ends up holding only the
     * last update's row count.
     */
    public final void updateDownloadStatuses(List<IssueItem> issues) {
        result = 0;
        whereClause = "";
        values.clear();
        db = dbHelper.getWritableDatabase();
        for (int i = 0; i < issues.size(); i++) {
            whereClause = IssueTable.TITLE + "=? AND " + IssueTable.FOLDER_NAME + " =?";
            String[] whereArgs = new String[]{issues.get(i).getTitle(), issues.get(i).getFolderName()};
            values.clear();
            values.put(IssueTable.STATUS, issues.get(i).getStatus());
            result = db.update(IssueTable.TABLE_NAME, values, whereClause, whereArgs);
        }
        db.close();
    }

    /**
     * Inserts the issue when no row has its folder name; otherwise it hands off to updateIssue. In
     * the insert branch the return is false only when insert yields -1. In the update branch,
     * result holds updateIssue's row count, which is never -1, so the method returns true there.
     */
    public final boolean saveIssue(IssueItem item) {
        sql = "";
        sql = "SELECT * FROM " + IssueTable.TABLE_NAME + " WHERE " + IssueTable.FOLDER_NAME + "=?";
        String[] whereArgs = new String[]{item.getFolderName()};
        // hasRows has already closed its own connection, so the writable one is opened afresh
        // inside the insert branch.
        if (!this.hasRows(sql, whereArgs)) {
            result = -1;
            db = this.dbHelper.getWritableDatabase();
            values.clear();

            values.put(IssueTable.FOLDER_NAME, item.getFolderName());
            values.put(IssueTable.TITLE, item.getTitle());
            values.put(IssueTable.MAGAZINE_NAME, item.getMagazineName());
            values.put(IssueTable.DATE, item.getDate());
            values.put(IssueTable.VOLUME, item.getVolume());
            values.put(IssueTable.EDITION, item.getEdition());
            values.put(IssueTable.AUTHOR, item.getAuthor());
            values.put(IssueTable.DOWNLOADED, item.getDownloaded());
            values.put(IssueTable.DESCRIPTION, item.getDescription());
            values.put(IssueTable.LOCKED, item.getLocked());
            values.put(IssueTable.STATUS, item.getStatus());
            values.put(IssueTable.PAGE_COUNT, item.getPageCount());
            values.put(IssueTable.SUFFIX, item.getSuffix());
            values.put(IssueTable.SELECTED, item.getSelected());
            values.put(IssueTable.PROGRESS, item.getProgress());
            values.put(IssueTable.POSITION, item.getPosition());
            values.put(IssueTable.MODIFIED, item.getModified());
            values.put(IssueTable.DOWNLOAD_STATE, item.getDownloadState());
            values.put(IssueTable.SOURCE_FILE, item.getSourceFile());
            values.put(IssueTable.CATEGORY, item.getCategory());
            values.put(IssueTable.COVER_PATH, item.getCoverPath());

            result = db.insert(IssueTable.TABLE_NAME, null, values);
            db.close(); // Closing database connection
        } else {
            updateIssue(item);
        }
        return result != -1;
    }

    /**
     * Deletes bookmarks that match target, page and folder together. delete returns the number of
     * rows removed rather than -1, so the result is true even when nothing matched.
     */
    public final boolean deleteBookmark(String issueFolder, String target, String page) {
        result = 0;
        db = dbHelper.getWritableDatabase();
        sql = BookmarkTable.TARGET + "=? AND " + BookmarkTable.PAGE + "=? AND " + BookmarkTable.ISSUE_FOLDER + "=?";
        result = db.delete(BookmarkTable.TABLE_NAME, sql, new String[]{String.valueOf(target), String.valueOf(page), String.valueOf(issueFolder)});
        db.close();
        return result != -1;
    }

    /**
     * Selects issues whose TITLE equals the registration code from preferences, newest first, then
     * keeps a subset of them in Java.
     */
    public final List<IssueItem> getIssuesForRegistration() {
        db = dbHelper.getReadableDatabase();
        List<IssueItem> issueItems = new ArrayList<IssueItem>();
        whereClause = IssueTable.TITLE + "=?";
        String[] whereArgs = new String[]{prefs.getRegistrationCode()};
        orderBy = IssueTable.DATE + " DESC";
        Cursor cursor = db.query(IssueTable.TABLE_NAME, null, whereClause, whereArgs, null, null, orderBy);
        if (cursor.moveToFirst()) {
            do {
                IssueItem item = new IssueItem();
                item.setFolderName(cursor.getString(cursor.getColumnIndex(IssueTable.FOLDER_NAME)));
                item.setTitle(cursor.getString(cursor.getColumnIndex(IssueTable.TITLE)));
                item.setMagazineName(cursor.getString(cursor.getColumnIndex(IssueTable.MAGAZINE_NAME)));
                item.setDate(cursor.getString(cursor.getColumnIndex(IssueTable.DATE)));
                item.setVolume(cursor.getString(cursor.getColumnIndex(IssueTable.VOLUME)));
                item.setEdition(cursor.getString(cursor.getColumnIndex(IssueTable.EDITION)));
                item.setAuthor(cursor.getString(cursor.getColumnIndex(IssueTable.AUTHOR)));
                item.setDownloaded(cursor.getInt(cursor.getColumnIndex(IssueTable.DOWNLOADED)) > 0);
                item.setDescription(cursor.getString(cursor.getColumnIndex(IssueTable.DESCRIPTION)));
                item.setLocked(cursor.getInt(cursor.getColumnIndex(IssueTable.LOCKED)) > 0);
                item.setStatus(cursor.getString(cursor.getColumnIndex(IssueTable.STATUS)));
                item.setPageCount(cursor.getInt(cursor.getColumnIndex(IssueTable.PAGE_COUNT)));
                item.setSuffix(cursor.getString(cursor.getColumnIndex(IssueTable.SUFFIX)));
                item.setSelected(cursor.getInt(cursor.getColumnIndex(IssueTable.SELECTED)) > 0);
                item.setProgress(cursor.getInt(cursor.getColumnIndex(IssueTable.PROGRESS)));
                item.setPosition(cursor.getInt(cursor.getColumnIndex(IssueTable.POSITION)));
                item.setModified(cursor.getString(cursor.getColumnIndex(IssueTable.MODIFIED)));
                item.setDownloadState(cursor.getInt(cursor.getColumnIndex(IssueTable.DOWNLOAD_STATE)));
                item.setSourceFile(cursor.getString(cursor.getColumnIndex(IssueTable.SOURCE_FILE)));
                item.setCategory(cursor.getString(cursor.getColumnIndex(IssueTable.CATEGORY)));
                item.setCoverPath(cursor.getString(cursor.getColumnIndex(IssueTable.COVER_PATH)));
                // && binds tighter than ||, so an item is kept when its category is null, or is
                // "N", or is "Y" with status "READ". For example, category "Y" with status "NEW"
                // is dropped, and category "X" is dropped whatever its status.
                if (item.getCategory() == null || item.getCategory().equals("N") || item.getCategory().equals("Y") && item.getStatus().equals("READ"))
                    issueItems.add(item);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return issueItems;
    }

    /**
     * Returns issues whose DATE falls in the given year, newest first, using the same category
     * filter as getIssuesForRegistration. A null year skips the query and yields an empty list.
     */
    public final List<IssueItem> getIssuesByYear(String year) {
        Cursor cursor = null;
        db = dbHelper.getReadableDatabase();
        List<IssueItem> issueItems = new ArrayList<IssueItem>();

        if (year != null) {
            // strftime('%Y', date) yields the four-digit year as text, e.g. "2021" for
            // "2021-03-15". It yields NULL for a value SQLite cannot read as a date, so such rows
            // never match.
            whereClause = "strftime('%Y'," + IssueTable.DATE + ")= ?";
            String[] whereArgs = new String[]{year};
            orderBy = IssueTable.DATE + " DESC";
            cursor = db.query(IssueTable.TABLE_NAME, null, whereClause, whereArgs, null, null, orderBy);
        }

        if (cursor != null && cursor.moveToFirst()) {
            do {
                IssueItem item = new IssueItem();
                item.setFolderName(cursor.getString(cursor.getColumnIndex(IssueTable.FOLDER_NAME)));
                item.setTitle(cursor.getString(cursor.getColumnIndex(IssueTable.TITLE)));
                item.setMagazineName(cursor.getString(cursor.getColumnIndex(IssueTable.MAGAZINE_NAME)));
                item.setDate(cursor.getString(cursor.getColumnIndex(IssueTable.DATE)));
                item.setVolume(cursor.getString(cursor.getColumnIndex(IssueTable.VOLUME)));
                item.setEdition(cursor.getString(cursor.getColumnIndex(IssueTable.EDITION)));
                item.setAuthor(cursor.getString(cursor.getColumnIndex(IssueTable.AUTHOR)));
                item.setDownloaded(cursor.getInt(cursor.getColumnIndex(IssueTable.DOWNLOADED)) > 0);
                item.setDescription(cursor.getString(cursor.getColumnIndex(IssueTable.DESCRIPTION)));
                item.setLocked(cursor.getInt(cursor.getColumnIndex(IssueTable.LOCKED)) > 0);
                item.setStatus(cursor.getString(cursor.getColumnIndex(IssueTable.STATUS)));
                item.setPageCount(cursor.getInt(cursor.getColumnIndex(IssueTable.PAGE_COUNT)));
                item.setSuffix(cursor.getString(cursor.getColumnIndex(IssueTable.SUFFIX)));
                item.setSelected(cursor.getInt(cursor.getColumnIndex(IssueTable.SELECTED)) > 0);
                item.setProgress(cursor.getInt(cursor.getColumnIndex(IssueTable.PROGRESS)));
                item.setPosition(cursor.getInt(cursor.getColumnIndex(IssueTable.POSITION)));
                item.setModified(cursor.getString(cursor.getColumnIndex(IssueTable.MODIFIED)));
                item.setDownloadState(cursor.getInt(cursor.getColumnIndex(IssueTable.DOWNLOAD_STATE)));
                item.setSourceFile(cursor.getString(cursor.getColumnIndex(IssueTable.SOURCE_FILE)));
                item.setCategory(cursor.getString(cursor.getColumnIndex(IssueTable.CATEGORY)));
                item.setCoverPath(cursor.getString(cursor.getColumnIndex(IssueTable.COVER_PATH)));
                if (item.getCategory() == null || item.getCategory().equals("N") || item.getCategory().equals("Y") && item.getStatus().equals("READ"))
                    issueItems.add(item);
            } while (cursor.moveToNext());
        }
        // The cursor stays null when year is null, hence the guard before closing.
        if (cursor != null) {
            cursor.close();
        }
        db.close();
        return issueItems;
    }

    /**
     * Overwrites the row that has the item's folder name and returns true when at least one row
     * matched. EDITION, DOWNLOADED and LOCKED are not written, so those columns keep their stored
     * values, unlike in saveIssue's insert.
     */
    public final boolean updateIssue(IssueItem item) {
        result = 0;
        whereClause = "";
        values.clear();
        whereClause = IssueTable.FOLDER_NAME + "=?";
        String[] whereArgs = new String[]{item.getFolderName()};
        db = dbHelper.getWritableDatabase();
        values.clear();

        values.put(IssueTable.FOLDER_NAME, item.getFolderName());
        values.put(IssueTable.TITLE, item.getTitle());
        values.put(IssueTable.MAGAZINE_NAME, item.getMagazineName());
        values.put(IssueTable.DATE, item.getDate());
        values.put(IssueTable.VOLUME, item.getVolume());
        values.put(IssueTable.AUTHOR, item.getAuthor());
        values.put(IssueTable.DESCRIPTION, item.getDescription());
        values.put(IssueTable.STATUS, item.getStatus());
        values.put(IssueTable.PAGE_COUNT, item.getPageCount());
        values.put(IssueTable.SUFFIX, item.getSuffix());
        values.put(IssueTable.SELECTED, item.getSelected());
        values.put(IssueTable.PROGRESS, item.getProgress());
        values.put(IssueTable.POSITION, item.getPosition());
        values.put(IssueTable.MODIFIED, item.getModified());
        values.put(IssueTable.DOWNLOAD_STATE, item.getDownloadState());
        values.put(IssueTable.SOURCE_FILE, item.getSourceFile());
        values.put(IssueTable.CATEGORY, item.getCategory());
        values.put(IssueTable.COVER_PATH, item.getCoverPath());

        result = db.update(IssueTable.TABLE_NAME, values, whereClause, whereArgs);
        db.close();
        return result != 0;
    }

    /**
     * Deletes every bookmark on the target within the folder, regardless of page. Like
     * deleteBookmark, it returns true even when no row was removed.
     */
    public final boolean deleteBookmarks(String issueFolder, String target) {
        result = 0;
        db = dbHelper.getWritableDatabase();
        sql = BookmarkTable.TARGET + "=? AND " + BookmarkTable.ISSUE_FOLDER + "=?";
        result = db.delete(BookmarkTable.TABLE_NAME, sql, new String[]{String.valueOf(target), String.valueOf(issueFolder)});
        db.close();
        return result != -1;
    }

    /**
     * Reads at most one issue by folder name through the "1" limit. When none exists the returned
     * item is still not null: its magazine name and folder name are set to
     * AppConstants.MISSING_ISSUE and every other field keeps its default, so callers test one of
     * those two fields.
     */
    public final IssueItem getIssue(String folderName) {
        whereClause = "";
        whereClause = IssueTable.FOLDER_NAME + "=?";
        String[] whereArgs = new String[]{folderName};
        db = dbHelper.getReadableDatabase();
        IssueItem item = new IssueItem();
        Cursor cursor = this.db.query(IssueTable.TABLE_NAME, null, whereClause, whereArgs, null, null, null, "1");
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            item.setFolderName(cursor.getString(cursor.getColumnIndex(IssueTable.FOLDER_NAME)));
            item.setTitle(cursor.getString(cursor.getColumnIndex(IssueTable.TITLE)));
            item.setMagazineName(cursor.getString(cursor.getColumnIndex(IssueTable.MAGAZINE_NAME)));
            item.setDate(cursor.getString(cursor.getColumnIndex(IssueTable.DATE)));
            item.setVolume(cursor.getString(cursor.getColumnIndex(IssueTable.VOLUME)));
            item.setEdition(cursor.getString(cursor.getColumnIndex(IssueTable.EDITION)));
            item.setAuthor(cursor.getString(cursor.getColumnIndex(IssueTable.AUTHOR)));
            item.setDownloaded(cursor.getInt(cursor.getColumnIndex(IssueTable.DOWNLOADED)) > 0);
            item.setDescription(cursor.getString(cursor.getColumnIndex(IssueTable.DESCRIPTION)));
            item.setLocked(cursor.getInt(cursor.getColumnIndex(IssueTable.LOCKED)) > 0);
            item.setStatus(cursor.getString(cursor.getColumnIndex(IssueTable.STATUS)));
            item.setPageCount(cursor.getInt(cursor.getColumnIndex(IssueTable.PAGE_COUNT)));
            item.setSuffix(cursor.getString(cursor.getColumnIndex(IssueTable.SUFFIX)));
            item.setSelected(cursor.getInt(cursor.getColumnIndex(IssueTable.SELECTED)) > 0);
            item.setProgress(cursor.getInt(cursor.getColumnIndex(IssueTable.PROGRESS)));
            item.setPosition(cursor.getInt(cursor.getColumnIndex(IssueTable.POSITION)));
            item.setModified(cursor.getString(cursor.getColumnIndex(IssueTable.MODIFIED)));
            item.setDownloadState(cursor.getInt(cursor.getColumnIndex(IssueTable.DOWNLOAD_STATE)));
            item.setSourceFile(cursor.getString(cursor.getColumnIndex(IssueTable.SOURCE_FILE)));
            item.setCategory(cursor.getString(cursor.getColumnIndex(IssueTable.CATEGORY)));
            item.setCoverPath(cursor.getString(cursor.getColumnIndex(IssueTable.COVER_PATH)));
        } else {
            // no such issue: mark the returned item as a placeholder
            item.setMagazineName(AppConstants.MISSING_ISSUE);
            item.setFolderName(AppConstants.MISSING_ISSUE);
        }
        cursor.close();
        db.close();
        return item;
    }

    /**
     * Lists each distinct year found in DATE, newest first. For example, dates "2021-07-01",
     * "2020-11-15" and "2021-03-01" give ["2021", "2020"]. Rows whose DATE is not a readable date
     * add one NULL entry, which SQLite sorts last in descending order.
     */
    public final List<String> getYears() {
        sql = "SELECT DISTINCT strftime('%Y'," + IssueTable.DATE + ") AS year FROM " + IssueTable.TABLE_NAME + " ORDER BY year DESC";
        db = dbHelper.getReadableDatabase();
        List<String> years = new ArrayList<String>();
        Cursor cursor = db.rawQuery(sql, null);
        if (cursor.moveToFirst()) {
            do {
                // Column 0 is the year alias; getString gives null for the NULL year entry.
                years.add(cursor.getString(0));
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return years;
    }

    /**
     * Deletes only after confirming that some row has the folder name, and the delete also
     * requires the title to match. An issue whose title differs from the stored one is therefore
     * left in place. Nothing is returned.
     */
    public final void deleteIssue(IssueItem issue) {

        sql = "";
        sql = "SELECT * FROM " + IssueTable.TABLE_NAME + " WHERE " + IssueTable.FOLDER_NAME + "=?";
        String[] whereArgs = new String[]{issue.getFolderName()};
        if (this.hasRows(sql, whereArgs)) {
            result = -1;
            db = this.dbHelper.getWritableDatabase();
            values.clear();
            // Folder name and title are bound as text via String.valueOf, so a null title matches
            // only a stored "null" string.
            db.delete(IssueTable.TABLE_NAME, IssueTable.FOLDER_NAME + " =? AND " + IssueTable.TITLE + " =?", new String[]{String.valueOf(issue.getFolderName()), String.valueOf(issue.getTitle())});
            db.close(); // Closing database connection
        }
    }

    /**
     * Returns the setting with the given key. When several rows share the key, the loop leaves the
     * last one read; when none exists, the Setting comes back with its fields unset.
     */
    public final Setting getSetting(String key) {
        sql = "";
        sql = "SELECT * FROM " + ArticleTable.TABLE_NAME + " WHERE " + ArticleTable.KEY + " = ?";
        db = dbHelper.getReadableDatabase();
        Setting setting = new Setting();
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(key)});

        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                setting.setKey(cursor.getString(cursor.getColumnIndex(ArticleTable.KEY)));
                setting.setValue(cursor.getString(cursor.getColumnIndex(ArticleTable.VALUE)));
                cursor.moveToNext();
            }
        }
        cursor.close();
        db.close();
        return setting;
    }

    /**
     * Runs the getYears query and takes only its first row, so it returns the newest year, or ""
     * when the issue table is empty.
     */
    public final String getLatestYear() {
        sql = "SELECT DISTINCT strftime('%Y'," + IssueTable.DATE + ") AS year FROM " + IssueTable.TABLE_NAME + " ORDER BY year DESC";
        db = dbHelper.getReadableDatabase();
        String year = "";
        Cursor cursor = db.rawQuery(sql, null);
        if (cursor.moveToFirst()) {
            year = cursor.getString(0);
        }
        cursor.close();
        db.close();
        return year;
    }

    /**
     * Only the plan whose issue count equals Preferences.ACTIVE, the single-issue plan, counts.
     * Returns an empty Subscription when none matches, and the last matching row wins when there
     * are several.
     */
    public final Subscription getSubscription(String magazineId) {
        // Rows are filtered on the STATUS column being equal to Preferences.ACTIVE, written into
        // the SQL as a quoted literal, with the magazine id bound as the only parameter; the issue
        // count plays no part in the match.
        sql = "";
        sql = "SELECT * FROM " + ListingTable.TABLE_NAME + " WHERE " + ListingTable.MAGAZINE_ID + " = ? AND " + ListingTable.STATUS + "= '" + Preferences.ACTIVE + "'";
        db = dbHelper.getReadableDatabase();
        Subscription subscription = new Subscription();
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(magazineId)});

        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                subscription.id = cursor.getString(cursor.getColumnIndex(ListingTable.ID));
                subscription.name = cursor.getString(cursor.getColumnIndex(ListingTable.NAME));
                subscription.type = cursor.getString(cursor.getColumnIndex(ListingTable.TYPE));
                subscription.priceInr = cursor.getString(cursor.getColumnIndex(ListingTable.PRICE_INR));
                subscription.amount = cursor.getString(cursor.getColumnIndex(ListingTable.AMOUNT));
                subscription.magazineId = cursor.getString(cursor.getColumnIndex(ListingTable.MAGAZINE_ID));
                subscription.issueCount = cursor.getString(cursor.getColumnIndex(ListingTable.ISSUE_COUNT));
                cursor.moveToNext();
            }
        }
        cursor.close();
        db.close();
        return subscription;
    }

    /**
     * Returns issues whose DOWNLOADED column is exactly 0, newest first. A row with NULL there
     * fails "=0" in SQL and is left out.
     */
    public final List<IssueItem> getNotDownloadedIssues() {
        whereClause = "";
        orderBy = "";
        orderBy = IssueTable.DATE + " DESC";
        whereClause = IssueTable.DOWNLOADED + "=0";
        db = dbHelper.getReadableDatabase();
        List<IssueItem> issueItems = new ArrayList<IssueItem>();
        Cursor cursor = this.db.query(IssueTable.TABLE_NAME, null, whereClause, null, null, null, orderBy);
        if (cursor.moveToFirst()) {
            do {
                IssueItem item = new IssueItem();
                item.setFolderName(cursor.getString(cursor.getColumnIndex(IssueTable.FOLDER_NAME)));
                item.setTitle(cursor.getString(cursor.getColumnIndex(IssueTable.TITLE)));
                item.setMagazineName(cursor.getString(cursor.getColumnIndex(IssueTable.MAGAZINE_NAME)));
                item.setDate(cursor.getString(cursor.getColumnIndex(IssueTable.DATE)));
                item.setVolume(cursor.getString(cursor.getColumnIndex(IssueTable.VOLUME)));
                item.setEdition(cursor.getString(cursor.getColumnIndex(IssueTable.EDITION)));
                item.setAuthor(cursor.getString(cursor.getColumnIndex(IssueTable.AUTHOR)));
                item.setDownloaded(cursor.getInt(cursor.getColumnIndex(IssueTable.DOWNLOADED)) > 0);
                item.setDescription(cursor.getString(cursor.getColumnIndex(IssueTable.DESCRIPTION)));
                item.setLocked(cursor.getInt(cursor.getColumnIndex(IssueTable.LOCKED)) > 0);
                item.setStatus(cursor.getString(cursor.getColumnIndex(IssueTable.STATUS)));
                item.setPageCount(cursor.getInt(cursor.getColumnIndex(IssueTable.PAGE_COUNT)));
                item.setSuffix(cursor.getString(cursor.getColumnIndex(IssueTable.SUFFIX)));
                item.setSelected(cursor.getInt(cursor.getColumnIndex(IssueTable.SELECTED)) > 0);
                item.setProgress(cursor.getInt(cursor.getColumnIndex(IssueTable.PROGRESS)));
                item.setPosition(cursor.getInt(cursor.getColumnIndex(IssueTable.POSITION)));
                item.setModified(cursor.getString(cursor.getColumnIndex(IssueTable.MODIFIED)));
                item.setDownloadState(cursor.getInt(cursor.getColumnIndex(IssueTable.DOWNLOAD_STATE)));
                item.setSourceFile(cursor.getString(cursor.getColumnIndex(IssueTable.SOURCE_FILE)));
                item.setCategory(cursor.getString(cursor.getColumnIndex(IssueTable.CATEGORY)));
                item.setCoverPath(cursor.getString(cursor.getColumnIndex(IssueTable.COVER_PATH)));
                issueItems.add(item);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return issueItems;
    }

    /**
     * Returns the single issue with the highest DATE under SQLite's ordering. On an empty table an
     * item is still returned, with magazine name "NOT AVAILABLE" and everything else at defaults;
     * unlike getIssue, the folder name is not set.
     */
    public final IssueItem getLatestIssue() {
        orderBy = "";
        orderBy = IssueTable.DATE + " DESC";
        db = dbHelper.getReadableDatabase();
        IssueItem item = new IssueItem();
        Cursor cursor = this.db.query(IssueTable.TABLE_NAME, null, null, null, null, null, orderBy, "1");
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            item.setFolderName(cursor.getString(cursor.getColumnIndex(IssueTable.FOLDER_NAME)));
            item.setTitle(cursor.getString(cursor.getColumnIndex(IssueTable.TITLE)));
            item.setMagazineName(cursor.getString(cursor.getColumnIndex(IssueTable.MAGAZINE_NAME)));
            item.setDate(cursor.getString(cursor.getColumnIndex(IssueTable.DATE)));
            item.setVolume(cursor.getString(cursor.getColumnIndex(IssueTable.VOLUME)));
            item.setEdition(cursor.getString(cursor.getColumnIndex(IssueTable.EDITION)));
            item.setAuthor(cursor.getString(cursor.getColumnIndex(IssueTable.AUTHOR)));
            item.setDownloaded(cursor.getInt(cursor.getColumnIndex(IssueTable.DOWNLOADED)) > 0);
            item.setDescription(cursor.getString(cursor.getColumnIndex(IssueTable.DESCRIPTION)));
            item.setLocked(cursor.getInt(cursor.getColumnIndex(IssueTable.LOCKED)) > 0);
            item.setStatus(cursor.getString(cursor.getColumnIndex(IssueTable.STATUS)));
            item.setPageCount(cursor.getInt(cursor.getColumnIndex(IssueTable.PAGE_COUNT)));
            item.setSuffix(cursor.getString(cursor.getColumnIndex(IssueTable.SUFFIX)));
            item.setSelected(cursor.getInt(cursor.getColumnIndex(IssueTable.SELECTED)) > 0);
            item.setProgress(cursor.getInt(cursor.getColumnIndex(IssueTable.PROGRESS)));
            item.setPosition(cursor.getInt(cursor.getColumnIndex(IssueTable.POSITION)));
            item.setModified(cursor.getString(cursor.getColumnIndex(IssueTable.MODIFIED)));
            item.setDownloadState(cursor.getInt(cursor.getColumnIndex(IssueTable.DOWNLOAD_STATE)));
            item.setSourceFile(cursor.getString(cursor.getColumnIndex(IssueTable.SOURCE_FILE)));
            item.setCategory(cursor.getString(cursor.getColumnIndex(IssueTable.CATEGORY)));
            item.setCoverPath(cursor.getString(cursor.getColumnIndex(IssueTable.COVER_PATH)));
        } else {
            item.setMagazineName("NOT AVAILABLE");
        }
        cursor.close();
        db.close();
        return item;
    }

    /**
     * Returns every listing for the magazine, whatever its status, except rows whose TYPE is
     * exactly "Single Issue". The comparison is case-sensitive, so "single issue" would be kept.
     */
    public final List<Subscription> getSubscriptions(String magazineId) {
        sql = "";
        sql = "SELECT * FROM " + ListingTable.TABLE_NAME + " WHERE " + ListingTable.MAGAZINE_ID + " = ?";
        db = dbHelper.getReadableDatabase();
        List<Subscription> subscriptionList = new ArrayList<Subscription>();
        Subscription subscription = new Subscription();
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(magazineId)});

        if (cursor.moveToFirst()) {
            while (!cursor.isAfterLast()) {
                // A fresh object per row keeps the list entries distinct; reusing one would make
                // every entry refer to the same object holding the last row.
                subscription = new Subscription();
                if (!cursor.getString(cursor.getColumnIndex(ListingTable.TYPE)).equals("Single Issue")) {
                    subscription.id = cursor.getString(cursor.getColumnIndex(ListingTable.ID));
                    subscription.name = cursor.getString(cursor.getColumnIndex(ListingTable.NAME));
                    subscription.type = cursor.getString(cursor.getColumnIndex(ListingTable.TYPE));
                    subscription.priceInr = cursor.getString(cursor.getColumnIndex(ListingTable.PRICE_INR));
                    subscription.amount = cursor.getString(cursor.getColumnIndex(ListingTable.AMOUNT));
                    subscription.magazineId = cursor.getString(cursor.getColumnIndex(ListingTable.MAGAZINE_ID));
                    subscription.issueCount = cursor.getString(cursor.getColumnIndex(ListingTable.ISSUE_COUNT));
                    subscriptionList.add(subscription);
                }

                cursor.moveToNext();
            }
        }
        cursor.close();
        db.close();
        return subscriptionList;
    }

    /**
     * Removes every issue whose POSITION is greater than 1. Rows with position 1, 0, a negative
     * value or NULL stay, since NULL > 1 is not true in SQL.
     */
    public final void deletePositionsAboveOne() {
        db = dbHelper.getWritableDatabase();
        db.delete(IssueTable.TABLE_NAME, IssueTable.POSITION + ">1", null);
        db.close();
    }

    /**
     * Sets PROGRESS to 0 for the issue with this folder name and leaves its other columns alone.
     * Returns false when no row has that folder name.
     */
    public final boolean resetProgress(String folderName) {
        result = 0;
        whereClause = "";
        values.clear();
        whereClause = IssueTable.FOLDER_NAME + "=?";
        String[] whereArgs = new String[]{folderName};
        db = dbHelper.getWritableDatabase();
        values.clear();

        values.put(IssueTable.PROGRESS, 0);

        // update returns the number of rows changed, which is 0 for an unknown folder name.
        result = db.update(IssueTable.TABLE_NAME, values, whereClause, whereArgs);
        db.close();
        return result != 0;
    }


    /**
     * Sets STATUS on every issue row: AppConstants.STATUS_IN when category is exactly "IN", and
     * STATUS_OUT for any other text, including "in". A null category throws before any write.
     * Returns true when the table had at least one row.
     */
    public final boolean setAllStatus(String category) {
        result = 0;
        whereClause = "";
        values.clear();
        db = dbHelper.getWritableDatabase();
        values.clear();
        if (category.equals("IN")) {
            values.put(IssueTable.STATUS, AppConstants.STATUS_IN);

        } else {
            values.put(IssueTable.STATUS, AppConstants.STATUS_OUT);
        }

        // Passing null as the where clause applies the update to the whole table.
        result = db.update(IssueTable.TABLE_NAME, values, null, null);
        db.close();
        return result != 0;
    }
}
