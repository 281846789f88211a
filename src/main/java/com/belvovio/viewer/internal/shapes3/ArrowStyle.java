/*
 * Reads a diagram parameter list into arrow and connector settings. The constructor walks every
 * typed value once, picks a field by its numeric type code, and converts the string with one of
 * the small parse helpers below. Fields with no matching parameter keep their initial values, and
 * the getters only return what was stored.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.CommonUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;
import com.belvovio.viewer.internal.c.a.s.c.elements.DiagramParam;
import com.belvovio.viewer.internal.c.a.s.c.elements.TypedValue;
import com.belvovio.viewer.internal.arrays2.ObjectConverter;
import com.belvovio.viewer.internal.arrays2.StringUtil;

class ArrowStyle extends AlignmentBase {
    public final String getTitle() {
        return title;
    }

    private String title;

    public final String getLabel() {
        return label;
    }

    private String label;

    public final int getDimension() {
        return dimension;
    }

    /**
     * Starts false while arrowEnd starts true, so without parameters only the end carries an
     * arrow.
     */
    private boolean arrowStart = false;

    public final int[] getPositions() {
        return positions;
    }

    public final int[] getOtherPositions() {
        return otherPositions;
    }

    public final int getConnectorType() {
        return connectorType;
    }

    public final int getPosition() {
        return position;
    }

    public final boolean isArrowStart() {
        return arrowStart;
    }

    public final boolean isArrowEnd() {
        return arrowEnd;
    }

    private boolean arrowEnd = true;
    /**
     * The initial 1 equals parseDimension's fallback, so a missing value and an unrecognised value
     * give the same result.
     */
    private int dimension = 1;
    private boolean visible;
    private String colorName;
    private String styleName;
    // default positions, as indices into validNames
    private int[] positions = new int[]{1, 5, 6, 7};
    private int[] otherPositions = new int[]{1, 5, 6, 7};
    private int connectorType = 0;
    private int position;

    /**
     * parseIndexList stores each name's index in this list, so reordering it changes the meaning
     * of every stored position; "auto" at index 0 is the fallback.
     */
    private static final StringIndex validNames = new StringIndex(new String[]{"auto", "bCtr", "bL", "bR", "ctr", "midL", "midR", "tCtr", "tL", "tR", "radial"});

    /**
     * A later parameter with the same code overwrites an earlier one, and codes not listed here
     * are ignored.
     */
    public ArrowStyle(DiagramParam arrowParams) {
        for (TypedValue param : arrowParams.getParams()) {
            if (param.getTypeCode() == 44) {
                title = param.getValue();
            } else if (param.getTypeCode() == 14) {
                label = param.getValue();
            } else if (param.getTypeCode() == 3) {
                positions = CommonUtil.integerListToArray(parseIndexList(param.getValue()));
            } else if (param.getTypeCode() == 15) {
                otherPositions = CommonUtil.integerListToArray(parseIndexList(param.getValue()));
            } else if (param.getTypeCode() == 10) {
                connectorType = parseConnectorType(param.getValue());
            } else if (param.getTypeCode() == 4) {
                arrowStart = parseArrow(param.getValue());
            }
        else if (param.getTypeCode() == 16) {
            arrowEnd = parseArrow(param.getValue());
        } else if (param.getTypeCode() == 13) {
            dimension = parseDimension(param.getValue());
        } else if (param.getTypeCode() == 0) {
            visible = ObjectConverter.stringToBoolean(param.getValue());
        } else if (param.getTypeCode() == 21) {
            colorName = param.getValue();
        } else if (param.getTypeCode() == 54) {
            styleName = param.getValue();
        } else if (param.getTypeCode() == 5) {
            position = parsePosition(param.getValue());
        }
    }
}

/**
 * Only the exact string "arr" gives true; any other value, null included, turns that arrow off.
 */
private boolean parseArrow(String param) {
    return "arr".equals(param);
}

/**
 * Unknown values, null included, fall back to 1, the same result as "2D".
 */
private int parseDimension(String param) {
    if ("1D".equals(param)) {
        return 0;
    }
    if ("2D".equals(param)) {
        return 1;
    }
    if ("custom".equals(param)) {
        return 2;
    }

    return 1;
}

private int parsePosition(String param) {
    if ("beg".equals(param)) {
        return 1;
    }
    if ("end".equals(param)) {
        return 2;
    }

    return 0;
}

/**
 * Commas become spaces, and each piece goes through removeSpecialChars and is kept only if it is
 * one of validNames, stored as its index. For example "bL, tR" gives [2, 9], while input with no
 * valid name gives [0], so the result is never empty.
 */
private ItemList<Integer> parseIndexList(String str) {
    ItemList<Integer> values = new ItemList<>();
    str = StringUtil.replace(str, ',', ' ');
    String[] values_ = StringUtil.split(str, ' ');
    for (int i = 0; i < values_.length; i++) {
        String valueStr = values_[i];
        valueStr = StringUtil.removeSpecialChars(valueStr);
        if (validNames.contains(valueStr)) {
            values.addItem(validNames.indexOf(valueStr));
        }
    }
    if (values.size() == 0) {
        values.addItem(0);
    }
    return values;
}

/**
 * Any value other than the three names gives 0, the field's default.
 */
private int parseConnectorType(String param) {
    if ("bend".equals(param)) {
        return 1;
    }
    if ("curve".equals(param)) {
        return 2;
    }
    if ("longCurve".equals(param)) {
        return 3;
    }

    return 0;
}
}
