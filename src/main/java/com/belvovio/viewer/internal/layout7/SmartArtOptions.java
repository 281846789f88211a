/*
 * Holds options read from an attribute map. load overwrites a field only when its key is present,
 * so missing keys keep the defaults (DefaultDirection, horizontal 0, vertical 1) or the values of
 * an earlier load. extraOptions is rebuilt from the whole map on every load. The "fallback" value
 * is only passed to AlignUtil.checkFallback and is never stored.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.AttributeMap;

final class SmartArtOptions
{
	private GradientDirection linDir = new DefaultDirection();
	private int nodeHorzAlign = 0;
	private int nodeVertAlign = 1;
	private ShapeAlignment2 extraOptions;

	public final void load(AttributeMap<String> options)
	{
		if (options.hasKey("linDir"))
		{
			linDir = GradientDirection.fromName(
				options.getValue("linDir"));
		}
		if (options.hasKey("nodeHorzAlign"))
		{
			nodeHorzAlign =
				AlignUtil.toHorzAlign(options.getValue("nodeHorzAlign"));
		}
		if (options.hasKey("nodeVertAlign"))
		{
			nodeVertAlign =
				AlignUtil.toVertAlign(options.getValue("nodeVertAlign"));
		}
		if (options.hasKey("fallback"))
		{
			AlignUtil.checkFallback(options.getValue("fallback"));
		}
		extraOptions = ShapeAlignment2.fromAttributes(options);
	}

	public final GradientDirection getLinDir()
	{
		return linDir;
	}

	public final int getNodeHorzAlign()
	{
		return nodeHorzAlign;
	}

	public final int getNodeVertAlign()
	{
		return nodeVertAlign;
	}

	public final ShapeAlignment2 getExtraOptions()
	{
		return extraOptions;
	}
}
