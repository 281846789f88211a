/*
 * Decodes single-sample frames stored as 4-byte values into 8-bit gray ARGB32 pixels. decodeRegion
 * feeds the frame cache's bytes into a WindowedSink. When the stride is 0, that sink maps one byte
 * of each value through a gray palette; otherwise it calls convertToArgb on this loader.
 * convertToArgb first rescans the whole frame in measureMaxValue to set the frame's big-endian
 * flag, then rescales each value with the window width and center and shifts it by 32768 when that
 * flag is set. It packs the results into 16-bit entries, tracking their range in the minValue and
 * maxValue fields. buildLookupTable uses that range and the frame's resolution values to build a
 * 65536-entry gray table for the final mapping.
 */
package com.belvovio.viewer.internal.c.a.i.internal.dicom;

import com.belvovio.viewer.internal.core.media.imaging.Binding;
import com.belvovio.viewer.internal.core.media.imaging.ChartRootContext;
import com.belvovio.viewer.internal.core.media.imaging.Comment2;
import com.belvovio.viewer.internal.drawing3.PaletteFactory;
import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.dicom.pages.DicomImage;
import com.belvovio.viewer.internal.dicom.pages.FrameInfo;
import com.belvovio.viewer.internal.core.media.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.core.media.imaging.internal.buffers.BufferSizer;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.imaging.frames.PageDecoder;
import com.belvovio.viewer.internal.core.media.imaging.internal.lang.arrays.BufferUtil;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.Argb32ProcessingChain;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.EvaluationWatermark;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.RectangleOps;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ByteConverter2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Convert2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.io.stream2.Stream2;

import java.util.Iterator;

public class DicomWindowed16Loader extends AbstractDicomDecoder {

    /**
     * Running range of the shifted 16-bit values, updated by s_minMax. It is never reset, so it
     * spans every region converted by this instance.
     */
    private int minValue;
    private int maxValue;

    public DicomWindowed16Loader(Stream2 stream, FrameInfo frameInfo, PageDecoder frameCache) {
        super(stream, frameInfo, frameCache);
    }

    @Override
    protected void decodeRegion(DicomImage dicomImage, Rectangle2 targetRect, int frameNumber, ChartRootContext targetSink) {
        super.checkRegionBounds(targetRect, frameNumber);

        // In evaluation mode, output passes through an Argb32ProcessingChain that is disposed in
        // the finally block.
        ChartRootContext resultingSink = EvaluationWatermark.isEvaluation(dicomImage)
                ? new Argb32ProcessingChain(dicomImage, targetSink)
                : targetSink;

        try {
            // The frame's stride is passed as the mode. A stride of 0 selects the palette path,
            // and any other value selects the windowed conversion.
            WindowedSink iSink = new WindowedSink(this, resultingSink, photometric, this.dicomImage.getStride());
            this.frameCache.decodeFrame(targetRect, frameNumber, null, iSink);
        } finally {
            if (TypeHelper.isInstance(resultingSink, Argb32ProcessingChain.class)) {
                TypeHelper.tryCast(resultingSink, Argb32ProcessingChain.class).dispose();
            }
        }
    }

    private static class WindowedSink implements ChartRootContext, Comment2, BufferSizer {

        private final DicomWindowed16Loader owner;
        private final ChartRootContext target;
        private final int photometric;
        private final int mode;

        public WindowedSink(DicomWindowed16Loader owner, ChartRootContext target, int photometric, int mode) {
            this.owner = owner;
            this.target = target;
            this.photometric = photometric;
            this.mode = mode;
        }

        @Override
        public final long getBufferSize(long length) {
            // Counts 4 bytes per pixel. Unlike the 8-bit loader's sink, it adds nothing for the
            // downstream sink.
            return length * 4;
        }

        @Override
        public final void process(Rectangle2 targetRect, int[] pixelData, Point2 basePoint, Point2 scaleDim) {
            target.process(targetRect, pixelData, basePoint, scaleDim);
        }

        @Override
        public final void process(Rectangle2 targetRect, byte[] pixelData, Point2 basePoint, Point2 scaleDim) {
            // Photometric codes above 1 are rejected before the mode is checked, so neither path
            // sees palette data.
            if (photometric > 1) {
                throw new NotSupportedException("DICOM image: { samples-per-pixel: 1, photometric: PALETTE } processing is not supported.");
            }

            int[] interleavedData;
            if (mode == 0) {
                interleavedData = paletteToArgb(pixelData);
            } else {
                interleavedData = owner.convertToArgb(targetRect, pixelData);
            }

            process(targetRect, interleavedData, basePoint, scaleDim);
        }

        @Override
        public final void process(Rectangle2 targetRect, byte[] pixelData, Point2 basePoint, Point2 scaleDim, Binding binding) {
            process(targetRect, pixelData, basePoint, scaleDim);
        }

        // Maps the high byte of each 4-byte sample through a grayscale palette.
        private int[] paletteToArgb(byte[] interleavedData) {
            // Produces one output pixel per 4 input bytes; a trailing remainder of fewer than 4
            // bytes is dropped.
            int[] interleavedData2 = new int[interleavedData.length / 4];
            boolean isMonochrome = photometric == 0;
            int[] argbEntries = PaletteFactory.getPalette(isMonochrome).getArgb32Entries();

            int sourceIndex = 0;
            int destIndex = 0;
            while (sourceIndex + 4 <= interleavedData.length) {
                // For example, bytes 0x12 and 0x34 at offsets 2 and 3 form 0x1234, and shifting
                // right by 8 leaves 0x12 = 18. With photometric 0 this becomes 255 - 18 = 237
                // before the palette lookup.
                int gray = ((interleavedData[sourceIndex + 2] & 0xff) << 8 | interleavedData[sourceIndex + 3] & 0xff & 0xffff) >> 8;
                if (isMonochrome) {
                    gray = (255 - (gray & 0xffff)) & 0xFF;
                }

                interleavedData2[destIndex] = argbEntries[gray & 0xffff];
                sourceIndex += 4;
                destIndex += 1;
            }

            return interleavedData2;
        }
    }

    private void s_minMax(int val) {
        // A zero sum of min and max is treated as "nothing seen yet", so the next value becomes
        // both bounds.
        if ((minValue + maxValue) == 0) {
            minValue = maxValue = val;
        } else {
            if (minValue > val) {
                minValue = val;
            }
            if (maxValue < val) {
                maxValue = val;
            }
        }
    }

    private void measureMaxValue() {
        try {
            FrameInfo frameInfo = dicomImage;
            Rectangle2 wholeImageRect = new Rectangle2(0, 0, frameInfo.getWidth(), frameInfo.getHeight());
            // The buffer manager fits a block rectangle for 4 bytes per pixel. The reservation
            // made under this loader is released in the outer finally block.
            Rectangle2 blockSize = frameCache.getBufferManager().fitRectangle(4, wholeImageRect.copy(), this).copy();
            // The stream position is saved here and restored after the scan, so the caller's read
            // position is kept.
            long pos = stream.getPosition();
            stream.setPosition(frameInfo.getOffset());

            byte[] buffer = new byte[blockSize.getWidth() * blockSize.getHeight() * 4];
            // This local shadows the maxValue field, so the scan leaves the field's running range
            // untouched.
            int maxValue = Integer.MIN_VALUE;

            boolean inverted = photometric == 0;

            Iterator tilesIterator = RectangleOps.splitIntoTiles(wholeImageRect, blockSize).iterator();
            try {
                while (tilesIterator.hasNext()) {
                    tilesIterator.next();

                    // Each tile triggers one block-sized sequential read from the frame offset;
                    // the tile's own coordinates are not used.
                    int bytesRead = stream.read(buffer, 0, buffer.length);
                    // This local shadows the field and accumulates over all blocks of the frame.
                    int count = 0;
                    // count is a byte index within the current block and restarts at 0 for each
                    // block.
                    while (count < bytesRead) {
                        // Same rescale as convertToArgb. For example, raw 10 with window width 2
                        // and center -100 gives -80, or 65535 - (-80) = 65615 when photometric is
                        // 0.
                        int nextMax = TypeHelper.roundToInt(ByteConverter2.readSignedInt32(buffer, count) * frameInfo.getWindowWidth() + frameInfo.getWindowCenter());
                        maxValue = Math.max(maxValue, inverted ? 65535 - nextMax : nextMax);
                        count += 4;
                    }
                }
            } finally {
                if (TypeHelper.isInstanceOf(tilesIterator, Disposable.class)) {
                    ((Disposable) tilesIterator).dispose();
                }
            }

            stream.setPosition(pos);
            // The flag becomes true only when even the largest scaled value is negative.
            // convertToArgb and buildLookupTable then treat it as the signal to shift by 32768.
            frameInfo.setBigEndian(maxValue < 0);
        } finally {
            frameCache.getBufferManager().release(this);
        }
    }

    private int[] convertToArgb(Rectangle2 targetRect, byte[] data) {
        // The whole frame is rescanned on every call, before any value of this region is
        // converted.
        measureMaxValue();

        FrameInfo frameInfo = dicomImage;

        boolean inverted = photometric == 0;

        byte[] tmpData;
        double windowWidth = frameInfo.getWindowWidth();
        double windowCenter = frameInfo.getWindowCenter();
        final int[] result = new int[targetRect.getWidth() * targetRect.getHeight()];

        // Copies the raw bytes into the int array, capped at 4 bytes per result pixel. Pixels
        // without source bytes stay 0.
        BufferUtil.blockCopy(data, 0, result, 0, (int) Math.min((long) data.length, (long) result.length * 4));

        for (int i = 0; i < result.length; i++) {
            int v = TypeHelper.roundToInt(result[i] * windowWidth + windowCenter);
            result[i] = inverted ? 65535 - v : v;
        }

        tmpData = new byte[result.length * 2];
        for (int i = 0; i < result.length; ++i) {
            int value = result[i];

            if (frameInfo.isBigEndian()) {
                // With the flag set, values are shifted up, so -100 becomes 32668.
                value += 32768;
            }

            // Only the first two bytes of each value's 4-byte encoding are stored, giving 2 bytes
            // per pixel for lookupArgb.
            System.arraycopy(ByteConverter2.getBytesInt32(value), 0, tmpData, i * 2, 2);
            // The range is tracked after the shift, so it matches the indexes used in the lookup
            // table.
            s_minMax(value);
        }

        return lookupArgb(targetRect.getWidth(), targetRect.getHeight(), tmpData);
    }

    private int[] lookupArgb(int w, int h, byte[] data) {
        // The table is rebuilt on every call from the current range and frame values.
        byte[] fullLookupTable = buildLookupTable();

        int[] result = new int[w * h];

        int destIndex = 0;
        for (int i = 0; i < data.length; i += 2) {
            // Each pair of bytes is read as an unsigned 16-bit index, so it always falls within
            // the 65536-entry table.
            int sourceValue = ByteConverter2.readUInt16(data, i) & 0xffff;
            byte mapped = fullLookupTable[sourceValue];
            result[destIndex++] = (0xFF << 24) | ((mapped & 0xFF) << 16) | ((mapped & 0xFF) << 8) | (mapped & 0xFF);
        }

        return result;
    }

    private byte[] buildLookupTable() {
        FrameInfo frameInfo = dicomImage;

        double windowCenter = frameInfo.getXResolution();
        if (frameInfo.isBigEndian()) {
            // In this table, XResolution acts as the window center and YResolution as the width.
            // The +32768 shift applies to this table only and is not written back to frameInfo.
            windowCenter -= -32768.0d;
        }

        if (MathHelper.Abs(frameInfo.getYResolution()) < 0.001) {
            // A near-zero width is replaced by the observed range, and that value is written back
            // to the frame info, where it persists for later calls.
            frameInfo.setYResolution(maxValue - minValue);
        }

        // A center of zero, or one outside the observed range, falls back to the midpoint. For
        // example, min 1000 and max 5000 give 3000.
        if ((windowCenter == 0) || (minValue > windowCenter) || (maxValue < windowCenter)) {
            windowCenter = (maxValue + minValue) / 2f;
        }

        // Windowing applies only when the observed range is wider than the width. Otherwise the
        // full range from min to max is stretched to 0 through 255.
        boolean windowing = (maxValue - minValue) > frameInfo.getYResolution();

        int minv;
        int maxv;

        if (windowing) {
            // For example, center 3000 and width 1000 give maxv 3500 and minv 2500.
            maxv = Convert2.toInt32(Double.valueOf(windowCenter + (0.5d * frameInfo.getYResolution())));
            minv = maxv - Convert2.toInt32(Double.valueOf(frameInfo.getYResolution()));
        } else {
            minv = minValue;
            maxv = maxValue;
        }

        // Dividing by at least 1 avoids division by zero when min equals max. With minv 2500 and
        // maxv 3500, factor is 0.255, so index 3000 maps to 127.5 before conversion to a byte.
        double factor = 255.0 / Math.max(maxv - minv, 1);

        byte[] result = new byte[65536];

        int index = 0;
        for (int i = 0; i < 65536; i++) {
            // Indexes at or below minv map to 0, and those above maxv map to 255.
            if (i <= minv) {
                result[index++] = 0;
            } else if (i > maxv) {
                result[index++] = TypeHelper.toByte(255d);
            } else {
                result[index++] = TypeHelper.toByte((i - minv) * factor);
            }
        }

        return result;
    }
}
