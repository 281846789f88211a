package com.belvovio.viewer.internal.visio;

/**
 * Passes the name DEPENDSON to NamedFunction2, which reads from buffer at offset.
 */
class DependsOnRecord extends NamedFunction2 {

	public DependsOnRecord(byte[] buffer, int offset) throws Exception {
		super(buffer, offset, "DEPENDSON");
	}
}
