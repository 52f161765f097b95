/* Stand-in for Google Play services' DriveApi: the local Drive. Folders are directories and files are files under
   new File(context.getFilesDir(), "drive"); titles are the names. File MIME types are kept in
   new File(context.getFilesDir(), "drive-mime-types.properties"), keyed by path relative to the root. */
package com.google.android.gms.drive;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.drive.query.Query;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

public final class DriveApi {
    private static final String FOLDER_MIME_TYPE = "application/vnd.google-apps.folder";
    private static final String UNKNOWN_MIME_TYPE = "application/octet-stream";

    public static final class MetadataBufferResult {
        private final Status status;
        private final MetadataBuffer metadataBuffer;

        MetadataBufferResult(Status status, MetadataBuffer metadataBuffer) {
            this.status = status;
            this.metadataBuffer = metadataBuffer;
        }

        public Status getStatus() {
            return status;
        }

        public MetadataBuffer getMetadataBuffer() {
            return metadataBuffer;
        }
    }

    public static final class DriveContentsResult {
        private final Status status;
        private final DriveContents driveContents;

        DriveContentsResult(Status status, DriveContents driveContents) {
            this.status = status;
            this.driveContents = driveContents;
        }

        public Status getStatus() {
            return status;
        }

        public DriveContents getDriveContents() {
            return driveContents;
        }
    }

    DriveApi() {
    }

    public DriveFolder getRootFolder(GoogleApiClient client) {
        return new DriveFolder(new DriveId(root(client)));
    }

    public PendingResult<DriveContentsResult> newDriveContents(GoogleApiClient client) {
        // The new contents are only an empty in-memory buffer, with no Drive file behind them
        // until createFile writes them out.
        return new PendingResult<>(new DriveContentsResult(new Status(true), new DriveContents(new byte[0])));
    }

    // Breadth first from the root (the root itself excluded), names in sorted order.
    public PendingResult<MetadataBufferResult> query(GoogleApiClient client, Query query) {
        // The query never goes through the client or any service: it reads only the local folder
        // tree. One unreadable folder anywhere in the tree fails the whole query.
        try {
            File root = root(client);
            Properties mimeTypes = loadMimeTypes(client);
            List<Metadata> found = new ArrayList<>();
            ArrayDeque<File> folders = new ArrayDeque<>();
            folders.add(root);
            while (!folders.isEmpty()) {
                for (File child : children(folders.poll())) {
                    if (query.matches(child.getName(), mimeType(root, mimeTypes, child))) {
                        found.add(new Metadata(new DriveId(child)));
                    }
                    if (child.isDirectory()) {
                        folders.add(child);
                    }
                }
            }
            return new PendingResult<>(new MetadataBufferResult(new Status(true), new MetadataBuffer(found)));
        } catch (IOException e) {
            return new PendingResult<>(new MetadataBufferResult(new Status(false), null));
        }
    }

    /**
     * The client's connection state is never checked, unlike Google Play services, where Drive
     * calls on a client that is not connected throw IllegalStateException.
     */
    static File root(GoogleApiClient client) {
        File root = new File(client.getContext().getFilesDir(), "drive");
        root.mkdirs();
        return root;
    }

    static File[] children(File folder) throws IOException {
        File[] children = folder.listFiles();
        if (children == null) {
            throw new IOException("Not a readable folder: " + folder);
        }
        Arrays.sort(children);
        return children;
    }

    static synchronized void storeMimeType(GoogleApiClient client, File item, String mimeType) throws IOException {
        Properties mimeTypes = loadMimeTypes(client);
        if (mimeType == null) {
            mimeTypes.remove(relativePath(root(client), item));
        } else {
            mimeTypes.setProperty(relativePath(root(client), item), mimeType);
        }
        OutputStream out = new FileOutputStream(mimeTypesFile(client));
        try {
            mimeTypes.store(out, null);
        } finally {
            out.close();
        }
    }

    private static synchronized Properties loadMimeTypes(GoogleApiClient client) throws IOException {
        Properties mimeTypes = new Properties();
        File file = mimeTypesFile(client);
        if (file.exists()) {
            InputStream in = new FileInputStream(file);
            try {
                mimeTypes.load(in);
            } finally {
                in.close();
            }
        }
        return mimeTypes;
    }

    private static File mimeTypesFile(GoogleApiClient client) {
        return new File(client.getContext().getFilesDir(), "drive-mime-types.properties");
    }

    private static String mimeType(File root, Properties mimeTypes, File item) {
        if (item.isDirectory()) {
            return FOLDER_MIME_TYPE;
        }
        // Folders always report the folder type. A file with no stored entry, such as one not made
        // through createFile, reports application/octet-stream.
        return mimeTypes.getProperty(relativePath(root, item), UNKNOWN_MIME_TYPE);
    }

    private static String relativePath(File root, File item) {
        return item.getAbsolutePath().substring(root.getAbsolutePath().length() + 1);
    }
}
