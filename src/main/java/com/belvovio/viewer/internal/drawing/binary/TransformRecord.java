/*
 * Wraps a single TransformData object that a caller sets after construction.
 */
package com.belvovio.viewer.internal.drawing.binary;

import com.belvovio.viewer.internal.libs.formats.drawing.core.geometry.TransformData;

public final class TransformRecord extends ValueRecordBase {
	/**
	 * Null until setTransform runs; the setter stores the caller's reference.
	 */
	private TransformData transform;

	public TransformRecord(Element2 header) {
		super(header);
	}

	public TransformData getTransform() {
		return transform;
	}

	public void setTransform(TransformData value) {
		transform = value;
	}
}
