/*
 * Another fs implementation that forwards each argument untouched to static gr.a, with no logic.
 */
package com.flurry.android.monolithic.sdk.impl;

import java.util.HashMap;

final class gt implements fs {
    gt() {
    }

    @Override
    public void a(fq target, fr callback, gx info, HashMap<String, Object> values) throws Exception {
        gr.a(target, callback, info, values);
    }
}
