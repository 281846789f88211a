/*
 * Derives label alignments, an anchor and a position from a diagram parameter list. The
 * constructor sets defaults and then overrides them from parameters with type codes 21, 54 and 20.
 * parseLabelSpec splits a code-20 value into an anchor letter and a position name.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.elements.DiagramParam;
import com.belvovio.viewer.internal.c.a.s.c.elements.TypedValue;
import com.belvovio.viewer.internal.arrays2.StringUtil;

class LabelPlacement extends AlignmentBase {
    private int anchor;
    private int position;

    public final int getAnchor() {
        return anchor;
    }

    public final int getPosition() {
        return position;
    }

    public LabelPlacement(DiagramParam info) {
        setVerticalAlignment(2);
        setHorizontalAlignment(2);
        anchor = 1;
        position = 4;

        // Parameters are applied in list order, so a later parameter with the same code overrides
        // an earlier one; other codes are ignored.
        for (TypedValue param : info.getParams()) {
            if (param.getTypeCode() == 21) {
                setHorizontalAlignment(parseHorizontalAlignment(param.getValue()));
            } else if (param.getTypeCode() == 54) {
                setVerticalAlignment(parseVerticalAlignment(param.getValue()));
            } else if (param.getTypeCode() == 20) {
                parseLabelSpec(param.getValue());
            }
        }
    }

    // First character selects the anchor side, the remainder selects the position.
    private void parseLabelSpec(String value) {
        // Values shorter than two characters change nothing. Example: "bR" gives anchor 2 and
        // position 3, while "lX" sets anchor 3 and keeps the previous position.
        if (value.length() > 1) {
            char c = value.charAt(0);
            if (c == 't') {
                anchor = 1;
            } else if (c == 'l') {
                anchor = 3;
            } else if (c == 'b') {
                anchor = 2;
            } else if (c == 'r') {
                anchor = 4;
            }

            String s = StringUtil.substring(value, 1);
            if ("L".equals(s)) {
                position = 2;
            } else if ("R".equals(s)) {
                position = 3;
            } else if ("T".equals(s)) {
                position = 0;
            } else if ("B".equals(s)) {
                position = 1;
            } else if ("CtrCh".equals(s)) {
                position = 4;
            } else if ("CtrDes".equals(s)) {
                position = 5;
            }
        }
    }
}
