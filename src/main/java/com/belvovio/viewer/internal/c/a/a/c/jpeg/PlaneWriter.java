package com.belvovio.viewer.internal.c.a.a.c.jpeg;

import com.belvovio.viewer.internal.render.callbacks.PathSegmentSink;
import com.belvovio.viewer.internal.imaging.color.PixelFormat2;
import com.belvovio.viewer.internal.jpeg.PngImageDecoder;
import com.belvovio.viewer.internal.drawing.PointInt;
import com.belvovio.viewer.internal.drawing.Rectangle2;
import com.belvovio.viewer.internal.imaging.lib.base.core.exceptions.InvalidModeException;
import com.belvovio.viewer.internal.c.a.a.c.jpeg3.MathUtils;
import com.belvovio.viewer.internal.imaging.options.JpegSegmentOptions;

/**
 * Scatters decoded region samples into the internal sample planes based on the
 * component subsampling layout.
 */
public class PlaneWriter implements PathSegmentSink {

    private final JpegFrameHeader state;
    private final PixelFormat2 componentInfo;
    private PngImageDecoder frame;

    /** Initializes a plane writer. */
    public PlaneWriter(JpegFrameHeader state, PixelFormat2 componentInfo, PngImageDecoder frame) {
        this.state = state;
        this.componentInfo = componentInfo;
        this.frame = frame;
    }

    /**
     * {@inheritDoc}
     * Copies region samples into the destination component planes.
     */
    @Override
    public final void accept(Rectangle2 rect, byte[] data, PointInt start, PointInt end) {
        // When the buffer holds exactly width × height × channels bytes, the rectangle is moved to
        // the origin. Its rows are then written from the top of the planes instead of at the
        // rectangle's own coordinates.
        if (data.length == rect.width() * rect.height() * componentInfo.getChannelCount()) {
            rect = new Rectangle2(0, 0, rect.width(), rect.height());
        }

        // This is true whenever there is more than one channel. Only then are the plane dimensions
        // padded to the sample counts.
        boolean hasUnevenSubsampling = componentInfo.getChannelCount() > 1;

        // For example, a width of 13 with a sample count of 2 gives a plane stride of 14. A single
        // channel keeps the stride at 13.
        int dstWidth =
            hasUnevenSubsampling ? MathUtils.roundUpToMultiple(frame.getState().getHeaderInfo().getWidth() & 0xffff, frame.getState().getHeaderInfo().getSampleCountA()) : frame.getState().getHeaderInfo().getWidth() & 0xffff; // computes padded plane width for buffer indexing

        int dstHeight =
            hasUnevenSubsampling ? MathUtils.roundUpToMultiple(frame.getState().getHeaderInfo().getHeight() & 0xffff, frame.getState().getHeaderInfo().getSampleCountC()) : frame.getState().getHeaderInfo().getHeight() & 0xffff; // computes padded plane height for buffer indexing
        int offset = rect.top() * dstWidth; // finds starting row offset in destination stride
        int index = 0;
        int pageIndex = frame.getState().getSegmentOptions().getPageIndex();
        for (int y = rect.top();
             y < rect.bottom();
             y++) // iterate source rectangle rows
        {
            for (int x = rect.left();
                 x < rect.right();
                 x++) // iterate source rectangle columns
            {
                for (int component = 0;
                     component < componentInfo.getChannelCount();
                     component++) // copy each channel sample into its plane
                {
                    // precision < 8: reduce the sample to its valid bits according to the segment mode
                    int precision = componentInfo.getChannelBits()[component];
                    short[] componentTemp = frame.getSamples()[component];
                    byte data2 = data[index];
                    // Samples narrower than 8 bits are reduced by page index. With precision 4 and
                    // byte 0xB7, mode 0 gives 0x0B and mode 1 gives 0x07. Any other page index
                    // throws.
                    if (precision < 8) {
                        switch (pageIndex) {
                            case 0:
                                // keep the high bits of the input byte
                                data2 = (byte) (((int) data2 & 0xff) >> (8 - precision));
                                break;
                            case 1:
                                data2 = (byte)((int) data2 & 0xff & ((1 << precision) - 1));
                                break;
                            default:
                                throw new InvalidModeException();
                        }
                    }

                    componentTemp[offset + (x)] = (short) ((int) data2 & 0xff);
                    index++;
                }
            }

            // Every column from the right edge up to the padded width repeats the last written
            // sample of this row.
            int referenceOffset = offset + (rect.right() - 1); // finds right edge sample for padding source
            for (int x = rect.right();
                 x < dstWidth;
                 x++) // pads columns by replicating last valid sample
            {
                for (int component = 0;
                     component < componentInfo.getChannelCount();
                     component++) // fills padded cols per channel
                {
                    short[] componentTemp = frame.getSamples()[component];
                    componentTemp[offset + (x)] = componentTemp[referenceOffset];
                }
            }

            offset += dstWidth;
        }

        // Every padding row below the rectangle copies the same last written row, one full stride
        // per channel.
        int sourceRow = (rect.bottom() - 1) * dstWidth; // points to last decoded row for replication
        int targetRow = rect.bottom() * dstWidth; // starts target row offset for bottom padding
        for (int y = rect.bottom();
             y < dstHeight;
             y++) // iterate padding rows from bottom to allocated height
        {
            for (int component = 0;
                 component < componentInfo.getChannelCount();
                 component++) // copy padded rows per channel
            {
                short[] componentTemp = frame.getSamples()[component];
                System.arraycopy(componentTemp, sourceRow, componentTemp, targetRow, dstWidth);
            }

            targetRow += dstWidth;
        }

        // This runs after every accepted region, so each call also drives a scan decode.
        finishFrame();
    }

    private void finishFrame() {
        JpegSegmentOptions options = frame.getState().getSegmentOptions();

        // The frame header is written only when the segment count is 0 or 1.
        if (options.getSegmentCount() == 0 || options.getSegmentCount() == 1) {
            FrameHeader.writeFrameHeader(state, frame.getState().getHeaderInfo());
        }

        frame.decodeScan(state);
    }
}
