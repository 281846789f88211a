/*
 * Translates SystemFont values to the six system-font keywords and back. toKeyword switches on the
 * value's code 0 to 5, and tryParse switches on the keyword's position in the list. Both follow
 * the same order, from "caption" to "status-bar".
 */
package com.belvovio.viewer.internal.css.keywords;

import com.belvovio.viewer.internal.core.html.engine.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.StringIndex;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.valueset.SystemFont;

class SystemFontConverter extends EnumConverter<SystemFont> {

    /**
     * Positions 0 to 5 here are tied to tryParse's cases, so inserting an entry in the middle
     * shifts every later mapping until the switch is renumbered.
     */
    private static final StringIndex keywords = new StringIndex("caption", "icon", "menu", "message-box", "small-caption", "status-bar");

    @Override
    public String toKeyword(SystemFont value) {

        // Example: code 3 returns "message-box"; codes below 0 or above 5 throw ArgumentException.
        switch (value.getValue()) {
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
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String keyword, SystemFont[] result) {

        // The input's toLowerInvariant form is looked up; on a miss the method returns false
        // without writing result[0].
        switch (keywords.indexOf(StringHelper.toLowerInvariant(keyword))) {
            case 0:
                result[0] = SystemFont.CAPTION;
                return true;
            case 1:
                result[0] = SystemFont.ICON;
                return true;
            case 2:
                result[0] = SystemFont.MENU;
                return true;
            case 3:
                result[0] = SystemFont.MESSAGE_BOX;
                return true;
            case 4:
                result[0] = SystemFont.SMALL_CAPTION;
                return true;
            case 5:
                result[0] = SystemFont.STATUS_BAR;
                return true;
            default:
                return false;
        }
    }
}
