package com.belvovio.viewer.internal.c.a.t.b.records4;

/// <summary>
/// Represents string style configurations.
/// </summary>
public class TextLabel extends BaseRecord
{
	/// <summary>
	/// Initializes new class instance having byte data.
	/// </summary>
	/// <param name="data">The raw style data.</param>
	public TextLabel(StyleBase data) {super(data);}}
