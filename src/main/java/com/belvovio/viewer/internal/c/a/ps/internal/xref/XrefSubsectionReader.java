/*
 * Reads the subsections of a traditional cross-reference table. Each header line "firstId count"
 * is followed by count entry records. When the next line is the trailer keyword, the reader
 * rewinds and returns null to signal the end. newSubsection builds an empty Section from values
 * already known, for xref streams.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.xref;

import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.c.a.ps.internal.array.IntFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.StreamUtil2;
import com.belvovio.viewer.internal.drawing7.internal.aiformat.AiFormatException;
import com.belvovio.viewer.internal.c.a.ps.internal.parser.PdfCharTables;
import com.belvovio.viewer.internal.shaded.vendor.ps.internal.xref.Section;
import com.belvovio.viewer.internal.shaded.vendor.ps.internal.xref.XRefEntry;

public class XrefSubsectionReader {

    public static Section readSubsection(StreamContainer2 stream, PdfCharTables charTables) {
        // Store position
        long pos = stream.getPosition();
        // Skip whitespaces
        charTables.skipWhitespace(stream);
        // Read next word
        String entryRecord = StreamUtil2.readUntilAnyDefault(stream, new String[]{"\r", "\n"}, false);

        // If section is ended
        if ("trailer".equals(entryRecord)) {
            // Seek back
            stream.seek(pos, 0);
            // Returning null ends the caller's loop. The rewind lets the trailer reader read the
            // keyword itself.
            return null;
        }

        // Read two values (first id and count)
        String[] table = StringFormatter.split(entryRecord, ' ');
        // The header must have exactly two parts; "0 6 x" and "0" are both rejected.
        if (table.length != 2) throw new AiFormatException("Subsection of cross-reference table has wrong format.");
        int[] parsedFirstId = {0};
        if (!IntFormatter.tryParse(table[0], parsedFirstId)) {
            throw new AiFormatException(StringFormatter.concat(new String[]{"Can not parse first object id of sub section: ", table[0]}));
        }
        int firstId = parsedFirstId[0];
        int[] parsedObjectCount = {0};
        if (!IntFormatter.tryParse(table[1], parsedObjectCount)) {
            throw new AiFormatException(StringFormatter.concat(new String[]{"Can not parse objects count of sub section: ", table[1]}));
        }
        int objectCount = parsedObjectCount[0];
        // Every entry occupies at least one byte of the remaining stream
        if (objectCount < 0 || objectCount > stream.getLength() - stream.getPosition()) {
            throw new AiFormatException(StringFormatter.concat(new String[]{"Invalid objects count of sub section: ", table[1]}));
        }
        // Create subsection object
        Section section = new Section(firstId, objectCount);
        // Entries are read one after another. A malformed entry aborts the whole subsection with a
        // format error.
        for (int i = 0; i < objectCount; i++) {
            // Parse entry
            XRefEntry entry = XrefEntryParser.parseEntry(stream, charTables);
            // Add entry to subsection
            section.addItem(entry);
        }
        return section;
    }

    /**
     * Builds a Section from a known first id and count without reading any entries. It rejects
     * only negative counts, with no check against the stream length.
     */
    public static Section newSubsection(StreamContainer2 stream, PdfCharTables charTables, int firstId, int count) {
        if (count < 0) {
            throw new AiFormatException("Subsection of cross-reference stream has negative objects count.");
        }
        Section section = new Section(firstId, count);
        return section;
    }
}
