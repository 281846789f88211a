/*
 * Static helpers for copying bytes between streams and for scanning an OffsetStream as decoded
 * text up to a terminator. The text scanners pull fixed-size byte chunks through ChunkIterator and
 * decode each one with the given TextEncodingFactory, or with Windows-1250 when none is given.
 * They build up a string and, on a match, seek the stream to just past the consumed text. That
 * seek adds a character count to a byte position, so it treats one character as one byte.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.errors.TiffWriteException;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.charsets.TextEncoder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encodings.TextEncodingFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;

import java.util.Iterator;

public final class StreamUtils {
    private static final int NO_LENGTH = -1;
    private static final String ENCODING_NAME = "Windows-1250";

    private StreamUtils() {
    }

    /**
     * Copies the whole source from offset 0 in 1 MiB blocks, seeking before each read. A 2.5 MiB
     * source is read as 1 MiB, 1 MiB and 0.5 MiB, and any short read throws TiffWriteException
     * instead of retrying.
     */
    public static void copyStreamBytes(Stream2 srcStream, OffsetStream streamContainer) {
        if (srcStream == null) {
            throw new ArgumentNullException("srcStream");
        }
        if (streamContainer == null) {
            throw new ArgumentNullException("streamContainer");
        }
        final long streamLength = srcStream.getLength();
        long remain = streamLength;
        final byte[] buffer = new byte[1048576];
        int offset = 0;
        srcStream.setPosition(0);
        while (remain > 0) {
            final int bytes = (int) MathUtils.min(remain, 1048576L);
            srcStream.setPosition(offset);
            final int bytesRead = srcStream.read(buffer, 0, bytes);
            if (bytesRead != bytes) {
                throw new TiffWriteException(StringUtils.format("Failed to read {0} bytes from stream. Only {1} were read", new Object[]{bytes, bytesRead}));
            }

            streamContainer.write(buffer, 0, bytesRead);
            remain -= bytesRead;
            offset += bytesRead;
        }
    }

    /**
     * Returns a lazy, single-pass iterator that reads the stream as it goes; see ChunkIterator for
     * the required hasNext and next order.
     */
    public static Iterator<String> chunks(OffsetStream stream, int length, TextEncodingFactory decoder) {
        return new ChunkIterator(stream, length, decoder);
    }

    /**
     * Reads chunks of max(64, end length) bytes. Because the terminator is at most one chunk long,
     * searching the last two chunks finds it even when it is split across a chunk boundary.
     */
    public static String readUntil(OffsetStream stream, String end, boolean includeEnd, TextEncodingFactory decoder) {
        final StringBuilder sb = new StringBuilder();
        final int chunkLength = MathUtils.max(64, end.length());
        final long streamPosition = stream.getPosition();
        for (Iterator<String> chunks = chunks(stream, chunkLength, decoder); chunks.hasNext(); ) {
            final String nextChunk = chunks.next();
            sb.append(nextChunk);
            final int chunkCharLength = MathUtils.min(nextChunk.length(), chunkLength);
            final int idx;
            // Search only the tail of the text read so far (the last two chunks)
            final int lookBackIndex = MathUtils.max(0, sb.length() - (chunkLength + chunkCharLength));
            // endIndex works out to sb.length() either way. With 64-byte chunks and 200 characters
            // read, lookBack is 72 and endIndex 200; with 50 characters read, lookBack is 0 and
            // endIndex 50.
            final int endIndex = lookBackIndex + MathUtils.min(sb.length(), chunkLength + chunkCharLength);
            if ((idx = StringUtils.indexOf(sb.substring(lookBackIndex, endIndex), end, (short) 2)) >= 0) {
                if (!includeEnd) {
                    sb.delete(lookBackIndex + idx, sb.length());
                } else {
                    sb.delete(lookBackIndex + idx + end.length(), sb.length());
                }
                // Rewinds to just after the kept text. When nothing matches, the stream stays at
                // the end of what was read and all of the text is returned.
                stream.setPosition(streamPosition + sb.length());
                return sb.toString();
            }
        }
        return sb.toString();
    }

    public static String readUntil(OffsetStream stream, String end, boolean includeEnd) {
        return readUntil(stream, end, includeEnd, TextEncoder.getEncoding(ENCODING_NAME));
    }

    /**
     * Chunk length is the longest terminator, capped by the bytes left, and after each chunk all
     * the text gathered so far is searched again. With no bytes left, the chunk length is 0 and an
     * empty string is returned.
     */
    public static String readUntilAny(OffsetStream stream, final String[] ends, boolean includeEnd, TextEncodingFactory decoder) {
        final int maxLength = maxWordLength(ends);
        boolean found;
        final StringBuilder builder = new StringBuilder();
        final int chunkLength = (int) MathUtils.min(stream.getLength() - stream.getPosition(), maxLength);
        final long offsetPosition = stream.getPosition();
        Iterator<String> chunks = chunks(stream, chunkLength, decoder);
        outer:
        while (chunks.hasNext()) {
            @SuppressWarnings("UnusedAssignment")
            String nextChunk = chunks.next();
            builder.append(nextChunk);
            nextChunk = builder.toString();
            found = false;
            // Terminators are tried in array order, and each later one is searched in text already
            // cut at an earlier match, so a later terminator found earlier in the text wins. A
            // match at index 0 ends the search, since nothing can come before it.
            for (String end : ends) {
                final int idx;
                if ((idx = StringUtils.indexOf(nextChunk, end, (short) 2)) >= 0) {
                    found = true;
                    if (!includeEnd) {
                        builder.delete(idx, builder.length());
                        // Without includeEnd the stream is still moved past the terminator, so it
                        // is consumed but not returned.
                        stream.setPosition(offsetPosition + idx + end.length());
                    } else {
                        builder.delete(idx + end.length(), builder.length());
                        stream.setPosition(offsetPosition + builder.length());
                    }
                    if (idx == 0) {
                        break;
                    }
                    nextChunk = builder.toString();
                }
            }
            if (found) {
                break outer;
            }
        }
        final String result = builder.toString();
        return result;
    }

    /**
     * Throws on an empty array or on any empty word.
     */
    private static int maxWordLength(final String[] ends) {
        if (ends.length == 0) {
            throw new ArgumentException("Words must be specified");
        }
        int maxLength = -1;
        for (final String word : ends) {
            if (word.length() == 0) {
                throw new ArgumentException();
            }
            if (word.length() > maxLength) {
                maxLength = word.length();
            }
        }
        return maxLength;
    }

    /**
     * Restores the original position in finally. It returns true when the scan stopped before the
     * end; a terminator that ends exactly at the stream end leaves position equal to length and so
     * yields false, as does no match.
     */
    public static boolean containsAny(OffsetStream stream, final String[] ends, TextEncodingFactory decoder) {
        final long streamPosition = stream.getPosition();
        try {
            readUntilAny(stream, ends, false, decoder);
            return stream.getPosition() != stream.getLength();
        } finally {
            stream.setPosition(streamPosition);
        }
    }

    /**
     * Copies from the source's current position until a read returns zero or less; neither stream
     * is rewound.
     */
    public static void copyStream(OffsetStream srcStream, OffsetStream dstStream) {
        if (srcStream == null) {
            throw new ArgumentNullException("srcStream");
        }
        if (dstStream == null) {
            throw new ArgumentNullException("dstStream");
        }

        int bytesRead;
        final byte[] buffer = new byte[4096];
        while ((bytesRead = srcStream.read(buffer, 0, buffer.length)) > 0) {
            dstStream.write(buffer, 0, bytesRead);
        }
    }

    public static String readUntilAny(OffsetStream stream, String[] ends, boolean includeEnd) {
        return readUntilAny(stream, ends, includeEnd, TextEncoder.getEncoding(ENCODING_NAME));
    }

    /**
     * hasNext performs the read and stores the byte count, and next only decodes that buffer.
     * Calling next twice therefore returns the same chunk, and a hasNext call with no next after
     * it drops that chunk.
     */
    private static final class ChunkIterator implements Iterator {
        private final OffsetStream stream;
        private final int chunkSize;
        private final TextEncodingFactory decoder;
        private final byte[] buffer;
        private int count;

        ChunkIterator(OffsetStream stream, int chunkSize, TextEncodingFactory decoder) {
            this.stream = stream;
            this.chunkSize = chunkSize;
            this.decoder = decoder;
            this.buffer = new byte[chunkSize];
            this.count = 0;
        }

        @Override
        public boolean hasNext() {
            return (this.count = this.stream.read(this.buffer, 0, this.chunkSize)) > 0;
        }

        public String readChunk() {
            return this.decoder.decode(this.buffer, 0, this.count);
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }

        @Override
        public Object next() {
            return readChunk();
        }
    }
}
