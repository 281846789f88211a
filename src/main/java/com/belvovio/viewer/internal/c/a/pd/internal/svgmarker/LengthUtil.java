/*
 * Holds small helpers for lengths and font stretch: a centimeter-to-device conversion, a lookup
 * turning a font-stretch keyword into a width adjustment, and three plain holder types whose
 * public fields callers fill and read directly.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.svgmarker;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.BitmapImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing.Graphics2;
import com.belvovio.viewer.internal.foundation.rendering.Page2;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.NameIndex;

class LengthUtil {
    /**
     * A keyword's position in this list selects its case in resolveStretch, so reordering it
     * changes results.
     */
    private static final NameIndex STRETCH_KEYWORDS = new NameIndex("normal", "narrower", "semi-condensed", "condensed", "ultra-condensed", "extra-condensed", "wider", "semi-expanded", "expanded", "extra-expanded", "ultra-expanded");

    /**
     * Divides by 2.54 to get inches and multiplies by the dpi of a throwaway 10×10 bitmap's
     * graphics; the graphics is disposed even if reading the dpi throws.
     */
    private static float cmToPoints(float dimY) {
        Graphics2 graphics = Graphics2.fromImage(new BitmapImage2(10, 10));
        try {
            return dimY * graphics.getDpi() / 2.54F;
        } finally {
            if (graphics != null) {
                graphics.dispose();
            }
        }
    }

    /**
     * Returns the amount to add to a width: condensed keywords give -5, -10, -20 or -30%, expanded
     * ones +5 to +40%, and ultra- and extra-condensed share -30%. Example: "semi-expanded" with
     * width 200 gives 20. "normal" and any index without a case give 0.
     */
    public static float resolveStretch(String keyword, float widthWithoutStretch) {
        switch (LengthUtil.STRETCH_KEYWORDS.indexOf(keyword)) {
            case 0: {
                return 0.0f;
            }
            case 1: {
                return widthWithoutStretch * 0.05f * -1.0f;
            }
            case 2: {
                return widthWithoutStretch * 0.1f * -1.0f;
            }
            case 3: {
                return widthWithoutStretch * 0.2f * -1.0f;
            }
            case 4:
            case 5: {
                return widthWithoutStretch * 0.3f * -1.0f;
            }
            case 6: {
                return widthWithoutStretch * 0.05f;
            }
            case 7: {
                return widthWithoutStretch * 0.1f;
            }
            case 8: {
                return widthWithoutStretch * 0.2f;
            }
            case 9: {
                return widthWithoutStretch * 0.3f;
            }
            case 10: {
                return widthWithoutStretch * 0.4f;
            }
            default: {
                return 0.0f;
            }
        }
    }

    /**
     * Flags start false and coordinates starts null; only the four edges come from the
     * constructor.
     */
    public static class Attributes {
        public boolean keepAspect;
        public boolean clipped;
        public boolean closed;
        public float left;
        public float top;
        public float right;
        public float bottom;
        public float[] coordinates;

        public Attributes(float l, float t, float r, float b) {
            keepAspect = false;
            clipped = false;
            closed = false;
            left = l;
            top = t;
            right = r;
            bottom = b;
        }
    }

    /**
     * Edges are stored as given, with no ordering check between left and right or top and bottom.
     */
    public static class Bounds {
        public float left;
        public float top;
        public float right;
        public float bottom;

        public Bounds(float l, float t, float r, float b) {
            left = 0;
            top = 0;
            right = 0;
            bottom = 0;
            left = l;
            top = t;
            right = r;
            bottom = b;
        }
    }

    public static class Holder {
        public Page2 node;
    }
}
