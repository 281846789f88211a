/*
 * Rewrites a document, read as Latin-1 text, so that each section ending in a %%EOF comment gains
 * a fresh xref table, trailer and startxref just before that marker. parseEntries splits the text
 * into comment, object and unknown entries with a small state machine. serializeEntries writes
 * comments and in-use objects back, recording each entry's output offset and collecting objects
 * since the last %%EOF. At each %%EOF the collected objects are listed, a trailer with Size, Root
 * and a time-derived ID follows, and the collection is cleared. Entries of unknown type are parsed
 * but never written.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.signatures;

import com.belvovio.viewer.internal.c.a.pd.internal.cryptography.Sha512Provider;
import com.belvovio.viewer.internal.c.a.pd.internal.interop.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.BitConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DateTime;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.TickFormatter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.script.ByteStreamHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoding2;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.StringEncoding;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;

import java.util.Iterator;

/**
 * Rebuilds the xref tables and trailers of an incrementally updated document.
 */
public class IncrementalPdfWriter {

    /**
     * Every table written here starts with a subsection header "0 1" and entry 0 marked free with
     * generation 65535.
     */
    private static final String freeEntryLine = StringHelper
            .concat(new String[] {"0 1\r", "0000000000 65535 f\r\n"});
    /**
     * Format code for IntParser.format so offsets fill the 10-digit field of an xref line; for
     * example, 1234 becomes 0000001234.
     */
    private static final String offsetFormat = "D10"; // 10 zero-padded digits.

    private static class XrefEntry {

        private String content;
        private int type;
        /**
         * Position of the entry's first char in the rewritten output, set by writeEntry just
         * before the entry is appended.
         */
        private int offset;

        final String getContent() {
            return content;
        }

        final void setContent(String value) {
            content = value;
        }

        final int getType() {
            return type;
        }

        private void setType(int value) {
            type = value;
        }

        final int getOffset() {
            return offset;
        }

        final void setOffset(int value) {
            offset = value;
        }

        /**
         * Integer.MIN_VALUE means not parsed yet; the number is parsed from the content on first
         * request and then cached.
         */
        private int objectNumber = Integer.MIN_VALUE;

        final int getObjectNumber() {
            if (objectNumber == Integer.MIN_VALUE) {
                objectNumber = parseObjectNumber();
            }

            return objectNumber;
        }

        final boolean isInUse() {
            return getType() == EntryType.OBJECT;
        }

        final boolean isComment() {
            return getType() == EntryType.COMMENT;
        }

        final boolean isEndOfFile() {
            return isComment() && "%%EOF".equals(getContent());
        }

        XrefEntry(String content, int type) {
            setContent(content);
            setType(type);
        }

        /**
         * Takes the text before the first space, so "12 0 obj" gives 12.
         */
        private int parseObjectNumber() {
            int lastSpacePosition = StringHelper.indexOf(getContent(), " ");

            return ValueConverter.toInt(StringHelper.substring(getContent(), 0, lastSpacePosition));
        }

        /**
         * Returns everything before "obj", so "12 0 obj" gives "12 0 ", which the trailer places
         * before R.
         */
        final String getObjectId() {
            int pos = StringHelper.indexOf(getContent(), "obj");

            return StringHelper.substring(getContent(), 0, pos);
        }

        @Override
        public String toString() {
            return getContent();
        }
    }

    /**
     * Int constants used both as parser states and as entry types; the registered names mirror the
     * same three values.
     */
    private static final class EntryType extends EnumBase {
        public static final int UNKNOWN = 0;
        public static final int COMMENT = 1;
        public static final int OBJECT = 2;

        static {
            register(new EnumBuilder(EntryType.class, Integer.class) {{
                addConstant("Unknown", 0L);
                addConstant("Comment", 1L);
                addConstant("Object", 2L);
            }});
        }
    }

    /**
     * Rewrites the document so that every incremental section gets an xref table and trailer.
     *
     * @param sourseStream The stream with the original document contents.
     * @param outStream    Output stream that receives the rewritten document.
     */
    public static void rewrite(Stream sourseStream, Stream outStream) {
        // Latin-1 maps each byte to one char and back, so offsets counted on the string equal byte
        // positions in the written output.
        String input = ByteStreamHelper.readToString(sourseStream, Encoding2.getLatin1());
        byte[] outputBytes = Encoding2.getLatin1().getBytes(buildXref(input));
        outStream.write(outputBytes, 0, outputBytes.length);
    }

    private static String buildXref(String input) {
        return serializeEntries(parseEntries(input));
    }

    private static GenericList<XrefEntry> parseEntries(String input) {
        GenericList<XrefEntry> entries = new GenericList<XrefEntry>();
        // The state stays UNKNOWN until a '%' or an "obj" is seen, and addEntry resets it to
        // UNKNOWN after each entry.
        int currentState = EntryType.UNKNOWN;

        TextBuilder buffer = new TextBuilder();
        char currentChar;
        for (int i = 0; i < input.length(); i++) {
            currentChar = input.charAt(i);

            // At a CR or LF, a comment or unknown entry ends at once and the break char is
            // dropped. An object ends only once its buffer holds "endobj", so line breaks inside
            // an object stay part of it. In a CR LF pair, the LF closes an empty unknown entry,
            // which serializeEntries skips.
            if (currentChar == 13 || currentChar == 10) {
                if (currentState == EntryType.COMMENT) {
                    currentState = addEntry(entries, buffer, currentState);
                    continue;
                } else if (currentState == EntryType.UNKNOWN) {
                    currentState = addEntry(entries, buffer, currentState);
                    continue;
                } else if (currentState == EntryType.OBJECT) {
                    if (StringHelper.contains(buffer.toString(), "endobj")) {
                        currentState = addEntry(entries, buffer, currentState);
                        continue;
                    }
                }
            }

            // '%' (char 37) opens a comment only in the unknown state. The object state begins
            // where the substring taken at i equals "obj", so the number text before it, such as
            // "12 0 ", is already in the buffer.
            if (currentChar == 37 && currentState == EntryType.UNKNOWN) {
                currentState = EntryType.COMMENT;
            } else if (currentState == EntryType.UNKNOWN &&
                    input.length() >= i + "obj".length() &&
                    "obj".equals(StringHelper.substring(input, i, "obj".length()))) {
                currentState = EntryType.OBJECT;
            }

            buffer.append(input.charAt(i));
        }

        // Text after the last line break is kept as a final entry with whatever state had been
        // reached.
        if (buffer.getLength() > 0) {
            addEntry(entries, buffer, currentState);
        }

        return entries;
    }

    private static int addEntry(GenericList<XrefEntry> entries,
                                TextBuilder content, int type) {
        entries.addItem(new XrefEntry(content.toString(), type));
        content.setLength(0);

        return EntryType.UNKNOWN;
    }

    private static String serializeEntries(GenericList<XrefEntry> entries) {
        TextBuilder textBuilder = new TextBuilder();

        // offset is the output length after the last written entry, which is also where the next
        // entry or xref table begins.
        int offset = 0;
        GenericList<XrefEntry> xrefEntries = new GenericList<XrefEntry>();
        for (int i = 0; i < entries.size(); i++) {
            XrefEntry entry = entries.get_Item(i);

            if (entry.getType() == EntryType.COMMENT) {
                // The table goes before the %%EOF marker and lists only objects collected since
                // the previous marker. Size is one more than the highest in-use object number
                // before index i, across all earlier sections; with objects 1 to 5, then 6 and 7,
                // the second trailer gets Size 8. startxref receives the offset where "xref"
                // starts, and the marker is written last.
                if (entry.isEndOfFile()) {
                    writeXrefTable(xrefEntries, textBuilder);
                    writeTrailer(entries, textBuilder, maxObjectNumber(entries, i) + 1);
                    writeStartXref(textBuilder, offset);
                    offset = writeEntry(textBuilder, entry, offset);
                    xrefEntries.clear();
                } else {
                    offset = writeEntry(textBuilder, entry, offset);
                }
            } else if (entry.isInUse()) {
                offset = writeEntry(textBuilder, entry, offset);
                xrefEntries.addItem(entry);
            }
        }

        return textBuilder.toString();
    }

    private static int writeEntry(TextBuilder textBuilder, XrefEntry entry, int offset) {
        entry.setOffset(offset);
        textBuilder.append(entry);
        // Each entry ends with CR, and the returned length is where the next entry starts; a
        // 10-char entry written at 0 gets offset 0 and returns 11.
        textBuilder.append('\r');

        return textBuilder.getLength();
    }

    private static void writeXrefTable(GenericList<XrefEntry> xrefEntries,
                                       TextBuilder textBuilder) {
        textBuilder.append("xref");
        textBuilder.append('\r');
        textBuilder.append(freeEntryLine);

        // Each collected object gets its own one-entry subsection. For example, object 7 at offset
        // 1234 produces "7 1", then "0000001234 00000 n" ending in CR LF.
        for (int i = 0; i < xrefEntries.size(); i++) {
            if (xrefEntries.get_Item(i).isInUse()) {
                textBuilder.append(
                        StringHelper.format("{0} 1", new Object[]{Integer.valueOf(xrefEntries.get_Item(i).getObjectNumber())}));
                textBuilder.append('\r');
                textBuilder.append(StringHelper.format("{0} {1} {2}", new Object[]{
                        IntParser.format(xrefEntries.get_Item(i).getOffset(), offsetFormat),
                        StringHelper.repeat('0', 5), "n"}));
                textBuilder.append("\r\n");
            }
        }
    }

    private static void writeTrailer(GenericList<XrefEntry> xrefEntries,
                                     TextBuilder textBuilder,
                                     int objectsCount) {
        // The catalog is the first entry whose content contains both "Type" and "Catalog",
        // searched in the whole list passed in, including entries after the current %%EOF.
        XrefEntry catalog = findCatalog(xrefEntries);

        textBuilder.append("trailer");
        textBuilder.append('\r');

        textBuilder.append("<<");
        textBuilder.append(StringHelper
                .concat(Character.valueOf('/'), "Size", Character.valueOf(' '),
                        IntParser.toText(objectsCount)));
        textBuilder.append(StringHelper
                .concat(Character.valueOf('/'), "Root", Character.valueOf(' '),
                        catalog.getObjectId(), Character.valueOf(' '), "R"));
        // The same hex digest fills both halves of the ID array.
        textBuilder.append(StringHelper
                .concat(Character.valueOf('/'), "ID", Character.valueOf(' '),
                        StringHelper.format("[<{0}><{0}>]", new Object[]{generateId()})));
        textBuilder.append(">>");
        textBuilder.append('\r');
    }

    private static void writeStartXref(TextBuilder textBuilder, int offset) {
        textBuilder.append("startxref");
        textBuilder.append('\r');
        textBuilder.append(IntParser.toText(offset));
        textBuilder.append('\r');
    }

    private static XrefEntry findCatalog(GenericList<XrefEntry> xrefEntries) {
        Iterator<XrefEntry> iterator = xrefEntries.iterator();
        try {
            while (iterator.hasNext()) {
                XrefEntry xrefEntry = iterator.next();
                if (StringHelper.contains(xrefEntry.getContent(), "Type")) {
                    if (StringHelper.contains(xrefEntry.getContent(), "Catalog")) {
                        return xrefEntry;
                    }
                }
            }

            return null;
        } finally {
            // The iterator is disposed in finally when it implements Disposable, on both the match
            // and no-match paths.
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * count limits the scan to entries before that index, so later sections are not counted. With
     * no in-use entry the result is 0, giving Size 1.
     */
    private static int maxObjectNumber(GenericList<XrefEntry> xrefEntries, int count) {
        int maxObjectNumber = 0;
        for (int i = 0; i < count; i++) {
            if (xrefEntries.get_Item(i).isInUse() &&
                    xrefEntries.get_Item(i).getObjectNumber() > maxObjectNumber) {
                maxObjectNumber = xrefEntries.get_Item(i).getObjectNumber();
            }
        }

        return maxObjectNumber;
    }

    private static String generateId() {
        // The ID is the SHA-512 digest of the current time's ticks formatted as text. Removing the
        // dashes leaves 128 hex digits for the 64-byte digest.
        String originalText = TickFormatter.format(DateTime.getNow().getTicks());
        byte[] encoded = new StringEncoding().getBytes(originalText);
        String hex
                = BitConverter2.toHexString(Sha512Provider.getInstance().computeHash(encoded));
        return StringHelper.replace(hex, "-", "");
    }
}
