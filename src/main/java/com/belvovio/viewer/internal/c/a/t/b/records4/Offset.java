package com.belvovio.viewer.internal.c.a.t.b.records4;

/// <summary>
/// Represents offset configuration.
/// </summary>
public class Offset extends SizedRecord
{
	private int distance;
	
	/// <summary>
	/// Initializes new instance from raw style data.
	/// </summary>
	/// <param name="style">The raw style data.</param>
	public Offset(StyleBase style) {super(style);}
	/// <summary>
	/// Gets distance.
	/// </summary>
	public final int getDistance(){ return distance;}
/**
 * Any int is stored, including negative distances. No check is made.
 */
public final void setDistance(int value){ distance=(value);}
}
