/*
 * Holds the bounds and text of one snippet together with three start numbers, and gives it value
 * equality. A leading marker, as judged by StringMarkers.isMarked, is stripped from the text and
 * recorded in hasPrefix. The copy constructor takes everything but the bounds from a source state,
 * so a snippet can move to new bounds and keep its other fields. Equality and hashing cover all
 * six fields.
 */
package com.belvovio.viewer.internal.c.a.n.internal.layout2;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.Boolean;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.ObjectUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;
import com.belvovio.viewer.internal.core.ported.net.internal.utils.StringMarkers;
import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2;

/**
 Status information about one text snippet.
*/
public class ConnectionState
{
	private final Rectangle2 bounds;
	private final int startA;
	private final int startB;
	private final int startC;
	private final boolean hasPrefix;
	private String value;

	public ConnectionState(Rectangle2 bounds, String data)
	{
		// The bounds are copied into a fresh rectangle, so later changes to the caller's rectangle
		// do not reach this state.
		this.bounds = Rectangle2.EMPTY.copy();
		bounds.copyTo(this.bounds);
		this.hasPrefix = StringMarkers.isMarked(data);
		this.value = this.hasPrefix ? data.substring(1) : data;
		// The text constructor always starts with 0, 0 and -1; only the copy constructor carries
		// other start values over.
		this.startA = 0;
		this.startB = 0;
		this.startC = -1;
	}

	public void setValue(String value)
	{
		// The marker is stripped here as well, but hasPrefix keeps the value it got at
		// construction.
		this.value = StringMarkers.isMarked(value) ? value.substring(1) : value;
	}

	public ConnectionState(ConnectionState source, Rectangle2 bounds)
	{
		this.bounds = Rectangle2.EMPTY.copy();
		bounds.copyTo(this.bounds);
		this.startA = source.startA;
		this.startB = source.startB;
		this.startC = source.startC;
		this.value = source.value;
		this.hasPrefix = source.hasPrefix;
	}

	public Rectangle2 getBounds()
	{
		return this.bounds;
	}

	public boolean hasPrefix()
	{
		return this.hasPrefix;
	}

	public String getValue()
	{
		return this.value;
	}

	public int getStartA()
	{
		return startA;
	}

	public int getStartB()
	{
		return startB;
	}

	public int getStartC()
	{
		return startC;
	}

	/**
	 Checks all properties to distinguish between different states.
	*/
	 protected boolean sameAs(ConnectionState other)
	{
		return this.bounds.equals(TypeCast.cast(other.bounds)) &&
				Boolean.areEqual(this.hasPrefix, other.hasPrefix) &&
						StringUtils.stringEquals(this.value, other.value) &&
								this.startA == other.startA &&
										this.startB == other.startB &&
												this.startC == other.startC;
	}

	public static boolean areEqual(ConnectionState c1, ConnectionState c2)
	{
		// Two nulls are equal, and a single null is never equal to a state; otherwise every field
		// must match through sameAs.
		if (ObjectUtils.referenceEquals(c1, c2))
			return true;
		if (ObjectUtils.referenceEquals(c1, null) && ObjectUtils.referenceEquals(c2, null))
			return true;
		if (ObjectUtils.referenceEquals(c1, null))
			return false;
		if (ObjectUtils.referenceEquals(c2, null))
			return false;
		return c1.sameAs(c2);
	}

	/**
	 Compares entries with another entry to determine whether they are equivalent.

	 @return Boolean
	*/
	@Override
	public boolean equals(Object obj)
	{
		if (ObjectUtils.referenceEquals(null, obj))
			return false;
		if (ObjectUtils.referenceEquals(this, obj))
			return true;
		// An instance of a subclass is not equal to a plain state, even when all fields match.
		if (ObjectUtils.getType(obj) != ObjectUtils.getType(this))
			return false;
		return this.sameAs((ConnectionState)obj);
	}

	 /**
	 Returns a hash.
	 */
	@Override
	public int hashCode()
	{
		// Folds the fields in the same order as sameAs with the multiplier 397, so equal states
		// hash alike; a null value adds 0.
		return (((((this.bounds.hashCode() * 397) ^ Boolean.toInt32(this.hasPrefix)) * 397 ^ (this.value != null ? this.value.hashCode() : 0)) * 397 ^ this.startA) * 397 ^ this.startB) * 397 ^ this.startC;
	}
}
