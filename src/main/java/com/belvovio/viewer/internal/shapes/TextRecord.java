package com.belvovio.viewer.internal.shapes;

class TextRecord extends DataRecord2 {
	TextRecord() {
		this.setTypeFromInt(2136);
	}

	/**
	 * The data is an 8-byte header followed by 2 bytes per character. A value that encodes to more
	 * bytes makes the copy throw.
	 */
	void setText(String value) throws Exception {
		this.setDataLength((short) (8 + value.length() * 2));
		this.data = new byte[this.getDataLength()];
		this.data[0] = 88;
		this.data[1] = 8;
		this.data[2] = 18;
		// The length is stored in one byte, so 256 characters is written as 0 here.
		this.data[6] = (byte) value.length();
		this.data[7] = 1;
		byte[] textString = Encoding2.forUnicode().encode4(value);
		System.arraycopy(textString, 0, this.data, 8, textString.length);
	}

}
