package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.core.render.layout.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.io7.MemoryStream2;
import com.belvovio.viewer.internal.io7.Stream2;

class StreamCopier
{
	/**
	 * Resets the 'to' stream and copies the contents of the 'from' stream.
	 *
	 * @param to   the target
	 * @param from the source
	 */
	static void writeStream(MemoryStream2 to, Stream2 from)
	{
		to.setPosition(0L);
		to.copyFrom(from);
	}

	/**
	 * Copies the contents from one stream to the other.
	 *
	 * @param from the source
	 * @param to   the target
	 */
	static void copyStream(Stream2 from, Stream2 to)
	{
		if (from == null)
		{
			throw new ArgumentNullException3(StringDecoder.decode(new byte[] {}));
		}
		if (to == null)
		{
			throw new ArgumentNullException3(StringDecoder.decode(new byte[] {}));
		}
		long position = 0L;
		if (from.canSeek())
		{
			position = from.getPosition();
			from.setPosition(0L);
		}
		try
		{
			byte[] buffer = new byte[4096 * 4];
			int read;
			while ((read = from.read(buffer, 0, buffer.length)) > 0)
			{
				to.write(buffer, 0, read);
			}
		}
		finally
		{
			if (from.canSeek())
			{
				from.setPosition(position);
			}
		}
	}
}
