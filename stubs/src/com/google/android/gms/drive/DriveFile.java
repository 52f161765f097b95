/* Stand-in for Google Play services' DriveFile: a file of the local Drive, opened by reading its bytes. */
package com.google.android.gms.drive;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class DriveFile {
    public static final int MODE_READ_ONLY = 1;

    public interface DownloadProgressListener {
        void onProgress(long bytesDownloaded, long bytesExpected);
    }

    private final DriveId driveId;

    DriveFile(DriveId driveId) {
        this.driveId = driveId;
    }

    public DriveId getDriveId() {
        return driveId;
    }

    // Only reading is supported; any other mode fails.
    public PendingResult<DriveApi.DriveContentsResult> open(GoogleApiClient client, int mode, DownloadProgressListener listener) {
        if (mode != MODE_READ_ONLY) {
            return new PendingResult<>(new DriveApi.DriveContentsResult(new Status(false), null));
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            InputStream in = new FileInputStream(driveId.file);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    bytes.write(buffer, 0, n);
                }
            } finally {
                in.close();
            }
            if (listener != null) {
                // Progress is reported once, after the whole file has been read, with both counts
                // equal, whereas the real listener is called as the download goes on.
                listener.onProgress(bytes.size(), bytes.size());
            }
            return new PendingResult<>(new DriveApi.DriveContentsResult(new Status(true), new DriveContents(bytes.toByteArray())));
        } catch (IOException e) {
            return new PendingResult<>(new DriveApi.DriveContentsResult(new Status(false), null));
        }
    }
}
