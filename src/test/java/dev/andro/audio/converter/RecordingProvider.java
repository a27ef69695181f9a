/*
 * Minimal content provider that tests register under an authority: query returns whatever cursor
 * is set in rows, insert records its values and answers with a new id, and update records its URI
 * and values. Tests read the recorded fields afterwards.
 */
package dev.andro.audio.converter;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.BaseColumns;

/**
 * The host's media store or contacts, as far as the tests need: queries answer the rows given
 * or the row last inserted, and what the app writes is kept.
 */
public class RecordingProvider extends ContentProvider {
    Cursor rows;
    long lastId;
    ContentValues inserted;
    Uri updatedUri;
    ContentValues updated;

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        // Ignores every argument, so any URI under the authority gets the same cursor.
        return rows;
    }

    @Override
    public String getType(Uri uri) {
        return "audio/mpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        inserted = values;
        MatrixCursor row = new MatrixCursor(new String[] { BaseColumns._ID });
        // Ids count from 1 per provider instance, and rows is replaced, so a later query finds the
        // row just inserted.
        row.addRow(new Object[] { ++lastId });
        rows = row;
        return ContentUris.withAppendedId(uri, lastId);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        updatedUri = uri;
        updated = values;
        return 1;
    }
}
