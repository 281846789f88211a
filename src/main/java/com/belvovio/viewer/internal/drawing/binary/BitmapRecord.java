/*
 * Long-value record carrying a bounds rectangle, an array of RectRecord frames and a
 * two-dimensional byte array of rows. Only bounds is created up front; frames and rows are kept by
 * reference as given and stay null until set.
 */
package com.belvovio.viewer.internal.drawing.binary;

import com.belvovio.viewer.internal.ext.lib.cad.core.metarecords.RectRecord;
import com.belvovio.viewer.internal.codepages.Rectangle2;

public final class BitmapRecord extends AbstractLongRecord {
    private Rectangle2 bounds = new Rectangle2();
    private RectRecord[] frames;
    private byte[][] rows;

    public BitmapRecord(Element2 parent) {
        super(parent);
    }

    public void copyBoundsTo(Rectangle2 dest) {
        dest.copyTo(this.bounds);
    }

    public void setFrames(RectRecord[] frames) {
        this.frames = frames;
    }

    public void setRows(byte[][] rows) {
        this.rows = rows;
    }
}
