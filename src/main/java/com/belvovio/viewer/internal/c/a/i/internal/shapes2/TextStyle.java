/*
 * Groups the font, spacing, color and paint settings used to draw text, starting from Times New
 * Roman at size 12.001. A nested set of constants tells whether text is filled, stroked or both.
 */
package com.belvovio.viewer.internal.c.a.i.internal.shapes2;

import com.belvovio.viewer.internal.drawing6.Color2;
import com.belvovio.viewer.internal.sync.EnumBase;

class TextStyle
{
    String fontFamily = "Times New Roman";

    boolean bold = false;

    boolean italic = false;

    float fontSize = 12.001f;

    /**
     * The boolean and int fields without an initializer start as false and 0, Java's field
     * defaults, so a new style is not visible and not stroked until these are set.
     */
    boolean visible;

    boolean underlined;

    float letterSpacing = 0;

    float wordSpacing = 0;

    Color2 fill = Color2.getDefaultColor().copy();

    float fillOpacity = 1.0f;

    Color2 stroke = Color2.getDefaultColor().copy();

    boolean strokeVisible;

    boolean kerning;

    boolean ligatures;

    int fontWeight;

    float tolerance = 0.001f;

    static final class TextPaintMode extends EnumBase
    {
        public static final int FILL_STROKE_TEXT = 0;
        public static final int FILL_TEXT = 1;
        public static final int STROKE_TEXT = 2;

        private TextPaintMode()
        {
        }

        static
        {
            // Ties the names to the values 0, 1 and 2 once, when the class is first initialized.
            register(new TextPaintModeRegistry());
        }

        private static final class TextPaintModeRegistry extends plainEnumInfo
        {
            TextPaintModeRegistry()
            {
                super(TextPaintMode.class, Integer.class);
                addConstant("FillStrokeText", 0L);
                addConstant("FillText", 1L);
                addConstant("StrokeText", 2L);
            }
        }
    }
}
