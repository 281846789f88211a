/*
 * Builds diagram layout options from a DiagramParam's typed parameters. It starts from fixed
 * defaults, then overwrites one field for each parameter whose type code it recognizes. String
 * values become small integer codes through a shared StringIndexMap or a single-literal
 * comparison, and the two inherited alignments are set the same way; after construction the
 * options are only read.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.ObjectConverter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.elements.DiagramParam;
import com.belvovio.viewer.internal.c.a.s.c.elements.TypedValue;

class DiagramLayoutOptions extends AlignmentBase {
    private int balanceMode = 0;
    private int balanceValue = 2;
    private boolean centered = false;
    private boolean sameDirection = true;
    private int textBandMode = 0;
    private boolean rowMajor = true;
    private int labelHorizontalAlignment = 2;
    private int labelVerticalAlignment = 2;
    /**
     * Positions matter: the parse methods switch on a string's index in this list, so reordering
     * or inserting keys changes the codes they return.
     */
    private static final StringIndexMap KEYS = new StringIndexMap("bal", "fixed", "endCnv", "tR", "bL", "bR", "tL");

    public final int getBalanceMode() {
        return balanceMode;
    }


    public final int getBalanceValue() {
        return balanceValue;
    }


    public final boolean isCentered() {
        return centered;
    }


    public final boolean isSameDirection() {
        return sameDirection;
    }


    public final int getTextBandMode() {
        return textBandMode;
    }


    public final boolean isRowMajor() {
        return rowMajor;
    }


    public final int getLabelHorizontalAlignment() {
        return labelHorizontalAlignment;
    }


    public final int getLabelVerticalAlignment() {
        return labelVerticalAlignment;
    }


    public DiagramLayoutOptions(DiagramParam diagramParam) {
        // Both inherited alignments start at 2, so they are set even when no parameter with type
        // code 21 or 54 appears.
        setHorizontalAlignment(2);
        setVerticalAlignment(2);
        // Parameters are applied in order, so a type code that appears twice keeps its later
        // value, and codes not tested here are ignored.
        for (TypedValue param : diagramParam.getParams()) {
            if (param.getTypeCode() == 6) {
                balanceMode = parseBalanceMode(param.getValue());
            } else if (param.getTypeCode() == 7) {
                balanceValue = ObjectConverter.parseInt32(param.getValue());
            } else if (param.getTypeCode() == 29) {
                // Boolean flags are true only on an exact match, so any other value, including
                // null, yields false; sameDirection, for example, is true only for "sameDir".
                centered = "ctr".equals(param.getValue());
            } else if (param.getTypeCode() == 11) {
                sameDirection = "sameDir".equals(param.getValue());
            } else if (param.getTypeCode() == 19) {
                textBandMode = parseTextBandMode(param.getValue());
            } else if (param.getTypeCode() == 18) {
                rowMajor = "row".equals(param.getValue());
            } else if (param.getTypeCode() == 27) {
                labelHorizontalAlignment = parseHorizontalAlignment(param.getValue());
            } else if (param.getTypeCode() == 28) {
                labelVerticalAlignment = parseVerticalAlignment(param.getValue());
            } else if (param.getTypeCode() == 21) {
                setHorizontalAlignment(parseHorizontalAlignment(param.getValue()));
            } else if (param.getTypeCode() == 54) {
                setVerticalAlignment(parseVerticalAlignment(param.getValue()));
            }
        }
    }

    private int parseBalanceMode(String s) {
        // "bal" (index 0) gives 1 and "fixed" (index 1) gives 2; any other string, including the
        // remaining keys, gives 0.
        switch (KEYS.indexOf(s)) {
            case 0:
                return 1;
            case 1:
                return 2;
            default:
                return 0;
        }
    }

    private int parseTextBandMode(String s) {
        // "tR", "bL" and "bR" sit at indexes 3 to 5 and give 1 to 3; "tL" or any other string
        // gives 0.
        switch (KEYS.indexOf(s)) {
            case 3:
                return 1;
            case 4:
                return 2;
            case 5:
                return 3;
            default:
                return 0;
        }
    }
}
