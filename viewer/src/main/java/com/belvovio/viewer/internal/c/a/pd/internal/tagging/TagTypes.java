/*
 * Names the accepted tag types and maps any other name to Layout.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tagging;

public class TagTypes {
    public static final String LAYOUT = "Layout";
    public static final String LIST = "List";
    public static final String PRINT_FIELD = "PrintField";
    public static final String TABLE = "Table";
    public static final String XML_1_00 = "XML-1.00";
    public static final String HTML_3_20 = "HTML-3.20";
    public static final String HTML_4_01 = "HTML-4.01";
    public static final String OEB_1_00 = "OEB-1.00";
    public static final String RTF_1_05 = "RTF-1.05";
    public static final String CSS_1_00 = "CSS-1.00";
    public static final String CSS_2_00 = "CSS-2.00";

    public static boolean isStandardType(String tagType) {
        // Matching is exact and case-sensitive. A null argument equals no constant, so it returns
        // false.
        return LAYOUT.equals(tagType) ||
                LIST.equals(tagType) ||
                PRINT_FIELD.equals(tagType) ||
                TABLE.equals(tagType) ||
                XML_1_00.equals(tagType) ||
                HTML_3_20.equals(tagType) ||
                HTML_4_01.equals(tagType) ||
                OEB_1_00.equals(tagType) ||
                RTF_1_05.equals(tagType) ||
                CSS_1_00.equals(tagType) ||
                CSS_2_00.equals(tagType);
    }

    public static String toStandardType(String tagType) {
        // Layout is the fallback. "Table" comes back unchanged, while "table", an unknown name or
        // null gives "Layout".
        String standardType = LAYOUT;
        if (isStandardType(tagType)) {
            standardType = tagType;
        }

        return standardType;
    }
}
