/*
 * Wraps another PixelBuffer and converts samples between the byte order BinaryReader/BinaryWriter
 * use and the one FloatColorWriter uses, copying 8-bit data unchanged. Size, depth and getData
 * come from the wrapped buffer. fillFromStream gives the raw bytes to the source first, then
 * rewrites the caller's array in place. writeToStream converts into a new array and passes that to
 * source.writePixels.
 */
package com.belvovio.viewer.internal.layers;

import com.belvovio.viewer.internal.core.graphics.drawing.internal.Exceptions.Exception;
import com.belvovio.viewer.internal.c.a.i.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.i.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.core.graphics.drawing.internal.color.conversion.FloatColorWriter;
import com.belvovio.viewer.internal.io.stream2.MemoryStream2;

public class ZipEndianReverser extends PixelBuffer
{
    private final PixelBuffer source;

    public ZipEndianReverser(PixelBuffer source)
    {
        super(source.getSize(), source.getBitsPerPixel());
        this.source = source;
    }

    @Override
    protected boolean isCloneRequired() { return true; }

    @Override
    public byte[] getData() { return source.getData(); }

    @Override
    public void fillFromStream(byte[] data)
    {
        source.fillFromStream(data);

        int pixelsCount = getSize().getWidth() * getSize().getHeight();

        // An empty image returns here, before the depth check, so no depth throws in that case.
        if (pixelsCount == 0) return;

        byte[] clone = new byte[data.length];
        int offset = 0;
        int bitsPerPixel = source.getBitsPerPixel();
        int bytesPerPixel = bitsPerPixel >> 3;

        MemoryStream2 ms = new MemoryStream2(data);
        try {
            BinaryReader rd = new BinaryReader(ms);

            // The loop covers width*height*bytesPerPixel bytes. For example, a 2x3 16-bit image
            // has 6 pixels, giving 12 bytes, read as six shorts.
            while (offset < pixelsCount * bytesPerPixel) {

                if (bitsPerPixel == 8) {
                    clone[offset++] = rd.readByte();
                } else if (bitsPerPixel == 16) {
                    short value = rd.readShort();
                    FloatColorWriter.putShort(value, clone, offset);
                    offset += bytesPerPixel;
                } else {
                    throw new Exception("Zip endian reverser supported only for 16-bit data");
                }
            }

        } finally {
            ms.dispose();
        }

        System.arraycopy(clone, 0, data, 0, clone.length);
    }

    @Override
    public void writeToStream(byte[] data)
    {
        // Empty input skips conversion and the depth check, and goes straight to the source.
        if (data.length > 0)
        {
            byte[] clone = new byte[data.length];
            MemoryStream2 ms = new MemoryStream2(clone);
            try {

            BinaryWriter wr = new BinaryWriter(ms);

            int bitsPerPixel = source.getBitsPerPixel();

            if (bitsPerPixel == 8)
            {
                wr.write(data, 0, data.length);
            }
            else if (bitsPerPixel == 16)
            {
                for (int i = 0; i < data.length; i+=2)
                {
                    wr.writeShort(FloatColorWriter.getShort(data, i));
                }
            }
            else
            {
                throw new Exception("Zip endian reverser supported only for 16-bit data");
            }

            wr.flush();

            // This replaces only the local reference, so the caller's array keeps its original
            // bytes.
            data = clone;
            } finally {
                ms.dispose();
            }
        }

        source.writePixels(data);
    }
}
