/*
 * Maps the three box-sizing keywords to codes 0, 1 and 2 and back. nameOf switches on the code to
 * return its text. tryParse normalizes the token, looks it up in the static keywords
 * StringIndexMap and writes the code into value[0].
 */
package com.belvovio.viewer.internal.css.values2;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.core.html.system.exceptions.ArgumentException2;

public class BoxSizingValues extends KeywordMapping {
    // region Const vals
    public static final int BorderBox = 0;
    public static final int PaddingBox = 1;
    public static final int ContentBox = 2;
    // endregion

    // region Fields
    private static final StringIndexMap keywords = new StringIndexMap(
            "border-box",
            "padding-box",
            "content-box");
    // endregion

    // region Methods
    @Override
    public String nameOf(int value) {
        // Only 0, 1 and 2 are named, and any other code throws ArgumentException2.
        switch (value) {
            case BorderBox:
                return "border-box";

            case PaddingBox:
                return "padding-box";

            case ContentBox:
                return "content-box";
        }

        throw new ArgumentException2("value");
    }

    @Override
    public boolean tryParse(String token, int[] value) {
        // The keywords list keeps the constants' order, so case 1 (padding-box) stores PaddingBox,
        // 1.
        switch (keywords.indexOf(StringUtil.normalize(token))) {
            case 0:
                value[0] = BorderBox;
                return true;

            case 1:
                value[0] = PaddingBox;
                return true;

            case 2:
                value[0] = ContentBox;
                return true;
        }

        throw new ArgumentException2("value");
    }
    // endregion
}
