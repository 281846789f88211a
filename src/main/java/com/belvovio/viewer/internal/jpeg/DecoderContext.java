/*
 * Abstract base that holds three pieces of state for subclasses: a RenderContext2 table, a
 * DecoderState and an int bit depth. Each has a final getter and setter that store the value as
 * given, with no checks.
 */
package com.belvovio.viewer.internal.jpeg;

import com.belvovio.viewer.internal.c.a.a.c.jpeg.DecoderState;
import com.belvovio.viewer.internal.imaging.color.RenderContext2;

public abstract class DecoderContext {
	protected RenderContext2 decodeTable;

	protected DecoderState scanInfo;

	protected int bitDepth;

	public final RenderContext2 getDecodeTable() {
		return this.decodeTable;
	}

	public final void setDecodeTable(RenderContext2 value) {
		this.decodeTable = value;
	}

	public final DecoderState getScanInfo() {
		return this.scanInfo;
	}

	public final void setScanInfo(DecoderState value) {
		this.scanInfo = value;
	}

	public final int getBitDepth() {
		return this.bitDepth;
	}

	public final void setBitDepth(int value) {
		this.bitDepth = value;
	}
}
