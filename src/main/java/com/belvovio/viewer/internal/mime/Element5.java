/*
 * Declares one abstract factory method that builds an AttributeBase from a key, a ShapeTransform2
 * container and a string value.
 */
package com.belvovio.viewer.internal.mime;

abstract class Element5
{	
	public abstract AttributeBase createAttribute(String key, ShapeTransform2 container, String value);
}
