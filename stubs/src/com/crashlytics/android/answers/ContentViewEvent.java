/* Stand-in for Crashlytics Answers' ContentViewEvent: a content view event carrying a content name. */
package com.crashlytics.android.answers;

public final class ContentViewEvent {
    private String contentName;

    public ContentViewEvent putContentName(String contentName) {
        this.contentName = contentName;
        return this;
    }
}
