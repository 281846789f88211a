/*
 * Holds a single double value as a CellType, with a plain getter and setter.
 */
package com.belvovio.viewer.internal.c.a.cd.g.objects;

public class DoubleRecord extends CellType {
	private double value;
	
	public double getValue() {
		return value;
	}
	
	public void setValue(double value) {
		this.value = value;
	}
}
