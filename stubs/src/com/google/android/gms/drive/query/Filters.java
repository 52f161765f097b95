/* Stand-in for Google Play services' Filters: builds equality and conjunction filters for local Drive queries. */
package com.google.android.gms.drive.query;

public final class Filters {

    public static Filter eq(final SearchableField field, final String value) {
        return new Filter() {
            @Override
            public boolean matches(String title, String mimeType) {
                return value.equals(field == SearchableField.TITLE ? title : mimeType);
            }
        };
    }

    /**
     * With no filters this matches everything, while the real Filters.and takes at least one
     * filter.
     */
    public static Filter and(final Filter... filters) {
        return new Filter() {
            @Override
            public boolean matches(String title, String mimeType) {
                for (Filter filter : filters) {
                    if (!filter.matches(title, mimeType)) {
                        return false;
                    }
                }
                return true;
            }
        };
    }
}
