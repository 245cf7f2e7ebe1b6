/*
 * Stand-in for a Flurry SDK internal class that gs, gt, gu and ha pass along.
 */
package com.flurry.android.monolithic.sdk.impl;

class fq {
}
