/*
 * Builds a record with tag 0x00CD: a flag byte, a four-byte index, a byte set to 1 when a name is
 * present, then the name.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.core.util.ByteConverter2;

class FileSharingRecord extends RecordEncoder
{
	FileSharingRecord(RecordFlags opts) throws Exception
	{
		this.tag = 0x00CD;
		int len = 6;
		if (opts.name != null)
		{
			// The fixed 6 is flag, index and marker; for the name "ab", len is 6 + 4 + 4 = 14.
			len += 4 + opts.name.length() * 2;
		}

		bytes = new byte[len];

		int position = 0;
		bytes[position] = (byte)opts.flags;
		position++;

		byte[] intbytes = ByteConverter2.toBytes(opts.index);
		System.arraycopy(intbytes, 0, bytes, position, 4);
		position += 4;

		if (opts.name != null)
		{
			bytes[position] = 1;
		}

		// The marker byte is passed even without a name and then stays 0.
		position++;
		if (opts.name != null)
		{
			StringWriter2.writeString(bytes, position, opts.name);
		}
	}
}
