/*
 * Rewrites one character of a format string at a time into a StringBuilder, with translateForward
 * and translateBackward mapping letters in opposite directions. Each call first flushes the
 * untouched text from copyFrom up to i. It then appends either a backslash-escaped copy of the
 * letter or a replacement letter, stores a code in byteFlag.flags and returns -2 - i. Any other
 * character is passed with the same arguments to BaseEvaluator.scanTokenEnd, and its result is
 * returned unchanged.
 */
package com.belvovio.viewer.internal.shapes;

class DateFormatTranslator extends CharTranslator
{
    @Override
    public int translateForward(final char[] chars, final int i, final int end, final int copyFrom, final StringBuilder sb, final ByteFlag byteFlag) {
        // The cases are character codes: 68, 89, 100 and 121 are D, Y, d and y, which are escaped;
        // 97 and 65 are a and A, which become y; 103 and 71 are g and G, which become d.
        switch (chars[i]) {
            case 68:
            case 89:
            case 100:
            case 121: {
                // Flushing the pending slice before the replacement keeps the output in source
                // order; when copyFrom equals i there is nothing to flush.
                if (copyFrom < i) {
                    sb.append(chars, copyFrom, i - copyFrom);
                }
                sb.append('\\');
                sb.append(chars[i]);
                byteFlag.flags = 48;
                // The negative result encodes the position just handled, for example i = 5 gives
                // -7, and is -2 or below for any non-negative i.
                return -2 - i;
            }
            case 97:
            case 65: {
                if (copyFrom < i) {
                    sb.append(chars, copyFrom, i - copyFrom);
                }
                sb.append('y');
                byteFlag.flags = 17;
                return -2 - i;
            }
            case 103:
            case 71: {
                if (copyFrom < i) {
                    sb.append(chars, copyFrom, i - copyFrom);
                }
                sb.append('d');
                byteFlag.flags = 19;
                return -2 - i;
            }
            default: {
                return BaseEvaluator.scanTokenEnd(chars, i, end, copyFrom, sb);
            }
        }
    }

    @Override
    public int translateBackward(final char[] chars, final int i, final int end, final int copyFrom, final StringBuilder sb, final ByteFlag byteFlag) {
        // In this direction A and a are escaped, G and g become x, D and d become g, and Y and y
        // become a.
        switch (chars[i]) {
            case 65:
            case 97: {
                if (copyFrom < i) {
                    sb.append(chars, copyFrom, i - copyFrom);
                }
                sb.append('\\');
                sb.append(chars[i]);
                byteFlag.flags = 48;
                return -2 - i;
            }
            case 71:
            case 103: {
                if (copyFrom < i) {
                    sb.append(chars, copyFrom, i - copyFrom);
                }
                sb.append('x');
                byteFlag.flags = 20;
                return -2 - i;
            }
            case 68:
            case 100: {
                if (copyFrom < i) {
                    sb.append(chars, copyFrom, i - copyFrom);
                }
                sb.append('g');
                byteFlag.flags = 19;
                return -2 - i;
            }
            case 89:
            case 121: {
                if (copyFrom < i) {
                    sb.append(chars, copyFrom, i - copyFrom);
                }
                sb.append('a');
                byteFlag.flags = 17;
                return -2 - i;
            }
            default: {
                return BaseEvaluator.scanTokenEnd(chars, i, end, copyFrom, sb);
            }
        }
    }
}
