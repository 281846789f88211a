package com.belvovio.viewer.internal.c.a.t.b.records4;

/// <summary>
/// Represents rank configuration.
/// </summary>
public class Rank extends SizedRecord
{
	/**
	 * Any int is stored through setRank. There is no range check.
	 */
	private int rank;
	/// <summary>
	/// Initializes new class instance from raw style data.
	/// </summary>
	/// <param name="style">The raw style data.</param>
	public Rank(StyleBase style) {super(style);}
	/// <summary>
	/// Gets the rank.
	/// </summary>
	public final int getRank(){ return rank;}
/// <summary>
/// Sets the rank.
/// </summary>
public final void setRank(int value){ rank=(value);}
}
