package com.belvovio.viewer.internal.c.a.cd.g.photoshop;

import com.belvovio.viewer.internal.core.imaging.psd.RecordStream;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.core.imaging.psd.format.raster2.ByteConverter2;

/**
 * An entry holding a single glyph code.
 */
public class GlyphEntry
{
    private char code;

    /**
     * Gets the associated glyph code.
     */
    public char getCode()
    {
        return code;
    }

    /**
     * Sets the associated glyph code.
     */
    public void setCode(char value)
    {
        code = value;
    }

    /**
     * Write to specified stream.
     */
    public void writeTo(RecordStream streamContainer, int version)
    {
        if (streamContainer == null)
        {
            throw new ArgumentNullException2("streamContainer");
        }

        // The code is written as a 2-byte value. A fixed 0x00 0x01
        // pair follows, so every entry is 4 bytes.
        streamContainer.write(ByteConverter2.toBytes((short) this.code));
        streamContainer.write(new byte[] { 0x00, 0x01 });
    }
}
