/*
 * A record joining an AffineMatrix with a GroupRecord; both are held by reference, so later
 * changes to either object show through this record.
 */
package com.belvovio.viewer.internal.render.engine.lib.parts.records;

import com.belvovio.viewer.internal.buffers.AffineMatrix;

public final class MatrixRecord extends BaseRecord {
	private AffineMatrix matrix;
	private GroupRecord group;

	public final AffineMatrix getMatrix() {
		return this.matrix;
	}

	public final void setMatrix(AffineMatrix value) {
		this.matrix = value;
	}

	public final GroupRecord getGroup() {
		return this.group;
	}

	public final void setGroup(GroupRecord value) {
		this.group = value;
	}
}
