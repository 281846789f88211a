package com.belvovio.viewer.internal.metafile.records8;

import com.belvovio.viewer.internal.arrays2.EnumConverter;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.s.c.colormanagement.LayoutDirection;

/**
 * Record holding one layout mode as a raw number. Equality and hashing use that number.
 */
public class LayoutModeRecord extends IntFieldsRecord
{
	private long layoutMode;

	/**
	 * Initializes a new instance of the class.
	 * 
	 * @param parent
	 *            The parent.
	 */
	public LayoutModeRecord(DocumentObject parent)
	{
		super(parent);
	}

	/**
	 * Gets the layout mode.
	 * 
	 * @return
	 * 		The layout mode.
	 */
	public final long getLayoutMode()
	{
		return layoutMode;
	}

	/**
	 * Sets the layout mode.
	 * 
	 * @param value
	 *            The layout mode.
	 */
	public final void setLayoutMode(long value)
	{
		layoutMode = value;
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
		// The stored number is shown by its LayoutDirection name. The setter never checks the
		// value against that enum.
		return StringUtil.format("{0}, LayoutMode: {1}", super.toString(), EnumConverter.toName(LayoutDirection.class, getLayoutMode()));
	}

	protected final boolean equalsRecord(LayoutModeRecord other)
	{
		return super.baseEquals(other) && layoutMode == other.layoutMode;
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

		return equalsRecord((LayoutModeRecord) obj);
	}

	@Override
	public int hashCode()
	{
		// Only the low 32 bits of layoutMode enter the hash. With a base hash of 1 and mode 1,
		// this gives 397 ^ 1 = 396.
		return super.hashCode() * 397 ^ (int) layoutMode;
	}
}
