package com.belvovio.viewer.internal.c.a.cd.g.iges;

/**
 * Interface for ASCII file intermediate structures
 */
interface AsciiIntermediateForm extends IntermediateForm {
	/**
	 * Gets the field stored at the provided offset
	 * 
	 * @param offset Offset of the field to be fetched
	 */
	String getField(int offset);
}
