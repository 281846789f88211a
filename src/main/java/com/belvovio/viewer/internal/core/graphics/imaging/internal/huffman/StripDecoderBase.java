package com.belvovio.viewer.internal.core.graphics.imaging.internal.huffman;

import com.belvovio.viewer.internal.drawing3.LoadOptions2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.codec.CodeSource;
import com.belvovio.viewer.internal.tiff.codec.PackedBitDecoder;
import com.belvovio.viewer.internal.tiff.codec.ReadResult;
import com.belvovio.viewer.internal.tiff.codec.RunLengthRowDecoder;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.codec.StripReader;
import com.belvovio.viewer.internal.memory2.AllocatorFactory;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ImageKey;

/**
 * Base class for classes that decode TIFF strips into a code sink.
 */
public abstract class StripDecoderBase extends DecoderBase {
    /**
     * The left edge at construction. Decoding that starts at this column enables the row
     * resynchronisation in trySkipRow.
     */
    private final int startLeft;
    private boolean atStart;

    /**
     * Initializes a new instance of the <see cref="StripDecoderBase"/> class.
     *
     * @param source   The source reader.
     * @param sink     The pixel sink.
     * @param options  The load options.
     * @param bounds   The decoded bounds.
     */
    protected StripDecoderBase(StripReader source, CodeSource sink, LoadOptions2 options, Rectangle2 bounds) {
        super(source, sink, options);
        this.startLeft = bounds.getLeft();
    }

    /**
     * Performs the decoding operation and returns a buffer of integers.
     *
     * @param area The dimensions of the requested buffer.
     * @return The pixel buffer.
     */
    public final int[] decodeInts(Rectangle2 area) {
        // Computed as a long, because width × height can exceed int. For example, 50,000 × 50,000
        // = 2.5 billion.
        long pixels = (long) area.getWidth() * area.getHeight();
        int[] buffer = (int[]) AllocatorFactory.getSharedAllocator(2).allocate(int.class, pixels);
        // Must be set before decodeRows runs, because trySkipRow reads it.
        this.atStart = this.startLeft == area.getLeft();
        ((RunLengthRowDecoder) this.getTarget()).decodeRow(buffer, area);
        this.decodeRows();
        return buffer;
    }

    /**
     * Performs the decoding operation and returns a buffer of bytes.
     *
     * @param area The dimensions of the requested buffer.
     * @return The pixel buffer.
     */
    public final byte[] decodeBytes(Rectangle2 area) {
        this.atStart = this.startLeft == area.getLeft();
        byte[] buffer = ((PackedBitDecoder) this.getTarget()).decodeRow(area);
        this.decodeRows();
        return buffer;
    }

    /**
     * Skips bits up to the next line marker: a run of zero bits ended by a one bit.
     *
     * @param reader The raw data reader.
     * @return The result; disabled with the reader's message if reading failed.
     */
    protected static ImageKey readRunHeader(StripReader reader) {
        boolean read = true;
        ImageKey runHeader = new ImageKey();
        runHeader.enabled = true;

        while (true) {
            // Slides forward one bit at a time until the next 11 bits are all zero. Status 2 fails
            // with the reader's message.
            ReadResult marker = reader.readBits(11, false);
            if (marker.status == 2) {
                runHeader.key = marker.errorMessage;
                runHeader.enabled = false;
                read = false;
                break;
            } else if (marker.status != 0) {
                read = false;
                break;
            } else if (reader.peekBits(11) == 0) {
                break;
            }
            reader.consumeBits(1);
        }

        if (read) {
            // Drops whole zero bytes. It stops once the next 8 bits contain a one.
            while (true) {
                ReadResult cleanup = reader.readBits(8, false);
                if (cleanup.status == 2) {
                    runHeader.key = cleanup.errorMessage;
                    runHeader.enabled = false;
                    read = false;
                    break;
                } else if (cleanup.status != 0) {
                    read = false;
                    break;
                } else if (reader.peekBits(8) == 0) {
                    reader.consumeBits(8);
                } else {
                    break;
                }
            }
            if (read) {
                // Terminates because the loop above only exits when a one bit lies within the next
                // 8 bits. That one bit is consumed as well.
                while (reader.peekBits(1) == 0) {
                    reader.consumeBits(1);
                }
                reader.consumeBits(1);
            }
        }

        return runHeader;
    }

    protected abstract void decodeRows();

    /**
     * Moves the reader to the current row when the decoding started at the left
     * edge and the reader's next code points at that row.
     *
     * @return Returns <c>true</c> if the reader was moved.
     */
    protected final boolean trySkipRow() {
        boolean unchanged = false;
        int flags;

        // The strip is reselected only when decoding began at the left edge and the reader's next
        // code equals the current row. A true result tells callers their reference row is no
        // longer valid.
        if (this.atStart && (this.reader.peekNextCode() == this.getTarget().getCurrentRow())) {
            flags = this.getTarget().getCurrentRow();
            this.reader.selectStripByCode(flags);
            unchanged = true;
        }

        return unchanged;
    }
}
