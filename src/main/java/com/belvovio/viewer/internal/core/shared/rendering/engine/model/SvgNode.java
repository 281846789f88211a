/*
 * Represents a parsed SVG node with geometry, paint, transform and text fields. When its name is a
 * hexadecimal character reference, the constructor also decodes a code point from it.
 */
package com.belvovio.viewer.internal.core.shared.rendering.engine.model;

import com.belvovio.viewer.internal.c.a.cd.g.drawing5.VectorPath;
import com.belvovio.viewer.internal.geometry6.FloatPoint;
import com.belvovio.viewer.internal.geometry6.FloatRectangle;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

public class SvgNode
{

	public int codePoint;
	public FloatPoint attributes;
	public FloatPoint styles;
	public String text;
	public FloatPoint origin;
	public VectorPath paint;
	public FloatRectangle transform;
	public String namespace;
	public float strokeWidth;
	private String tagName;
	public Marker parent;

	/**
	 * Constructs the node
	 *
	 * @param name      the name
	 * @param stroke    the stroke
	 * @param namespace the namespace
	 */
	public SvgNode(String name, float stroke, String namespace)
	{
		attributes = new FloatPoint();
		styles = new FloatPoint();
		origin = new FloatPoint(0, 0);
		this.paint = null;
		this.transform = new FloatRectangle();
		this.tagName = name;
		this.text = "";
		this.strokeWidth = stroke;
		// For a name like &#x41; the &#x prefix and every semicolon are removed, and 41 is passed
		// to IntFormatter.parse with the argument 0x0200; any other name leaves codePoint at 0.
		if (Strings.startsWith(name, "&#x"))
		{
			this.codePoint = IntFormatter.parse(Strings.replace(Strings.replace(name, "&#x", ""), ";", ""), 0x0200);
		}
		this.namespace = namespace;
		this.parent = null;
	}
}
