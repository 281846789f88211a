/*
 * Encodes a record of type 0xB2 whose payload has 2-byte flags, options and index fields followed
 * by a length-prefixed name, filled either from a Serializer or from explicit values.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.render.engine.shapes.common.util.ByteConverter2;

class NamedStringRecord extends DataRecord2
{
	NamedStringRecord()
	{
		this.setTypeFromInt(0xB2);
	}

	void setFrom(Serializer serializer)
	{
		// Only the low 16 bits of the serializer's flags survive the cast to short.
		this.setFields((short)(serializer.flags & 65535), serializer.options, serializer.getIndex(),
					   serializer.cachedName);
	}

	void setFields(short flags, int options, int index, String name)
	{
		// Payload size is the 6 fixed bytes, 2 bytes of name length and what the codec reports for
		// the name itself.
		this.setDataLength((short)(8 + StringRecordCodec.encodedLength(name)));
		this.data= new byte[this.getDataLength()];
		int offset= 0;
		System.arraycopy(ByteConverter2.toBytes(flags), 0, this.data, offset, 2);
		System.arraycopy(ByteConverter2.toBytes(options), 0, this.data, offset + 2, 2);
		System.arraycopy(ByteConverter2.toBytes(index), 0, this.data, offset + 4, 2);
		offset+= 6;
		if (name == null)
		{
			// A null name is written as a length field of 0xFFFF with no string bytes after it.
			this.data[offset++] = - 1;
			this.data[offset++] = - 1;
		}
		else
		{
			System.arraycopy(ByteConverter2.toBytes(name.length()), 0, this.data, offset, 2);
			offset+= 2;
			offset+= StringRecordCodec.writeOptionalString(this.data, offset, name);
		}
	}
}
