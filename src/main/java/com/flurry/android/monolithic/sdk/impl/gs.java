/*
 * Implements fs by passing all four arguments unchanged to static gr.a, adding nothing.
 */
package com.flurry.android.monolithic.sdk.impl;

import java.util.HashMap;

final class gs implements fs {
    gs() {
    }

    @Override
    public void a(fq target, fr callback, gx info, HashMap<String, Object> values) throws Exception {
        gr.a(target, callback, info, values);
    }
}
