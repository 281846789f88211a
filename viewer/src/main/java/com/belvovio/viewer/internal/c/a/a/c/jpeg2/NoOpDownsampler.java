/*
 * Leaves the buffer untouched, for components that need no downsampling.
 */
package com.belvovio.viewer.internal.c.a.a.c.jpeg2;

class NoOpDownsampler implements ShortRowProcessor {
    public final void processRow(short[] buffer, int imageWidth) {
    }
}
