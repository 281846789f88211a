/*
 * Turns a diagram parameter list into layout settings by starting from fixed defaults and
 * overwriting each setting whose type code appears. Unknown codes are ignored, and a later
 * occurrence of a code overwrites an earlier one. Codes 30 and 31 set both a count and its limit,
 * while 41 and 42 set only the limit, so their relative order decides the final limit. After
 * parsing, a limit still at 0 becomes 1 for repeats or 3 for rules.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.elements.DiagramParam;
import com.belvovio.viewer.internal.c.a.s.c.elements.TypedValue;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.arrays2.IntUtils;

class LayoutNodeSettings extends AlignmentBase {
    private int nodeType = 1;
    private double horizontalOffset = 15.0;
    private double verticalOffset = 35.0;
    private double angleStart = 90.0;
    private double angleEnd = 90.0;
    private int alignment;
    /**
     * Counts default to 2 and limits to 0. A 0 limit is replaced after parsing, so with no related
     * codes repeatLimit ends at 1 and ruleLimit at 3.
     */
    private int repeatCount = 2;
    private int ruleCount = 2;
    private int repeatLimit = 0;
    private int ruleLimit = 0;
    private int widthRatio;
    private int heightRatio;
    private boolean vertical;
    private boolean centeredX;
    private boolean centeredY;

    public final int getNodeType() {
        return nodeType;
    }

    public final double getHorizontalOffset() {
        return horizontalOffset;
    }

    public final double getVerticalOffset() {
        return verticalOffset;
    }

    public final double getAngleStart() {
        return angleStart;
    }

    public final double getAngleEnd() {
        return angleEnd;
    }

    public final int getRepeatCount() {
        return repeatCount;
    }

    public final int getRepeatLimit() {
        return repeatLimit;
    }

    public final int getAlignment() {
        return alignment;
    }

    public final int getWidthRatio() {
        return widthRatio;
    }

    public final int getHeightRatio() {
        return heightRatio;
    }

    public final boolean isVertical() {
        return vertical;
    }

    public final boolean isCenteredX() {
        return centeredX;
    }

    public final boolean isCenteredY() {
        return centeredY;
    }

    /**
     * Initializes a new instance of the {@link LayoutNodeSettings} class.
     *
     * @param p The diagram parameters to read.
     */
    public LayoutNodeSettings(DiagramParam p) {
        // These defaults are set before the loop so that parameter values can override them.
        alignment = 2;
        widthRatio = 2;
        heightRatio = 1;
        vertical = false;
        centeredX = false;
        centeredY = false;
        for (TypedValue var : p.getParams()) {
            switch (var.getTypeCode()) {
                case 2:
                    nodeType = parseNodeType(var.getValue());
                    break;
                case 21:
                    setHorizontalAlignment(parseHorizontalAlignment(var.getValue()));
                    break;
                case 23:
                    horizontalOffset = parseDoubleOrDefault(var.getValue(), 15.0);
                    break;
                case 24:
                    verticalOffset = parseDoubleOrDefault(var.getValue(), 35.0);
                    break;
                case 25:
                    angleStart = parseDoubleOrDefault(var.getValue(), 90.0);
                    break;
                case 26:
                    angleEnd = parseDoubleOrDefault(var.getValue(), 90.0);
                    break;
                case 46:
                    alignment = IntUtils.parseDefault(var.getValue());
                    break;
                case 30:
                    // Also resets the limit, so a limit from an earlier code 41 is overwritten,
                    // while a code 41 after this one wins.
                    repeatCount = parseHorizontalAlignment(var.getValue());
                    repeatLimit = repeatCount;
                    break;
                case 41:
                    repeatLimit = parseHorizontalAlignment(var.getValue());
                    break;
                case 31:
                    ruleCount = parseHorizontalAlignment(var.getValue());
                    ruleLimit = ruleCount;
                    break;
                case 42:
                    ruleLimit = parseHorizontalAlignment(var.getValue());
                    break;
                case 50:
                    widthRatio = parseVerticalAlignment(var.getValue());
                    break;
                case 51:
                    heightRatio = parseVerticalAlignment(var.getValue());
                    break;
                case 52:
                    // Exact, case-sensitive match; any other value, including null, gives false.
                    vertical = "vert".equals(var.getValue());
                    break;
                case 48:
                    // Only the exact value "ctr" sets centering; a different value clears it again
                    // if the code repeats.
                    centeredX = "ctr".equals(var.getValue());
                    break;
                case 49:
                    centeredY = "ctr".equals(var.getValue());
                    break;
                case 54:
                    setVerticalAlignment(parseVerticalAlignment(var.getValue()));
                    break;
            }
        }

        // Also applies when a parameter explicitly parsed to 0, so a limit of 0 cannot survive
        // construction.
        if (repeatLimit == 0) {
            repeatLimit = 1;
        }
        if (ruleLimit == 0) {
            ruleLimit = 3;
        }
    }

    /**
     * Parses the type of the node.
     *
     * @param v The node type code.
     * @return The integer representation of node type.
     */
    private int parseNodeType(String v) {
        int result = 0;
        // Looks up v in axisCodes: index 0 gives 1, index 1 gives 2, and any other index gives 0.
        switch (axisCodes.indexOf(v)) {
            case 0:
                result = 1;
                break;

            case 1:
                result = 2;
                break;

            default:
                result = 0;
                break;
        }
        return result;
    }

    /**
     * Lookup table whose entry positions drive parseNodeType.
     */
    private static final StringIndexMap axisCodes = new StringIndexMap(
        "upr",
        "grav");
}
