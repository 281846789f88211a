/*
 * Holds an index and a label, exposed only through getters.
 */
package com.belvovio.viewer.internal.core.runtime.system.lib.descriptors;

public class Descriptor {
	private int index;
	
	private String label;
	
	public int getIndex() {
		return  index;
	}
	
	public String getLabel() {
		return label;
	}
}
