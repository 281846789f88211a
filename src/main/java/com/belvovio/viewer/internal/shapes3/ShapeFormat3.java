/*
 * Mutable holder for a shape's format settings: a selection flag, a lock flag, alt text, title,
 * description, an opacity byte, and nine element references for fill, line, shadow, glow, outline,
 * head end, tail end, reflection and effect. Each getter returns the stored field as is, and each
 * setter stores its argument with no checks or side effects. Nothing keeps the fields consistent
 * with one another.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.elements.DefaultIndexElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.DefaultXmlElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.DrawingContainer;
import com.belvovio.viewer.internal.c.a.s.c.elements.ElementBase2;
import com.belvovio.viewer.internal.c.a.s.c.elements.ExtensionListElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.FormatOverrideList;
import com.belvovio.viewer.internal.c.a.s.c.elements.PlainElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.RelationAutoUpdate;

class ShapeFormat3 extends ContentState
{
	/**
	 * Until set, the flags are false, the strings and element references are null, and opacity is
	 * 0.
	 */
	private boolean selected;
	private String altText;

	private boolean locked;

	private DefaultIndexElement fill;
	private ElementBase2 line;
	private DefaultXmlElement shadow;
	private PlainElement glow;
	private DrawingContainer outline;

	private ExtensionListElement headEnd;
	private FormatOverrideList reflection;
	private DrawingContainer tailEnd;
	private RelationAutoUpdate effect;
	/**
	 * A signed Java byte, so it holds -128 to 127; a caller that casts 200 stores -56.
	 */
	private byte opacity;

	/**
	 * Title, description and altText are separate fields; setting one never changes the others.
	 */
	private String title;
	private String description;

	public final boolean isSelected()
	{
		return this.selected;
	}

	/**
	 * Changing selected leaves locked untouched, and neither setter notifies anything.
	 */
	public final void setSelected(boolean value)
	{
		this.selected = value;
	}

	public final String getAltText()
	{
		return this.altText;
	}

	public final void setAltText(String value)
	{
		this.altText = value;
	}

	public final DefaultIndexElement getFill()
	{
		return this.fill;
	}

	/**
	 * Accepts null, which getFill then returns.
	 */
	public final void setFill(DefaultIndexElement value)
	{
		this.fill = value;
	}

	public final ElementBase2 getLine()
	{
		return this.line;
	}

	public final void setLine(ElementBase2 value)
	{
		this.line = value;
	}

	public final DefaultXmlElement getShadow()
	{
		return this.shadow;
	}

	public final void setShadow(DefaultXmlElement value)
	{
		this.shadow = value;
	}

	public final PlainElement getGlow()
	{
		return this.glow;
	}

	public final void setGlow(PlainElement value)
	{
		this.glow = value;
	}

	public final DrawingContainer getOutline()
	{
		return this.outline;
	}

	public final void setOutline(DrawingContainer value)
	{
		this.outline = value;
	}

	public final ExtensionListElement getHeadEnd()
	{
		return this.headEnd;
	}

	public final void setHeadEnd(ExtensionListElement value)
	{
		this.headEnd = value;
	}

	public final FormatOverrideList getReflection()
	{
		return this.reflection;
	}

	public final void setReflection(FormatOverrideList value)
	{
		this.reflection = value;
	}

	public final DrawingContainer getTailEnd()
	{
		return this.tailEnd;
	}

	public final void setTailEnd(DrawingContainer value)
	{
		this.tailEnd = value;
	}

	public final RelationAutoUpdate getEffect()
	{
		return this.effect;
	}

	public final void setEffect(RelationAutoUpdate value)
	{
		this.effect = value;
	}

	public final byte getOpacity()
	{
		return this.opacity;
	}

	/**
	 * Stores the byte unchanged, with no range check or scaling.
	 */
	public final void setOpacity(byte value)
	{
		this.opacity = value;
	}

	public final String getTitle()
	{
		return this.title;
	}

	public final void setTitle(String value)
	{
		this.title = value;
	}

	public final String getDescription()
	{
		return this.description;
	}

	public final void setDescription(String value)
	{
		this.description = value;
	}

	public final boolean isLocked()
	{
		return this.locked;
	}

	public final void setLocked(boolean value)
	{
		this.locked = value;
	}
}
