/*
 * Parses one raster section from its token array and raw sample bytes, then converts the samples
 * to opaque ARGB integers. The create factory and the constructor do all the work up front. Fields
 * are read by fixed index, and the transform values are parsed with the Y offset and both skews
 * negated. The declared geometry, bit depth and channel count are then checked against the byte
 * count before decodePixels runs, so a constructed object always holds decoded pixels.
 */
package com.belvovio.viewer.internal.c.a.ps.f.rendering;

/** 
	Raster image section of an AI file, decoded to ARGB pixels.
*/ 
public final class AiRasterData
{
    public static AiRasterData create(String[] tokens, byte[] data)
    {
        return new AiRasterData(tokens, data);
    }

    private static String stripParens(String text)
    {
        return com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter.trim(text, new char[]
        { '(', ')' });
    }

    private final String[] fields;
    private final byte[] data;
    private final double skewY;
    private final double skewX;
    private final double scaleX;
    private final double scaleY;
    private final double offsetX;
    private final double offsetY;

    private final String label;
    private final int[] pixels;
    private final int bitsPerChannel;
    private final int channels;
    private final com.belvovio.viewer.internal.drawing7.Rectangle2 bounds;

    AiRasterData(String[] fields, byte[] data)
    {
        if (data == null)
            throw new com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentNullException("data");

        this.data = data;
        this.fields = fields;

        // Field 0 is stored with its surrounding parentheses trimmed off.
        label = stripParens(this.fields[0]);

        offsetX = Double.parseDouble(this.fields[17]);
        offsetY = -Double.parseDouble(this.fields[18]);
        scaleX = Double.parseDouble(this.fields[13]);
        scaleY = Double.parseDouble(this.fields[16]);
        skewX = -Double.parseDouble(this.fields[15]);
        skewY = -Double.parseDouble(this.fields[14]);

        channels = com.belvovio.viewer.internal.c.a.ps.internal.array.DoubleBytes.parseInt(this.fields[26]);
        bitsPerChannel = com.belvovio.viewer.internal.c.a.ps.internal.array.DoubleBytes.parseInt(this.fields[25]);

        bounds = new com.belvovio.viewer.internal.drawing7.Rectangle2(com.belvovio.viewer.internal.c.a.ps.internal.array.DoubleBytes.parseInt(this.fields[19]),
                com.belvovio.viewer.internal.c.a.ps.internal.array.DoubleBytes.parseInt(this.fields[20]), com.belvovio.viewer.internal.c.a.ps.internal.array.DoubleBytes.parseInt(this.fields[23]),
                com.belvovio.viewer.internal.c.a.ps.internal.array.DoubleBytes.parseInt(this.fields[24]));

        // Fields 21 and 22 are read only to cross-check the right and bottom that the rectangle
        // computes from fields 19, 20, 23 and 24.
        int right = com.belvovio.viewer.internal.c.a.ps.internal.array.DoubleBytes.parseInt(this.fields[21]);
        int bottom = com.belvovio.viewer.internal.c.a.ps.internal.array.DoubleBytes.parseInt(this.fields[22]);

        // One byte per channel per pixel is expected; for example, 3 channels over a 2 by 2
        // rectangle needs exactly 12 bytes.
        int expected = channels * bounds.getWidth() * bounds.getHeight();

        // Geometry and length are checked before the bit depth, so a length mismatch reports
        // corruption even when bitsPerChannel is not 8.
        if (bounds.getRight() != right || bounds.getBottom() != bottom || expected != this.data.length)
            throw new com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.FormatException("AI RasterImage section is corrupted");

        if (bitsPerChannel != 8)
            throw new com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.FormatException("Only 8 bits per channel is supported at present");

        // At least three channels are required because decodePixels reads bytes i, i+1 and i+2 of
        // every sample.
        if (channels < 3)
            throw new com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.FormatException("AI RasterImage section is corrupted");

        pixels = decodePixels(data, channels);
    }

    // Packs the first three bytes of each sample into an opaque ARGB value.
    private static int[] decodePixels(byte[] data, int channels)
    {
        int length = data.length;

        int[] pixels = new int[length / 3];

        int j = 0;

        // Steps one whole sample at a time and stops when fewer than channels bytes remain; with 4
        // channels the bytes 12 34 56 78 give 0xFF123456 and the fourth byte is ignored.
        for (int i = 0; length - i >= channels; i += channels)
        {
            int r = ((0xFF & data[i]) << 16) & 0xFFFFFFFF;
            int g = (((0xFF & data[i + 1]) << 8) & 0xFFFFFFFF);
            int b = ((0xFF & data[i + 2])) & 0xFFFFFFFF;

            // Alpha is fixed to fully opaque; no source byte feeds it.
            int a = 0xFF000000;

            a &= 0xFFFFFFFF;

            pixels[j++] = r | g | b | a;
        }

        return pixels;
    }
}
