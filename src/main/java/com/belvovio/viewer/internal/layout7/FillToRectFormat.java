/*
 * Builds the fill path for a shape and writes it out as a path element with a fillToRect child.
 * render picks a figure by mode, maps it from the context offset onto the target bounds, and pairs
 * it with a center point taken from rect mapped over the context offset. When the context has
 * extra data, process replaces that offset with one converted from the extra data, which changes
 * both the figure and the center. The lazily created rect and the mode are the state shared by
 * rendering, equality, hashing, cloning and writing.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.BoundsRect;
import com.belvovio.viewer.internal.crypto.internal.DecorationRenderer;
import com.belvovio.viewer.internal.crypto.internal.EllipseGeometry;
import com.belvovio.viewer.internal.crypto.internal.GeometryMath;
import com.belvovio.viewer.internal.crypto.internal.GeometryResult;
import com.belvovio.viewer.internal.crypto.internal.ListData;
import com.belvovio.viewer.internal.crypto.internal.ListUtil;
import com.belvovio.viewer.internal.crypto.internal.Matrix3;
import com.belvovio.viewer.internal.crypto.internal.OffsetTransform;
import com.belvovio.viewer.internal.crypto.internal.PathGeometry;
import com.belvovio.viewer.internal.crypto.internal.RenderContext2;

class FillToRectFormat implements SvgRenderer
{

	/**
	 * Created on first access by getRect, so readers never see null, even after setRect(null).
	 */
	private Matrix2 rect;

	/**
	 * 0 uses the context's extra figure or a circle, 1 a circle and 2 a rectangle; buildGeometry
	 * throws IllegalArgumentException for any other value.
	 */
	private int mode;

	private static Matrix2 TOP_LEFT_RECT = new Matrix2(0.0, 0.0, 1.0, 1.0);
	private static Matrix2 TOP_RIGHT_RECT = new Matrix2(1.0, 0.0, 0.0, 1.0);
	private static Matrix2 BOTTOM_LEFT_RECT = new Matrix2(0.0, 1.0, 1.0, 0.0);
	private static Matrix2 BOTTOM_RIGHT_RECT = new Matrix2(1.0, 1.0, 0.0, 0.0);
	private static Matrix2 CENTER_RECT = new Matrix2(0.5, 0.5, 0.5, 0.5);

	/**
	 * Returns a value indicating whether this instance is equal to a specified object.
	 */
	@Override
	public boolean equals(Object obj)
	{
		if (obj == this)
		{
			return true;
		}

		if (!ArchiveUtil.haveSameClass(this, obj))
		{
			return false;
		}

		FillToRectFormat other = (FillToRectFormat) obj;
		return (other.mode == this.mode) && ArchiveUtil.equalObjects(other.getRect(), getRect());
	}

	/**
	 * Returns the hash code for this instance.
	 */
	@Override
	public int hashCode()
	{
		int hash = 0;
		hash ^= mode;
		// Uses the same two inputs as equals, so equal instances hash alike.
		hash ^= getRect().hashCode();
		return hash;
	}

	/**
	 * Renders this fill into geometry.
	 *
	 * @param shapeOffset        The bounds the generated geometry is mapped to.
	 * @param context            Current rendering context.
	 * @param keepGeometryLocked Applies the fill even when the context is visible.
	 */
	@Override
	public final GeometryResult render(BoundsRect shapeOffset, ShapeRenderContext context, boolean keepGeometryLocked)
	{
		long key = getCenter(context.getOffset());
		DecorationRenderer geometry = buildGeometry(context, shapeOffset);

		PathGeometry pathGeometry;
		PathGeometry result = pathGeometry = new PathGeometry(geometry.getPath(), key);
		// Equivalent to !isVisible() || keepGeometryLocked: a visible context gets no fill unless
		// the flag is set.
		if (!context.isVisible() || (context.isVisible() && keepGeometryLocked))
		{
			result.setFill(NodeHelper.createFill(context, context.getTimestamp()));
		}
		return result;
	}

	final int getHandleCount()
	{
		switch (mode)
		{
			case 0:
			case 1:
				return 6;
			case 2:
				return 5;
			default:
				return 4;
		}
	}

	private static Matrix3 createTransform(BoundsRect source, BoundsRect target)
	{
		Matrix3 matrix = new Matrix3();

		matrix.translate(-source.getLeft(), -source.getTop(), 1);

		// A zero or negative source size falls back to scale 1 instead of being divided by. For
		// example, source width 20 and target width 40 give scaleX 2.
		float scaleX= source.getWidth() > 0.0F ? (target.getWidth() / source.getWidth()) : 1.0F;
		float scaleY= source.getHeight() > 0.0F ? (target.getHeight() / source.getHeight()) : 1.0F;
		matrix.scale(scaleX, scaleY, 1);

		matrix.translate(target.getLeft(), target.getTop(), 1);

		return matrix;
	}

	private long getCenter(BoundsRect bounds)
	{
		BoundsRect mapped = getRect().mapRect(bounds);

		return GeometryMath.packPoint(
				mapped.getX() + mapped.getWidth() / 2.0F,
				mapped.getY() + mapped.getHeight() / 2.0F);
	}

	private DecorationRenderer buildGeometry(ShapeRenderContext context, BoundsRect shapeOffset)
	{
		DecorationRenderer geometry;
		switch (mode)
		{
			case 0:
				geometry = createShapeGeometry(context);
				break;
			case 1:
				geometry = createEllipseGeometry(context);
				break;
			case 2:
				geometry = createRectangleGeometry(context);
				break;
			default:
				throw new IllegalArgumentException();
		}

		applyTransform(context, geometry, shapeOffset);

		return geometry;
	}

	private static DecorationRenderer createRectangleGeometry(ShapeRenderContext context)
	{
		DecorationRenderer geometry = new DecorationRenderer();
		ListUtil.addItem(geometry.getPath().getFigures(), ListData.fromRectangle(context.getOffset()));
		return geometry;
	}

	private static DecorationRenderer createShapeGeometry(ShapeRenderContext context)
	{
		DecorationRenderer geometry;
		// With no extra data this falls back to the same circle as mode 1.
		if (context.getExtra() == null)
		{
			geometry = createEllipseGeometry(context);
		}
		else
		{
			geometry = context.getExtra().createGeometry();
		}
		return geometry;
	}

	private static DecorationRenderer createEllipseGeometry(ShapeRenderContext context)
	{
		ListData data = new ListData();
		BoundsRect bounds = context.getOffset();
		long center = GeometryMath.packPoint(
				bounds.getX() + bounds.getWidth() / 2.0F,
				bounds.getY() + bounds.getHeight() / 2.0F);
		// The packed point keeps x as float bits in its low 32 bits.
		float dx = bounds.getX() - Float.intBitsToFloat((int) center);
		float dy = bounds.getY() - GeometryMath.getPointY(center);
		// The radius is half the bounds' diagonal, so the circle passes through all four corners.
		// Bounds (0,0,6,8) give center (3,4), radius 5 and circle bounds (-2,-1,10,10).
		float radius = (float) Math.sqrt(dx * dx + dy * dy);
		BoundsRect circleBounds = new BoundsRect(Float.intBitsToFloat((int) center) - radius, GeometryMath.getPointY(center) - radius, radius * 2.0F, radius * 2.0F);

		data.add(new EllipseGeometry(circleBounds));

		DecorationRenderer geometry = new DecorationRenderer();
		ListUtil.addItem(geometry.getPath().getFigures(), data);

		return geometry;
	}

	private void applyTransform(ShapeRenderContext context, DecorationRenderer geometry, BoundsRect shapeOffset)
	{
		// Modes 1 and 2 are stretched from the context offset onto shapeOffset; a mode 0 figure
		// keeps the coordinates it was built with.
		if (mode != 0)
		{
			geometry.transform(createTransform(context.getOffset(), shapeOffset));
		}
	}

	/**
	 * Returns a copy of this fill processor.
	 */
	@Override
	public final SvgRenderer getNext()
	{
		FillToRectFormat clone = new FillToRectFormat();
		clone.mode = this.mode;
		// Goes through getRect, so an unset rect is created before copy() is called on it.
		clone.setRect(getRect().copy());
		return clone;
	}

	/**
	 * Writes the path element with its fillToRect child.
	 */
	@Override
	public final void applyStyle(AttributeWriter style, boolean fragment)
	{
		// A true fragment flag makes both the element and its attribute w14:path; otherwise the
		// element is a:path with a plain path attribute.
		style.startElement(fragment ? "w14:path" : "a:path");
		style.writeAttribute(fragment ? "w14:path" : "path", AttributeParser.formatPathType(mode));
		style.writeRectElement(getRect(), fragment ? "w14" : "a", "fillToRect", false);
		style.endElement(fragment ? "w14:path" : "a:path");
	}

	/**
	 * Replaces the context offset with one converted from its extra data.
	 */
	@Override
	public final void process(ShapeRenderContext context) throws Exception
	{
		if (context.getExtra() == null)
		{
			return;
		}
		OffsetTransform offsetRef= new OffsetTransform();
		// Assumes the extra data is a RenderContext2; any other type makes this cast throw
		// ClassCastException.
		context.setOffset(offsetRef.convert((RenderContext2) context.getExtra()));
	}

	/**
	 * This fill is always ready.
	 */
	@Override
	public final boolean isReady()
	{
		return true;
	}


	final Matrix2 getRect()
	{
		if (rect == null)
		{
			rect = new Matrix2();
		}
		return rect;
	}


	final void setRect(Matrix2 value)
	{
		rect = value;
	}


	final int getMode()
	{
		return mode;
	}


	final void setMode(int value)
	{
		mode = value;
	}
}
