package com.belvovio.viewer.internal.shaded.vendor.graphics.internal.svgstyle;

import com.belvovio.viewer.internal.c.a.i.internal.enums.StringIndex;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

/// <summary>
/// Maps stroke-related keywords to their numeric values.
/// </summary>
public final class StrokeProperty {
    private static final StringIndex strokeKeywords = new StringIndex(
        "strokewidth",
        "userspaceonuse");

    /// <summary>
    /// Gets a debug string representing the specified stroke type.
    /// </summary>
    public static String strokeName(int strokeValue) {
        switch (strokeValue) {
            case 0:
                return "strokeWidth";
            case 1:
                return "userSpaceOnUse";
        }
        return "unknown";
    }

    /// <summary>
    /// Parses the specified stroke value.
    /// </summary>
    public static boolean parseStroke(String strokeString, int[] strokeValue) {
        String strokeChecker = StringHelper.trim(StringHelper.toLower(strokeString));
        switch (strokeKeywords.indexOf(strokeChecker)) {
            case 0:
                strokeValue[0] = 0;
                return true;
            case 1:
                strokeValue[0] = 1;
                return true;
        }
        strokeValue[0] = 2;
        return false;
    }

    private StrokeProperty() {
    }
}
