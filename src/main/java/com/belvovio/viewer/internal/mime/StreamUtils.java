/*
 * Copies SeekableStream contents, either chunk by chunk into another stream or into a new
 * MemoryStream2 that is rewound to the start. copyToMemory reads the source from position 0 and
 * puts the source's position back afterwards.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.common.lib.mime.runtime.streams.MemoryStream2;
import com.belvovio.viewer.internal.common.lib.mime.runtime.streams.SeekableStream;
import com.belvovio.viewer.internal.common.lib.mime.system.types.TypeHelper;

abstract class StreamUtils extends SeekableStream
{
	static MemoryStream2 copyToMemory(SeekableStream stream)
	{
		// A null stream gives null instead of an empty buffer.
		if (stream == null)
			return null;

		long originalPosition = stream.getPosition();
		stream.seek(0, 0);
		MemoryStream2 buffer = new MemoryStream2();

		copyStream(stream, buffer);

		buffer.seek(0, 0);
		// Restores the caller's position so the source can still be read from where it was.
		stream.seek(originalPosition, 0);

		return buffer;
	}

	static void copyStream(SeekableStream source, SeekableStream target)
	{
		copyStream(source, target, 8192);
	}

	static void copyStream(SeekableStream source, SeekableStream target, int bufferSize)
	{
		Guard.requireNonNull(source, XorStrings.decode(new byte[] { }));
		Guard.requireNonNull(target, XorStrings.decode(new byte[] { }));

		MemoryStream2 memory = TypeHelper.tryCast(source, MemoryStream2.class);
		// A MemoryStream2 source is copied with one buffer the size of its whole length: 100000
		// bytes take one read instead of 13 reads of 8192.
		if (memory != null)
			bufferSize = (int) memory.getLength();

		byte[] data = new byte[bufferSize];

		int count;
		// Copying starts at the source's current position, as it is not reset here, and stops when
		// read returns 0 or less.
		while ((count = source.read(data, 0, bufferSize)) > 0)
			target.write(data, 0, count);
	}
}
