/*
 * Stand-in for a Flurry SDK internal handler type, which gs, gt and gu implement.
 */
package com.flurry.android.monolithic.sdk.impl;

import java.util.HashMap;

interface fs {
    void a(fq target, fr callback, gx info, HashMap<String, Object> values) throws Exception;
}
