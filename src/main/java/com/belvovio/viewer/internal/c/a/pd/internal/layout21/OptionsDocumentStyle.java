/*
 * Reads page options of the form key=value after the base constructor has filled in the default
 * lengths. If a margin was given, it then recomputes the text area and margins so that the same
 * left and top margin is left on both opposite sides of the paper.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout21;

import com.belvovio.viewer.internal.c.a.pd.internal.apsnodes.LatexTextUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FloatHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

import java.util.List;

class OptionsDocumentStyle
        extends DocumentStyle {
    /**
     * Reads values from options lists
     */
    OptionsDocumentStyle(TextStyle style, List<String> pckOpts) {
        super(style);
        // -1 marks a margin that no option supplied. The margin option sets both, and a later
        // option overrides an earlier one.
        float left = -1.0F;
        float top = -1.0F;
        for (String pckOpt : pckOpts) {
            String val = StringHelper.trim(StringHelper.substring(pckOpt, StringHelper.indexOf(pckOpt, "=", (short) 2) + 1));
            if (StringHelper.startsWith(pckOpt, "paperwidth")) {
                setPaperWidth(LatexTextUtils.parseLength(val));
            } else if (StringHelper.startsWith(pckOpt, "paperheight")) {
                setPaperHeight(LatexTextUtils.parseLength(val));
            } else if (StringHelper.startsWith(pckOpt, "margin")) {
                left = top = LatexTextUtils.parseLength(val);
            } else if (StringHelper.startsWith(pckOpt, "top")) {
                top = LatexTextUtils.parseLength(val);
            } else if (StringHelper.startsWith(pckOpt, "left")) {
                left = LatexTextUtils.parseLength(val);
            }
        }
        if (left >= 0.0F || top >= 0.0F) {
            // A missing side falls back to the current edge. With defaults and only left=100, top
            // becomes 72.27+12+25+16=125.27, giving hsize 597-200=397 and vsize 845-250.54=594.46,
            // and the top margin stays 16.
            left = FloatHelper.areEqual(left, -1.0F) ? getLeftEdge() : left;
            top = FloatHelper.areEqual(top, -1.0F) ? getTopEdge() : top;
            setHSize(getPaperWidth() - 2.0F * left);
            setVSize(getPaperHeight() - 2.0F * top);
            setTextWidth(getHSize());
            setTextHeight(getVSize());
            setOddSideMargin(left - 72.27F);
            setTopMargin(top - 72.27F - getHeadHeight() - getHeadSep());
        }
    }
}
