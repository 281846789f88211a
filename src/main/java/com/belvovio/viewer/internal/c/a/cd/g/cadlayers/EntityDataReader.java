/*
 * Decodes values for the entity parsers from the wrapped stream: shorts, ints, doubles,
 * zero-terminated strings, and coordinates, bulges and angles whose encoding depends on the shared
 * CadLayerSettings. When the settings' frozen flag is set, those last three are read as 8-byte
 * doubles. Otherwise they come from smaller integers that are scaled or divided. The flag and the
 * scale must therefore be set before the values that depend on them are read.
 */
package com.belvovio.viewer.internal.c.a.cd.g.cadlayers;

import com.belvovio.viewer.internal.codepages.StreamReader;
import com.belvovio.viewer.internal.c.a.cd.g.bits.ByteConverter2;
import com.belvovio.viewer.internal.encoding2.StringBuilderWrapper;

public class EntityDataReader {

    private StreamReader _input;
    private CadLayerSettings _options;

    public EntityDataReader(StreamReader input, CadLayerSettings options) {
        _input = input;
        _options = options;
    }

    final short readShort()
    {
        short val = ByteConverter2.readShort(_input.getStream(), 2);
        return val;
    }

    final double readDouble() {
        return ByteConverter2.unpackDouble(ByteConverter2.readBytes(_input.getStream(), 8), 0);
    }

    final int readInt() {
        return ByteConverter2.readInt(_input.getStream(), 4);
    }

    // Reads single-byte characters up to a terminating zero byte.
    final String readString() {
        char c;
        StringBuilderWrapper builder = new StringBuilderWrapper();
        do
        {
            // Masking with 0xff maps bytes 0x80 to 0xFF to chars 128 to 255 instead of negative
            // values, e.g. byte 0xE9 becomes char 233; the zero terminator is consumed but not
            // appended, so a leading zero byte yields an empty string.
            c = (char) (ByteConverter2.readBytes(_input.getStream(), 1)[0] & 0xff);
            if (c!=0) builder.append(c);

        } while (c!='\0');

        return builder.toString();
    }

    // Values are stored either as 8-byte doubles or as 2-byte integers multiplied by the scale.
    final double readCoordinate() {
        if (_options.isFrozen())
        {
            return ByteConverter2.unpackDouble(ByteConverter2.readBytes(_input.getStream(), 8), 0);
        }

        // Example: a stored short 250 with scale 0.01 gives 2.5.
        double val = ByteConverter2.readShort(_input.getStream(), 2);
        return val * _options.getScale();
    }

    final double readBulge()
    {
        if (_options.isFrozen())
        {
            return ByteConverter2.unpackDouble(ByteConverter2.readBytes(_input.getStream(), 8), 0);
        }
        // Fixed-point form with 16 fractional bits: an int of 98304 gives 1.5.
        return readInt() / 65536.0;
    }

    final double readAngle()
    {
        if (_options.isFrozen())
        {
            return ByteConverter2.unpackDouble(ByteConverter2.readBytes(_input.getStream(), 8), 0);
        }
        double val = readInt();
        // val is a double, so the division keeps the fraction: 1570796 gives 1.570796.
        return val / 1000000;
    }
}
