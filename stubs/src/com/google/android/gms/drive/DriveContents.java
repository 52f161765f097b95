/* Stand-in for Google Play services' DriveContents: the bytes of a local Drive file, buffered in memory. */
package com.google.android.gms.drive;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public final class DriveContents {
    private final ByteArrayOutputStream data = new ByteArrayOutputStream();

    DriveContents(byte[] bytes) {
        data.write(bytes, 0, bytes.length);
    }

    public OutputStream getOutputStream() {
        return data;
    }

    public InputStream getInputStream() {
        return new ByteArrayInputStream(data.toByteArray());
    }

    byte[] bytes() {
        return data.toByteArray();
    }
}
