package com.belvovio.viewer.internal.c.a.t.b.records4;

/// <summary>
/// Represents numeric style configurations.
/// </summary>
public class NumberMarker extends NibbleRecord
{
	/// <summary>
	/// Initializes new class instance having byte data.
	/// </summary>
	/// <param name="data">The raw style data.</param>
	public NumberMarker(StyleBase data) {super(data);}
}
