/*
 * Holds an untyped value alongside an int kind, and both fields are mutable.
 */
package com.belvovio.viewer.internal.shapes;

class TaggedValue
{
	int kind;
	Object value;
}
