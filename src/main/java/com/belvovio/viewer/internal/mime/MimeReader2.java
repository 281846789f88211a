package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.bundled.mail.mime.common.helpers.ArrayHelper;
import com.belvovio.viewer.internal.c.a.e.a.core.Disposer;
import com.belvovio.viewer.internal.c.a.e.a.core.MathUtils;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.encoding4.Encoding2;
import com.belvovio.viewer.internal.array.Disposable;
import com.belvovio.viewer.internal.array.SystemArray;
import com.belvovio.viewer.internal.bundled.mail.mime.system.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.bundled.mail.mime.system.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.bundled.mail.mime.system.io.MemoryStream2;
import com.belvovio.viewer.internal.bundled.mail.mime.system.io.SeekableStream;

/**
 * Provides low-level access to the binary MIME data.
 */
class MimeReader2 implements Disposable {
    private static final int CR = 13;
    private static final int LF = 10;

    private boolean disposed;
    /**
     * The current buffer position.
     */
    protected int position = -1;
    protected SeekableStream source;
    protected byte[] buffer;
    private int bufferLength;
    /**
     * The output buffer.
     */
    protected MemoryStream2 output;
    /**
     * A mark for requesting a position offset.
     */
    protected int markStart;
    private boolean boundaryFlag;
    private boolean continuing;
    /**
     * The current character being evaluated.
     */
    protected byte currentByte;
    private String lineBreak;

    public MimeReader2(SeekableStream source) {
        if (source == null) {
            throw new ArgumentNullException2(StringDecoder2.decode(new byte[]{}));
        }
        if (!source.canRead()) {
            throw new InvalidStateException(StringDecoder2.decode(new byte[]{}));
        }
        if (source.getPosition() == source.getLength()) {
            // If the source stream is at the end,
            // then come back to the beginning
            source.seek(0L, 0);
        }

        this.source = source;
        initBuffer();
    }

    /**
     * Initializes this instance.
     */
    protected void init() {
    }

    private void initBuffer() {
        this.init();

        this.bufferLength = 102400;

        // Can't allocate larger buffer than the source stream length
        this.bufferLength = (int) MathUtils.min(this.source.getLength(), this.bufferLength);
        this.buffer = new byte[this.bufferLength];

        // Read the first buffer.
        this.bufferLength = this.source.read(this.buffer, 0, this.bufferLength);
        advance();

        skipBom();

        // Skip the white space at the start.
        while (currentByte == ' '
                || currentByte == '\t'
                || currentByte == CR
                || currentByte == LF
                || currentByte == ':') {
            advance();
        }
    }

    /**
     * Gets a value indicating whether this instance is at the end of the buffer.
     *
     * @return A value indicating whether this instance is at the end of the buffer.
     */
    public final boolean isEnd() {
        return this.bufferLength == 0;
    }

    /**
     * Gets a value indicating whether this instance is at a boundary.
     *
     * @return A value indicating whether this instance is at a boundary.
     */
    public final boolean isAtBoundary() {
        return this.boundaryFlag;
    }

    /**
     * Sets a value indicating whether this instance is at a boundary.
     *
     * @param value A value indicating whether this instance is at a boundary.
     */
    public final void setAtBoundary(boolean value) {
        this.boundaryFlag = value;
    }

    /**
     * Gets the current byte being evaluated.
     *
     * @return The current byte.
     */
    protected final byte currentByte() {
        return this.currentByte;
    }

    final int getMark() {
        return this.position;
    }

    final void setMark(int value) {
        this.position = value;
    }

    /**
     * Releases all resources used by the current instance of the {@link MimeReader2} class.
     */
    @Override
    public final void dispose() {
        this.release(true);
        Disposer.dispose(this);
    }

    /**
     * Returns a stream from the source that contains all data between the current marker and the boundary. The resulting stream seek position is set to the start.
     *
     * @param boundary The boundary.
     * @return A stream that contains all data between the current marker and the boundary. The resulting stream seek position is set to the start.
     */
    public final SeekableStream readUntilBoundary(byte[] boundary) {
        if (isEnd()) {
            return null;
        }

        if ((boundary == null) || (boundary.length == 0)) {
            return readRemaining();
        }

        this.boundaryFlag = false;

        this.output = new MemoryStream2();
        this.markStart = this.position;
        int markLength = 0;
        boolean leading = true;

        do {
            if ((this.currentByte != CR) && (this.currentByte != LF) && (this.currentByte != '-')) {
                advance();
            } else {
                if (!this.continuing) {
                    markLength = skipLineBreak();
                } else {
                    markLength += skipLineBreak();
                }

                if (this.currentByte == '-') {
                    advance();
                    if (this.currentByte == '-') {
                        advance();

                        markLength += 2;

                        if (matchesBoundary(boundary)) {
                            markLength += boundary.length;

                            if (this.currentByte == '-') {
                                advance();
                                markLength += 1;

                                if (this.currentByte == '-') {
                                    markLength += 1;
                                    advance();
                                    this.boundaryFlag = true;
                                }
                            }

                            this.continuing = this.boundaryFlag;

                            // If there is any white space after the boundary
                            // skip it and check for a line break.
                            while (((int) this.currentByte & 0xFF) == ' ') {
                                markLength += 1;
                                advance();
                            }

                            int lineBreakLength = skipLineBreak();

                            if ((lineBreakLength > 0) || isEnd()) {
                                markLength += lineBreakLength;
                                break;
                            }
                        }
                    }
                } else if (leading) {
                    if (((this.output.getLength() + this.position) - this.markStart) == markLength) {
                        this.markStart = this.position;
                        this.output = new MemoryStream2();
                        leading = false;
                    }
                }

                if (!this.continuing) {
                    markLength = 0;
                }

                this.boundaryFlag = false;
            }
        } while (this.bufferLength > 0);

        if (this.markStart < this.position) {
            this.output.write(this.buffer, this.markStart, this.position - this.markStart);
        }

        if (markLength > 0) {
            if (this.output.getLength() >= markLength) {
                this.output.setLength(this.output.getLength() - markLength);
            } else {
                this.output.setLength(0);
            }
        }

        MemoryStream2 stream = this.output;
        this.output = null;

        stream.seek(0L, 0);
        return stream;
    }

    private boolean matchesBoundary(byte[] boundary) {
        boolean matched = true;

        for (byte p : boundary) {
            if (this.currentByte != p) {
                matched = false;
                break;
            }

            advance();
        }

        // Successfully matched the "--boundary", but may still end with "--" (end of boundary).
        // Optionally, the boundary can be followed by white space (read: CR/LF and space chars)
        if (((this.currentByte & 0xFF) != CR)
                && ((this.currentByte & 0xFF) != LF)
                && ((this.currentByte & 0xFF) != '-')
                && ((this.currentByte & 0xFF) != ' ')
                && !isEnd()) {
            matched = false;
        }

        return matched;
    }

    /**
     * Reads the next header in the current buffer.
     *
     * @return The read header name and its data.
     */
    public final NamedBytes readHeader() {
        int mark = this.position;
        this.boundaryFlag = false;

        String name = readHeaderName();
        if (StringHelper.isNullOrEmpty(name)) {
            return null;
        }

        byte[] headerBytes = readHeaderValue();

        // Reject this as a header, and start over.
        if (StringDecoder2.decode(new byte[]{}).equals(name) &&
                StringDecoder2.decode(new byte[]{}).equals(Encoding2.getUtf8Encoding().getString(headerBytes))) {
            this.position = mark;
            return null;
        }

        this.continuing = false;
        return new NamedBytes(name, headerBytes);
    }

    /**
     * Reads the preamble in the current buffer.
     *
     * @return The preamble bytes, or null when no boundary follows the line break.
     */
    public final byte[] readPreamble() {
        int start = this.position;
        this.output = new MemoryStream2();
        this.markStart = this.position;

        // A line break followed by "--".
        int skip = 0;
        boolean boundaryFound = false;

        if (((this.currentByte & 0xFF) == CR) || ((this.currentByte & 0xFF) == LF)) {
            skip = skipLineBreak();

            if (((this.currentByte & 0xFF) == '-')) {
                advance();

                if (((this.currentByte & 0xFF) == '-')) {
                    advance();
                    boundaryFound = true;
                    skip += 2;
                }
            }
        }

        if (!boundaryFound) {
            this.output = null;
            this.position = start + skip;
            return null;
        }

        // Skip the rest of the line.
        while (((this.currentByte & 0xFF) != CR) && ((this.currentByte & 0xFF) != LF)) {
            advance();
        }

        if (this.markStart + skip < (this.position - skip)) {
            this.output.write(this.buffer, this.markStart + skip, (this.position - this.markStart) - skip);
        }

        byte[] preambleBytes = this.output.toArray();
        this.position = start - 1;

        if (this.buffer != null) {
            advance();
        }

        return preambleBytes;
    }

    /**
     * Checks for boundary.
     *
     * @param boundary The boundary.
     * @return A value indicating whether this instance has a boundary.
     */
    public final boolean peekBoundary(byte[] boundary) {
        markStart = this.position;
        skipLineBreak();

        if (isEnd()) {
            return false;
        }

        if (currentByte == '-') {
            advance();

            if (currentByte == '-') {
                advance();

                if (matchesBoundary(boundary)) {
                    if (currentByte != '-') {
                        // Actual boundary, but not a final boundary marker.
                        this.position = markStart;
                        return true;
                    } else {
                        advance();
                        if (currentByte == '-') {
                            advance();
                            position = markStart;
                            return false;
                        }
                    }
                }
            }
        }

        this.position = markStart - 1;

        if (this.buffer != null) {
            advance();
        }

        return false;
    }

    /**
     * Skips the boundary and the line breaks around it.
     */
    public final void skipBoundary(byte[] boundary) {
        while ((currentByte & 0xFF) == ' ') {
            advance();
        }

        skipLineBreak();
        skipLineBreak();

        if (this.currentByte == '-') {
            advance();

            if (this.currentByte == '-') {
                advance();

                if (this.matchesBoundary(boundary)) {
                    if (this.currentByte == '-') {
                        advance();

                        if (this.currentByte == '-') {
                            advance();

                            this.boundaryFlag = true;
                        }
                    }
                }

                this.continuing = this.boundaryFlag;

                skipLineBreak();
            }
        }
    }

    /**
     * Releases the resources of this instance.
     *
     * @param disposing true to also dispose the source and output streams.
     */
    protected void release(boolean disposing) {
        if (!this.disposed) {
            if (disposing) {
                if (this.source != null) {
                    this.source.dispose();
                }

                if (this.output != null) {
                    this.output.dispose();
                }
            }

            this.output = null;
            this.source = null;
        }

        this.disposed = true;
    }

    /**
     * Consumes the standard line break (CR LF).
     *
     * @return The number of bytes skipped.
     */
    protected int skipLineBreak() {
        if (this.currentByte != CR && this.currentByte != LF) {
            return 0;
        }

        int lengthSkipped = 0;

        if (this.currentByte == CR) {
            lengthSkipped += 1;
            lineBreak = "\r";
            advance();
        } else {
            lineBreak = StringHelper.empty;

        }
        if (this.currentByte == LF) {
            lengthSkipped += 1;
            lineBreak = StringHelper.concat(lineBreak, "\n");
            advance();
        }
        return lengthSkipped;
    }

    /**
     * Advances one character forwards. When the source has no more data, the end state is set.
     */
    void advance() {
        this.position += 1;

        if (this.position >= this.bufferLength) {
            if (this.output == null) {
                this.output = new MemoryStream2();
            }

            this.output.write(this.buffer, this.markStart, this.bufferLength - this.markStart);
            this.position = 0;
            this.markStart = 0;

            if (this.source.getPosition() < this.source.getLength()) {
                this.bufferLength = this.source.read(this.buffer, 0, this.bufferLength);
                this.currentByte = this.buffer[0];
            } else {
                this.bufferLength = 0;
                this.buffer = null;
                this.currentByte = 0;
            }
        } else {
            this.currentByte = this.buffer[this.position];
        }
    }

    /**
     * Reads the end of this instance to a new stream.
     *
     * @return The end of the instance. The stream position is set to the start.
     */
    private SeekableStream readRemaining() {
        skipLineBreak();

        if (isEnd()) {
            return null;
        }

        MemoryStream2 remaining = new MemoryStream2();

        if (this.position < this.bufferLength) {
            remaining.write(this.buffer, this.position, this.bufferLength - this.position);
        }

        do {
            this.bufferLength = this.source.read(buffer, 0, this.bufferLength);

            if (this.bufferLength < 1) {
                break;
            }

            remaining.write(buffer, 0, this.bufferLength);
        }
        while (true);

        remaining.seek(0L, 0);
        return remaining;
    }

    /**
     * Reads a header name.
     *
     * @return The header name or null when no more headers can be read.
     */
    protected String readHeaderName() {
        if ((!isEnd() && ((this.currentByte & 0xFF) >= '!') && ((this.currentByte & 0xFF) <= '~') && ((this.currentByte & 0xFF) != ':')) || (currentByte() & 0xFF) == 255 ||
                (!isEnd() && ((this.currentByte & 0xFF) >= 128)) /*UTF8*/) {
            this.markStart = this.position;
            this.output = null;

            byte previous = this.currentByte;
            String name;

            while (!isEnd()) {
                // A name starting with '<' that reaches a line break is the definition part of a multipart XML response
                if ((previous & 0xFF) == '<' && ((this.currentByte & 0xFF) == CR || (this.currentByte & 0xFF) == LF) && this.markStart < this.position) {
                    // No streaming has occurred (this.output is still null)? Restart this header and let the definition part get read as the header value
                    if (this.output == null) {
                        this.position -= (this.position - this.markStart) + 1;
                    } else {
                        this.buffer = ChartDocument.concat(this.output.toArray(), this.buffer);
                        this.bufferLength = this.buffer.length;
                        this.position = -1;
                        this.output = null;
                    }

                    return null;
                }

                if ((this.currentByte & 0xFF) > 31 && (this.currentByte & 0xFF) != 127) {
                    if ((this.currentByte & 0xFF) == 32 && !this.isColonAhead() || (this.currentByte & 0xFF) == CR || (this.currentByte & 0xFF) == LF) {
                        // The header name contains linear white space
                        int lineBreakCount = 0;

                        while (((this.currentByte & 0xFF) != CR) && ((this.currentByte & 0xFF) != LF)) {
                            if (isEnd()) {
                                return null;
                            }

                            this.advance();
                        }

                        // Skip the line break.
                        while (this.skipLineBreak() > 0) {
                            lineBreakCount += 1;
                        }

                        if (this.isEnd()) {
                            return null;
                        }

                        this.output = null;

                        if (lineBreakCount > 1) {
                            // two line breaks mean this is definitely not part of the header, reject it
                            return null;
                        }

                        this.markStart = this.position;
                        this.output = null;
                    }
                } else {
                    this.markStart = this.position + 1;
                    this.output = null;
                }

                if (this.isEnd()) {
                    break;
                }

                this.advance();

                if ((this.currentByte & 0xFF) == ':') {
                    break;
                }
            }

            if (this.output != null) {
                if (this.position - 1 > this.markStart) {
                    this.output.write(this.buffer, this.markStart, this.position - this.markStart);
                }

                byte[] data = this.output.toArray();
                this.output = null;

                name = Encoding2.getUtf8Encoding().getString(data);
                name = StringHelper.trimEndChars(name, new char[0]);
                return name;
            }

            if (this.position == this.markStart) {
                return null;
            }

            name = Encoding2.getUtf8Encoding().getString(this.buffer, this.markStart, this.position - this.markStart);
            name = StringHelper.trimEndChars(name, new char[0]);
            return name;
        } else {
            return null;
        }
    }

    private boolean isColonAhead() {
        for (int i = this.position; i < this.bufferLength; i++) {
            if (this.buffer[i] == ':') {
                // Position before ':' Advance will increment
                this.position = i - 1;
                return true;
            } else if (this.buffer[i] != 32) {
                return false;
            }
        }
        return false;
    }

    /**
     * Reads a header value.
     *
     * @return The header value.
     */
    protected byte[] readHeaderValue() {
        if (isEnd()) {
            return null;
        }

        if (currentByte == ':') {
            advance();
        }

        while (currentByte == ' ') {
            advance();
        }

        if (currentByte == '\t') {
            advance();
        }

        byte[] value = null;
        this.markStart = this.position;
        this.output = null;
        int skip = 0;

        do {
            if (this.currentByte == CR || this.currentByte == LF) {
                skip = this.skipLineBreak();

                if (this.isEnd() || ((this.currentByte & 0xFF) != ' ' && (this.currentByte & 0xFF) != '\t' && (this.currentByte & 0xFF) != '>')) {
                    break;
                }

                // A multiline entry
                skip = 0;
            }

            if (this.isEnd()) {
                break;
            }

            this.advance();
        } while (true);

        if (this.output != null) {
            if (this.position - skip > this.markStart) {
                // Part of the value is already in the output; append the rest without the trailing line break
                this.output.write(this.buffer, this.markStart, (this.position - this.markStart) - skip);
            } else {
                int lengthDiff = skip - (this.position - this.markStart);

                if (lengthDiff > 0 && this.output.getLength() >= lengthDiff) {
                    this.output.setLength(this.output.getLength() - lengthDiff);
                }
            }

            value = this.output.toArray();
            this.output.close();
        } else if (this.position - skip >= this.markStart && this.buffer != null) {
            value = new byte[(this.position - skip) - this.markStart];
            ArrayHelper.copy(SystemArray.wrap(this.buffer), this.markStart, SystemArray.wrap(value), 0, value.length);
        } else {
            value = new byte[0];
        }

        return value;
    }

    private void skipBom() {
        if ((this.currentByte & 0xFF) == 0xEF) {
            advance();
            if ((this.currentByte & 0xFF) == 0xBB) {
                advance();
                if ((this.currentByte & 0xFF) == 0xBF) {
                    advance();
                }
            }
        }
    }
}
