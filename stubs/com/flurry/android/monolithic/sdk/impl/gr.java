/*
 * Stand-in for a Flurry SDK internal helper: hands the target to the callback.
 */
package com.flurry.android.monolithic.sdk.impl;

import java.util.HashMap;

final class gr {
    private gr() {}

    static void a(fq target, fr callback, gx info, HashMap<String, Object> values) throws Exception {
        if (callback != null) {
            callback.a(target);
        }
    }
}
