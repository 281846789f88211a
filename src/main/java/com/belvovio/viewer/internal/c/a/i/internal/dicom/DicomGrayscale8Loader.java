/*
 * Decodes single-sample 8-bit DICOM frames into ARGB32 pixels. decodeRegion checks the region,
 * seeks the stream to the frame offset and asks the frame cache to decode it into a
 * LookupTableSink. That sink turns each byte into a gray or palette-mapped ARGB value and forwards
 * the result to the target sink. In evaluation mode the target is wrapped in an
 * Argb32ProcessingChain, which is disposed once decoding ends. RGB (photometric code 3) is
 * rejected with NotSupportedException, and unknown codes throw ImagingException2.
 */
package com.belvovio.viewer.internal.c.a.i.internal.dicom;

import com.belvovio.viewer.internal.core.media.imaging.Binding;
import com.belvovio.viewer.internal.core.media.imaging.ChartRootContext;
import com.belvovio.viewer.internal.core.media.imaging.Comment2;
import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.dicom.pages.DicomImage;
import com.belvovio.viewer.internal.dicom.pages.FrameInfo;
import com.belvovio.viewer.internal.core.media.imaging.exceptions.ImageFormatException;
import com.belvovio.viewer.internal.core.media.imaging.exceptions.ImagingException2;
import com.belvovio.viewer.internal.core.media.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.core.media.imaging.internal.buffers.BufferSizer;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.imaging.frames.PageDecoder;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.Argb32ProcessingChain;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.EvaluationWatermark;
import com.belvovio.viewer.internal.io.stream2.Stream2;

class DicomGrayscale8Loader extends AbstractDicomDecoder {

    /**
     * Adapter that receives raw 8-bit frame bytes from the frame cache and forwards ARGB ints. It
     * holds the three palette tables, the photometric string and its numeric code, and the
     * downstream sink.
     */
    private static class LookupTableSink implements ChartRootContext, Comment2, BufferSizer {

        private final byte[] redLut;
        private final byte[] greenLut;
        private final byte[] blueLut;
        private final ChartRootContext sink;
        private final String photometric;
        private final int photometricType;

        public LookupTableSink(byte[] redLut, byte[] greenLut, byte[] blueLut, int photometricType, String photometric, ChartRootContext sink) {
            this.redLut = redLut;
            this.greenLut = greenLut;
            this.blueLut = blueLut;
            this.sink = sink;
            this.photometric = photometric;
            this.photometricType = photometricType;
        }

        @Override
        public final void process(Rectangle2 targetRect, byte[] pixelData, Point2 basePoint, Point2 scaleDim) {
            if (pixelData == null) {
                throw new ImageFormatException("Decode error");
            }

            // The inversion is keyed on the photometric string, not the numeric code, and it
            // overwrites the caller's buffer in place. For example, 0x10 becomes 0xEF before
            // conversion.
            if ("MONOCHROME1".equals(photometric)) {
                for (int i = 0; i < pixelData.length; i++) {
                    pixelData[i] = (byte) (255 - (pixelData[i] & 0xFF));
                }
            }

            final int[] argb32Pixels = convertPixels(targetRect.getWidth(), targetRect.getHeight(), pixelData);
            // The incoming basePoint and scaleDim are ignored. The downstream sink always gets the
            // rectangle's location and its right-bottom corner.
            sink.process(targetRect, argb32Pixels, targetRect.getLocation(), new Point2(targetRect.getRight(), targetRect.getBottom()));
        }

        @Override
        public final void process(Rectangle2 targetRect, byte[] pixelData, Point2 basePoint, Point2 scaleDim, Binding binding) {
            process(targetRect, pixelData, basePoint, scaleDim);
        }

        @Override
        public final void process(Rectangle2 targetRect, int[] pixelData, Point2 basePoint, Point2 scaleDim) {
            sink.process(targetRect, pixelData, targetRect.getLocation(), new Point2(targetRect.getRight(), targetRect.getBottom()));
        }

        @Override
        public final long getBufferSize(long length) {
            // Reserves 4 bytes per pixel for the ARGB ints, plus whatever the downstream sink
            // reports when it is a BufferSizer. For example, 100 pixels give 400 plus the sink's
            // own amount.
            long result = length * 4;
            BufferSizer sinkSizer = TypeHelper.tryCast(sink, BufferSizer.class);
            if (sinkSizer != null) {
                result += sinkSizer.getBufferSize(length);
            }
            return result;
        }

        private static int[] toArgbGray(int w, int h, byte[] data) {
            int[] pix = new int[h * w];
            // Only as many pixels as both arrays allow are filled. When data is short, the
            // trailing pixels stay 0, which is transparent black; surplus bytes are ignored.
            int count = Math.min(data.length, pix.length);
            for (int destIndex = 0; destIndex < count; destIndex++) {
                int gray = data[destIndex] & 0xFF;
                // Copies the gray byte into red, green and blue with full alpha, so 0x80 gives
                // 0xFF808080.
                pix[destIndex] = (0xFF << 24) | (gray << 16) | (gray << 8) | gray;
            }

            return pix;
        }

        private static int lutEntry(byte[] lut, int index) {
            if (lut == null || lut.length == 0) {
                throw new ImageFormatException("Decode error");
            }
            // Indexes past the table end are clamped to the last entry. For example, a value of
            // 200 in a 16-entry table reads entry 15.
            return lut[Math.min(index, lut.length - 1)] & 0xFF;
        }

        private int[] lutToArgb(int w, int h, byte[] data) {
            int[] pix = new int[h * w];
            int count = Math.min(data.length, pix.length);
            for (int k = 0; k < count; k++) {
                int i = lutEntry(redLut, data[k] & 0xFF);
                int j = lutEntry(greenLut, data[k] & 0xFF);
                int l = lutEntry(blueLut, data[k] & 0xFF);
                pix[k] = 255 << 24 | i << 16 | j << 8 | l;
            }

            return pix;
        }

        private int[] convertPixels(int w, int h, byte[] data) {
            int[] argb;
            // Codes 0 and 1 produce plain gray, code 2 maps each byte through the red, green and
            // blue palettes, and code 3 and anything else throw.
            switch (photometricType) {
                case 0:
                case 1:
                    argb = toArgbGray(w, h, data);
                    break;
                case 2:
                    argb = lutToArgb(w, h, data);
                    break;
                case 3:
                    throw new NotSupportedException("Dicom image: { SamplesPerPixel = 1, BitsAllocated = 8, PhotometricInterpretation = RGB } is not supported.");
                default:
                    throw new NotSupportedException("PhotometricInterpretation is not supported." + " PhotometricInterpretation = " + photometricType);
            }

            return argb;
        }
    }

    public DicomGrayscale8Loader(Stream2 stream, FrameInfo frameInfo, PageDecoder frameCache) {
        super(stream, frameInfo, frameCache);
    }

    @Override
    protected void decodeRegion(DicomImage dicomImage, Rectangle2 targetRect, int frameNumber, ChartRootContext targetSink) {
        // Bounds are validated before the stream is moved, so a bad region leaves the stream
        // position unchanged.
        checkRegionBounds(targetRect, frameNumber);

        // The inherited dicomImage field supplies the frame offset and the palettes. The parameter
        // of the same name is used only for the evaluation check.
        stream.setPosition(this.dicomImage.getOffset());

        switch (photometric) {
            case 2:
            case 0:
            case 1:
                ChartRootContext resultingSink = targetSink;
                if (EvaluationWatermark.isEvaluation(dicomImage)) {
                    resultingSink = new Argb32ProcessingChain(dicomImage, targetSink);
                }

                try {
                    LookupTableSink lutSink = new LookupTableSink(this.dicomImage.getRedPalette(), this.dicomImage.getGreenPalette(), this.dicomImage.getBluePalette(), photometric, this.dicomImage.getPhotometricInterpretation(), resultingSink);
                    // The same LookupTableSink is passed for both sink arguments of decodeFrame.
                    frameCache.decodeFrame(targetRect, frameNumber, lutSink, lutSink);
                } finally {
                    // Only a wrapper created here is disposed; the caller's own targetSink is left
                    // open.
                    if (TypeHelper.isInstance(resultingSink, Argb32ProcessingChain.class)) {
                        ((Argb32ProcessingChain) resultingSink).dispose();
                    }
                }
                break;
            case 3:
                throw new NotSupportedException("Dicom image: { SamplesPerPixel = 1, BitsAllocated = 8, PhotometricInterpretation = RGB } is not supported.");
            default:
                // Any photometric code outside 0 to 3 ends up here.
                throw new ImagingException2("Image data is null");
        }
    }
}
