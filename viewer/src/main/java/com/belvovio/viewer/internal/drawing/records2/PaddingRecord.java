/*
 * State record that adds nothing beyond passing the header up.
 */
package com.belvovio.viewer.internal.drawing.records2;

public final class PaddingRecord extends AbstractStateRecord {
	public PaddingRecord(BaseRecord header) {
		super(header);
	}
}
