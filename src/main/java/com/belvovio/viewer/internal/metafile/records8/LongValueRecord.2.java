package com.belvovio.viewer.internal.metafile.records8;

import com.belvovio.viewer.internal.arrays2.ObjectUtils;

/**
 * Record holding one 64-bit value. Two instances are equal only when they have the same runtime
 * class and both their base data and value match.
 */
public class LongValueRecord extends AbstractRecord2
{
	private long value;

	/**
	 * Initializes a new instance of the class.
	 * 
	 * @param parent
	 *            The parent.
	 */
	public LongValueRecord(DocumentObject parent)
	{
		super(parent);
	}

	/**
	 * Gets the value.
	 * 
	 * @return
	 * 		The value.
	 */
	public final long getValue()
	{
		return value;
	}

	/**
	 * Sets the value.
	 * 
	 * @param value
	 *            The value.
	 */
	public final void setValue(long value)
	{
		this.value = value;
	}

	protected final boolean equalsRecord(LongValueRecord other)
	{
		return super.baseEquals(other) && value == other.value;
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

		// This compares exact runtime classes, so a subclass instance never equals a base instance
		// and equals stays symmetric.
		if (ObjectUtils.getTypeHandle(obj) != ObjectUtils.getTypeHandle(this))
		{
			return false;
		}

		return equalsRecord((LongValueRecord) obj);
	}

	@Override
	public int hashCode()
	{
		// Only the low 32 bits of value enter the hash. With a base hash of 1 and value 5, this
		// gives 397 ^ 5 = 392.
		return super.hashCode() * 397 ^ (int) value;
	}
}
