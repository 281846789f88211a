package com.belvovio.viewer.internal.visio;

/**
 * Passes the name INDEX to NamedFunction2, which reads from buffer at offset.
 */
class IndexRecord extends NamedFunction2 {

	/** Initializes a new instance of the {@code IndexRecord} class. **/
	public IndexRecord(byte[] buffer, int offset) throws Exception {
		super(buffer, offset, "INDEX");
	}
}
