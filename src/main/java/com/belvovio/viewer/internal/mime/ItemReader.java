/*
 * Base for readers that split one seekable byte stream into consecutive MimeMessage items. create
 * peeks at the first line without moving the stream and picks SeparatorReader when it starts with
 * markerE, otherwise SignatureReader. Subclasses implement read, which returns the next message or
 * null when none remain, using the static helpers readLine, startsWith and isSignature, and they
 * share count, length and context with this class across calls. iterate wraps read in an
 * enumerator whose hasNext does the reading, and dispose or close releases the source unless
 * leaveOpen was set.
 */
package com.belvovio.viewer.internal.mime;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.InputStream;

import com.belvovio.viewer.internal.c.a.e.a.core.Disposer;
import com.belvovio.viewer.internal.regex2.Pattern2;
import com.belvovio.viewer.internal.encoding4.Encoding2;
import com.belvovio.viewer.internal.array.Disposable;
import com.belvovio.viewer.internal.lib.email.mime.system.collections.generic.ItemEnumerable;
import com.belvovio.viewer.internal.lib.email.mime.system.collections.generic.ItemEnumerator;
import com.belvovio.viewer.internal.lib.email.mime.system.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.lib.email.mime.system.io.SeekableStream;

public abstract class ItemReader implements Disposable, Closeable {

    private static final String signatureOne = XorStrings.decode(new byte[] {});
    private static final String signatureTwo = XorStrings.decode(new byte[] {});
    private static final String signatureThree = XorStrings.decode(new byte[] {});
    private static final String signatureFour = XorStrings.decode(new byte[] {});

    private boolean disposed;
    /**
     * Copied from the options at construction; when true, dispose leaves the source stream open
     * for the caller.
     */
    private final boolean leaveOpen;
    protected final Encoding2 converter;
    private final SeekableStream source;
    protected static final byte[] markerA = new byte[] {};
    protected static final byte[] markerB = new byte[] {};
    protected static final byte[] markerC = new byte[] {};
    protected static final byte[] markerD = new byte[] {};
    protected static final byte[] markerE = new byte[] {};
    /**
     * Number of messages returned so far; subclasses raise it per message and, depending on
     * readFlags, stop once it reaches 50.
     */
    int count;

      /**
       * The initializer's holder is overwritten by options.getBuffer() in the constructor;
       * readFlags and the subclasses cast it to SerializedHolder.
       */
      Object context = new SerializedHolder();

    /**
     * Byte length of the message most recently read; subclasses reset it to 0 at the start of each
     * read and set it once a message is found.
     */
    private long length;

    protected ItemReader(SeekableStream source, ReaderOptions options) {
        if (source == null) {
            throw new ArgumentNullException2(XorStrings.decode(new byte[] {}), XorStrings.decode(new byte[] {}));
        }

        // A null options falls back to a new ReaderOptions, so leaveOpen is false unless the
        // caller set it.
        if (options == null) {
            options = new ReaderOptions();
        }

        this.leaveOpen = options.getLeaveOpen();
        this.source = source;

        this.count = 0;

        this.context = options.getBuffer();
        this.converter = options.getConverter();
    }

    SeekableStream getSource() {
        return source;
    }

    public final long getLength() {
        return length;
    }

    protected final void setLength(long value) {
        length = value;
    }

    public static ItemReader open(InputStream source, ReaderOptions options) {
        return create(SeekableStream.fromStream(source), options);
    }

    static ItemReader create(SeekableStream source, ReaderOptions options) {
        if (source == null) {
            throw new ArgumentNullException2(XorStrings.decode(new byte[] {}), XorStrings.decode(new byte[] {}));
        }

        // startsWithLine restores the position, so the chosen reader starts from the first byte of
        // the stream.
        if (startsWithLine(markerE, source)) {
            return new SeparatorReader(source, options);
        } else {
            return new SignatureReader(source, options);
        }
    }


    /**
     * Each call gives a new iterable over this reader; its iterators move this reader's own stream
     * position instead of keeping their own.
     */
    public final ItemEnumerable<MimeMessage> iterate()
    {
        return new ItemIterable(this, null);
    }
   

    public abstract MimeMessage read(RenderState options);

    @Override
    public final void dispose() {
        dispose(true);
        Disposer.release(this);
    }

    @Override
    public void close()
    {
        dispose();
    }


    /**
     * Returns the int that SerializedHolder.unpackValue extracts from context; the byte array it
     * fills into storedValues is not passed on.
     */
    final int readFlags() {
        byte[][] storedValues = new byte[1][];
        int value = SerializedHolder.unpackValue((SerializedHolder) context, storedValues);
        byte[] storedValue = storedValues[0];
        return value;
    }

    /**
     * Only a dispose with disposing true closes the source, and only when leaveOpen is false;
     * disposed is set in every case.
     */
    protected void dispose(boolean disposing) {
        if (!disposed && disposing && !leaveOpen) {
            source.dispose();
        }

        disposed = true;
    }

    /**
     * Compares the start of buffer with textTag byte by byte as unsigned values. A carriage return
     * (13) at index 0 is skipped, and from then on buffer[i] is compared with textTag[i - 1], so a
     * line with a leading CR can still match. A null buffer, or one shorter than textTag, never
     * matches.
     */
    protected static boolean startsWith(byte[] buffer, byte[] textTag) {
        int invalid = 0;
        if (buffer == null || buffer.length < textTag.length) {
            return false;
        } else {
            for (int i = 0; i < textTag.length; i++) {
                if (i == 0 && (buffer[i] & 0xFF) == 13) {
                    invalid = invalid + 1;
                    continue;
                }
                if ((buffer[i] & 0xFF) != (textTag[i - invalid] & 0xFF)) {
                    return false;
                }
            }

            return true;
        }
    }

    /**
     * Decodes the line as ASCII and reports whether it matches any of the four signature patterns;
     * null gives false.
     */
    protected static boolean isSignature(byte[] buffer) {
        if (buffer == null) {
            return false;
        }
        String fileTypeString = Encoding2.getAsciiEncoding().getString(buffer);
        return Pattern2.matches(fileTypeString, signatureOne) || Pattern2.matches(fileTypeString, signatureTwo) || Pattern2.matches(fileTypeString, signatureThree) || Pattern2.matches(fileTypeString, signatureFour);
    }

    /**
     Reads one line, including its line break, from the stream.

     @param source The stream to read from.

     @return The bytes of the line, or null at the end of the stream.
     */
    protected static byte[] readLine(SeekableStream source) {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream(100);

        int b = 0;
        while ((b = source.readByte()) != -1) {
            buffer.write((byte) b);

            // A LF ends the line and is kept as its last byte.
            if (b == 0x0A) {
                break;
            }

            // A lone CR also ends the line, and one more byte is read to see whether it is the LF
            // of a CRLF pair. For "a\rb" the first call returns "a\r" and steps back one byte, so
            // the next call starts at "b".
            if (b == 0x0D) {
                // To support \r files
                if ((b = source.readByte()) == 0x0A) {
                    buffer.write((byte) b);
                } else {
                    // the byte belongs to the next line, step back
                    if (source.getPosition() != source.getLength()) {
                        source.setPosition(source.getPosition() - 1);
                    }
                }
                break;
            }
        }

        // The buffer is empty only when the stream is already at its end, and the null returned
        // then is how callers detect the end of input.
        return buffer.size() > 0 ? buffer.toByteArray() : null;
    }

    /**
     * Reads one line to test it against textTag, then moves back to the saved position, so the
     * check consumes nothing.
     */
    private static boolean startsWithLine(byte[] textTag, SeekableStream source) {
        long position = source.getPosition();
        byte[] buffer = null;
        boolean result = false;

        if ((buffer = readLine(source)) != null) {
            result = startsWith(buffer, textTag);
        }

        source.setPosition(position);

        return result;
    }

    /**
     * Reads lazily: hasNext calls read and keeps the result, and next only returns it. So hasNext
     * must come before each next, and each extra hasNext call consumes another message.
     */
    private static class ItemIterator implements ItemEnumerator
    {
        public ItemIterator(ItemReader owner, RenderState options)
        {
            this.owner = owner;
            this.options = options;
        }
        private final ItemReader owner;
        private MimeMessage current;
        private final RenderState options;

        @Override
        public final void dispose()
        {
            reset();
        }

        @Override
        public final boolean hasNext()
        {
            MimeMessage items = owner.read(options);
            if (items != null) {
                current = items;
                return true;
            }
            return false;
        }

        /**
         * Rewinds the owner's shared stream to offset 0 and drops the current message; dispose
         * calls this, so disposing an iterator also rewinds the reader.
         */
        @Override
        public final void reset()
        {
            if (owner != null && owner.getSource() != null)
            {
                owner.getSource().setPosition(0);
            }

            current = null;
        }

        public final MimeMessage getCurrent()
        {
            return current;
        }

        @Override
        public void remove()
        {
            throw new UnsupportedOperationException();
        }

        @Override
        public Object next()
        {
            return getCurrent();
        }
    }

    /**
     * Each call to iterator creates a fresh ItemIterator bound to the same reader and options.
     */
    private static class ItemIterable implements ItemEnumerable<MimeMessage>
    {
        private final ItemReader owner;
        private final RenderState options;

        // Constructors
        public ItemIterable(ItemReader owner, RenderState options)
        {
            this.owner = owner;
            this.options = options;
        }

        @Override
        public final ItemEnumerator<MimeMessage> iterator()
        {
            return new ItemIterator(owner, options);
        }
    }
}
