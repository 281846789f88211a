/*
 * Declares no state of its own; its only constructor passes a fixed constant to the superclass.
 */
package com.belvovio.viewer.internal.drawing.binary;

public final class TypedRecord extends AbstractSizedRecord {
	public TypedRecord() {
		super(59);
	}
}
