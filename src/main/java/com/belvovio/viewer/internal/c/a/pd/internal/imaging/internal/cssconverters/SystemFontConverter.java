/*
 * Converts between SystemFontKind values and six system font keywords, from "caption" to
 * "status-bar". format returns the keyword at the value's index. tryParse normalizes the input,
 * finds its position in the keyword table and writes the matching constant into the caller's
 * one-element array. Both directions follow the table's order, so "message-box" is position 3 and
 * index 3 formats as "message-box".
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cssconverters;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.KeywordTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.enums.SystemFontKind;

class SystemFontConverter extends StrokeStyle2<SystemFontKind> {
    /**
     * Positions here drive tryParse's cases, so reordering entries without moving the labels would
     * make text parse to a different constant.
     */
    private static final KeywordTable keywords = new KeywordTable("caption", "icon", "menu", "message-box", "small-caption", "status-bar");

    @Override
    public String format(SystemFontKind value) {
        switch (value.getIndex()) {
            case 0:
                return "caption";
            case 1:
                return "icon";
            case 2:
                return "menu";
            case 3:
                return "message-box";
            case 4:
                return "small-caption";
            case 5:
                return "status-bar";
        }

        // Indexes outside 0 to 5 have no keyword and raise ArgumentException.
        throw new ArgumentException("value");
    }

    @Override
    public boolean tryParse(String value, SystemFontKind[] result) {
        switch (keywords.indexOf(StringUtils.normalize(value))) {
            case 0 /*caption*/:
                result[0] = SystemFontKind.CAPTION;
                return true;
            case 1 /*icon*/:
                result[0] = SystemFontKind.ICON;
                return true;
            case 2 /*menu*/:
                result[0] = SystemFontKind.MENU;
                return true;
            case 3 /*message-box*/:
                result[0] = SystemFontKind.MESSAGE_BOX;
                return true;
            case 4 /*small-caption*/:
                result[0] = SystemFontKind.SMALL_CAPTION;
                return true;
            case 5 /*status-bar*/:
                result[0] = SystemFontKind.STATUS_BAR;
                return true;
        }

        // Reached for unmatched text, leaving result unchanged.
        return false;
    }
}
