/*
 * Implements fs by delegating straight to static gr.a with the same four arguments.
 */
package com.flurry.android.monolithic.sdk.impl;

import java.util.HashMap;

final class gu implements fs {
    gu() {
    }

    @Override
    public void a(fq target, fr callback, gx info, HashMap<String, Object> values) throws Exception {
        gr.a(target, callback, info, values);
    }
}
