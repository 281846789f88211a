/*
 * Command record with a point array and two flags, 14 and 11, read from the base.
 */
package com.belvovio.viewer.internal.drawing.records2;

import com.belvovio.viewer.internal.codepages.PointF2;

public final class PointArrayRecord extends CommandBase {
	private PointF2[] items;

	public PointArrayRecord(BaseRecord record) {
		super(record);
	}

	public boolean hasTransform() {
		return isFlagSet(14);
	}

	public boolean hasClip() {
		return isFlagSet(11);
	}

	public byte getRecordKind() {
		return getKind();
	}

	public PointF2[] getItems() {
		return items;
	}

	public void setItems(PointF2[] value) {
		items = value;
	}
}
