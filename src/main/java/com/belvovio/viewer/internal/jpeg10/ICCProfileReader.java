/*
 * Moves ICC colour profiles in and out of JPEG APP2 segments. writeChunks splits a whole profile
 * stream into numbered segments, each starting with a 12-byte key plus the chunk number and chunk
 * count. read takes one segment, checks its signature and appends the payload to the shared
 * profile stream, so repeated calls join chunks in the order they are read.
 */
package com.belvovio.viewer.internal.jpeg10;

import com.belvovio.viewer.internal.c.a.t.b.errors.XmpBadParameterException;
import com.belvovio.viewer.internal.c.a.t.b.errors.XmpException;
import com.belvovio.viewer.internal.c.a.t.b.fv.a.decoding.CryptoProvider;
import com.belvovio.viewer.internal.io7.MemoryStream2;
import com.belvovio.viewer.internal.io7.Stream2;
import com.belvovio.viewer.internal.jpeg.markers.BitMath;
import com.belvovio.viewer.internal.imaging.core.runtime.formats.arrays.StringHelper;

public class ICCProfileReader
{

    private final MemoryStream2 profile = new MemoryStream2();

    public final MemoryStream2 getProfile()
    {
        return profile;
    }

    public static void writeChunks(Stream2 input, Stream2 output)
    {
        input.seek(0L, 0);
        int length = 0;
        length = (int) input.getLength();
        // Each chunk holds at most 65515 payload bytes, so a 70000-byte profile is read as 65515
        // and then 4485 bytes; chunk numbers start at 1.
        int chunkCount = (int) BitMath.ceilDiv(length, 65515);
        for (int chunk = 1; chunk <= chunkCount; chunk++)
        {
            output.writeByte((byte) 0xFF); // Marker
            output.writeByte((byte) 0xE2); // Marker
            MemoryStream2 ms = new MemoryStream2();
            try
            {
                int chunkSize = 65515;
                byte[] data = new byte[65515];
                chunkSize = input.read(data, 0, data.length);
                byte[] keyAsByte = new byte[]{0x49, 0x43, 0x43, 0x5f, 0x50, 0x52, 0x4f, 0x46, 0x49, 0x4c, 0x45, 0x00};
                ms.write(keyAsByte, 0, keyAsByte.length);
                ms.writeByte((byte) chunk);
                ms.writeByte((byte) chunkCount);
                ms.write(data, 0, chunkSize);
                // The segment length counts its own two bytes plus the key, the two count bytes
                // and the payload: 2 + 12 + 2 + 65515 = 65531 for a full chunk, written high byte
                // first.
                int markerSize = 2 + (int) ms.getLength();
                output.writeByte((byte) ((markerSize >> 8) & 0xFF)); // Marker size
                output.writeByte((byte) (markerSize & 0xFF)); // Marker size
                output.write(ms.toArray(), 0, (int) ms.getLength());
            }
            finally
            {
                if (ms != null)
                    ms.dispose();
            }
        }
    }

    public final void read(SegmentReader reader)
    {
        int size = 0;
        int[] unused0 = new int[]{0};
        reader.readUnsignedShort(unused0);
        size = unused0[0];
        // The length field includes itself, so 2 is taken off to get the payload size.
        size -= 2;

        byte[] iccProfileBuffer = null;
        MemoryStream2 ms = new MemoryStream2();
        int rd;
        for (int total = size; total > 0; total -= rd)
        {
            iccProfileBuffer = new byte[size];
            // A truncated segment is reported as an error before each read.
            if (!reader.hasMore())
                throw new XmpException("Cannot parse file.", new XmpBadParameterException("Not enough data in stream."));

            rd = reader.read(iccProfileBuffer, 0, total);

            ms.write(iccProfileBuffer, 0, rd);
        }

        ms.seek(0L, 0);
        byte[] signatureAsByte = new byte[12];
        ms.read(signatureAsByte, 0, signatureAsByte.length);
        // The last of the 12 signature bytes is left out, so only the first 11 are compared with
        // ICC_PROFILE; any other payload is consumed and ignored.
        String signature = CryptoProvider.getEncoding().getString(signatureAsByte, 0, signatureAsByte.length - 1);
        if (StringHelper.areEqualObject(signature, "ICC_PROFILE"))
        {
            ms.skipByte(); // skip chunk
            ms.skipByte(); // skip chunk of total
            // Copies everything after the two sequence bytes, from the buffer's current position
            // to its end.
            profile.write(ms.getBuffer(), (int) ms.getPosition(), (int) (ms.getLength() - ms.getPosition()));
        }
    }
}
