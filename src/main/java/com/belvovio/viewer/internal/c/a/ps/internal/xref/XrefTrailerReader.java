/*
 * Reads the trailer of a traditional cross-reference table. The next line must be the "trailer"
 * keyword and the object after it must parse as a dictionary, which is then wrapped as a
 * TrailerDictionary. A missing keyword, missing object or wrong object type each raises its own
 * format error.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.xref;

import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.StreamUtil2;
import com.belvovio.viewer.internal.drawing7.internal.aiformat.AiFormatException;
import com.belvovio.viewer.internal.c.a.ps.internal.parser.ObjectParser;
import com.belvovio.viewer.internal.c.a.ps.internal.parser.PdfCharTables;
import com.belvovio.viewer.internal.c.a.ps.internal.pdfobjects.PdfDictionary;
import com.belvovio.viewer.internal.c.a.ps.internal.pdfobjects.PdfObject;
import com.belvovio.viewer.internal.shaded.vendor.ps.internal.reading.LineReader;
import com.belvovio.viewer.internal.c.a.ps.internal.types.TypeHelper;
import com.belvovio.viewer.internal.shaded.vendor.ps.internal.xref.TrailerDictionary;

public final class XrefTrailerReader {

    public static TrailerDictionary readTrailer(StreamContainer2 stream, PdfCharTables charTables) {

        // Skip whitespaces
        charTables.skipWhitespace(stream);

        // Read 'trailer' keyword
        String trailerKeyword = StreamUtil2.readUntilAnyDefault(stream, new String[]{"\r", "\n"}, false);
        // The whole line must equal the keyword, so "trailer <<...>>" on a single line is
        // rejected.
        if (!"trailer".equals(trailerKeyword)) {
            throw new AiFormatException("'trailer' section has not been found.");
        }

        // Skip whitespaces
        charTables.skipWhitespace(stream);

        // Parsing trailer dictionary
        PdfObject trailerObj = ObjectParser.parseObject(new LineReader(stream), charTables);
        if (trailerObj == null) {
            throw new AiFormatException("'trailer' section has no content.");
        }

        // A null here means the parsed object was not a dictionary, which is reported separately
        // from an absent object.
        PdfDictionary trailerDict = TypeHelper.<PdfDictionary>cast(trailerObj, PdfDictionary.class);
        if (trailerDict == null) {
            throw new AiFormatException("'trailer' section content is not a dictionary object.");
        }

        return new TrailerDictionary(trailerDict);

    }
}
