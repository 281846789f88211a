/*
 * Style record with start and end rectangles, a count, and a byte view of the inherited high byte.
 */
package com.belvovio.viewer.internal.drawing.records2;

import com.belvovio.viewer.internal.codepages.RectangleF2;

public final class GradientRecord extends StyleBase
{
	private RectangleF2 colorStart;
	private RectangleF2 colorEnd;
	private int count;

    public GradientRecord(BaseRecord header) {
        super(header);
        colorStart = new RectangleF2();
        colorEnd = new RectangleF2();
    }

    public int readUnsignedByte() {
        // Keeps only the low eight bits of getHighByte(), so the result is 0 to 255; a byte of -1
        // comes back as 255.
        return (0xFF & getHighByte());
    }

    public RectangleF2 getColorStart() {
        // Both rectangles are copied on the way in and on the way out, so no caller can hold a
        // live reference to them.
        return colorStart.copy();
    }

    public void setColorStart(RectangleF2 value) {
        colorStart = value.copy();
    }

    public RectangleF2 getColorEnd() {
        return colorEnd.copy();
    }

    public void setColorEnd(RectangleF2 value) {
        colorEnd = value.copy();
    }

    public int getCount() {
        return count;
    }

    public void setCount(int value) {
        count = value;
    }
}
