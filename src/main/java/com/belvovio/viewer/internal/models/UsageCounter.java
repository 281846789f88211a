package com.belvovio.viewer.internal.models;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;

/**
 * Holds limitations check data.
 */
public class UsageCounter
{
	/**
	 * The peak.
	 */
	private int peak;

	/**
	 * The used.
	 */
	private int used;

	/**
	 * Merges second context limitations into first one.
	 *
	 * @param first  The first context.
	 * @param second The second context.
	 * @return <see langword="true"/> if merge done; otherwise, <see langword="false"/>.
	 */
	public static boolean merge(UsageCounter first, UsageCounter second)
	{
		// A null first gives false. A null second is handled in mergeFrom.
		if (first == null)
		{
			return false;
		}

		return first.mergeFrom(second);
	}

	/**
	 * Increase usage peak indicator is needed level is greater than existing one.
	 *
	 * @param level The level.
	 * @return <see langword="true"/> if peak changed; otherwise, <see langword="false"/>.
	 */
	public final boolean raisePeak(int level)
	{
		// The peak only rises. An equal or lower level leaves it unchanged and returns false.
		if (this.peak < level)
		{
			this.peak = level;
			return true;
		}

		return false;
	}

	/**
	 * Gets the the maximum usage.
	 *
	 * @return The maximum usage.
	 */
	public final int getPeak()
	{
		return this.peak;
	}

	/**
	 * Gets the highest used level.
	 *
	 * @return The highest used level.
	 */
	public final int getUsed()
	{
		return this.used;
	}

	/**
	 * Records the value into the {@link #used} field if it is greater than the current one.
	 *
	 * @param value The value.
	 */
	public final void recordUsed(int value)
	{
		// used only rises, so -1 from a failed lookup never lowers it.
		if (value > this.used)
		{
			this.used = value;
		}
	}

	/**
	 * Merges the peak and used counters.
	 *
	 * @param other The another {@link UsageCounter}.
	 * @return <code>true</code> if merged; otherwise, <see langword="false"/>.
	 */
	private boolean mergeFrom(UsageCounter other)
	{
		if (other == null)
		{
			return false; // incompatible args
		}

		// used becomes the larger of the two values, e.g. 0 and 2 give 2. The peak rises only if
		// other's peak is higher.
		recordUsed(MathHelper.Max(this.used, other.used));
		raisePeak(other.peak);
		return true;
	}
}
