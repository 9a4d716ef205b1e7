package mediastore;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for the system's media store, a host part that Robolectric lacks. It answers the app's
 * own calls from the files on external storage: the rows of the images or video table are the
 * files of that kind, with _id, _data, bucket_display_name (the folder's name) and date_added (the
 * file's time in seconds). A query with "column = ?" returns the matching rows ordered by
 * date_added, newest first when the order asked ends with DESC; a delete with "column = ?" removes
 * the matching files and answers how many matched. The start and the tests register it under the
 * "media" authority.
 */
public class MediaStoreProvider extends ContentProvider {
    private static final String[] COLUMNS = {"_id", "_data", "bucket_display_name", "date_added"};
    private static final int DATE_ADDED = 3;

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The projection is ignored and all four columns always come back, unlike the media store,
        // which returns only the columns asked for.
        List<Object[]> rows = rows(uri, selection, selectionArgs);
        Collections.sort(rows, new Comparator<Object[]>() {
            @Override
            public int compare(Object[] a, Object[] b) {
                return Long.compare((Long) a[DATE_ADDED], (Long) b[DATE_ADDED]);
            }
        });
        if (sortOrder != null && sortOrder.trim().toUpperCase().endsWith("DESC")) Collections.reverse(rows);
        MatrixCursor cursor = new MatrixCursor(COLUMNS);
        for (Object[] row : rows) cursor.addRow(row);
        return cursor;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        List<Object[]> rows = rows(uri, selection, selectionArgs);
        for (Object[] row : rows) new File((String) row[1]).delete();
        return rows.size();
    }

    private static List<Object[]> rows(Uri uri, String selection, String[] selectionArgs) {
        String kind = "images".equals(uri.getPathSegments().get(1))
                ? ".+\\.(jpe?g|png|gif|webp)" : ".+\\.(mp4|3gp|mkv|webm)";
        // Only one equality is read. The text before the first "=" names the column and
        // selectionArgs[0] is its value, whereas the media store takes any SQL where clause.
        int column = selection == null ? -1 : columnIndex(selection.split("=")[0].trim());
        List<Object[]> rows = new ArrayList<>();
        List<File> files = new ArrayList<>();
        collect(Environment.getExternalStorageDirectory(), files);
        for (File file : files) {
            if (!file.getName().toLowerCase().matches(kind)) continue;
            Object[] row = {(long) rows.size() + 1, file.getAbsolutePath(), file.getParentFile().getName(),
                    file.lastModified() / 1000};
            if (column < 0 || String.valueOf(row[column]).equals(selectionArgs[0])) rows.add(row);
        }
        return rows;
    }

    private static int columnIndex(String name) {
        for (int i = 0; i < COLUMNS.length; i++) if (COLUMNS[i].equals(name)) return i;
        throw new IllegalArgumentException("no such column: " + name);
    }

    private static void collect(File folder, List<File> files) {
        File[] children = folder.listFiles();
        if (children == null) return;
        for (File child : children) {
            if (child.isDirectory()) collect(child, files);
            else files.add(child);
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Stores nothing and returns null, unlike the media store, which adds a row.
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
