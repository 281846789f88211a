package com.belvovio.viewer.internal.visio;

/**
 * Passes the name DATA1 to NamedFunction2, which reads from buffer at offset.
 */
class DataRecord extends NamedFunction2 {

	/**
	 * Initializes a new instance of the {@code DataRecord} class
	 **/
	public DataRecord(byte[] buffer, int offset) throws Exception {
		super(buffer, offset, "DATA1");
	}
}
