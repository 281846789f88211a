package com.belvovio.viewer.internal.c.a.pd.internal.html.net;

import com.belvovio.viewer.internal.c.a.pd.internal.domparser.HtmlEncodingScanner;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoding2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.StreamReader2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DisposeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectDisposedException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectExtensions;
import com.belvovio.viewer.internal.c.a.pd.internal.stream2.WrapperStream;

/// <summary>
/// Content of <see cref="RequestMessage"/> and <see cref="ResponseMessage"/>
/// </summary>
public abstract class Content implements Disposable {
    /// <summary>
    /// Default string encoding
    /// </summary>
    public static final Encoding2 DEFAULT_STRING_ENCODING = Encoding2.getDefault();
    /// <summary>
    /// Default http encoding
    /// </summary>
    public static final Encoding2 DEFAULT_HTTP_ENCODING = Encoding2.getEncodingByCodePage(28591);
    /// <summary>
    /// Holds dispose state
    /// </summary>
    private boolean isDisposed;
    /// <summary>
    /// Holds headers
    /// </summary>
    private ContentHeaders headers;
    /// <summary>
    /// Holds buffer for existing content
    /// </summary>
    private MemoryStream2 buffer;

    /// <summary>
    /// Creates new instance of <see cref="Content"/>
    /// </summary>
    protected Content() {
    }

    /// <summary>
    /// Gets headers
    /// </summary>
    public ContentHeaders getHeaders() {
        // Headers are created on first access, so this never returns null and callers need no null
        // check.
        if (headers == null) {
            headers = new ContentHeaders();
        }

        return headers;
    }

    /// <summary>
    /// Serializes to stream
    /// </summary>
    protected abstract void serializeToStream(Stream stream);

    /// <summary>
    /// Checks if content is buffered
    /// </summary>
    private boolean isBuffered() {
        return buffer != null;
    }

    /// <summary>
    /// Gets buffer for content
    /// </summary>
    private MemoryStream2 getBuffer() {
        // content is buffered so it can be read more than once
        if (!isBuffered()) {
            // The content is serialized only once. Every later read reuses these bytes, so
            // serializeToStream runs at most once per instance.
            buffer = new MemoryStream2();
            serializeToStream(buffer);
        }

        // Rewinds the shared buffer so each read starts at the first byte, whatever an earlier
        // reader left behind.
        buffer.seek(0L, 0);

        return buffer;
    }

    /// <summary>
    /// Reads as stream
    /// </summary>
    public Stream readAsStream() {
        checkDisposed();

        // Callers get their own stream over the returned array, not the cached buffer. Moving its
        // position cannot disturb later reads, and ReadOnlyStream rejects writes.
        return new ReadOnlyStream(new MemoryStream2(readAsByteArray()));
    }

    /// <summary>
    /// Reads as byte array
    /// </summary>
    public byte[] readAsByteArray() {
        checkDisposed();

        return getBuffer().toArray();
    }

    /// <summary>
    /// Reads as string
    /// </summary>
    public String readAsString() {
        checkDisposed();

        Encoding2 stringEncoding = null;

        String encodingString = null;

        // The charset comes from the Content-Type header when it has one.
        if (!StringHelper.isNullOrEmpty(getHeaders().get_Item("Content-Type"))) {
            stringEncoding = HtmlEncodingScanner.parseEncoding(getHeaders().get_Item("Content-Type"));
            if (stringEncoding != null) {
                encodingString = stringEncoding.getName();
            }
        }

        // The encoding is looked up again by the parsed name. A missing header, or a header
        // without a charset, falls back to DEFAULT_STRING_ENCODING.
        if (!StringHelper.isNullOrEmpty(encodingString)) {
            stringEncoding = Encoding2.getEncodingByName(encodingString);
        } else {
            stringEncoding = DEFAULT_STRING_ENCODING;
        }

        StreamReader2 stringReader = new StreamReader2(readAsStream(), stringEncoding, true);

        try {
            return stringReader.readToEnd();
        } finally {
            if (stringReader != null) {
                stringReader.dispose();
            }
        }
    }

    /// <summary>
    /// Checks disposed state
    /// </summary>
    private void checkDisposed() {
        if (isDisposed) {
            // The message carries the runtime type, so a disposed subclass reports its own name.
            throw new ObjectDisposedException2(ObjectExtensions.getType(this).toString());
        }
    }

    /// <summary>
    /// Core dispose method
    /// </summary>
    protected void dispose(boolean disposing) {
        // Only sets the flag; the cached buffer is kept. Calling it again has no effect. Overrides
        // release their own resources first, then call this.
        if (!isDisposed) {
            isDisposed = true;
        }
    }

    /// <summary>
    /// See <see cref="Disposable.dispose"/>
    /// </summary>
    @Override
    public void dispose() {
        dispose(true);
        DisposeHelper.suppressFinalize(this);
    }

    /// <summary>
    /// Read only wrapper stream for readonly content
    /// </summary>
    private static class ReadOnlyStream extends WrapperStream {
        /**
         * Creates new instance of <see cref="ReadOnlyStream"/>
         */
        public ReadOnlyStream(Stream inner) {
            super(inner);
        }

        /**
         * See <see cref="Stream.CanWrite"/>
         */
        @Override
        public boolean canWrite() {
            // Reports false so callers can test before writing; every write-related member below
            // throws NotSupportedException2.
            return false;
        }

        /**
         * See <see cref="Stream.WriteTimeout"/>
         */
        @Override
        public int getWriteTimeout() {
            throw new NotSupportedException2("The stream does not support writing.");
        }

        /**
         * See <see cref="Stream.WriteTimeout"/>
         */
        @Override
        public void setWriteTimeout(int value) {
            throw new NotSupportedException2("The stream does not support writing.");
        }

        /**
         * See <see cref="Stream.Flush"/>
         */
        @Override
        public void flush() {
            throw new NotSupportedException2("The stream does not support writing.");
        }

        /**
         * Throws exception
         */
        @Override
        public void setLength(long value) {
            throw new NotSupportedException2("The stream does not support writing.");
        }

        /**
         * Throws exception
         */
        @Override
        public void write(byte[] buffer, int offset, int count) {
            throw new NotSupportedException2("The stream does not support writing.");
        }

        /**
         * Throws exception
         */
        @Override
        public void writeByte(byte value) {
            throw new NotSupportedException2("The stream does not support writing.");
        }
    }
}
