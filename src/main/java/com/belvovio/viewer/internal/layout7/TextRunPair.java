/*
 * Holds a text string together with the AttributeMap run it belongs to; neither changes after
 * construction.
 */
package com.belvovio.viewer.internal.layout7;

final class TextRunPair
{
	private String text;
	private AttributeMap run;

	public TextRunPair(String text, AttributeMap run)
	{
		this.text = text;
		this.run = run;
	}

	final String getText()
	{
		return this.text;
	}

	final AttributeMap getRun()
	{
		return this.run;
	}
}
