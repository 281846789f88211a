/*
 * Turns the bytes at a LineReader's offset into one PDF object, chosen by the first non-whitespace
 * byte. A slash, less-than sign, bracket or parenthesis selects the name, hex-or-dictionary, array
 * or literal string parser. Numeric bytes go to number parsing with a lookahead for references,
 * and letters go to the keyword parser. Parsing moves the shared reader offset past what was
 * consumed, so a caller continues from there after the object.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.parser;

import com.belvovio.viewer.internal.shaded.vendor.ps.internal.reading.LineReader;
import com.belvovio.viewer.internal.c.a.ps.internal.types.TypeHelper;
import com.belvovio.viewer.internal.drawing7.internal.aiformat.AiFormatException;
import com.belvovio.viewer.internal.c.a.ps.internal.pdfobjects.PdfInteger;
import com.belvovio.viewer.internal.c.a.ps.internal.pdfobjects.PdfObject;
import com.belvovio.viewer.internal.c.a.ps.internal.pdfobjects.PdfObjectReference;
import com.belvovio.viewer.internal.c.a.ps.internal.pdfobjects.PdfStringValue;

public final class ObjectParser {
    /// <summary>
    /// Forward slash
    /// </summary>
    public static final byte SLASH = 47;

    /// <summary>
    /// Less than sign
    /// </summary>
    public static final byte LESS_THAN = 60;

    /// <summary>
    /// Open Parenthese
    /// </summary>
    public static final byte OPEN_PAREN = 40; // '('

    /// <summary>
    /// Open left bracket
    /// </summary>
    public static final byte OPEN_BRACKET = 91; // '['

    /// <summary>
    /// Converter method to parse objects from text
    /// Dispatches parsing to individual parsers depending on the first character
    /// </summary>
    /// <param name="lineReader">Line instance</param>
    /// <param name="charTables">CharTable instance</param>
    /// <returns>PdfObject parsed from the text</returns>
    public static PdfObject parseObject(LineReader lineReader, PdfCharTables charTables) {
        // Null is returned only when the reader has no data and readLine reports 0. If readLine
        // returns anything else, parsing goes on with the new data.
        if (lineReader.getData() == null && lineReader.readLine() == 0) {
            return null;
        }
        charTables.skipWhitespace(lineReader);
        // Reads the byte at the offset once whitespace has been skipped, so that offset is
        // expected to lie inside the data.
        byte firstChar = lineReader.getData()[lineReader.getOffset()];
        switch (firstChar) {
            case SLASH: // '/'
            {
                return NameParser.parseName(lineReader, charTables);
            }

            case LESS_THAN: // '<' 
            {
                return parseHexOrDictionary(lineReader, charTables);
            }

            case OPEN_BRACKET: // '['
            {
                return ArrayParser.parseArray(lineReader, charTables);
            }

            case OPEN_PAREN: // '('
            {
                return LiteralStringParser.parseLiteralString(lineReader, charTables);
            }

            default: {
                if (charTables.isNumeric(firstChar)) {
                    return parseNumberOrReference(lineReader, charTables);
                } else if (charTables.isLetter(firstChar)) {
                    return KeywordParser.parseKeyword(lineReader, charTables);
                }
                // Any other first byte gives null without moving the offset past it.
                return null;
            }
        }
    }

    private static PdfObject parseHexOrDictionary(LineReader lineReader, PdfCharTables charTables) {
        // Peeks one byte ahead. For <<, the offset moves onto the second < before DictionaryParser
        // runs. For a single <, HexStringParser starts on the < itself and skips it.
        long nextByte = lineReader.getOffset() + 1L;
        // A < as the last byte of data cannot be classified and raises AiFormatException.
        if (nextByte >= lineReader.getData().length) {
            throw new AiFormatException("Unexpected end of dictionary of Hex string.");
        }

        if ((lineReader.getData()[(int) nextByte] & 0xFF) == LESS_THAN) {
            lineReader.setOffset(lineReader.getOffset() + 1);
            return DictionaryParser.parseDictionary(lineReader, charTables);
        } else {
            return HexStringParser.parseHexString(lineReader, charTables);
        }
    }

    /**
     * Looks for the reference form of two integers followed by R. For 5 0 R the result is
     * PdfObjectReference(5, 0). For 5 0 obj the keyword is not R, so the offset is restored and
     * PdfInteger 5 is returned.
     */
    private static PdfObject parseNumberOrReference(LineReader lineReader, PdfCharTables charTables) {
        PdfObject pdfObject = NumberParser.parseNumber(lineReader, charTables);
        if (TypeHelper.isInstance(pdfObject, PdfInteger.class)) {
            // Saved right after the first number, so a failed lookahead consumes only that number
            // and the next call reads the second value again.
            int offset = lineReader.getOffset();

            charTables.skipWhitespace(lineReader);
            PdfObject secondObject = NumberParser.parseNumber(lineReader, charTables);

            if (TypeHelper.isInstance(secondObject, PdfInteger.class)) {
                charTables.skipWhitespace(lineReader);
                PdfObject thirdObject = KeywordParser.parseKeyword(lineReader, charTables);

                if (TypeHelper.isInstance(thirdObject, PdfStringValue.class) && "R".equals((((PdfStringValue) thirdObject).getValue()))) {
                    return new PdfObjectReference(((PdfInteger) pdfObject).getValue(), ((PdfInteger) secondObject).getValue());
                }
            }
            // Parsing failed so reset the offset and return object
            lineReader.setOffset(offset);
        }
        return pdfObject;
    }
}
