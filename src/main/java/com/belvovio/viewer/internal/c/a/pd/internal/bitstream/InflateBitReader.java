/*
 * Reads bits least significant first from image strips whose file offsets and byte counts come
 * from TiffOptions2. seek picks a strip by its code in the lookup table and opens a fresh
 * ImageRenderer over that byte range. readBits then pulls segments from it and shifts their bytes
 * into the bit buffer it inherits until enough bits are held. readBits does not consume bits, so
 * callers drop them with skipBits from BitBuffer. seek must run before readBits or nextSegment,
 * because only openSegment sets currentStream.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bitstream;

import com.belvovio.viewer.internal.c.a.pd.internal.codec.GradientStopComparator;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.ImageRenderer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.StreamInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.streams.InputSource2;
import com.belvovio.viewer.internal.c.a.pd.internal.options2.TiffOptions2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;

public class InflateBitReader extends BitBuffer implements InputSource2 {
    /**
     * Maps table positions to strip codes; built from the three ints passed to the constructor.
     */
    private final com.belvovio.viewer.internal.c.a.pd.internal.lookup.GradientStopComparator codeTable;
    private final int windowSize;
    private final Stream input;
    private final long[] offsets;
    private final long[] lengths;
    private ImageRenderer currentStream;
    private int index;
    private byte[] buffer;
    private int bufferLength;

    public InflateBitReader(Stream input, TiffOptions2 options, int first, int second, int third) {
        this.input = input;
        // Decides where segment data is passed to GradientStopComparator.update: 1 means in
        // readBits, 2 means in nextSegment, and any other value means never.
        this.windowSize = options.getCellWidth();
        this.codeTable = new com.belvovio.viewer.internal.c.a.pd.internal.lookup.GradientStopComparator(first, second, third);
        // Both arrays are read at index, the position that seek chose.
        this.offsets = options.getStripOffsets();
        this.lengths = options.getStripByteCounts();
    }

    public int getIndex() {
        return this.index;
    }

    public int readNext() {
        // Gives the code that follows the current strip's code in the table.
        return this.stepIndex(this.codeTable.codeAt(this.index));
    }

    // Returns the code following the given one, or the last code when there is none.
    public int stepIndex(int code) {
        // A code of 0 or less starts from position 0 and so yields the code at position 1 when the
        // table has more than one entry; with three codes, the code at position 2 steps past the
        // end, is pulled back and returns itself.
        int position = 0;
        if (code > 0) {
            position = this.codeTable.indexOf(code);
        }

        if (++position >= this.codeTable.count()) {
            --position;
        }

        return this.codeTable.codeAt(position);
    }

    public int seek(int code) {
        if (code > 0) {
            this.index = this.codeTable.indexOf(code);
        } else {
            this.index = 0;
        }

        // Opening a strip resets the bit buffer, so bits still buffered from the previous strip
        // are discarded.
        this.openSegment();
        return this.codeTable.codeAt(this.index);
    }

    // Fills the bit buffer with at least count bits, reading further segments as needed.
    public TextStyleKey readBits(int count, boolean masked) {
        int value = 0;
        int status = 0;
        String message = null;
        boolean complete = true;

        while (this.bitCount < count) {
            // Fetches the next segment when the buffer is used up, or when there is none yet after
            // openSegment.
            if (this.bufferPos >= this.bufferLength) {
                StreamInfo segment = this.currentStream.getSegment().read();
                status = segment.status;
                if (segment.status != 0) {
                    // End status 1 with bits still buffered reports count bits as present and
                    // returns the held bits unmasked with status 0; any other failure returns
                    // value 0 with the segment's status and message.
                    if (segment.status == 1 && this.bitCount != 0) {
                        this.bitCount = count;
                        value = (int) (this.bitBuffer & 4294967295L);
                        status = 0;
                    }

                    message = segment.message;
                    complete = false;
                    break;
                }

                this.buffer = segment.data;
                this.bufferLength = segment.length;
                this.bufferPos = 0;
                if (this.windowSize == 1) {
                    GradientStopComparator.update(this.buffer, 0, this.bufferLength);
                }
            }

            // Each new byte goes above the bits already held and the result is kept within 32
            // bits; for example, 0xAB then 0xCD give 0xCDAB with bitCount 16.
            this.bitBuffer = this.bitBuffer & 4294967295L | ((long) this.buffer[this.bufferPos++] & 255L & 4294967295L) << (this.bitCount & 31) & 4294967295L;
            this.bitCount += 8;
        }

        if (complete) {
            value = (int) (this.bitBuffer & 4294967295L);
            if (masked) {
                // A count of 5 keeps the low five bits, so the result is value & 31.
                value &= (1 << count) - 1;
            }
        }

        TextStyleKey result = new TextStyleKey();
        result.label = message;
        result.index = value;
        result.kind = status;
        return result;
    }

    @Override
    public StreamInfo nextSegment() {
        // Reads the next segment directly and, unlike readBits, leaves bufferPos and the bit
        // buffer unchanged; any nonzero status clears the byte buffer.
        StreamInfo segment = this.currentStream.getSegment().read();
        if (segment.status == 0) {
            this.buffer = segment.data;
            this.bufferLength = segment.length;
            if (this.windowSize == 2) {
                GradientStopComparator.update(segment.data, 0, segment.length);
            }
        } else {
            this.buffer = null;
            this.bufferLength = 0;
        }

        return segment;
    }

    private void openSegment() {
        long offset = this.offsets[this.index];
        long length = this.lengths[this.index];
        // Offset and length are taken as unsigned 32-bit values, and the empty buffer with length
        // 0 makes the first readBits fetch a segment.
        this.currentStream = new ImageRenderer(this.input, offset & 4294967295L, length & 4294967295L);
        this.reset();
        this.buffer = null;
        this.bufferLength = 0;
    }
}
