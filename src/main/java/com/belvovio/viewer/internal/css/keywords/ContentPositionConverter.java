/*
 * Converts content-position keywords to ContentPosition values and back. tryParse lowercases the
 * text, finds its position in the static keyword list and stores the matching constant in slot 0
 * of the caller's array. format switches on the value's integer code to return the keyword. The
 * two directions are separate lookups, so a new keyword needs the list, the parse switch and the
 * format switch changed together.
 */
package com.belvovio.viewer.internal.css.keywords;

import com.belvovio.viewer.internal.rendering.html.core.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.StringIndex;
import com.belvovio.viewer.internal.valueset.ContentPosition;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

public class ContentPositionConverter extends EnumConverter<ContentPosition> {
    /**
     * Order matters because tryParse picks the constant by list position; for example, "bottom"
     * sits at position 2 and yields BOTTOM.
     */
    private static final StringIndex contentPositionKeywords = new StringIndex("top", "center", "bottom", "left", "right");

    @Override
    public String format(ContentPosition value) {
        // Codes 0 to 4 give the same keywords as list positions 0 to 4; any other code throws
        // ArgumentException instead of falling back to a default.
        switch (value.getValue()) {
            case 0:
                return "top";
            case 1:
                return "center";
            case 2:
                return "bottom";
            case 3:
                return "left";
            case 4:
                return "right";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String text, ContentPosition[] values) {
        // Lowercasing first makes the match case-insensitive, so "Center" finds position 1. Text
        // not in the list reaches default, returns false and leaves values[0] untouched.
        switch (contentPositionKeywords.indexOf(StringHelper.toLower(text))) {
            case 0:
                values[0] = ContentPosition.TOP;
                return true;
            case 1:
                values[0] = ContentPosition.CENTER;
                return true;
            case 2:
                values[0] = ContentPosition.BOTTOM;
                return true;
            case 3:
                values[0] = ContentPosition.LEFT;
                return true;
            case 4:
                values[0] = ContentPosition.RIGHT;
                return true;
            default:
                return false;
        }
    }
}
