/*
 * Holds one value given at construction in a private field.
 */
package com.belvovio.viewer.internal.shapes;

public class ValueHolder4 {

	private Object value;
	
	ValueHolder4( Object value ) {
		this.value = value;
	}
}
