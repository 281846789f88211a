/*
 * Holds one array of ChartRootContext objects, stored and returned by reference and null until
 * setGroups is called.
 */
package com.belvovio.viewer.internal.codec.frame;

public class ButtonAppearance
{
	private ChartRootContext[] groups;

	public ChartRootContext[] getGroups() { return this.groups; }
	public void setGroups(ChartRootContext[] value) { this.groups = value; }
}
