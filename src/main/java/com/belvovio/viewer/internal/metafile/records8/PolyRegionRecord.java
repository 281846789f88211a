package com.belvovio.viewer.internal.metafile.records8;

import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.SystemArray;
import com.belvovio.viewer.internal.c.a.s.c.model.GeometryHelper;
import com.belvovio.viewer.internal.c.a.s.c.records4.Point2;
import com.belvovio.viewer.internal.c.a.s.c.records4.Rect2;

/**
 * Region record holding bounds, a region data size, a brush handle, a point array and polygon
 * points.
 */
public class PolyRegionRecord extends BoundedRecord
{
	private Rect2 bounds;
	private long regionDataSize;
	private long brushHandle;
	private long[] points;
	private Point2[] polygons;

	/**
	 * Initializes a new instance of the class.
	 * 
	 * @param parent
	 *            The parent.
	 */
	public PolyRegionRecord(DocumentObject parent)
	{
		super(parent);
	}

	/**
	 * Gets the bounds.
	 * 
	 * @return
	 * 		The bounds.
	 */
	public final Rect2 getBounds()
	{
		return bounds;
	}

	/**
	 * Sets the bounds.
	 * 
	 * @param value
	 *            The bounds.
	 */
	public final void setBounds(Rect2 value)
	{
		bounds = value;
	}

	/**
	 * Gets the size of the region data.
	 * 
	 * @return
	 * 		The size of the region data.
	 */
	public final long getRegionDataSize()
	{
		return regionDataSize;
	}

	/**
	 * Sets the size of the region data.
	 * 
	 * @param value
	 *            The size of the region data.
	 */
	public final void setRegionDataSize(long value)
	{
		regionDataSize = value;
	}

	/**
	 * Gets the brush handle.
	 * 
	 * @return
	 * 		The brush handle.
	 */
	public final long getBrushHandle()
	{
		return brushHandle;
	}

	/**
	 * Sets the brush handle.
	 * 
	 * @param value
	 *            The brush handle.
	 */
	public final void setBrushHandle(long value)
	{
		brushHandle = value;
	}

	/**
	 * Gets the point.
	 * 
	 * @return
	 * 		The point.
	 */
	public final long[] getPoints()
	{
		return points;
	}

	/**
	 * Sets the point.
	 * 
	 * @param value
	 *            The point.
	 */
	public final void setPoints(long[] value)
	{
		// Stores the caller's array reference as it is, so later changes to that array show up
		// here and in equals and hashCode.
		points = value;
	}

	/**
	 * Gets the polygons.
	 * 
	 * @return
	 * 		The polygons.
	 */
	public final Point2[] getPolygons()
	{
		return polygons;
	}

	/**
	 * Sets the polygons.
	 * 
	 * @param value
	 *            The polygons.
	 */
	public final void setPolygons(Point2[] value)
	{
		// Same as points: the given array is kept, not copied.
		polygons = value;
	}

	protected final boolean equalsRecord(PolyRegionRecord other)
	{
		return super.baseEquals(other) && ObjectUtils.equalsValue(bounds, other.bounds) && regionDataSize == other.regionDataSize
			&& brushHandle == other.brushHandle && GeometryHelper.arraysEqual(points, other.points)
			&& GeometryHelper.elementsEqual(polygons, other.polygons);
	}

	@Override
	public boolean equals(Object obj)
	{
		if (ObjectUtils.referenceEquals(null, obj))
		{
			return false;
		}

		if (ObjectUtils.referenceEquals(this, obj))
		{
			return true;
		}

		// Requires the exact same runtime class, so a subclass instance is never equal to this
		// one.
		if (ObjectUtils.getTypeHandle(obj) != ObjectUtils.getTypeHandle(this))
		{
			return false;
		}

		return equalsRecord((PolyRegionRecord) obj);
	}

	@Override
	public int hashCode()
	{
		// Each field is folded in declaration order as h * 397 ^ field. Null bounds and null
		// arrays add 0, and the two long fields add only their low 32 bits. Reordering the fields
		// changes every hash.
		return (((((super.hashCode() * 397 ^ (bounds != null ? bounds.hashCode() : 0)) * 397 ^ (int) regionDataSize) * 397 ^ (int) brushHandle) * 397 ^ (points != null ? SystemArray
			.wrap(points).hashCode() : 0)) * 397 ^ (polygons != null ? SystemArray.wrap(polygons).hashCode() : 0));
	}
}
