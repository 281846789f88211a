/*
 * Builds two lookup tables inside PixelBuffer objects, one of bytes and one of shorts. Each table
 * is laid out as a zero run, then an identity run, then a run clamped to the maximum value, then
 * another zero run.
 */
package com.belvovio.viewer.internal.jpeg;

import com.belvovio.viewer.internal.c.a.a.c.misc.SystemArray;

/**
 * Precomputed decoder tables.
 */
public class DecoderTables
{
    public static PixelBuffer newByteTable()
    {
        PixelBuffer buf = new PixelBuffer();
        byte[] packedBytes = new byte[1408];

        int bytesPos = 256;

        buf.setRowCount(bytesPos);
        for (int i = 0; i <= 255; i++)
        {
            packedBytes[bytesPos + i] = (byte)i;
        }

        // The identity run fills 256..511. Indices 512..895 then hold 0xFF and 896..1279 are
        // cleared; all other entries keep Java's zero default.
        bytesPos += 128;
        for (int i = 128; i < 512; i++)
            packedBytes[bytesPos + i] = (byte)-1;
        SystemArray.clear(packedBytes, bytesPos + 512, 384);

        buf.setPackedBytes(packedBytes);
        buf.setSamples(null);
        return buf;
    }

    public static PixelBuffer newShortTable()
    {
        PixelBuffer buf = new PixelBuffer();

        buf.setRowCount(4096);
        short[] samples = new short[22528];

        int samplesPos = 4096;
        for (int i = 0; i <= 4095; i++)
        {
            samples[samplesPos + i] = (short)i;
        }

        // The identity run fills 4096..8191, indices 8192..14335 hold 4095, and 14336..20479 are
        // cleared.
        samplesPos += 2048;
        for (int i = 2048; i < 8192; i++)
            samples[samplesPos + i] = 4095;
        SystemArray.clear(samples, samplesPos + 8192, 6144);

        buf.setPackedBytes(null);
        buf.setSamples(samples);
        return buf;
    }
}
