/*
 * Decodes a compact character-encoded path and feeds it to a PlotTarget. parsePlotCommands walks
 * the characters: control codes switch the pen, the unit scale, the stroke and fill flags or the
 * digit width, and other characters start coordinate pairs read through readNumber. Both methods
 * advance the shared static cursor pos. The target's fill mode and pen state are captured first
 * and restored at the end.
 */
package com.belvovio.viewer.internal.c.a.cd.g.bitpacking;

import com.belvovio.viewer.internal.exceptions2.SystemException2;
import com.belvovio.viewer.internal.core.api.printing.graphics.lang.Operators;
import com.belvovio.viewer.internal.core.api.printing.graphics.plotting.PlotState;
import com.belvovio.viewer.internal.core.api.printing.graphics.plotting.PlotTarget;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

public final class PenPlotParser {

    /**
     * Cursor shared by both methods and by every call. parsePlotCommands resets it to 0 before
     * parsing, and readNumber leaves it on the digit that ended the number.
     */
    private static int pos = 0;

    // Reads one encoded number at pos; metric 5 uses 32-step digits, any other metric 64-step digits.
    private static float readNumber(final char[] chars, final int metric, final float scale) {
        int sign = 0;
        float value = 0f;
        // Characters below 63 are skipped. In the first digit, the low bit gives the sign and the
        // remaining bits, weighted by i, count as (d >> 1) * scale. Each later digit weighs 32 or
        // 64 times the one before, and a digit in the upper range ends the number. Example in
        // 64-step mode: 65 then 200 gives 1*scale + 9*32*scale = 289*scale.
        float i = scale * 0.5f;

        if (metric == 5)
            while (pos < chars.length) {
                char ch = chars[pos];
                if (ch >= 95 && ch < 127) {
                    if (sign == 0) {
                        if (((ch - 95) & 1) == 1)
                            sign = -1;
                        else
                            sign = 1;

                        value += ((((ch - 95) & ~1)) * i);
                    } else {
                        value += ((ch - 95) * i);
                    }

                    break;
                } else if (ch >= 63) {
                    if (sign == 0) {
                        if (((ch - 63) & 1) == 1)
                            sign = -1;
                        else
                            sign = 1;

                        value += ((((ch - 63) & ~1)) * i);
                    } else {
                        value += ((ch - 63) * i);
                    }

                    i *= 32;
                }

                ++pos;
            }
        else
            while (pos < chars.length) {
                char ch = chars[pos];

                if (ch >= 191 && ch < 255) {
                    if (sign == 0) {
                        if (((ch - 191) & 1) == 1)
                            sign = -1;
                        else
                            sign = 1;

                        value += ((((ch - 191) & ~1)) * i);
                    } else {
                        value += ((ch - 191) * i);
                    }

                    break;
                } else if (ch >= 63) {
                    if (sign == 0) {
                        if (((ch - 63) & 1) == 1)
                            sign = -1;
                        else
                            sign = 1;

                        value += ((((ch - 63) & ~1)) * i);
                    } else {
                        value += ((ch - 63) * i);
                    }

                    i *= 64;
                }

                ++pos;
            }

        // If no digit was read, sign stays 0 and the result is 0. If no ending digit appears, the
        // value accumulated so far is returned at end of input.
        return value * sign;
    }

    public static void parsePlotCommands(final PlotTarget plot, final String commands) {
        boolean fillMode = plot.isFill();
        PlotState state = (PlotState) plot.getPen().getState();

        plot.setFill(true);
        plot.setStroke(true);

        float x = 0f;
        float y = 0f;
        float unitX = 1.0f;
        int sizeX;
        // Any metric other than 5 selects 64-step digits; code 55 switches to 32-step digits for
        // the rest of the string.
        int metric = 6;

        char[] chars = Strings.toCharArray(commands);
        pos = 0;

        while (pos < chars.length) {
            char ch = chars[pos];
            switch (ch) {
                case 62: {
                    pos++;
                    sizeX = Operators.toInt(readNumber(chars, metric, 1f));
                    // The scale is a power of two: e.g. a decoded 3 gives unitX 0.125 for all
                    // later coordinates.
                    unitX = 1.0f / (1 << sizeX);
                    break;
                }
                case 58: {
                    pos++;
                    sizeX = Operators.toInt(readNumber(chars, metric, 1f)) - 1;
                    if ((sizeX < 0) && (sizeX > 1))
                        throw new SystemException2("Incorrect pen  number decoded.");

                    // The decoded number is one-based, so a decoded 1 selects pen index 0.
                    plot.getPen().setIndex(sizeX);
                    break;
                }
                case 60: {
                    plot.setStroke(false);
                    break;
                }
                case 61: {
                    plot.setFill(false);
                    break;
                }
                case 55: {
                    metric = 5;
                    break;
                }
                default: {
                    // Other codes up to 62 are ignored, and anything higher starts an x,y pair.
                    if (ch <= 62) break;

                    x = readNumber(chars, metric, unitX);

                    // Steps past the digit that ended x; the loop's own pos++ then steps past the
                    // one that ended y.
                    pos++;
                    y = readNumber(chars, metric, unitX);

                    plot.lineTo(new float[] {x, y});
                    // Flags cleared by codes 60 and 61 are set again after every point, so each
                    // clear lasts only until the next pair.
                    plot.setStroke(true);
                    plot.setFill(true);
                    break;
                }
            }

            pos++;
        }

        plot.setFill(fillMode);
        plot.restoreState(state);
    }
}
