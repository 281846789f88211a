/*
 * Subclass of SchemaException whose argument-taking constructors forward to the full
 * seven-argument constructor with no StripFill, so source, error code and subcode come only from
 * the arguments.
 */
package com.belvovio.viewer.internal.schema;

import com.belvovio.viewer.internal.c.a.a.c.misc.ArrayMarker;
import com.belvovio.viewer.internal.engine.base.core.lib.validation2.StripFill;

@ArrayMarker()
public class BasicSchemaException extends SchemaException
{
	/**
	 * A null message makes SchemaException fall back to its default text.
	 */
	public BasicSchemaException()
	{
		super((String)null);
	}

	public BasicSchemaException(String msgFmt, String arg0, String source, int errorCode, int subcode)
	{
		super(msgFmt, new String[] { arg0 }, (RuntimeException)null, source, errorCode, subcode, (StripFill)null);
	}

	public BasicSchemaException(String msgFmt, String[] args, String source, int errorCode, int subcode)
	{
		super(msgFmt, args, (RuntimeException)null, source, errorCode, subcode, (StripFill)null);
	}

	public BasicSchemaException(String msgFmt, String[] args, RuntimeException e, String source, int errorCode, int subcode)
	{
		super(msgFmt, args, e, source, errorCode, subcode, (StripFill)null);
	}
}
