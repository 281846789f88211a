package com.belvovio.viewer.internal.c.a.cd.g.iges;

/**
 * Interface implemented by all classes that store temporary data for model
 * entities read from file
 */
public interface IntermediateForm {
	/**
	 * Gets the number of fields stored in this object
	 */
	int getFieldCount();
}
