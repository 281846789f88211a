/*
 * A block carrying two ints and a ByteFiller; only the ByteFiller can be read back, while the two
 * ints have setters only.
 */
package com.belvovio.viewer.internal.render.engine.lib.parts.records;

public class BlockDataRecord extends AbstractBlock {
	private int first;
	private int second;
	private ByteFiller data;

	public final void setFirst(int value) {
		this.first = value;
	}

	public final void setSecond(int value) {
		this.second = value;
	}

	public final ByteFiller getData() {
		return this.data;
	}

	public final void setData(ByteFiller value) {
		this.data = value;
	}
}
