/* Stand-in for Google Play services' SearchableField: the item fields a local Drive query can filter on. */
package com.google.android.gms.drive.query;

public enum SearchableField {
    TITLE,
    MIME_TYPE
}
