/*
 * Rewrites date and time format codes one character at a time between two letter sets, in both
 * directions. Each call handles the character at index i. It first appends any pending literal
 * text from start up to i, then appends the replacement and sets byteFlag.flags to a code for the
 * token kind. It returns the next index encoded as -(next) - 1. Letters with no counterpart are
 * emitted as backslash-escaped literals, and any other character goes to
 * BaseEvaluator.scanTokenEnd. Backward translation keeps context in afterHour, so the result for
 * an m run depends on what the same instance translated before it.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.cells.engine.core.base.util.StringUtils;

class DateFormatTranslator extends CharTranslator {
    /**
     * Set when backward translation passes an hour or seconds code. It makes the next m run
     * translate to p, and that run clears it.
     */
    private boolean afterHour;

    DateFormatTranslator() {
        this.afterHour = false;
    }

    /**
     * Forward mapping in either case: H to M, M to s, N to d, P to m, é to y, ó to h. D, S and Y
     * become escaped literals.
     */
    @Override
    public int translateForward(final char[] array, int i, final int end, int start, final StringBuilder sb, final ByteFlag byteFlag) {
        switch (array[i]) {
            case 'D':
            case 'S':
            case 'Y':
            case 'd':
            case 's':
            case 'y': {
                // Pending literal text between start and i is flushed first, so output keeps the
                // input's order.
                if (start < i) {
                    sb.append(array, start, i - start);
                }
                sb.append('\\');
                sb.append(array[i]);
                byteFlag.flags = 48;
                // Returning -i - 2 makes the next index i + 1, so one character was consumed.
                return -i - 2;
            }
            case 'H':
            case 'h': {
                if (start < i) {
                    sb.append(array, start, i - start);
                }
                sb.append('M');
                byteFlag.flags = 18;
                return -i - 2;
            }
            case 'M':
            case 'm': {
                if (start < i) {
                    sb.append(array, start, i - start);
                }
                sb.append('s');
                byteFlag.flags = 27;
                return -i - 2;
            }
            case 'N':
            case 'n': {
                if (start < i) {
                    sb.append(array, start, i - start);
                }
                sb.append('d');
                byteFlag.flags = 19;
                return -i - 2;
            }
            case 'P':
            case 'p': {
                if (start < i) {
                    sb.append(array, start, i - start);
                }
                sb.append('m');
                byteFlag.flags = 26;
                return -i - 2;
            }
            case '\u00e9': {
                if (start < i) {
                    sb.append(array, start, i - start);
                }
                sb.append('y');
                byteFlag.flags = 17;
                return -i - 2;
            }
            case '\u00f3': {
                if (start < i) {
                    sb.append(array, start, i - start);
                }
                sb.append('h');
                byteFlag.flags = 25;
                return -i - 2;
            }
            default: {
                return BaseEvaluator.scanTokenEnd(array, i, end, start, sb);
            }
        }
    }

    /**
     * Backward mapping in either case: D to n, H to ó, S to m, Y to é. N, P, é and ó become
     * escaped literals, and m runs are translated as a group.
     */
    @Override
    public int translateBackward(final char[] array, int i, final int end, int start, final StringBuilder sb, final ByteFlag byteFlag) {
        switch (array[i]) {
            case 'D':
            case 'd': {
                if (start < i) {
                    sb.append(array, start, i - start);
                }
                sb.append('n');
                byteFlag.flags = 19;
                return -i - 2;
            }
            case 'H':
            case 'h': {
                this.afterHour = true;
                if (start < i) {
                    sb.append(array, start, i - start);
                }
                sb.append('\u00f3');
                byteFlag.flags = 25;
                return -i - 2;
            }
            case 'M':
            case 'm': {
                if (start < i) {
                    sb.append(array, start, i - start);
                }
                // Consumes the whole run of m or M. OR-ing with a space lowercases an ASCII
                // letter, so 0x6D matches both cases.
                final int runStart = i++;
                for (; i < end && (array[i] | ' ') == 0x6D; ++i) {}
                final int runLength = i - runStart;
                // Three or more m characters become the same number of h characters, so "mmm"
                // gives "hhh". Here i has already passed the run, so -i - 1 places the next index
                // just after it.
                if (runLength > 2) {
                    sb.append(StringUtils.repeat('h', runLength));
                    byteFlag.flags = 18;
                    return -i - 1;
                }
                // 104 is 'h' and 112 is 'p'. A run of one or two becomes one or two of whichever
                // letter is chosen.
                int ch = 104;
                byteFlag.flags = 18;
                if (!this.afterHour) {
                    // An m run means minutes when seconds follow before the next date or hour part
                    int scan = i;
                    // For "mm/dd" the scan stops at d and the run gives "hh". For "mm:ss" it
                    // reaches s and gives "pp".
                    while (scan < end) {
                        switch (array[scan]) {
                            case 'D':
                            case 'H':
                            case 'Y':
                            case 'd':
                            case 'h':
                            case 'y':
                                break;
                            case 'S':
                            case 's':
                                ch = 112;
                                byteFlag.flags = 26;
                                this.afterHour = false;
                                break;
                            default:
                                ++scan;
                                continue;
                        }
                        break;
                    }
                }
                else {
                    // After an hour or seconds code, as in "hh:mm", the run becomes "pp". Clearing
                    // afterHour lets a later m run be judged afresh.
                    ch = 112;
                    byteFlag.flags = 26;
                    this.afterHour = false;
                }
                sb.append((char)ch);
                if (runLength > 1) {
                    sb.append((char)ch);
                }
                return -i - 1;
            }
            case 'N':
            case 'n': {
                if (start < i) {
                    sb.append(array, start, i - start);
                }
                sb.append('\\');
                sb.append(array[i]);
                byteFlag.flags = 48;
                return -i - 2;
            }
            case 'P':
            case 'p': {
                if (start < i) {
                    sb.append(array, start, i - start);
                }
                sb.append('\\');
                sb.append(array[i]);
                byteFlag.flags = 48;
                return -i - 2;
            }
            case 'S':
            case 's': {
                // A seconds code also sets afterHour, so an m run that follows it becomes p as
                // well.
                this.afterHour = true;
                if (start < i) {
                    sb.append(array, start, i - start);
                }
                sb.append('m');
                byteFlag.flags = 27;
                return -i - 2;
            }
            case 'Y':
            case 'y': {
                if (start < i) {
                    sb.append(array, start, i - start);
                }
                sb.append('\u00e9');
                byteFlag.flags = 17;
                return -i - 2;
            }
            case '\u00e9':
            case '\u00f3': {
                if (start < i) {
                    sb.append(array, start, i - start);
                }
                sb.append('\\');
                sb.append(array[i]);
                byteFlag.flags = 48;
                return -i - 2;
            }
            default: {
                return BaseEvaluator.scanTokenEnd(array, i, end, start, sb);
            }
        }
    }
}
