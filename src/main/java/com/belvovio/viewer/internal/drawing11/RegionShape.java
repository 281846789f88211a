/*
 * Represents an area as a list of rectangles plus their bounding box, and exposes it as a java.awt
 * Shape. The rectangles come from a caller-supplied array, from a header record with 32-bit
 * rectangles, or from a WMF-style record of horizontal stripes holding left/right pairs. Hit tests
 * check the bounding box first and then each rectangle. The path iterator emits the rectangles one
 * after another. The self field is set to this object by the array constructor and by the WMF
 * reader.
 */
package com.belvovio.viewer.internal.drawing11;

import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.exceptions.ImageException2;
import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.util.BinaryUtils;

import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public final class RegionShape implements Shape, Cloneable
{
	public Rectangle bounds;
	public Rectangle[] regions;

	public RegionShape self = null;

	public RegionShape()
	{
	}

	/**
	 * Needs at least one rectangle, because bounds starts as a copy of the first one. The caller's
	 * array is stored itself rather than copied, and bounds grows by union with each later
	 * rectangle.
	 */
	public RegionShape(Rectangle[] regions)
	{
		this.bounds = (Rectangle) regions[0].clone();
		this.regions = regions;
		for (int i = 1; i < regions.length; i++)
			bounds = this.bounds.union(regions[i]);
		self = this;
	}

	/**
	 * The header is a size, a type and a count, then a skipped 4-byte field, then a 16-byte bounds
	 * rectangle.
	 */
	public int readHeaderRegions(byte[] data, int imagePtr)
	{
		int start = imagePtr;

		int size = BinaryUtils.readInt(data, imagePtr);
		imagePtr += 4;
		int type = BinaryUtils.readInt(data, imagePtr);
		imagePtr += 4;
		int count = BinaryUtils.readInt(data, imagePtr);
		imagePtr += 4;
		// skip region size
		imagePtr += 4;
		this.bounds = BinaryUtils.readRect(data, imagePtr);
		imagePtr += 16;

		// A positive size moves the pointer to start + size, where the rectangles begin. A zero or
		// negative size leaves the pointer right after the 32 header bytes.
		if (size > 0)
			imagePtr = start + size;

		regions = new Rectangle[count];
		for (int i = 0; i < count; i++, imagePtr += 16)
			regions[i] = BinaryUtils.readRect(data, imagePtr);

		// The result covers the header (or size) plus 16 bytes per rectangle, so size 32 with 2
		// rectangles gives 64.
		return imagePtr - start;
	}

	public int readWmfRegions(byte[] data, int imagePtr) throws ImageException2
	{
		int start = imagePtr;

		// skip size and type
		imagePtr += 8;

		int regionSize = BinaryUtils.readUnsignedShort(data, imagePtr);
		imagePtr += 2;

		int count = BinaryUtils.readUnsignedShort(data, imagePtr);
		imagePtr += 2;

		int maxStripe = BinaryUtils.readUnsignedShort(data, imagePtr) / 2;
		imagePtr += 2;

		// The bounds are four 16-bit values taking 8 bytes, which ends a 22-byte header.
		this.bounds = BinaryUtils.readShortRect(data, imagePtr);
		imagePtr += 8;

		// calculate total rect count
		int stripeStart = imagePtr;
		int totalCount = 0;

		// This first pass validates every stripe before anything is allocated. A stripe is a
		// 2-byte length counting 16-bit coordinates, a 2-byte top and bottom, the coordinates, and
		// then the length repeated. An odd length or a mismatched trailing copy raises
		// ImageException2. For example, length 4 holds 2 rectangles and spans 2 + 4 + 8 + 2 = 16
		// bytes.
		for (int i = 0; i < count; i++)
		{
			int stripeLength = BinaryUtils.readUnsignedShort(data, stripeStart);
			stripeStart += 2;

			if ((stripeLength & 1) == 1)
				throw new ImageException2("Error reading WMF region");

			totalCount += stripeLength / 2;
			stripeStart += (4 + stripeLength + stripeLength);
			if (stripeLength != BinaryUtils.readUnsignedShort(data, stripeStart))
				throw new ImageException2("Error reading WMF region");
			stripeStart += 2;
		}
		// All stripes together must fit within regionSize, measured from the record start.
		if (stripeStart - start > regionSize)
			throw new ImageException2("Error reading WMF region");

		// fill regions
		regions = new Rectangle[totalCount];
		int ptr = 0;
		for (int i = 0; i < count; i++)
		{
			int stripeLength = BinaryUtils.readUnsignedShort(data, imagePtr);
			imagePtr += 2;
			int rectCount = stripeLength / 2;

			int top = BinaryUtils.readShort(data, imagePtr);
			imagePtr += 2;
			int bottom = BinaryUtils.readShort(data, imagePtr);
			imagePtr += 2;

			for (int j = 0; j < rectCount; j++)
			{
				int left = BinaryUtils.readShort(data, imagePtr);
				imagePtr += 2;
				int right = BinaryUtils.readShort(data, imagePtr);
				imagePtr += 2;
				// Each left/right pair becomes one rectangle that shares the stripe's top and
				// bottom.
				regions[ptr++] = new Rectangle(left, top, right - left, bottom - top);
			}

			// skip stripe length
			imagePtr += 2;
		}

		self = this;
		// Reports at least regionSize, so the caller also skips any trailing bytes the stripes did
		// not use.
		return Math.max(imagePtr - start, regionSize);
	}

	public Rectangle getBounds()
	{
		// Returns a copy, so changing the result does not alter the stored bounds.
		return (Rectangle) bounds.clone();
	}

	public Rectangle2D getBounds2D()
	{
		return (Rectangle) bounds.clone();
	}

	public boolean contains(double x, double y)
	{
		// The bounds test rejects far-away points before any rectangles are scanned.
		if (bounds.contains(x, y))
		{
			for (int i = 0; i < regions.length; i++)
				if (regions[i].contains(x, y))
					return true;
		}
		return false;
	}

	public boolean contains(Point2D p)
	{
		return contains(p.getX(), p.getY());
	}

	public boolean intersects(double x, double y, double w, double h)
	{
		if (bounds.intersects(x, y, w, h))
		{
			for (int i = 0; i < regions.length; i++)
				if (regions[i].intersects(x, y, w, h))
					return true;
		}
		return false;
	}

	public boolean intersects(Rectangle2D r)
	{
		return intersects(r.getX(), r.getY(), r.getWidth(), r.getHeight());
	}

	public boolean contains(double x, double y, double w, double h)
	{
		// rectangle containment is not supported
		return false;
	}

	public boolean contains(Rectangle2D r)
	{
		return contains(r.getX(), r.getY(), r.getWidth(), r.getHeight());
	}

	public PathIterator getPathIterator(AffineTransform at)
	{
		return new RegionPathIterator(this, at);
	}

	public PathIterator getPathIterator(AffineTransform at, double flatness)
	{
		// Flatness is ignored, since rectangles have only straight edges.
		return new RegionPathIterator(this, at);
	}

	public Object clone()
	{
		RegionShape other = null;
		try
		{
			other = (RegionShape) super.clone();
			// super.clone copies references only, so bounds and each rectangle are cloned to make
			// the copy independent. The regions array length is read from the shallow copy, which
			// still shares the source array at that point.
			other.bounds = (Rectangle) this.bounds.clone();
			other.regions = new Rectangle[other.regions.length];
			for (int i = 0; i < other.regions.length; i++)
				other.regions[i] = (Rectangle) this.regions[i].clone();
		}
		catch (CloneNotSupportedException e)
		{
		}
		return other;
	}
}
