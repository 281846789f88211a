package com.belvovio.viewer.internal.c.a.ps.internal.parser;

import com.belvovio.viewer.internal.shaded.vendor.ps.internal.reading.LineReader;
import com.belvovio.viewer.internal.encoding5.EncodingBase;
import com.belvovio.viewer.internal.c.a.ps.internal.pdfobjects.PdfName;

public final class NameParser {
    /// <summary>
    /// Parses name object.
    /// The format of a name object is a slash (/) followed by any
    /// sequence of regular (non-white space) characters, up to the next delimiter.
    /// </summary>
    public static PdfName parseName(LineReader lineReader, PdfCharTables charTables) {
        //Move past slash
        lineReader.setOffset(lineReader.getOffset() + 1);
        int lineStart = lineReader.getOffset();

        while (lineReader.getOffset() < lineReader.getData().length && !charTables.isWhitespaceOrDelimiter(lineReader.getData()[lineReader.getOffset()])) {
            lineReader.setOffset(lineReader.getOffset() + 1);
        }

        String name = EncodingBase.getDefault().getString(lineReader.getData(), lineStart, lineReader.getOffset() - lineStart);
        return new PdfName(name);
    }
}
