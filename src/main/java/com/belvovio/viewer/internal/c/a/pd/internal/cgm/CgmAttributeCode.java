/*
 * Gives each attribute selector an int code from 0 to 86 with no gaps and registers all 87 of them
 * with EnumBase under PascalCase names. The codes fall into runs: single attributes, then sets,
 * then per-attribute ASF selectors, then ASF groups, and finally further line, edge, text and
 * symbol attributes. Code holding an int can compare it with these fields directly, while the
 * registry built in the static initializer pairs each int with its name. Because the fields are
 * compile-time constants, using them elsewhere does not initialize the class, so registration
 * happens only when the class itself is initialized.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cgm;

public final class CgmAttributeCode extends com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase
{
	/**
	 * Codes 0 to 34 each name one attribute. They are grouped as line (0-4), marker (5-9), text
	 * (10-19), fill (20-24) and edge (25-30), followed by fill reference point, pattern size,
	 * auxiliary colour and transparency (31-34).
	 */
	public static final int LINE_BUNDLE_INDEX = 0;
	public static final int LINE_TYPE = 1;
	public static final int LINE_WIDTH = 2;
	public static final int LINE_COLOUR = 3;
	public static final int LINE_CLIPPING_MODE = 4;
	public static final int MARKER_BUNDLE_INDEX = 5;
	public static final int MARKER_TYPE = 6;
	public static final int MARKER_SIZE = 7;
	public static final int MARKER_COLOUR = 8;
	public static final int MARKER_CLIPPING_MODE = 9;
	public static final int TEXT_BUNDLE_INDEX = 10;
	public static final int TEXT_FONT_INDEX = 11;
	public static final int TEXT_PRECISION = 12;
	public static final int CHARACTER_EXPANSION_FACTOR = 13;
	public static final int CHARACTER_SPACING = 14;
	public static final int TEXT_COLOUR = 15;
	public static final int CHARACTER_HEIGHT = 16;
	public static final int CHARACTER_ORIENTATION = 17;
	public static final int TEXT_PATH = 18;
	public static final int TEXT_ALIGNMENT = 19;
	public static final int FILL_BUNDLE_INDEX = 20;
	public static final int INTERIOR_STYLE = 21;
	public static final int FILL_COLOUR = 22;
	public static final int HATCH_INDEX = 23;
	public static final int PATTERN_INDEX = 24;
	public static final int EDGE_BUNDLE_INDEX = 25;
	public static final int EDGE_TYPE = 26;
	public static final int EDGE_WIDTH = 27;
	public static final int EDGE_COLOUR = 28;
	public static final int EDGE_VISIBILITY = 29;
	public static final int EDGE_CLIPPING_MODE = 30;
	public static final int FILL_REFERENCE_POINT = 31;
	public static final int PATTERN_SIZE = 32;
	public static final int AUXILIARY_COLOUR = 33;
	public static final int TRANSPARENCY = 34;
	/**
	 * Codes 35 to 45 name sets rather than single attributes, with ALL_ATTRIBUTES_AND_CONTROL and
	 * ALL last. Nothing in this class records which codes a set covers; they are plain ints like
	 * the rest.
	 */
	public static final int LINE_ATTRIBUTES = 35;
	public static final int MARKER_ATTRIBUTES = 36;
	public static final int TEXT_PRESENTATION_AND_PLACEMENT_ATTRIBUTES = 37;
	public static final int TEXT_PLACEMENT_AND_ORIENTATION_ATTRIBUTES = 38;
	public static final int FILL_ATTRIBUTES = 39;
	public static final int EDGE_ATTRIBUTES = 40;
	public static final int PATTERN_ATTRIBUTES = 41;
	public static final int OUTPUT_CONTROL = 42;
	public static final int PICK_IDENTIFIER = 43;
	public static final int ALL_ATTRIBUTES_AND_CONTROL = 44;
	public static final int ALL = 45;
	/**
	 * Codes 46 to 63 follow AsfType's order offset by 46, so an AsfType value a matches code a +
	 * 46 here. For example, EDGE_COLOUR_ASF is 17 in AsfType and 17 + 46 = 63 here. Inserting a
	 * constant in either class breaks that match.
	 */
	public static final int LINE_TYPE_ASF = 46;
	public static final int LINE_WIDTH_ASF = 47;
	public static final int LINE_COLOUR_ASF = 48;
	public static final int MARKER_TYPE_ASF = 49;
	public static final int MARKER_SIZE_ASF = 50;
	public static final int MARKER_COLOUR_ASF = 51;
	public static final int TEXT_FONT_INDEX_ASF = 52;
	public static final int TEXT_PRECISION_ASF = 53;
	public static final int CHARACTER_EXPANSION_FACTOR_ASF = 54;
	public static final int CHARACTER_SPACING_ASF = 55;
	public static final int TEXT_COLOUR_ASF = 56;
	public static final int INTERIOR_STYLE_ASF = 57;
	public static final int FILL_COLOUR_ASF = 58;
	public static final int HATCH_INDEX_ASF = 59;
	public static final int PATTERN_INDEX_ASF = 60;
	public static final int EDGE_TYPE_ASF = 61;
	public static final int EDGE_WIDTH_ASF = 62;
	public static final int EDGE_COLOUR_ASF = 63;
	/**
	 * Codes 64 to 69 name ASF groups by category (line, marker, text, fill, edge), with ALL_ASFS
	 * as the widest at 69.
	 */
	public static final int LINE_ASFS = 64;
	public static final int MARKER_ASFS = 65;
	public static final int TEXT_ASFS = 66;
	public static final int FILL_ASFS = 67;
	public static final int EDGE_ASFS = 68;
	public static final int ALL_ASFS = 69;
	/**
	 * Codes 70 to 86 cover line and edge cap, join and line-type settings, text score and
	 * restricted text type, interpolated interior, and symbol settings. A constant appended after
	 * SYMBOL_ATTRIBUTES would take 87 to keep the run without gaps.
	 */
	public static final int MITRE_LIMIT = 70;
	public static final int LINE_CAP = 71;
	public static final int LINE_JOIN = 72;
	public static final int LINE_TYPE_CONTINUATION = 73;
	public static final int LINE_TYPE_INITIAL_OFFSET = 74;
	public static final int TEXT_SCORE_TYPE = 75;
	public static final int RESTRICTED_TEXT_TYPE = 76;
	public static final int INTERPOLATED_INTERIOR = 77;
	public static final int EDGE_CAP = 78;
	public static final int EDGE_JOIN = 79;
	public static final int EDGE_TYPE_CONTINUATION = 80;
	public static final int EDGE_TYPE_INITIAL_OFFSET = 81;
	public static final int SYMBOL_LIBRARY_INDEX = 82;
	public static final int SYMBOL_COLOUR = 83;
	public static final int SYMBOL_SIZE = 84;
	public static final int SYMBOL_ORIENTATION = 85;
	public static final int SYMBOL_ATTRIBUTES = 86;
	
	static
	{
		// The anonymous EnumBuilder's instance initializer runs during its construction, so every
		// addConstant call has finished before register receives the builder.
		com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase.register(new com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase.EnumBuilder(CgmAttributeCode.class, java.lang.Integer.class)
		{
			{
				// The registered names are PascalCase strings, not the upper snake case field
				// names, so any name-based use of the registry sees these spellings.
				addConstant("LineBundleIndex", LINE_BUNDLE_INDEX);
				addConstant("LineType", LINE_TYPE);
				addConstant("LineWidth", LINE_WIDTH);
				addConstant("LineColour", LINE_COLOUR);
				addConstant("LineClippingMode", LINE_CLIPPING_MODE);
				addConstant("MarkerBundleIndex", MARKER_BUNDLE_INDEX);
				addConstant("MarkerType", MARKER_TYPE);
				addConstant("Markersize", MARKER_SIZE);
				addConstant("MarkerColour", MARKER_COLOUR);
				addConstant("MarkerClippingMode", MARKER_CLIPPING_MODE);
				addConstant("TextBundleIndex", TEXT_BUNDLE_INDEX);
				addConstant("TextFontIndex", TEXT_FONT_INDEX);
				addConstant("TextPrecision", TEXT_PRECISION);
				addConstant("CharacterExpansionFactor", CHARACTER_EXPANSION_FACTOR);
				addConstant("CharacterSpacing", CHARACTER_SPACING);
				addConstant("TextColour", TEXT_COLOUR);
				addConstant("CharacterHeight", CHARACTER_HEIGHT);
				addConstant("CharacterOrientation", CHARACTER_ORIENTATION);
				addConstant("TextPath", TEXT_PATH);
				addConstant("TextAlignment", TEXT_ALIGNMENT);
				addConstant("FillBundleIndex", FILL_BUNDLE_INDEX);
				addConstant("InteriorStyle", INTERIOR_STYLE);
				addConstant("FillColour", FILL_COLOUR);
				addConstant("HatchIndex", HATCH_INDEX);
				addConstant("PatternIndex", PATTERN_INDEX);
				addConstant("EdgeBundleIndex", EDGE_BUNDLE_INDEX);
				addConstant("EdgeType", EDGE_TYPE);
				addConstant("EdgeWidth", EDGE_WIDTH);
				addConstant("EdgeColour", EDGE_COLOUR);
				addConstant("EdgeVisibility", EDGE_VISIBILITY);
				addConstant("EdgeClippingMode", EDGE_CLIPPING_MODE);
				addConstant("FillReferencePoint", FILL_REFERENCE_POINT);
				addConstant("PatternSize", PATTERN_SIZE);
				addConstant("AuxiliaryColour", AUXILIARY_COLOUR);
				addConstant("Transparency", TRANSPARENCY);
				addConstant("LineAttributes", LINE_ATTRIBUTES);
				addConstant("MarkerAttributes", MARKER_ATTRIBUTES);
				addConstant("TextPresentationAndPlacementAttributes", TEXT_PRESENTATION_AND_PLACEMENT_ATTRIBUTES);
				addConstant("TextPlacementAndOrientationAttributes", TEXT_PLACEMENT_AND_ORIENTATION_ATTRIBUTES);
				addConstant("FillAttributes", FILL_ATTRIBUTES);
				addConstant("EdgeAttributes", EDGE_ATTRIBUTES);
				addConstant("PatternAttributes", PATTERN_ATTRIBUTES);
				addConstant("OutputControl", OUTPUT_CONTROL);
				addConstant("PickIdentifier", PICK_IDENTIFIER);
				addConstant("AllAttributesAndControl", ALL_ATTRIBUTES_AND_CONTROL);
				addConstant("All", ALL);
				// The Asf suffix keeps these names distinct from the plain attribute names
				// registered above. For example, LineTypeAsf is 46 while LineType is 1.
				addConstant("LineTypeAsf", LINE_TYPE_ASF);
				addConstant("LineWidthAsf", LINE_WIDTH_ASF);
				addConstant("LineColourAsf", LINE_COLOUR_ASF);
				addConstant("MarkerTypeAsf", MARKER_TYPE_ASF);
				addConstant("MarkerSizeAsf", MARKER_SIZE_ASF);
				addConstant("MarkerColourAsf", MARKER_COLOUR_ASF);
				addConstant("TextFontIndexAsf", TEXT_FONT_INDEX_ASF);
				addConstant("TextPrecisionAsf", TEXT_PRECISION_ASF);
				addConstant("CharacterExpansionFactorAsf", CHARACTER_EXPANSION_FACTOR_ASF);
				addConstant("CharacterSpacingAsf", CHARACTER_SPACING_ASF);
				addConstant("TextColourAsf", TEXT_COLOUR_ASF);
				addConstant("InteriorStyleAsf", INTERIOR_STYLE_ASF);
				addConstant("FillColourAsf", FILL_COLOUR_ASF);
				addConstant("HatchIndexAsf", HATCH_INDEX_ASF);
				addConstant("PatternIndexAsf", PATTERN_INDEX_ASF);
				addConstant("EdgeTypeAsf", EDGE_TYPE_ASF);
				addConstant("EdgeWidthAsf", EDGE_WIDTH_ASF);
				addConstant("EdgeColourAsf", EDGE_COLOUR_ASF);
				addConstant("LineAsfs", LINE_ASFS);
				addConstant("MarkerAsfs", MARKER_ASFS);
				addConstant("TextAsfs", TEXT_ASFS);
				addConstant("FillAsfs", FILL_ASFS);
				addConstant("EdgeAsfs", EDGE_ASFS);
				addConstant("AllAsfs", ALL_ASFS);
				addConstant("MitreLimit", MITRE_LIMIT);
				addConstant("LineCap", LINE_CAP);
				addConstant("LineJoin", LINE_JOIN);
				addConstant("LineTypeContinuation", LINE_TYPE_CONTINUATION);
				addConstant("LineTypeInitialOffset", LINE_TYPE_INITIAL_OFFSET);
				addConstant("TextScoreType", TEXT_SCORE_TYPE);
				addConstant("RestrictedTextType", RESTRICTED_TEXT_TYPE);
				addConstant("InterpolatedInterior", INTERPOLATED_INTERIOR);
				addConstant("EdgeCap", EDGE_CAP);
				addConstant("EdgeJoin", EDGE_JOIN);
				addConstant("EdgeTypeContinuation", EDGE_TYPE_CONTINUATION);
				addConstant("EdgeTypeInitialOffset", EDGE_TYPE_INITIAL_OFFSET);
				addConstant("SymbolLibraryIndex", SYMBOL_LIBRARY_INDEX);
				addConstant("SymbolColour", SYMBOL_COLOUR);
				addConstant("SymbolSize", SYMBOL_SIZE);
				addConstant("SymbolOrientation", SYMBOL_ORIENTATION);
				addConstant("SymbolAttributes", SYMBOL_ATTRIBUTES);
			}
		});
	}
	
	/**
	 * Private, so the class only holds constants and is never instantiated.
	 */
	private CgmAttributeCode()
	{
	}
}
