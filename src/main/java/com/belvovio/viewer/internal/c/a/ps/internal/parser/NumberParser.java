/*
 * Consumes the run of bytes that the char tables mark numeric and turns it into a PdfReal when it
 * contains a dot, or a PdfInteger otherwise. Text that does not parse raises AiFormatException.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.parser;

import com.belvovio.viewer.internal.c.a.ps.internal.array.DoubleFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.array.IntFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.encoding5.EncodingBase;
import com.belvovio.viewer.internal.drawing7.internal.aiformat.AiFormatException;
import com.belvovio.viewer.internal.shaded.vendor.ps.internal.reading.LineReader;
import com.belvovio.viewer.internal.c.a.ps.internal.pdfobjects.PdfInteger;
import com.belvovio.viewer.internal.c.a.ps.internal.pdfobjects.PdfObject;
import com.belvovio.viewer.internal.c.a.ps.internal.pdfobjects.PdfReal;

public final class NumberParser {
    /**
     * Parses PdfReal or PdfInteger
     *
     * @param lineReader LineReader instance
     * @param charTables CharTable instance
     * @return PdfObject
     */
    public static PdfObject parseNumber(LineReader lineReader, PdfCharTables charTables) {
        int lineStart = lineReader.getOffset();

        // Advances the reader past the number, leaving the offset on the first non-numeric byte or
        // at the end of data.
        while (lineReader.getOffset() < lineReader.getData().length && charTables.isNumeric(lineReader.getData()[lineReader.getOffset()])) {
            lineReader.setOffset(lineReader.getOffset() + 1);
        }

        String number = EncodingBase.getDefault().getString(lineReader.getData(), lineStart, lineReader.getOffset() - lineStart);

        // When ContentTypesPackage reports the text against MimeTypes, null is returned without an
        // error. ObjectParser.parseNumberOrReference treats that like any non-integer and restores
        // its offset.
        if (StringFormatter.ContentTypesPackage(number, StringFormatter.MimeTypes)) {
            return null;
        }

        // The dot alone picks the branch: 3.5 goes to DoubleFormatter and gives PdfReal 3.5, while
        // 42 goes to IntFormatter and gives PdfInteger 42.
        if (StringFormatter.contains(number, ".")) {
            double [] outTempVar = new double[1];
            boolean tempVar = DoubleFormatter.tryParse(number, outTempVar);
            double parsedNumber = outTempVar[0];
            if (tempVar) {
                return new PdfReal(parsedNumber);
            }
            throw new AiFormatException(StringFormatter.concat(new String[]{"Could not parse ", number, " to double value."}));
        } else {
            // Same out-parameter pattern as the real branch: the one-element array receives the
            // value, and it is used only when tryParse succeeds.
            int [] outTempVar2 = new int[1];
            boolean tempVar2 = IntFormatter.tryParse(number, outTempVar2);
            int parsedNumber = outTempVar2[0];
            if (tempVar2) {
                return new PdfInteger(parsedNumber);
            }
            throw new AiFormatException(StringFormatter.concat(new String[]{"Could not parse ", number, " to int value."}));
        }
    }
}
