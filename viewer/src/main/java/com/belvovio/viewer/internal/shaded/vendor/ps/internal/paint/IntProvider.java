/*
 * Supplies a single int value on request.
 */
package com.belvovio.viewer.internal.shaded.vendor.ps.internal.paint;

interface IntProvider {
    int getValue();
}
