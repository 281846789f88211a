package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.StyleGuid;

// Builds the built-in Medium Style 3 table styles: each helper sets borders, fills and text
// for the style's parts and then adds the style to the given collection.
class TableStyleFactory
{


	/**
	 * Builds the plain variant. Unlike the accent helpers, its first stroke sets no RGB fill
	 * color, only bullet type, indent level and line scheme color 13. The three track fills that
	 * the accents vary use scheme color 13 here.
	 */
	private static ShapeGroup4 createMediumStyle3(StyleCollection styles)
	{
		// The collection goes to the constructor and also receives the finished style at the end.
		// Every call creates a new instance carrying this fixed GUID and name.
		ShapeGroup4 shapeGroup4 = new ShapeGroup4(styles, new StyleGuid("8EC20E35-A176-4012-BC5E-935CFFF8708E"), "Medium Style 3");
		TextStyle2 firstStroke = shapeGroup4.getFirstStroke();
		firstStroke.setBulletType((byte)2);
		firstStroke.setIndentLevel((byte)1);
		firstStroke.getLineColor().setSchemeColor(13);
		EdgeSet firstTrack = shapeGroup4.getFirstTrack();
		// The left, right and both outer edges get border kind 1 with fill type 0 and no color.
		// Only the top and bottom edges get fill type 1 with scheme color 13, width 2.0 and line
		// style 0.
		firstTrack.getLeftEdge().setBorderKind((byte)1);
		firstTrack.getLeftEdge().getLine().getLineFill().setFillType((byte)0);
		firstTrack.getRightEdge().setBorderKind((byte)1);
		firstTrack.getRightEdge().getLine().getLineFill().setFillType((byte)0);
		firstTrack.getTopEdge().setBorderKind((byte)1);
		firstTrack.getTopEdge().getLine().getLineFill().setFillType((byte)1);
		firstTrack.getTopEdge().getLine().getLineFill().getSolidFillColor().setSchemeColor(13);
		firstTrack.getTopEdge().getLine().setWidth(2.0);
		firstTrack.getTopEdge().getLine().setLineStyle((byte)0);
		firstTrack.getBottomEdge().setBorderKind((byte)1);
		firstTrack.getBottomEdge().getLine().getLineFill().setFillType((byte)1);
		firstTrack.getBottomEdge().getLine().getLineFill().getSolidFillColor().setSchemeColor(13);
		firstTrack.getBottomEdge().getLine().setWidth(2.0);
		firstTrack.getBottomEdge().getLine().setLineStyle((byte)0);
		firstTrack.getOuterLeftEdge().setBorderKind((byte)1);
		firstTrack.getOuterLeftEdge().getLine().getLineFill().setFillType((byte)0);
		firstTrack.getOuterRightEdge().setBorderKind((byte)1);
		firstTrack.getOuterRightEdge().getLine().getLineFill().setFillType((byte)0);
		// The first track's cell fill uses scheme color 14, as does the eighth track fill. Neither
		// changes between the four variants.
		firstTrack.getBorderFormat().setFillKind((byte)1);
		firstTrack.getBorderFormat().getCellFill().setFillType((byte)1);
		firstTrack.getBorderFormat().getCellFill().getSolidFillColor().setSchemeColor(14);
		shapeGroup4.getSecondTrack().getBorderFormat().setFillKind((byte)1);
		shapeGroup4.getSecondTrack().getBorderFormat().getCellFill().setFillType((byte)1);
		shapeGroup4.getSecondTrack().getBorderFormat().getCellFill().getSolidFillColor().setSchemeColor(13);
		// The second and fourth track fills use scheme color 13 with modifier (0, 0.2F) in all
		// four variants, so these fills do not change with the accent.
		shapeGroup4.getSecondTrack().getBorderFormat().getCellFill().getSolidFillColor().getModifiers().addModifier(0, 0.2F);
		shapeGroup4.getFourthTrack().getBorderFormat().setFillKind((byte)1);
		shapeGroup4.getFourthTrack().getBorderFormat().getCellFill().setFillType((byte)1);
		shapeGroup4.getFourthTrack().getBorderFormat().getCellFill().getSolidFillColor().setSchemeColor(13);
		shapeGroup4.getFourthTrack().getBorderFormat().getCellFill().getSolidFillColor().getModifiers().addModifier(0, 0.2F);
		// The sixth, seventh, ninth, tenth and eleventh strokes share bullet type 2, an RGB 0, 0,
		// 0 fill, indent level 1 and horizontal align 1. They differ only in line scheme color: 14
		// for sixth, seventh and eleventh, 13 for ninth and tenth.
		shapeGroup4.getSixthStroke().setBulletType((byte)2);
		shapeGroup4.getSixthStroke().getFillColor().setRed(0.0F);
		shapeGroup4.getSixthStroke().getFillColor().setGreen(0.0F);
		shapeGroup4.getSixthStroke().getFillColor().setBlue(0.0F);
		shapeGroup4.getSixthStroke().setIndentLevel((byte)1);
		shapeGroup4.getSixthStroke().getLineColor().setSchemeColor(14);
		shapeGroup4.getSixthStroke().setHorizontalAlign((byte)1);
		shapeGroup4.getSixthTrack().getBorderFormat().setFillKind((byte)1);
		shapeGroup4.getSixthTrack().getBorderFormat().getCellFill().setFillType((byte)1);
		// First of the three fills that vary per variant: 13 here, and 4, 5 and 6 in Accents 1 to
		// 3.
		shapeGroup4.getSixthTrack().getBorderFormat().getCellFill().getSolidFillColor().setSchemeColor(13);
		shapeGroup4.getSeventhStroke().setBulletType((byte)2);
		shapeGroup4.getSeventhStroke().getFillColor().setRed(0.0F);
		shapeGroup4.getSeventhStroke().getFillColor().setGreen(0.0F);
		shapeGroup4.getSeventhStroke().getFillColor().setBlue(0.0F);
		shapeGroup4.getSeventhStroke().setIndentLevel((byte)1);
		shapeGroup4.getSeventhStroke().getLineColor().setSchemeColor(14);
		shapeGroup4.getSeventhStroke().setHorizontalAlign((byte)1);
		shapeGroup4.getSeventhTrack().getBorderFormat().setFillKind((byte)1);
		shapeGroup4.getSeventhTrack().getBorderFormat().getCellFill().setFillType((byte)1);
		// Second varying fill, kept equal to the sixth track fill in every variant.
		shapeGroup4.getSeventhTrack().getBorderFormat().getCellFill().getSolidFillColor().setSchemeColor(13);
		// The eighth stroke sets only horizontal alignment. Its bullet type, indent level and
		// colors are not set by any helper here.
		shapeGroup4.getEighthStroke().setHorizontalAlign((byte)1);
		shapeGroup4.getEighthTrack().getTopEdge().setBorderKind((byte)1);
		shapeGroup4.getEighthTrack().getTopEdge().getLine().getLineFill().setFillType((byte)1);
		shapeGroup4.getEighthTrack().getTopEdge().getLine().getLineFill().getSolidFillColor().setSchemeColor(13);
		// This is the only edge with width 4.0 and line style 1. Every other drawn edge uses width
		// 2.0 and line style 0, so this one is twice as wide.
		shapeGroup4.getEighthTrack().getTopEdge().getLine().setWidth(4.0);
		shapeGroup4.getEighthTrack().getTopEdge().getLine().setLineStyle((byte)1);
		shapeGroup4.getEighthTrack().getBorderFormat().setFillKind((byte)1);
		shapeGroup4.getEighthTrack().getBorderFormat().getCellFill().setFillType((byte)1);
		shapeGroup4.getEighthTrack().getBorderFormat().getCellFill().getSolidFillColor().setSchemeColor(14);
		shapeGroup4.getNinthStroke().setBulletType((byte)2);
		shapeGroup4.getNinthStroke().getFillColor().setRed(0.0F);
		shapeGroup4.getNinthStroke().getFillColor().setGreen(0.0F);
		shapeGroup4.getNinthStroke().getFillColor().setBlue(0.0F);
		shapeGroup4.getNinthStroke().setIndentLevel((byte)1);
		shapeGroup4.getNinthStroke().getLineColor().setSchemeColor(13);
		shapeGroup4.getNinthStroke().setHorizontalAlign((byte)1);
		shapeGroup4.getTenthStroke().setBulletType((byte)2);
		shapeGroup4.getTenthStroke().getFillColor().setRed(0.0F);
		shapeGroup4.getTenthStroke().getFillColor().setGreen(0.0F);
		shapeGroup4.getTenthStroke().getFillColor().setBlue(0.0F);
		shapeGroup4.getTenthStroke().setIndentLevel((byte)1);
		shapeGroup4.getTenthStroke().getLineColor().setSchemeColor(13);
		shapeGroup4.getTenthStroke().setHorizontalAlign((byte)1);
		shapeGroup4.getEleventhStroke().setBulletType((byte)2);
		shapeGroup4.getEleventhStroke().getFillColor().setRed(0.0F);
		shapeGroup4.getEleventhStroke().getFillColor().setGreen(0.0F);
		shapeGroup4.getEleventhStroke().getFillColor().setBlue(0.0F);
		shapeGroup4.getEleventhStroke().setIndentLevel((byte)1);
		shapeGroup4.getEleventhStroke().getLineColor().setSchemeColor(14);
		shapeGroup4.getEleventhStroke().setHorizontalAlign((byte)1);
		// The eleventh track draws only a bottom edge, with the same scheme color 13, width 2.0
		// and style 0 as the first track's bottom edge.
		shapeGroup4.getEleventhTrack().getBottomEdge().setBorderKind((byte)1);
		shapeGroup4.getEleventhTrack().getBottomEdge().getLine().getLineFill().setFillType((byte)1);
		shapeGroup4.getEleventhTrack().getBottomEdge().getLine().getLineFill().getSolidFillColor().setSchemeColor(13);
		shapeGroup4.getEleventhTrack().getBottomEdge().getLine().setWidth(2.0);
		shapeGroup4.getEleventhTrack().getBottomEdge().getLine().setLineStyle((byte)0);
		shapeGroup4.getEleventhTrack().getBorderFormat().setFillKind((byte)1);
		shapeGroup4.getEleventhTrack().getBorderFormat().getCellFill().setFillType((byte)1);
		// Third varying fill, equal to the sixth and seventh track fills in every variant.
		shapeGroup4.getEleventhTrack().getBorderFormat().getCellFill().getSolidFillColor().setSchemeColor(13);
		// The style is added only after every part above is set, so an exception from any setter
		// leaves the collection without it. The same instance that was added is returned. styles
		// must not be null here, because addStyle is called on it.
		styles.addStyle(shapeGroup4);
		return shapeGroup4;
	}

	/**
	 * Accent variants differ from the base style in only two ways. The first stroke gets an
	 * explicit RGB 0, 0, 0 fill color. The sixth, seventh and eleventh track fills use a different
	 * scheme color, which is 4 here, against 13 in the base style.
	 */
	private static ShapeGroup4 createMediumStyle3Accent1(StyleCollection styles)
	{
		ShapeGroup4 shapeGroup4 = new ShapeGroup4(styles, new StyleGuid("6E25E649-3F16-4E02-A733-19D2CDBF48F0"), "Medium Style 3 - Accent 1");
		TextStyle2 firstStroke = shapeGroup4.getFirstStroke();
		// Here the first stroke also sets its fill color to RGB 0, 0, 0, which the base style's
		// first stroke does not.
		firstStroke.setBulletType((byte)2);
		firstStroke.getFillColor().setRed(0.0F);
		firstStroke.getFillColor().setGreen(0.0F);
		firstStroke.getFillColor().setBlue(0.0F);
		firstStroke.setIndentLevel((byte)1);
		firstStroke.getLineColor().setSchemeColor(13);
		EdgeSet firstTrack = shapeGroup4.getFirstTrack();
		firstTrack.getLeftEdge().setBorderKind((byte)1);
		firstTrack.getLeftEdge().getLine().getLineFill().setFillType((byte)0);
		firstTrack.getRightEdge().setBorderKind((byte)1);
		firstTrack.getRightEdge().getLine().getLineFill().setFillType((byte)0);
		firstTrack.getTopEdge().setBorderKind((byte)1);
		firstTrack.getTopEdge().getLine().getLineFill().setFillType((byte)1);
		firstTrack.getTopEdge().getLine().getLineFill().getSolidFillColor().setSchemeColor(13);
		firstTrack.getTopEdge().getLine().setWidth(2.0);
		firstTrack.getTopEdge().getLine().setLineStyle((byte)0);
		firstTrack.getBottomEdge().setBorderKind((byte)1);
		firstTrack.getBottomEdge().getLine().getLineFill().setFillType((byte)1);
		firstTrack.getBottomEdge().getLine().getLineFill().getSolidFillColor().setSchemeColor(13);
		firstTrack.getBottomEdge().getLine().setWidth(2.0);
		firstTrack.getBottomEdge().getLine().setLineStyle((byte)0);
		firstTrack.getOuterLeftEdge().setBorderKind((byte)1);
		firstTrack.getOuterLeftEdge().getLine().getLineFill().setFillType((byte)0);
		firstTrack.getOuterRightEdge().setBorderKind((byte)1);
		firstTrack.getOuterRightEdge().getLine().getLineFill().setFillType((byte)0);
		firstTrack.getBorderFormat().setFillKind((byte)1);
		firstTrack.getBorderFormat().getCellFill().setFillType((byte)1);
		firstTrack.getBorderFormat().getCellFill().getSolidFillColor().setSchemeColor(14);
		shapeGroup4.getSecondTrack().getBorderFormat().setFillKind((byte)1);
		shapeGroup4.getSecondTrack().getBorderFormat().getCellFill().setFillType((byte)1);
		shapeGroup4.getSecondTrack().getBorderFormat().getCellFill().getSolidFillColor().setSchemeColor(13);
		shapeGroup4.getSecondTrack().getBorderFormat().getCellFill().getSolidFillColor().getModifiers().addModifier(0, 0.2F);
		shapeGroup4.getFourthTrack().getBorderFormat().setFillKind((byte)1);
		shapeGroup4.getFourthTrack().getBorderFormat().getCellFill().setFillType((byte)1);
		shapeGroup4.getFourthTrack().getBorderFormat().getCellFill().getSolidFillColor().setSchemeColor(13);
		shapeGroup4.getFourthTrack().getBorderFormat().getCellFill().getSolidFillColor().getModifiers().addModifier(0, 0.2F);
		shapeGroup4.getSixthStroke().setBulletType((byte)2);
		shapeGroup4.getSixthStroke().getFillColor().setRed(0.0F);
		shapeGroup4.getSixthStroke().getFillColor().setGreen(0.0F);
		shapeGroup4.getSixthStroke().getFillColor().setBlue(0.0F);
		shapeGroup4.getSixthStroke().setIndentLevel((byte)1);
		shapeGroup4.getSixthStroke().getLineColor().setSchemeColor(14);
		shapeGroup4.getSixthStroke().setHorizontalAlign((byte)1);
		shapeGroup4.getSixthTrack().getBorderFormat().setFillKind((byte)1);
		shapeGroup4.getSixthTrack().getBorderFormat().getCellFill().setFillType((byte)1);
		// Accent-specific fill: scheme color 4, where the base style uses 13.
		shapeGroup4.getSixthTrack().getBorderFormat().getCellFill().getSolidFillColor().setSchemeColor(4);
		shapeGroup4.getSeventhStroke().setBulletType((byte)2);
		shapeGroup4.getSeventhStroke().getFillColor().setRed(0.0F);
		shapeGroup4.getSeventhStroke().getFillColor().setGreen(0.0F);
		shapeGroup4.getSeventhStroke().getFillColor().setBlue(0.0F);
		shapeGroup4.getSeventhStroke().setIndentLevel((byte)1);
		shapeGroup4.getSeventhStroke().getLineColor().setSchemeColor(14);
		shapeGroup4.getSeventhStroke().setHorizontalAlign((byte)1);
		shapeGroup4.getSeventhTrack().getBorderFormat().setFillKind((byte)1);
		shapeGroup4.getSeventhTrack().getBorderFormat().getCellFill().setFillType((byte)1);
		// Accent-specific fill, kept equal to the sixth track fill.
		shapeGroup4.getSeventhTrack().getBorderFormat().getCellFill().getSolidFillColor().setSchemeColor(4);
		shapeGroup4.getEighthStroke().setHorizontalAlign((byte)1);
		shapeGroup4.getEighthTrack().getTopEdge().setBorderKind((byte)1);
		shapeGroup4.getEighthTrack().getTopEdge().getLine().getLineFill().setFillType((byte)1);
		shapeGroup4.getEighthTrack().getTopEdge().getLine().getLineFill().getSolidFillColor().setSchemeColor(13);
		shapeGroup4.getEighthTrack().getTopEdge().getLine().setWidth(4.0);
		shapeGroup4.getEighthTrack().getTopEdge().getLine().setLineStyle((byte)1);
		shapeGroup4.getEighthTrack().getBorderFormat().setFillKind((byte)1);
		shapeGroup4.getEighthTrack().getBorderFormat().getCellFill().setFillType((byte)1);
		shapeGroup4.getEighthTrack().getBorderFormat().getCellFill().getSolidFillColor().setSchemeColor(14);
		shapeGroup4.getNinthStroke().setBulletType((byte)2);
		shapeGroup4.getNinthStroke().getFillColor().setRed(0.0F);
		shapeGroup4.getNinthStroke().getFillColor().setGreen(0.0F);
		shapeGroup4.getNinthStroke().getFillColor().setBlue(0.0F);
		shapeGroup4.getNinthStroke().setIndentLevel((byte)1);
		shapeGroup4.getNinthStroke().getLineColor().setSchemeColor(13);
		shapeGroup4.getNinthStroke().setHorizontalAlign((byte)1);
		shapeGroup4.getTenthStroke().setBulletType((byte)2);
		shapeGroup4.getTenthStroke().getFillColor().setRed(0.0F);
		shapeGroup4.getTenthStroke().getFillColor().setGreen(0.0F);
		shapeGroup4.getTenthStroke().getFillColor().setBlue(0.0F);
		shapeGroup4.getTenthStroke().setIndentLevel((byte)1);
		shapeGroup4.getTenthStroke().getLineColor().setSchemeColor(13);
		shapeGroup4.getTenthStroke().setHorizontalAlign((byte)1);
		shapeGroup4.getEleventhStroke().setBulletType((byte)2);
		shapeGroup4.getEleventhStroke().getFillColor().setRed(0.0F);
		shapeGroup4.getEleventhStroke().getFillColor().setGreen(0.0F);
		shapeGroup4.getEleventhStroke().getFillColor().setBlue(0.0F);
		shapeGroup4.getEleventhStroke().setIndentLevel((byte)1);
		shapeGroup4.getEleventhStroke().getLineColor().setSchemeColor(14);
		shapeGroup4.getEleventhStroke().setHorizontalAlign((byte)1);
		shapeGroup4.getEleventhTrack().getBottomEdge().setBorderKind((byte)1);
		shapeGroup4.getEleventhTrack().getBottomEdge().getLine().getLineFill().setFillType((byte)1);
		shapeGroup4.getEleventhTrack().getBottomEdge().getLine().getLineFill().getSolidFillColor().setSchemeColor(13);
		shapeGroup4.getEleventhTrack().getBottomEdge().getLine().setWidth(2.0);
		shapeGroup4.getEleventhTrack().getBottomEdge().getLine().setLineStyle((byte)0);
		shapeGroup4.getEleventhTrack().getBorderFormat().setFillKind((byte)1);
		shapeGroup4.getEleventhTrack().getBorderFormat().getCellFill().setFillType((byte)1);
		// Accent-specific fill, kept equal to the sixth and seventh track fills.
		shapeGroup4.getEleventhTrack().getBorderFormat().getCellFill().getSolidFillColor().setSchemeColor(4);
		// Added last, once every part is configured; the instance returned is the one passed to
		// addStyle.
		styles.addStyle(shapeGroup4);
		return shapeGroup4;
	}

	/**
	 * Same layout as Accent 1, with scheme color 5 on the sixth, seventh and eleventh track fills.
	 * Across the accents that number is the accent index plus 3: 1 gives 4, 2 gives 5 and 3 gives
	 * 6.
	 */
	private static ShapeGroup4 createMediumStyle3Accent2(StyleCollection styles)
	{
		ShapeGroup4 shapeGroup4 = new ShapeGroup4(styles, new StyleGuid("85BE263C-DBD7-4A20-BB59-AAB30ACAA65A"), "Medium Style 3 - Accent 2");
		TextStyle2 firstStroke = shapeGroup4.getFirstStroke();
		firstStroke.setBulletType((byte)2);
		firstStroke.getFillColor().setRed(0.0F);
		firstStroke.getFillColor().setGreen(0.0F);
		firstStroke.getFillColor().setBlue(0.0F);
		firstStroke.setIndentLevel((byte)1);
		firstStroke.getLineColor().setSchemeColor(13);
		EdgeSet firstTrack = shapeGroup4.getFirstTrack();
		firstTrack.getLeftEdge().setBorderKind((byte)1);
		firstTrack.getLeftEdge().getLine().getLineFill().setFillType((byte)0);
		firstTrack.getRightEdge().setBorderKind((byte)1);
		firstTrack.getRightEdge().getLine().getLineFill().setFillType((byte)0);
		firstTrack.getTopEdge().setBorderKind((byte)1);
		firstTrack.getTopEdge().getLine().getLineFill().setFillType((byte)1);
		firstTrack.getTopEdge().getLine().getLineFill().getSolidFillColor().setSchemeColor(13);
		firstTrack.getTopEdge().getLine().setWidth(2.0);
		firstTrack.getTopEdge().getLine().setLineStyle((byte)0);
		firstTrack.getBottomEdge().setBorderKind((byte)1);
		firstTrack.getBottomEdge().getLine().getLineFill().setFillType((byte)1);
		firstTrack.getBottomEdge().getLine().getLineFill().getSolidFillColor().setSchemeColor(13);
		firstTrack.getBottomEdge().getLine().setWidth(2.0);
		firstTrack.getBottomEdge().getLine().setLineStyle((byte)0);
		firstTrack.getOuterLeftEdge().setBorderKind((byte)1);
		firstTrack.getOuterLeftEdge().getLine().getLineFill().setFillType((byte)0);
		firstTrack.getOuterRightEdge().setBorderKind((byte)1);
		firstTrack.getOuterRightEdge().getLine().getLineFill().setFillType((byte)0);
		firstTrack.getBorderFormat().setFillKind((byte)1);
		firstTrack.getBorderFormat().getCellFill().setFillType((byte)1);
		firstTrack.getBorderFormat().getCellFill().getSolidFillColor().setSchemeColor(14);
		shapeGroup4.getSecondTrack().getBorderFormat().setFillKind((byte)1);
		shapeGroup4.getSecondTrack().getBorderFormat().getCellFill().setFillType((byte)1);
		shapeGroup4.getSecondTrack().getBorderFormat().getCellFill().getSolidFillColor().setSchemeColor(13);
		shapeGroup4.getSecondTrack().getBorderFormat().getCellFill().getSolidFillColor().getModifiers().addModifier(0, 0.2F);
		shapeGroup4.getFourthTrack().getBorderFormat().setFillKind((byte)1);
		shapeGroup4.getFourthTrack().getBorderFormat().getCellFill().setFillType((byte)1);
		shapeGroup4.getFourthTrack().getBorderFormat().getCellFill().getSolidFillColor().setSchemeColor(13);
		shapeGroup4.getFourthTrack().getBorderFormat().getCellFill().getSolidFillColor().getModifiers().addModifier(0, 0.2F);
		shapeGroup4.getSixthStroke().setBulletType((byte)2);
		shapeGroup4.getSixthStroke().getFillColor().setRed(0.0F);
		shapeGroup4.getSixthStroke().getFillColor().setGreen(0.0F);
		shapeGroup4.getSixthStroke().getFillColor().setBlue(0.0F);
		shapeGroup4.getSixthStroke().setIndentLevel((byte)1);
		shapeGroup4.getSixthStroke().getLineColor().setSchemeColor(14);
		shapeGroup4.getSixthStroke().setHorizontalAlign((byte)1);
		shapeGroup4.getSixthTrack().getBorderFormat().setFillKind((byte)1);
		shapeGroup4.getSixthTrack().getBorderFormat().getCellFill().setFillType((byte)1);
		// Accent-specific fill: scheme color 5, where the base style uses 13.
		shapeGroup4.getSixthTrack().getBorderFormat().getCellFill().getSolidFillColor().setSchemeColor(5);
		shapeGroup4.getSeventhStroke().setBulletType((byte)2);
		shapeGroup4.getSeventhStroke().getFillColor().setRed(0.0F);
		shapeGroup4.getSeventhStroke().getFillColor().setGreen(0.0F);
		shapeGroup4.getSeventhStroke().getFillColor().setBlue(0.0F);
		shapeGroup4.getSeventhStroke().setIndentLevel((byte)1);
		shapeGroup4.getSeventhStroke().getLineColor().setSchemeColor(14);
		shapeGroup4.getSeventhStroke().setHorizontalAlign((byte)1);
		shapeGroup4.getSeventhTrack().getBorderFormat().setFillKind((byte)1);
		shapeGroup4.getSeventhTrack().getBorderFormat().getCellFill().setFillType((byte)1);
		// Accent-specific fill, kept equal to the sixth track fill.
		shapeGroup4.getSeventhTrack().getBorderFormat().getCellFill().getSolidFillColor().setSchemeColor(5);
		shapeGroup4.getEighthStroke().setHorizontalAlign((byte)1);
		shapeGroup4.getEighthTrack().getTopEdge().setBorderKind((byte)1);
		shapeGroup4.getEighthTrack().getTopEdge().getLine().getLineFill().setFillType((byte)1);
		shapeGroup4.getEighthTrack().getTopEdge().getLine().getLineFill().getSolidFillColor().setSchemeColor(13);
		shapeGroup4.getEighthTrack().getTopEdge().getLine().setWidth(4.0);
		shapeGroup4.getEighthTrack().getTopEdge().getLine().setLineStyle((byte)1);
		shapeGroup4.getEighthTrack().getBorderFormat().setFillKind((byte)1);
		shapeGroup4.getEighthTrack().getBorderFormat().getCellFill().setFillType((byte)1);
		shapeGroup4.getEighthTrack().getBorderFormat().getCellFill().getSolidFillColor().setSchemeColor(14);
		shapeGroup4.getNinthStroke().setBulletType((byte)2);
		shapeGroup4.getNinthStroke().getFillColor().setRed(0.0F);
		shapeGroup4.getNinthStroke().getFillColor().setGreen(0.0F);
		shapeGroup4.getNinthStroke().getFillColor().setBlue(0.0F);
		shapeGroup4.getNinthStroke().setIndentLevel((byte)1);
		shapeGroup4.getNinthStroke().getLineColor().setSchemeColor(13);
		shapeGroup4.getNinthStroke().setHorizontalAlign((byte)1);
		shapeGroup4.getTenthStroke().setBulletType((byte)2);
		shapeGroup4.getTenthStroke().getFillColor().setRed(0.0F);
		shapeGroup4.getTenthStroke().getFillColor().setGreen(0.0F);
		shapeGroup4.getTenthStroke().getFillColor().setBlue(0.0F);
		shapeGroup4.getTenthStroke().setIndentLevel((byte)1);
		shapeGroup4.getTenthStroke().getLineColor().setSchemeColor(13);
		shapeGroup4.getTenthStroke().setHorizontalAlign((byte)1);
		shapeGroup4.getEleventhStroke().setBulletType((byte)2);
		shapeGroup4.getEleventhStroke().getFillColor().setRed(0.0F);
		shapeGroup4.getEleventhStroke().getFillColor().setGreen(0.0F);
		shapeGroup4.getEleventhStroke().getFillColor().setBlue(0.0F);
		shapeGroup4.getEleventhStroke().setIndentLevel((byte)1);
		shapeGroup4.getEleventhStroke().getLineColor().setSchemeColor(14);
		shapeGroup4.getEleventhStroke().setHorizontalAlign((byte)1);
		shapeGroup4.getEleventhTrack().getBottomEdge().setBorderKind((byte)1);
		shapeGroup4.getEleventhTrack().getBottomEdge().getLine().getLineFill().setFillType((byte)1);
		shapeGroup4.getEleventhTrack().getBottomEdge().getLine().getLineFill().getSolidFillColor().setSchemeColor(13);
		shapeGroup4.getEleventhTrack().getBottomEdge().getLine().setWidth(2.0);
		shapeGroup4.getEleventhTrack().getBottomEdge().getLine().setLineStyle((byte)0);
		shapeGroup4.getEleventhTrack().getBorderFormat().setFillKind((byte)1);
		shapeGroup4.getEleventhTrack().getBorderFormat().getCellFill().setFillType((byte)1);
		// Accent-specific fill, kept equal to the sixth and seventh track fills.
		shapeGroup4.getEleventhTrack().getBorderFormat().getCellFill().getSolidFillColor().setSchemeColor(5);
		// Added last, once every part is configured; the instance returned is the one passed to
		// addStyle.
		styles.addStyle(shapeGroup4);
		return shapeGroup4;
	}

	/**
	 * Same layout as Accent 1, with scheme color 6 on the sixth, seventh and eleventh track fills
	 * (accent 3 plus 3). Apart from the GUID and the name, nothing else differs from the other
	 * accent helpers.
	 */
	private static ShapeGroup4 createMediumStyle3Accent3(StyleCollection styles)
	{
		ShapeGroup4 shapeGroup4 = new ShapeGroup4(styles, new StyleGuid("EB344D84-9AFB-497E-A393-DC336BA19D2E"), "Medium Style 3 - Accent 3");
		TextStyle2 firstStroke = shapeGroup4.getFirstStroke();
		firstStroke.setBulletType((byte)2);
		firstStroke.getFillColor().setRed(0.0F);
		firstStroke.getFillColor().setGreen(0.0F);
		firstStroke.getFillColor().setBlue(0.0F);
		firstStroke.setIndentLevel((byte)1);
		firstStroke.getLineColor().setSchemeColor(13);
		EdgeSet firstTrack = shapeGroup4.getFirstTrack();
		firstTrack.getLeftEdge().setBorderKind((byte)1);
		firstTrack.getLeftEdge().getLine().getLineFill().setFillType((byte)0);
		firstTrack.getRightEdge().setBorderKind((byte)1);
		firstTrack.getRightEdge().getLine().getLineFill().setFillType((byte)0);
		firstTrack.getTopEdge().setBorderKind((byte)1);
		firstTrack.getTopEdge().getLine().getLineFill().setFillType((byte)1);
		firstTrack.getTopEdge().getLine().getLineFill().getSolidFillColor().setSchemeColor(13);
		firstTrack.getTopEdge().getLine().setWidth(2.0);
		firstTrack.getTopEdge().getLine().setLineStyle((byte)0);
		firstTrack.getBottomEdge().setBorderKind((byte)1);
		firstTrack.getBottomEdge().getLine().getLineFill().setFillType((byte)1);
		firstTrack.getBottomEdge().getLine().getLineFill().getSolidFillColor().setSchemeColor(13);
		firstTrack.getBottomEdge().getLine().setWidth(2.0);
		firstTrack.getBottomEdge().getLine().setLineStyle((byte)0);
		firstTrack.getOuterLeftEdge().setBorderKind((byte)1);
		firstTrack.getOuterLeftEdge().getLine().getLineFill().setFillType((byte)0);
		firstTrack.getOuterRightEdge().setBorderKind((byte)1);
		firstTrack.getOuterRightEdge().getLine().getLineFill().setFillType((byte)0);
		firstTrack.getBorderFormat().setFillKind((byte)1);
		firstTrack.getBorderFormat().getCellFill().setFillType((byte)1);
		firstTrack.getBorderFormat().getCellFill().getSolidFillColor().setSchemeColor(14);
		shapeGroup4.getSecondTrack().getBorderFormat().setFillKind((byte)1);
		shapeGroup4.getSecondTrack().getBorderFormat().getCellFill().setFillType((byte)1);
		shapeGroup4.getSecondTrack().getBorderFormat().getCellFill().getSolidFillColor().setSchemeColor(13);
		shapeGroup4.getSecondTrack().getBorderFormat().getCellFill().getSolidFillColor().getModifiers().addModifier(0, 0.2F);
		shapeGroup4.getFourthTrack().getBorderFormat().setFillKind((byte)1);
		shapeGroup4.getFourthTrack().getBorderFormat().getCellFill().setFillType((byte)1);
		shapeGroup4.getFourthTrack().getBorderFormat().getCellFill().getSolidFillColor().setSchemeColor(13);
		shapeGroup4.getFourthTrack().getBorderFormat().getCellFill().getSolidFillColor().getModifiers().addModifier(0, 0.2F);
		shapeGroup4.getSixthStroke().setBulletType((byte)2);
		shapeGroup4.getSixthStroke().getFillColor().setRed(0.0F);
		shapeGroup4.getSixthStroke().getFillColor().setGreen(0.0F);
		shapeGroup4.getSixthStroke().getFillColor().setBlue(0.0F);
		shapeGroup4.getSixthStroke().setIndentLevel((byte)1);
		shapeGroup4.getSixthStroke().getLineColor().setSchemeColor(14);
		shapeGroup4.getSixthStroke().setHorizontalAlign((byte)1);
		shapeGroup4.getSixthTrack().getBorderFormat().setFillKind((byte)1);
		shapeGroup4.getSixthTrack().getBorderFormat().getCellFill().setFillType((byte)1);
		// Accent-specific fill: scheme color 6, where the base style uses 13.
		shapeGroup4.getSixthTrack().getBorderFormat().getCellFill().getSolidFillColor().setSchemeColor(6);
		shapeGroup4.getSeventhStroke().setBulletType((byte)2);
		shapeGroup4.getSeventhStroke().getFillColor().setRed(0.0F);
		shapeGroup4.getSeventhStroke().getFillColor().setGreen(0.0F);
		shapeGroup4.getSeventhStroke().getFillColor().setBlue(0.0F);
		shapeGroup4.getSeventhStroke().setIndentLevel((byte)1);
		shapeGroup4.getSeventhStroke().getLineColor().setSchemeColor(14);
		shapeGroup4.getSeventhStroke().setHorizontalAlign((byte)1);
		shapeGroup4.getSeventhTrack().getBorderFormat().setFillKind((byte)1);
		shapeGroup4.getSeventhTrack().getBorderFormat().getCellFill().setFillType((byte)1);
		// Accent-specific fill, kept equal to the sixth track fill.
		shapeGroup4.getSeventhTrack().getBorderFormat().getCellFill().getSolidFillColor().setSchemeColor(6);
		shapeGroup4.getEighthStroke().setHorizontalAlign((byte)1);
		shapeGroup4.getEighthTrack().getTopEdge().setBorderKind((byte)1);
		shapeGroup4.getEighthTrack().getTopEdge().getLine().getLineFill().setFillType((byte)1);
		shapeGroup4.getEighthTrack().getTopEdge().getLine().getLineFill().getSolidFillColor().setSchemeColor(13);
		shapeGroup4.getEighthTrack().getTopEdge().getLine().setWidth(4.0);
		shapeGroup4.getEighthTrack().getTopEdge().getLine().setLineStyle((byte)1);
		shapeGroup4.getEighthTrack().getBorderFormat().setFillKind((byte)1);
		shapeGroup4.getEighthTrack().getBorderFormat().getCellFill().setFillType((byte)1);
		shapeGroup4.getEighthTrack().getBorderFormat().getCellFill().getSolidFillColor().setSchemeColor(14);
		shapeGroup4.getNinthStroke().setBulletType((byte)2);
		shapeGroup4.getNinthStroke().getFillColor().setRed(0.0F);
		shapeGroup4.getNinthStroke().getFillColor().setGreen(0.0F);
		shapeGroup4.getNinthStroke().getFillColor().setBlue(0.0F);
		shapeGroup4.getNinthStroke().setIndentLevel((byte)1);
		shapeGroup4.getNinthStroke().getLineColor().setSchemeColor(13);
		shapeGroup4.getNinthStroke().setHorizontalAlign((byte)1);
		shapeGroup4.getTenthStroke().setBulletType((byte)2);
		shapeGroup4.getTenthStroke().getFillColor().setRed(0.0F);
		shapeGroup4.getTenthStroke().getFillColor().setGreen(0.0F);
		shapeGroup4.getTenthStroke().getFillColor().setBlue(0.0F);
		shapeGroup4.getTenthStroke().setIndentLevel((byte)1);
		shapeGroup4.getTenthStroke().getLineColor().setSchemeColor(13);
		shapeGroup4.getTenthStroke().setHorizontalAlign((byte)1);
		shapeGroup4.getEleventhStroke().setBulletType((byte)2);
		shapeGroup4.getEleventhStroke().getFillColor().setRed(0.0F);
		shapeGroup4.getEleventhStroke().getFillColor().setGreen(0.0F);
		shapeGroup4.getEleventhStroke().getFillColor().setBlue(0.0F);
		shapeGroup4.getEleventhStroke().setIndentLevel((byte)1);
		shapeGroup4.getEleventhStroke().getLineColor().setSchemeColor(14);
		shapeGroup4.getEleventhStroke().setHorizontalAlign((byte)1);
		shapeGroup4.getEleventhTrack().getBottomEdge().setBorderKind((byte)1);
		shapeGroup4.getEleventhTrack().getBottomEdge().getLine().getLineFill().setFillType((byte)1);
		shapeGroup4.getEleventhTrack().getBottomEdge().getLine().getLineFill().getSolidFillColor().setSchemeColor(13);
		shapeGroup4.getEleventhTrack().getBottomEdge().getLine().setWidth(2.0);
		shapeGroup4.getEleventhTrack().getBottomEdge().getLine().setLineStyle((byte)0);
		shapeGroup4.getEleventhTrack().getBorderFormat().setFillKind((byte)1);
		shapeGroup4.getEleventhTrack().getBorderFormat().getCellFill().setFillType((byte)1);
		// Accent-specific fill, kept equal to the sixth and seventh track fills.
		shapeGroup4.getEleventhTrack().getBorderFormat().getCellFill().getSolidFillColor().setSchemeColor(6);
		// Added last, once every part is configured; the instance returned is the one passed to
		// addStyle.
		styles.addStyle(shapeGroup4);
		return shapeGroup4;
	}


}
