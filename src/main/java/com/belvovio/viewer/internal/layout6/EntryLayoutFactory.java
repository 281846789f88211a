/*
 * Gives the inherited factory a new EntryLayout parser on every call.
 */
package com.belvovio.viewer.internal.layout6;

class EntryLayoutFactory extends StyleRecordFactory {

	@Override
	protected RecordParser6 getParser() {
		return new EntryLayout();
	}
}
