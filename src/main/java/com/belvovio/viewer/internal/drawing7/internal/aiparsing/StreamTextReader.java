/*
 * Static helpers that pull text out of a StreamContainer2 and advance its position; Ai5DataSection
 * extends this class, and AiLoader reads every section through it.
 */
package com.belvovio.viewer.internal.drawing7.internal.aiparsing;

import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.drawing7.internal.binary.ItemCollection3;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.StreamUtil2;
import com.belvovio.viewer.internal.drawing7.internal.textencoding.EncodingFactory;
import com.belvovio.viewer.internal.drawing7.system.collections.generic.EntryIterable;

/**
 * Reads text fragments from a stream.
 */
public class StreamTextReader
{
	/**
	 * Collects bytes until a '%' appears once at least two bytes are held, or until the stream
	 * ends; that '%' is consumed but not returned. Example: "%!A%" gives "%!A", because the
	 * leading '%' arrives at count 0.
	 */
	public static String readAsciiLine(StreamContainer2 stream)
	{
		EntryIterable<Byte> buffer = new EntryIterable<Byte>();
		int charsInLine = 0;
		while (stream.canRead())
		{
			byte val = (byte) stream.readByte();
			if (val == '%' && charsInLine > 1)
			{
				break;
			}
			else
			{
				buffer.add(Byte.valueOf(val));
				charsInLine++;
			}
		}

		return EncodingFactory.getEncoding("us-ascii").getString(
				ItemCollection3.toPrimitive((Byte[]) buffer.toArray(new Byte[0])), 0, buffer.size());
	}

	public static String readUntil(StreamContainer2 stream, String keyword)
	{
		return readUntilOptional(stream, keyword, false);
	}

	public static String readUntilOptional(StreamContainer2 stream, String keyword, boolean ignore)
	{
		return StreamUtil2.readUntilDefault(stream, keyword, ignore);
	}

	/**
	 * Skips past startTag; if that reaches the end of the stream, the position is restored and
	 * null returned, so a start tag that ends exactly at the end counts as missing. Otherwise it
	 * returns the text read up to endTag.
	 */
	public static String readBetween(StreamContainer2 stream, String startTag, String endTag)
	{
		long pos = stream.getPosition();
		readUntilOptional(stream, startTag, true);
		if (stream.getLength() == stream.getPosition())
		{
			stream.setPosition(pos);
			return null;
		}

		String retval = readUntilOptional(stream, endTag, false);
		// discard end tag
		readUntilOptional(stream, endTag, true);
		return retval;
	}
}
