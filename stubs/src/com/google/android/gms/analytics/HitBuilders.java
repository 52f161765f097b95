/* Stand-in for Google Analytics' HitBuilders: builders for screen view and event hits, which build empty hits. */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public final class HitBuilders {

    public static final class ScreenViewBuilder {
        public Map<String, String> build() {
            return new HashMap<>();
        }
    }

    public static final class EventBuilder {
        public EventBuilder setCategory(String category) {
            return this;
        }

        public EventBuilder setAction(String action) {
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<>();
        }
    }
}
