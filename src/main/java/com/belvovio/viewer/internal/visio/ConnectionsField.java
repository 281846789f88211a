/*
 * Turns a Connections field stored in a raw byte record into display text, with the pattern
 * Connections.{0}{1}.
 */
package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.core.office.diagram.platform.base.IntFormatter;

class ConnectionsField extends ComplexField {
	public ConnectionsField(byte[] bytes, int offset, ComplexFieldsFactory factory) {
		super(bytes, offset, factory);
	}

	@Override
	protected String getPattern() {
		return "Connections.{0}{1}";
	}

	@Override
	protected String getValueText() {
		// Only a byte of 0 or 1 at offset + 6 selects the numeric form; any other value uses the
		// base class text. In the numeric form the 32-bit int at offset + 1 is shown plus one, so
		// a stored 4 prints as 5.
		int flag = getData()[getOffset() + 6] & 0xff;
		if (flag != 0 && flag != 1) {
			return super.getValueText();
		}
		return IntFormatter.format(BytesReader.readInt32(getData(), getOffset() + 1) + 1);
	}
}
