/*
 * Converts pixels of four 16-bit samples, read in the byte order chosen at construction, into
 * packed 32-bit ints with alpha in the top byte, then red, green and blue. Each decodeInto call
 * reads from offset, writes one int per pixel at index[0] and advances that shared index, so
 * consecutive calls fill target in order.
 */
package com.belvovio.viewer.internal.c.a.cd.g.pixeldecoders;

import com.belvovio.viewer.internal.c.a.cd.g.buffers.ByteBuffer2;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class Argb32Decoder2 extends ScanlineConverterBase {
    private final int pixelStride;
    private final boolean littleEndian;

    public Argb32Decoder2(int bitsPerSample, int stride, int mode, Rectangle2 swap, int offset) {
        super(bitsPerSample, stride, mode, swap.copy());
        // 18761 == 0x4949 ("II"), the little-endian byte order mark
        this.littleEndian = (offset == 18761);
        // Bytes between pixel starts; with bitsPerSample 64 each pixel starts 8 bytes after the
        // last, right after its four samples.
        this.pixelStride = bitsPerSample / 8;
    }

    @Override
    protected void decodeInto(Object target, int[] index, ByteBuffer2 buffer, int offset, int bitsPerSample,
                              int channels) {
        int[] result = TypeHelper.cast(target, int[].class);
        boolean littleEndian = this.littleEndian;
        // 1/257: scales a 16-bit sample down to 8 bits
        float scale = 0.003891050583657587f;
        for (int i = 0; i < channels; i++) {
            int pr, pg, pb, pa;
            // Little-endian puts the low byte first: bytes 0x34, 0x12 give 0x1234 here but 0x3412
            // on the other branch.
            if (littleEndian) {
                pr = ((buffer.getByte(offset + 1) & 0xFF) << 8) | (buffer.getByte(offset) & 0xFF);
                pg = ((buffer.getByte(offset + 3) & 0xFF) << 8) | (buffer.getByte(offset + 2) & 0xFF);
                pb = ((buffer.getByte(offset + 5) & 0xFF) << 8) | (buffer.getByte(offset + 4) & 0xFF);
                pa = ((buffer.getByte(offset + 7) & 0xFF) << 8) | (buffer.getByte(offset + 6) & 0xFF);
            } else {
                pr = ((buffer.getByte(offset) & 0xFF) << 8) | (buffer.getByte(offset + 1) & 0xFF);
                pg = ((buffer.getByte(offset + 2) & 0xFF) << 8) | (buffer.getByte(offset + 3) & 0xFF);
                pb = ((buffer.getByte(offset + 4) & 0xFF) << 8) | (buffer.getByte(offset + 5) & 0xFF);
                pa = ((buffer.getByte(offset + 6) & 0xFF) << 8) | (buffer.getByte(offset + 7) & 0xFF);
            }

            // Example: 65535 times 1/257 is 255.0, plus 0.5 gives 255.5; a sample of 0 gives 0.5.
            int r = TypeHelper.toInt(scale * (float) pr + 0.5f);
            int g = TypeHelper.toInt(scale * (float) pg + 0.5f);
            int b = TypeHelper.toInt(scale * (float) pb + 0.5f);
            int a = TypeHelper.toInt(scale * (float) pa + 0.5f);


            // Caps each channel at 255 so no value spills into the neighbouring 8-bit field of the
            // packed int.
            if (a > 255) {
                a = 255;
            }
            if (r > 255) {
                r = 255;
            }
            if (g > 255) {
                g = 255;
            }
            if (b > 255) {
                b = 255;
            }


            result[index[0]++] = a << 24 | r << 16 | g << 8 | b;
            offset += this.pixelStride;
        }
    }
}
