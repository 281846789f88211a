/*
 * A field record whose getKey always returns 12; the constructor passes its arguments straight to
 * AbstractFieldRecord.
 */
package com.belvovio.viewer.internal.visio;

class FixedTypeRecord extends AbstractFieldRecord {

	@Override
	protected int getKey() {
		return 12;
	}

	public FixedTypeRecord(final byte[] array, final int n, final SimpleFieldsFactory simpleFieldsFactory) {
		super(array, n, simpleFieldsFactory);
	}
}
