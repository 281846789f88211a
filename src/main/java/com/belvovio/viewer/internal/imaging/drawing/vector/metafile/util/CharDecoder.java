package com.belvovio.viewer.internal.imaging.drawing.vector.metafile.util;

import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.exceptions.ImageException2;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;

public class CharDecoder {
    Charset charset = null;
    char[] charTable = null;
    int multiplier = 1;

    public CharDecoder(Charset charset) throws ImageException2 {
        this.charset = charset;
    }

    public CharDecoder(char[] charTable) throws ImageException2 {
        this.charTable = charTable;
    }

    /**
     * Decodes a byte array with the charset, or with the character table if no charset is set.
     *
     * @param data The raw byte array
     * @return The decoded string
     */
    public String decode(byte[] data) {
        // When a charset is set, it takes priority over the character table.
        if (this.charset != null)
            return this.charset.decode(ByteBuffer.wrap(data, 0, data.length)).toString();

        char[] result = new char[data.length];

        // Each byte maps to exactly one char. The & 0xff keeps the index between 0 and 255, so the
        // table needs 256 entries or a high byte throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < data.length; i++)
            result[i] = this.charTable[data[i] & 0xff];

        return new String(result);
    }

    /**
     * Gets the multiplier.
     *
     * @return The multiplier, 1 by default.
     */
    public int getMultiplier() {
        return this.multiplier;
    }

    /**
     * Sets the multiplier.
     *
     * @param multiplier The new multiplier.
     */
    public void setMultiplier(int multiplier) {
        this.multiplier = multiplier;
    }
}
