/*
 * A tag carrying one int, readable and writable, which starts at 0.
 */
package com.belvovio.viewer.internal.render.engine.lib.parts.records;

public class IntTag extends AbstractTag {
	private int value;

	public final int getValue() {
		return this.value;
	}

	public final void setValue(int value) {
		this.value = value;
	}
}
