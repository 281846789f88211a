package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.zlib.PartSource;
import com.belvovio.viewer.internal.c.a.s.c.zlib.PositionTrackingStream;
import com.belvovio.viewer.internal.c.a.s.core.zlib.StreamSource;

class StreamUtils
{
	OpenXmlElementBase streamHolder;
	Object payload;

	static byte[] readFully(StreamSource streamSource, PartSource partSource)
	{
		byte[] contents = new byte[(int)partSource.getLength()];
		PositionTrackingStream stream = partSource.openStream();
		try
		{
			int offset = 0;
			// A single read may return fewer bytes than asked for, so this loops until the array
			// is full or the stream ends. The stream is disposed even if a read throws.
			while (offset < contents.length)
			{
				int read = stream.read(contents, offset, contents.length - offset);
				if (read <= 0)
				{
					break;
				}
				offset += read;
			}
		}
		finally
		{
			{
				if (stream != null)
				{
					stream.dispose();
				}
			}
		}
		return contents;
	}
}
