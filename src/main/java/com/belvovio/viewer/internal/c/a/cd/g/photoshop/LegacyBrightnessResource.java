/*
 * Keeps an 8-byte raw block and reads brightness and contrast as the 16-bit values at offsets 0
 * and 2; bytes 4 to 7 are kept but not interpreted.
 */
package com.belvovio.viewer.internal.c.a.cd.g.photoshop;

import com.belvovio.viewer.internal.exceptions2.BaseException;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ByteConverter2;

public class LegacyBrightnessResource extends RawEffectsBlock
{
    public LegacyBrightnessResource()
    {
        this.setData(new byte[8]);
    }

    public LegacyBrightnessResource(byte[] data)
    {
        // Only exactly 8 bytes are accepted, the same size the no-argument constructor fills with
        // zeros.
        if (data.length != 8)
        {
            throw new BaseException("Invalid brit Resource value");
        }
        else
        {
            this.setData(data);
        }
    }

    public final short getBrightness()
    {
        return ByteConverter2.readShort(this.getData(), 0);
    }

    public final short getContrast()
    {
        return ByteConverter2.readShort(this.getData(), 2);
    }

    @Override
    public int getType()
    {
        return 0x62726974; //'brit'
    }

    @Override
    public int getLength()
    {
        // Just the raw array size, which is 8 after either constructor.
        int length = 0;

        if (this.getData() != null)
        {
            length += this.getData().length;
        }

        return length;
    }
}
