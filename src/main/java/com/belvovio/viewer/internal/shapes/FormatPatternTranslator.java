/*
 * Rewrites the letters of a date format code one at a time into a StringBuilder, in two passes
 * that undo each other. translateForward turns a/A into y and j/J into d, and writes d, D, y and Y
 * after a backslash. translateBackward turns d/D into j and y/Y into a, and writes a, A, j and J
 * after a backslash. Any other character is handed to BaseEvaluator.scanTokenEnd.
 */
package com.belvovio.viewer.internal.shapes;

class FormatPatternTranslator extends CharTranslator {
    FormatPatternTranslator() {
        super();
    }

    @Override
    public int translateForward(char[] excelFormatCode, int index, int startIndex, int selectColor, StringBuilder strBuilder, ByteFlag andMask) {
        switch (excelFormatCode[index]) {
            case 'A':
            case 'a':
                // Characters from selectColor up to index are still pending, so they are flushed
                // before the replacement to keep the output in source order; for selectColor 2 and
                // index 5, characters 2 to 4 are copied first.
                if (selectColor < index) {
                    strBuilder.append(excelFormatCode, selectColor, index - selectColor);
                }
                strBuilder.append('y');
                andMask.flags = 17;
                // A handled character returns -index - 2, which is negative for any non-negative
                // index; index 5 gives -7.
                return -index - 2;

            case 'D':
            case 'Y':
            case 'd':
            case 'y':
                if (selectColor < index) {
                    strBuilder.append(excelFormatCode, selectColor, index - selectColor);
                }
                // These letters are kept as themselves after a backslash rather than translated,
                // and flags are set to 48, the same value the backward pass uses for its escaped
                // letters.
                strBuilder.append('\\');
                strBuilder.append(excelFormatCode[index]);
                andMask.flags = 48;
                return -index - 2;

            case 'J':
            case 'j':
                if (selectColor < index) {
                    strBuilder.append(excelFormatCode, selectColor, index - selectColor);
                }
                strBuilder.append('d');
                andMask.flags = 19;
                return -index - 2;
        }
        return BaseEvaluator.scanTokenEnd(excelFormatCode, index, startIndex, selectColor, strBuilder);
    }

    @Override
    public int translateBackward(char[] excelFormatCode, int index, int startIndex, int selectColor, StringBuilder strBuilder, ByteFlag andMask) {
        switch (excelFormatCode[index]) {
            case 'A':
            case 'J':
            case 'a':
            case 'j':
                if (selectColor < index) {
                    strBuilder.append(excelFormatCode, selectColor, index - selectColor);
                }
                strBuilder.append('\\');
                strBuilder.append(excelFormatCode[index]);
                andMask.flags = 48;
                return -index - 2;

            case 'D':
            case 'd':
                if (selectColor < index) {
                    strBuilder.append(excelFormatCode, selectColor, index - selectColor);
                }
                strBuilder.append('j');
                andMask.flags = 19;
                return -index - 2;

            case 'Y':
            case 'y':
                if (selectColor < index) {
                    strBuilder.append(excelFormatCode, selectColor, index - selectColor);
                }
                strBuilder.append('a');
                andMask.flags = 17;
                return -index - 2;
        }
        return BaseEvaluator.scanTokenEnd(excelFormatCode, index, startIndex, selectColor, strBuilder);
    }

    @Override
    public boolean isSpace(char c) {
        // Counts the ordinary space and character 160, the no-break space, as spaces.
        return c == ' ' || c == 160;
    }
}
