/*
 * Keeps a metafile record of a given type as opaque bytes. read copies size bytes out of the
 * source buffer, and getLength and writeTo report and copy back exactly those bytes, while
 * playback is left to BaseRecord. read must run before getLength or writeTo, since data is null
 * until then.
 */
package com.belvovio.viewer.internal.core.imaging.codepages.support.records;

import com.belvovio.viewer.internal.imaging.awt.vector.graphics.errors.GraphicsException;
import com.belvovio.viewer.internal.lib.imaging.dotnet.system.records.BaseRecord;
import com.belvovio.viewer.internal.c.a.cd.g.metafile.Metafile2;
import com.belvovio.viewer.internal.c.a.cd.g.render.GraphicsContext;

import java.io.IOException;

public final class RawRecord extends BaseRecord
{
    private byte data[];
    private short type;

    public RawRecord(short type)
    {
    	this.type = type;
        data = null;
    }

	@Override
	public void read(byte buffer[], int offset, int size) throws GraphicsException, IOException
	{
		// Copies the bytes instead of keeping the source buffer, so later reuse of that buffer
		// does not change the record.
		data = new byte[size];
		for (int i = 0; i < size; i++)
		{
			data[i] = buffer[offset + i];
		}
    }

	@Override
	public int getType()
	{
    	return type;
    }

	@Override
	public int getLength()
	{
    	return data.length;
    }

	@Override
	public int writeTo(byte buffer[], int offset)
	{
        for (int i = 0; i < data.length; i++)
        {
            buffer[offset + i] = data[i];
        }
        // Returns the offset just past the copied bytes, where the next record can be written.
        return (offset + data.length);
    }

	@Override
	public void play(GraphicsContext context, Metafile2 meta, int index)
			throws GraphicsException
	{
		super.play(context, meta, index);
	}

}
