package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.array.SystemArray;
import com.belvovio.viewer.internal.mime.system.types.TypeHelper;

/**
 * Incremental scanner. Reads decoded text from a {@link TextDecoder} in chunks and writes
 * whitespace, line-ending and content segments into a {@link LineBreakBuffer}.
 */
class LineBreaker {
    /**
     * Receives the segments of the scanned text.
     */
    protected LineBreakBuffer breakBuffer;
    /**
     * Source of chunks to scan.
     */
    protected TextDecoder source;
    /**
     * Current read position.
     */
    protected int position;
    /**
     * End of valid data in the current chunk.
     */
    protected int limit;
    /**
     * Start of the text that has not been handed back to the source yet.
     */
    protected int markStart;
    /**
     * Number of characters that must be available before scanning goes on.
     */
    protected int spanSize = 1;
    /**
     * True between line start and the first content of the line.
     */
    protected boolean atLineStart = true;
    /**
     * Quoting depth carried by ">" characters.
     */
    protected int depth;
    /**
     * True while the current line may still be a "-- " separator line.
     */
    protected boolean simpleLine = true;
    /**
     * Result object filled by the break buffer.
     */
    protected LineBreakResult result;
    protected boolean keepLineEnds;
    /**
     * Quoting depth last written to the buffer.
     */
    protected int previousDepth;
    /**
     * True while the previous recorded unit was a whitespace run.
     */
    protected boolean lastWasSpace;
    /**
     * Number of characters recorded on the current line.
     */
    protected int runLength;
    /**
     * When true, segments pass through the quoting-aware recorder instead of being written directly.
     */
    protected boolean rawMode;
    /**
     * True when the source has no more data to decode.
     */
    protected boolean finished;
    /**
     * True when a line ending was held back after a trailing whitespace run.
     */
    protected boolean softBreakPending;
    /**
     * Working character buffer of the currently active chunk.
     */
    protected char[] buffer;

    /**
     * Creates a new LineBreaker.
     */
    public LineBreaker(TextDecoder source, boolean rawMode, boolean keepLineEnds, int bufferSize) {
        this.source = source;
        this.breakBuffer = new LineBreakBuffer(null, bufferSize);
        this.result = breakBuffer.getBreakResult();
        this.rawMode = rawMode;
        this.keepLineEnds = keepLineEnds;
    }

    private void emitSegment(long type, int start, int end) {
        if (!rawMode)
            breakBuffer.writeMatch(type, start, end);
        else
            recordToken(type, start, end);
    }

    private void recordToken(long type, int start, int end) {
        switch ((int) type) {
            case 134217728:
                return;

            case 268435456:
                if (this.lastWasSpace && (!this.simpleLine || this.runLength != 3)) {
                    this.softBreakPending = true;
                } else {
                    this.softBreakPending = false;
                    breakBuffer.writeMatch(type, start, end);
                }

                this.lastWasSpace = false;
                this.runLength = 0;
                this.simpleLine = true;
                this.atLineStart = true;
                this.previousDepth = this.depth;
                this.depth = 0;
                return;

            case 402653184:
                if ((this.runLength == 0) && (this.previousDepth != this.depth)) {
                    breakBuffer.writeLiteral(167772160L, start, this.depth);
                    this.previousDepth = this.depth;
                }

                breakBuffer.writeMatch(type, start, end);
                this.runLength += end - start;
                this.lastWasSpace = false;
                this.simpleLine = false;
                this.atLineStart = false;
                return;

            case 536870912:
                if ((this.runLength == 0) && atLineStart) {
                    start++;
                    breakBuffer.ensureCapacityFor(1, start);

                    if (softBreakPending && previousDepth != depth) {
                        breakBuffer.writeSkip(268435456L, start, start, 10);
                        breakBuffer.writeLiteral(167772160L, start, this.depth);
                        previousDepth = depth;
                    }
                }

                atLineStart = false;

                if (start != end) {
                    if ((this.runLength == 0) && (this.previousDepth != this.depth)) {
                        breakBuffer.writeLiteral(167772160L, start, this.depth);
                        this.previousDepth = this.depth;
                    }

                    this.runLength += end - start;
                    this.lastWasSpace = true;
                    breakBuffer.writeMatch(type, start, end);

                    if ((this.runLength != 3) || (end - start != 1))
                        this.simpleLine = false;
                }
                return;

            case 671088640:
            case 805306368:
                if (atLineStart) {
                    // Leading '>' characters give the quoting depth of the line.
                    for (; (start != end) && (buffer[start] == '>'); start++)
                        depth++;
                    breakBuffer.ensureCapacityFor(1, start);

                    if (start != end) {
                        atLineStart = false;
                        if (softBreakPending && previousDepth != depth) {
                            breakBuffer.writeSkip(268435456L, start, start, 10);
                            softBreakPending = false;
                        }
                    }
                }

                if (start == end)
                    return;

                if ((this.runLength == 0) && (this.previousDepth != this.depth)) {
                    breakBuffer.writeLiteral(167772160L, start, this.depth);
                    this.previousDepth = this.depth;
                }

                breakBuffer.writeMatch(type, start, end);
                this.runLength += end - start;
                this.lastWasSpace = false;

                if ((this.runLength > 2) || (buffer[start] != '-') || ((end - start) == 2) && (buffer[start + 1] != '-'))
                    this.simpleLine = false;
                return;

            default:
                return;
        }
    }

    /**
     * Scans the next portion of the source.
     *
     * @return The result code of the scanned portion, or 0 if the source could not supply more data.
     */
    public final int nextBreak() {
        if (breakBuffer.isActive()) {
            source.skip(position - markStart);
            markStart = position;
            breakBuffer.reset();
        }

        outer:
        for (; ; ) {
            boolean dataAvailable = false;

            do {
                if ((position + spanSize) <= limit) {
                    dataAvailable = true;
                    break;
                }
                if (finished)
                    break;

                // Pass the fields through arrays so that the decoder can update them
                char[][] bufferArg = {buffer};
                int[] markPositionArg = {markStart};
                int[] positionArg = {position};
                int[] limitArg = {limit};

                if (source.decode(bufferArg, markPositionArg, positionArg, limitArg)) {
                    buffer = bufferArg[0];
                    markStart = markPositionArg[0];
                    position = positionArg[0];
                    limit = limitArg[0];

                    breakBuffer.setInput(buffer, markStart);
                    // Report the detected encoding once.
                    TextStreamDecoder unf = TypeHelper.asType(source, TextStreamDecoder.class);
                    if ((unf != null) && unf.isBomChecked()) {
                        unf.setBomChecked(false);
                        return breakBuffer.markWithType(3, unf.getEncoding().getCodePage());
                    }

                    if (source.isReady())
                        finished = true;
                } else {
                    buffer = bufferArg[0];
                    markStart = markPositionArg[0];
                    position = positionArg[0];
                    limit = limitArg[0];
                    return 0;
                }
            } while (!finished && (limit - markStart) < source.getCount());

            char ch = buffer[position];
            long charClass = ShredFill.classOf(ch);

            if (ShredFill.isWhitespace(charClass) || (this.spanSize > 1)) {
                while (ShredFill.isWhitespace(charClass) && (position < limit))
                    charClass = ShredFill.classOf(ch = buffer[++position]);

                if ((spanSize > 1) && ((position + 1) < limit)) {
                    int readIndex = position + 1, writeIndex = position + 1;

                    // Gather the next non-whitespace characters right after the current position.
                    for (; (readIndex < limit) && (writeIndex < (position + spanSize)); readIndex++) {
                        char next = buffer[readIndex];

                        if (!ShredFill.isWhitespace(ShredFill.classOf(next))) {
                            if (readIndex != writeIndex) {
                                buffer[writeIndex] = next;
                                buffer[readIndex] = '\0';
                            }

                            writeIndex++;
                        }
                    }

                    if (readIndex == limit && (position + spanSize > writeIndex)) {
                        // Move the gathered characters to the end of the data.
                        SystemArray.copyRange(SystemArray.wrap(buffer), position, SystemArray.wrap(buffer), (limit - (writeIndex - position)), writeIndex - position);
                        position = limit - (writeIndex - position);
                        source.skip(position - markStart);
                        markStart = position;
                    }
                }

                if ((position + spanSize) > limit) {
                    if (dataAvailable)
                        continue;

                    if ((position == limit) && (!breakBuffer.hasState()) && finished)
                        return breakBuffer.closeWithType(1);
                }

                spanSize = 1;
            }

            int start = position;
            breakBuffer.setPosition(start);

            while (breakBuffer.ensureCapacityFor(9, start)) {
                while (ShredFill.isContinuation(charClass))
                    charClass = ShredFill.classOf(ch = buffer[++position]);

                if (ShredFill.isLetterClass(charClass)) {
                    if (position != start) {
                        emitSegment(805306368L, start, position);
                        start = position;
                    }

                    do {
                        charClass = ShredFill.classOf(ch = buffer[++position]);
                    } while (ShredFill.isSymbolClass(charClass));

                    emitSegment(805306368L, start, position);
                } else {
                    if (ShredFill.isBreakClass(charClass)) {
                        if (position != start) {
                            emitSegment(805306368L, start, position);
                            start = position;
                        }

                        if (ch == ' ') {
                            char next = buffer[position + 1];
                            long nextClass = ShredFill.classOf(next);
                            if (!ShredFill.isBreakClass(nextClass)) {
                                // A single space followed by content.
                                ch = next;
                                charClass = nextClass;
                                position++;
                                emitSegment(134217728L, start, position);
                                start = position;
                                continue;
                            }
                        }

                        scanSeparator(ch);
                        if (spanSize > 1) {
                            if (result.isEmpty()) {
                                breakBuffer.reset();
                                source.skip(position - markStart);
                                markStart = position;
                                continue outer;
                            }

                            breakBuffer.finish();
                            return result.getBreakPosition();
                        }

                        ch = buffer[position];
                        charClass = ShredFill.classOf(ch);
                    } else if (!ShredFill.isSymbolClass(charClass)) {
                        if (position != start)
                            emitSegment(805306368L, start, position);

                        if (position >= limit) {
                            if (result.isEmpty()) {
                                breakBuffer.reset();
                                source.skip(position - markStart);
                                markStart = position;
                                continue outer;
                            }

                            breakBuffer.finish();
                            return result.getBreakPosition();
                        }

                        do {
                            charClass = ShredFill.classOf(ch = buffer[++position]);
                        } while (ShredFill.isWhitespace(charClass) && (position < limit));
                    } else {
                        if (position != start) {
                            emitSegment(805306368L, start, position);
                            start = position;
                        }

                        do {
                            charClass = ShredFill.classOf(ch = buffer[++position]);
                        } while (ShredFill.isSymbolClass(charClass));

                        emitSegment(671088640L, start, position);
                    }
                }

                start = position;
            }

            if (!result.isEmpty()) {
                breakBuffer.finish();
                return result.getBreakPosition();
            } else {
                breakBuffer.reset();
                source.skip(position - markStart);
                markStart = position;
            }
        }
    }

    private void scanSeparator(char ch) {
        int start = position;

        do {
            switch (ch) {
                case '\n':
                    ch = buffer[++position];
                    emitSegment(268435456L, start, position);
                    break;
                case '\t':
                    do {
                        ch = buffer[++position];
                    } while (ch == '\t');

                    emitSegment(402653184L, start, position);
                    break;
                case ' ':
                    do {
                        ch = buffer[++position];
                    } while (ch == ' ');

                    emitSegment(134217728L, start, position);
                    break;
                case '\r':
                    if (buffer[position + 1] == '\n') {
                        position++;
                        ch = buffer[++position];
                        emitSegment(268435456L, start, position);
                        break;
                    }
                    if (ShredFill.isWhitespace(ShredFill.classOf(buffer[position + 1])) && (!finished || (position + 1) < limit)) {
                        // Look past the whitespace after a lone '\r' first.
                        spanSize = 2;
                        break;
                    }
                    ch = buffer[++position];
                    emitSegment(268435456L, start, position);
                    break;

                default:
                    do {
                        ch = buffer[++position];
                    } while (ch == '\u000b' || ch == '\f');

                    emitSegment(536870912L, start, position);
                    break;
            }

            start = position;
        } while (ShredFill.isBreakClass(ShredFill.classOf(ch)) && breakBuffer.ensureCapacityFor(4, start) && spanSize == 1);
    }

    /**
     * @return The result object filled while scanning.
     */
    public final LineBreakResult getResult() {
        return result;
    }
}
