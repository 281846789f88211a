/*
 * Mutable drawing state holding property and font maps, a current position, and a font family and
 * weight.
 */
package com.belvovio.viewer.internal.core.shared.rendering.engine.model;

import com.belvovio.viewer.internal.c.a.cd.g.dictionaries.IntKeyedMap;
import com.belvovio.viewer.internal.core.shared.rendering.engine.maps.AttributeMap;

public class GraphicsState
{

	private static final IntKeyedMap<Object> cache = new IntKeyedMap<Object>();
	public AttributeMap properties;
	public AttributeMap fonts;
	public float x;
	public float y;
	public String fontFamily;
	public String fontWeight;

	/**
	 * Constructor
	 */
	public GraphicsState()
	{
		properties = new AttributeMap();
		fonts = new AttributeMap();
		// Position starts at -1, -1, and the font strings start empty rather than null, so readers
		// can call string methods on them without null checks.
		this.x = -1f;
		this.y = -1f;
		this.fontFamily = "";
		this.fontWeight = "";
	}

}
