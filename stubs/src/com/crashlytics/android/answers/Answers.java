/* Stand-in for Crashlytics Answers: accepts content view events and records nothing. */
package com.crashlytics.android.answers;

public final class Answers {
    private static final Answers INSTANCE = new Answers();

    public static Answers getInstance() {
        return INSTANCE;
    }

    public void logContentView(ContentViewEvent event) {
    }
}
