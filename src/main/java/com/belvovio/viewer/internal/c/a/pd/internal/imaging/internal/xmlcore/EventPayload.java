/*
 * Carries line, column, path, text, label, flags, value and source for an ArgsEventDelegate call;
 * all are fixed at construction and can only be read afterwards.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.xmlcore;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ChangeEvent;

/**
 <summary>
 Event data passed to an ArgsEventDelegate.
 </summary>
 */
public class EventPayload extends ChangeEvent
{
	/**
	 * Package-private, so only code in this package can create payloads; arguments are stored as
	 * given, with no null or range checks.
	 */
	EventPayload(int line, int column, String path, String text, String label, int flags, Object value, String source)
	{
		this.line = line;
		this.column = column;
		this.path = path;
		this.text = text;
		this.label = label;
		this.flags = flags;
		this.value = value;
		this.source = source;
	}

	private int line;

	public int getLine()
	{
		return this.line;
	}

	private int column;

	public int getColumn()
	{
		return this.column;
	}

	private String path;

	public String getPath()
	{
		return this.path;
	}

	private String text;

	public String getText()
	{
		return this.text;
	}

	private String label;

	public String getLabel()
	{
		return this.label;
	}

	private int flags;

	public int getFlags()
	{
		return this.flags;
	}

	private Object value;

	public Object getValue()
	{
		return this.value;
	}

	private String source;

	public String getSource()
	{
		return this.source;
	}
}
