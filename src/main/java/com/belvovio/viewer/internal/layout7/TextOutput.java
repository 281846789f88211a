/*
 * Abstract sink for byte buffers, single characters and strings, with an explicit flush.
 * Subclasses choose the destination, and all of them share one code page 1252 CharsetInfo.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ByteBuffer2;
import com.belvovio.viewer.internal.crypto.internal.CharsetInfo;

abstract class TextOutput
{
	protected static CharsetInfo codePage = CharsetInfo.forCodePage(1252);

	protected TextOutput()
	{
	}

	abstract void writeBuffer(ByteBuffer2 data) throws Exception;

	abstract void writeChar(char data) throws Exception;

	abstract void write(String data) throws Exception;

	abstract void flush() throws Exception;
}
