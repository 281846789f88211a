package com.belvovio.viewer.internal.metafile.records8;

import com.belvovio.viewer.internal.arrays2.EnumConverter;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.s.c.colormanagement.PolyFillMode;

/**
 * Record holding one polygon fill mode as a raw number. Equality and hashing use that number.
 */
public class PolygonFillModeRecord extends IntFieldsRecord
{
	private long fillMode;

	/**
	 * Initializes a new instance of the class.
	 * 
	 * @param parent
	 *            The parent.
	 */
	public PolygonFillModeRecord(DocumentObject parent)
	{
		super(parent);
	}

	/**
	 * Gets the fill mode.
	 * 
	 * @return
	 * 		The fill mode.
	 */
	public final long getFillMode()
	{
		return fillMode;
	}

	/**
	 * Sets the fill mode.
	 * 
	 * @param value
	 *            The fill mode.
	 */
	public final void setFillMode(long value)
	{
		fillMode = value;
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
		// The stored number is shown by its PolyFillMode name. The setter never checks the value
		// against that enum.
		return StringUtil.format("{0}, PolygonFillMode: {1}", super.toString(), EnumConverter.toName(PolyFillMode.class, getFillMode()));
	}

	protected final boolean equalsRecord(PolygonFillModeRecord other)
	{
		return super.baseEquals(other) && fillMode == other.fillMode;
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

		if (ObjectUtils.getTypeHandle(obj) != ObjectUtils.getTypeHandle(this))
		{
			return false;
		}

		return equalsRecord((PolygonFillModeRecord) obj);
	}

	@Override
	public int hashCode()
	{
		// Only the low 32 bits of fillMode enter the hash. With a base hash of 2 and mode 1, this
		// gives 794 ^ 1 = 795.
		return super.hashCode() * 397 ^ (int) fillMode;
	}
}
