/*
 * Holds fill data for a record: a type, a fill object, a count, a length and a byte array. All are
 * assigned through setters with no checks between them.
 */
package com.belvovio.viewer.internal.drawing.binary;

import com.belvovio.viewer.internal.c.a.cd.g.records5.HeaderSetter;

public final class FillRecord3 extends AbstractHeaderRecord {
    private int type;

    /**
     * Null until setFill is called, since no constructor assigns it.
     */
    private HeaderSetter fill;
    private int count;
    private int length;
    private byte[] data;

	public FillRecord3(Element2 header) {
		super(header);
	}

    public int getType() {
        return type;
    }

    public void setType(int value) {
        type = value;
    }

    public HeaderSetter getFill() {
        return fill;
    }

    public void setFill(HeaderSetter value) {
        fill = value;
    }

    public void setCount(int value) {
        count = value;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int value) {
        length = value;
    }

    /**
     * Stores the caller's array reference as is. Nothing compares its size with the value given to
     * setLength, so the two can disagree.
     */
    public void setData(byte[] value) {
        data = value;
    }
}
