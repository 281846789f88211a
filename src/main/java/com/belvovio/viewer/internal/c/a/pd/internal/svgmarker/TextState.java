/*
 * Mutable bag of text-drawing settings with a preset font, size, colors and offsets; its
 * package-visible fields carry no logic. TextRenderMode declares the integer render modes and
 * registers each one with the EnumBase lookup under a display name.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.svgmarker;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

class TextState {

    String fontFamily = "Times New Roman";
    boolean bold = false;
    boolean italic = false;
    float fontSize = 12.001f;
    boolean underline;
    boolean strikeout;
    float offsetX = 0.0f;
    float offsetY = 0.0f;
    int mode;
    Color2 fillBrush = Color2.createDefault().copy();
    Color2 strokeBrush = Color2.createDefault().copy();
    boolean visible;
    boolean outlined;
    boolean flipped;
    float tolerance = 0.001f;

    static final class TextRenderMode extends EnumBase {
        public static final int FILL_STROKE_TEXT = 0;
        public static final int FILL_TEXT = 1;
        public static final int STROKE_TEXT = 2;

        static {
            // Registration runs once, when the class loads, and the numbers given here must match
            // the int constants above.
            register(new EnumBuilder(TextRenderMode.class, Integer.class) {
                {
                    addConstant("FillStrokeText", 0L);
                    addConstant("FillText", 1L);
                    addConstant("StrokeText", 2L);
                }
            });
        }

        private TextRenderMode() {
        }


    }
}
