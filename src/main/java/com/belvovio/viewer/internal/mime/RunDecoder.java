package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.array.CloneableBase;
import com.belvovio.viewer.internal.array.SystemArray;
import com.belvovio.viewer.internal.collections4.BoundedMap;
import com.belvovio.viewer.internal.encoding4.EncoderBase;
import com.belvovio.viewer.internal.types.Creator;
import com.belvovio.viewer.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.e.a.core.ArrayCopy;
import com.belvovio.viewer.internal.c.a.e.a.core.MathUtils;
import com.belvovio.viewer.internal.c.a.e.a.core.ObjectHelper;

/**
 * Decodes a range of {@link RtfToken2} runs into characters and splits
 * the result into tokens.
 * <ul>
 * <li>assembles bytes that cross run boundaries before decoding them</li>
 * <li>switches encoders by code page, caching recently used encoders</li>
 * <li>classifies tokens for the callers that walk the decoded text</li>
 * </ul>
 *
 * <p>Instances are reused across calls via
 * {@link #setRange(int, int, int, int)}.
 */
class RunDecoder {

    /**
     * Run type codes compared with getType() in fillBuffer: 0x7000 copies source bytes, 0x8000
     * adds the single byte from getExtra(), and 0xA000 adds spaces. tokLits (0x9000) is the type
     * that matchesType tests for.
     */
    private static final int STATE_BASE = 28672;
    private static final int STATE_EXTRA = 32768;
    private static final int STATE_WHITESPACE = 40960;
    private static final int tokLits = 36864;

    /**
     * Token classes that readToken stores in flags. The values share bits: TOK_NBR (0x28000000)
     * equals TOK_EOL | TOK_SPACE, and TOK_ALNUM (0x30000000) includes the TOK_EOL bit. Compare
     * whole values rather than testing single bits.
     */
    private static final long TOK_ALNUM = 805306368L;
    private static final long TOK_SPACE = 134217728L;
    private static final long TOK_EOL = 536870912L;
    private static final long TOK_NBR = 671088640L;

    private final byte[] sourceBytes;
    private final RtfToken2[] runs;

    // Decode state
    private byte[] buffer;
    /**
     * Bytes waiting to be decoded occupy buffer[bufferOffset, bufferOffset + bufferLength).
     */
    private int bufferOffset;
    private int bufferLength;

    /**
     * Unconsumed decoded characters are charBuffer[charPos, charPos + charCount). After each fill
     * a 0 sits at charBuffer[charPos + charCount].
     */
    private char[] charBuffer;
    private int charCount;
    private int charPos;

    /**
     * baseOffset is the source offset of the current run's first byte, and runOffset counts the
     * bytes already taken from that run. runIndex is -1 before the first run, and endIndex is
     * exclusive.
     */
    private int baseOffset;
    private int runOffset;
    private int runIndex;
    private int runEnd;
    private int endIndex;

    private int lineOffset;
    private int lineWidth;

    private boolean trimSpaces;

    // Four-slot ring of recently used encoders.
    private CodePageEntry[] encodings;
    private int encodingIndex;
    private BoundedMap<Integer, EncoderBase> encodingCache;

    /**
     * A value of 0 means unset; getEncoding treats it as 1252.
     */
    private int codePage;
    private byte charSetFlags;

    private long flags;
    private int lastLength;
    private int tokenStart;

    RunDecoder(byte[] sourceBytes, RtfToken2[] runs) {
        this.sourceBytes = sourceBytes;
        this.runs = runs;
    }

    /**
     * Pulls bytes from the current run into the byte buffer.
     *
     * @return false when the byte buffer is full; otherwise true once the
     *         current run has been consumed completely
     */
    private boolean fillBuffer() {
        // Allocated lazily. Its 256 bytes bound how much of a structural run is staged per pass.
        if (buffer == null) {
            buffer = new byte[256];
        }

        // When the buffer is full, the caller stops staging runs and decodes what is staged before
        // resuming.
        if (buffer.length == bufferLength)
            return false;

        int runType = runs[runIndex].getType();

        switch (runType) {
            case STATE_BASE: {
                // A run's byte length is the low 16 bits of getValue(), so at most 65535. The copy
                // is capped by free space. For example, a 300-byte run with an empty buffer copies
                // 256 bytes and returns false; a later call copies the remaining 44, resuming at
                // runOffset.
                int want = MathUtils.min((runs[runIndex].getValue() & 0xFFFF) - runOffset,
                        SystemArray.wrap(buffer).getLength() - bufferLength);
                ArrayCopy.copy(SystemArray.wrap(sourceBytes), baseOffset + runOffset,
                        SystemArray.wrap(buffer), bufferOffset + bufferLength, want);
                bufferLength += want;
                runOffset += want;
                return runOffset == (runs[runIndex].getValue() & 0xFFFF);
            }
            // Adds exactly one byte, the extra value truncated to a byte, and always reports the
            // run as finished.
            case STATE_EXTRA: {
                buffer[bufferOffset + bufferLength] = (byte) runs[runIndex].getExtra();
                bufferLength++;
                return true;
            }
            case STATE_WHITESPACE: {
                int need = MathUtils.min((runs[runIndex].getValue() & 0xFFFF) - runOffset,
                        SystemArray.wrap(buffer).getLength() - bufferLength);
                // With trimSpaces set, the bytes count as consumed but nothing is staged.
                if (!trimSpaces) {
                    for (int i = 0; i < need; i++) {
                        buffer[bufferOffset + bufferLength] = 0x20;
                        bufferLength++;
                    }
                }
                runOffset += need;
                return runOffset == (runs[runIndex].getValue() & 0xFFFF);
            }
            // Finished only when runOffset already equals the declared length, as for a
            // zero-length run right after advanceRun.
            default: {
                // Other run types add no bytes.
                return runOffset == (runs[runIndex].getValue() & 0xFFFF);
            }
        }
    }

    /**
     * Tests whether the current run is skipped while decoding.
     */
    private boolean isLiteralRun() {
        return runs[runIndex].isEffectivelyText();
    }

    /**
     * Tests whether the current run adds its bytes through the byte buffer.
     */
    private boolean isRepeatRun() {
        return runs[runIndex].isStructural();
    }

    /**
     * Tests whether the current run carries a single code point.
     */
    private boolean isEscapeRun() {
        return runs[runIndex].isSpecialSymbol();
    }

    /**
     * Refills the decoded character buffer by expanding runs through the
     * charset decoder.
     *
     * @return true if at least one character was produced
     */
    private boolean fillChars() {
        // Holds 1024 characters of output plus one slot for the 0 written after the last
        // character. That 0 stops the word, space and no-break scans in readToken and emitTokens.
        if (charBuffer == null) {
            charBuffer = new char[1025];
        }

        int charCountIn = charBuffer.length - 1;
        int n = 0;
        charPos = 0;

        // Refilling stops once fewer than 32 output slots remain; the buffer is then returned
        // partly filled.
        while (charCountIn >= 32) {

            int bytesConsumed = 0;
            int charsProduced = 0;
            boolean stop = false;
            // Staged bytes from structural runs are decoded before any further run is read, so the
            // text keeps source order.
            if (bufferLength != 0 || bufferOffset != 0) {
                EncoderBase enc = getEncoding();
                // The decoder is told to flush when the run after the staged ones ends the range
                // or has type tokLits.
                boolean isLastRun = matchesType(runIndex);

                // Out-parameters filled by the decoder.
                int[] in1;
                int[] out1;
                boolean[] out1b;
                in1 = new int[] { bytesConsumed };
                out1 = new int[] { charsProduced };
                out1b = new boolean[] { stop };

                enc.convert(buffer, bufferOffset, bufferLength,
                        charBuffer, n, charCountIn, isLastRun,
                        in1, out1, out1b);

                bytesConsumed = in1[0];
                charsProduced = out1[0];
                stop = out1b[0];

                n += charsProduced;
                charCountIn -= charsProduced;
                bufferOffset += bytesConsumed;
                bufferLength -= bytesConsumed;

                // Without completion, the remaining staged bytes stay in the buffer at the
                // advanced offset and are decoded on the next call.
                if (!stop) {
                    charCount = n;
                    charBuffer[charCount] = 0;
                    return n != 0;
                }

                // After completion, staging restarts at the front of the buffer.
                bufferOffset = 0;
                if (charCountIn < 32) {
                    charCount = n;
                    charBuffer[charCount] = 0;
                    return n != 0;
                }
            }

            // endIndex is exclusive, so reaching it ends the range.
            if (runIndex == endIndex) {
                break;
            }

            // runIndex is -1 after resetState, so the first advanceRun moves to run 0 without
            // adding to baseOffset. Literal runs are passed over without producing characters.
            if (runIndex == -1 || this.isLiteralRun()) {
                do
                    this.advanceRun();
                while (runIndex != endIndex && this.isLiteralRun());

                if (runIndex == endIndex) {
                    charCount = n;
                    charBuffer[charCount] = 0;
                    return n != 0;
                }
            }

            // Consecutive structural runs, skipping any literal runs between them, are staged
            // until the buffer fills or a run of another kind appears. A partly staged run is not
            // advanced past, so its runOffset lets it resume.
            if (this.isRepeatRun()) {
                do {
                    if (this.isLiteralRun() || this.isRepeatRun() && this.fillBuffer())
                        this.advanceRun();
                    else
                        break;
                } while (runIndex != endIndex);
            } else if (this.isEscapeRun()) {
                do {
                    if (this.isLiteralRun())
                        this.advanceRun();
                    else if (this.isEscapeRun()) {
                        int codePoint = runs[runIndex].getExtra();
                        // Two free slots are required even for a code point that needs one, so a
                        // surrogate pair is never split across fills.
                        if (charCountIn < 2) {
                            break;
                        }

                        // Code points above 0xFFFF take two output slots, written high surrogate
                        // first.
                        if (codePoint > 65535) {
                            charBuffer[n++] = CharClass.highSurrogate(codePoint);
                            charBuffer[n++] = CharClass.lowSurrogate(codePoint);
                            charCountIn -= 2;
                        } else {
                            charBuffer[n++] = (char) codePoint;
                            charCountIn--;
                        }

                        this.advanceRun();
                    } else {
                        break;
                    }
                } while (runIndex != endIndex);
            } else {
                // Plain runs are decoded straight from sourceBytes, starting after the bytes
                // already taken from this run.
                int start = baseOffset + runOffset;
                int count = (runs[runIndex].getValue() & 0xFFFF) - runOffset;
                EncoderBase enc = getEncoding();
                // Looks at the following run, wrapping to index 0 past the last run, to decide
                // whether the decoder should flush.
                boolean isLastRun = matchesType((runIndex + 1) % runs.length);

                int[] ref;
                int[] ref2;
                boolean[] ref3;
                ref = new int[] { bytesConsumed };
                ref2 = new int[] { charsProduced };
                ref3 = new boolean[] { stop };

                enc.convert(sourceBytes, start, count,
                        charBuffer, n, charCountIn, isLastRun,
                        ref, ref2, ref3);

                int bytesUsed = ref[0];
                int charsUsed = ref2[0];
                boolean sawEnd = ref3[0];

                n += charsUsed;
                charCountIn -= charsUsed;
                runOffset += bytesUsed;

                // If unfinished, runOffset keeps the partial progress so the next call resumes
                // inside this run.
                if (!sawEnd) {
                    charCount = n;
                    charBuffer[charCount] = 0;
                    return n != 0;
                }

                this.advanceRun();
            }
        }

        charCount = n;
        charBuffer[n] = 0;
        return n != 0;
    }

    /**
     * Returns the encoder for the current code page, swapping slots in
     * the four-slot ring as needed.
     *
     * <p>If no slot holds an encoder for the current code page, it is
     * taken from the encoder cache or obtained from {@link CodePage}.
     * Code page 42 is decoded as 28591.
     */
    private EncoderBase getEncoding() {
        // The four slots are created on first use. encodingIndex starts at the last slot so the
        // first new encoder lands in slot 0.
        if (encodings == null) {
            int slotCount = 4;
            encodings = (CodePageEntry[]) SystemArray.toArray(SystemArray.createArray(TypeHelper.resolveType(CodePageEntry.class), slotCount));
            encodingIndex = encodings.length - 1;
        }

        // Defaulting here also keeps unused slots, whose code page is 0, from ever matching.
        if (codePage == 0) {
            codePage = 1252;
        }

        int n;
        // Fast path: the code page used most recently.
        if (encodings[encodingIndex].codePage == codePage) {
            return encodings[encodingIndex].encoding;
        } else {
            for (n = 0; n < encodings.length; n++) {
                if (encodings[n].codePage == codePage) {
                    encodingIndex = n;
                    return encodings[n].encoding;
                }
            }

            EncoderBase encoder = null;
            // Encoders pushed out of the ring are kept in encodingCache, so switching back avoids
            // a new CodePage lookup.
            if (encodingCache != null && encodingCache.containsKey(codePage)) {
                encoder = encodingCache.get_Item(codePage);
            }

            if (encoder == null) {
                n = codePage;
                // Only the lookup is remapped. The slot still records 42, so later requests for 42
                // are served from the ring.
                if (codePage == 42) {
                    n = 28591;
                }

                encoder = CodePage.getEncodingOf(n).getEncoder();
            }

            // The slot after the last-used one is replaced, whatever it holds.
            encodingIndex = (encodingIndex + 1) % encodings.length;
            if (encodings[encodingIndex].encoding != null) {
                if (encodingCache == null) {
                    encodingCache = new BoundedMap<Integer, EncoderBase>();
                }

                // An evicted encoder is cached only if its code page is not there yet, so the
                // first one kept for a code page stays.
                if (!encodingCache.containsKey(encodings[encodingIndex].codePage)) {
                    encodingCache.set_Item(encodings[encodingIndex].codePage, encodings[encodingIndex].encoding);
                }
            }

            encodings[encodingIndex].encoding = encoder;
            encodings[encodingIndex].codePage = codePage;
            return encoder;
        }
    }

    /**
     * Sets the run range to decode and resets the decode state.
     *
     * @param lineOffset the line offset reported by {@link #getLineOffset()}
     * @param endIndex   the index of the run after the last run of the
     *                   range (exclusive)
     * @param relStart   the byte offset in the source of the first run
     * @param runLength  the stored line width
     */
    final void setRange(int lineOffset, int endIndex, int relStart, int runLength) {
        // resetState copies runEnd into baseOffset, so these fields must be set before it runs.
        this.lineOffset = lineOffset;
        this.runEnd = relStart;
        this.lineWidth = runLength;
        this.endIndex = endIndex;
        this.resetState();
    }

    /**
     * Moves the decoder forward by one run, advancing the absolute byte
     * offset by the current run's declared length.
     */
    private void advanceRun() {
        // The -1 start position has no run length to add.
        if (runIndex >= 0) {
            baseOffset += runs[runIndex].getValue() & 0xFFFF;
        }

        runOffset = 0;
        runIndex++;
    }

    /**
     * Reads one token from the decoded characters and classifies it.
     *
     * <p>Tokens are words, spaces, line-break whitespace, no-break space
     * runs, or runs of other characters. The class is returned by
     * {@link #getFlags()}, the start and length by {@link #getTokenStart()}
     * and {@link #getLastLength()}.
     */
    private boolean readToken() {
        // Refills only when every decoded character is consumed; fillChars resets charPos to 0.
        if (charCount == 0 && !fillChars()) {
            return false;
        }

        int pos = charPos;
        tokenStart = pos;

        char ch = charBuffer[pos];

        // A word is everything above 0x20 except a no-break space. The scan stops at the 0 after
        // the fill, so a word cut by a refill comes back as two tokens.
        if (ch > 0x20 && ch != 0xA0) {
            flags = TOK_ALNUM;
            while ((ch = charBuffer[++pos]) > 0x20 && ch != 0xA0) {
            }
        } else if (ch == 0x20 || ch == 0x09 || ch == 0xA || ch == 0xB || ch == 0xC || ch == 0xD) {
            if (ch == 0x20) {
                flags = TOK_SPACE;
                while ((ch = charBuffer[++pos]) == 0x20) {
                }
            } else {
                // Line-break tokens take any mix of tab, line feed, vertical tab, form feed,
                // carriage return and whatever CharClass.isWhitespace accepts, but never a space.
                flags = TOK_EOL;
                while (CharClass.isWhitespace(ch = charBuffer[++pos]) && ch != 0x20) {
                }
            }
        } else if (ch == 0xA0) {
            // With charset flags set, a no-break space starts a word that runs to the next space
            // or no-break space.
            if (charSetFlags != 0) {
                flags = TOK_ALNUM;
                while ((ch = charBuffer[++pos]) > 0x20 && ch != 0xA0) {
                }
            } else {
                flags = TOK_NBR;
                while ((ch = charBuffer[++pos]) == 0xA0) {
                }
            }
        } else {
            // Remaining characters, such as controls below 0x20, extend while CharClass.classOf of
            // the next character matches.
            flags = TOK_ALNUM;
            while (CharClass.isClassMatch(CharClass.classOf(charBuffer[++pos]))) {
            }
        }

        // charPos + charCount keeps its value, so the 0 after the fill still marks the end.
        lastLength = pos - tokenStart;
        charPos = pos;
        charCount -= lastLength;

        return true;
    }

    /**
     * Tests whether run {@code i} is the end of the range or a run of
     * type 36864.
     */
    private boolean matchesType(int i) {
        // endIndex itself counts as a match, so the decoder flushes at the end of the range.
        if (i != endIndex) {
            return runs[i].getType() == tokLits;
        }

        return true;
    }

    /**
     * Streams every token in the current range into the supplied
     * {@link HtmlWriter2}.
     */
    private void emitTokens(HtmlWriter2 writer, boolean skipLeadingSpace) {
        // ch holds the character that ended the previous token and is reread from the buffer only
        // after a refill.
        int pos = 0;
        char ch = 0;

        while (true) {
            if (charCount == 0) {
                if (!fillChars())
                    return;

                pos = charPos;
                ch = charBuffer[charPos];
            }

            int start;
            start = pos;

            if (ch > 0x20 && ch != 0xA0) {
                while ((ch = charBuffer[++pos]) > 0x20 && ch != 0xA0) {
                }

                writer.writeChars(charBuffer, start, pos - start, charSetFlags);
            } else if (ch != 0x20 && ch != 0x09 && ch != 0xA && ch != 0xB && ch != 0xC && ch != 0xD) {
                if (ch == 0xA0) {
                    if (charSetFlags != 0) {
                        // Unlike readToken, this scan also continues over further no-break spaces.
                        while ((ch = charBuffer[++pos]) > 0x20) {
                        }

                        writer.writeChars(charBuffer, start, pos - start, charSetFlags);
                    } else {
                        while ((ch = charBuffer[++pos]) == 0xA0) {
                        }

                        if (skipLeadingSpace) {
                            writer.writeBreakableSpace(pos - start);
                        } else {
                            writer.addIndent(pos - start);
                        }
                    }
                } else if (ch != 0) {
                    while (CharClass.isClassMatch(CharClass.classOf(ch = charBuffer[++pos]))) {
                    }

                    writer.writeChars(charBuffer, start, pos - start, charSetFlags);
                }
            } else {
                if (ch == 0x20) {
                    while ((ch = charBuffer[++pos]) == 0x20) {
                    }

                    writer.writeBreakableSpace(pos - start);
                } else {
                    while (CharClass.isWhitespace(ch = charBuffer[++pos]) && ch != 0x20) {
                    }

                    // A run of line-break whitespace of any length becomes a single breakable
                    // space.
                    writer.writeBreakableSpace(1);
                }
            }

            charPos = pos;
            charCount -= pos - start;
        }
    }

    /**
     * Resets internal line-range fields and the code page <em>and</em> calls
     * {@link #resetState()}.
     */
    final void resetAll() {
        // Clearing codePage makes the next getEncoding use 1252. The encoder ring and cache are
        // kept.
        this.lineOffset = 0;
        this.runEnd = 0;
        this.lineWidth = 0;
        this.endIndex = 0;
        this.codePage = 0;
        this.resetState();
    }

    /**
     * Zeroes out a subset of decode-progress state, preserving the
     * line range and code-page setting.
     */
    final void resetState() {
        this.charCount = 0;
        this.charPos = 0;
        this.bufferLength = 0;
        this.bufferOffset = 0;
        // -1 places the decoder before the first run, and advanceRun then adds nothing to
        // baseOffset.
        this.runIndex = -1;
        // Decoding restarts at the range's byte offset given to setRange.
        this.baseOffset = runEnd;
        this.runOffset = 0;
        this.lastLength = 0;
        this.tokenStart = 0;
    }

    /**
     * Sets the active code page and charset flags.
     */
    final void setCodePage(int codePage, byte charSetFlags) {
        this.codePage = codePage;
        this.charSetFlags = charSetFlags;
    }

    /**
     * Returns the type code of a run word: 7 when its low 16 bits are
     * at least 28672, else the word shifted right by 12.
     */
    static int typeOf(int value) {
        // Examples: 0x7000 gives 7 and 0x3123 gives 3. 0x12345 has low bits 0x2345, below 0x7000,
        // and gives 0x12 because the shift keeps the high bits.
        if ((value & 0xFFFF) >= 28672) {
            return 7;
        }
        return value >> 12;
    }

    /**
     * Drains remaining decoded characters to the writer.
     *
     * @return the number of characters written
     */
    private int drain(CharWriter writer) {
        int n;

        // Each pass writes the pending characters. The update then clears charCount so the next
        // test calls fillChars.
        for (n = 0; charCount != 0 || fillChars(); charCount = 0) {
            writer.writeChars(charBuffer, charPos, charCount);
            charPos = 0;
            n += charCount;
        }

        return n;
    }

    /**
     * Returns the decoded character buffer.
     */
    final char[] getCharBuffer() {
        return charBuffer;
    }

    /**
     * Returns the index of the run currently being consumed.
     */
    final int getRunIndex() {
        return runIndex;
    }

    /**
     * Returns the class bitmap of the most recently
     * classified token.
     */
    final long getFlags() {
        return flags;
    }

    /**
     * Returns the length, in characters, of the most recently matched
     * token.
     */
    final int getLastLength() {
        return lastLength;
    }

    /**
     * Returns the character index of the most recently matched token.
     */
    final int getTokenStart() {
        return tokenStart;
    }

    /**
     * Returns the current line offset.
     */
    final int getLineOffset() {
        return lineOffset;
    }

    /**
     * Tests whether the end index of the range is zero.
     */
    final boolean hasNoEnd() {
        return endIndex == 0;
    }

    /**
     * Tests whether decoding is exhausted.
     */
    final boolean isExhausted() {
        // All three must hold; characters pending in charBuffer or bytes staged in buffer still
        // count as unread.
        return charCount == 0 && bufferLength == 0 && runIndex == endIndex;
    }

    /**
     * Creates a cursor over the runs of this decoder.
     */
    final RunScanner newRunScanner() {
        return new RunScanner(this);
    }

    /**
     * Returns the {@link RtfToken2} runs being decoded.
     */
    final RtfToken2[] getRuns() {
        return runs;
    }

    /**
     * When set, whitespace runs are not expanded into spaces.
     */
    final void setTrimSpaces(boolean value) {
        this.trimSpaces = value;
    }

    /**
     * Builds a {@link CharStream} bound to this decoder.
     */
    final CharStream newCharStream() {
        return new CharStream(this);
    }

    /**
     * Builds a token-classification view bound to this decoder.
     */
    final TokenScanner newTokenScanner() {
        return new TokenScanner(this);
    }

    /**
     * Returns the charset flags set by
     * {@link #setCodePage(int, byte)}.
     */
    final byte getCharSetFlags() {
        return this.charSetFlags;
    }

    /**
     * Reads decoded characters from a {@link RunDecoder}.
     */
    static class CharStream extends CloneableBase {
        private RunDecoder decoder;

        public CharStream() {}

        CharStream(RunDecoder decoder) {
            this.decoder = decoder;
        }

        /**
         * Reads up to {@code count} characters into {@code dst}
         * starting at {@code offset}.
         *
         * @return the actual number read, which may be less than
         *         {@code count} at end-of-stream
         */
        public final int read(char[] dst, int offset, int count) {
            int start = offset;

            if (!decoder.isExhausted()) {
                while (true) {
                    if (decoder.charCount != 0) {
                        int n = MathUtils.min(count, decoder.charCount);
                        // Offsets and length are passed doubled, counting each char as two bytes.
                        ArrayCopy.copy(SystemArray.wrap(decoder.charBuffer),
                                decoder.charPos * 2,
                                SystemArray.wrap(dst),
                                offset * 2,
                                n * 2);
                        offset += n;
                        count -= n;
                        decoder.charPos += n;
                        decoder.charCount -= n;

                        // Stops once the request is met; otherwise refills and continues until
                        // fillChars produces nothing.
                        if (count == 0)
                            break;
                    }

                    if (!decoder.fillChars())
                        break;
                }
            }

            return offset - start;
        }

        /**
         * Resets the decode state of the underlying decoder.
         */
        public final void reset() {
            decoder.resetState();
        }

        /**
         * Drains the remaining decoded characters into the supplied
         * writer.
         */
        public final int drain(CharWriter writer) {
            return decoder.drain(writer);
        }

        public void copyTo(CharStream src) {
            // Copies share the decoder, so reading through one advances all of them. equals and
            // hashCode follow the decoder as well.
            src.decoder = decoder;
        }

        public CharStream copy() {
            CharStream dst = new CharStream();
            copyTo(dst);
            return dst;
        }

        @Override
        public Object clone() {
            return copy();
        }

        private boolean isSameState(CharStream obj) {
            return ObjectHelper.areEqual(obj.decoder, decoder);
        }

        @Override
        public int hashCode() {
            int prime = 31;
            int result = 1;
            result = prime * result + (decoder == null ? 0 : decoder.hashCode());
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            assert obj != null;

            if (ObjectHelper.referenceEquals(null, obj))
                return false;

            if (ObjectHelper.referenceEquals(this, obj))
                return true;

            if (!(obj instanceof CharStream)) {
                return false;
            }

            return isSameState((CharStream) obj);
        }

        @Override
        public Object Clone() {
            return copy();
        }

        @Override
        public void CloneTo(Object target) {
            copyTo((CharStream) target);
        }

    }

    /**
     * Token reader over a {@link RunDecoder}'s decoded characters.
     */
    static class TokenScanner extends CloneableBase {
        private RunDecoder decoder;

        public TokenScanner() {}

        TokenScanner(RunDecoder decoder) {
            this.decoder = decoder;
        }

        /**
         * Builds a view of the underlying decoder.
         *
         * @return a {@link RtfTextCursor}
         */
        public final RtfTextCursor newTokenView() {
            return new RtfTextCursor(decoder);
        }

        /**
         * Advances to the next token in the range.
         */
        public final boolean advanceToken() {
            return decoder.readToken();
        }

        /**
         * Resets the decode state of the underlying decoder.
         */
        public final void reset() {
            decoder.resetState();
        }

        /**
         * Streams every remaining token into the supplied
         * {@link HtmlWriter2}; no-break space runs are written as
         * breakable space when {@code skipLeadingSpace} is true and
         * as indent otherwise.
         */
        public final void emit(HtmlWriter2 writer, boolean skipLeadingSpace) {
            decoder.emitTokens(writer, skipLeadingSpace);
        }

        public void copyTo(TokenScanner src) {
            src.decoder = decoder;
        }

        public TokenScanner copy() {
            TokenScanner dst = new TokenScanner();
            copyTo(dst);
            return dst;
        }

        @Override
        public Object clone() {
            return copy();
        }

        private boolean isSameState(TokenScanner obj) {
            return ObjectHelper.areEqual(obj.decoder, decoder);
        }

        @Override
        public int hashCode() {
            int prime = 31;
            int result = 1;
            result = prime * result + (decoder == null ? 0 : decoder.hashCode());
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            assert obj != null;

            if (ObjectHelper.referenceEquals(null, obj))
                return false;

            if (ObjectHelper.referenceEquals(this, obj))
                return true;

            if (!(obj instanceof TokenScanner)) {
                return false;
            }

            return isSameState((TokenScanner) obj);
        }

        @Override
        public Object Clone() {
            return copy();
        }

        @Override
        public void CloneTo(Object target) {
            copyTo((TokenScanner) target);
        }

    }

    /**
     * Cursor over the runs of a {@link RunDecoder}.
     */
    static class RunScanner extends CloneableBase {
        private RunDecoder decoder;

        public RunScanner() {}

        RunScanner(RunDecoder decoder) {
            this.decoder = decoder;
        }

        /**
         * Builds a {@link StyleInfo} view of the underlying decoder.
         */
        final StyleInfo newRunView() {
            return new StyleInfo(decoder);
        }

        /**
         * Advances to the next run, unless the end of the range has
         * been reached, and tests whether the end is still ahead.
         */
        final boolean hasMoreRuns() {
            // Advances before testing, so true means the new current run lies inside the range.
            if (decoder.runIndex != decoder.endIndex) {
                decoder.advanceRun();
                return decoder.runIndex != decoder.endIndex;
            }
            return false;
        }

        final RunScanner self() {
            return this;
        }

        public void copyTo(RunScanner src) {
            src.decoder = decoder;
        }

        public RunScanner copy() {
            RunScanner dst = new RunScanner();
            copyTo(dst);
            return dst;
        }

        @Override
        public Object clone() {
            return copy();
        }

        private boolean isSameState(RunScanner obj) {
            return ObjectHelper.areEqual(obj.decoder, decoder);
        }

        @Override
        public int hashCode() {
            int prime = 31;
            int result = 1;
            result = prime * result + (decoder == null ? 0 : decoder.hashCode());
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            assert obj != null;

            if (ObjectHelper.referenceEquals(null, obj))
                return false;

            if (ObjectHelper.referenceEquals(this, obj))
                return true;

            if (!(obj instanceof RunScanner)) {
                return false;
            }

            return isSameState((RunScanner) obj);
        }

        @Override
        public Object Clone() {
            return copy();
        }

        @Override
        public void CloneTo(Object target) {
            copyTo((RunScanner) target);
        }

    }

    /**
     * Pair of a code page and its encoder; the decoder rotates
     * through four of these slots.
     */
    private static class CodePageEntry extends CloneableBase {
        int codePage;
        EncoderBase encoding;

        static {
            // Registers a factory for this type with TypeHelper. getEncoding builds its slot array
            // from the resolved type and reads slot fields without null checks.
            TypeHelper.register(CodePageEntry.class, new Creator() {

                public CodePageEntry copy() {
                    return new CodePageEntry();
                }

                @Override
                public Object create() {
                    return copy();
                }

            });
        }

        public CodePageEntry() {}

        public void copyTo(CodePageEntry src) {
            src.codePage = codePage;
            src.encoding = encoding;
        }

        public CodePageEntry copy() {
            CodePageEntry dst = new CodePageEntry();
            copyTo(dst);
            return dst;
        }

        @Override
        public Object clone() {
            return copy();
        }

        private boolean isSameState(CodePageEntry obj) {
            return obj.codePage == codePage && ObjectHelper.areEqual(obj.encoding, encoding);
        }

        @Override
        public int hashCode() {
            int prime = 31;
            int result = 1;
            result = prime * result + codePage;
            result = prime * result + (encoding == null ? 0 : encoding.hashCode());
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            assert obj != null;

            if (ObjectHelper.referenceEquals(null, obj))
                return false;

            if (ObjectHelper.referenceEquals(this, obj))
                return true;

            if (!(obj instanceof CodePageEntry)) {
                return false;
            }

            return isSameState((CodePageEntry) obj);
        }

        @Override
        public Object Clone() {
            return copy();
        }

        @Override
        public void CloneTo(Object target) {
            copyTo((CodePageEntry) target);
        }

    }
}
