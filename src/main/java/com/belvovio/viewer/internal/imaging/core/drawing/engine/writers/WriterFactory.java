/*
 * Maps a lock's pixel format to the BitmapWriter that copies a frame back into the bitmap, passing
 * the frame to each writer's constructor and returning a new object per call. Its cases mirror
 * ReaderFactory's, including the color-space test for CMYK and the data-type test for the three 32
 * bpp codes, so every code ReaderFactory accepts is accepted here too.
 */
package com.belvovio.viewer.internal.imaging.core.drawing.engine.writers;

import com.belvovio.viewer.internal.imaging.core.drawing.errors.ArgumentException;
import com.belvovio.viewer.internal.drawing10.RasterBitmap;
import com.belvovio.viewer.internal.imaging.core.drawing.engine.colorspace.YcckColorSpace;
import com.belvovio.viewer.internal.imaging3.RasterFrame;
import com.belvovio.viewer.internal.png.bitmap.BitmapLockInfo;
import com.belvovio.viewer.internal.c.a.t.b.decode.AbgrPixelReader;
import com.belvovio.viewer.internal.imaging.core.drawing.engine.decode.Argb1555Reader;
import com.belvovio.viewer.internal.c.a.t.b.decode.ArgbShiftReader;
import com.belvovio.viewer.internal.c.a.t.b.decode.BitPackedRasterConverter;
import com.belvovio.viewer.internal.c.a.t.b.decode.BitmapWriter;
import com.belvovio.viewer.internal.imaging.core.drawing.engine.decode.CmykPixelReader;
import com.belvovio.viewer.internal.c.a.t.b.decode.DirectRgbRasterConverter;
import com.belvovio.viewer.internal.imaging.core.drawing.engine.decode.Gray16Reader;
import com.belvovio.viewer.internal.imaging.core.drawing.engine.decode.Indexed4Reader;
import com.belvovio.viewer.internal.c.a.t.b.decode.IndexedCopyReader;
import com.belvovio.viewer.internal.c.a.t.b.decode.Rgb48Reader;
import com.belvovio.viewer.internal.imaging.core.drawing.engine.decode.Rgb555Reader;
import com.belvovio.viewer.internal.imaging.core.drawing.engine.decode.Rgb565Reader;
import com.belvovio.viewer.internal.c.a.t.b.decode.Rgba64Reader;
import com.belvovio.viewer.internal.c.a.t.b.decode.UnpremultipliedRgba64Reader;
import com.belvovio.viewer.internal.c.a.t.b.decode.YcckPixelReader;

import java.awt.image.ColorModel;
import java.awt.image.DataBuffer;

public class WriterFactory {
    public BitmapWriter create(RasterBitmap bitmap, BitmapLockInfo lockInfo, RasterFrame frame) {
        switch (lockInfo.getFormat()) {
            case 8207: { // 32 bpp CMYK
                ColorModel colorModel = bitmap.getBufferedImage().getColorModel();

                if (colorModel.getColorSpace() instanceof YcckColorSpace) {
                    // YCCK-space bitmaps and plain CMYK ones get different writers, chosen by the
                    // same test as in ReaderFactory.
                    return new YcckPixelReader(bitmap, lockInfo, frame);
                }

                return new CmykPixelReader(bitmap, lockInfo, frame);
            }
            case 135173: // 16 bpp RGB 555
                return new Rgb555Reader(bitmap, lockInfo, frame);
            case 135174: // 16 bpp RGB 565
                return new Rgb565Reader(bitmap, lockInfo, frame);
            case 137224: // 24 bpp RGB
                return new DirectRgbRasterConverter(bitmap, lockInfo, frame);
            case 139273: // 32 bpp RGB
            case 925707: // 32 bpp PARGB
            case 2498570: // 32 bpp ARGB
                // As in ReaderFactory, only the buffer's data type decides here; the PARGB and
                // ARGB codes get the same writer as plain 32 bpp RGB.
                if (bitmap.getBufferedImage().getRaster().getDataBuffer().getDataType() == DataBuffer.TYPE_BYTE)
                    return new ArgbShiftReader(bitmap, lockInfo, frame);

                return new AbgrPixelReader(bitmap, lockInfo, frame);
            case 196865: // 1 bpp indexed
                return new BitPackedRasterConverter(bitmap, lockInfo, frame);
            case 197634: // 4 bpp indexed
                // For this format IndexedReader.checkFrame lets a writable lock take frames wider
                // than the lock.
                return new Indexed4Reader(bitmap, lockInfo, frame);
            case 198659: // 8 bpp indexed
                // IndexedCopyReader copies index bytes row by row straight into the byte buffer
                // when source and target formats match.
                return new IndexedCopyReader(bitmap, lockInfo, frame);
            case 397319: // 16 bpp ARGB 1555
                return new Argb1555Reader(bitmap, lockInfo, frame);
            case 1052676: // 16 bpp grayscale
                // IndexedReader.checkFrame rejects a writable lock of this format whose source
                // format differs, so only same-format grayscale frames are written back.
                return new Gray16Reader(bitmap, lockInfo, frame);
            case 1060876: // 48 bpp RGB
                return new Rgb48Reader(bitmap, lockInfo, frame);
            case 1851406: // 64 bpp PARGB
                // On the converting path premultiplied 64-bit data is unpremultiplied, while the
                // 64 bpp ARGB writer below only scales.
                return new UnpremultipliedRgba64Reader(bitmap, lockInfo, frame);
            case 3424269: // 64 bpp ARGB
                return new Rgba64Reader(bitmap, lockInfo, frame);
            // Unknown codes raise the same exception type and message as in ReaderFactory.
            default:
                throw new ArgumentException("Parameter is not valid");
        }
    }
}
