/*
 * Date-format scanner that turns a run of 'a' letters into "yyyy" and hands every other character
 * to BaseEvaluator.scanTokenEnd.
 */
package com.belvovio.viewer.internal.shapes;

class YearFormatToken extends CharTranslator {
    // A run of 'a'/'A' becomes "yyyy"; the result is then negative and encodes the position after the run
    @Override
    public int scanYear(char[] format, int pos, int formatLen, int tokenStart, StringBuilder dest, ByteFlag tag) {
        char c = format[pos];
        // (c | 32) matches both 'a' and 'A'. Literal text pending since tokenStart is appended
        // first.
        if ((c | 32) == 'a') {
            if (tokenStart < pos)
                dest.append(format, tokenStart, pos - tokenStart);
            dest.append("yyyy");

            pos++;
            while (pos < formatLen && (format[pos] | 32) == 'a')
                pos++;
            tag.flags = 17;

            // A run "aA" at position 3 leaves pos at 5 and returns -6; -result - 1 gives back 5.
            return -pos - 1;
        } else
            return BaseEvaluator.scanTokenEnd(format, pos, formatLen, tokenStart, dest);
    }

    @Override
    public int scanOther(char[] format, int pos, int photoslen, int tokenStart, StringBuilder dest, ByteFlag tag) {
        return BaseEvaluator.scanTokenEnd(format, pos, photoslen, tokenStart, dest);
    }
}
