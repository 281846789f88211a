/*
 * Decodes a frame of a DicomImage into ARGB ints. decodeFrame checks the requested area and seeks
 * the stream to the frame's offset. For photometric codes 0 to 2 it runs codec.loadFrame with a
 * ColorLookupProcessor, which takes byte buffers, inverts them when required, expands each byte to
 * one opaque ARGB int and forwards the result to the caller's processor. That processor is first
 * wrapped in an IntPixelsProcessor when ConversionPolicy requires it. Code 3 and unknown codes
 * throw.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dicom2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.ConversionPolicy;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.IntPixelsProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.multipage.MultiPageImage;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.memory.MemoryBudget;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageDataOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PixelProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RawDataCallback;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.dicom.DicomImage;
import com.belvovio.viewer.internal.c.a.pd.internal.dicom.ImageData;
import com.belvovio.viewer.internal.c.a.pd.internal.errors.DecompressionException;
import com.belvovio.viewer.internal.c.a.pd.internal.errors.ImageLoadException2;

/**
 * Loads pixels for images with 1 sample per pixel and Monochrome1, Monochrome2, Palette photometric interpretation.
 */
class MonochromeImageLoader extends AbstractDicomDecoder {

    public MonochromeImageLoader(Stream2 stream, ImageData info, MultiPageImage codec) {
        super(stream, info, codec);
    }

    @Override
    protected void decodeFrame(DicomImage image, Rectangle2 area, int index, PixelProcessor callback) {
        this.checkRegionBounds(area, index);
        this.stream.setPosition(this.frameInfo.getOffset());

        switch (this.photometric) {
            case 0: // MONOCHROME1
            case 1: // MONOCHROME2
            case 2: // PALETTE
                PixelProcessor out = callback;
                // When conversion is needed, the caller's processor is wrapped, and the wrapper
                // rather than callback receives the ARGB output.
                if (ConversionPolicy.needsConversion(image)) {
                    out = new IntPixelsProcessor(image, callback);
                }

                try {
                    // Arguments map by position. redLut, greenLut and blueLut receive getPalette,
                    // getHeader and getPixels; samplesPerPixel receives the photometric code 0, 1
                    // or 2; and photometricInterpretation receives getTitle.
                    ColorLookupProcessor conv = new ColorLookupProcessor(
                            this.frameInfo.getPalette(),
                            this.frameInfo.getHeader(),
                            this.frameInfo.getPixels(),
                            this.photometric,
                            this.frameInfo.getTitle(),
                            out);

                    // conv is passed twice, serving as both the PixelProcessor and the
                    // RawDataCallback.
                    this.codec.loadFrame(area, index, conv, conv);
                } finally {
                    // This runs even when loadFrame throws, so a wrapper created above is always
                    // disposed. If callback is itself an IntPixelsProcessor and no wrapper was
                    // made, callback is disposed here too.
                    if (TypeHelper.isInstance(out, IntPixelsProcessor.class)) {
                        ((IntPixelsProcessor) out).dispose();
                    }
                }
                break;

            case 3: // RGB
                throw new NotSupportedException("Variant for SamplesPerPixel equal 1 and BitsAllocated equal 8 and " +
                        "when PhotometricInterpretation equals RGB is not supported.");

            default:
                throw new DecompressionException("Image data is null");
        }
    }

    /**
     * Adapts codec output to a single processor. Byte buffers are optionally inverted and expanded
     * to ARGB ints, while int buffers pass straight through; memory estimates include the output's
     * own estimate.
     */
    private static class ColorLookupProcessor implements MemoryBudget, PixelProcessor, RawDataCallback {

        private final PixelProcessor output;
        private final byte[] redLut;
        private final byte[] greenLut;
        private final byte[] blueLut;
        /**
         * This is compared with "MONOCHROME1" to decide on inversion; from decodeFrame it holds
         * frameInfo.getTitle().
         */
        private final String photometricInterpretation;
        /**
         * decodeFrame fills this with the photometric code, so 0 or 1 selects gray expansion and 2
         * selects the lookup tables.
         */
        private final int samplesPerPixel;

        public ColorLookupProcessor(
                byte[] redLut,
                byte[] greenLut,
                byte[] blueLut,
                int samplesPerPixel,
                String photometricInterpretation,
                PixelProcessor output) {

            this.redLut = redLut;
            this.greenLut = greenLut;
            this.blueLut = blueLut;
            this.output = output;
            this.photometricInterpretation = photometricInterpretation;
            this.samplesPerPixel = samplesPerPixel;
        }

        @Override
        public final void process(Rectangle2 position,
                                  byte[] pixels,
                                  Point2 currentPartStart,
                                  Point2 currentPartFinish) {
            // A null buffer is reported as ImageLoadException2 instead of failing inside the loops
            // below.
            if (pixels == null) {
                throw new ImageLoadException2("Decode error");
            }

            // Inverts the caller's array in place, so 16 becomes 239 and 0 becomes 255.
            if ("MONOCHROME1".equals(this.photometricInterpretation)) {
                for (int i = 0; i < pixels.length; i++) {
                    pixels[i] = (byte) (255 - (int) (pixels[i] & 0xFF));
                }
            }

            int[] data = this.convertPixels(position.getWidth(), position.getHeight(), pixels);
            // The incoming part start and finish are not forwarded. The output always receives the
            // rectangle's own top-left corner and right-bottom corner.
            this.output.process(position, data, position.getLocation(), new Point2(position.getRight(), position.getBottom()));
        }

        @Override
        public final void process(Rectangle2 rect,
                                  byte[] argb8Pixels,
                                  Point2 currentPartStart,
                                  Point2 currentPartFinish,
                                  ImageDataOptions imageDataOptions) {
            this.process(rect, argb8Pixels, currentPartStart, currentPartFinish);
        }

        @Override
        public final void process(Rectangle2 position,
                                  int[] pixels,
                                  Point2 currentPartStart,
                                  Point2 currentPartFinish) {
            this.output.process(position, pixels, position.getLocation(), new Point2(position.getRight(), position.getBottom()));
        }

        @Override
        public final long estimateSize(long areaPixelCount) {
            // For example, 1000 pixels count as 4000 bytes here, plus the output's estimate when
            // asType returns a budget.
            long size = areaPixelCount * 4; // argb32

            MemoryBudget budget = TypeHelper.asType(this.output, MemoryBudget.class);
            if (budget != null) {
                size += budget.estimateSize(areaPixelCount);
            }

            return size;
        }

        private static int[] toGrayArgb(int width, int height, byte[] pixels) {
            // The array is sized width times height. A shorter byte buffer leaves the trailing
            // entries at 0, and a longer one throws ArrayIndexOutOfBoundsException.
            int[] pix = new int[height * width];
            int i = 0;
            for (byte b : pixels) {
                // The byte is copied into red, green and blue with full alpha, so 0x80 gives
                // 0xFF808080.
                pix[i++] = 0xFF000000 | (((b & 0xFF)) << 16) | (((b & 0xFF)) << 8) | ((b & 0xFF));
            }

            return pix;
        }

        private int[] toPaletteArgb(int width, int height, byte[] pixels) {
            int[] pix = new int[height * width];
            for (int j = 0; j < pixels.length; j++) {
                // The unsigned byte indexes each table, so 0xFF reads entry 255, and every table
                // needs an entry for each byte value present. The result has full alpha, followed
                // by the three table bytes as red, green and blue.
                pix[j] = 0xFF000000
                        | (((this.redLut[pixels[j] & 0xFF]) & 0xFF) << 16)
                        | (((this.greenLut[pixels[j] & 0xFF]) & 0xFF) << 8)
                        | (this.blueLut[pixels[j] & 0xFF]) & 0xFF;
            }

            return pix;
        }

        private int[] convertPixels(int width, int height, byte[] pixels) {
            int[] data;
            switch (this.samplesPerPixel) {
                case 0:
                case 1:
                    data = toGrayArgb(width, height, pixels);
                    break;

                case 2:
                    data = toPaletteArgb(width, height, pixels);
                    break;

                case 3:
                    throw new NotSupportedException("Variant for SamplesPerPixel equal 1 and BitsAllocated" +
                            "equal 8 and when PhotometricInterpretation equals RGB is not supported.");

                default:
                    throw new NotSupportedException("PhotometricInterpretation is not supported. PhotometricInterpretation = " + this.samplesPerPixel);
            }

            return data;
        }
    }
}
