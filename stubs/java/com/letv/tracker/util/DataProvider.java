/* Stand-in for the tracker SDK's settings provider contract: the row "ext" of this table gives the frame's ext byte. No app here provides it, so ext keeps its default. */
package com.letv.tracker.util;

import android.net.Uri;

public final class DataProvider {

    private DataProvider() {
    }

    public static final class ExtColumn {
        public static final Uri CONTENT_URI = Uri.parse("content://com.letv.tracker.data/ext");

        private ExtColumn() {
        }
    }
}
