/*
 * Converts between the PageBreak enum and the keywords always, auto, avoid, left and right. format
 * turns the enum's numeric value into text and throws ArgumentException for an unknown value.
 * tryParse normalizes the text, finds its table position and stores the matching constant in
 * result[0].
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cssconverters;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.enums.PageBreak;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.lookup.KeywordTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;

class PageBreakConverter extends EnumConverter<PageBreak> {
    /**
     * Entries are in alphabetical order, which differs from format's numbering. "always" is
     * position 0 here but value 1 in format, where 0 is "auto", so each list must be edited on its
     * own.
     */
    private static final KeywordTable keywords = new KeywordTable(
                "always",
            "auto",
            "avoid",
            "left",
            "right");

    @Override
    public String format(PageBreak value) {
        switch (value.getValue()) {
        case 0:
            return "auto";
        case 1:
            return "always";
        case 2:
            return "avoid";
        case 3:
            return "left";
        case 4:
            return "right";
        default:
            throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String text, PageBreak[] result) {
        switch (keywords.indexOf(StringUtils.normalize(text))) {
        case 0:
            result[0] = PageBreak.Always;
            return true;
        case 1:
            result[0] = PageBreak.Auto;
            return true;
        case 2:
            result[0] = PageBreak.Avoid;
            return true;
        case 3:
            result[0] = PageBreak.Left;
            return true;
        case 4:
            result[0] = PageBreak.Right;
            return true;
        default:
            return false;
        }
    }
}
