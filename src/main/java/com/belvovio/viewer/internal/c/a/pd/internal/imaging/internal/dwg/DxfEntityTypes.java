/*
 * Defines the numeric type codes for drawing objects as int constants and registers each name with
 * its value through EnumBase when the class initializes. Values run mostly in order from 0 to 120
 * with gaps, then jump to a sparse group above 490 and three codes above 4096. A private nested
 * builder lists every constant a second time, name string and value, and the static block hands it
 * to register. The fields and that list are kept in step by hand.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dwg;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

/**
 * Numeric object type codes, registered by name.
 */
public final class DxfEntityTypes extends EnumBase {
	/**
	 * Unused code
	 */
	public static final int UNUSED = 0;

	/**
	 * Codes 1 to 8 run without gaps; 9 is not assigned, so the next block starts at 10.
	 */
	public static final int TEXT = 1;

	public static final int ATTRIB = 2;

	public static final int ATTDEF = 3;

	public static final int BLOCK = 4;

	public static final int ENDBLK = 5;

	public static final int SEQEND = 6;

	public static final int INSERT = 7;

	public static final int MINSERT = 8;

	public static final int VERTEX_2D = 10;

	public static final int VERTEX_3D = 11;

	public static final int VERTEX_MESH = 12;

	public static final int VERTEX_PFACE = 13;

	public static final int VERTEX_PFACE_FACE = 14;

	public static final int POLYLINE_2D = 15;

	public static final int POLYLINE_3D = 16;

	public static final int ARC = 17;

	public static final int CIRCLE = 18;

	public static final int LINE = 19;

	/**
	 * Dimension kinds take the contiguous range 20 to 26, one code per kind.
	 */
	public static final int DIMENSION_ORDINATE = 20;

	public static final int DIMENSION_LINEAR = 21;

	public static final int DIMENSION_ALIGNED = 22;

	/**
	 * 3-point angular
	 */
	public static final int DIMENSION_ANG_3Pt = 23;

	/**
	 * 2-line angular
	 */
	public static final int DIMENSION_ANG_2Ln = 24;

	public static final int DIMENSION_RADIUS = 25;

	public static final int DIMENSION_DIAMETER = 26;

	public static final int POINT = 27;

	public static final int FACE3D = 28;

	public static final int POLYLINE_PFACE = 29;

	public static final int POLYLINE_MESH = 30;

	public static final int SOLID = 31;

	public static final int TRACE = 32;

	public static final int SHAPE = 33;

	public static final int VIEWPORT = 34;

	public static final int ELLIPSE = 35;

	public static final int SPLINE = 36;

	public static final int REGION = 37;

	public static final int SOLID3D = 38;

	public static final int BODY = 39;

	public static final int RAY = 40;

	public static final int XLINE = 41;

	public static final int DICTIONARY = 42;

	/**
	 * Object linking and
	 * embedding(OLE)frame
	 */
	public static final int OLEFRAME = 43;

	public static final int MTEXT = 44;

	public static final int LEADER = 45;

	public static final int TOLERANCE = 46;

	public static final int MLINE = 47;

	/**
	 * From here to DIMSTYLE, each control code is even and its record code is the next odd number,
	 * as in 48/49 and 60/61. The pairs skip 54, 55, 58 and 59.
	 */
	public static final int BLOCK_CONTROL = 48;

	public static final int BLOCK_HEADER = 49;

	public static final int LAYER_CONTROL = 50;

	public static final int LAYER = 51;

	public static final int STYLE_CONTROL = 52;

	public static final int STYLE = 53;

	public static final int LTYPE_CONTROL = 56;

	public static final int LTYPE = 57;

	public static final int VIEW_CONTROL = 60;

	public static final int VIEW = 61;

	public static final int UCS_CONTROL = 62;

	public static final int UCS = 63;

	public static final int VPORT_CONTROL = 64;

	public static final int VPORT = 65;

	public static final int APPID_BLOCK = 66;

	public static final int APPID = 67;

	public static final int DIMSTYLE_BLOCK = 68;

	public static final int DIMSTYLE = 69;

	/**
	 * 70 is skipped here because DICTIONARYWDFLT holds it and is declared at the end of the class.
	 */
	public static final int VP_ENT_HDR = 71;

	public static final int GROUP = 72;

	public static final int MLINESTYLE = 73;

	public static final int OLE2FRAME = 74;

	public static final int DUMMY = 75;

	public static final int LONG_TRANSACTION = 76;

	/**
	 * LWPOLYLINE (77) and LWPLINE (96) are separate codes with separate registrations, so lookups
	 * by either value give different names.
	 */
	public static final int LWPOLYLINE = 77;

	public static final int HATCH = 78;

	public static final int XRECORD = 79;

	public static final int ACDBPLACEHOLDER = 80;

	public static final int VBA_PROJECT = 81;

	public static final int LAYOUT = 82;

	public static final int ACAD_TABLE = 83;

	public static final int CELLSTYLEMAP = 84;

	/**
	 * DbColor
	 */
	public static final int DBCOLOR = 85;

	public static final int DICTIONARYVAR = 86;

	/**
	 * 87 is not assigned; FIELD follows DICTIONARYVAR at 86 with a gap of one.
	 */
	public static final int FIELD = 88;

	/**
	 * Each _500 name has its own code distinct from its plain counterpart, for example GROUP 72
	 * and GROUP_500 89, or HATCH 78 and HATCH_500 90.
	 */
	public static final int GROUP_500 = 89;

	public static final int HATCH_500 = 90;

	public static final int IDBUFFER = 91;

	public static final int IMAGE = 92;

	public static final int IMAGEDEF = 93;

	public static final int IMAGEDEFREACTOR = 94;

	public static final int LAYER_INDEX = 95;

	public static final int LWPLINE = 96;

	public static final int MATERIAL = 97;

	public static final int MLEADER = 98;

	public static final int MLEADERSTYLE = 99;

	public static final int MESH = 100;

	public static final int OLE2FRAME_500 = 101;

	public static final int PLACEHOLDER = 102;

	public static final int PLOTSETTINGS = 103;

	public static final int RASTERVARIABLES = 104;

	public static final int SCALE = 105;

	public static final int SORTENTSTABLE = 106;

	public static final int SPATIAL_FILTER = 107;

	public static final int SPATIAL_INDEX = 108;

	public static final int TABLEGEOMETRY = 109;

	public static final int TABLESTYLES = 110;

	public static final int VBA_PROJECT_500 = 111;

	public static final int VISUALSTYLE = 112;

	public static final int WIPEOUTVARIABLE = 113;

	public static final int XRECORD_500 = 114;

	public static final int DGNUNDERLAY = 115;

	public static final int DGNDEFINITION = 116;

	public static final int DWFUNDERLAY = 117;

	public static final int DWFDEFINITION = 118;

	public static final int PDFUNDERLAY = 119;

	public static final int PDFDEFINITION = 120;

	/**
	 * Above PDFDEFINITION at 120 the codes stop being contiguous; the next one is 498.
	 */
	public static final int ACAD_PROXY_ENTITY = 498;

	public static final int WIPEOUT = 509;

	/**
	 * History entity
	 */
	public static final int HISTORY = 518;

	public static final int PLANESURFACE = 522;

	public static final int EXTRUDEDSURFACE = 527;

	public static final int REVOLVEDSURFACE = 534;

	public static final int LOFTEDSURFACE = 536;

	public static final int SWEPTSURFACE = 538;

	public static final int GRAPHICSDATACONTAINER = 777;

	/**
	 * R11 only
	 */
	public static final int R11_COMMON_POLYLINE = 4097;

	/**
	 * R11 only
	 */
	public static final int R11_COMMON_VERTEX = 4098;

	/**
	 * R11 only
	 */
	public static final int R11_COMMON_DIMENSION = 4099;

	/**
	 * Out of numeric order: this value belongs between DIMSTYLE (69) and VP_ENT_HDR (71) but is
	 * declared and registered last.
	 */
	public static final int DICTIONARYWDFLT = 70;

	/**
	 * The private constructor keeps the class constants-only; code uses the static ints and the
	 * registered names, never an instance.
	 */
	private DxfEntityTypes() {
	}

	static {
		// Runs once when the class is initialized. Reading one of the int constants does not
		// trigger it, because the compiler inlines those values at the use site. Registration
		// happens only when something else initializes the class.
		register(new DxfEntityTypeRegistrar());
	}

	/**
	 * Builds the name-to-value table for EnumBase, passing the owning class and Integer as the
	 * value type. The values are written as long literals; every one fits in an int, and the
	 * largest is 4099.
	 */
	private static final class DxfEntityTypeRegistrar extends ConstantEnumBuilder {
		public DxfEntityTypeRegistrar() {
			super(DxfEntityTypes.class, Integer.class);

			// Each name string must match its field name exactly, and the compiler checks neither
			// the spelling nor the value. A field added above without a matching addConstant here
			// stays unregistered.
			addConstant("UNUSED", 0L);
			addConstant("TEXT", 1L);
			addConstant("ATTRIB", 2L);
			addConstant("ATTDEF", 3L);
			addConstant("BLOCK", 4L);
			addConstant("ENDBLK", 5L);
			addConstant("SEQEND", 6L);
			addConstant("INSERT", 7L);
			addConstant("MINSERT", 8L);
			addConstant("VERTEX_2D", 10L);
			addConstant("VERTEX_3D", 11L);
			addConstant("VERTEX_MESH", 12L);
			addConstant("VERTEX_PFACE", 13L);
			addConstant("VERTEX_PFACE_FACE", 14L);
			addConstant("POLYLINE_2D", 15L);
			addConstant("POLYLINE_3D", 16L);
			addConstant("ARC", 17L);
			addConstant("CIRCLE", 18L);
			addConstant("LINE", 19L);
			addConstant("DIMENSION_ORDINATE", 20L);
			addConstant("DIMENSION_LINEAR", 21L);
			addConstant("DIMENSION_ALIGNED", 22L);
			addConstant("DIMENSION_ANG_3Pt", 23L);
			addConstant("DIMENSION_ANG_2Ln", 24L);
			addConstant("DIMENSION_RADIUS", 25L);
			addConstant("DIMENSION_DIAMETER", 26L);
			addConstant("POINT", 27L);
			addConstant("FACE3D", 28L);
			addConstant("POLYLINE_PFACE", 29L);
			addConstant("POLYLINE_MESH", 30L);
			addConstant("SOLID", 31L);
			addConstant("TRACE", 32L);
			addConstant("SHAPE", 33L);
			addConstant("VIEWPORT", 34L);
			addConstant("ELLIPSE", 35L);
			addConstant("SPLINE", 36L);
			addConstant("REGION", 37L);
			addConstant("SOLID3D", 38L);
			addConstant("BODY", 39L);
			addConstant("RAY", 40L);
			addConstant("XLINE", 41L);
			addConstant("DICTIONARY", 42L);
			addConstant("OLEFRAME", 43L);
			addConstant("MTEXT", 44L);
			addConstant("LEADER", 45L);
			addConstant("TOLERANCE", 46L);
			addConstant("MLINE", 47L);
			addConstant("BLOCK_CONTROL", 48L);
			addConstant("BLOCK_HEADER", 49L);
			addConstant("LAYER_CONTROL", 50L);
			addConstant("LAYER", 51L);
			addConstant("STYLE_CONTROL", 52L);
			addConstant("STYLE", 53L);
			addConstant("LTYPE_CONTROL", 56L);
			addConstant("LTYPE", 57L);
			addConstant("VIEW_CONTROL", 60L);
			addConstant("VIEW", 61L);
			addConstant("UCS_CONTROL", 62L);
			addConstant("UCS", 63L);
			addConstant("VPORT_CONTROL", 64L);
			addConstant("VPORT", 65L);
			addConstant("APPID_BLOCK", 66L);
			addConstant("APPID", 67L);
			addConstant("DIMSTYLE_BLOCK", 68L);
			addConstant("DIMSTYLE", 69L);
			addConstant("VP_ENT_HDR", 71L);
			addConstant("GROUP", 72L);
			addConstant("MLINESTYLE", 73L);
			addConstant("OLE2FRAME", 74L);
			addConstant("DUMMY", 75L);
			addConstant("LONG_TRANSACTION", 76L);
			addConstant("LWPOLYLINE", 77L);
			addConstant("HATCH", 78L);
			addConstant("XRECORD", 79L);
			addConstant("ACDBPLACEHOLDER", 80L);
			addConstant("VBA_PROJECT", 81L);
			addConstant("LAYOUT", 82L);
			addConstant("ACAD_TABLE", 83L);
			addConstant("CELLSTYLEMAP", 84L);
			addConstant("DBCOLOR", 85L);
			addConstant("DICTIONARYVAR", 86L);
			addConstant("FIELD", 88L);
			addConstant("GROUP_500", 89L);
			addConstant("HATCH_500", 90L);
			addConstant("IDBUFFER", 91L);
			addConstant("IMAGE", 92L);
			addConstant("IMAGEDEF", 93L);
			addConstant("IMAGEDEFREACTOR", 94L);
			addConstant("LAYER_INDEX", 95L);
			addConstant("LWPLINE", 96L);
			addConstant("MATERIAL", 97L);
			addConstant("MLEADER", 98L);
			addConstant("MLEADERSTYLE", 99L);
			addConstant("MESH", 100L);
			addConstant("OLE2FRAME_500", 101L);
			addConstant("PLACEHOLDER", 102L);
			addConstant("PLOTSETTINGS", 103L);
			addConstant("RASTERVARIABLES", 104L);
			addConstant("SCALE", 105L);
			addConstant("SORTENTSTABLE", 106L);
			addConstant("SPATIAL_FILTER", 107L);
			addConstant("SPATIAL_INDEX", 108L);
			addConstant("TABLEGEOMETRY", 109L);
			addConstant("TABLESTYLES", 110L);
			addConstant("VBA_PROJECT_500", 111L);
			addConstant("VISUALSTYLE", 112L);
			addConstant("WIPEOUTVARIABLE", 113L);
			addConstant("XRECORD_500", 114L);
			addConstant("DGNUNDERLAY", 115L);
			addConstant("DGNDEFINITION", 116L);
			addConstant("DWFUNDERLAY", 117L);
			addConstant("DWFDEFINITION", 118L);
			addConstant("PDFUNDERLAY", 119L);
			addConstant("PDFDEFINITION", 120L);
			addConstant("ACAD_PROXY_ENTITY", 498L);
			addConstant("WIPEOUT", 509L);
			addConstant("HISTORY", 518L);
			addConstant("PLANESURFACE", 522L);
			addConstant("EXTRUDEDSURFACE", 527L);
			addConstant("REVOLVEDSURFACE", 534L);
			addConstant("LOFTEDSURFACE", 536L);
			addConstant("SWEPTSURFACE", 538L);
			addConstant("GRAPHICSDATACONTAINER", 777L);
			addConstant("R11_COMMON_POLYLINE", 4097L);
			addConstant("R11_COMMON_VERTEX", 4098L);
			addConstant("R11_COMMON_DIMENSION", 4099L);
			// Registered last to match its declaration order rather than its numeric position.
			addConstant("DICTIONARYWDFLT", 70L);
		}
	}
}
