/*
 * A record whose content is a single long, read through the base reader and kept for getValue.
 */
package com.belvovio.viewer.internal.crypto.internal;

final class LongValueRecord extends LongRecordBase {
	private long value;

	@Override
	protected final void readContent() throws Exception {
		this.value = getReader().readLong();
	}
	
	public final long getValue()
		{ return value; }
}
