/*
 * Holds a text run: integer position and size, PointF2 runs, short codes, the text string, an int
 * count and an AffineMatrix font, with bold read from flag 15. Every setter stores the reference
 * it is given and every getter returns it, so arrays passed in stay shared with the caller.
 */
package com.belvovio.viewer.internal.drawing.records;

import com.belvovio.viewer.internal.external.imaging.core.support.raster.AffineMatrix;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.PointF2;

public class TextRunRecord extends DrawingRecordBase {
    private int x;
    private int y;
    private int size;
    private PointF2[] runs;
    private short[] codes;
    private String text;
    private int count;
    private AffineMatrix font;

    public TextRunRecord(RecordBase header) {
        super(header);
    }

    public final int getX() {
        return this.x;
    }

    public final void setX(int value) {
        this.x = value;
    }

    public final int getY() {
        return this.y;
    }

    public final void setY(int value) {
        this.y = value;
    }

    public final int getSize4() {
        // Reads the field written by setSize, despite the different name.
        return this.size;
    }

    public final void setSize(int value) {
        this.size = value;
    }

    public final PointF2[] getRuns() {
        return this.runs;
    }

    public final void setRuns(PointF2[] value) {
        this.runs = value;
    }

    public final short[] getCodes() {
        return this.codes;
    }

    public final void setCodes(short[] value) {
        this.codes = value;
    }

    public final String getText() {
        return this.text;
    }

    public final void setText(String value) {
        this.text = value;
    }

    public final boolean isBold() {
        return this.isFlagSet(15);
    }

    public final int getCount() {
        return this.count;
    }

    public final void setCount(int value) {
        // The count is set on its own, and nothing here compares it with the lengths of runs or
        // codes.
        this.count = value;
    }

    public final AffineMatrix getFont() {
        return this.font;
    }

    public final void setFont(AffineMatrix value) {
        this.font = value;
    }
}
