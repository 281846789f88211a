/*
 * ValueBase subtype that wraps one mutable int with a getter and setter.
 */
package com.belvovio.viewer.internal.drawing.nodes;

public final class IntValue extends ValueBase {
	private int value;

	public int getValue() {      return value;   }

	public void setValue( int value) {      this.value = value;   }
}
