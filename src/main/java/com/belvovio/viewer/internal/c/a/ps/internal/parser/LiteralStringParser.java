package com.belvovio.viewer.internal.c.a.ps.internal.parser;

import com.belvovio.viewer.internal.encoding5.CharBuffer2;
import com.belvovio.viewer.internal.encoding5.EncodingBase;
import com.belvovio.viewer.internal.drawing7.internal.aiformat.AiFormatException;
import com.belvovio.viewer.internal.shaded.vendor.ps.internal.reading.LineReader;
import com.belvovio.viewer.internal.c.a.ps.internal.pdfobjects.PdfLiteralString;

/**
 * Parses literal string
 */
public final class LiteralStringParser {
    /// <summary>
    /// Close parenthese
    /// </summary>
    private static final byte CLOSE_PAREN = 41; // ')'

    public static PdfLiteralString parseLiteralString(LineReader lineReader, PdfCharTables charTables) {
        //Move past opening (
        lineReader.setOffset(lineReader.getOffset() + 1);

        //Track the number of unmatched opening parentheses
        int parenDepth = 0;

        //Track if we have peformed UTF16 byte order mark detection
        boolean unicodeDetected = false;

        //Track the number of characters on the line
        int charactersOnLine = 0;

        //Track if the line ends with a backslash continuation
        int skipNewLine = 0;

        int lineStart = lineReader.getOffset();

        CharBuffer2 lineBuilder = new CharBuffer2();
        do {
            if (lineReader.getOffset() < lineReader.getData().length) {
                if ((lineReader.getData()[lineReader.getOffset()] & 0xFF) == 0x5C) {
                    if (lineReader.getOffset() >= lineReader.getData().length - 1) {
                        skipNewLine = 1;
                    } else {
                        lineReader.setOffset(lineReader.getOffset() + 1);
                    }
                }

                // check for close paren
                else if (lineReader.getData()[lineReader.getOffset()] == CLOSE_PAREN) {
                    // if depth is 0, we're done
                    if (parenDepth == 0) {
                        lineBuilder.append(
                                EncodingBase.getDefault().getString(lineReader.getData(), lineStart, lineReader.getOffset() - lineStart));

                        //Move past ending )
                        lineReader.setOffset(lineReader.getOffset() + 1);
                        break;
                    } else {
                        parenDepth--;
                    }
                }

                // check for open paren
                else if (lineReader.getData()[lineReader.getOffset()] == ObjectParser.OPEN_PAREN) {
                    parenDepth++;
                }

                lineReader.setOffset(lineReader.getOffset() + 1);
                charactersOnLine++;

                //Detect Unicode string byte order mark to avoid redundant checks against each character
                if (!unicodeDetected) {
                    if (charactersOnLine == 2) {
                        //FE FF is a byte order mark in a big-endian Unicode ordering
                        if ((lineReader.getData()[lineReader.getOffset() - 2] & 0xFF) == 0xFE && (lineReader.getData()[lineReader.getOffset() - 1] & 0xFF) == 0xFF) {
                            return parseUtf16String(lineReader, true);
                        }
                        //FF FE is a byte order mark in a little-endian Unicode ordering
                        else if ((lineReader.getData()[lineReader.getOffset() - 2] & 0xFF) == 0xFF &&
                                (lineReader.getData()[lineReader.getOffset() - 1] & 0xFF) == 0xFE) {
                            return parseUtf16String(lineReader, false);
                        }
                    }
                }
                continue;
            }

            unicodeDetected = true;

            if (skipNewLine != 0) {
                lineBuilder.append(
                        EncodingBase.getDefault().getString(lineReader.getData(), lineStart, lineReader.getOffset() - lineStart - 1));
            } else {
                // append what we have done up to here
                lineBuilder.append(
                        EncodingBase.getDefault().getString(lineReader.getData(), lineStart, lineReader.getOffset() - lineStart));

                lineBuilder.append("\n");
            }

            skipNewLine = 0;
            lineReader.readLine();
            if (lineReader.getData() == null) {
                throw new AiFormatException("End of content before end of literal string character ')'.");
            }
            lineStart = lineReader.getOffset();
        } while (true);
        return new PdfLiteralString(lineBuilder.toString());
    }

    /**
     * Reads UTF16 string
     *
     * @param lineReader LineReader instance
     * @param isBigEndian whether the byte order mark was big-endian
     * @return UTF16 string
     */
    private static PdfLiteralString parseUtf16String(LineReader lineReader, boolean isBigEndian) {
        int lineStart = lineReader.getOffset();
        while (lineReader.getOffset() < lineReader.getData().length) {
            if (lineReader.getData()[lineReader.getOffset()] == CLOSE_PAREN) {
                String s = EncodingBase.getUtf16().getString(
                        lineReader.getData(),
                        lineStart,
                        lineReader.getOffset() - lineStart);

                //Move past closing )
                lineReader.setOffset(lineReader.getOffset() + 1);
                return new PdfLiteralString(s);
            } else {
                //Advance two bytes
                lineReader.setOffset(lineReader.getOffset() + 2);
                //Swap the bytes if in big-endian ordering
                if (isBigEndian && lineReader.getOffset() < lineReader.getData().length) {
                    byte temp = lineReader.getData()[lineReader.getOffset() - 1];
                    lineReader.getData()[lineReader.getOffset() - 1] = lineReader.getData()[lineReader.getOffset() - 2];
                    lineReader.getData()[lineReader.getOffset() - 2] = temp;
                }
            }
        }
        throw new AiFormatException("End of content before end of UTF16 literal string character.");
    }
}
