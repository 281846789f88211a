/*
 * Sets horizontal and vertical alignment from a diagram parameter's options, chosen by type codes
 * 21 and 54. Other codes are ignored, and a later matching option overrides an earlier one.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.elements.DiagramParam;
import com.belvovio.viewer.internal.c.a.s.c.elements.TypedValue;

class StyleOptionsReader extends AlignmentBase {
    public StyleOptionsReader(DiagramParam diagramParam) {
        for (TypedValue option : diagramParam.getParams()) {
            if (option.getTypeCode() == 21) {
                setHorizontalAlignment(parseHorizontalAlignment(option.getValue()));
            } else if (option.getTypeCode() == 54) {
                setVerticalAlignment(parseVerticalAlignment(option.getValue()));
            }
        }
    }
}
