// Stand-in for AndroidX's FileProvider: getUriForFile gives the file's content Uri under the authority.
package androidx.core.content;

import android.content.Context;
import android.net.Uri;

import java.io.File;

public final class FileProvider {
    private FileProvider() {
    }

    public static Uri getUriForFile(Context context, String authority, File file) {
        // Uses the raw absolute path; AndroidX maps configured roots and rejects other files.
        return new Uri.Builder().scheme("content").authority(authority).path(file.getAbsolutePath()).build();
    }
}
