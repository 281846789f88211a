/*
 * Holds a path's closed flag and accumulated length, both cleared by reset(), and decides from
 * them whether a given path length has been reached.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.paths;

import com.belvovio.viewer.internal.pdf.PdfFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.BitmapImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.script.ByteStreamHelper;

public class PathState {
    private boolean closed;
    private double length;

    public PathState() {
        reset();
    }

    public void reset() {
        this.closed = false;
        this.length = 0.0D;
    }

    public boolean isClosed() {
        return this.closed;
    }

    public void setClosed(boolean closed) {
        this.closed = closed;
    }

    public double getLength() {
        return this.length;
    }

    public void addLength(double value) {
        this.length += value;
    }

    /**
     * When ByteStreamHelper.isWithin accepts the length against 0 with tolerance Double.MIN_VALUE,
     * the answer is the negated flag test on source. Otherwise an open path of length 3 has
     * reached pathLength 5, but a path of length 6 or a closed path has not.
     */
    public boolean isReached(double pathLength, BitmapImage2 source) {
        if (ByteStreamHelper.isWithin(this.length, 0.0D, Double.MIN_VALUE)) {
            return !PdfFactory.hasFlag(source, (byte) -1);
        }
        return !this.closed && this.length <= pathLength;
    }
}
