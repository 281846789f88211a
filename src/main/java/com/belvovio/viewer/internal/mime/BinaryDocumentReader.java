/*
 * Parses a length-prefixed binary archive from a seekable stream into an ArchiveContent of named
 * in-memory entries. The layout read in order is an ASCII header that must equal the expected
 * string, an 8-byte offset, a 4-byte entry count, then for each entry a 4-byte name length with
 * UTF-8 name bytes and a 4-byte body length with body bytes, and finally an 8-byte trailer. Count
 * and entries are read through a ReadAheadStream, and copyBytes moves each name and body into a
 * MemoryStream2. ArchiveContent checks the trailer on construction, so a bad trailer fails the
 * whole read.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.components.mail.mime.runtime.io.ReadAheadStream;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.encoding4.Encoding2;
import com.belvovio.viewer.internal.array.ByteConverter2;
import com.belvovio.viewer.internal.components.mail.mime.system.collections.generic.ItemCollection;
import com.belvovio.viewer.internal.collections4.ItemList;
import com.belvovio.viewer.internal.components.mail.mime.system.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.components.mail.mime.system.io.MemoryStream2;
import com.belvovio.viewer.internal.components.mail.mime.system.io.SeekableStream;

/**
 * Provides methods to read the content of a binary archive.
 */
class BinaryDocumentReader {
    /**
     * Reads an entire archive into a structured representation.
     */
    public static ArchiveContent read(SeekableStream stream, String header) {
        Preconditions.requireNonNull(stream, XorStrings.decode(new byte[]{}));

        //read header
        byte[] buf = new byte[header.length()];
        stream.read(buf, 0, header.length());
        String headerCheck = Encoding2.getAsciiEncoding().getString(buf);
        // The header is compared as ASCII text of exactly header.length() bytes; any mismatch
        // throws before anything else is read.
        if (!StringHelper.valueEquals(header, headerCheck)) {
            throw new ArgumentException2(XorStrings.decode(new byte[]{}));
        }

        // Offset value following the header
        byte[] tmpBuf = new byte[8];
        stream.read(tmpBuf, 0, 8);
        // The offset is carried into ArchiveContent unchanged and is not used to seek here.
        long offset = ByteConverter2.toInt64(tmpBuf, 0);

        ItemList<ArchiveEntry> items = new ItemList<ArchiveEntry>();

        // Buffered reader over the source stream
        ReadAheadStream readStream = null;
        try {
            readStream = new ReadAheadStream(stream, 1, true);

            byte[] tmpIntBuf = new byte[4];
            readStream.read(tmpIntBuf, 0, 4);

            // Entries
            int itemsCount = ByteConverter2.toInt32(tmpIntBuf, 0);
            // Negative counts are rejected; a count of zero gives an archive with no entries.
            if (itemsCount < 0) {
                throw new ArgumentException2(XorStrings.decode(new byte[]{}));
            }

            for (int i = 0; i < itemsCount; i++) {

                // Entry Name
                readStream.read(tmpIntBuf, 0, 4);
                int nameLength = ByteConverter2.toInt32(tmpIntBuf, 0);
                if (nameLength < 0) {
                    throw new ArgumentException2(XorStrings.decode(new byte[]{}));
                }
                byte[] encodedName;
                MemoryStream2 nameStream = new MemoryStream2();
                try {
                    // copyBytes throws if the stream ends before nameLength bytes arrive, so a
                    // truncated name aborts the read.
                    BinaryDocumentReader.copyBytes(readStream, nameStream, nameLength);
                    encodedName = nameStream.toArray();
                } finally {
                    nameStream.dispose();
                }
                String name =
                        Encoding2.getUtf8Encoding().getString(encodedName);

                // Entry Body
                readStream.read(tmpIntBuf, 0, 4);
                int bodyLength = ByteConverter2.toInt32(tmpIntBuf, 0);
                if (bodyLength < 0) {
                    throw new ArgumentException2(XorStrings.decode(new byte[]{}));
                }

                // Unlike the name stream, this stream is not disposed here: the ArchiveEntry takes
                // ownership of it.
                MemoryStream2 ms = new MemoryStream2();
                BinaryDocumentReader.copyBytes(readStream, ms, bodyLength);
                // Rewound so the entry's consumer reads the body from its first byte rather than
                // from the end just written.
                ms.setPosition(0);
                items.addItem(new ArchiveEntry(name, ms));
            }
        } finally {
            // Runs on both success and failure, so the read-ahead wrapper is released even when a
            // length check throws mid-loop.
            if (readStream != null) {
                readStream.dispose();
            }
        }

        // Trailer, validated by ArchiveContent
        tmpBuf = new byte[8];
        stream.read(tmpBuf, 0, 8);
        long trailer = ByteConverter2.toInt64(tmpBuf, 0);

        // The constructor validates the trailer, so a nonzero trailer throws here instead of
        // returning content.
        return new ArchiveContent(header, offset, items, trailer);
    }

    /**
     * Copies bytes from the input stream into the output stream.
     */
    public static void copyBytes(SeekableStream input, SeekableStream output, int length) {
        // Copies in chunks of at most 32768 bytes: a length of 40000 reads 32768 then 7232, and
        // partial reads simply loop with the remainder.
        byte[] buf = new byte[32768];

        int toCopy = buf.length;

        while (length > 0) {
            if (length > toCopy) {
                toCopy = buf.length;
            } else {
                toCopy = length;
            }

            if (toCopy <= 0) {
                break;
            }

            int rd = input.read(buf, 0, toCopy);

            // A read of zero or fewer bytes is treated as end of input and stops the loop.
            if (rd <= 0) {
                break;
            }

            output.write(buf, 0, rd);
            length -= rd;
        }

        // Reached with bytes still owed only when input ran out early, which is reported as an
        // error; a length of zero copies nothing and returns normally.
        if (length > 0) {
            throw new ArgumentException2(XorStrings.decode(new byte[]{}));
        }
    }

    /**
     * Represents a composed archive.
     */
    static class ArchiveContent {
        private final String name;

        private final ItemCollection<ArchiveEntry> entries;

        private final long trailer;

        private final long offset;

        /**
         * validate runs last, after every field is assigned, so an object with a wrong trailer is
         * never handed back.
         */
        public ArchiveContent(String name, long offset, ItemCollection<ArchiveEntry> entries, long trailer) {
            this.name = name;
            this.offset = offset;
            this.entries = entries;
            this.trailer = trailer;
            validate();
        }

        /**
         * The only accepted trailer value is 0.
         */
        private long expectedTrailer() {
            return 0;
        }

        private void validate() {
            if (trailer != expectedTrailer()) {
                throw new ArgumentException2(XorStrings.decode(new byte[]{}));
            }

        }

        /**
         * Gets a collection of archive entries.
         */
        public final ItemCollection<ArchiveEntry> getEntries() {
            return entries;
        }
    }

    /**
     * Represents an entry within an archive.
     */
    static class ArchiveEntry {
        private final String name;

        private final SeekableStream stream;

        public ArchiveEntry(String name, SeekableStream stream) {
            this.name = name;
            this.stream = stream;
        }

        /**
         * Gets entry name.
         */
        public final String getName() {
            return name;
        }

        /**
         * Gets entry stream.
         */
        public final SeekableStream getStream() {
            return stream;
        }
    }
}
