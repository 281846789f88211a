/*
 * Builds parse errors whose message can carry a sample of the unread input. The ByteReader
 * constructors append "\nMore data:" and up to 100 characters read from the stream, which consumes
 * them from the reader. An exhausted reader adds nothing after the marker.
 */
package com.belvovio.viewer.internal.pdf.tokens;

import com.belvovio.viewer.internal.exceptions2.BaseException;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

public class SmartObjectException extends BaseException
{

	public SmartObjectException(String msg)
	{
		super(msg);
	}


	public SmartObjectException(String msg, ByteReader s)
	{
		super(Strings.join(new String[] { msg, "\nMore data:",
				s.remaining() > 0 ? Strings.charsToString(s.readChars((int) MathOps.min(100L, s.remaining()))) : "" }));
	}


	public SmartObjectException(String msg, ByteReader s, Throwable e)
	{
		super(Strings.join(new String[] { msg, "\nMore data:",
				s.remaining() > 0 ? Strings.charsToString(s.readChars((int) MathOps.min(100L, s.remaining()))) : "" }), e);
	}


	public SmartObjectException(String msg, Throwable e)
	{
		super(msg, e);
	}
}
