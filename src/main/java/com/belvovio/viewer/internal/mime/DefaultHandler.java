/*
 * Turns a document's entries into bytes. encode first pulls a text value out of one matching
 * stream and stores it as the name, then writes the property map out as a compound file through an
 * in-memory stream and returns that buffer. readText walks the file list to the first entry whose
 * name compares equal under comparison mode 5. It checks that entry's bytes for any stream-name
 * marker in Unicode or ASCII form, then decodes the bytes, removes NUL chars and applies the
 * pattern from buildPattern. getFormat uses the default DocumentInfo when the constructor was
 * given no settings.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.collections4.ItemList;
import com.belvovio.viewer.internal.mime.common.io.MemoryStream2;
import com.belvovio.viewer.internal.mime.common.io.SeekableStream;
import com.belvovio.viewer.internal.c.a.e.a.core.ByteSequence;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.regex2.MatchCollection;
import com.belvovio.viewer.internal.regex2.Pattern2;
import com.belvovio.viewer.internal.encoding4.Encoding2;
import com.belvovio.viewer.internal.encoding4.StringBuilderWrapper;

class DefaultHandler implements ByteSource {
    /**
     * Null after the no-argument constructor, and getFormat then substitutes
     * DocumentInfo.getDefault().
     */
    private DocumentInfo encodingInfo;
    /**
     * These markers are searched for in raw bytes by matchesEncoding and are also joined, with no
     * separator, into the pattern that buildPattern returns.
     */
    private final String[] streamNames = new String[]{
            XorStrings.decodeString(new byte[]{}),
            XorStrings.decodeString(new byte[]{}),
            XorStrings.decodeString(new byte[]{}),
            XorStrings.decodeString(new byte[]{}),
            XorStrings.decodeString(new byte[]{}),
            XorStrings.decodeString(new byte[]{}),
            XorStrings.decodeString(new byte[]{})};
    /**
     * Holds the last value set by readText or setText; getName returns it, and readText also
     * returns it when no entry matches.
     */
    private String text;
    /**
     * The last pattern match in readText is split on this single char.
     */
    static char[] escapeChars = {'\\'};

    DefaultHandler(ByteSequence e) {
        this.encodingInfo = new DocumentInfo(e.copy());
    }

    DefaultHandler() {
    }

    @Override
    public byte[] encode(FileEntry2 doc, FileEntryList files, PropertyMap streams) {
        // Runs before saving so that getName reports the extracted text once encode has returned.
        this.text = this.readText(doc, files, streams);
        CompoundFile root = new CompoundFile(streams);
        MemoryStream2 stream = new MemoryStream2();

        byte[] result;
        try {
            // The buffer is taken before the finally block runs, and the stream is disposed
            // whether or not save throws.
            root.save(stream);
            result = stream.getBuffer();
        } finally {
            if (stream != null) {
                stream.dispose();
            }

        }

        return result;
    }

    @Override
    public DocumentInfo getFormat() {
        DocumentInfo e = this.encodingInfo;
        if (this.encodingInfo == null) {
            e = DocumentInfo.getDefault();
        }

        return e;
    }

    @Override
    public String getName() {
        return this.text;
    }

    public void setText(String val) {
        this.text = val;
    }

    public final String buildPattern() {
        return StringHelper.concatStrings(new String[]{XorStrings.decodeString(new byte[]{}), StringHelper.join("", this.streamNames), ""});
    }

    /**
     * Removes every NUL char, so "A\0B\0" becomes "AB"; 100 is only the builder's starting
     * capacity.
     */
    private String stripNulls(String text) {
        StringBuilderWrapper builder = new StringBuilderWrapper(100);

        for (int i = 0; i < text.length(); ++i) {
            char ch = text.charAt(i);
            if (ch != 0) {
                builder.appendChar(ch);
            }
        }

        return builder.toString();
    }

    /**
     * Only the first matching entry is examined, since every path after the inner loop returns.
     * The result is null if that entry has no marker or no usable match, and the current name only
     * if no entry matches at all.
     */
    public String readText(FileEntry2 doc, FileEntryList files, PropertyMap streams) {
        ItemList.Enumerator iterator = files.iterator();

        try {
            while (true) {
                FileEntry2 entry;
                // Skips entries until one compares equal to the empty string under comparison mode
                // 5; if the list runs out, the stored name is returned.
                do {
                    if (!iterator.hasNext()) {
                        return this.getName();
                    }

                    entry = (FileEntry2) iterator.next();
                } while (StringHelper.compareWithComparison(
                        entry.getName(),
                        "",
                        (short) 5) != 0);

                SeekableStream stream = streams.getDocument(entry.getName());
                // Reads at most the smaller of the declared size and the stream length, so a size
                // of 400 on a 256-byte stream reads 256; a negative result is clamped to 0, giving
                // an empty array.
                long size = Math.min(entry.getSize(), stream.getLength());
                if (size < 0L) {
                    size = 0L;
                }
                byte[] bytes = new byte[(int) size];
                stream.seek(0L, 0);
                stream.read(bytes, 0, bytes.length);
                String complete;
                // The bytes are decoded only if a marker occurs in Unicode or ASCII form;
                // otherwise the result is null.
                if (!this.matchesEncoding(bytes, Encoding2.getUnicodeEncoding()) && !this.matchesEncoding(bytes, Encoding2.getAsciiEncoding())) {
                    complete = null;
                } else {
                    // Both marker forms lead to decoding with the Unicode encoding, and NUL chars
                    // are removed before matching.
                    complete = Encoding2.getUnicodeEncoding().getString(bytes);
                    if (!StringHelper.isNullOrEmpty(complete)) {
                        complete = this.stripNulls(complete);
                    }

                    MatchCollection matches = Pattern2.compile(complete, this.buildPattern());
                    // Only the last match is used: a last match "x\00042" splits on the backslash
                    // into "x" and "00042", and trimming the leading '0' chars gives "42".
                    if (matches.getCount() > 0 && !StringHelper.isNullOrEmpty(matches.getMatch(matches.getCount() - 1).getValue())) {
                        String[] fields = StringHelper.splitChars(matches.getMatch(matches.getCount() - 1).getValue(), escapeChars);
                        if (fields != null && fields.length > 0) {
                            complete = StringHelper.trimStartChars(fields[fields.length - 1], new char[]{'0'});
                            return complete;
                        }

                        complete = null;
                        return complete;
                    }

                    complete = null;
                }

                return complete;
            }
        } finally {
            // Disposes the enumerator on every return path, including the early returns inside the
            // loop.
            if (iterator != null) {
                iterator.dispose();
            }

        }
    }

    /**
     * Encodes each stream name with the given encoding and reports whether any of the resulting
     * byte patterns occurs in pf.
     */
    private boolean matchesEncoding(byte[] pf, Encoding2 struc) {
        ItemList<byte[]> document = new ItemList<byte[]>();
        String[] st = this.streamNames;
        int count = st.length;

        for (int index = 0; index < count; ++index) {
            String string = st[index];
            document.addItem(struc.getBytes(string));
        }

        return ByteUtils.containsAny(pf, document);
    }
}
