/*
 * Holds the property parts of a shape, reached through the ElementHolder and StyleHolder2
 * accessors, whose names often differ from the fields they touch. For example, getStyle reads
 * shapeGeometry, getFrame reads the field that setThirdStyle writes, and getItems7 pairs with
 * setItems2. copy starts from a field-by-field clone, then replaces each non-null part with the
 * result of that part's own copy method.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.Shading3;

final class ShapeProperties implements ElementHolder, StyleHolder2, Cloneable
{
	private ShapeGeometry shapeGeometry;
	/**
	 * Starts at 255 and is carried into copies by the clone as a plain int.
	 */
	private int count = 255;
	private PresetGeometry2 presetGeometry;
	private ShapeFill5 shapeFill;
	private ContentFactory contentFactory;
	private ShapeState shapeState;
	private Layout2 layout;
	private CellProperties cellProperties;
	private Shape3dModel shape3dModel;
	private Shading3<ContentNode> items;

	final ShapeProperties copy()
	{
		// Object.clone copies every field, count included; each branch below then swaps in a
		// copied part, and null parts stay null without any copy call.
		ShapeProperties result = (ShapeProperties) this.memberwiseClone();
		if (this.shapeGeometry != null)
		{
			result.shapeGeometry = this.shapeGeometry.copy();
		}
		if (this.presetGeometry != null)
		{
			result.presetGeometry = this.presetGeometry.deepCopy();
		}
		if (this.shapeFill != null)
		{
			result.shapeFill = this.shapeFill.copyFill();
		}
		if (this.contentFactory != null)
		{
			result.contentFactory = this.contentFactory.copy();
		}
		if (this.shapeState != null)
		{
			result.shapeState = this.shapeState.copyState();
		}
		if (this.layout != null)
		{
			result.layout = this.layout.copy();
		}
		if (this.cellProperties != null)
		{
			result.cellProperties = this.cellProperties.deepCopy();
		}
		if (this.shape3dModel != null)
		{
			result.shape3dModel = this.shape3dModel.copy();
		}
		if (this.items != null)
		{
			// The item map is copied through PropertyHolder.copyMap rather than a method on the
			// map itself.
			result.items = PropertyHolder.copyMap(this.items);
		}
		return result;
	}

	@Override
	public final ShapeGeometry getStyle()
	{
		return shapeGeometry;
	}

	@Override
	public final void setStyle(ShapeGeometry value)
	{
		shapeGeometry = value;
	}

	@Override
	public final int getCount()
	{
		return count;
	}

	@Override
	public final void setCount(int value)
	{
		count = value;
	}

	@Override
	public final PresetGeometry2 getSection()
	{
		return presetGeometry;
	}

	@Override
	public final void setSection(PresetGeometry2 value)
	{
		presetGeometry = value;
	}

	@Override
	public final ShapeFill5 getFirstStyle()
	{
		return shapeFill;
	}

	@Override
	public final void setFirstStyle(ShapeFill5 value)
	{
		shapeFill = value;
	}

	@Override
	public final ContentFactory getSecondStyle()
	{
		return contentFactory;
	}

	@Override
	public final void setSecondStyle(ContentFactory value)
	{
		contentFactory = value;
	}

	/**
	 * Reads shapeState, the same field that setThirdStyle writes.
	 */
	@Override
	public final ShapeState getFrame()
	{
		return shapeState;
	}

	@Override
	public final void setThirdStyle(ShapeState value)
	{
		shapeState = value;
	}

	@Override
	public final Layout2 getTemplate()
	{
		return layout;
	}

	@Override
	public final void setTemplate(Layout2 value)
	{
		layout = value;
	}

	@Override
	public final CellProperties getHeader()
	{
		return cellProperties;
	}

	@Override
	public final void setHeader(CellProperties value)
	{
		cellProperties = value;
	}

	@Override
	public final Shape3dModel getFooter()
	{
		return shape3dModel;
	}

	@Override
	public final void setFooter(Shape3dModel value)
	{
		shape3dModel = value;
	}

	@Override
	public final Shading3<ContentNode> getItems7()
	{
		return items;
	}

	@Override
	public final void setItems2(Shading3<ContentNode> value)
	{
		items = value;
	}

	/**
	 * Object.clone succeeds because the class implements Cloneable, so the catch only wraps an
	 * exception that cannot be raised here.
	 */
	private Object memberwiseClone()
	{
		try
		{
			return clone();
		}
		catch (CloneNotSupportedException e)
		{
			throw new IllegalStateException(e);
		}
	}
}
