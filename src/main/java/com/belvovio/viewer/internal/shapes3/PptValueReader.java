/*
 * Resolves one of nine fixed tokens to a value from a SlideScaler: "$" gives the scale, and each
 * ppt_ name and its #-prefixed twin give the same offset or size. The text is looked up in
 * keyTable again on every measure call.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.exceptions.NotSupportedException2;

class PptValueReader implements Measurer {

    private final static StringIndexMap keyTable =
            new StringIndexMap(
                    "$", "ppt_x", "#ppt_x", "ppt_y", "#ppt_y", "ppt_w", "#ppt_w", "ppt_h", "#ppt_h");

    public PptValueReader(String s) {
        text = s;
    }

    public final String text;

    public static boolean isPptKey(String key) {
        // Indexes 0 to 8 are the positions of the nine table keys, and each of them returns true.
        switch (keyTable.indexOf(key)) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                return true;
            default:
                return false;
        }

    }

    @Override
    public final float measure(SlideScaler scaler) {

        switch (keyTable.indexOf(text)) {
            case 0:
                return scaler.getScale();
            case 1:
            case 2:
                return scaler.getOffsetX();
            case 3:
            case 4:
                return scaler.getOffsetY();
            case 5:
            case 6:
                return scaler.getWidth();
            case 7:
            case 8:
                return scaler.getHeight();
            default:
                // Text outside the table has no mapping and fails here rather than returning a
                // default.
                throw new NotSupportedException2();
        }
    }
}
