package com.belvovio.viewer.internal.layout7;

/**
 * Overrides nothing, so every behaviour comes from Field2.
 */
public class EmptyField extends Field2 {

	public EmptyField() {
	}
}
