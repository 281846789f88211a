/*
 * Reads and writes a palette block made of a 32-bit signature, a 32-bit count and that many 32-bit
 * values. When the signature does not match the expected constant, reading stops after those 4
 * bytes and returns an empty record.
 */
package com.belvovio.viewer.internal.serialization.records2;

import java.util.Arrays;

import com.belvovio.viewer.internal.core.imaging.metafile.support.exceptions.CodecException;
import com.belvovio.viewer.internal.ext.lib.cad.core.metarecords.SignatureRecord;
import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;

public final class PaletteCodec {
    public static SignatureRecord readPalette(InputStreamReader2 reader) {
        SignatureRecord data = new SignatureRecord();

        int signature = reader.readInt32();
        // records without the expected signature are returned empty
        if (signature != 134248036)
        {
            return data;
        }

        data.setLength(reader.readInt32());
        data.setSignature(signature);

        int len = data.getLength();
        // A negative count is rejected before any allocation happens.
        if (len < 0)
        {
            throw new CodecException("Invalid palette length.");
        }
        int[] values = readValues(reader, len);
        data.setData(values);
        return data;
    }

    private static int[] readValues(InputStreamReader2 reader, int count)
    {
        // The first array holds at most 1024 entries and doubles as values arrive, so memory grows
        // only as fast as the stream supplies data. For a count of 3000: 1024 slots, then 2048 at
        // i=1024, then min(3000, 4096)=3000 at i=2048.
        int[] values = new int[Math.min(count, 1024)];
        for (int i = 0; i < count; i++)
        {
            if (i == values.length)
            {
                // The long arithmetic keeps 2 * length from overflowing int before the min with
                // count.
                values = Arrays.copyOf(values, (int) Math.min((long) count, 2L * values.length));
            }
            values[i] = reader.readInt32();
        }
        return values;
    }

    public static void writePalette(BinaryWriter writer, SignatureRecord data)
    {
        writer.writeInt(data.getSignature());
        writer.writeInt(data.getLength());

        // getLength must not exceed the length of getData(), because the loop indexes the array by
        // the stored length.
        for (int i = 0; i < data.getLength(); i++)
        {
            int val = data.getData()[i];
            writer.writeInt(val);
        }
    }

}
