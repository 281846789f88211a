/*
 * Names the record type codes as short constants and registers a matching name-to-value table with
 * EnumBase, so the codes can also be found by name at run time. The public fields give
 * compile-time values for code that compares or switches on a record's type. The nested
 * ConstantTable repeats the same 58 values, each paired with a prefixed name, and the static
 * initializer hands one table instance to EnumBase.register. The fields and the table are tied
 * together only by equal numbers, so a new or changed code must be edited in both places.
 */
package com.belvovio.viewer.internal.gdiplus.enums;

import com.belvovio.viewer.internal.sync.EnumBase;

public final class EmfPlusRecordType extends EnumBase
{
	/**
	 * Codes run consecutively from 16385 up to 16442 with no gaps, one per field in declaration
	 * order, and all fit in a short, whose maximum is 32767, so each literal needs no cast.
	 */
	public static final short HEADER = 16385;
	public static final short END_OF_FILE = 16386;
	public static final short COMMENT = 16387;
	public static final short GET_DC = 16388;
	public static final short MULTI_FORMAT_START = 16389;
	public static final short MULTI_FORMAT_SECTION = 16390;
	public static final short MULTI_FORMAT_END = 16391;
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
	public static final short SET_RENDERING_ORIGIN = 16413;
	public static final short SET_ANTI_ALIAS_MODE = 16414;
	public static final short SET_TEXT_RENDERING_HINT = 16415;
	public static final short SET_TEXT_CONTRAST = 16416;
	public static final short SET_INTERPOLATION_MODE = 16417;
	public static final short SET_PIXEL_OFFSET_MODE = 16418;
	public static final short SET_COMPOSITING_MODE = 16419;
	public static final short SET_COMPOSITING_QUALITY = 16420;
	public static final short SAVE = 16421;
	public static final short RESTORE = 16422;
	public static final short BEGIN_CONTAINER = 16423;
	public static final short BEGIN_CONTAINER_NO_PARAMS = 16424;
	public static final short END_CONTAINER = 16425;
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
	public static final short DRAW_DRIVER_STRING = 16438;
	public static final short STROKE_FILL_PATH = 16439;
	public static final short SERIALIZABLE_OBJECT = 16440;
	public static final short SET_TS_GRAPHICS = 16441;
	/**
	 * Last code in the run; whatever value a new code takes also needs a matching addConstant line
	 * in ConstantTable.
	 */
	public static final short SET_TS_CLIP = 16442;
	
	/**
	 * Private and empty, so code outside the class cannot create instances and the class is used
	 * only through its static fields.
	 */
	private EmfPlusRecordType() { }
	
	/**
	 * PlainEnumInfo is the base these files use for types whose values are distinct codes, while
	 * the power-of-two flag types use FlagsEnumInfo instead.
	 */
	private static final class ConstantTable extends EnumBase.PlainEnumInfo
	{
		ConstantTable()
		{
			// Short.class matches the short type of the public fields; addConstant still takes
			// long values, so each literal carries an L suffix and is widened, e.g. 16385L for
			// HEADER.
			super(EmfPlusRecordType.class, Short.class);
			// Stored names carry an EmfPlus prefix in mixed case, so they differ from the Java
			// field identifiers: EmfPlusHeader here, against the field HEADER.
			this.addConstant("EmfPlusHeader", 16385L);
			this.addConstant("EmfPlusEndOfFile", 16386L);
			this.addConstant("EmfPlusComment", 16387L);
			this.addConstant("EmfPlusGetDC", 16388L);
			this.addConstant("EmfPlusMultiFormatStart", 16389L);
			this.addConstant("EmfPlusMultiFormatSection", 16390L);
			this.addConstant("EmfPlusMultiFormatEnd", 16391L);
			this.addConstant("EmfPlusObject", 16392L);
			this.addConstant("EmfPlusClear", 16393L);
			this.addConstant("EmfPlusFillRects", 16394L);
			this.addConstant("EmfPlusDrawRects", 16395L);
			this.addConstant("EmfPlusFillPolygon", 16396L);
			this.addConstant("EmfPlusDrawLines", 16397L);
			this.addConstant("EmfPlusFillEllipse", 16398L);
			this.addConstant("EmfPlusDrawEllipse", 16399L);
			this.addConstant("EmfPlusFillPie", 16400L);
			this.addConstant("EmfPlusDrawPie", 16401L);
			this.addConstant("EmfPlusDrawArc", 16402L);
			this.addConstant("EmfPlusFillRegion", 16403L);
			this.addConstant("EmfPlusFillPath", 16404L);
			this.addConstant("EmfPlusDrawPath", 16405L);
			this.addConstant("EmfPlusFillClosedCurve", 16406L);
			this.addConstant("EmfPlusDrawClosedCurve", 16407L);
			this.addConstant("EmfPlusDrawCurve", 16408L);
			this.addConstant("EmfPlusDrawBeziers", 16409L);
			this.addConstant("EmfPlusDrawImage", 16410L);
			this.addConstant("EmfPlusDrawImagePoints", 16411L);
			this.addConstant("EmfPlusDrawString", 16412L);
			this.addConstant("EmfPlusSetRenderingOrigin", 16413L);
			this.addConstant("EmfPlusSetAntiAliasMode", 16414L);
			this.addConstant("EmfPlusSetTextRenderingHint", 16415L);
			this.addConstant("EmfPlusSetTextContrast", 16416L);
			this.addConstant("EmfPlusSetInterpolationMode", 16417L);
			this.addConstant("EmfPlusSetPixelOffsetMode", 16418L);
			this.addConstant("EmfPlusSetCompositingMode", 16419L);
			this.addConstant("EmfPlusSetCompositingQuality", 16420L);
			this.addConstant("EmfPlusSave", 16421L);
			this.addConstant("EmfPlusRestore", 16422L);
			this.addConstant("EmfPlusBeginContainer", 16423L);
			this.addConstant("EmfPlusBeginContainerNoParams", 16424L);
			this.addConstant("EmfPlusEndContainer", 16425L);
			this.addConstant("EmfPlusSetWorldTransform", 16426L);
			this.addConstant("EmfPlusResetWorldTransform", 16427L);
			this.addConstant("EmfPlusMultiplyWorldTransform", 16428L);
			this.addConstant("EmfPlusTranslateWorldTransform", 16429L);
			this.addConstant("EmfPlusScaleWorldTransform", 16430L);
			this.addConstant("EmfPlusRotateWorldTransform", 16431L);
			this.addConstant("EmfPlusSetPageTransform", 16432L);
			this.addConstant("EmfPlusResetClip", 16433L);
			this.addConstant("EmfPlusSetClipRect", 16434L);
			this.addConstant("EmfPlusSetClipPath", 16435L);
			this.addConstant("EmfPlusSetClipRegion", 16436L);
			this.addConstant("EmfPlusOffsetClip", 16437L);
			this.addConstant("EmfPlusDrawDriverString", 16438L);
			this.addConstant("EmfPlusStrokeFillPath", 16439L);
			this.addConstant("EmfPlusSerializableObject", 16440L);
			this.addConstant("EmfPlusSetTSGraphics", 16441L);
			// Each value from 16385 to 16442 appears exactly once and matches one field; a value
			// left out here would have a field but no name in the table.
			this.addConstant("EmfPlusSetTSClip", 16442L);
		}
	}
	
	/**
	 * Runs once, when the class is initialized; reading one of the constant fields alone does not
	 * trigger it, because Java inlines compile-time constants, so registration happens only when
	 * something else initializes the class.
	 */
	static
	{
		EnumBase.register(new EmfPlusRecordType.ConstantTable());
	}
}
