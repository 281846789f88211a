/*
 * A piece of text with its font settings, which can belong to an owning RichText. Changing the
 * text invalidates the owner's cached text, while changing the font does not. The owner is
 * attached with setOwner and detached with clearOwner. A new run has no owner, and the no-argument
 * constructors supply the default font and an empty string.
 */
package com.belvovio.viewer.internal.layout4;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.Empty;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;

public class TextRun
{
	private String text;
	private FontSettings font;
	private RichText owner;

	public TextRun(String text, FontSettings font)
	{
		this.setText(text);
		this.setFont(font);

		this.owner = null;
	}

	public TextRun(String text)
	{
		this(text, FontSettings.createDefault());
	}

	public TextRun()
	{
		this(StringUtils.EMPTY);
	}

	public final String getText()
	{
		return this.text;
	}

	/**
	 * The owner is told only when the value actually differs. Setting the same string again has no
	 * effect.
	 */
	public final void setText(String value)
	{
		if (!StringUtils.areEqual(this.text, value))
		{
			this.text = value;
			this.notifyChanged(Empty.INSTANCE);
		}
	}

	public final FontSettings getFont()
	{
		return this.font;
	}

	public final void setFont(FontSettings font)
	{
		this.font = font;
	}

	/**
	 * A null text is reported as length 0.
	 */
	public final int getLength()
	{
		String val = getText();

		return val != null ? val.length() : 0;
	}

	private void notifyChanged(Empty empty)
	{
		if (this.owner != null)
			this.owner.invalidateCachedText();
	}

	/**
	 * Returns this so that a run can be created and attached in one expression.
	 */
	final TextRun setOwner(RichText $owner)
	{
		this.owner = $owner;
		return this;
	}

	final void clearOwner()
	{
		this.owner = null;
	}
}
