/*
 * Keeps a cached copy of articles in a six-column table where every column is TEXT and there is no
 * key or uniqueness, so inserting the same article twice stores two rows. Writers clear the table
 * and insert ContentValues rows, and getAll reads them back as NewsEntry objects in insertion
 * order.
 */
package com.garsarix.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.garsarix.utils.NewsEntry;

import java.util.ArrayList;
import java.util.List;

/** The article cache on SQLite; rows come back in the slots that NewsListActivity saves them from. */
public class NewsDao extends SQLiteOpenHelper {
    public NewsDao(Context context) {
        super(context, "news.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + NewsColumns.tableName + " (" + NewsColumns.newsId + " TEXT, "
                + NewsColumns.title + " TEXT, " + NewsColumns.alias + " TEXT, " + NewsColumns.imageUrl + " TEXT, "
                + NewsColumns.categoryId + " TEXT, " + NewsColumns.introText + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Deleting with a null where clause removes every row of the named table.
     */
    public void clear(String table) {
        getWritableDatabase().delete(table, null, null);
    }

    public void insert(ContentValues values, String table) {
        getWritableDatabase().insert(table, null, values);
    }

    /** Every row, in the order saved. */
    public List<NewsEntry> getAll(String table) {
        ArrayList<NewsEntry> entries = new ArrayList<>();
        // Ordering by the implicit rowid returns rows in insertion order, and try-with-resources
        // closes the cursor even when a column lookup throws.
        try (Cursor cursor = getReadableDatabase().query(table, null, null, null, null, null, "rowid")) {
            while (cursor.moveToNext()) {
                NewsEntry entry = new NewsEntry();
                // Columns land in slots with other names: news_id in title, title in subtitle,
                // alias in description, image_url in link, category_id in thumbnailUrl and
                // intro_text in imageUrl. getColumnIndexOrThrow fails at once if a column is
                // missing.
                entry.setTitle(cursor.getString(cursor.getColumnIndexOrThrow(NewsColumns.newsId)));
                entry.setSubtitle(cursor.getString(cursor.getColumnIndexOrThrow(NewsColumns.title)));
                entry.setDescription(cursor.getString(cursor.getColumnIndexOrThrow(NewsColumns.alias)));
                entry.setLink(cursor.getString(cursor.getColumnIndexOrThrow(NewsColumns.imageUrl)));
                entry.setThumbnailUrl(cursor.getString(cursor.getColumnIndexOrThrow(NewsColumns.categoryId)));
                entry.setImageUrl(cursor.getString(cursor.getColumnIndexOrThrow(NewsColumns.introText)));
                entries.add(entry);
            }
        }
        return entries;
    }
}
