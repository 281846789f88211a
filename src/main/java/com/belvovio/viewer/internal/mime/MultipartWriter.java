package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.encoding4.Encoding2;
import com.belvovio.viewer.internal.array.EventArgs;
import com.belvovio.viewer.internal.array.EventHandler;
import com.belvovio.viewer.internal.bundled.mail.mime.system.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.bundled.mail.mime.system.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.bundled.mail.mime.system.exceptions.InvalidOperationException2;
import com.belvovio.viewer.internal.bundled.mail.mime.system.io.SeekableStream;

/**
 * Encodes multipart contents.
 */
class MultipartWriter extends CodecState {
    static final byte[] DASHES = new byte[]{'-', '-'};
    private final byte[] boundaryBytes;
    private final SeekableStream output;
    private final int maxLineLength;
    private byte[] crlf = {13, 10};
    private SeekableStream currentSink;
    private final EventHandler sinkListener;
    private final ByteWriter lineBuffer = new ByteWriter();
    private boolean inContent;
    private boolean firstBoundary = true;

    private String pendingHeader;
    private LogWriter callback;

    /**
     * Initializes a new instance of the {@link MultipartWriter} class.
     *
     * @param output   The encoded output stream.
     * @param boundary The boundary marker.
     * @param callback The callback.
     */
    MultipartWriter(SeekableStream output, String boundary, LogWriter callback) {
        this(output, boundary, null, 78/*76 + CRLF*/);
        this.callback = callback;
    }

    /**
     * Initializes a new instance of the {@link MultipartWriter} class.
     *
     * @param output        The encoded output stream.
     * @param boundary      The boundary marker.
     * @param header        Header to add to boundary, can be null.
     * @param maxLineLength The maximum line length.
     */
    MultipartWriter(SeekableStream output, String boundary, String header, int maxLineLength) {
        if (output == null) {
            throw new ArgumentNullException2(StringDecoder2.decode(new byte[]{}));
        }

        if (boundary == null) {
            boundary = Multipart.generateBoundary(true);
        }

        if (maxLineLength < 40) {
            throw new ArgumentOutOfRangeException2(StringDecoder2.decode(new byte[]{}),
                    maxLineLength,
                    "Maximum line length too small.");
        }
        this.output = output;
        this.maxLineLength = maxLineLength;

        this.sinkListener = new EventHandler() {
            @Override
            public void invoke(Object sender, EventArgs args) {
                onContentFlushed(sender, args);
            }
        };

        // Compute boundary bytes
        this.boundaryBytes = Encoding2.getAsciiEncoding().getBytes(boundary);
        pendingHeader = header;
    }

    @Override
    void initialize() {
        this.lineBuffer.writeBytes(crlf);
        this.lineBuffer.writeBytes(DASHES);
        this.lineBuffer.writeBytes(this.boundaryBytes);
        this.lineBuffer.writeBytes(DASHES);
        this.lineBuffer.writeBytes(crlf);
        this.flushLineBuffer();
        this.output.close();
    }

    /**
     * Opens a content stream. Consumers can write binary content to this stream, which is then encoded for storage as part of the MIME message.
     * <p>
     * You must close the stream after writing content to it.
     *
     * @param encoding Encoding.
     * @return A {@link SeekableStream} that the caller can write binary content to. After writing, the caller must close this stream to signal that the content is complete.
     */
    final SeekableStream openContentStream(int encoding) {
        if (this.inContent) {
            throw new InvalidOperationException2("This operation cannot be performed while in content.");
        }

        this.inContent = true;

        this.writePendingBoundary();
        this.lineBuffer.writeBytes(crlf);
        this.flushLineBuffer();

        SeekableStream stream = this.output;

        if (encoding == 2) {
            stream = new SevenBitStream(stream);
        } else if (encoding == 0) {
            stream = new ComparisonToken(stream, this.maxLineLength);
        } else if (encoding == 1) {
            stream = new TableShape(stream, this.maxLineLength);
        }

        stream = new OnceCloseable(stream, this.sinkListener);
        this.currentSink = stream;
        return stream;
    }

    @Override
    SeekableStream getConfig() {
        return this.openContentStream(3);
    }

    /**
     * Writes a header to the stream.
     *
     * @param name         The header name.
     * @param value        The header value.
     * @param canBeEncoded If true then the header value can be encoded.
     */
    @Override
    void transform(String name, String value, boolean canBeEncoded) {
        Assertions.check(name != null);

        if (value == null) {
            value = "";
        }

        if (this.inContent) {
            throw new InvalidOperationException2("This operation cannot be performed while in content.");
        }

        this.writePendingBoundary();

        this.lineBuffer.writeString(name);
        this.lineBuffer.writeString(": ");

        this.writeFolded(value, name.length() + this.crlf.length);
        this.lineBuffer.writeBytes(crlf);
    }

    /**
     * Writes headers to the stream.
     *
     * @param headers The headers.
     */
    @Override
    void write(HeaderCollection headers) {
        Assertions.check(headers != null);

        for (String key : headers) {
            this.transform(key, headers.getCombinedValue(key), true);
        }
    }

    @Override
    byte[] getLineBreak() {
        return crlf;
    }

    @Override
    void update(byte[] crlf) {
        this.crlf = crlf;
    }

    private void onContentFlushed(Object sender, EventArgs eventArgs) {
        if (this.currentSink != sender) {
            return;
        }

        this.currentSink.flush();
        this.currentSink = null;
        this.firstBoundary = true;
        this.inContent = false;
    }

    private void writePendingBoundary() {
        if (pendingHeader != null) {
            this.lineBuffer.writeString(pendingHeader);
            pendingHeader = null;
        }

        if (this.firstBoundary) {
            this.lineBuffer.writeBytes(crlf);
            this.lineBuffer.writeBytes(DASHES);
            this.lineBuffer.writeBytes(this.boundaryBytes);
            this.lineBuffer.writeBytes(crlf);
            this.firstBoundary = false;
        }
    }

    @Override
    LogWriter getStage() {
        return callback;
    }

    /**
     * Flush the header and other writing content to the output stream.
     */
    final void flushLineBuffer() {
        if (this.lineBuffer.length() > 0) {
            if (this.callback != null) {
                String text = Encoding2.getUtf8Encoding().getString(this.lineBuffer.toByteArray(), 0, this.lineBuffer.length());
                callback.logMessage(text);
            }
            this.output.write(this.lineBuffer.toByteArray(), 0, this.lineBuffer.length());
            this.lineBuffer.reset();
        }
    }

    /**
     * Writes a folded string to a line buffer.
     *
     * @param s                 The string to write.
     * @param currentLineLength The number of bytes in the line buffer from a prior header.
     */
    private void writeFolded(String s, int currentLineLength) {
        boolean isAscii = true;
        int i = 0;

        for (int start = 0, spaceAt = 0; ; i++) {
            if (i < s.length() && s.charAt(i) > 127) {
                isAscii = false;
            }

            if (i == s.length() && i - start > 0) {
                if (isAscii) {
                    this.lineBuffer.writeStringRange(s, start, i - start);
                } else {
                    this.lineBuffer.writeEncoded(s, start, this.getOwner());
                }
            }

            if (i == s.length()) {
                break;
            } else if (s.charAt(i) == ' ' || s.charAt(i) == '\t') {
                // See if line has reached the max length, and only break on whitespace.
                if ((i - start) >= this.maxLineLength - currentLineLength) {
                    currentLineLength = 0;

                    // If broke last time on the same space, then it needs to break now.
                    if (spaceAt == start) {
                        spaceAt = i;
                    }

                    this.lineBuffer.writeStringRange(s, start, spaceAt - start);

                    start = spaceAt;
                }

                // record where this space is; it will be used for the next break if we go over the max line length.
                spaceAt = i;
            }
        }
    }
}
