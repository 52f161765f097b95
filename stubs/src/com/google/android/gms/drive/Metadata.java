/* Stand-in for Google Play services' Metadata: the title (file name) and id of a local Drive item. */
package com.google.android.gms.drive;

public final class Metadata {
    private final DriveId driveId;

    Metadata(DriveId driveId) {
        this.driveId = driveId;
    }

    public String getTitle() {
        return driveId.file.getName();
    }

    public DriveId getDriveId() {
        return driveId;
    }
}
