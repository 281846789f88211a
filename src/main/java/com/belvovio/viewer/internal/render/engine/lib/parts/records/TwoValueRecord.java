/*
 * A record of two ints and a MatrixRecord reference; the MatrixRecord is stored as given and stays
 * null until set, while the ints start at 0.
 */
package com.belvovio.viewer.internal.render.engine.lib.parts.records;

public final class TwoValueRecord extends AbstractRecord {
	private int first;
	private int second;
	private MatrixRecord matrix;

	public final int getFirst() {
		return this.first;
	}

	public final void setFirst(int value) {
		this.first = value;
	}

	public final int getSecond() {
		return this.second;
	}

	public final void setSecond(int value) {
		this.second = value;
	}

	public final MatrixRecord getMatrix() {
		return this.matrix;
	}

	public final void setMatrix(MatrixRecord value) {
		this.matrix = value;
	}
}
