/*
 * An ActiveXControl whose inherited properties field holds a FormatFlags preset by the
 * constructor, with index mapping delegated to FormatFlags.bitForCode.
 */
package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.visio.runtime.util.lookup.NameIndex;

public class GeometryShape2 extends ActiveXControl {

	private final static NameIndex DefaultSpec = new NameIndex("1", "0");

	private FormatFlags getProps() {
		return (FormatFlags) properties;
	}
	
	@Override
	public int getType() {
		return 9;
	}

	GeometryShape2(final Shape shape) {
		super(shape);
		// getProps casts properties to FormatFlags, so this assignment must happen before getProps
		// is called.
		properties = new FormatFlags();
		// 0x80000008
		getProps().value = -2147483640;
	}

	@Override
	int mapIndex(final int index) {
		return FormatFlags.bitForCode(index);
	}
}
