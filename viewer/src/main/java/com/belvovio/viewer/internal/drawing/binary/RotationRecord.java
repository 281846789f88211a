/*
 * Holds an int rotation for a record, unchecked and 0 until setRotation is called.
 */
package com.belvovio.viewer.internal.drawing.binary;

public final class RotationRecord extends AbstractBaseRecord {
	private int rotation;

	public RotationRecord(Element2 header) {
		super(header);
	}

	public int getRotation() {
		return rotation;
	}

    public void setRotation(int value) {
        rotation = value;
    }
}
