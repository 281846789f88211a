package com.belvovio.viewer.internal.metafile.records6;

/// <summary>
/// Base class for simple two-field classes.
/// Represents simple pair record.
/// </summary>
public abstract class AbstractPairRecord extends ParseException2 {
	/// <summary>
	/// Gets the first value.
	/// </summary>

	public abstract int getFirst();

	/// <summary>
	/// Sets the value of first property.
	/// </summary>
	public abstract void setFirst(int value);

	/// <summary>
	/// Gets the second value.
	/// </summary>

	public abstract int getSecond();

	/// <summary>
	/// Sets the value of second property.
	/// </summary>
	public abstract void setSecond(int value);
}
