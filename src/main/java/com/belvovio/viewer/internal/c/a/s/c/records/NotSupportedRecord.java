/*
 * Handles a binary record whose body is a 16-byte identifier, then a second 16-byte identifier
 * when the header instance's low bit is set, then raw data. readBody, writeBody and getDataSize
 * all test that same bit, so they must change together. getBytes loads a bundled image resource on
 * first use and caches it.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.arrays2.StyleGuid;
import com.belvovio.viewer.internal.core.api.shapes.common.ResourceLoader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;

public class NotSupportedRecord extends BinaryRecord
{
	StyleGuid extraData = new StyleGuid();
	private byte[] resourceBytes;

	public NotSupportedRecord()
	{
		super(61468, (byte)0);
	}

	public @Override byte[] getBytes() 
	{
		if (resourceBytes == null)
		{
			// The resource is copied in 4096-byte chunks until read returns zero or less; the
			// cached array lets later calls skip loading.
			AsyncStream stream = ResourceLoader.openResource("resources", "NotSupported.emf");

			BufferStream ms = new BufferStream();
			try
			{
				byte[] buffer = new byte[4096];
				int read = 0;
				while ((read = stream.read(buffer, 0, buffer.length)) > 0)
				{
					ms.write(buffer, 0, read);
				}

				resourceBytes = ms.toArray();
			}
			finally { if (ms != null) ms.dispose(); }
		}

		return resourceBytes;
	}

	public @Override int getDataSize() 
	{
		int len = 16 + getData().length;
		if ((getHeader().getInstance() & 0x01) > 0)
			len	+= 16;
		return len;
	}

	protected @Override void readBody(BinaryReader reader) 
	{
		copyPropertiesTo(readProperties(reader).readGuid());
		// Example: header length 132 with the low bit set leaves 132 - 16 - 16 = 100 data bytes.
		int size = getHeader().getLength() - 16;
		if ((getHeader().getInstance() & 0x01) > 0)
		{
			readProperties(reader).readGuidInto(extraData);
			size -= 16;
		}

		setData(reader.readBytes(size));
	}

	public @Override void writeBody(RecordWriter writer) 
	{
		writer.writeBytes(getProperties().toByteArray());
		if ((getHeader().getInstance() & 0x01) > 0)
		{
			writer.writeBytes(extraData.toByteArray());
		}
		writer.writeBytes(getData());
	}

}
