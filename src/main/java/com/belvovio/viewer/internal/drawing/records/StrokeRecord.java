/*
 * Holds stroke width, dash length and an ArrayBase dash image. Filled, stroked and closed are read
 * from flags 15, 14 and 11, a different mapping from the picture records in this package, where
 * flag 14 means filled.
 */
package com.belvovio.viewer.internal.drawing.records;

import com.belvovio.viewer.internal.core.shared.graphics.support.reflection.ArrayBase;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;

public class StrokeRecord extends DrawingRecordBase {
    private int width;
    private int dashLength;
    private ArrayBase dashImage;

    public StrokeRecord(RecordBase header) {
        super(header);
    }

    public final boolean isFilled() {
        return this.isFlagSet(15);
    }

    public final boolean isStroked() {
        return this.isFlagSet(14);
    }

    public final boolean isClosed() {
        return this.isFlagSet(11);
    }

    public final int getWidth() {
        return this.width;
    }

    public final void setWidth(int value) {
        this.width = value;
    }

    public final int getDashLength() {
        return this.dashLength;
    }

    public final void setDashLength(int value) {
        // Lengths below 3 throw ArgumentOutOfRangeException2, so 3 is stored and 2 is rejected.
        // Width has no such check.
        if (value < 3) {
            throw new ArgumentOutOfRangeException2("value");
        }
        this.dashLength = value;
    }

    public final ArrayBase getDashImage() {
        return this.dashImage;
    }

    public final void setDashImage(ArrayBase value) {
        this.dashImage = value;
    }
}
