/*
 * Holds a shape's optional fill, line, shadow, 3-D and wrap parts on top of the PropertyHolder
 * items, with copying and value equality over those parts. getFill and getLine create a part on
 * first use. peekFill, peekLine and the other getters return the field as is, null included.
 * deepCopy gives each present part its own copy, and equals and hashCode compare and combine the
 * five parts.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.core.engine.document.internal.ObjectUtil;

class ShapeAttributes extends PropertyHolder implements Cloneable
{
	private ShapeFill5 fill;
	private ContentFactory line;
	private CellProperties shadow;
	private Shape3dModel threeD;
	private Layout2 wrap;

	final ShapeAttributes deepCopy()
	{
		// The shallow clone shares every part; each non-null part is then replaced by its own
		// copy, and the copy's items are set from getMapCopy.
		ShapeAttributes copy = (ShapeAttributes) memberwiseClone();
		if (fill != null)
			copy.fill = fill.copyFill();
		if (line != null)
			copy.line = line.deepCopy();
		if (wrap != null)
			copy.wrap = wrap.deepCopy();
		if (shadow != null)
			copy.shadow = shadow.deepCopy();
		if (threeD != null)
			copy.threeD = threeD.deepCopy();
		copy.setItems(getMapCopy());
		return copy;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (obj == this)
			return true;
		if (!ObjectUtil.haveSameType(this, obj))
			return false;
		ShapeAttributes other = (ShapeAttributes) obj;
		// Going through getFill and getLine creates a missing fill or line on both objects, so a
		// null part is compared as a newly created one.
		if (!(getFill()).equals(other.getFill()))
			return false;
		if (!(getLine()).equals(other.getLine()))
			return false;
		// For the nullable parts, when referenceEquals does not hold, a null on this side fails;
		// otherwise the part's own equals decides.
		if (!ObjectUtil.referenceEquals(shadow, other.shadow))
		{
			if (shadow == null)
				return false;
			if (!shadow.equals(other.shadow))
				return false;
		}
		if (!ObjectUtil.referenceEquals(threeD, other.threeD))
		{
			if (threeD == null)
				return false;
			if (!threeD.equals(other.threeD))
				return false;
		}
		if (!ObjectUtil.referenceEquals(wrap, other.wrap))
		{
			if (wrap == null)
				return false;
			if (!wrap.equals(other.wrap))
				return false;
		}
		return true;
	}

	@Override
	public int hashCode()
	{
		// Like equals, this creates missing fill and line parts before hashing; absent nullable
		// parts add nothing to the XOR.
		int hash = 0 ^ (getFill()).hashCode() ^ (getLine()).hashCode();
		if (shadow != null)
			hash ^= shadow.hashCode();
		if (threeD != null)
			hash ^= threeD.hashCode();
		if (wrap != null)
			hash ^= wrap.hashCode();
		return hash;
	}

	final ShapeFill5 getFill()
	{
		if (fill != null)
			return fill;

		return fill = new FillAwareShape();
	}

	final void setFill(ShapeFill5 value)
	{
		fill = value;
	}

	final ContentFactory getLine()
	{
		if (line != null)
			return line;

		return line = new ContentFactory();
	}

	final void setLine(ContentFactory content)
	{
		line = content;
	}

	final ShapeFill5 peekFill()
	{
		return fill;
	}

	final ContentFactory peekLine()
	{
		return line;
	}

	// Fill type 6 and zero line and wrap types count as defaults; missing parts count as default too.
	final boolean isDefault()
	{
		// Reads the fields directly, so unlike getFill and getLine it never creates a part.
		if ((fill == null || fill.getType() == 6) && (line == null || line.getType() == 0) 
				&& (wrap == null || wrap.getType() == 0))
			return true;
		return false;
	}

	final Layout2 getWrap()
	{
		return wrap;
	}

	final void setWrap(Layout2 layout)
	{
		wrap = layout;
	}

	final CellProperties getShadow()
	{
		return shadow;
	}

	final void setShadow(CellProperties value)
	{
		shadow = value;
	}

	final Shape3dModel getThreeD()
	{
		return threeD;
	}

	final void setThreeD(Shape3dModel value)
	{
		threeD = value;
	}

	private Object memberwiseClone()
	{
		try
		{
			// The class implements Cloneable, so Object.clone gives a field-by-field copy; the
			// checked exception is rethrown as IllegalStateException.
			return clone();
		}
		catch (CloneNotSupportedException e)
		{
			throw new IllegalStateException(e);
		}
	}
}
