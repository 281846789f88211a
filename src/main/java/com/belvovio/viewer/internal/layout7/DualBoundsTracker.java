/*
 * Tracks two width limits, each tagged with a level, and pairs each with a column origin. An end
 * position is the limit's max width plus its origin's effective max. The arithmetic methods
 * combine the two ends through the AlignStrategy chosen from both levels, so both origin setters
 * must be called before any of them.
 */
package com.belvovio.viewer.internal.layout7;

final class DualBoundsTracker
{
	private LimitedWidth primary;
	private LimitedWidth secondary;
	private ColumnLayout3 primaryOrigin;
	private ColumnLayout3 secondaryOrigin;

	public DualBoundsTracker()
	{
		this.primary = new LimitedWidth();
		this.secondary = new LimitedWidth();
	}

	public final float calcSum()
	{
		return getOperator().sum(getPrimaryEnd(), getSecondaryEnd());
	}

	public final float calcDifference()
	{
		return getOperator().difference(getPrimaryEnd(), getSecondaryEnd());
	}

	public final float calcProduct()
	{
		return getOperator().product(getPrimaryEnd(), getSecondaryEnd());
	}

	public final float calcDistance()
	{
		// Taking the absolute value makes the result independent of which end is larger.
		return Math.abs(getOperator().distance(getPrimaryEnd(), getSecondaryEnd()));
	}

	private AlignStrategy getOperator()
	{
		return AlignStrategy.of(this.primary.getLevel(), this.secondary.getLevel());
	}

	private float getPrimaryEnd()
	{
		// A max width of 10 and an origin effective max of 5 give an end of 15; after resetBounds
		// the end is infinite.
		return this.primary.getMaxWidth() + this.primaryOrigin.getEffectiveMax();
	}

	private float getSecondaryEnd()
	{
		return this.secondary.getMaxWidth() + this.secondaryOrigin.getEffectiveMax();
	}

	public final boolean hasEntry(int width)
	{
		return findEntry(width) != null;
	}

	public final float getEntryValue(int width)
	{
		// Expects a width that matches one entry's level, since findEntry returns null otherwise.
		LimitedWidth entry = findEntry(width);
		return entry.getMaxWidth();
	}

	public final void setEntryValue(int width, float value)
	{
		LimitedWidth entry;
		// An unmatched width leaves both entries unchanged.
		if ((entry = findEntry(width)) != null)
		{
			entry.setMaxWidth(value);
		}
	}

	private LimitedWidth findEntry(int width)
	{
		// When both entries share the level, the primary entry is the one returned.
		if (this.primary.getLevel() == width)
		{
			return this.primary;
		}
		else if (this.secondary.getLevel() == width)
		{
			return this.secondary;
		}
		else
		{
			return null;
		}
	}

	public final void resetBounds()
	{
		this.primary.setMaxWidth(Float.POSITIVE_INFINITY);
		this.secondary.setMaxWidth(Float.POSITIVE_INFINITY);
	}

	public final LimitedWidth getPrimary()
	{
		return this.primary;
	}

	public final LimitedWidth getSecondary()
	{
		return this.secondary;
	}

	public final void setPrimaryOrigin(ColumnLayout3 origin)
	{
		this.primaryOrigin = origin;
	}

	public final void setSecondaryOrigin(ColumnLayout3 origin)
	{
		this.secondaryOrigin = origin;
	}
}
