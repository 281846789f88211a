/*
 * Decodes a byte source into a char buffer that grows on demand, reading either from a plain
 * stream or from a chunk provider that hands out byte chunks. decode drives the loop: bytes are
 * gathered into byteBuffer, or decoded straight from a fetched chunk, and decodeChunk converts
 * them, detecting and stripping a byte order mark at stream start. Consumed bytes go through
 * emitPending, which copies them into a history queue while a result sink is attached and the
 * stream position is within mode. changeEncoding uses that history to replay the bytes under a new
 * encoding through processRemainder. Callers read chars between charStart and charLength, release
 * them with skip and truncate with lookup.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.array.SystemArray;
import com.belvovio.viewer.internal.mime.common.io.SeekableStream;
import com.belvovio.viewer.internal.c.a.e.a.core.ArrayCopy;
import com.belvovio.viewer.internal.c.a.e.a.core.MathUtils;
import com.belvovio.viewer.internal.encoding4.EncoderBase;
import com.belvovio.viewer.internal.encoding4.Encoding2;
import com.belvovio.viewer.internal.encoding4.Utf32Encoding;
import com.belvovio.viewer.internal.mime.system.types.TypeHelper;

class TextStreamDecoder extends TextDecoder {

    /**
     * When set, the first decoded chunk is checked for a byte order mark that can replace the
     * configured encoding.
     */
    private final boolean checkPreamble;

    /**
     * Exactly one of chunkProvider and source is set by the constructor, and this choice picks the
     * branch decode takes to get more bytes.
     */
    private BufferedStream chunkProvider;
    private final IndexedSink encodingListener;
    private final Executable progressListener;

    private SeekableStream source;

    /**
     * Stream position up to which consumed bytes are kept in history for replay; setListener
     * ignores any non-null sink when this is 0.
     */
    private final int mode;
    private Encoding2 encoding;
    private EncoderBase decoder;
    private final int chunkSize;
    /**
     * Worst-case char count for chunkSize bytes in the current encoding; it is recomputed whenever
     * the encoding changes.
     */
    private int maxCharsPerChunk;
    /**
     * Live decoded chars are charBuffer[charStart, charLength), and charBuffer[charLength] always
     * holds a '\0' terminator.
     */
    private int charStart;
    private int charLength;
    private char[] charBuffer;
    private boolean bomChecked;
    private byte[] preamble;

    /**
     * A chunk lent by chunkProvider: its bytes are [pendingOffset, pendingOffset + pendingLength),
     * and pendingConsumed counts those already decoded.
     */
    private byte[] pendingBytes;
    private int pendingOffset;
    private int pendingLength;
    private int pendingConsumed;

    /**
     * Unread bytes are byteBuffer[byteStart, byteEnd); byteOffset is the stream position of
     * byteBuffer[0].
     */
    private final byte[] byteBuffer;
    private int byteStart;
    private int byteEnd;
    private int byteOffset;
    private boolean sourceEnded;

    private ByteChunkQueue history;
    /**
     * Set by changeEncoding when history holds bytes that must be decoded again before new input
     * is read.
     */
    private boolean needsRedecode;
    private Cursor resultSink;

    /**
     * The stream is treated as a BufferedStream chunk provider when hasChunkedData is set,
     * otherwise it is read directly; the listener is told the starting encoding under key 0.
     */
    public TextStreamDecoder(SeekableStream source, boolean hasChunkedData, Encoding2 encoding, boolean checkForEncoding, int maxElements, int mode, int initialCapacity, IndexedSink encodingListener, Executable progressListener) {
        this.progressListener = progressListener;
        this.encodingListener = encodingListener;
        this.mode = mode;
        if (hasChunkedData) {
            chunkProvider = TypeHelper.as(source, BufferedStream.class);
        } else {
            this.source = source;
        }
        this.encoding = encoding;
        if (this.encodingListener != null) {
            this.encodingListener.put(0, encoding);
        }

        this.decoder = this.encoding.getEncoder();
        this.preamble = this.encoding.getPreamble();

        this.checkPreamble = checkForEncoding;
        this.chunkSize = 64;

        this.maxCharsPerChunk = charCountFor(chunkSize);

        // The inherited count is rounded up to a multiple of 1024 unless it is Integer.MAX_VALUE,
        // e.g. 1500 becomes 2048 and 1024 stays 1024.
        this.count = maxElements == Integer.MAX_VALUE ? maxElements : (maxElements + 1023) / 1024 * 1024;

        this.charBuffer = new char[MathUtils.min(4096, this.count)];

        if (chunkProvider != null) {
            // With chunkSize at 64 this gives 128 bytes, room to merge a leftover tail with the
            // next chunk's bytes.
            this.byteBuffer = new byte[MathUtils.max(chunkSize * 2, 8)];
        } else {
            // In stream mode the byte buffer is sized from the char buffer through
            // alignToCharBoundary, so a full byte buffer decodes to about one char buffer.
            int charCount = alignToCharBoundary(charBuffer.length);
            this.byteBuffer = new byte[MathUtils.max(charCount, initialCapacity)];
        }
    }

    /**
     * Records bytes that decoding has moved past and advances byteOffset by length in every case.
     * totalCharCount receives a stream position: while it is at most mode, or when flushRemaining
     * is set, the bytes are copied into history. Otherwise the sink is advanced and dropped, so
     * later calls only move byteOffset.
     */
    private void emitPending(byte[] data, int offset, int length, int totalCharCount, boolean flushRemaining) {
        if (resultSink == null) {
            byteOffset += length;
            return;
        }

        if (flushRemaining || totalCharCount <= mode) {
            if (this.history == null) {
                this.history = new ByteChunkQueue();
            }

            byte[][] chunkBuf = new byte[][]{null};
            int[] startBuf = new int[]{0};
            // reserve hands back the target array and start index through the one-element arrays,
            // and commit then makes the copied length part of the queue.
            this.history.reserve(length, chunkBuf, startBuf);

            byte[] chunkData = chunkBuf[0];
            int chunkOffset = startBuf[0];
            ArrayCopy.copy(SystemArray.wrap(data), offset, SystemArray.wrap(chunkData), chunkOffset, length);
            this.history.commit(length);
        } else {
            this.resultSink.advance();
            this.resultSink = null;
            this.preamble = null;
        }

        byteOffset += length;
    }

    /**
     * Finds a byte count whose worst-case char count does not exceed byteCount. For UTF-8 (chars =
     * bytes + 1), 100 gives 99; for GB18030 (chars = bytes + 3), 100 gives 97 through the third
     * check.
     */
    private int alignToCharBoundary(int byteCount) {
        int charCountAtExact = charCountFor(byteCount);
        if (byteCount == charCountAtExact) {
            return byteCount;
        }

        int charCountAtFewer = charCountFor(byteCount - 1);
        if (byteCount == charCountAtFewer) {
            return byteCount - 1;
        }

        int charCountAtFewerStill = charCountFor(byteCount - 3);
        if (byteCount == charCountAtFewerStill) {
            return byteCount - 3;
        }

        // Otherwise it scales from the char count of byteCount - 4, steps up until the estimate's
        // char count reaches byteCount, then steps down at least once until it no longer exceeds
        // it.
        int estimate = (int) ((float) ((byteCount - 4) * byteCount) / (float) charCountFor(byteCount - 4));
        while (charCountFor(estimate) < byteCount) {
            estimate++;
        }

        do {
            estimate--;
        } while (charCountFor(estimate) > byteCount);

        return estimate;
    }

    /**
     * Converts bytes from data[offset[0], limit) into charBuffer and moves offset[0] past them.
     * The return value counts bytes advanced, a stripped preamble included. totalByteCount is the
     * stream position of offset[0]; BOM handling happens only at position 0.
     */
    private int decodeChunk(byte[] data, int[] offset, int limit, int totalByteCount) {
        int charsDecoded = 0;

        if (totalByteCount == 0) {
            if (checkPreamble) {
                detectEncoding(data, offset[0], limit);
            }

            // The preamble is compared only if enough bytes are present; a shorter input is
            // decoded as is and the preamble is dropped below.
            if (preamble.length != 0 && limit - offset[0] >= preamble.length) {
                int i;
                for (i = 0; i < preamble.length && preamble[i] == data[offset[0] + i]; i++) {
                }

                /* If the entire preamble was matched, consume it */
                if (i == preamble.length) {
                    /* Actually strip the preamble */
                    offset[0] += preamble.length;
                    charsDecoded = preamble.length;

                    // Once a preamble has been stripped, the sink is released, which also stops
                    // emitPending from recording history.
                    if (resultSink != null) {
                        resultSink.advance();
                        resultSink = null;
                    }
                }
            }

            bomChecked = true;
            preamble = null;
        }

        int bytesToConvert = limit - offset[0];
        // Keeps the conversion within free char space and leaves one slot for the terminator. E.g.
        // with 4096 slots, charLength 4000 and 200 UTF-8 bytes, 201 >= 96, so the count drops to
        // 94 bytes, at most 95 chars, and the '\0' lands at index 4095.
        if (charCountFor(bytesToConvert) >= charBuffer.length - charLength) {
            bytesToConvert = alignToCharBoundary(charBuffer.length - charLength - 1);
        }

        int charCount = this.decoder.getChars(data, offset[0], bytesToConvert, charBuffer, charLength);
        charLength += charCount;
        charBuffer[charLength] = '\0';

        offset[0] += bytesToConvert;
        charsDecoded += bytesToConvert;

        return charsDecoded;
    }

    /**
     * Needs at least two bytes. FE FF selects big-endian Unicode, and FF FE selects UTF-32 when
     * two zero bytes follow, otherwise Unicode; the later branches compare against fixed byte
     * sequences.
     */
    private void detectEncoding(byte[] data, int offset, int limit) {
        if (limit - offset < 2) {
            return;
        }

        Encoding2 newEncoding = null;

        if ((data[offset] & 0xff) == 0xfe
                && (data[offset + 1] & 0xff) == 0xff) {
            newEncoding = Encoding2.getBigEndianUnicodeEncoding();
        }
        else if ((data[offset] & 0xff) == 0xff
                && (data[offset + 1] & 0xff) == 0xfe) {
            if (limit - offset >= 4 &&
                    data[offset + 2] == 0 && data[offset + 3] == 0) {
                newEncoding = Encoding2.getUtf32Encoding();
            } else {
                newEncoding = Encoding2.getUnicodeEncoding();
            }
        } else if (limit - offset >= 3
                && ByteUtils.startsWithAtBytes(data, offset, new byte[]{})) {
            newEncoding = Encoding2.getUtf8Encoding();
        } else if (limit - offset >= 4
                && ByteUtils.startsWithAtBytes(data, offset, new byte[]{})) {
            newEncoding = new Utf32Encoding(true, true);
        }

        if (newEncoding == null) {
            return;
        }

        // The decoder, preamble and worst-case chunk size all follow the new encoding, and the
        // detected preamble is then stripped by decodeChunk.
        encoding = newEncoding;

        decoder = encoding.getEncoder();
        preamble = encoding.getPreamble();

        maxCharsPerChunk = charCountFor(chunkSize);

        if (resultSink != null) {
            resultSink.advance();
            resultSink = null;
        }
    }

    /**
     * Returns true when at least maxCharsPerChunk + 1 slots are free after the call. It compacts
     * in place when the free space suffices and either a whole chunk has been skipped or the
     * buffer is already at its cap. It returns false at the cap, and otherwise grows the buffer.
     */
    private boolean ensureCapacity() {
        if ((charBuffer.length - (charLength - charStart)) >= maxCharsPerChunk + 1
                && (charStart >= maxCharsPerChunk || charBuffer.length >= count + maxCharsPerChunk + 1)) {
            // The copy takes the live chars plus the terminator, with indices passed doubled.
            ArrayCopy.copy(
                    SystemArray.wrap(charBuffer), charStart * 2,
                    SystemArray.wrap(charBuffer), 0, (charLength - charStart + 1) * 2);
            charLength -= charStart;
            charStart = 0;
            return true;
        } else if (charBuffer.length >= count + maxCharsPerChunk + 1) {
            return false;
        } else {
            // Growth doubles, capped at count + maxCharsPerChunk + 1 and Integer.MAX_VALUE. E.g.
            // 4096 with count 10240 and 65 chars per chunk gives 8192, under the 10306 cap.
            long newCapacity = charBuffer.length * 2;

            if (newCapacity > count + maxCharsPerChunk + 1) newCapacity = count + (maxCharsPerChunk + 1);
            if (newCapacity > Integer.MAX_VALUE) newCapacity = Integer.MAX_VALUE;

            if (newCapacity - (charLength - charStart) < maxCharsPerChunk + 1)
                return false;
            char[] newData;
            try {
                newData = new char[(int) newCapacity];
            } catch (OutOfMemoryError outOfMem) {
                throw new ChunkException(XorStrings.decode(new byte[]{
                             }), outOfMem);
            }

            ArrayCopy.copy(
                    SystemArray.wrap(charBuffer), charStart * 2,
                    SystemArray.wrap(newData), 0, (charLength - charStart + 1) * 2);

            charBuffer = newData;
            charLength -= charStart;
            charStart = 0;
        }

        return true;
    }

    /**
     * Worst-case chars for a byte count: fixed extra slack for the two listed code pages,
     * otherwise the encoding's own maximum.
     */
    private int charCountFor(int byteCount) {
        switch (encoding.getCodePage()) {

            case 54936: // GB18030
                return byteCount + 3;
                
            case 65001: // UTF-8
                return byteCount + 1;
            
            default:
                return encoding.getMaxCharCount2(byteCount);
        }
    }

    /**
     * Needs history to be non-null. The third out-array receives the chunk's end index (offset +
     * length), not its length.
     */
    private boolean nextChunk(byte[][] data, int[] offset, int[] limit) {
        if (history.size() == 0) {
            data[0] = null;
            offset[0] = 0;
            limit[0] = 0;
            return false;
        }

        int[] len = new int[]{0};
        history.peekChunk(data, offset, len);
        limit[0] = offset[0] + len[0];
        return true;
    }

    /**
     * chunkSize is fixed at 64, so both branches yield 64; the max keeps at least four bytes ahead
     * of the first decode for the byte order mark checks.
     */
    private int chunkSizeHint() {
        return byteOffset == 0 ? MathUtils.max(4, chunkSize) : chunkSize;
    }

    private int availableBytes() {
        return byteEnd - byteStart;
    }

    private boolean hasBytes() {
        return availableBytes() != 0;
    }

    private int pendingRemaining() {
        return pendingLength - pendingConsumed;
    }

    /**
     * Decodes the buffered bytes, passing byteOffset + byteStart as the stream position so that
     * the start of the stream triggers BOM handling.
     */
    private int decodeBuffered() {
        int[] bs = new int[]{byteStart};

        int charsDecoded = decodeChunk(byteBuffer, bs, byteEnd, byteOffset + byteStart);
        byteStart = bs[0];
        return charsDecoded;
    }

    /**
     * Fills charBuffer and reports it through the out-arrays. Returns true when the buffer is
     * full, when input ended, or when something was decoded; otherwise it returns bomChecked.
     */
    @Override
    public boolean decode(char[][] data, int[] bufferOff, int[] read, int[] charLength) {
        boolean bufferFull = charBuffer.length - this.charLength <= maxCharsPerChunk && !ensureCapacity();

        if (bufferFull) {
            return true;
        }

        int charsDecoded = 0;
        // Keeps going while input or replay remains and a worst-case chunk still fits.
        while ((!sourceEnded || hasBytes() || needsRedecode)
                && charBuffer.length - this.charLength > maxCharsPerChunk) {

            // Decoding goes first once a full hint of bytes is buffered, or the source has ended
            // with no replay pending. Replay from history comes next, and only then is new input
            // read.
            if (availableBytes() >= chunkSizeHint() || sourceEnded && !needsRedecode) {
                charsDecoded += decodeBuffered();
            } else if (needsRedecode) {
                int[] offset = new int[]{charsDecoded};
                processRemainder(offset);
                charsDecoded = offset[0];
            } else if (chunkProvider == null) {
                // When the tail room is below one chunk, the consumed prefix is recorded and the
                // unread bytes are shifted to the front.
                if (byteBuffer.length - byteEnd < chunkSize) {
                    emitPending(byteBuffer, 0, byteStart, byteOffset, false);
                    ArrayCopy.copy(SystemArray.wrap(byteBuffer), byteStart, SystemArray.wrap(byteBuffer), 0, availableBytes());
                    byteEnd -= byteStart;
                    byteStart = 0;
                }

                int currentByteEnd = source.read(byteBuffer, byteEnd, byteBuffer.length - byteEnd);
                // A read of 0 marks the end of the source.
                if (currentByteEnd == 0) {
                    /* All data has been captured. */
                    sourceEnded = true;
                } else {
                    byteEnd += currentByteEnd;
                    progressListener.execute();
                }

                charsDecoded += decodeBuffered();
            } else {
                int[] offset = new int[]{charsDecoded};
                boolean decoded = fillPending(offset);
                charsDecoded = offset[0];
                if (!decoded) {
                    break;
                }
            }
        }

        if (this.sourceEnded && !hasBytes()) {
            this.ready = true;
        }

        data[0] = charBuffer;

        // Rebases the caller's read position after compaction moved charStart. E.g. bufferOff 100,
        // read 130 and charStart 0 give read 30 and bufferOff 0.
        if (bufferOff[0] != this.charStart) {
            read[0] = this.charStart + (read[0] - bufferOff[0]);
            bufferOff[0] = this.charStart;
        }
        charLength[0] = this.charLength;

        if (charsDecoded == 0 && !ready) {
            return bomChecked;
        }

        return true;
    }

    /**
     * Moves bytes from the current provider chunk into charBuffer and returns false when nothing
     * further can be done this pass. A new chunk is fetched when none is held, and a fully decoded
     * chunk is recorded and handed back.
     */
    private boolean fillPending(int[] offset) {
        boolean eof = false;

        if (pendingLength == 0) {
            byte[][] buf = new byte[][]{pendingBytes};
            int[] off = new int[]{pendingOffset};
            int[] n = new int[]{pendingLength};
            boolean[] eofBuf = new boolean[]{sourceEnded};

            eof = !chunkProvider.fetchWrite(buf, off, n, eofBuf);

            pendingBytes = buf[0];
            pendingOffset = off[0];
            pendingLength = n[0];
            sourceEnded = eofBuf[0];

            if (eof) {
                return false;
            }
        } else if (pendingRemaining() == 0) {
            emitPending(pendingBytes, pendingOffset, pendingLength, byteOffset, false);

            chunkProvider.consumeWrite(pendingLength);
            pendingLength = 0;
            pendingConsumed = 0;
            return false;
        }

        // A short remainder is appended to byteBuffer and the chunk is released, so it can join
        // the next chunk's bytes before decoding.
        if (pendingRemaining() < chunkSizeHint()) {
            if (pendingRemaining() != 0) {
                if (byteBuffer.length - byteEnd < pendingRemaining()) {
                    emitPending(byteBuffer, 0, byteStart, byteOffset, false);
                    ArrayCopy.copy(SystemArray.wrap(byteBuffer), byteStart, SystemArray.wrap(byteBuffer), 0, availableBytes());
                    byteEnd -= byteStart;
                    byteStart = 0;
                }

                // The already-decoded front of the chunk is recorded at the position just after
                // the buffered bytes.
                if (pendingConsumed != 0) {
                    emitPending(pendingBytes, pendingOffset, pendingConsumed, byteOffset + byteEnd, false);
                }

                ArrayCopy.copy(
                        SystemArray.wrap(pendingBytes), pendingOffset + pendingConsumed,
                        SystemArray.wrap(byteBuffer), byteEnd, this.pendingRemaining());
                byteEnd += pendingRemaining();

                chunkProvider.consumeWrite(pendingLength);
                pendingLength = 0;
                pendingConsumed = 0;

                if (availableBytes() < chunkSizeHint()) {
                    return false;
                }
            }

            offset[0] += decodeBuffered();
        } else if (hasBytes()) {
            // At stream start, byteBuffer is topped up from the chunk to the 64-byte hint so that
            // BOM handling sees enough bytes.
            if (byteOffset == 0 && byteStart == 0) {
                int bytesToTransfer =
                        MathUtils.max(4, chunkSize) - availableBytes();
                ArrayCopy.copy(
                        SystemArray.wrap(pendingBytes), pendingOffset + pendingConsumed,
                        SystemArray.wrap(byteBuffer), byteEnd, bytesToTransfer);
                byteEnd += bytesToTransfer;

                chunkProvider.consumeWrite(bytesToTransfer);
                pendingLength -= bytesToTransfer;
                pendingOffset += bytesToTransfer;
            }

            offset[0] += decodeBuffered();
        }

        // With byteBuffer drained, the rest of the chunk is decoded in place, and pendingConsumed
        // is set from how far decodeChunk advanced.
        if (charBuffer.length - this.charLength > maxCharsPerChunk && pendingRemaining() != 0 && !hasBytes()) {
            if (byteEnd != 0) {
                emitPending(byteBuffer, 0, byteStart, byteOffset, false);
                byteEnd = 0;
                byteStart = 0;
            }

            int byteStartTmp = pendingOffset + pendingConsumed;

            int[] bs = new int[]{byteStartTmp};
            offset[0] += decodeChunk(pendingBytes, bs, pendingOffset + pendingLength, byteOffset + pendingConsumed);
            byteStartTmp = bs[0];

            pendingConsumed = byteStartTmp - pendingOffset;
        }

        return true;
    }

    /**
     * Decodes the head chunk of history at position byteOffset and then drops the consumed bytes
     * from the queue. The replay ends once history is empty.
     */
    private void processRemainder(int[] offset) {
        byte[][] buffer = new byte[][]{null};
        int[] off = new int[]{0};
        int[] len = new int[]{0};
        boolean noChunk = !nextChunk(buffer, off, len);

        byte[] data = buffer[0];
        int dataOff = off[0];
        int dataLen = len[0];

        if (noChunk) {
            needsRedecode = false;
        } else {
            int start = dataOff;
            off[0] = dataOff;
            // dataLen holds the chunk's end index from nextChunk. After changeEncoding has zeroed
            // byteOffset, the first replayed chunk gets BOM handling again.
            offset[0] += decodeChunk(data, off, dataLen, byteOffset);
            int charsDecoded = off[0];

            byteOffset += charsDecoded - start;
            consumeBytes(charsDecoded - start);
        }
    }

    /**
     * Truncates the decoded chars at read and rewrites the terminator there.
     */
    @Override
    public int lookup(int read, int charLength) {
        this.charLength = read;
        charBuffer[read] = '\0';
        return read;
    }

    /**
     * Released chars stay in the buffer until ensureCapacity compacts or regrows it.
     */
    @Override
    public void skip(int chars) {
        charStart += chars;
    }

    private void consumeBytes(int length) {
        this.history.skip(length);
    }

    
    /**
     * Returns true only when the code page differs and the sink still has more. Decoding then
     * restarts under newEncoding from the retained bytes. A matching code page instead releases
     * the sink and drops history.
     */
    public final boolean changeEncoding(Encoding2 newEncoding) {
        if (encoding.getCodePage() == newEncoding.getCodePage()) {
            if (resultSink != null) {
                resultSink.advance();
                resultSink = null;

                if (history != null) {
                    history.clear();
                    history = null;
                }
            }

            return false;
        } else if (resultSink != null
                && resultSink.hasMore()) {
            resultSink.close();
            encoding = newEncoding;

            decoder = encoding.getEncoder();
            preamble = encoding.getPreamble();

            if (encodingListener != null) {
                encodingListener.put(0, newEncoding);
            }

            bomChecked = true;

            maxCharsPerChunk = charCountFor(chunkSize);

            // This must run before resultSink is cleared below, since emitPending keeps bytes only
            // while a sink is set; flushRemaining forces them into history.
            if (byteEnd != 0 && byteOffset != 0) {
                emitPending(byteBuffer, 0, byteEnd, byteOffset, true);
                byteEnd = 0;
                byteOffset = 0;
            }

            byteStart = 0;
            pendingConsumed = 0;
            resultSink = null;
            charLength = 0;
            charStart = 0;

            // Replay then runs through processRemainder in the next decode calls before any new
            // input is read.
            needsRedecode = history != null && history.size() != 0;

            return true;
        } else {
            return false;
        }
    }

    /**
     * A null sink is always accepted.
     */
    @Override
    public void setListener(Cursor sink) {
        if (mode == 0 && sink != null) {
            return;
        }

        this.resultSink = sink;
    }

    
    public final Encoding2 getEncoding() {
        return encoding;
    }

    
    /**
     * Set once the first chunk has passed BOM handling or the encoding was changed; decode returns
     * it when nothing was decoded.
     */
    public final boolean isBomChecked() {
        return bomChecked;
    }
    public final void setBomChecked(boolean value) {
        bomChecked = value;
    }
}
