/*
 * Collects PDF content-stream operator tokens as string constants. They fall into groups:
 * clipping, color, graphics state, inline images, marked content, path construction and painting,
 * shading, text, Type 3 glyph metrics and XObjects. The class has no state or methods, so code
 * that compares or emits operators can use a shared name instead of repeating a literal.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.primitives;

public class ContentOperators {
    /**
     * Operator tokens are case-sensitive, so W here and w for LINE_WIDTH are different operators.
     * Matching must use exact String.equals, not a case-insensitive comparison.
     */
    public static final String CLIP_NONZERO = "W";
    /**
     * The asterisk suffix marks the even-odd rule variant, as it does for f*, B* and b* below, so
     * W* must be matched as a whole token rather than by its first character.
     */
    public static final String CLIP_EVEN_ODD = "W*";
    public static final String COLOR_SPACE_FILL = "cs";
    public static final String COLOR_SPACE_STROKE = "CS";
    public static final String GRAY_FILL = "g";
    public static final String GRAY_STROKE = "G";
    public static final String CMYK_FILL = "k";
    public static final String CMYK_STROKE = "K";
    public static final String RGB_FILL = "rg";
    public static final String RGB_STROKE = "RG";
    public static final String COLOR_FILL = "sc";
    public static final String COLOR_STROKE = "SC";
    /**
     * The scn and SCN tokens extend sc and SC to pattern color spaces. Since sc is a prefix of
     * scn, tokens have to be compared in full.
     */
    public static final String COLOR_FILL_PATTERN = "scn";
    public static final String COLOR_STROKE_PATTERN = "SCN";
    public static final String BEGIN_COMPAT = "BX";
    public static final String END_COMPAT = "EX";
    /**
     * The cm token concatenates a matrix onto the current transformation and takes six numeric
     * operands.
     */
    public static final String CONCAT_MATRIX = "cm";
    public static final String DASH = "d";
    public static final String GRAPHICS_STATE = "gs";
    public static final String FLATNESS = "i";
    public static final String LINE_JOIN = "j";
    public static final String LINE_CAP = "J";
    public static final String MITER_LIMIT = "M";
    /**
     * The q and Q tokens save and restore the graphics state and are expected to nest in pairs
     * within a content stream.
     */
    public static final String SAVE_STATE = "q";
    public static final String RESTORE_STATE = "Q";
    public static final String RENDERING_INTENT = "ri";
    public static final String LINE_WIDTH = "w";
    public static final String BEGIN_INLINE_IMAGE = "BI";
    public static final String END_INLINE_IMAGE = "EI";
    public static final String INLINE_IMAGE_DATA = "ID";
    public static final String BEGIN_MARKED_CONTENT_PROPS = "BDC";
    public static final String BEGIN_MARKED_CONTENT = "BMC";
    public static final String MARKED_CONTENT_POINT_PROPS = "DP";
    public static final String END_MARKED_CONTENT = "EMC";
    public static final String MARKED_CONTENT_POINT = "MP";
    public static final String CURVE_TO = "c";
    public static final String CLOSE_PATH = "h";
    public static final String LINE_TO = "l";
    public static final String MOVE_TO = "m";
    public static final String RECTANGLE = "re";
    public static final String CURVE_TO_INITIAL = "v";
    public static final String CURVE_TO_FINAL = "y";
    public static final String CLOSE_FILL_STROKE = "b";
    public static final String FILL_STROKE = "B";
    public static final String CLOSE_FILL_STROKE_EVEN_ODD = "b*";
    public static final String FILL_STROKE_EVEN_ODD = "B*";
    /**
     * In PDF, F is an older spelling of f, so FILL and FILL_LEGACY denote the same nonzero-winding
     * fill under two different tokens.
     */
    public static final String FILL = "f";
    public static final String FILL_LEGACY = "F";
    public static final String FILL_EVEN_ODD = "f*";
    public static final String END_PATH = "n";
    public static final String CLOSE_STROKE = "s";
    public static final String STROKE = "S";
    public static final String SHADING = "sh";
    public static final String BEGIN_TEXT = "BT";
    public static final String END_TEXT = "ET";
    public static final String NEXT_LINE = "T*";
    public static final String MOVE_TEXT_POSITION = "Td";
    public static final String MOVE_TEXT_POSITION_SET_LEADING = "TD";
    public static final String TEXT_MATRIX = "Tm";
    /**
     * This token is a single double-quote character, escaped in the Java literal. It sets word and
     * character spacing, moves to the next line and then shows text.
     */
    public static final String NEXT_LINE_SHOW_TEXT_SPACED = "\"";
    /**
     * This token is a single apostrophe: the next-line show-text operator without spacing
     * operands.
     */
    public static final String NEXT_LINE_SHOW_TEXT = "'";
    public static final String SHOW_TEXT = "Tj";
    public static final String SHOW_TEXT_ARRAY = "TJ";
    public static final String CHAR_SPACING = "Tc";
    public static final String FONT = "Tf";
    public static final String LEADING = "TL";
    public static final String RENDER_MODE = "Tr";
    public static final String RISE = "Ts";
    public static final String WORD_SPACING = "Tw";
    public static final String HORIZONTAL_SCALING = "Tz";
    /**
     * The d0 and d1 tokens belong to Type 3 glyph descriptions. d0 declares only the glyph width,
     * and d1 declares the width together with a bounding box.
     */
    public static final String TYPE3_GLYPH_WIDTH = "d0";
    public static final String TYPE3_GLYPH_BBOX = "d1";
    /**
     * The Do token paints a named XObject, such as an image or form, taken from the current
     * resources.
     */
    public static final String XOBJECT = "Do";
}
