/*
 * Holds an element's visibility flag together with a display-settings object and export options,
 * each created once in the constructor. The display settings are handed out through the
 * ChartFormat type, and the export options stay package-private.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.outline.ExportOptions;

public class ChartElement4 extends OptionsBase implements IdentifierToken
{
	private final ExportOptions layout;
	private boolean visible;
	private DisplaySettings format;

	/**
	 Returns a boolean value indicating whether the element is visible.
	*/
	public final boolean isVisible()
	{
		return visible;
	}

	public ChartElement4()
	{
		format = new DisplaySettings();
		layout = new ExportOptions();
	}

	public final ChartFormat getFormat()
	{
	    return format;
	}
	
	final ExportOptions getLayout()
	{
		return layout;
	}
}
