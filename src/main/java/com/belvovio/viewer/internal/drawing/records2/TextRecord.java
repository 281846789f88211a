/*
 * Holds integer x and y values, a string, a separate length and a position rectangle created at
 * construction.
 */
package com.belvovio.viewer.internal.drawing.records2;

import com.belvovio.viewer.internal.codepages.RectangleF2;

public final class TextRecord extends CommandBase {
    private int x;
    private int y;
    private String text;
    private int length;
    private RectangleF2 position;

    public TextRecord(BaseRecord header) {
        super(header);

        position = new RectangleF2();
    }

    public byte getRecordKind() {
        return getKind();
    }

    public int getX() {
        return x;
    }

    public void setX(int value) {
        x = value;
    }

    public int getY() {
        return y;
    }

    public void setY(int value) {
        y = value;
    }

    /** Gets text content */
    public String getText() {
        return text;
    }

    /** Sets text content */
    public void setText(String value) {
        text = value;
    }

    /** Gets text length */
    public int getLength() {
        // The length is stored apart from the text and is never derived from or checked against
        // the string, so the two can differ.
        return length;
    }

    /** Sets text length */
    public void setLength(int value) {
        length = value;
    }

    public RectangleF2 getPosition() {
        // Returns the live rectangle; copyPositionTo calls copyTo on dest with it as the argument.
        return this.position;
    }

    public void copyPositionTo(RectangleF2 dest) {
        dest.copyTo(position);
    }
}
