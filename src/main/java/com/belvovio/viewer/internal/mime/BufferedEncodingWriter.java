/*
 * Buffers characters, encodes them with a chosen charset and hands the bytes to a pull-style
 * BufferedStream sink, or to a SeekableStream when there is no sink. Writes land in a 65536-char
 * buffer, and encodeAndWrite turns buffer contents into bytes. It places them straight into the
 * sink's free region when the byte queue is empty, and otherwise into byteBuffer for later
 * delivery. The sink pulls queued bytes through nextBytes and acknowledge, and the deferred flag
 * holds queued bytes back until advance or flushBuffer clears it. For stateful code pages and for
 * text needing a fallback, characters go through a per-character loop that can end chunks at the
 * last line break.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.array.SystemArray;
import com.belvovio.viewer.internal.thirdparty.mail.mime.support.streams.SeekableStream;
import com.belvovio.viewer.internal.c.a.e.a.core.ArrayCopy;
import com.belvovio.viewer.internal.c.a.e.a.core.MathUtils;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.encoding4.Decoder;
import com.belvovio.viewer.internal.encoding4.Encoding2;

class BufferedEncodingWriter extends CharWriterBase implements Cursor, FontResolver {

    /**
     * Switches the active encoding. Any characters still buffered are first encoded with flush set
     * under the old encoder, so they are never re-encoded with the new one. The first list of code
     * pages clears stateful, sets isUnicode (which skips the undefined-character test in
     * encodeChars) and points charSetEncoder at code page 1200. Any other code page is handed to
     * charSetEncoder as is, and those in the second list are marked stateful, which sends every
     * later write through the per-character loop.
     */
    final void initCharset(Encoding2 encoding) {
        if (this.charset != null) {
            this.encodeAndWrite(this.charBuffer, 0, this.charCount, true);
            this.charCount = 0;
            this.lastBreakIndex = 0;
        }

        this.charset = encoding;
        // encoder holds the charset's Decoder, whose decode call is what converts characters to
        // bytes in encodeAndWrite.
        this.encoder = encoding.getDecoder();
        int codePage = encoding.getCodePage();
        switch (codePage) {
            case 1200:
            case 1201:
            case 12000:
            case 12001:
            case 54936:
            case 65000:
            case 65001:
            case 65005:
            case 65006:
                this.stateful = false;
                this.isUnicode = true;
                this.charSetEncoder.setCodePage(1200);
                break;
            default:
                this.isUnicode = false;
                this.charSetEncoder.setCodePage(codePage);
                switch (codePage) {
                    case 50227:
                    case 52936:
                    case 50229:
                    case 50220:
                    case 50221:
                    case 50222:
                    case 50225:
                        this.stateful = true;
                }
        }

    }

    /**
     * Registers the writer as the sink's reader so the sink can pull bytes through nextBytes and
     * acknowledge, then sets up the charset and reports it to the listener under key 1.
     * reserveSize is headroom kept free at the end of charBuffer for the fast paths.
     */
    BufferedEncodingWriter(BufferedStream byteSink, boolean deferred, Encoding2 encoding, boolean strict, IndexedSink listener) {
        this.listener = listener;
        flushListener = null;
        this.byteSink =  byteSink;
        this.byteSink.setReader(this);
        this.deferred = deferred;
        this.charBuffer = new char[65536];
        this.reserveSize = 256;
        this.strict = strict;
        this.initCharset(encoding);
        if (this.listener != null) {
            this.listener.put(1, this.charset);
        }

    }

    /**
     * Encodes charCount chars from chars[offset] and routes the bytes. flush is passed on so the
     * encoder can finish any pending state, and callers pass true only when closing or switching
     * charset. Space is reserved for the charset's worst-case byte count, so the encoder always
     * has room. Bytes stay in order because the direct path is taken only while byteBuffer is
     * empty.
     */
    private void encodeAndWrite(char[] chars, int offset, int charCount, boolean flush) {
        byte buffer[] = null;
        int order = 0;
        int available = 0;
        boolean useOwnBuffer = true;
        int byteCount = this.computeByteCount(charCount);
        byte chars2[];
        int targetOffset;
        int encodedLength;
        if (!this.deferred && this.byteSink != null && this.byteBuffer.size() == 0) {
            // encode straight into the sink's buffer when it has room for the worst case
            byte buff_chunk[][] = {buffer};
            int buff_offset[] = {0};
            int buff_length[] = {0};
            this.byteSink.fetchRead(buff_chunk, buff_offset, buff_length);
            buffer = buff_chunk[0];
            order = buff_offset[0];
            available = buff_length[0];
            // Example: if the sink offers 300 free bytes and the worst case for this run is 400,
            // the bytes are encoded into the queue instead, and as much as fits is then copied
            // into those 300 bytes further down.
            if (available >= byteCount) {
                chars2 = buffer;
                targetOffset = order;
                useOwnBuffer = false;
            } else {
                buff_chunk = new byte[][]{null};
                buff_offset = new int[]{0};
                this.byteBuffer.reserve(byteCount, buff_chunk, buff_offset);
                chars2 = buff_chunk[0];
                targetOffset = buff_offset[0];
            }
        } else {
            byte buff_chunk[][] = {buffer};
            int buff_offset[] = {0};
            byteBuffer.reserve(byteCount, buff_chunk, buff_offset);
            chars2 = buff_chunk[0];
            targetOffset = buff_offset[0];
        }

        // Returns the number of bytes actually produced, which may be below the reserved worst
        // case; only that count is committed or consumed.
        encodedLength = this.encoder.decode(chars, offset, charCount, chars2, targetOffset, flush);
        if (useOwnBuffer) {
            this.byteBuffer.commit(encodedLength);
            if (this.byteSink != null) {
                // While deferred, encoded bytes stay queued until the sink pulls them after
                // advance or flushBuffer.
                if (this.deferred) {
                    return;
                }

                // Moves queued bytes into the sink region fetched above, up to its free length,
                // and tells the sink how many it received; the rest waits in byteBuffer for
                // nextBytes.
                available = this.byteBuffer.read(buffer, order, available);
                this.byteSink.consumeRead(available);
            } else if (!this.deferred || this.seekable) {
                while (this.byteBuffer.size() != 0) {
                    byte buff_chunk[][] = {chars2};
                    int buff_offset[] = {targetOffset};
                    int buff_length[] = {0};
                    this.byteBuffer.peekChunk(buff_chunk, buff_offset, buff_length);
                    chars2 = buff_chunk[0];
                    targetOffset = buff_offset[0];
                    int chunkLength = buff_length[0];
                    this.outputStream.write(chars2, targetOffset, chunkLength);
                    this.byteBuffer.skip(chunkLength);
                    this.flushListener.execute();
                }
            }
        } else {
            // Direct path: the bytes already sit in the sink's buffer, so only their count is
            // reported.
            this.byteSink.consumeRead(encodedLength);
        }

    }

    /**
     * Closes the writer once, and later calls do nothing. Deferral is lifted and queued bytes are
     * drained before the remaining characters are encoded with flush set, which keeps byte order.
     * With a sink, finish is called here only if nothing is left queued; otherwise acknowledge
     * calls it once the sink drains the queue.
     */
    @Override
    void flushBuffer() {
        if (this.closed) {
        } else {
            this.deferred = false;
            this.flushPending();
            this.encodeAndWrite(this.charBuffer, 0, this.charCount, true);
            this.charCount = 0;
            this.lastBreakIndex = 0;
            if (this.byteSink == null) {
                this.outputStream.flush();
            } else if (this.byteBuffer.size() == 0) {
                this.byteSink.finish();
            }

            this.closed = true;
        }
    }

    /**
     * Pushes queued bytes out unless deferred or the queue is empty, and returns whether it tried.
     * With no sink every chunk goes to outputStream. With a sink, only as many bytes as fit the
     * sink's current free region are moved, and the remainder stays queued for nextBytes.
     */
    private boolean flushPending() {
        byte chunk[] = null;
        int offset = 0;
        int length = 0;
        if (!this.deferred && this.byteBuffer.size() != 0) {
            if (this.byteSink == null) {
                while (this.byteBuffer.size() != 0) {
                    byte chunks[][] = new byte[][]{chunk};
                    int offsets[] = new int[]{offset};
                    int lengths[] = {length};
                    this.byteBuffer.peekChunk(chunks, offsets, lengths);
                    chunk = chunks[0];
                    offset = offsets[0];
                    length = lengths[0];
                    this.outputStream.write(chunk, offset, length);
                    this.byteBuffer.skip(length);
                    this.flushListener.execute();
                }
            } else {
                byte chunks[][] = new byte[][]{chunk};
                int offsets[] =  {0};
                int lengths[] = {0};
                this.byteSink.fetchRead(chunks, offsets, lengths);
                chunk = chunks[0];
                offset = offsets[0];
                length = lengths[0];
                int consumed = this.byteBuffer.read(chunk, offset, length);
                this.byteSink.consumeRead(consumed);
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * Upper bound on bytes for count characters in the current charset, used to size the space
     * reserved before encoding.
     */
    private int computeByteCount(int count) {
        return this.charset.getMaxByteCount(count);
    }

    /**
     * Pull side for the sink: exposes the front chunk of the queue through the one-element arrays
     * without removing it, and acknowledge removes bytes afterwards. While deferred, or when the
     * queue is empty, the arrays are cleared and false is returned.
     */
    @Override
    public final boolean nextBytes(byte[][] chunk, int[] offset, int[] length) {

        if (this.byteBuffer.size() != 0 && !this.deferred) {
            this.byteBuffer.peekChunk(chunk, offset, length);
            return true;
        } else {
            chunk[0] = null;
            offset[0] = 0;
            length[0] = 0;
            return false;
        }
    }

    /**
     * Drops count bytes the sink has taken from the front of the queue. Once the queue is empty
     * after flushBuffer has closed the writer, the sink is told to finish.
     */
    @Override
    public final void acknowledge(int count) {
        this.byteBuffer.skip(count);
        if (this.byteBuffer.size() == 0 && this.closed) {
            this.byteSink.finish();
        }

    }

    /**
     * True while encoded bytes are being held back.
     */
    @Override
    public final boolean hasMore() {
        return this.deferred;
    }

    /**
     * Ends deferral and pushes whatever is queued.
     */
    @Override
    public final void advance() {
        this.deferred = false;
        this.flushPending();
    }

    /**
     * Discards buffered characters and queued bytes and marks the writer open again. With no sink
     * and a seekable stream, the output is cut back to savedPosition, so bytes written after that
     * position are dropped.
     */
    @Override
    public final void close() {
        this.closed = false;
        this.charCount = 0;
        this.lastBreakIndex = 0;
        this.byteBuffer.clear();
        if (byteSink == null && this.seekable) {
            this.outputStream.setPosition(this.savedPosition);
            this.outputStream.setLength(this.savedPosition);
        }

        this.deferred = false;
    }

    /**
     * Fast path for strings that fit below the reserve: strings of up to four chars are copied one
     * by one, longer ones in bulk. Stateful charsets and strings that do not fit go through
     * writeSubstring, and from there to the per-character path where needed.
     */
    @Override
    void writeString(String s) {
        if (s.length() == 0) {
        } else {
            if (!this.stateful && this.charCount + s.length() <= this.charBuffer.length - this.reserveSize) {
                int i;
                if (s.length() <= 4) {
                    for (i = 0; i < s.length(); ++i) {
                        this.charBuffer[this.charCount++] = s.charAt(i);
                    }
                } else {
                    StringHelper.getChars(s, 0, this.charBuffer, this.charCount, s.length());
                    this.charCount += s.length();
                }
            } else {
                super.writeSubstring(s, 0, s.length());
            }

        }
    }

    /**
     * Bypasses encodeChars only for unescaped input on a non-stateful charset that fits below the
     * reserve. Runs of 16 or more chars go to encodeChars with no encoder, which hands them whole
     * to writeChunk.
     */
    @Override
    void writeChars(char[] c, int offset, int length, EntityEncoder encoder) {
        if (encoder == null && !this.stateful && this.charCount + length <= this.charBuffer.length - this.reserveSize) {
            // fast path: short runs are copied straight into the buffer
            if (length == 1) {
                this.charBuffer[this.charCount++] = c[offset];
            } else if (length < 16) {
                // Runs under 16 chars are copied by their binary digits: a run of 13 (8+4+1)
                // copies 8, then 4, then 1 chars, advancing offset after each block.
                for (int j = 8; j > 0; j /= 2) {
                    if ((length & j) != 0) {
                        for (int k = 0; k < j; ++k) {
                            this.charBuffer[this.charCount + k] = c[offset + k];
                        }

                        this.charCount += j;
                        offset += j;
                    }
                }
            } else {
                this.encodeChars(c, offset, length, (EntityEncoder) null);
            }
        } else {
            this.encodeChars(c, offset, length, encoder);
        }
    }

    /**
     * Uses the per-character loop when a fallback encoder is given or the charset is stateful;
     * otherwise the run goes to writeChunk in one piece. In the loop, a full buffer is emptied
     * with flushChunk and the same character is retried, so start only advances once a character
     * is stored.
     */
    final void encodeChars(char[] c, int start, int length, EntityEncoder _fallback) {
        if (_fallback != null || this.stateful) {
            byte charBits = 0;
            byte charFilter[] = null;
            long noFallbackCharsMore = 0;
            boolean checkFallbackChars = false;
            // The fallback may supply a filter table indexed by char code together with a bit
            // mask. noFallbackCharsMore holds the table length, so chars beyond the table skip the
            // table test.
            if (_fallback != null) {
                byte _charBits[] = new byte[1];
                charFilter = _fallback.getFallbackBytes(_charBits);
                charBits = _charBits[0];
                noFallbackCharsMore = charFilter != null ? (long) charFilter.length & 4294967295L : 0L;
                checkFallbackChars = _fallback.hasFallbackChars();
            }

            boolean useCharFilter = charFilter != null;

            while (length != 0) {
                if (this.charCount == this.charBuffer.length) {
                    this.flushChunk(this.stateful && (this.charCount + 32 > this.charBuffer.length && this.lastBreakIndex != 0 || this.lastBreakIndex + this.reserveSize > this.charBuffer.length));
                } else {
                    char ch = c[start];
                    // A character needs the fallback when its filter bit is set, or when a
                    // non-Unicode charset has no mapping for it (printable ASCII 32 to 126 is
                    // never tested). It also needs it when the fallback flags it among chars 127
                    // and up, or when it is code point 167 or 183. With no fallback, every char is
                    // stored as is.
                    boolean forceUseFallback =
                            _fallback != null && (ch < noFallbackCharsMore && useCharFilter
                                    && (charFilter[ch] & charBits) != 0 || !this.isUnicode && !(ch < 127 && ch >= 32) && this.charSetEncoder.isUndefinedChar(ch)
                                    || checkFallbackChars && ch >= 127 && _fallback.isFallbackChar(ch) || ch == 167 || ch == 183);
                    if (!forceUseFallback) {
                        this.charBuffer[this.charCount++] = ch;
                        // For stateful charsets lastBreakIndex records the buffer position just
                        // after each CR or LF, so later flushes can end a chunk on a line
                        // boundary.
                        if (this.stateful) {
                            switch (ch) {
                                case '\n':
                                case '\r':
                                    this.lastBreakIndex = this.charCount;
                                    --length;
                                    ++start;
                                    continue;
                                default:
                                    // If the last break already lies within reserveSize of the
                                    // buffer end, the stored char is counted and the buffer
                                    // flushed at once. The flush splits at the break when the
                                    // buffer is also within 32 chars of full, and otherwise
                                    // encodes the whole buffer.
                                    if (this.lastBreakIndex + this.reserveSize > this.charBuffer.length) {
                                        --length;
                                        ++start;
                                        this.flushChunk(this.charCount + 32 > this.charBuffer.length && this.lastBreakIndex != 0);
                                        continue;
                                    }
                            }
                        }

                        --length;
                        ++start;
                    } else if (c[start] != 38 || c.length <= start + 1 || c[start + 1] != 35) {
                        int _charCount[] = {this.charCount};
                        boolean processed = _fallback.encodeChar(ch, this.charBuffer, _charCount, this.charBuffer.length);
                        this.charCount = _charCount[0];
                        if (processed) {
                            --length;
                            ++start;
                        } else {
                            this.flushChunk(this.stateful && (this.charCount + 32 > this.charBuffer.length && this.lastBreakIndex != 0 || this.lastBreakIndex + this.reserveSize > this.charBuffer.length));
                        }
                    } else {
                        // "&#" starts a character reference that is already escaped
                        this.charBuffer[this.charCount++] = ch;
                        --length;
                        ++start;
                    }
                }
            }

        } else {
            this.writeChunk(c, start, length);
        }
    }

    /**
     * Non-stateful path for a run of chars. Runs longer than reserveSize are encoded straight from
     * the caller's array, after the buffered chars, which keeps order. Shorter runs are appended,
     * and the buffer is encoded once less than reserveSize stays free.
     */
    private void writeChunk(char[] c, int offset, int len) {
        if (len > this.reserveSize) {
            if (this.charCount != 0) {
                this.encodeAndWrite(this.charBuffer, 0, this.charCount, false);
                this.charCount = 0;
                this.lastBreakIndex = 0;
            }

            this.encodeAndWrite(c, offset, len, false);
        } else {
            if (this.charCount + len >= this.charBuffer.length) {
                return;
            }

            // ArrayCopy works in bytes, so offsets and length are doubled for two-byte chars.
            ArrayCopy.copy(
                    SystemArray.wrap(c), offset * 2,
                    SystemArray.wrap(this.charBuffer), this.charCount * 2,
                    len * 2
            );
            this.charCount += len;
            if (this.charCount + this.reserveSize <= this.charBuffer.length) {
                return;
            }

            this.encodeAndWrite(this.charBuffer, 0, this.charCount, false);
            this.charCount = 0;
            this.lastBreakIndex = 0;
        }

    }

    /**
     * Makes room in charBuffer. Without splitAtBreak the buffer is encoded only when fewer than
     * max(reserveSize, 32) chars are free, so a call with ample room changes nothing but
     * lastBreakIndex.
     */
    private void flushChunk(boolean splitAtBreak) {
        if (splitAtBreak) {
            // write up to the last line break and move the rest to the front
            this.encodeAndWrite(this.charBuffer, 0, this.lastBreakIndex, false);
            // Example: with charCount 65530 and lastBreakIndex 65000, 65000 chars are encoded and
            // the 530 chars after the break move to index 0, leaving charCount 530.
            this.charCount -= this.lastBreakIndex;
            if (this.charCount != 0) {
                ArrayCopy.copy(
                        SystemArray.wrap(this.charBuffer), this.lastBreakIndex * 2,
                        SystemArray.wrap(this.charBuffer), 0,
                        this.charCount * 2
                );
            }
        } else if (this.charCount + MathUtils.max(this.reserveSize, 32) > this.charBuffer.length) {
            this.encodeAndWrite(this.charBuffer, 0, this.charCount, false);
            this.charCount = 0;
        }

        this.lastBreakIndex = 0;
    }

    /**
     * Ready when bytes are held back, when there is no sink, or when nothing is queued for the
     * sink.
     */
    @Override
    boolean isReadyToFlush() {
        return this.deferred || this.byteSink == null || this.byteBuffer.size() == 0;
    }

    final boolean isStrict() {
        return this.strict;
    }

    final Encoding2 getCharset() {
        return this.charset;
    }

    /**
     * Reinitialises only when a different Encoding2 instance is passed, so buffered text is
     * flushed and the listener notified under key 1 only on a real change.
     */
    final void changeCharset(Encoding2 encoding) {
        if (this.charset != encoding) {
            this.initCharset(encoding);
            if (this.listener != null) {
                this.listener.put(1, this.charset);
            }
        }

        this.charset = encoding;
    }

    /**
     * Encoded bytes waiting for the sink or the output stream, in write order.
     */
    private final ByteChunkQueue byteBuffer = new ByteChunkQueue();
    /**
     * Used only for the undefined-character test in encodeChars on non-Unicode charsets.
     */
    private final CodePageMapReader charSetEncoder = new CodePageMapReader();
    private Decoder encoder;
    private Encoding2 charset;
    private boolean isUnicode;
    private final boolean strict;
    private boolean closed;
    /**
     * Pending characters occupy indexes 0 to charCount - 1.
     */
    private final char[] charBuffer;
    private int charCount;
    /**
     * Index just after the last CR or LF in charBuffer, or 0 when none is tracked; only kept up to
     * date for stateful charsets.
     */
    private int lastBreakIndex;
    /**
     * When true, every write takes the per-character loop so chunk boundaries can be placed at
     * line breaks.
     */
    private boolean stateful;
    /**
     * Headroom in chars kept free at the end of charBuffer; runs longer than this bypass the
     * buffer in writeChunk.
     */
    private final int reserveSize;
    private final Executable flushListener;
    /**
     * When null, bytes go to outputStream instead.
     */
    private BufferedStream byteSink;
    private SeekableStream outputStream;
    /**
     * While true, encoded bytes are queued rather than delivered; advance, flushBuffer and close
     * clear it.
     */
    private boolean deferred;
    private boolean seekable;
    private long savedPosition;
    IndexedSink listener;
}
