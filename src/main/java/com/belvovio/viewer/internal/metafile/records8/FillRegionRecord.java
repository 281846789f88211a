package com.belvovio.viewer.internal.metafile.records8;

import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.s.c.emfrecord.PathData;
import com.belvovio.viewer.internal.c.a.s.c.records4.Rect2;

/**
 * Region fill record holding bounds, a region data size, a brush handle and the region data as
 * path data.
 */
public class FillRegionRecord extends BoundedRecord
{
	private Rect2 bounds;
	private long regionDataSize;
	private long brushHandle;
	private PathData regionData;

	/**
	 * Initializes a new instance of the class.
	 * 
	 * @param parent
	 *            The parent.
	 */
	public FillRegionRecord(DocumentObject parent)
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
	 * Gets the region data.
	 * 
	 * @return
	 * 		The region data.
	 */
	public final PathData getRegionData()
	{
		return regionData;
	}

	/**
	 * Sets the region data.
	 * 
	 * @param value
	 *            The region data.
	 */
	public final void setRegionData(PathData value)
	{
		regionData = value;
	}

	/**
	 * Returns a <see cref="T:System.String"/> that represents this instance.
	 * 
	 * @return
	 * 		A <see cref="T:System.String"/> that represents this instance.
	 */
	@Override
	public String toString()
	{
		return StringUtil.format("{0}, Bounds: {1}, RgnDataSize: {2}, IhBrush: {3}, RgnData: {4}", super.toString(), getBounds(), getRegionDataSize(),
			getBrushHandle(), getRegionData());
	}

	protected final boolean equalsRecord(FillRegionRecord other)
	{
		return super.baseEquals(other) && ObjectUtils.equalsValue(bounds, other.bounds) && regionDataSize == other.regionDataSize
			&& brushHandle == other.brushHandle
			&& (regionData == null ? other.regionData == null : regionData.equals(other.regionData));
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

		return equalsRecord((FillRegionRecord) obj);
	}

	@Override
	public int hashCode()
	{
		// Folds the same fields that equals compares, as h * 397 ^ field in declaration order.
		// Nulls add 0 and each long adds only its low 32 bits, so equal records hash alike as long
		// as their base parts do.
		return (((((super.hashCode() * 397 ^ (bounds != null ? bounds.hashCode() : 0)) * 397 ^ (int) regionDataSize) * 397 ^ (int) brushHandle) * 397 ^ (regionData != null
			? regionData.hashCode() : 0)));
	}
}
