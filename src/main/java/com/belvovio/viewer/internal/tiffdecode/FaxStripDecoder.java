package com.belvovio.viewer.internal.tiffdecode;

import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.core.lib.imaging.engine.allocation.AllocatorFactory;
import com.belvovio.viewer.internal.fax.BitPackedRowDecoder;
import com.belvovio.viewer.internal.fax.ReadResult;
import com.belvovio.viewer.internal.fax.RowScanner;
import com.belvovio.viewer.internal.fax.RunRowDecoder;
import com.belvovio.viewer.internal.fax.StripReader2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ContextOptions;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ValueState;

/**
 * Contains most of the common code for processing strips in CCITT image data.
 */
public abstract class FaxStripDecoder extends FaxDecoderBase {

    // The left coordinate of the sample rectangle given at construction.
    private final int refLeft;

    // Whether the rectangle being decoded starts at the same left column as the
    // rectangle given at construction.
    private boolean sameLeft;

    // Initializes a new instance of the FaxStripDecoder class.
    protected FaxStripDecoder(StripReader2 stream, RowScanner source, ContextOptions options, Rectangle2 sampleRect) {
        super(stream, source, options);
        this.refLeft = sampleRect.getLeft();
    }

    /**
     * Decodes all of the fax image strips clipped to a given rectangle.
     *
     * @param sampleRect
     *            The bounding rectangle.
     * @return The decoded pixel values.
     */
    public final int[] decodeInts(Rectangle2 sampleRect) {
        // One int per pixel of the rectangle; for example, 100 by 20 gives 2000 entries.
        final int[] result = (int[]) AllocatorFactory.getAllocator(2).allocate(int.class, sampleRect.getWidth() * sampleRect.getHeight());
        // This must be set before decoding starts, because checkRefAlignment reads it at every row
        // end.
        sameLeft = (refLeft == sampleRect.getLeft());
        ((RunRowDecoder) getSource()).startRow(result, sampleRect);
        decodeRows();
        return result;
    }

    /**
     * Decodes all of the fax image strips clipped to a given rectangle.
     *
     * @param sampleRect
     *            The bounding rectangle.
     * @return The decoded bytes.
     */
    public final byte[] decodeBytes(Rectangle2 sampleRect) {
        // This must be set before decoding starts, for the same reason as in decodeInts.
        sameLeft = (this.refLeft == sampleRect.getLeft());
        byte[] result = ((BitPackedRowDecoder) this.getSource()).decodeRow(sampleRect.copy());
        decodeRows();
        return result;
    }

    /**
     * Decodes the rows of the current strip from the fax stream.
     */
    protected abstract void decodeRows();

    /**
     * Called by subclasses to detect the start of a new row of runs.
     *
     * @param stream
     *            The stream containing the fax data.
     * @return the state of the EOL check
     */
    protected static ValueState readEolCheck(StripReader2 stream) {
        // Finds an EOL code in three steps: slide one bit at a time until the next 11 bits are
        // zero, skip whole zero bytes of fill, then skip the remaining zero bits and the
        // terminating 1 bit. A read with status 2 clears enabled and copies the error into label.
        // Any other non-zero status stops the search but leaves enabled set.
        ValueState result = new ValueState();
        result.enabled = true;
        boolean initsWorked = true;

        // Status 2 marks a read error, 0 a successful read.
        while (initsWorked) {
            ReadResult read = stream.readBits(11, false).duplicate();
            if (read.status == 2) {
                initsWorked = false;
                result.label = read.error;
                result.enabled = false;
            } else if (read.status != 0) {
                initsWorked = false;
            } else {
                // An EOL starts with eleven zero bits; until they are found, advance by one bit
                // and look again.
                int checkCode = stream.peekBits(11);
                if (checkCode == 0) {
                    break;
                }

                stream.skipBits(1);
            }
        }

        if (initsWorked) {
            while (initsWorked) {
                ReadResult read = stream.readBits(8, false).duplicate();
                if (read.status == 2) {
                    initsWorked = false;
                    result.label = read.error;
                    result.enabled = false;
                } else if (read.status != 0) {
                    initsWorked = false;
                } else {
                    // Fill may pad the EOL with whole zero bytes.
                    int checkCode = stream.peekBits(8);
                    if (checkCode != 0) {
                        break;
                    }

                    stream.skipBits(8);
                }
            }

            if (initsWorked) {
                // Consume the last zero bits and then the 1 bit that closes the EOL.
                while (stream.peekBits(1) == 0) {
                    stream.skipBits(1);
                }

                stream.skipBits(1);
            }
        }

        return result;
    }

    /**
     * Checks whether the next data to decode lines up with the reference for the
     * current row.
     *
     * @return A value indicating whether the current row can use the reference row
     *         information.
     */
    protected final boolean checkRefAlignment() {
        boolean result = false;

        // Returns true only when the left edge is unchanged and the next strip starts at the
        // current row; the stream then seeks to that row. Callers treat true as a strip boundary
        // where the reference row no longer applies.
        if (sameLeft && (this.stream.nextStripOffset() == this.getSource().getRow())) {
            int row = this.getSource().getRow();
            this.stream.seekOffset(row);
            result = true;
        }

        return result;
    }
}
