/*
 * Stand-in for a Flurry SDK internal store of named values, which ha fills.
 */
package com.flurry.android.monolithic.sdk.impl;

import java.util.HashMap;

class gz {
    private final HashMap<String, Long> values = new HashMap<String, Long>();

    static void a(gz owner, fq target, String key) {
        owner.values.remove(key);
    }

    void a(String key, Long value) {
        values.put(key, value);
    }
}
