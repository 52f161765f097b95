/* Stand-in for Google Play services' Filter: a condition on a local Drive item's title and MIME type. */
package com.google.android.gms.drive.query;

public interface Filter {
    boolean matches(String title, String mimeType);
}
