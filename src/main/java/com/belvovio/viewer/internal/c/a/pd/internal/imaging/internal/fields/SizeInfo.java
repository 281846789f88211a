/*
 * Reads an integer length from a CSS value, or marks the value as a placeholder when it is the
 * initial keyword.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fields;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.NamedColors;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;

public class SizeInfo extends PathSegment4
{
    public static SizeInfo create(CssValue source) {
        return new SizeInfo(source);
    }

    private boolean placeholder;
    private int length;

    private SizeInfo(CssValue source) {
        super(source);
        // Compared by reference, so only the shared keyword instance sets the placeholder, and
        // length then stays at its default 0.
        if (source == NamedColors.Keywords.initial) {
            this.placeholder = true;
        } else {
            // Any other value is wrapped by TagHandler.fromValue, and its value is cast to int
            // through TypeHelper.castToInt.
            this.length = TypeHelper.castToInt(TagHandler.fromValue(source).getValue());
        }
    }

    public boolean isPlaceholder() {
        return placeholder;
    }

    public int getLength() {
        return length;
    }
}
