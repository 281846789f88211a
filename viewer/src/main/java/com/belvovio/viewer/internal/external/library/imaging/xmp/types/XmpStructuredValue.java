package com.belvovio.viewer.internal.external.library.imaging.xmp.types;

/** 
 Represents a structured object containing subelements inside
*/
public interface XmpStructuredValue
{
	/// <summary>
	/// Represents a method to transform a structured value into an XMP-specific string.
	/// </summary>
	/// <returns>An XMP-compliant string representation of the structure.</returns>
	String toXmpString();
}
