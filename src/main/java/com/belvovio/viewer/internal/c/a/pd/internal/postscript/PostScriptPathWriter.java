/*
 * Converts path segments into PostScript path operators and prints each one as a line on a
 * PrintStream, with the operands before the operator. Each segment is printed first and then
 * handed to the superclass. A constructor flag picks short operator names (m, l, c, h) or the full
 * ones (moveto, lineto, curveto, closepath). Coordinates are either truncated to integers or
 * written with a fixed US-locale decimal pattern.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.postscript;

import com.belvovio.viewer.internal.c.a.pd.internal.path.AbstractPathWriter;

import java.io.IOException;
import java.io.PrintStream;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

public class PostScriptPathWriter extends AbstractPathWriter {
    /**
     * Values whose magnitude is nonzero but below this are set to exactly 0 before they are
     * formatted.
     */
    private static final double EPSILON = Math.pow(10, -14);
    private PrintStream out;
    private boolean integerCoords;
    private String moveToOp;
    private String lineToOp;
    private String curveToOp;
    private String closePathOp;

    // Needed to do number formatting
    private static final NumberFormat NUMBER_FORMAT =
                    NumberFormat.getNumberInstance(Locale.US);

    static {
        // The pattern gives one to six fraction digits and no grouping. For example 2 prints as
        // "2.0" and 1.23456789 as "1.234568". The US locale keeps '.' as the decimal separator.
        if (NUMBER_FORMAT instanceof DecimalFormat) {
            ((DecimalFormat) NUMBER_FORMAT).applyPattern("0.0#####");

        } else {
            // The format is left as created, so numbers print in the default US style instead of
            // the fixed pattern.
            System.err.println("Unable to install fixedPrecision NumberFormat. " +
                    "NumberFormat of incompatible class: " +
                    NUMBER_FORMAT.getClass());
        }
    }

    public PostScriptPathWriter(PrintStream out, boolean useAbsNotation, boolean integerCoords) {
        this.out = out;
        this.integerCoords = integerCoords;
        if (useAbsNotation) {
            moveToOp = "m";
            lineToOp = "l";
            curveToOp = "c";
            closePathOp = "h";
        } else {
            moveToOp = "moveto";
            lineToOp = "lineto";
            curveToOp = "curveto";
            closePathOp = "closepath";
        }

    }

    @Override
    public void moveTo(double x, double y) throws IOException {
        // Postfix order: with short names, moveTo(10, 20.5) prints "10.0 20.5 m".
        out.println(formatNumber(x) + ' ' + formatNumber(y) + ' ' + moveToOp);
        super.moveTo(x, y);
    }

    @Override
    public void lineTo(double x, double y) throws IOException {
        out.println(formatNumber(x) + ' ' + formatNumber(y) + ' ' + lineToOp);
        super.lineTo(x, y);
    }

    @Override
    public void cubicTo(double cx1, double cy1, double cx2, double cy2, double x, double y) throws IOException {
        out.println(formatNumber(cx1) + ' ' + formatNumber(cy1) + ' ' +
                formatNumber(cx2) + ' ' + formatNumber(cy2) + ' ' +
                formatNumber(x) + ' ' + formatNumber(y) + "  " + curveToOp);
        super.cubicTo(cx1, cy1, cx2, cy2, x, y);
    }


    @Override
    public void closePath() throws IOException {
        out.println(closePathOp);
        super.closePath();
    }

    protected String formatNumber(double num) {
        if (integerCoords) {
            // The cast truncates toward zero, so 3.9 prints as "3" and -3.9 as "-3". Values
            // outside the int range saturate at Integer.MIN_VALUE or MAX_VALUE.
            return Integer.toString((int) num);
        } else {
            // The > 0 test leaves an exact zero untouched, so only tiny nonzero values are
            // replaced.
            if (Math.abs(num) > 0 && Math.abs(num) < EPSILON) {
                num = 0;
            }

            String res =
                    NUMBER_FORMAT.format(num);
            return res;
        }
    }
}
