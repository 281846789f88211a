/*
 * Mutable set of text drawing attributes, with package-level fields read and written directly by
 * other code in the package. Defaults are a Times New Roman regular face, black fill and stroke
 * colours, and no extra spacing. TextRenderMode holds integer constants 0 to 2 for
 * fill-and-stroke, fill-only and stroke-only text. When that class is initialized, its static
 * block registers their names with EnumBase.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.svgpaint;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

class TextStyle {
    String fontName = "Times New Roman";
    boolean bold = false;
    boolean italic = false;
    float fontSize = 12.001f;
    int fillMode;
    boolean underline;
    boolean strikeout;
    float charSpacing = 0f;
    float wordSpacing = 0f;
    Color2 fillBrush = Color2.getBlack().copy();
    float horizontalScale = 1f;

    Color2 strokeBrush = Color2.getBlack().copy();

    boolean hasFill;
    boolean hasStroke;
    boolean kerning;
    float tolerance = 0.001f;

    /**
     * Never instantiated; its private constructor only exists so the integer constants and their
     * registration can be used.
     */
    final static class TextRenderMode extends EnumBase {
        public static final int fillStrokeText = 0;
        public static final int fillText = 1;
        public static final int strokeText = 2;

        static {
            EnumBase.register(new TextRenderModeRegistrar());
        }

        private TextRenderMode() {
        }

        private final static class TextRenderModeRegistrar extends EnumBase.ConstantEnumBuilder {

            /**
             * Each name is registered with the same value as the matching int field above, so a
             * field and its name must change together.
             */
            TextRenderModeRegistrar() {
                super(TextRenderMode.class, Integer.class);
                addConstant("FillStrokeText", 0L);
                addConstant("FillText", 1L);
                addConstant("StrokeText", 2L);
            }
        }
    }

}
