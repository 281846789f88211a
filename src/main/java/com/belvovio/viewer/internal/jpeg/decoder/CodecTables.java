/*
 * Fills a ScanState2 with one of two lookup tables of the same shape, an 8-bit byte table or a
 * 12-bit short table. Each is zero below an offset equal to the count, then an identity ramp, then
 * a run held at the top value, then zeros.
 */
package com.belvovio.viewer.internal.jpeg.decoder;

public final class CodecTables
{
    public static ScanState2 createByteTable()
    {
        ScanState2 result = new ScanState2();

        byte[] src = new byte[256 + 128 + 512 + 512];
        result.setCount(256);

        for (int i = 0; i <= 255; i++)
        {
            src[256 + i] = (byte)i;
        }

        int index = 256 + 128;
        // Writes positions 512 through 895 with 255. Looking up 256 + v therefore gives v for v in
        // 0..255 and 255 for v in 256..639.
        for (int i = 128; i < 256 + 256; i++)
        {
            src[index + i] = (byte)255;
        }

        index = 256 + 128 + 512;
        java.util.Arrays.fill(src, index, index + (256 + 256) - 128, (byte)0);
        result.setData(src);
        result.setSamples((short[])null);

        return result;
    }

    public static ScanState2 createShortTable()
    {
        ScanState2 result = new ScanState2();

        short[] src = new short[4096 + 2048 + 8192 + 8192];
        result.setCount(4096);

        for (int i = 0; i <= 4095; i++)
        {
            src[4096 + i] = (short)i;
        }

        int index = 4096 + 2048;
        for (int i = 2048; i < 4096 + 4096; i++)
        {
            src[index + i] = (short)4095;
        }

        index = 4096 + 2048 + 8192;
        java.util.Arrays.fill(src, index, index + (4096 + 4096) - 2048, (short)0);
        result.setData((byte[])null);
        result.setSamples(src);

        return result;
    }
}
