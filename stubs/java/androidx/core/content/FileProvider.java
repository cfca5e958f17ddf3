// Stand-in for AndroidX's FileProvider in this project, written for the members the app calls.
// A ContentProvider with one "root" mapping: content://<authority>/root/<absolute file path>
// serves that file (open, type, display name and size). Files cannot be inserted or changed.
package androidx.core.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;
import java.util.Locale;

public class FileProvider extends ContentProvider {

    private static final String ROOT = "root";

    public static Uri getUriForFile(Context context, String authority, File file) {
        Uri.Builder uri = new Uri.Builder().scheme("content").authority(authority).appendPath(ROOT);
        for (String segment : file.getAbsolutePath().split("/")) {
            if (!segment.isEmpty()) uri.appendPath(segment);
        }
        return uri.build();
    }

    private static File fileFor(Uri uri) {
        List<String> segments = uri.getPathSegments();
        if (segments.isEmpty() || !ROOT.equals(segments.get(0))) {
            throw new IllegalArgumentException("Not a file uri of this provider: " + uri);
        }
        StringBuilder path = new StringBuilder();
        for (String segment : segments.subList(1, segments.size())) path.append('/').append(segment);
        return new File(path.length() == 0 ? "/" : path.toString());
    }

    @Override
    public boolean onCreate() { return true; }

    @Override
    public String getType(Uri uri) {
        String name = fileFor(uri).getName();
        int dot = name.lastIndexOf('.');
        if (dot >= 0) {
            String ext = name.substring(dot + 1).toLowerCase(Locale.ROOT);
            String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
            if (type != null) return type;
        }
        return "application/octet-stream";
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(fileFor(uri), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        File file = fileFor(uri);
        String[] columns = projection != null ? projection
                : new String[] {OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE};
        Object[] row = new Object[columns.length];
        for (int i = 0; i < columns.length; i++) {
            if (OpenableColumns.DISPLAY_NAME.equals(columns[i])) row[i] = file.getName();
            else if (OpenableColumns.SIZE.equals(columns[i])) row[i] = file.length();
        }
        MatrixCursor cursor = new MatrixCursor(columns, 1);
        cursor.addRow(row);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("This provider only hands out files; it takes none in");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("This provider only hands out files; it changes none");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("This provider only hands out files; it removes none");
    }
}
