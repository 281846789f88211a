/*
 * Groups rendering-style state: revision, colour table, mapping and visibility flags, line weight
 * and line style. The constructor fills the first four with fresh objects, building the colour
 * table for the given size and constructing the visibility flag with false. Line weight and line
 * style start null until their setters are called.
 */
package com.belvovio.viewer.internal.dwf.whip.attributes;

import com.belvovio.viewer.internal.imaging.cad.core.fileformats.dwf.whip.objects.service.DwfWhipLineStyle;
import com.belvovio.viewer.internal.imaging.cad.core.fileformats.dwf.whip.objects.service.DwfWhipLineWeight;

/**
 * Container with settings for rendering style
 */
public class StyleContainer
{
	/**
	 * Revision
	 */
	private VersionInfo revision;

	public VersionInfo getRevision()
	{
		return this.revision;
	}

	private void setRevision(VersionInfo value)
	{
		this.revision = value;
	}

	/**
	 * Containing palette of colors
	 */
	private ColorTableAttribute lineType;

	public ColorTableAttribute getLineType()
	{
		return this.lineType;
	}

	private void setLineType(ColorTableAttribute value)
	{
		this.lineType = value;
	}

	/**
	 * Flag mapping
	 */
	private FlagAttribute mapping;

	public FlagAttribute getMapping()
	{
		return this.mapping;
	}

	public void setMapping(FlagAttribute value)
	{
		this.mapping = value;
	}

	/**
	 * Visibility flags
	 */
	private FlagAttribute2 visibility;

	 void setVisibility(FlagAttribute2 value)
	{
		this.visibility = value;
	}

	/**
	 * Line weights
	 */
	private DwfWhipLineWeight lineWeight;

	public DwfWhipLineWeight getLineWeight()
	{
		return this.lineWeight;
	}

	public void setLineWeight(DwfWhipLineWeight value)
	{
		this.lineWeight = value;
	}

	/**
	 * Line styles
	 */
	private DwfWhipLineStyle lineStyle;

	public DwfWhipLineStyle getLineStyle()
	{
		return this.lineStyle;
	}

	public void setLineStyle(DwfWhipLineStyle value)
	{
		this.lineStyle = value;
	}

	/**
	 * Constructor
	 */
	public StyleContainer(int size)
	{
		this.setRevision(new VersionInfo());
		// The size argument is used only by the colour table; the other members are created
		// without it.
		this.setLineType(new ColorTableAttribute(size));
		this.setMapping(new FlagAttribute());
		// Visibility has only a package-private setter and no getter in this class.
		this.setVisibility(new FlagAttribute2(false));
	}
}
