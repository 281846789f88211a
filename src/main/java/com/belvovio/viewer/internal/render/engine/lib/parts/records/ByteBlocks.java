/*
 * A shape holding four byte arrays stored by reference; the class has setters only, so the arrays
 * cannot be read back through it.
 */
package com.belvovio.viewer.internal.render.engine.lib.parts.records;

public class ByteBlocks extends AbstractShape {
	private byte[] first;
	private byte[] second;
	private byte[] third;
	private byte[] fourth;

	public final void setFirst(byte[] value) {
		this.first = value;
	}

	public final void setSecond(byte[] value) {
		this.second = value;
	}

	public final void setThird(byte[] value) {
		this.third = value;
	}

	public final void setFourth(byte[] value) {
		this.fourth = value;
	}
}
