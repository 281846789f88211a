/*
 * Converts the two transform-style keywords to Transform3DStyle values and back. tryParse
 * lowercases the text, finds its position in the keyword list and stores FLAT or PRESERVE_3D in
 * values[0]. format maps code 0 to "flat" and code 1 to "preserve-3d" and throws ArgumentException
 * for anything else.
 */
package com.belvovio.viewer.internal.css.keywords;

import com.belvovio.viewer.internal.rendering.html.core.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.StringIndex;
import com.belvovio.viewer.internal.valueset.Transform3DStyle;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

class Transform3DStyleConverter extends EnumConverter<Transform3DStyle> {
    private static final StringIndex transform3DStyleKeywords = new StringIndex("flat", "preserve-3d");

    @Override
    public String format(Transform3DStyle value) {
        switch (value.getValue()) {
            case 0:
                return "flat";
            case 1:
                return "preserve-3d";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String text, Transform3DStyle[] values) {
        // "Preserve-3D" lowercases to "preserve-3d" at position 1. Any other text returns false
        // with values untouched.
        switch (transform3DStyleKeywords.indexOf(StringHelper.toLower(text))) {
            case 0:
                values[0] = Transform3DStyle.FLAT;
                return true;
            case 1:
                values[0] = Transform3DStyle.PRESERVE_3D;
                return true;
            default:
                return false;
        }
    }
}
