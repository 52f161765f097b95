/* Stand-in for Google Play services' Query: the filters a local Drive search applies, all of which must match. */
package com.google.android.gms.drive.query;

import java.util.ArrayList;
import java.util.List;

public final class Query {
    private final List<Filter> filters;

    Query(List<Filter> filters) {
        this.filters = filters;
    }

    public boolean matches(String title, String mimeType) {
        for (Filter filter : filters) {
            if (!filter.matches(title, mimeType)) {
                return false;
            }
        }
        return true;
    }

    public static final class Builder {
        private final List<Filter> filters = new ArrayList<>();

        public Builder addFilter(Filter filter) {
            filters.add(filter);
            return this;
        }

        public Query build() {
            return new Query(new ArrayList<>(filters));
        }
    }
}
