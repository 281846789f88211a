/*
 * Copies data between ImageSource streams in 1024-byte chunks. One method copies a source through
 * a BlendSpec wrapper into a new ManagedFileStream temp file; the other copies a source into a
 * BlendSpec-wrapped target set to a chosen encoding. copyStream is the shared loop, and both
 * callers close their wrapper in a finally block.
 */
package com.belvovio.viewer.internal.core.imaging.ps.internal.packaging;

import com.belvovio.viewer.internal.core.imaging.ps.internal.files.ParseException2;
import com.belvovio.viewer.internal.core.imaging.ps.internal.files.PathUtils2;
import com.belvovio.viewer.internal.core.imaging.ps.internal.compression.BlendSpec;
import com.belvovio.viewer.internal.core.imaging.ps.platform.io.ImageSource;
import com.belvovio.viewer.internal.core.imaging.ps.platform.io.ManagedFileStream;

public final class StreamUtils
{
	private StreamUtils()
	{
	}

	public static ImageSource copyToTempFile(final ImageSource stream)
	{
		final String tempFileName = ParseException2.origin();
		final ManagedFileStream tempFileStream = new ManagedFileStream(tempFileName, 2);
		try
		{
			final BlendSpec encodedOutputStream = new BlendSpec(stream, 1, true);
			try
			{
				copyStream(encodedOutputStream, tempFileStream);
			}
			finally
			{
				encodedOutputStream.close();
			}
		}
		catch (final Throwable e)
		{
			// Nothing was copied: drop the temporary file.
			if (tempFileStream.getLength() == 0)
			{
				tempFileStream.close();
				PathUtils2.delete(tempFileName);
				return null;
			}
		}
		// Reached after a successful copy, or after a failure that had already written bytes; the
		// file is then returned rewound to position 0.
		tempFileStream.setPosition(0);
		return tempFileStream;
	}

	public static void copyEncoded(final ImageSource source, final ImageSource target, final String encoding)
	{
		final BlendSpec encodedOutputStream = new BlendSpec(target, 0, true);
		try
		{
			encodedOutputStream.setEncoding(encoding);
			copyStream(source, encodedOutputStream);
		}
		finally
		{
			encodedOutputStream.close();
		}
	}

	public static void copyStream(final ImageSource source, final ImageSource target)
	{
		int bufferSize = 1024;
		final byte[] buffer = new byte[bufferSize];
		// The loop stops after the first read shorter than the buffer: a 2500-byte source is read
		// as 1024, 1024 and 452, and each chunk is written before the check.
		while (bufferSize == 1024)
		{
			bufferSize = source.read(buffer, 0, buffer.length);
			target.write(buffer, 0, bufferSize);
		}
	}
}
