/*
 * Reads one cross-reference table record such as "0000000017 00000 n". It skips leading
 * whitespace, then takes the record up to the next line break and splits it on spaces. The parts
 * are parsed as byte offset, generation number and usage flag. Any failure is reported as a format
 * error that includes the raw record.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.xref;

import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.c.a.ps.internal.array.IntFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MemberCache;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.StreamUtil2;
import com.belvovio.viewer.internal.drawing7.internal.aiformat.AiFormatException;
import com.belvovio.viewer.internal.c.a.ps.internal.parser.PdfCharTables;
import com.belvovio.viewer.internal.shaded.vendor.ps.internal.xref.XRefEntry;

public final class XrefEntryParser {

    public static XRefEntry parseEntry(StreamContainer2 stream, PdfCharTables charTables) {
        // Skip whitespaces
        charTables.skipWhitespace(stream);

        // Read word
        String entryRecord = StreamUtil2.readUntilAnyDefault(stream, new String[]{"\r", "\n"}, false);

        // Parse record
        String[] recordParts = StringFormatter.split(entryRecord, ' ');
        long offset;
        int generationNumber;
        boolean inUse;
        // A missing part or a bad number throws a RuntimeException, which is caught below and
        // reported with the record text.
        try {
            // First value is offset
            offset = MemberCache.parseLong(recordParts[0]);
            // Second value is generation
            generationNumber = IntFormatter.parseInt(recordParts[1]);
            // Third value is in_use/free
            switch (recordParts[2]) {
                // Only exactly "n" marks an entry in use; "f" and any other text mean free.
                // "0000000017 00000 n" gives offset 17, generation 0, in use.
                case "n":
                    inUse = true;
                    break;
                default:
                    inUse = false;
                    break;
            }
        } catch (RuntimeException e) {
            throw new AiFormatException(StringFormatter.concat(new String[]{"Failed to parse corss-reference entry record: ", entryRecord}));
        }

        // The constructor takes the generation before the offset.
        return new XRefEntry(generationNumber, offset, inUse);
    }
}
