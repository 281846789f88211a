/*
 * Drains a stream into a BufferStream in 64 KiB chunks, then rewinds the buffer to position 0 so
 * it can be read back at once. copyTo fills a caller's buffer from a java.io InputStream and wraps
 * read failures in IORuntimeException; toBuffer builds a new buffer from an AsyncStream.
 */
package com.belvovio.viewer.internal.core.engine.shared.formats.streamutils;

import com.belvovio.viewer.internal.core.engine.shared.exceptions.IORuntimeException;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;

import java.io.IOException;
import java.io.InputStream;

public class StreamCopier
{
	public static void copyTo(InputStream inputStream, BufferStream buffer)
	{
		if (inputStream == null)
			throw new NullPointerException("srcStream");
		if (buffer == null)
			throw new NullPointerException("srcStream");

		byte[] chunk = new byte[65536];
		while (true)
		{
			int bytesReceived = 0;
			try {
				bytesReceived = inputStream.read(chunk, 0, chunk.length);
			} catch (IOException e) {
				throw new IORuntimeException("exception", e);
			}
			// InputStream.read returns -1 at end of stream, which ends the loop.
			if (bytesReceived <= 0)
				break;

			buffer.write(chunk,0, bytesReceived);
		}

		// Without this rewind the caller would start reading at the end and see no data.
		buffer.setPosition(0);
	}

	public static BufferStream toBuffer(AsyncStream inputStream)
	{
		if (inputStream == null)
			throw new NullPointerException("srcStream");

		BufferStream buffer = new BufferStream();

		byte[] chunk = new byte[65536];
		while (true)
		{
			int bytesReceived = inputStream.read(chunk, 0, chunk.length);
			// Any count of zero or below ends the copy; the buffer keeps what was written so far.
			if (bytesReceived <= 0)
				break;

			buffer.write(chunk, 0, bytesReceived);
		}

		buffer.setPosition(0);

		return buffer;

	}
}
