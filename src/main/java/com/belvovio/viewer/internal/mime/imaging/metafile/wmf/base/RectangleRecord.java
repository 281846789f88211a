/*
 * Base for records that carry one rectangle, given to the constructor or built by parse from four
 * shorts.
 */
package com.belvovio.viewer.internal.mime.imaging.metafile.wmf.base;

import com.belvovio.viewer.internal.emf.codec.DataReader;
import com.belvovio.viewer.internal.emf.error.EmfException;

import java.awt.Rectangle;
import java.io.IOException;

public abstract class RectangleRecord extends BaseRecord {
    protected Rectangle bounds;

    protected RectangleRecord() {
    }

    public RectangleRecord(Rectangle rect) {
        bounds = rect;
    }

    @Override
    public void parse(byte[] bytes, int offset, int length) throws EmfException, IOException {
        // The four shorts sit at offset, +2, +4 and +6 and are read as top, bottom, left and
        // right.
        short right = DataReader.readShort(bytes, offset + 6);
        short left = DataReader.readShort(bytes, offset + 4);
        short bottom = DataReader.readShort(bytes, offset + 2);
        short top = DataReader.readShort(bytes, offset);

        // x is right, y is the smaller of left and top, width is bottom minus right, and height is
        // the gap between left and top; for example, top 10 and left 4 give y 4 and height 6.
        bounds = new Rectangle(
            right,
            left < top ? left : top,
            bottom - right,
            left < top ? top - left : left - top);
    }
}
