/*
 * Keeps one box per character of a text string, each with a visibility flag, x and y and a width.
 * setText rebuilds the boxes only when the text, font or size changes, and callers then fill or
 * read them by character index. An index past the end never throws: reads fall back to a shared
 * default box and writes are dropped. GlyphBox compares and copies by value, while the run itself
 * compares by identity.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.contentstream;

import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.FontFaceInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.CloneableBase;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;

public class GlyphRun {
    private GlyphBox[] glyphs;
    private String text;
    private FontFaceInfo font;
    private float fontSize;

    /**
     * The font is compared by reference and the size with Float.compare, so NaN matches NaN while
     * 0.0 and -0.0 count as different. text must be non-null because its length sizes the new
     * array, and each new box starts invisible with x, y and width at zero.
     */
    public void setText(String text, FontFaceInfo font, float fontSize) {
        if (this.text == null || !ObjectHelper.isEqual(this.text, text)
                || this.font != font
                || Float.compare(this.fontSize, fontSize) != 0) {
            this.text = text;
            this.font = font;
            this.fontSize = fontSize;
            GlyphBox[] glyphs = new GlyphBox[text.length()];

            for (int idx = 0; idx < text.length(); idx++)
                glyphs[idx] = new GlyphBox();

            setGlyphs(glyphs);
        }
    }

    public synchronized GlyphBox[] getGlyphs() {
        return glyphs;
    }

    public synchronized void setGlyphs(GlyphBox[] value) {
        glyphs = value;
    }

    /**
     * Only indexes past the end are caught. With three boxes, getGlyph(3) returns the shared
     * default box, so a write to that result is seen by every later caller.
     */
    public GlyphBox getGlyph(int idx) {
        if (idx > glyphs.length - 1)
            return GlyphBox.getDefaultInstance();
        else return glyphs[idx];
    }

    /**
     * Both methods fall through to Object, so two runs are equal only when they are the same
     * object.
     */
    @Override
    public int hashCode() {
        return super.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        return super.equals(obj);
    }

    public static class GlyphBox extends CloneableBase {
        private boolean visible;
        private double x;
        private double y;
        private double width;
        /**
         * Created up front; getDefaultInstance builds a new one only after resetDefaultInstance
         * has set this to null.
         */
        static GlyphBox defaultInstance = new GlyphBox();

        public static GlyphBox getDefaultInstance() {
            if (defaultInstance == null) defaultInstance = new GlyphBox();
            return defaultInstance;
        }

        public static void resetDefaultInstance() {
            defaultInstance = null;
        }

        public void copyTo(GlyphBox retValue) {
            retValue.setVisible(isVisible());
            retValue.setX(getX());
            retValue.setY(getY());
            retValue.setWidth(getWidth());
        }

        public GlyphBox duplicate() {
            GlyphBox t = new GlyphBox();
            copyTo(t);
            return t;
        }

        @Override
        public final Object clone() {
            return duplicate();
        }

        /**
         * Double.compare treats NaN as equal to NaN and keeps 0.0 apart from -0.0, which matches
         * the Double.hashCode values used in hashCode.
         */
        private boolean valuesEqual(GlyphBox other) {
            return other.isVisible() == this.isVisible() &&
                    Double.compare(other.getX(), this.getX()) == 0 &&
                    Double.compare(other.getY(), this.getY()) == 0 &&
                    Double.compare(other.getWidth(), this.getWidth()) == 0;
        }

        @Override
        public boolean equals(Object obj) {
            assert obj != null;
            if (ObjectHelper.isEqual(null, obj)) {
                return false;
            }
            if (ObjectHelper.isEqual(this, obj)) {
                return true;
            }
            if (!(obj instanceof GlyphBox)) {
                return false;
            }

            return valuesEqual((GlyphBox) obj);
        }

        public static boolean areEqual(GlyphBox a, GlyphBox b) {
            return a.equals(b);
        }

        @Override
        public int hashCode() {
            int result = Boolean.valueOf(isVisible()).hashCode();
            result = 31 * result + Double.valueOf(getX()).hashCode();
            result = 31 * result + Double.valueOf(getY()).hashCode();
            result = 31 * result + Double.valueOf(getWidth()).hashCode();
            return result;
        }

        public boolean isVisible() {
            return visible;
        }

        public void setVisible(boolean visible) {
            this.visible = visible;
        }

        public double getX() {
            return x;
        }

        public void setX(double x) {
            this.x = x;
        }

        public double getY() {
            return y;
        }

        public void setY(double y) {
            this.y = y;
        }

        public double getWidth() {
            return width;
        }

        public void setWidth(double width) {
            this.width = width;
        }

        @Override
        public Object Clone() {
            return duplicate();
        }

        @Override
        public void CloneTo(Object arg1) {
            copyTo((GlyphBox) arg1);
        }

    }

    /**
     * The run's box at idx is the target and retValue is the source. An index past the end leaves
     * the run unchanged.
     */
    void copyGlyph(int idx, GlyphBox retValue) {
        if (idx > glyphs.length - 1)
            return;
        else retValue.copyTo(glyphs[idx]);

    }

    /**
     * The range includes both ends and stops at the first failure. With three boxes, allVisible(1,
     * 3) reaches i = 3 and returns false. A start above the end runs no loop and returns true.
     */
    boolean allVisible(int startIndex, int endIndex) {
        for (int i = startIndex; i <= endIndex; i++) {
            if (i > glyphs.length - 1) return false;
            if (!glyphs[i].isVisible()) return false;
        }
        return true;
    }

    /**
     * Replaces the array with one made through ArrayUtil and sized to the text length, without the
     * loop setText uses to fill it. Does nothing while text is null.
     */
    final void createGlyphs() {
        if (text != null)
            this.glyphs = (GlyphRun.GlyphBox[]) ArrayUtil.wrap(ArrayUtil.newArray(TypeHelper.typeOf(GlyphRun.GlyphBox.class), text.length()));


    }

}
