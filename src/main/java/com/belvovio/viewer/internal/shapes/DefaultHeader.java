package com.belvovio.viewer.internal.shapes;

/**
 * Record with fixed, hard-coded content.
 */
class DefaultHeader extends RecordEncoder {
	
	/**
	 * Tag and first two bytes are fixed; the last two stay zero.
	 */
	DefaultHeader() {
		this.tag = 0x23;
		this.bytes = new byte[4];
		this.bytes[0] = 0x03;
		this.bytes[1] = 0x0F;
	}
}
