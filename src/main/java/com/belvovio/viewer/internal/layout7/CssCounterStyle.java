package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.NameIndex;
import com.belvovio.viewer.internal.core.render.layout.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

/**
 * Represents a list numbering definition.
 */
abstract class CssCounterStyle extends NodeVisitor {
    private String name;
    private int kind;

    static private final NameIndex listStyleNames = new NameIndex(
        "decimal",
        "decimal-leading-zero",
        "lower-latin", "lower-alpha", "lower-greek",
        "upper-latin", "upper-alpha", "upper-greek",
        "lower-roman", "upper-roman");

    /**
     * Initializes a new instance of {@link CssCounterStyle} with the specified name and kind.
     */
    protected CssCounterStyle(String name, int kind) {
        StringUtils.isNotEmpty(name);
        this.name = name;
        this.kind = kind;
    }

    /**
     * Gets the counter style name.
     */
    final String getName() {
        return this.name;
    }

    /**
     * Gets the kind of numbering.
     */
    final int getKind() {
        return this.kind;
    }

    /**
     * Determines whether the list has an odd number of values and every second value is a number.
     */
    protected static boolean isPairList(CssValueList aValueList) {
        if (aValueList.size() % 2 != 1)
            return false;
        for (int i = 1; i < aValueList.size(); i += 2) {
            if (aValueList.get(i).getValueType() != 7) {
                return false;
            }
        }
        return true;
    }

    /**
     * Gets the text of a keyword value, or null for any other value.
     */
    protected static String getStringValue(CssValue aValue) {
        if (aValue.getValueType() == 0) {
            return ((StyleKeyword) aValue).getText();
        } else return null;
    }

    protected static int getNumberingDepth(String listStyleName) {
        switch (listStyleNames.indexOf(StringUtil.trim(listStyleName))) {
            case 0:
            default:
                return 0;

            case 1:
                //decimal-leading-zero
                return 22;

            //lower-latin, lower-alpha, lower-greek
            case 2:
            case 3:
            case 4:
                return 4;

            //upper-latin, upper-alpha, upper-greek
            case 5:
            case 6:
            case 7:
                return 3;

            //lower-roman
            case 8:
                return 2;

            //upper-roman
            case 9:
                return 1;
        }
    }
}
