/*
 * Control element typed "fixed-text" that carries a label string.
 */
package com.belvovio.viewer.internal.shapes;

class FixedTextNode extends ControlElement
{
	String label;
	
	
	
	public FixedTextNode()
	{
		typeName = "fixed-text";
	}
}
