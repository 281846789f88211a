/*
 * Turns numeric error codes from a transform-string parser into messages. It writes each one as a
 * formatted line to a text writer and counts how many were reported.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.streams2.TextWriter;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.ConsoleLogger;
import com.belvovio.viewer.internal.arrays2.IntUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;

class TransformParseErrors {
    public void reportError(int line, int col, int n) {
        String s;
        // Codes 0 to 11 have fixed texts; any other code falls to the default, so 42 becomes
        // "error 42".
        switch (n) {
            case 0:
                s = "EOF expected";
                break;
            case 1:
                s = "value expected";
                break;
            case 2:
                s = "\"rotate\" expected";
                break;
            case 3:
                s = "\"scale\" expected";
                break;
            case 4:
                s = "\"skewX\" expected";
                break;
            case 5:
                s = "\"skewY\" expected";
                break;
            case 6:
                s = "\"translate\" expected";
                break;
            case 7:
                s = "\"(\" expected";
                break;
            case 8:
                s = "\")\" expected";
                break;
            case 9:
                s = "\",\" expected";
                break;
            case 10:
                s = "??? expected";
                break;
            case 11:
                s = "invalid Transform";
                break;
            default:
                s = StringUtil.concat("error ", IntUtils.toStringInvariant(n));
                break;
        }

        errorReporter.writeFormatTripleLine(errorFormat, TypeUtil.boxInt(line), TypeUtil.boxInt(col), s);
        errorCount++;
    }

    /**
     * Rises by one for each reported error and starts at zero.
     */
    int errorCount = 0;
    /**
     * The output goes to `ConsoleLogger.getLog()` by default; this field, like the format below,
     * is package-visible and can be replaced.
     */
    TextWriter errorReporter = ConsoleLogger.getLog();
    String errorFormat = "-- line {0} col {1}: {2}";
}
