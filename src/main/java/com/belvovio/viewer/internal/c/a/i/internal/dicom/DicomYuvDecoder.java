/*
 * Decodes colour DICOM frames into opaque ARGB pixels, from sample bytes that arrive from the page
 * decoder. decodeRegion checks the region size, wraps the sink in an Argb32ProcessingChain in
 * evaluation mode, and passes a YuvToRgbAdapter to loadPage as both the byte processor and the
 * ARGB sink. With planarConfiguration 1, the adapter first rebuilds interleaved RGB from three
 * planes, treating them as YUV when photometric is 0. It then packs three bytes per pixel into
 * ARGB and forwards the result downstream.
 */
package com.belvovio.viewer.internal.c.a.i.internal.dicom;

import com.belvovio.viewer.internal.drawing3.ChartRootContext;
import com.belvovio.viewer.internal.drawing3.LoadOptions2;
import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.RawDataProcessor;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.dicom.pages.DicomImage;
import com.belvovio.viewer.internal.dicom.pages.FrameInfo;
import com.belvovio.viewer.internal.c.a.i.exceptions.ImageFormatException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.imaging.frames.PageDecoder;
import com.belvovio.viewer.internal.c.a.i.internal.memory.BufferSizer;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.Argb32ProcessingChain;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.EvaluationWatermark;
import com.belvovio.viewer.internal.io.stream2.Stream2;

/// <summary>
/// YUV decoder
/// </summary>
/// <seealso cref="AbstractDicomDecoder" />
class DicomYuvDecoder
     extends AbstractDicomDecoder {

    /**
     * Initializes a new instance of the {@see DicomYuvDecoder}.
     *  @param dicomImage The DICOM image.
     * @param frameCache The page decoder.
     */
    public DicomYuvDecoder(final Stream2 stream, final FrameInfo dicomImage, PageDecoder frameCache) {
         super(stream,dicomImage,  frameCache);
    }

    @Override
    protected void decodeRegion(DicomImage image, Rectangle2 rectangle, int frameIndex, ChartRootContext chartRootContext) {
        checkRegionBounds(rectangle, frameIndex);

        ChartRootContext chain = chartRootContext;

        if (EvaluationWatermark.isEvaluation(image)) chain = new Argb32ProcessingChain(image, chartRootContext);

        try {
            YuvToRgbAdapter adapter = new YuvToRgbAdapter(chain, dicomImage.getPlanarConfiguration(), photometric);

            // The same adapter is passed twice, so the page decoder can hand over either raw bytes
            // or finished ARGB. The finally block disposes the evaluation chain in both cases.
            frameCache.loadPage(rectangle, frameIndex, adapter, adapter);

        } finally {
            if (TypeHelper.isInstance(chain, Argb32ProcessingChain.class)) {

                ((Argb32ProcessingChain) chain).dispose();
            }
        }
    }

    /**
     * Adapts page decoder output for the next sink: ARGB tiles pass straight through, and byte
     * tiles are converted to ARGB first.
     */
    private static class YuvToRgbAdapter implements ChartRootContext, RawDataProcessor, BufferSizer {
        private final ChartRootContext next;
        private final int planarConfiguration;
        private final int photometric;

        public YuvToRgbAdapter(final ChartRootContext next, final int planarConfiguration, final int photometric) {
            this.next = next;
            this.planarConfiguration = planarConfiguration;
            this.photometric = photometric;
        }

        @Override
        public final void process(final Rectangle2 rectangle, final int[] tileData, final Point2 point2, final Point2 point3) {
            // The output points are recomputed from the rectangle; the incoming points are
            // ignored.
            next.process(rectangle, tileData, rectangle.getLocation(), new Point2(rectangle.getRight(), rectangle.getBottom()));
        }

        @Override
        public final void process(final Rectangle2 rectangle, byte[] imgBytes, final Point2 point2, final Point2 point3) {
            if (imgBytes == null) {
                throw new ImageFormatException("Decode error");
            }

            // Only planar data is reordered here. Any other layout must already be interleaved,
            // three bytes per pixel, for toArgbPixels.
            if (planarConfiguration == 1) {
                imgBytes = photometric == 0 ? yuvToRgb(imgBytes, rectangle) : planarToInterleaved(imgBytes, rectangle);
            }

            int[] data = toArgbPixels(rectangle.getWidth(), rectangle.getHeight(), imgBytes);
            next.process(rectangle, data, rectangle.getLocation(), new Point2(rectangle.getRight(), rectangle.getBottom()));
        }

        @Override
        public final void process(final Rectangle2 rectangle, final byte[] bytes, final Point2 point2, final Point2 point3, final LoadOptions2 loadOptions) {
            process(rectangle, bytes, point2, point3);
        }

        @Override
        public final long estimateSize(final long maxSize) {
            // Adds a temporary buffer for planar conversion, the output buffer sized through
            // TypeHelper.sizeOf, and the next stage's own estimate when it can give one.
            long estimatedSize = (planarConfiguration == 1 ? maxSize * 3 : 0) // temp buffer for YUV -> RGB conversion
                     + maxSize * TypeHelper.sizeOf(9);
            
            BufferSizer nextEstimator = TypeHelper.castOrNull(next, BufferSizer.class);
            if (nextEstimator != null) estimatedSize += nextEstimator.estimateSize(maxSize);

            return estimatedSize;
        }

        /**
         * Reads Y, U and V from three consecutive planes of width*height bytes each and writes
         * interleaved RGB. The coefficients are scaled by 256, with 128 added for rounding before
         * the shift. For example, Y=235 with U=V=128 gives red (298*219+128)>>8 = 255, while Y=16
         * gives 0. Each channel is clamped to 0-255.
         */
        private static byte[] yuvToRgb(final byte[] bytes, final Rectangle2 rectangle) {
            int offset0 = rectangle.getWidth() * rectangle.getHeight();
            int offset1 = offset0 + rectangle.getWidth() * rectangle.getHeight();

            byte[] rgb = new byte[bytes.length];

            int ii = 0;
            for (int i = 0; i < rgb.length / 3; i++) {
                byte y8 = bytes[i];
                byte u8 = bytes[i + offset0];
                byte v8 = bytes[i + offset1];

                // Y is offset by 16
                int Y = (y8 & 255) - 16;

                // U and V are centered at 128
                int U = (u8 & 255) - 128;
                int V = (v8 & 255) - 128;

                int r = ((298 * Y + 409 * V + 128) >> 8);
                int g = ((298 * Y - 100 * U - 208 * V + 128) >> 8);
                int b = ((298 * Y + 516 * U + 128) >> 8);

                rgb[ii + 0] = (byte) (r < 0 ? 0 : Math.min(r, 255));
                rgb[ii + 1] = (byte) (g < 0 ? 0 : Math.min(g, 255));
                rgb[ii + 2] = (byte) (b < 0 ? 0 : Math.min(b, 255));

                ii += 3;
            }

            return rgb;
        }

        /**
         * Interleaves three planes of width*height bytes, turning the plane order RRR..GGG..BBB..
         * into RGBRGB.. without changing any values.
         */
        private static byte[] planarToInterleaved(final byte[] bytes, final Rectangle2 rectangle) {
            int offset0 = rectangle.getWidth() * rectangle.getHeight();
            int offset1 = offset0 + rectangle.getWidth() * rectangle.getHeight();
            int ii = 0;
            byte[] interleaved = new byte[bytes.length];
            for (int i = 0; i < bytes.length / 3; i++) {
                interleaved[ii++] = bytes[i];
                interleaved[ii++] = bytes[offset0 + i];
                interleaved[ii++] = bytes[offset1 + i];
            }

            return interleaved;
        }

        /**
         * Packs three bytes per pixel into opaque ARGB, reading width*height pixels from the start
         * of the array.
         */
        private static int[] toArgbPixels(final int width, final int height, final byte[] imgBytes) {
            int offset = 0;
            int[] data = new int[width * height];
            for (int i = 0; i < data.length; i++) {
                data[i] = 255 << 24
                        | (int) (imgBytes[offset] & 255) << 16
                        | (int) (imgBytes[offset + 1] & 255) << 8
                        | (int) (imgBytes[offset + 2] & 255);

                offset += 3;
            }

            return data;
        }
    }
}
