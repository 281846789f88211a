/*
 * A box with a settable type and a byte array as its data, which Box.write emits after the header.
 */
package com.belvovio.viewer.internal.core.api.imaging.internal.GlyphSequence;

import com.belvovio.viewer.internal.core.api.imaging.internal.Exceptions.ArgumentNullException;

public class TypedBox extends Box
{
    private int type;
	protected byte[] data;

    public TypedBox(int type, byte[] boxData) {
        if (boxData == null) {
            throw new ArgumentNullException("boxData");
        }

        this.type = type;
        // Stores a private copy, so later changes to the caller's array do not alter the box.
        data = new byte[boxData.length];
        System.arraycopy(boxData, 0, data, 0, boxData.length);
    }

	/**
	 * Leaves data null, so subclasses that use this constructor keep their contents elsewhere.
	 */
	public TypedBox(int boxType)
    {	
		this.type = boxType;
	}

    @Override
    protected int getType() {
        return type;
    }

    @Override
    protected void setType(int value) {
        type = value;
    }

    @Override
    protected byte[] getData() {
        return data;
    }
}
