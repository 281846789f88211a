/*
 * Adds no state of its own; it only forwards the header to its superclass.
 */
package com.belvovio.viewer.internal.drawing.binary;

public final class EmptyRecord2 extends AbstractExtentRecord {
	public EmptyRecord2(Element2 header) {
		super(header);
	}
}
