package com.belvovio.viewer.internal.c.a.a.c.misc;

/**
 * Named abstract value base that is able to provide its name. To be used for
 * naming values in various collections and algorithms.
 * 
 */
public abstract class AbstractNamedValue extends ObjectBase {
	
	/**
	 * @return Name of the value (may be null)
	 */
	public String getName19() {
		// Unnamed by default; subclasses override, so callers must accept null.
		return null;
	}
}
