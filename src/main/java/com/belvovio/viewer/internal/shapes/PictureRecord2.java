/*
 * Record of type 7 holding text with bold, italic, font size and alignment settings; alignment
 * starts at 0.
 */
package com.belvovio.viewer.internal.shapes;

public class PictureRecord2 extends Record {
    String text;
    boolean bold;
    int fontSize;
    boolean italic;
    int alignment = 0;

    PictureRecord2(RecordCollection3 parent) {
        super(parent);
    }

    @Override
    public int getType() {
        return 7;
    }
}
