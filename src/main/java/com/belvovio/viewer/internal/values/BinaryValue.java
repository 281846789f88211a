/*
 * Wraps a mutable byte array that is written as a type code, the array length and then the raw
 * bytes. getType adds 4 for the length and the array size to size(). A null array counts as zero
 * data bytes, and four zero bytes are written in place of the length.
 */
package com.belvovio.viewer.internal.values;

import com.belvovio.viewer.internal.core.imaging.psd.DataWriter;
import com.belvovio.viewer.internal.core.imaging.psd.common.conversion.BitConverter;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.ClassId;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.KeyedResource;

public final class BinaryValue extends KeyedResource
{
	private byte[] data;

	public BinaryValue(ClassId classId)
	{
		super(classId);
	}

	public byte[] getData()
	{
		return data;
	}

	public void setData(byte[] value)
	{
		// Stores the caller's array reference as given, so later changes to that array show up in
		// the output.
		data = value;
	}

	@Override
	public int getType()
	{
        int type = this.size();
        type += 4;
        if (this.getData() != null)
        {
            type += this.getData().length;
        }

        return type;
	}

	@Override
	protected void writeContent(DataWriter writer)
	{
        // 'tdta' type code
        writer.write(BitConverter.getBytes(1952740449));
        if (this.getData() != null)
        {
            writer.write(BitConverter.getBytes(this.getData().length));
            writer.write(this.getData());
        }
        else
        {
            writer.write(new byte[4]);
        }
    }
}
