/*
 * Stand-in for a Flurry SDK internal callback type, which ha implements.
 */
package com.flurry.android.monolithic.sdk.impl;

interface fr {
    void a(fq target) throws Exception;
}
