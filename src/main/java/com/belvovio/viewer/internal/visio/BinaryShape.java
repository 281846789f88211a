/*
 * Wraps a raw byte array and its version number as an ActiveXControl, hands that same array back
 * from getData, and maps every index to 0.
 */
package com.belvovio.viewer.internal.visio;

import java.util.HashMap;

public class BinaryShape extends ActiveXControl {

	byte[] data;
	int dataVersion;
	HashMap attributes;

	@Override
	public int getType() {
		return 11;
	}

	@Override
	int mapIndex(final int index) {
		return 0;
	}

	/**
	 * With this constructor data stays null, so getData returns null.
	 */
	BinaryShape(final Shape shape) {
		super(shape);
		this.dataVersion = 3;
	}

	BinaryShape(final Shape shape, final byte[] data, final int dataVersion) {
		super(shape);
		this.dataVersion = 3;
		this.data = data;
		this.dataVersion = dataVersion;
	}

	@Override
	public byte[] getData() throws Exception {
		return this.data;
	}
}
