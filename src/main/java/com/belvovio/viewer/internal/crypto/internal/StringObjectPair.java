/*
 * Holds a string label and a ParagraphCollection2 target, both set by the constructor and only
 * read afterwards.
 */
package com.belvovio.viewer.internal.crypto.internal;

final class StringObjectPair
{
	private String label;
	private ParagraphCollection2 target;

	public StringObjectPair(String key, ParagraphCollection2 value)
	{
		label = key;
		target = value;
	}

	public final String getLabel()
	{
		return label;
	}

	public final ParagraphCollection2 getTarget()
	{
		return target;
	}
}
