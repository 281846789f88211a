/*
 * One instance, created by GifEncoder.beginFrame, serves the open frame and writes to the
 * encoder's stream. writeFrame derives the frame rectangle from frameData.frameInfo and writes the
 * image separator and descriptor. When the frame has colours it then writes a local palette and
 * checks the indices, and finally it writes the LZW-compressed indices. dispose tells the encoder
 * the frame is finished, so another can begin.
 */
package com.belvovio.viewer.internal.core.common.platform.graphics.gif;

import com.belvovio.viewer.internal.core.common.platform.exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.units.PdfStrings;
import com.belvovio.viewer.internal.c.a.s.c.arrays.ArraySlice;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.ColorRgb;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.Point2;
import com.belvovio.viewer.internal.engine.imaging.shapes.core.gif.ImageDescriptor;
import com.belvovio.viewer.internal.engine.imaging.shapes.core.gif.LzwEncoder;
import com.belvovio.viewer.internal.engine.imaging.shapes.core.gif.PaletteWriter;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.icc.util.Pair;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;

/**
 * Writes the image descriptor, the local palette and the image data of a single GIF frame.
 */
public class GifFrameEncoder implements Disposable {

    private final GifEncoder encoder;

    public GifFrameEncoder(GifEncoder encoder) {
        this.encoder = encoder;
    }

    @Override
    public final void dispose() {
        encoder.endFrame(this);
    }

    public final void writeFrame(GifFrame frameData) {
        Pair<Point2> c2 = frameData.frameInfo.copy();
        // The frame size is second minus first; corners (10, 20) and (110, 70) give 100 by 50.
        Point2 imageSz = Point2.subtract(c2.second, c2.first).copy();

        ImageDescriptor imgDesc = new ImageDescriptor();
        imgDesc.left = c2.first.x & 0xffff;
        imgDesc.top = c2.first.y & 0xffff;
        imgDesc.width = imageSz.x & 0xffff;
        imgDesc.height = imageSz.y & 0xffff;
        if (frameData.palette != null && frameData.palette.size() > 0) {
            imgDesc.colorTableSize = frameData.palette.size();

            int[] _tempVar2 = {imgDesc.colorTableSize};
            GifEncoder.roundUpPow2(_tempVar2);
            imgDesc.colorTableSize = _tempVar2[0];
        }

        AsyncStream stream = encoder.stream;
        // 0x2C is the GIF image separator that opens each image descriptor.
        stream.writeByte((byte) 0x2c);
        imgDesc.writeTo(stream);

        // There is one index byte per pixel, so indices must hold at least width * height entries.
        int imageDataLength = imageSz.x * imageSz.y;
        if (imgDesc.colorTableSize > 0) {
            PaletteWriter.writePalette(stream, imgDesc.colorTableSize, frameData.palette, new ColorRgb());

            // The check uses the real palette size, not the rounded table size: with 5 colours the
            // table has 8 entries, but index 5 is still rejected. It runs after the palette bytes
            // are written, so a failure leaves a partly written frame in the stream; without a
            // local palette no index is checked.
            int paletteSz = frameData.palette.size();
            for (int i = 0; i < imageDataLength; i++) {
                if ((frameData.indices[i] & 0xff) >= paletteSz) {
                    throw new ArgumentOutOfRangeException(StringUtil.format("args.Pixels[{0}] out of range", i));
                }
            }
        }

        // A minimum code size of 8 matches the one-byte indices, covering all 256 values.
        byte minCodeSize = 8;
        LzwEncoder lzwEncoder = new LzwEncoder(minCodeSize);
        lzwEncoder.encode(stream, new ArraySlice(PdfStrings.toArray(frameData.indices), 0, imageDataLength));

    }
}
