/*
 * Two-way lookup between system colour names and their positions in one fixed list, through
 * indexOf and nameAt on a shared StringIndex.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class SystemColors {

    private static final StringIndex colorNames;

    public static int indexOfName(String name) {
        return colorNames.indexOf(name);
    }

    public static String nameOfIndex(int index) {
        return colorNames.nameAt(index);
    }

    static {
        // Positions are the values callers exchange, for example "scrollBar" is 0 and "menuBar" is
        // 29 among the 30 names. Inserting or reordering names shifts every later index.
        colorNames = new StringIndex(new String[]{"scrollBar", "background", "activeCaption", "inactiveCaption", "menu", "window", "windowFrame", "menuText",

                "windowText", "captionText", "activeBorder", "inactiveBorder", "appWorkspace", "highlight", "highlightText", "btnFace",

                "btnShadow", "grayText", "btnText", "inactiveCaptionText", "btnHighlight", "3dDkShadow", "3dLight", "infoText",

                "infoBk", "hotLight", "gradientActiveCaption", "gradientInactiveCaption", "menuHighlight", "menuBar"});
    }
}
