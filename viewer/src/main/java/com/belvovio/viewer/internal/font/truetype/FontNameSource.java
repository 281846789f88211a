/*
 * Declares two accessors: an array of names and one name.
 */
package com.belvovio.viewer.internal.font.truetype;

public interface FontNameSource
{
	String[] getNames();

	
	String getName();
}
