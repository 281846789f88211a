/*
 * Ties a document to an optional pending loader and a dirty flag that starts false.
 */
package com.belvovio.viewer.internal.visio;

class ChartElement2 {
    VisioDocument owner;
    StreamLoader pending = null;
    boolean dirty = false;

    ChartElement2(VisioDocument owner) {
        this.owner = owner;
    }
}
