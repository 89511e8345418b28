// Stand-in for the Facebook SDK's FacebookSdk: only records that the SDK was set up.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private static boolean initialized;

    /**
     * This stub only sets a flag, whereas the SDK's own method starts the SDK.
     */
    public static void sdkInitialize(Context applicationContext) {
        initialized = true;
    }
}
