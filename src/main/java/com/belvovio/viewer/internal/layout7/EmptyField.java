package com.belvovio.viewer.internal.layout7;

/**
 * Adds nothing over Field2; all behaviour is inherited.
 *
 * Overrides nothing, so every behaviour comes from Field2.
 */
public class EmptyField extends Field2 {
	public EmptyField() {
	}
}
