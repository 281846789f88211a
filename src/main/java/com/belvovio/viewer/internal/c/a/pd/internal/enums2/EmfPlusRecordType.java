/*
 * Maps the record type numbers of the EmfPlus records to short constants and registers each one
 * with EnumBase under an EmfPlus-prefixed name. The 58 values run consecutively from 16385 to
 * 16442, which is 0x4001 to 0x403A, so all of them fit in a short and any value below 16385 or
 * above 16442 matches none of them. The static block creates the nested Constants builder and
 * hands it to register, so all of its addConstant calls finish before register receives it.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.enums2;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class EmfPlusRecordType extends EnumBase {
    /**
     * Each field value is 0x4000 plus a sequence number: HEADER is 16385 = 0x4001 and SET_TS_CLIP
     * is 16442 = 0x403A.
     */
    public static final short HEADER = 16385;
    public static final short END_OF_FILE = 16386;
    public static final short COMMENT = 16387;
    public static final short GET_DC = 16388;
    /**
     * The three multi-format codes, 16389 to 16391, follow one another in start, section, end
     * order.
     */
    public static final short MULTI_FORMAT_START = 16389;
    public static final short MULTI_FORMAT_SECTION = 16390;
    public static final short MULTI_FORMAT_END = 16391;
    /**
     * OBJECT, at 16392, sits between the framing codes above and the drawing codes, which run from
     * CLEAR at 16393 through DRAW_STRING at 16412.
     */
    public static final short OBJECT = 16392;
    public static final short CLEAR = 16393;
    public static final short FILL_RECTS = 16394;
    public static final short DRAW_RECTS = 16395;
    public static final short FILL_POLYGON = 16396;
    public static final short DRAW_LINES = 16397;
    public static final short FILL_ELLIPSE = 16398;
    public static final short DRAW_ELLIPSE = 16399;
    public static final short FILL_PIE = 16400;
    public static final short DRAW_PIE = 16401;
    public static final short DRAW_ARC = 16402;
    public static final short FILL_REGION = 16403;
    public static final short FILL_PATH = 16404;
    public static final short DRAW_PATH = 16405;
    public static final short FILL_CLOSED_CURVE = 16406;
    public static final short DRAW_CLOSED_CURVE = 16407;
    public static final short DRAW_CURVE = 16408;
    public static final short DRAW_BEZIERS = 16409;
    public static final short DRAW_IMAGE = 16410;
    public static final short DRAW_IMAGE_POINTS = 16411;
    public static final short DRAW_STRING = 16412;
    /**
     * Codes 16413 to 16420 cover the rendering setting records, from SET_RENDERING_ORIGIN to
     * SET_COMPOSITING_QUALITY.
     */
    public static final short SET_RENDERING_ORIGIN = 16413;
    public static final short SET_ANTI_ALIAS_MODE = 16414;
    public static final short SET_TEXT_RENDERING_HINT = 16415;
    public static final short SET_TEXT_CONTRAST = 16416;
    public static final short SET_INTERPOLATION_MODE = 16417;
    public static final short SET_PIXEL_OFFSET_MODE = 16418;
    public static final short SET_COMPOSITING_MODE = 16419;
    public static final short SET_COMPOSITING_QUALITY = 16420;
    /**
     * SAVE and RESTORE, followed by the three container codes, take 16421 to 16425.
     */
    public static final short SAVE = 16421;
    public static final short RESTORE = 16422;
    public static final short BEGIN_CONTAINER = 16423;
    public static final short BEGIN_CONTAINER_NO_PARAMS = 16424;
    public static final short END_CONTAINER = 16425;
    /**
     * The seven world and page transform codes run from 16426 to 16432, and the five clip codes
     * follow at 16433 to 16437.
     */
    public static final short SET_WORLD_TRANSFORM = 16426;
    public static final short RESET_WORLD_TRANSFORM = 16427;
    public static final short MULTIPLY_WORLD_TRANSFORM = 16428;
    public static final short TRANSLATE_WORLD_TRANSFORM = 16429;
    public static final short SCALE_WORLD_TRANSFORM = 16430;
    public static final short ROTATE_WORLD_TRANSFORM = 16431;
    public static final short SET_PAGE_TRANSFORM = 16432;
    public static final short RESET_CLIP = 16433;
    public static final short SET_CLIP_RECT = 16434;
    public static final short SET_CLIP_PATH = 16435;
    public static final short SET_CLIP_REGION = 16436;
    public static final short OFFSET_CLIP = 16437;
    /**
     * The last five codes, 16438 to 16442, close the range; a code added after SET_TS_CLIP would
     * need both a field and a matching addConstant call.
     */
    public static final short DRAW_DRIVER_STRING = 16438;
    public static final short STROKE_FILL_PATH = 16439;
    public static final short SERIALIZABLE_OBJECT = 16440;
    public static final short SET_TS_GRAPHICS = 16441;
    public static final short SET_TS_CLIP = 16442;

    /**
     * The constructor is private and is not called within the class, so the class is used only
     * through its static members.
     */
    private EmfPlusRecordType() {
    }

    static {
        // Reading a field such as HEADER does not run this block, because Java inlines
        // compile-time constants; registration happens only when the class is initialized by other
        // means.
        register(new Constants());
    }

    private static final class Constants extends ConstantEnumBuilder {
        Constants() {
            // Short.class matches the short type of the fields, while addConstant takes each value
            // as a long literal.
            super(EmfPlusRecordType.class, Short.class);

            // Each name is the field name in CamelCase behind an EmfPlus prefix, so GET_DC becomes
            // EmfPlusGetDC. Each number must equal its field's value, since nothing in the code
            // ties the two lists together.
            addConstant("EmfPlusHeader", 16385L);

            addConstant("EmfPlusEndOfFile", 16386L);

            addConstant("EmfPlusComment", 16387L);

            addConstant("EmfPlusGetDC", 16388L);

            addConstant("EmfPlusMultiFormatStart", 16389L);

            addConstant("EmfPlusMultiFormatSection", 16390L);

            addConstant("EmfPlusMultiFormatEnd", 16391L);

            addConstant("EmfPlusObject", 16392L);

            addConstant("EmfPlusClear", 16393L);

            addConstant("EmfPlusFillRects", 16394L);

            addConstant("EmfPlusDrawRects", 16395L);

            addConstant("EmfPlusFillPolygon", 16396L);

            addConstant("EmfPlusDrawLines", 16397L);

            addConstant("EmfPlusFillEllipse", 16398L);

            addConstant("EmfPlusDrawEllipse", 16399L);

            addConstant("EmfPlusFillPie", 16400L);

            addConstant("EmfPlusDrawPie", 16401L);

            addConstant("EmfPlusDrawArc", 16402L);

            addConstant("EmfPlusFillRegion", 16403L);

            addConstant("EmfPlusFillPath", 16404L);

            addConstant("EmfPlusDrawPath", 16405L);

            addConstant("EmfPlusFillClosedCurve", 16406L);

            addConstant("EmfPlusDrawClosedCurve", 16407L);

            addConstant("EmfPlusDrawCurve", 16408L);

            addConstant("EmfPlusDrawBeziers", 16409L);

            addConstant("EmfPlusDrawImage", 16410L);

            addConstant("EmfPlusDrawImagePoints", 16411L);

            addConstant("EmfPlusDrawString", 16412L);

            addConstant("EmfPlusSetRenderingOrigin", 16413L);

            addConstant("EmfPlusSetAntiAliasMode", 16414L);

            addConstant("EmfPlusSetTextRenderingHint", 16415L);

            addConstant("EmfPlusSetTextContrast", 16416L);

            addConstant("EmfPlusSetInterpolationMode", 16417L);

            addConstant("EmfPlusSetPixelOffsetMode", 16418L);

            addConstant("EmfPlusSetCompositingMode", 16419L);

            addConstant("EmfPlusSetCompositingQuality", 16420L);

            addConstant("EmfPlusSave", 16421L);

            addConstant("EmfPlusRestore", 16422L);

            addConstant("EmfPlusBeginContainer", 16423L);

            addConstant("EmfPlusBeginContainerNoParams", 16424L);

            addConstant("EmfPlusEndContainer", 16425L);

            // The transform names keep the field order, from EmfPlusSetWorldTransform at 16426 to
            // EmfPlusSetPageTransform at 16432.
            addConstant("EmfPlusSetWorldTransform", 16426L);

            addConstant("EmfPlusResetWorldTransform", 16427L);

            addConstant("EmfPlusMultiplyWorldTransform", 16428L);

            addConstant("EmfPlusTranslateWorldTransform", 16429L);

            addConstant("EmfPlusScaleWorldTransform", 16430L);

            addConstant("EmfPlusRotateWorldTransform", 16431L);

            addConstant("EmfPlusSetPageTransform", 16432L);

            addConstant("EmfPlusResetClip", 16433L);

            addConstant("EmfPlusSetClipRect", 16434L);

            addConstant("EmfPlusSetClipPath", 16435L);

            addConstant("EmfPlusSetClipRegion", 16436L);

            addConstant("EmfPlusOffsetClip", 16437L);

            addConstant("EmfPlusDrawDriverString", 16438L);

            addConstant("EmfPlusStrokeFillPath", 16439L);

            addConstant("EmfPlusSerializableObject", 16440L);

            addConstant("EmfPlusSetTSGraphics", 16441L);

            addConstant("EmfPlusSetTSClip", 16442L);
        }
    }
}
