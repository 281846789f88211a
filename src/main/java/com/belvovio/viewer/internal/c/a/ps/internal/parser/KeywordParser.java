/*
 * Reads a run of letter bytes from the current offset and turns it into a PdfBoolean for true or
 * false, or into a PdfStringValue for any other word.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.parser;

import com.belvovio.viewer.internal.c.a.ps.internal.array.BaseRecord;
import com.belvovio.viewer.internal.encoding5.EncodingBase;
import com.belvovio.viewer.internal.shaded.vendor.ps.internal.reading.LineReader;
import com.belvovio.viewer.internal.c.a.ps.internal.pdfobjects.PdfBoolean;
import com.belvovio.viewer.internal.c.a.ps.internal.pdfobjects.PdfObject;
import com.belvovio.viewer.internal.c.a.ps.internal.pdfobjects.PdfStringValue;

public final class KeywordParser {
    /**
     * Parses keywords
     *
     * @param lineReader LineReader instance
     * @param charTables CharTable instance
     * @return PdfObject
     */
    public static PdfObject parseKeyword(LineReader lineReader, PdfCharTables charTables) {
        {
            int lineStart = lineReader.getOffset();

            // Stops at the first non-letter or at the end of data. If the first byte is not a
            // letter, nothing is consumed and the decoded range has zero length.
            while (lineReader.getOffset() < lineReader.getData().length && charTables.isLetter(lineReader.getData()[lineReader.getOffset()])) {
                lineReader.setOffset(lineReader.getOffset() + 1);
            }

            String keyword = EncodingBase.getDefault().getString(lineReader.getData(), lineStart, lineReader.getOffset() - lineStart);

            // Only the exact words true and false become booleans. A word such as R, which
            // ObjectParser checks for references, stays a PdfStringValue.
            if ("true".equals(keyword) || "false".equals(keyword)) {
                return new PdfBoolean(BaseRecord.parseBoolean(keyword));
            }
            return new PdfStringValue(keyword);
        }
    }
}
