/* Stand-in for Google Play services' DriveFolder: a directory of the local Drive, where sub folders and files are created and listed. */
package com.google.android.gms.drive;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public final class DriveFolder {

    public static final class DriveFileResult {
        private final Status status;
        private final DriveFile driveFile;

        DriveFileResult(Status status, DriveFile driveFile) {
            this.status = status;
            this.driveFile = driveFile;
        }

        public Status getStatus() {
            return status;
        }

        public DriveFile getDriveFile() {
            return driveFile;
        }
    }

    public static final class DriveFolderResult {
        private final Status status;
        private final DriveFolder driveFolder;

        DriveFolderResult(Status status, DriveFolder driveFolder) {
            this.status = status;
            this.driveFolder = driveFolder;
        }

        public Status getStatus() {
            return status;
        }

        public DriveFolder getDriveFolder() {
            return driveFolder;
        }
    }

    private final DriveId driveId;

    DriveFolder(DriveId driveId) {
        this.driveId = driveId;
    }

    public DriveId getDriveId() {
        return driveId;
    }

    // Fails if the title is taken in this folder: a local folder can't hold two items with one name.
    public PendingResult<DriveFolderResult> createFolder(GoogleApiClient client, MetadataChangeSet changeSet) {
        try {
            File folder = newItem(changeSet);
            if (!folder.mkdir()) {
                throw new IOException("Can't create folder " + folder);
            }
            return new PendingResult<>(new DriveFolderResult(new Status(true), new DriveFolder(new DriveId(folder))));
        } catch (IOException e) {
            return new PendingResult<>(new DriveFolderResult(new Status(false), null));
        }
    }

    // Fails if the title is taken in this folder, as for createFolder.
    public PendingResult<DriveFileResult> createFile(GoogleApiClient client, MetadataChangeSet changeSet, DriveContents contents) {
        File file = null;
        try {
            file = newItem(changeSet);
            if (!file.createNewFile()) {
                file = null;
                throw new IOException("Title already taken: " + changeSet.title);
            }
            OutputStream out = new FileOutputStream(file);
            try {
                out.write(contents.bytes());
            } finally {
                out.close();
            }
            DriveApi.storeMimeType(client, file, changeSet.mimeType);
            return new PendingResult<>(new DriveFileResult(new Status(true), new DriveFile(new DriveId(file))));
        } catch (IOException e) {
            if (file != null) {
                file.delete();
            }
            return new PendingResult<>(new DriveFileResult(new Status(false), null));
        }
    }

    public PendingResult<DriveApi.MetadataBufferResult> listChildren(GoogleApiClient client) {
        try {
            List<Metadata> children = new ArrayList<>();
            for (File child : DriveApi.children(driveId.file)) {
                children.add(new Metadata(new DriveId(child)));
            }
            return new PendingResult<>(new DriveApi.MetadataBufferResult(new Status(true), new MetadataBuffer(children)));
        } catch (IOException e) {
            return new PendingResult<>(new DriveApi.MetadataBufferResult(new Status(false), null));
        }
    }

    private File newItem(MetadataChangeSet changeSet) throws IOException {
        String title = changeSet.title;
        // Titles that can't be a single local file name are refused: empty, ".", ".." or any title
        // with a '/'. Real Drive titles may contain slashes.
        if (title == null || title.isEmpty() || title.equals(".") || title.equals("..") || title.indexOf('/') >= 0) {
            throw new IOException("Title can't be a file name: " + title);
        }
        if (!driveId.file.isDirectory()) {
            throw new IOException("Not a folder: " + driveId.file);
        }
        return new File(driveId.file, title);
    }
}
