package com.belvovio.viewer.internal.c.a.ps.internal.parser;

import com.belvovio.viewer.internal.c.a.ps.internal.array.ByteHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.encoding5.EncodingBase;
import com.belvovio.viewer.internal.drawing7.internal.aiformat.AiFormatException;
import com.belvovio.viewer.internal.shaded.vendor.ps.internal.reading.LineReader;
import com.belvovio.viewer.internal.c.a.ps.internal.pdfobjects.PdfHexString;

public final class HexStringParser {

    /**
     * Parses Hex String
     *
     * @param lineReader LineReader instance
     * @param charTables CharTable instance
     * @return PdfHexString
     * @throws AiFormatException
     */
    public static PdfHexString parseHexString(LineReader lineReader, PdfCharTables charTables) {
        //Move past <
        lineReader.setOffset(lineReader.getOffset() + 1);
        int hexStart = lineReader.getOffset();

        //Read hex characters until we reach a > or run out of content
        while (lineReader.getOffset() < lineReader.getData().length &&
                charTables.isHexOrWhitespace(lineReader.getData()[lineReader.getOffset()])) {
            lineReader.setOffset(lineReader.getOffset() + 1);
        }

        //If line reader has run out of data, then we are missing the >
        if (lineReader.getOffset() == lineReader.getData().length) {
            throw new AiFormatException("Hexadecimal string is missing the '>' symbol at the end.");
        } else if ((lineReader.getData()[lineReader.getOffset()] & 0xFF) != '>') {
            throw new AiFormatException(StringFormatter.concat(new String[]{"Invalid character '",
                    ByteHelper.toText(lineReader.getData()[lineReader.getOffset()]), "' at the end of hexadecimal string."}));
        }

        //Get the hex string
        String hexString = EncodingBase.getDefault().getString(lineReader.getData(), hexStart, lineReader.getOffset() - hexStart);

        //Move past >
        lineReader.moveNext();
        return new PdfHexString(hexString);
    }
}
