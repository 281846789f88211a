/*
 * Builds the field's owner node as a ChartPartTask from the field itself, its first name argument
 * and its second argument.
 */
package com.belvovio.viewer.internal.layout7;

public class AutoTextField extends Field2 {
	@Override
	final SeriesLegendEntry createOwnerNode() {
		return new ChartPartTask(this, getBookmarkName(), getVariableRef());
	}

	public String getBookmarkName() {
		return getResultInfo().getName(0);
	}

	private ContentRange getVariableRef() {
		return getResultInfo().getArgument(1);
	}
}
