/*
 * Decodes a line-based text armor into raw bytes in chunks that may stop at any input or output
 * boundary, keeping all progress in fields between calls to decode. decode pulls complete,
 * right-trimmed lines from the source through decodeLine. It maps each printable character to a
 * 6-bit value, packs four values into three bytes, expands 0x90 run escapes and hands each run to
 * writeRun. The integer state moves from 0 (looking for the marker line) and 1 (looking for the
 * start character) through 3 and 4 (header into inBuf), 6 and 7 (data and its two CRC bytes) and 8
 * and 9 (tail and its CRC) to 10 (done); advanceState makes each move once segmentRemaining
 * reaches zero. Only states 6 and 8 write decoded bytes to the caller's target, while the rebuilt
 * header and zero padding go out through window. With ignoreCrc set, as the no-argument
 * constructor does, decoding ends after the data segment's CRC check.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.array.SystemArray;
import com.belvovio.viewer.internal.base.shared.mime.array.exceptions.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.e.a.core.ArrayCopy;
import com.belvovio.viewer.internal.c.a.e.a.core.MathUtils;
import com.belvovio.viewer.internal.encoding4.Encoding2;
import com.belvovio.viewer.internal.base.shared.mime.system.types.TypeHelper;

class ArmorDecoder extends BaseEncoder implements Cloneable {
    /**
     * Current input line, filled up to a newline; decodeLine rejects lines longer than 128 bytes.
     * lineBufPos is the next character to decode, and lineLen counts the characters not yet
     * consumed.
     */
    private byte[] lineBuf = new byte[128];
    private int lineBufPos = 0;
    private int lineLen = 0;

    /**
     * Bytes that must reach the target before any decoded byte: the rebuilt header or zero
     * padding. windowPos is where the next copy starts.
     */
    private byte[] window = new byte[128];
    private int windowPos = 0;

    /**
     * Number of window bytes still to copy; pendingByte is the byte that writeRun repeats.
     */
    private int pendingCount = 0;
    private SectorHeader header;
    private byte pendingByte;

    private boolean ignoreCrc;
    /**
     * lineReady is true while lineBuf holds an unconsumed line; escapeFlag makes the next decoded
     * byte a run count.
     */
    private boolean lineReady = false;
    private boolean escapeFlag = false;

    /**
     * bits gathers 6-bit values, pendingOutput counts copies of pendingByte still to write, and
     * crcAccum is the running CRC of the current segment.
     */
    private int bits = 0;
    private int pendingOutput = 0;
    private int crcAccum = 0;
    /**
     * Collects header bytes and CRC bytes. inPos is the next write index and inLen the room
     * writeRun may use.
     */
    private byte[] inBuf = new byte[128];
    private int inPos;
    private int inLen;

    /**
     * Bytes still expected in the current segment; advanceState runs when this reaches zero.
     */
    private int segmentRemaining;

    /**
     * crcExpected is the finished CRC compared against the two collected bytes; bitCount is how
     * many 6-bit values bits holds, 0 to 3.
     */
    private int crcExpected;
    private int state;
    private int bitCount;
    // Indexed by (character - 0x20); 127 marks an invalid character.
    private static final byte[] DECODE_TABLE = new byte[]{};

    // Right shift that extracts the next decoded byte after each 6-bit group.
    private static final int[] BIT_SHIFT = new int[4];


    static {
        // Index 0 is never read, because the first value only loads bits, and index 3 stays 0
        // because after four values the last byte already sits in the low 8 bits.
        BIT_SHIFT[1] = 4;
        BIT_SHIFT[2] = 2;

        // decodeLine requires these bytes at the first non-whitespace position of the first
        // non-blank line.
        MARKER_BYTES = Encoding2.getDefaultEncoding().getBytes(EncodedStrings.decode(new byte[]{}));
    }

    private static final byte[] MARKER_BYTES;

    public ArmorDecoder() {
        this.setIgnoreCrc(true);
    }

    public ArmorDecoder(boolean ignoreCrc) {
        this.setIgnoreCrc(ignoreCrc);
    }

    @Override
    final BaseEncoder copy() {
        // cloneSelf copies the fields, array references included, so the three buffers and the
        // header are then replaced so that the two decoders do not share them.
        ArmorDecoder clone = (ArmorDecoder) this.cloneSelf();
        clone.lineBuf = TypeHelper.cast(SystemArray.wrap(lineBuf).deepClone(), byte[].class);
        clone.inBuf = TypeHelper.cast(SystemArray.wrap(inBuf).deepClone(), byte[].class);
        clone.window = TypeHelper.cast(SystemArray.wrap(window).deepClone(), byte[].class);
        clone.header = header != null ? header.copy() : null;

        return clone;
    }

    @Override
    final void decode(byte[] source, int sourceOffset, int sourceCount, byte[] target, int targetOffset,
                      int targetCount, boolean finish, Span result) {
        checkArguments(source, sourceOffset, sourceCount, target, targetOffset, targetCount);
        // result first holds the starting offsets, so the consumed and produced counts can be
        // taken as differences at the end.
        result.setFirst(sourceOffset);
        result.setSecond(targetOffset);
        while (true) {
            produce:
            {
                // Window bytes go out first so decoded data never overtakes a header or padding;
                // if the target fills first, windowPos records where to resume.
                if (pendingCount != 0) {
                    int amount = MathUtils.min(pendingCount, targetCount);
                    ArrayCopy.copy(SystemArray.wrap(window), windowPos, SystemArray.wrap(target), targetOffset, amount);
                    targetOffset += amount;
                    targetCount -= amount;
                    pendingCount -= amount;
                    if (pendingCount != 0) {
                        windowPos += amount;
                        break produce;
                    }
                    windowPos = 0;
                }
                if (pendingOutput == 0) {
                    if (lineReady) {
                        byte b = lineBuf[lineBufPos++];
                        lineLen--;
                        if (lineLen == 0) {
                            lineReady = false;
                        }
                        if (!isWhitespace(b)) {
                            // In state 1 the first non-whitespace character must be code 58. It
                            // opens the header: segmentRemaining 1 collects only the length byte,
                            // inBuf is rewound and the CRC restarts.
                            if (this.state == 1) {
                                if (58 != b) {
                                    throw new FormatException2(EncodedStrings.decode(new byte[]{}));
                                }
                                this.state = 3;
                                segmentRemaining = 1;
                                inLen = inBuf.length;
                                inPos = 0;
                                crcAccum = 0;
                                continue;
                            }
                            // Characters below 32 wrap to 224 or more as unsigned bytes, and any
                            // index at or beyond the table length counts as 127, invalid; for
                            // example 0x1F gives index 255.
                            byte index = (byte) ((b & 0xff) - 32);
                            byte value = (index & 0xff) >= DECODE_TABLE.length ? (byte) 127 : DECODE_TABLE[index & 0xff];
                            if (value == 127) {
                                throw new FormatException2(EncodedStrings.decode(new byte[]{}));
                            }
                            if (bitCount == 0) {
                                bits = value & 0xff;
                                bitCount++;
                                continue;
                            }
                            // For values v0 to v3: after two, bits holds 12 bits and shifting by 4
                            // gives v0 plus the top two bits of v1; after three, 18 bits shifted
                            // by 2; after four, 24 bits shifted by 0. bitCount then wraps to 0, so
                            // the next value restarts bits.
                            bits = bits << 6 | value & 0xff;
                            byte decoded = (byte) (bits >> BIT_SHIFT[bitCount] & 0xff);
                            bitCount++;
                            bitCount %= 4;
                            // A byte following the 0x90 marker is a repeat count; zero means a literal 0x90.
                            if (escapeFlag) {
                                escapeFlag = false;
                                if (decoded == 0) {
                                    this.pendingByte = (byte) 0x90;
                                    pendingOutput = 1;
                                    continue;
                                }
                                // pendingByte still holds the byte before the marker, already
                                // emitted once, so count n repeats it n-1 more times: 0x41, 0x90,
                                // 0x04 yields four 0x41 bytes. A count of 1 adds nothing.
                                pendingOutput = (decoded & 0xff) - 1;
                                continue;
                            }
                            // 144 is 0x90; the marker itself is not emitted.
                            if (144 == (decoded & 0xff)) {
                                escapeFlag = true;
                                continue;
                            }
                            this.pendingByte = decoded;
                            pendingOutput = 1;
                        }
                        continue;
                    }
                } else {
                    // Size2 carries the write index in width and the room left in height, and
                    // writeRun updates both. States 6 and 8 write to the target; every other state
                    // collects into inBuf.
                    Size2 size = new Size2();
                    switch (this.state) {
                        case 6:
                        case 8:
                            size.setWidth(targetOffset);
                            size.setHeight(targetCount);
                            writeRun(target, size);
                            targetOffset = size.getWidth();
                            targetCount = size.getHeight();
                            break;
                        default:
                            size.setWidth(inPos);
                            size.setHeight(inLen);
                            writeRun(inBuf, size);
                            inPos = size.getWidth();
                            inLen = size.getHeight();
                            break;
                    }

                    // A run may end exactly at a segment boundary, or leave pendingOutput to
                    // continue into the next segment after the state changes.
                    if (0 == segmentRemaining) {
                        this.advanceState();
                    }

                    if (0 != targetCount) {
                        continue;
                    }
                }
            }

            // A line still waiting means decoding stopped because the target was full, so no
            // further source is read.
            if (lineReady) {
                break;
            }

            Size2 size = new Size2();
            size.setWidth(sourceOffset);
            size.setHeight(sourceCount);
            // decodeLine consumes source until it has a non-empty line. false means the source ran
            // out, or the state is 10 and the rest was skipped.
            lineReady = decodeLine(source, size, finish);
            sourceOffset = size.getWidth();
            sourceCount = size.getHeight();
            if (!lineReady) {
                break;
            }
        }

        result.setSecond(targetOffset - result.getSecond());
        result.setFirst(sourceOffset - result.getFirst());
        // Enabled only when all the source is consumed and nothing is buffered: no window bytes,
        // no run and no line.
        result.setEnabled(0 == sourceCount && 0 == pendingCount && 0 == pendingOutput && !lineReady);
        // On finish with everything drained, the stream must have reached state 10, otherwise it
        // is malformed; reset then readies the decoder for a new stream.
        if (finish && result.isEnabled()) {
            if (10 != this.state) {
                throw new FormatException2(EncodedStrings.decode(new byte[]{}));
            }

            this.reset();
        }
    }

    private void writeRun(byte[] target, Size2 writer) {
        // Writes the smallest of the segment remainder, the run and the room. For example, segment
        // 5, run 8 and room 3 write 3, leaving run 5 and segment 2.
        int amount = MathUtils.min(segmentRemaining, pendingOutput);
        amount = MathUtils.min(writer.getHeight(), amount);
        if (target != null) {
            for (int i = 0; i < amount; i++) {
                target[nextIndex(writer)] = this.pendingByte;
            }
            writer.setHeight(writer.getHeight() - amount);
        }

        // The CRC takes the same count even when target is null, so skipped bytes are still
        // checked.
        crcAccum = Crc16.crcByte(this.pendingByte, amount, crcAccum);
        segmentRemaining -= amount;
        pendingOutput -= amount;
    }

    private int nextIndex(Size2 index) {
        // Post-increment: returns the current width and advances it by one.
        int i = index.getWidth();
        index.setWidth(i + 1);
        return i;
    }

    private boolean decodeLine(byte[] source, Size2 index, boolean finish) {
        // Once done, all remaining source is counted as consumed and ignored.
        if (10 == this.state) {
            index.setWidth(index.getWidth() + index.getHeight());
            index.setHeight(0);
            return false;
        }

        boolean result = false;
        // When finish is set and the source is empty, b stays 0x0A, so an unterminated last line
        // is still processed.
        while (index.getHeight() != 0 || finish && lineLen != 0) {
            byte b = 0x0A;
            if (index.getHeight() != 0) {
                index.setHeight(index.getHeight() - 1);
                b = source[nextIndex(index)];
            }

            if (0x0A != b) {
                if (lineLen >= lineBuf.length) {
                    throw new FormatException2(EncodedStrings.decode(new byte[]{}));
                }

                lineBuf[lineLen++] = b;
                continue;
            }

            switch (this.state) {
                // In state 0 the line is always discarded; a blank line is skipped, and any other
                // line must start with the marker.
                case 0:
                    for (long i = 0; i < lineLen; i++) {
                        if (isWhitespace(lineBuf[(int) i])) {
                            continue;
                        }

                        if (lineLen - i < MARKER_BYTES.length
                                || !BaseEncoder.matchesAt(lineBuf, (int) i, MARKER_BYTES, MARKER_BYTES.length)) {
                            throw new FormatException2(EncodedStrings.decode(new byte[]{}));
                        }

                        // Decoding state that reset leaves untouched is cleared here, at the start
                        // of each stream.
                        this.state = 1;
                        escapeFlag = false;
                        bitCount = 0;
                        bits = 0;
                        header = null;
                        break;
                    }

                    lineLen = 0;
                    break;
                default:
                    // Trailing CR, space and tab are trimmed; a line left empty is dropped and
                    // reading continues. lineLen stays as the count that decode consumes down to 0
                    // before the next line.
                    while (lineLen != 0 && (0x0D == lineBuf[(int) (lineLen - 1)]
                            || 0x20 == lineBuf[(int) (lineLen - 1)] || 0x09 == lineBuf[(int) (lineLen - 1)])) {
                        lineLen--;
                    }

                    if (0 != lineLen) {
                        result = true;
                        lineBufPos = 0;
                        return result;
                    }

                    break;
            }
        }

        return result;
    }

    @Override
    final void reset() {
        // Returns to marker search; the bit, escape and header state are cleared when the marker
        // is found.
        this.state = 0;
        lineReady = false;
        lineLen = 0;
        pendingOutput = 0;
        windowPos = 0;
        pendingCount = 0;
    }

    private void advanceState() {
        switch (state) {
            case 3:
                // inBuf[0] is the header length byte, limited to 63. The header spans 22 plus
                // length bytes in total, matching SectorHeader: length 10 needs 31 more bytes, 32
                // in all.
                if ((inBuf[0] & 0xFF) > 63) {
                    throw new FormatException2(EncodedStrings.decode(new byte[]{}));
                }

                state = 4;
                segmentRemaining = (inBuf[0] & 0xFF) + 21;
                break;
            case 4:
                // SectorHeader checks its own CRC. Unless ignoreCrc is set, the rebuilt header (at
                // most 85 bytes, so it fits the 128-byte window) is queued ahead of the data.
                header = new SectorHeader(this.inBuf);
                if (!ignoreCrc) {
                    byte[] data = header.toBytes();
                    ArrayCopy.copy(SystemArray.wrap(data), 0, SystemArray.wrap(window), 0,
                            SystemArray.wrap(data).getLength());
                    windowPos = 0;
                    pendingCount = data.length;
                }

                // With zero-length data, state 6 is skipped and crcExpected is finished from
                // crcAccum as it stands.
                if (0L != header.getDataLength()) {
                    state = 6;
                    segmentRemaining = (int) header.getDataLength();
                    crcAccum = 0;
                } else {
                    crcExpected = crcAccum;
                    crcExpected = Crc16.crcOfZeros(crcExpected);
                    state = 7;
                    segmentRemaining = 2;
                    inLen = inBuf.length;
                    inPos = 0;
                }
                break;
            case 6:
                // Two zero bytes complete the CRC; the two stored CRC bytes are then collected
                // from inBuf index 0.
                crcExpected = crcAccum;
                crcExpected = Crc16.crcOfZeros(crcExpected);
                state = 7;
                segmentRemaining = 2;
                inLen = inBuf.length;
                inPos = 0;
                break;
            case 7:
                // The stored CRC is big-endian: crcExpected 0x1A2B must arrive as 0x1A, then 0x2B.
                if (((crcExpected & 0xFFFF) & 0xFF00) >> 8 != (inBuf[0] & 0xFF) ||
                        ((crcExpected & 0xFFFF) & 0xFF) != (inBuf[1] & 0xFF)) {
                    throw new FormatException2(EncodedStrings.decode(new byte[]{}));
                }

                // With ignoreCrc set, state 10 plus the cleared line state makes decodeLine skip
                // everything after this point.
                if (ignoreCrc) {
                    state = 10;
                    pendingOutput = 0;
                    lineLen = 0;
                    lineReady = false;
                    break;
                }

                // pad out to a multiple of 128 bytes
                int padOut = header.getDataLength() % 128 != 0 ? (int) (0x80 - (header.getDataLength() % 0x80)) : 0;
                if (0 != padOut) {
                    SystemArray.clear(SystemArray.wrap(window), 0, padOut);
                    pendingCount = padOut;
                }

                // A zero-length tail goes straight to its CRC, computed from a zero start.
                if (header.getTailLength() > 0L) {
                    state = 8;
                    segmentRemaining = (int) header.getTailLength();
                    crcAccum = 0;
                } else {
                    crcExpected = 0;
                    crcExpected = Crc16.crcOfZeros(crcExpected);
                    state = 9;
                    segmentRemaining = 2;
                    inLen = inBuf.length;
                    inPos = 0;
                }
                break;
            case 8:
                crcExpected = crcAccum;
                crcExpected = Crc16.crcOfZeros(crcExpected);
                state = 9;
                segmentRemaining = 2;
                inLen = inBuf.length;
                inPos = 0;
                break;
            case 9:
                if (((crcExpected & 0xFFFF) & 0xFF00) >> 8 != (inBuf[0] & 0xFF) ||
                        ((crcExpected & 0xFFFF) & 0xFF) != (inBuf[1] & 0xFF)) {
                    throw new FormatException2(EncodedStrings.decode(new byte[]{}));
                }

                // Same 128-byte padding as for the data, applied to the tail.
                padOut = header.getTailLength() % 128 != 0 ? (int) (0x80 - (header.getTailLength() % 0x80)) : 0;
                if (0 != padOut) {
                    SystemArray.clear(SystemArray.wrap(window), 0, padOut);
                    pendingCount = padOut;
                }

                state = 10;
                pendingOutput = 0;
                lineLen = 0;
                lineReady = false;
                break;
            // Any other state reaching this point throws.
            default:
                throw new InvalidOperationException2(EncodedStrings.decode(new byte[]{}));
        }
    }

    /**
     * Read at the header and data-CRC steps in advanceState, so changing it mid-stream changes
     * which later segments are produced.
     */
    public final void setIgnoreCrc(boolean value) {
        this.ignoreCrc = value;
    }

    protected Object cloneSelf() {
        try {
            // The class implements Cloneable, so Object.clone does not throw here.
            return clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
