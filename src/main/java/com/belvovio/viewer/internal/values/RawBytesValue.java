/*
 * Writes a caller-chosen int tag where other values write a fixed type code, then the raw bytes
 * with no length field. getType adds only the data length to size(), and a null array writes
 * nothing after the tag.
 */
package com.belvovio.viewer.internal.values;

import com.belvovio.viewer.internal.core.imaging.psd.DataWriter;
import com.belvovio.viewer.internal.core.imaging.psd.common.conversion.BitConverter;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.ClassId;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.KeyedResource;

public final class RawBytesValue extends KeyedResource
{
	private final int tag;
	private byte[] data;

	public RawBytesValue(ClassId classId, int tag)
	{
		super(classId);

		this.tag = tag;
	}

	public void setData(byte[] value)
	{
		this.data = value;
	}

	@Override
	public int getType()
	{
        int type = this.size();
        if (this.data != null)
        {
            type += this.data.length;
        }

        return type;
	}

	@Override
	protected void writeContent(DataWriter writer)
	{
        writer.write(BitConverter.getBytes(this.tag));
        if (this.data != null)
        {
            writer.write(this.data);
        }
	}
}
