package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.StyleGuid;
import com.belvovio.viewer.internal.shapes3.exceptions.ArgumentOutOfRangeException2;

// Builds predefined table styles (light style 3 and medium style 2 variants) and registers each one with its style collection.
// Builds several predefined table style definitions (medium and light variants)
// and registers each one with the style collection.
// Factory methods that build predefined light and medium table styles, set up their text styles,
// edges and fills, and register each style with the collection.
// Themed Style 2 builders. Each builder fills a ShapeGroup4 and adds it to the
// given collection; the builders differ only in id, name and the scheme color
// index of the accent (5 to 9).
// This file shows part of the class: the builders that create three themed table styles.
// Members used by this code:
// ShapeGroup4.getTimeline()
// ShapeGroup4.getFirstTrack()
// ShapeGroup4.getSecondTrack()
// ShapeGroup4.getFourthTrack()
// ShapeGroup4.getSixthTrack()
// ShapeGroup4.getSeventhTrack()
// ShapeGroup4.getEighthTrack()
// ShapeGroup4.getEleventhTrack()
// ShapeGroup4.getFirstStroke()
// ShapeGroup4.getSixthStroke()
// ShapeGroup4.getSeventhStroke()
// ShapeGroup4.getEighthStroke()
// ShapeGroup4.getEleventhStroke()
// TextStyle2.getFillColor()
// TextStyle2.getLineColor()
// TextStyle2.setHorizontalAlign(byte)
// TextStyle2.setBulletType(byte)
// TextStyle2.setIndentLevel(byte)
// EdgeSet.getLeftEdge()
// EdgeSet.getRightEdge()
// EdgeSet.getTopEdge()
// EdgeSet.getBottomEdge()
// EdgeSet.getOuterLeftEdge()
// EdgeSet.getOuterRightEdge()
// EdgeSet.getBorderFormat()
/**
 * Builds the built-in table styles by preset number. Each builder configures a new ShapeGroup4,
 * adds it to the given collection, and returns that same instance.
 *
 * Builds predefined table styles, each filled with its border, fill, text and track settings,
 * and adds them to the given style collection.
 *
 * Builds predefined table styles. The methods here create Light Style 1 with its
 * accent colour versions and Light Style 2 - Accent 5.
 *
 * Builds preset table styles. Every builder follows the same shape. It constructs a ShapeGroup4
 * bound to the collection with a fixed GUID and display name, sets its text and border parts, adds
 * it to that collection and returns the same instance. Builders of one family differ only in the
 * GUID, the name and the colour index they use, so a change to one usually belongs in its siblings
 * too.
 */
class TableStyleFactory {
    // Builds the built-in table style for the given preset number and registers it in the collection.
    static ShapeGroup4 forPreset(StyleCollection styles, int preset) {
        // Valid presets are 1 to 74, and each number maps to exactly one builder. The pairing, not
        // the method names, decides which style a number yields, so look up the case instead of
        // inferring a number from a neighbouring name. Renumbering changes what callers get for
        // stored preset values.
        switch (preset) {
            case -1:
            case 0:
                // -1 and 0 are listed on their own but throw the same exception, with the same
                // parameter name, as the default branch.
                throw new ArgumentOutOfRangeException2("tableStylePreset");
            case 1:
                return createMediumStyle2Accent1(styles);
            case 2:
                return createMediumStyle2(styles);
            case 3:
                return createNoStyleNoGrid(styles);
            case 4:
                return createThemedStyle1Accent1(styles);
            case 5:
                return themedStyleAccent2(styles);
            case 6:
                return themedStyleAccent3(styles);
            case 7:
                return themedStyleAccent4(styles);
            case 8:
                return buildThemedStyle1Accent5(styles);
            case 9:
                return buildThemedStyle1Accent6(styles);
            case 10:
                return buildNoStyleTableGrid(styles);
            case 11:
                return buildThemedStyle2Accent1(styles);
            case 12:
                return createAccent2Style(styles);
            case 13:
                return createAccent3Style(styles);
            case 14:
                return createAccent4Style(styles);
            case 15:
                return createAccent5Style(styles);
            case 16:
                return createAccent6Style(styles);
            case 17:
                return createLightStyle1(styles);
            case 18:
                return createLightStyle1Accent1(styles);
            case 19:
                return createLightStyle1Accent2(styles);
            case 20:
                return createLightStyle1Accent3(styles);
            case 21:
                return createLightStyle1Accent4(styles);
            case 22:
                return createLightStyle2Accent5(styles);
            case 23:
                return createLightStyle1Accent6(styles);
            case 24:
                return createLightStyle2(styles);
            case 25:
                return createLightStyle2Accent1(styles);
            case 26:
                return createLightStyle2Accent2(styles);
            case 27:
                return createLightStyle2Accent3(styles);
            case 28:
                return createMediumStyle2Accent3(styles);
            case 29:
                return createLightStyle3(styles);
            case 30:
                return createLightStyle3Accent1(styles);
            case 31:
                return createLightStyle3Accent2(styles);
            case 32:
                return createLightStyle3Accent3(styles);
            case 33:
                return createLightStyle3Accent4(styles);
            case 34:
                return createMediumStyle2Accent4(styles);
            case 35:
                return createMediumStyle2Accent5(styles);
            case 36:
                return createMediumStyle2Accent6(styles);
            case 37:
                return createMediumStyle1Accent1(styles);
            case 38:
                return createMediumStyle1Accent3(styles);
            case 39:
                return createLightStyle3Accent5(styles);
            case 40:
                return createLightStyle3Accent6(styles);
            case 41:
                return createMediumStyle1(styles);
            case 42:
                return createMediumStyle1Accent4(styles);
            case 43:
                return createMediumStyle1Accent2(styles);
            case 44:
                return createMediumStyle1Accent5(styles);
            case 45:
                return createMediumStyle1Accent6(styles);
            case 46:
                return createMediumStyle2Accent2(styles);
            case 47:
                return createMediumStyle5(styles);
            case 48:
                return createMediumStyle6(styles);
            case 49:
                return createMediumStyle3(styles);
            case 50:
                return createMediumStyle3Accent1(styles);
            case 51:
                return createMediumStyle3Accent2(styles);
            case 52:
                return createMediumStyle3Accent3(styles);
            case 53:
                return createMediumStyle3Accent4(styles);
            case 54:
                return createMediumStyle3Accent5(styles);
            case 55:
                return createMediumStyle3Accent6(styles);
            case 56:
                return createMediumStyle4(styles);
            case 57:
                return createMediumStyle4Accent1(styles);
            case 58:
                return createMediumStyle4Accent2(styles);
            case 59:
                return createMediumStyle4Accent3(styles);
            case 60:
                return createMediumStyle4Accent4(styles);
            case 61:
                return createMediumStyle4Accent5(styles);
            case 62:
                return createMediumStyle4Accent6(styles);
            case 63:
                return createDarkStyle1(styles);
            case 64:
                return createDarkStyle1Accent1(styles);
            case 65:
                return createDarkStyle1Accent2(styles);
            case 66:
                return createDarkStyle1Accent3(styles);
            case 67:
                return createDarkStyle1Accent4(styles);
            case 68:
                return createDarkStyle1Accent5(styles);
            case 69:
                return createDarkStyle1Accent6(styles);
            case 70:
                return createDarkStyle2(styles);
            case 71:
                return createDarkStyle2Accent12(styles);
            case 72:
                return createDarkStyle2Accent34(styles);
            case 73:
                return createDarkStyle2Accent56(styles);
            case 74:
                return createLightStyle1Accent5(styles);
            default:
                // Reached for every value below -1 and every value above 74.
                throw new ArgumentOutOfRangeException2("tableStylePreset");
        }
    }

    /**
     * Medium Style 2 - Accent 1 draws solid 1.0 borders on every edge in scheme color 14 and solid
     * fills in scheme color 4. It uses bold text and a 3.0 rule under the first row and above the
     * last row.
     */
    private static ShapeGroup4 createMediumStyle2Accent1(StyleCollection styles) {
        // The id and name are fixed. Calling this twice makes two distinct objects with the same
        // id, and both are passed to styles.add.
        ShapeGroup4 style = new ShapeGroup4(styles, new StyleGuid("5C22544A-7EE6-4342-B048-85BDC9FD1C3A"),
                "Medium Style 2 - Accent 1");

        /* Whole Table Text */
        TextStyle2 wholeTbl = style.getWholeTableText();
        /* Font Reference */
        wholeTbl.setFontReferenceKind((byte) 2);
        // The font reference uses kind 2 with a preset color, while the glyph color is set
        // separately through FontColor with kind 1. Both pairs are set for every text part in this
        // builder.
        wholeTbl.getFontReferenceColor().setPresetColor(7);
        /* Font Color */
        wholeTbl.setFontColorKind((byte) 1);
        wholeTbl.getFontColor().setSchemeColor(13);

        // All six whole-table borders follow one recipe: kind 1 with an explicit line, fill type
        // 1, scheme color 14, width 1.0 and compound type 0. Change them together, or the outer
        // and inside lines will differ.
        EdgeSet wholeTableEdgeSet = style.getWholeTable();
        /* Whole Table Left Border */
        wholeTableEdgeSet.getLeftBorder().setBorderKind((byte) 1);
        wholeTableEdgeSet.getLeftBorder().getLine().getLineFill().setFillType((byte) 1);
        wholeTableEdgeSet.getLeftBorder().getLine().getLineFill().getSolidFillColor().setSchemeColor(14);
        wholeTableEdgeSet.getLeftBorder().getLine().setWidth(1.0d);
        wholeTableEdgeSet.getLeftBorder().getLine().setCompoundType((byte) 0);
        /* Whole Table Right Border */
        wholeTableEdgeSet.getRightBorder().setBorderKind((byte) 1);
        wholeTableEdgeSet.getRightBorder().getLine().getLineFill().setFillType((byte) 1);
        wholeTableEdgeSet.getRightBorder().getLine().getLineFill().getSolidFillColor().setSchemeColor(14);
        wholeTableEdgeSet.getRightBorder().getLine().setWidth(1.0d);
        wholeTableEdgeSet.getRightBorder().getLine().setCompoundType((byte) 0);
        /* Whole Table Top Border */
        wholeTableEdgeSet.getTopBorder().setBorderKind((byte) 1);
        wholeTableEdgeSet.getTopBorder().getLine().getLineFill().setFillType((byte) 1);
        wholeTableEdgeSet.getTopBorder().getLine().getLineFill().getSolidFillColor().setSchemeColor(14);
        wholeTableEdgeSet.getTopBorder().getLine().setWidth(1.0d);
        wholeTableEdgeSet.getTopBorder().getLine().setCompoundType((byte) 0);
        /* Whole Table Bottom Border */
        wholeTableEdgeSet.getBottomBorder().setBorderKind((byte) 1);
        wholeTableEdgeSet.getBottomBorder().getLine().getLineFill().setFillType((byte) 1);
        wholeTableEdgeSet.getBottomBorder().getLine().getLineFill().getSolidFillColor().setSchemeColor(14);
        wholeTableEdgeSet.getBottomBorder().getLine().setWidth(1.0d);
        wholeTableEdgeSet.getBottomBorder().getLine().setCompoundType((byte) 0);
        /* Whole Table Inside Horizontal Border */
        wholeTableEdgeSet.getInsideHorizontalBorder().setBorderKind((byte) 1);
        wholeTableEdgeSet.getInsideHorizontalBorder().getLine().getLineFill().setFillType((byte) 1);
        wholeTableEdgeSet.getInsideHorizontalBorder().getLine().getLineFill().getSolidFillColor().setSchemeColor(14);
        wholeTableEdgeSet.getInsideHorizontalBorder().getLine().setWidth(1.0d);
        wholeTableEdgeSet.getInsideHorizontalBorder().getLine().setCompoundType((byte) 0);
        /* Whole Table Inside Vertical Border */
        wholeTableEdgeSet.getInsideVerticalBorder().setBorderKind((byte) 1);
        wholeTableEdgeSet.getInsideVerticalBorder().getLine().getLineFill().setFillType((byte) 1);
        wholeTableEdgeSet.getInsideVerticalBorder().getLine().getLineFill().getSolidFillColor().setSchemeColor(14);
        wholeTableEdgeSet.getInsideVerticalBorder().getLine().setWidth(1.0d);
        wholeTableEdgeSet.getInsideVerticalBorder().getLine().setCompoundType((byte) 0);

        /* Whole Table Fill Setting */
        wholeTableEdgeSet.getFill().setFillKind((byte) 1);
        wholeTableEdgeSet.getFill().getFillProperties().setFillType((byte) 1);
        wholeTableEdgeSet.getFill().getFillProperties().getSolidFillColor().setSchemeColor(4);
        // The base body fill is scheme color 4 with transform 0 at 0.2.
        wholeTableEdgeSet.getFill().getFillProperties().getSolidFillColor().getTransforms().addTransform(0, .2f);

        /* Band1 Horizontal */
        style.getBand1Horizontal().getFill().setFillKind((byte) 1);
        style.getBand1Horizontal().getFill().getFillProperties().setFillType((byte) 1);
        style.getBand1Horizontal().getFill().getFillProperties().getSolidFillColor().setSchemeColor(4);
        // The band uses the same scheme color and fill type as the base fill, differing only in
        // the transform amount (0.4 against 0.2). If the two values were made equal, banded rows
        // would match the body in these settings.
        style.getBand1Horizontal().getFill().getFillProperties().getSolidFillColor().getTransforms().addTransform(0, .4f);
        /* Band1 Vertical */
        style.getBand1Vertical().getFill().setFillKind((byte) 1);
        style.getBand1Vertical().getFill().getFillProperties().setFillType((byte) 1);
        style.getBand1Vertical().getFill().getFillProperties().getSolidFillColor().setSchemeColor(4);
        // Vertical bands use the same 0.4 as horizontal bands, so banded columns and banded rows
        // get identical fills.
        style.getBand1Vertical().getFill().getFillProperties().getSolidFillColor().getTransforms().addTransform(0, .4f);

        /* Last Column Text */
        style.getLastColumnText().setFontReferenceKind((byte) 2);
        style.getLastColumnText().getFontReferenceColor().setPresetColor(7);
        style.getLastColumnText().setFontColorKind((byte) 1);
        style.getLastColumnText().getFontColor().setSchemeColor(14);
        // Every bold flag in this file passes the byte 1.
        style.getLastColumnText().setBold((byte) 1);

        /* Last Column Fill */
        style.getLastColumn().getFill().setFillKind((byte) 1);
        style.getLastColumn().getFill().getFillProperties().setFillType((byte) 1);
        // Column, first-row and last-row fills carry no transform, so they use scheme color 4 as
        // is. The base fill is shifted by 0.2 and the bands by 0.4.
        style.getLastColumn().getFill().getFillProperties().getSolidFillColor().setSchemeColor(4);

        /* First Column Text */
        style.getFirstColumnText().setFontReferenceKind((byte) 2);
        style.getFirstColumnText().getFontReferenceColor().setPresetColor(7);
        style.getFirstColumnText().setFontColorKind((byte) 1);
        style.getFirstColumnText().getFontColor().setSchemeColor(14);
        style.getFirstColumnText().setBold((byte) 1);

        /* First Column Fill */
        style.getFirstColumn().getFill().setFillKind((byte) 1);
        style.getFirstColumn().getFill().getFillProperties().setFillType((byte) 1);
        style.getFirstColumn().getFill().getFillProperties().getSolidFillColor().setSchemeColor(4);

        /* Last Row Text */
        style.getLastRowText().setFontReferenceKind((byte) 2);
        style.getLastRowText().getFontReferenceColor().setPresetColor(7);
        style.getLastRowText().setFontColorKind((byte) 1);
        style.getLastRowText().getFontColor().setSchemeColor(14);
        style.getLastRowText().setBold((byte) 1);

        /* Last Row Top Border */
        style.getLastRow().getTopBorder().setBorderKind((byte) 1);
        style.getLastRow().getTopBorder().getLine().getLineFill().setFillType((byte) 1);
        style.getLastRow().getTopBorder().getLine().getLineFill().getSolidFillColor().setSchemeColor(14);
        // Width 3.0 is three times the 1.0 grid lines and separates the last row from the body.
        style.getLastRow().getTopBorder().getLine().setWidth(3.0d);
        style.getLastRow().getTopBorder().getLine().setCompoundType((byte) 0);
        /* Last Row Fill */
        style.getLastRow().getFill().setFillKind((byte) 1);
        style.getLastRow().getFill().getFillProperties().setFillType((byte) 1);
        style.getLastRow().getFill().getFillProperties().getSolidFillColor().setSchemeColor(4);

        /* First Row Text */
        style.getFirstRowText().setFontReferenceKind((byte) 2);
        style.getFirstRowText().getFontReferenceColor().setPresetColor(7);
        style.getFirstRowText().setFontColorKind((byte) 1);
        style.getFirstRowText().getFontColor().setSchemeColor(14);
        style.getFirstRowText().setBold((byte) 1);

        /* First Row Bottom Border */
        style.getFirstRow().getBottomBorder().setBorderKind((byte) 1);
        style.getFirstRow().getBottomBorder().getLine().getLineFill().setFillType((byte) 1);
        style.getFirstRow().getBottomBorder().getLine().getLineFill().getSolidFillColor().setSchemeColor(14);
        // This mirrors the last row's top border: the same color, width 3.0 and compound type.
        style.getFirstRow().getBottomBorder().getLine().setWidth(3.0d);
        style.getFirstRow().getBottomBorder().getLine().setCompoundType((byte) 0);
        /* First Row Fill */
        style.getFirstRow().getFill().setFillKind((byte) 1);
        style.getFirstRow().getFill().getFillProperties().setFillType((byte) 1);
        style.getFirstRow().getFill().getFillProperties().getSolidFillColor().setSchemeColor(4);

        // The style is added only after every part is set. If a setter throws, the collection gets
        // no entry, although the constructor already received the collection.
        styles.add(style);

        // The returned object is the one that was added, so later changes by the caller apply to
        // the registered style.
        return style;
    }

    /**
     * Medium Style 2 matches the Accent 1 builder except that every fill uses scheme color 13
     * instead of 4. Borders and header text stay at 14, and the widths and transforms are the
     * same. Keep the two builders in step.
     */
    private static ShapeGroup4 createMediumStyle2(StyleCollection styles) {
        ShapeGroup4 style = new ShapeGroup4(styles, new StyleGuid("073A0DAA-6AF3-43AB-8588-CEC1D06C72B9"),
                "Medium Style 2");

        /* Whole Table Text */
        TextStyle2 wholeTbl = style.getWholeTableText();
        /* Font Reference */
        wholeTbl.setFontReferenceKind((byte) 2);
        wholeTbl.getFontReferenceColor().setPresetColor(7);
        /* Font Color */
        wholeTbl.setFontColorKind((byte) 1);
        wholeTbl.getFontColor().setSchemeColor(13);

        EdgeSet wholeTableEdgeSet = style.getWholeTable();
        /* Whole Table Left Border */
        wholeTableEdgeSet.getLeftBorder().setBorderKind((byte) 1);
        wholeTableEdgeSet.getLeftBorder().getLine().getLineFill().setFillType((byte) 1);
        wholeTableEdgeSet.getLeftBorder().getLine().getLineFill().getSolidFillColor().setSchemeColor(14);
        wholeTableEdgeSet.getLeftBorder().getLine().setWidth(1.0d);
        wholeTableEdgeSet.getLeftBorder().getLine().setCompoundType((byte) 0);
        /* Whole Table Right Border */
        wholeTableEdgeSet.getRightBorder().setBorderKind((byte) 1);
        wholeTableEdgeSet.getRightBorder().getLine().getLineFill().setFillType((byte) 1);
        wholeTableEdgeSet.getRightBorder().getLine().getLineFill().getSolidFillColor().setSchemeColor(14);
        wholeTableEdgeSet.getRightBorder().getLine().setWidth(1.0d);
        wholeTableEdgeSet.getRightBorder().getLine().setCompoundType((byte) 0);
        /* Whole Table Top Border */
        wholeTableEdgeSet.getTopBorder().setBorderKind((byte) 1);
        wholeTableEdgeSet.getTopBorder().getLine().getLineFill().setFillType((byte) 1);
        wholeTableEdgeSet.getTopBorder().getLine().getLineFill().getSolidFillColor().setSchemeColor(14);
        wholeTableEdgeSet.getTopBorder().getLine().setWidth(1.0d);
        wholeTableEdgeSet.getTopBorder().getLine().setCompoundType((byte) 0);
        /* Whole Table Bottom Border */
        wholeTableEdgeSet.getBottomBorder().setBorderKind((byte) 1);
        wholeTableEdgeSet.getBottomBorder().getLine().getLineFill().setFillType((byte) 1);
        wholeTableEdgeSet.getBottomBorder().getLine().getLineFill().getSolidFillColor().setSchemeColor(14);
        wholeTableEdgeSet.getBottomBorder().getLine().setWidth(1.0d);
        wholeTableEdgeSet.getBottomBorder().getLine().setCompoundType((byte) 0);
        /* Whole Table Inside Horizontal Border */
        wholeTableEdgeSet.getInsideHorizontalBorder().setBorderKind((byte) 1);
        wholeTableEdgeSet.getInsideHorizontalBorder().getLine().getLineFill().setFillType((byte) 1);
        wholeTableEdgeSet.getInsideHorizontalBorder().getLine().getLineFill().getSolidFillColor().setSchemeColor(14);
        wholeTableEdgeSet.getInsideHorizontalBorder().getLine().setWidth(1.0d);
        wholeTableEdgeSet.getInsideHorizontalBorder().getLine().setCompoundType((byte) 0);
        /* Whole Table Inside Vertical Border */
        wholeTableEdgeSet.getInsideVerticalBorder().setBorderKind((byte) 1);
        wholeTableEdgeSet.getInsideVerticalBorder().getLine().getLineFill().setFillType((byte) 1);
        wholeTableEdgeSet.getInsideVerticalBorder().getLine().getLineFill().getSolidFillColor().setSchemeColor(14);
        wholeTableEdgeSet.getInsideVerticalBorder().getLine().setWidth(1.0d);
        wholeTableEdgeSet.getInsideVerticalBorder().getLine().setCompoundType((byte) 0);

        /* Whole Table Fill Setting */
        wholeTableEdgeSet.getFill().setFillKind((byte) 1);
        wholeTableEdgeSet.getFill().getFillProperties().setFillType((byte) 1);
        // This uses scheme color 13 where the accent variant uses 4. The transform stays 0 at 0.2,
        // and bands use 0.4 as in the accent variant.
        wholeTableEdgeSet.getFill().getFillProperties().getSolidFillColor().setSchemeColor(13);
        wholeTableEdgeSet.getFill().getFillProperties().getSolidFillColor().getTransforms().addTransform(0, .2f);

        /* Band1 Horizontal */
        style.getBand1Horizontal().getFill().setFillKind((byte) 1);
        style.getBand1Horizontal().getFill().getFillProperties().setFillType((byte) 1);
        style.getBand1Horizontal().getFill().getFillProperties().getSolidFillColor().setSchemeColor(13);
        style.getBand1Horizontal().getFill().getFillProperties().getSolidFillColor().getTransforms().addTransform(0, .4f);
        /* Band1 Vertical */
        style.getBand1Vertical().getFill().setFillKind((byte) 1);
        style.getBand1Vertical().getFill().getFillProperties().setFillType((byte) 1);
        style.getBand1Vertical().getFill().getFillProperties().getSolidFillColor().setSchemeColor(13);
        style.getBand1Vertical().getFill().getFillProperties().getSolidFillColor().getTransforms().addTransform(0, .4f);

        /* Last Column Text */
        style.getLastColumnText().setFontReferenceKind((byte) 2);
        style.getLastColumnText().getFontReferenceColor().setPresetColor(7);
        style.getLastColumnText().setFontColorKind((byte) 1);
        style.getLastColumnText().getFontColor().setSchemeColor(14);
        style.getLastColumnText().setBold((byte) 1);

        /* Last Column Fill */
        style.getLastColumn().getFill().setFillKind((byte) 1);
        style.getLastColumn().getFill().getFillProperties().setFillType((byte) 1);
        style.getLastColumn().getFill().getFillProperties().getSolidFillColor().setSchemeColor(13);

        /* First Column Text */
        style.getFirstColumnText().setFontReferenceKind((byte) 2);
        style.getFirstColumnText().getFontReferenceColor().setPresetColor(7);
        style.getFirstColumnText().setFontColorKind((byte) 1);
        style.getFirstColumnText().getFontColor().setSchemeColor(14);
        style.getFirstColumnText().setBold((byte) 1);

        /* First Column Fill */
        style.getFirstColumn().getFill().setFillKind((byte) 1);
        style.getFirstColumn().getFill().getFillProperties().setFillType((byte) 1);
        style.getFirstColumn().getFill().getFillProperties().getSolidFillColor().setSchemeColor(13);

        /* Last Row Text */
        style.getLastRowText().setFontReferenceKind((byte) 2);
        style.getLastRowText().getFontReferenceColor().setPresetColor(7);
        style.getLastRowText().setFontColorKind((byte) 1);
        style.getLastRowText().getFontColor().setSchemeColor(14);
        style.getLastRowText().setBold((byte) 1);

        /* Last Row Top Border */
        style.getLastRow().getTopBorder().setBorderKind((byte) 1);
        style.getLastRow().getTopBorder().getLine().getLineFill().setFillType((byte) 1);
        style.getLastRow().getTopBorder().getLine().getLineFill().getSolidFillColor().setSchemeColor(14);
        // The 3.0 separator width is the same as in the accent variant.
        style.getLastRow().getTopBorder().getLine().setWidth(3.0d);
        style.getLastRow().getTopBorder().getLine().setCompoundType((byte) 0);
        /* Last Row Fill */
        style.getLastRow().getFill().setFillKind((byte) 1);
        style.getLastRow().getFill().getFillProperties().setFillType((byte) 1);
        style.getLastRow().getFill().getFillProperties().getSolidFillColor().setSchemeColor(13);

        /* First Row Text */
        style.getFirstRowText().setFontReferenceKind((byte) 2);
        style.getFirstRowText().getFontReferenceColor().setPresetColor(7);
        style.getFirstRowText().setFontColorKind((byte) 1);
        style.getFirstRowText().getFontColor().setSchemeColor(14);
        style.getFirstRowText().setBold((byte) 1);

        /* First Row Bottom Border */
        style.getFirstRow().getBottomBorder().setBorderKind((byte) 1);
        style.getFirstRow().getBottomBorder().getLine().getLineFill().setFillType((byte) 1);
        style.getFirstRow().getBottomBorder().getLine().getLineFill().getSolidFillColor().setSchemeColor(14);
        style.getFirstRow().getBottomBorder().getLine().setWidth(3.0d);
        style.getFirstRow().getBottomBorder().getLine().setCompoundType((byte) 0);
        /* First Row Fill */
        style.getFirstRow().getFill().setFillKind((byte) 1);
        style.getFirstRow().getFill().getFillProperties().setFillType((byte) 1);
        style.getFirstRow().getFill().getFillProperties().getSolidFillColor().setSchemeColor(13);

        // The style is registered only once it is fully configured, as in the other builders.
        styles.add(style);

        return style;
    }

    /**
     * No Style, No Grid sets every border and the whole-table fill to fill type 0. That is the
     * pairing the themed builder labels as removing a border. This builder sets nothing for bands
     * or first/last rows and columns.
     */
    private static ShapeGroup4 createNoStyleNoGrid(StyleCollection styles) {
        ShapeGroup4 style = new ShapeGroup4(styles, new StyleGuid("2D5ABB26-0587-4C30-8999-92F81FD0307C"),
                "No Style, No Grid");

        /* Whole Table Text */
        TextStyle2 wholeTbl = style.getWholeTableText();
        /* Font Reference */
        wholeTbl.setFontReferenceKind((byte) 2);
        // The font reference is given as RGB 0, 0, 0, while the Medium Style builders use a preset
        // color.
        wholeTbl.getFontReferenceColor().setRed(0);
        wholeTbl.getFontReferenceColor().setGreen(0);
        wholeTbl.getFontReferenceColor().setBlue(0);
        /* Font Color */
        wholeTbl.setFontColorKind((byte) 1);
        // Whole-table text uses scheme color 1. This is the only builder here that does not use 13
        // for body text.
        wholeTbl.getFontColor().setSchemeColor(1);

        EdgeSet wholeTableEdgeSet = style.getWholeTable();
        /* Whole Table Left Border */
        wholeTableEdgeSet.getLeftBorder().setBorderKind((byte) 1);
        // The border kind is 1 (explicit line) with fill type 0. No color, width or compound type
        // is set, unlike the solid borders in the Medium Style builders.
        wholeTableEdgeSet.getLeftBorder().getLine().getLineFill().setFillType((byte) 0);
        /* Whole Table Right Border */
        wholeTableEdgeSet.getRightBorder().setBorderKind((byte) 1);
        wholeTableEdgeSet.getRightBorder().getLine().getLineFill().setFillType((byte) 0);
        /* Whole Table Top Border */
        wholeTableEdgeSet.getTopBorder().setBorderKind((byte) 1);
        wholeTableEdgeSet.getTopBorder().getLine().getLineFill().setFillType((byte) 0);
        /* Whole Table Bottom Border */
        wholeTableEdgeSet.getBottomBorder().setBorderKind((byte) 1);
        wholeTableEdgeSet.getBottomBorder().getLine().getLineFill().setFillType((byte) 0);
        /* Whole Table Inside Horizontal Border */
        wholeTableEdgeSet.getInsideHorizontalBorder().setBorderKind((byte) 1);
        wholeTableEdgeSet.getInsideHorizontalBorder().getLine().getLineFill().setFillType((byte) 0);
        /* Whole Table Inside Vertical Border */
        wholeTableEdgeSet.getInsideVerticalBorder().setBorderKind((byte) 1);
        wholeTableEdgeSet.getInsideVerticalBorder().getLine().getLineFill().setFillType((byte) 0);

        /* Whole Table Fill Setting */
        wholeTableEdgeSet.getFill().setFillKind((byte) 1);
        // Fill kind 1 with fill type 0 gives the body no solid fill.
        wholeTableEdgeSet.getFill().getFillProperties().setFillType((byte) 0);

        // The style is registered after all borders and the fill are set.
        styles.add(style);

        return style;
    }

    /**
     * Themed Style 1 - Accent 1 refers to lines, fills and effects by kind 2 plus a reference
     * index and a color, instead of spelling out line widths and fills. Almost every part is
     * tinted with scheme color 4.
     */
    private static ShapeGroup4 createThemedStyle1Accent1(StyleCollection styles) {
        ShapeGroup4 style = new ShapeGroup4(styles, new StyleGuid("3C2FFA5D-87B4-456A-9821-1D502468CF0F"),
                "Themed Style 1 - Accent 1");

        /* Table Background */
        style.getTableBackground().getBackgroundFill().setFillKind((byte) 2);
        style.getTableBackground().getBackgroundFill().getFillReferenceColor().setSchemeColor(4);
        style.getTableBackground().getBackgroundFill().setFillReferenceIndex(2L);
        style.getTableBackground().getBackgroundEffect().setEffectKind((byte) 2);
        style.getTableBackground().getBackgroundEffect().getEffectReferenceColor().setSchemeColor(4);
        style.getTableBackground().getBackgroundEffect().setEffectReferenceIndex(1L);

        /* Whole Table Text */
        TextStyle2 wholeTbl = style.getWholeTableText();
        /* Font Reference */
        wholeTbl.setFontReferenceKind((byte) 2);
        wholeTbl.getFontReferenceColor().setRed(0);
        wholeTbl.getFontReferenceColor().setGreen(0);
        wholeTbl.getFontReferenceColor().setBlue(0);
        /* Font Color */
        wholeTbl.setFontColorKind((byte) 1);
        wholeTbl.getFontColor().setSchemeColor(13);

        EdgeSet wholeTableEdgeSet = style.getWholeTable();
        /* Whole Table Left Border */
        wholeTableEdgeSet.getLeftBorder().setBorderKind((byte) 2);
        wholeTableEdgeSet.getLeftBorder().getLineReferenceColor().setSchemeColor(4);
        wholeTableEdgeSet.getLeftBorder().setLineReferenceIndex(1L);
        /* Whole Table Right Border */
        wholeTableEdgeSet.getRightBorder().setBorderKind((byte) 2);
        wholeTableEdgeSet.getRightBorder().getLineReferenceColor().setSchemeColor(4);
        wholeTableEdgeSet.getRightBorder().setLineReferenceIndex(1L);
        /* Whole Table Top Border */
        wholeTableEdgeSet.getTopBorder().setBorderKind((byte) 2);
        wholeTableEdgeSet.getTopBorder().getLineReferenceColor().setSchemeColor(4);
        wholeTableEdgeSet.getTopBorder().setLineReferenceIndex(1L);
        /* Whole Table Bottom Border */
        wholeTableEdgeSet.getBottomBorder().setBorderKind((byte) 2);
        wholeTableEdgeSet.getBottomBorder().getLineReferenceColor().setSchemeColor(4);
        wholeTableEdgeSet.getBottomBorder().setLineReferenceIndex(1L);
        /* Whole Table Inside Horizontal Border */
        wholeTableEdgeSet.getInsideHorizontalBorder().setBorderKind((byte) 2);
        wholeTableEdgeSet.getInsideHorizontalBorder().getLineReferenceColor().setSchemeColor(4);
        wholeTableEdgeSet.getInsideHorizontalBorder().setLineReferenceIndex(1L);
        /* Whole Table Inside Vertical Border */
        wholeTableEdgeSet.getInsideVerticalBorder().setBorderKind((byte) 2);
        wholeTableEdgeSet.getInsideVerticalBorder().getLineReferenceColor().setSchemeColor(4);
        wholeTableEdgeSet.getInsideVerticalBorder().setLineReferenceIndex(1L);

        /* Whole Table Fill Setting */
        wholeTableEdgeSet.getFill().setFillKind((byte) 1);
        // The whole-table fill type 0 leaves body cells without a solid fill of their own. Colored
        // areas come from the bands and the first row.
        wholeTableEdgeSet.getFill().getFillProperties().setFillType((byte) 0);

        /* Band1 Horizontal */
        style.getBand1Horizontal().getFill().setFillKind((byte) 1);
        style.getBand1Horizontal().getFill().getFillProperties().setFillType((byte) 1);
        style.getBand1Horizontal().getFill().getFillProperties().getSolidFillColor().setSchemeColor(4);
        // This band uses transform kind 5 at 0.4, while the Medium Style builders use kind 0. Do
        // not copy transforms between the families.
        style.getBand1Horizontal().getFill().getFillProperties().getSolidFillColor().getTransforms().addTransform(5, .4f);

        /* Band1 Vertical - Top Border */
        style.getBand1Vertical().getTopBorder().setBorderKind((byte) 2);
        style.getBand1Vertical().getTopBorder().getLineReferenceColor().setSchemeColor(4);
        style.getBand1Vertical().getTopBorder().setLineReferenceIndex(1L);
        /* Band1 Vertical - Bottom Border */
        style.getBand1Vertical().getBottomBorder().setBorderKind((byte) 2);
        style.getBand1Vertical().getBottomBorder().getLineReferenceColor().setSchemeColor(4);
        style.getBand1Vertical().getBottomBorder().setLineReferenceIndex(1L);
        /* Band1 Vertical - Fill */
        style.getBand1Vertical().getFill().setFillKind((byte) 1);
        style.getBand1Vertical().getFill().getFillProperties().setFillType((byte) 1);
        style.getBand1Vertical().getFill().getFillProperties().getSolidFillColor().setSchemeColor(4);
        style.getBand1Vertical().getFill().getFillProperties().getSolidFillColor().getTransforms().addTransform(5, .4f);

        /* Last Column Text */
        style.getLastColumnText().setBold((byte) 1);

        /* Last Column - Left Border */
        style.getLastColumn().getLeftBorder().setBorderKind((byte) 2);
        style.getLastColumn().getLeftBorder().getLineReferenceColor().setSchemeColor(4);
        // Index 2 sits on the left edge, the side that faces the body. The other edges of this
        // column use 1, and the first column mirrors this with index 2 on its right edge.
        style.getLastColumn().getLeftBorder().setLineReferenceIndex(2L);
        /* Last Column - Right Border */
        style.getLastColumn().getRightBorder().setBorderKind((byte) 2);
        style.getLastColumn().getRightBorder().getLineReferenceColor().setSchemeColor(4);
        style.getLastColumn().getRightBorder().setLineReferenceIndex(1L);
        /* Last Column - Top Border */
        style.getLastColumn().getTopBorder().setBorderKind((byte) 2);
        style.getLastColumn().getTopBorder().getLineReferenceColor().setSchemeColor(4);
        style.getLastColumn().getTopBorder().setLineReferenceIndex(1L);
        /* Last Column - Bottom Border */
        style.getLastColumn().getBottomBorder().setBorderKind((byte) 2);
        style.getLastColumn().getBottomBorder().getLineReferenceColor().setSchemeColor(4);
        style.getLastColumn().getBottomBorder().setLineReferenceIndex(1L);
        /* Last Column - Inside Horizontal Border */
        style.getLastColumn().getInsideHorizontalBorder().setBorderKind((byte) 2);
        style.getLastColumn().getInsideHorizontalBorder().getLineReferenceColor().setSchemeColor(4);
        style.getLastColumn().getInsideHorizontalBorder().setLineReferenceIndex(1L);
        /* Last Column - Remove Inside Vertical Border */
        style.getLastColumn().getInsideVerticalBorder().setBorderKind((byte) 1);
        style.getLastColumn().getInsideVerticalBorder().getLine().getLineFill().setFillType((byte) 0);

        /* First Column Text */
        style.getFirstColumnText().setBold((byte) 1);

        /* First Column - Left Border */
        style.getFirstColumn().getLeftBorder().setBorderKind((byte) 2);
        style.getFirstColumn().getLeftBorder().getLineReferenceColor().setSchemeColor(4);
        style.getFirstColumn().getLeftBorder().setLineReferenceIndex(1L);
        /* First Column - Right Border */
        style.getFirstColumn().getRightBorder().setBorderKind((byte) 2);
        style.getFirstColumn().getRightBorder().getLineReferenceColor().setSchemeColor(4);
        // This mirrors the last column: index 2 on the edge toward the body.
        style.getFirstColumn().getRightBorder().setLineReferenceIndex(2L);
        /* First Column - Top Border */
        style.getFirstColumn().getTopBorder().setBorderKind((byte) 2);
        style.getFirstColumn().getTopBorder().getLineReferenceColor().setSchemeColor(4);
        style.getFirstColumn().getTopBorder().setLineReferenceIndex(1L);
        /* First Column - Bottom Border */
        style.getFirstColumn().getBottomBorder().setBorderKind((byte) 2);
        style.getFirstColumn().getBottomBorder().getLineReferenceColor().setSchemeColor(4);
        style.getFirstColumn().getBottomBorder().setLineReferenceIndex(1L);
        /* First Column - Inside Horizontal Border */
        style.getFirstColumn().getInsideHorizontalBorder().setBorderKind((byte) 2);
        style.getFirstColumn().getInsideHorizontalBorder().getLineReferenceColor().setSchemeColor(4);
        style.getFirstColumn().getInsideHorizontalBorder().setLineReferenceIndex(1L);
        /* First Column - Remove Inside Vertical Border */
        style.getFirstColumn().getInsideVerticalBorder().setBorderKind((byte) 1);
        style.getFirstColumn().getInsideVerticalBorder().getLine().getLineFill().setFillType((byte) 0);

        /* Last Row Text */
        style.getLastRowText().setBold((byte) 1);

        /* Last Row - Left Border */
        style.getLastRow().getLeftBorder().setBorderKind((byte) 2);
        style.getLastRow().getLeftBorder().getLineReferenceColor().setSchemeColor(4);
        style.getLastRow().getLeftBorder().setLineReferenceIndex(1L);
        /* Last Row - Right Border */
        style.getLastRow().getRightBorder().setBorderKind((byte) 2);
        style.getLastRow().getRightBorder().getLineReferenceColor().setSchemeColor(4);
        style.getLastRow().getRightBorder().setLineReferenceIndex(1L);
        /* Last Row - Top Border */
        style.getLastRow().getTopBorder().setBorderKind((byte) 2);
        style.getLastRow().getTopBorder().getLineReferenceColor().setSchemeColor(4);
        // The last row uses index 2 on both its top and bottom edges, while its left and right
        // edges use 1.
        style.getLastRow().getTopBorder().setLineReferenceIndex(2L);
        /* Last Row - Bottom Border */
        style.getLastRow().getBottomBorder().setBorderKind((byte) 2);
        style.getLastRow().getBottomBorder().getLineReferenceColor().setSchemeColor(4);
        style.getLastRow().getBottomBorder().setLineReferenceIndex(2L);
        /* Last Row - Remove Inside Horizontal Border */
        style.getLastRow().getInsideHorizontalBorder().setBorderKind((byte) 1);
        // Both inside borders are removed for the last row, unlike the outer columns, which keep
        // their inside horizontal lines.
        style.getLastRow().getInsideHorizontalBorder().getLine().getLineFill().setFillType((byte) 0);
        /* Last Row - Remove Inside Vertical Border */
        style.getLastRow().getInsideVerticalBorder().setBorderKind((byte) 1);
        style.getLastRow().getInsideVerticalBorder().getLine().getLineFill().setFillType((byte) 0);
        /* Last Row Fill */
        style.getLastRow().getFill().setFillKind((byte) 1);
        // The last row's fill type 0 leaves it unfilled, whereas the first row gets a solid scheme
        // 4 fill.
        style.getLastRow().getFill().getFillProperties().setFillType((byte) 0);

        /* First Row Text */
        style.getFirstRowText().setFontReferenceKind((byte) 2);
        // Only the first row sets a font reference and color in this builder: an RGB 0, 0, 0
        // reference with scheme color 14.
        style.getFirstRowText().getFontReferenceColor().setRed(0);
        style.getFirstRowText().getFontReferenceColor().setGreen(0);
        style.getFirstRowText().getFontReferenceColor().setBlue(0);
        style.getFirstRowText().setFontColorKind((byte) 1);
        style.getFirstRowText().getFontColor().setSchemeColor(14);
        style.getFirstRowText().setBold((byte) 1);

        /* First Row - Left Border */
        style.getFirstRow().getLeftBorder().setBorderKind((byte) 2);
        style.getFirstRow().getLeftBorder().getLineReferenceColor().setSchemeColor(4);
        style.getFirstRow().getLeftBorder().setLineReferenceIndex(1L);
        /* First Row - Right Border */
        style.getFirstRow().getRightBorder().setBorderKind((byte) 2);
        style.getFirstRow().getRightBorder().getLineReferenceColor().setSchemeColor(4);
        style.getFirstRow().getRightBorder().setLineReferenceIndex(1L);
        /* First Row - Top Border */
        style.getFirstRow().getTopBorder().setBorderKind((byte) 2);
        style.getFirstRow().getTopBorder().getLineReferenceColor().setSchemeColor(4);
        style.getFirstRow().getTopBorder().setLineReferenceIndex(1L);
        /* First Row - Bottom Border */
        style.getFirstRow().getBottomBorder().setBorderKind((byte) 2);
        // The first row's bottom border is tinted with scheme color 14 at index 2. It is the only
        // reference border in this builder not tinted with 4.
        style.getFirstRow().getBottomBorder().getLineReferenceColor().setSchemeColor(14);
        style.getFirstRow().getBottomBorder().setLineReferenceIndex(2L);
        /* First Row - Remove Inside Horizontal Border */
        style.getFirstRow().getInsideHorizontalBorder().setBorderKind((byte) 1);
        style.getFirstRow().getInsideHorizontalBorder().getLine().getLineFill().setFillType((byte) 0);
        /* First Row - Remove Inside Vertical Border */
        style.getFirstRow().getInsideVerticalBorder().setBorderKind((byte) 1);
        style.getFirstRow().getInsideVerticalBorder().getLine().getLineFill().setFillType((byte) 0);
        /* First Row - Fill */
        style.getFirstRow().getFill().setFillKind((byte) 1);
        style.getFirstRow().getFill().getFillProperties().setFillType((byte) 1);
        // The first-row fill is solid scheme 4 with no transform, so it differs from the band
        // fills, which use transform 5 at 0.4.
        style.getFirstRow().getFill().getFillProperties().getSolidFillColor().setSchemeColor(4);
        // The style is added only after every part is configured; a setter that throws leaves the
        // collection unchanged.
        styles.add(style);

        return style;
    }

    /**
     * Builds and registers the "Themed Style 1 - Accent 2" table style. The three builders here
     * differ only in GUID, display name and the accent scheme color index: 5 here, 6 for Accent 3,
     * 7 for Accent 4. Scheme colors 13 and 14 and every mode, width and transform value are the
     * same in all three.
     */
    private static ShapeGroup4 themedStyleAccent2(StyleCollection presentation) {
        // The GUID and name identify this style. Each builder uses its own GUID, so a new accent
        // variant needs a new GUID as well as a new name.
        ShapeGroup4 shapeGroup = new ShapeGroup4(presentation, new StyleGuid("284E427A-3D55-4303-BF80-6455036E1DE7"), "Themed Style 1 - Accent 2");
        EdgeSet edgeSet;
        // The fill reference and the effect reference both point at the accent color. The fill
        // uses reference index 2 and the effect uses index 1.
        shapeGroup.getTimeline().getFillReference().setFillMode((byte)2);
        shapeGroup.getTimeline().getFillReference().getReferenceColor().setSchemeColor(5);
        shapeGroup.getTimeline().getFillReference().setReferenceIndex(2L);
        shapeGroup.getTimeline().getEffectReference().setEffectMode((byte)2);
        shapeGroup.getTimeline().getEffectReference().getEffectColor().setSchemeColor(5);
        shapeGroup.getTimeline().getEffectReference().setEffectIndex(1L);
        // The first stroke gets a black fill (red, green and blue all 0) and line color 13. The
        // eleventh stroke repeats its bullet, fill and indent settings but uses 14 and adds
        // horizontal alignment. A change to one should be checked against the other.
        TextStyle2 textStyle2 = shapeGroup.getFirstStroke();
        textStyle2.setBulletType((byte)2);
        textStyle2.getFillColor().setRed(0f);
        textStyle2.getFillColor().setGreen(0f);
        textStyle2.getFillColor().setBlue(0f);
        textStyle2.setIndentLevel((byte)1);
        textStyle2.getLineColor().setSchemeColor(13);
        // Every edge of the first track, outer edges included, is a width-1 accent line. Its
        // border fill is type 0, unlike the solid fills of the second and fourth tracks.
        edgeSet = shapeGroup.getFirstTrack();
        edgeSet.getLeftEdge().setLineMode((byte)2);
        edgeSet.getLeftEdge().getColor().setSchemeColor(5);
        edgeSet.getLeftEdge().setWidth(1L);
        edgeSet.getRightEdge().setLineMode((byte)2);
        edgeSet.getRightEdge().getColor().setSchemeColor(5);
        edgeSet.getRightEdge().setWidth(1L);
        edgeSet.getTopEdge().setLineMode((byte)2);
        edgeSet.getTopEdge().getColor().setSchemeColor(5);
        edgeSet.getTopEdge().setWidth(1L);
        edgeSet.getBottomEdge().setLineMode((byte)2);
        edgeSet.getBottomEdge().getColor().setSchemeColor(5);
        edgeSet.getBottomEdge().setWidth(1L);
        edgeSet.getOuterLeftEdge().setLineMode((byte)2);
        edgeSet.getOuterLeftEdge().getColor().setSchemeColor(5);
        edgeSet.getOuterLeftEdge().setWidth(1L);
        edgeSet.getOuterRightEdge().setLineMode((byte)2);
        edgeSet.getOuterRightEdge().getColor().setSchemeColor(5);
        edgeSet.getOuterRightEdge().setWidth(1L);
        edgeSet.getBorderFormat().setFillMode((byte)1);
        edgeSet.getBorderFormat().getFillFormat().setFillType((byte)0);
        // This is a solid accent fill with transform 5 at 0.4. The fourth track uses exactly the
        // same fill. The eleventh track's solid fill has no transform.
        shapeGroup.getSecondTrack().getBorderFormat().setFillMode((byte)1);
        shapeGroup.getSecondTrack().getBorderFormat().getFillFormat().setFillType((byte)1);
        shapeGroup.getSecondTrack().getBorderFormat().getFillFormat().getSolidColor().setSchemeColor(5);
        // The 5 passed to addTransform is not the accent index. It stays 5 in the Accent 3 and
        // Accent 4 builders, where the accent becomes 6 and 7. Switching the accent must leave
        // this argument alone.
        shapeGroup.getSecondTrack().getBorderFormat().getFillFormat().getSolidColor().getTransforms().addTransform(5, 0.4f);
        // Only the top and bottom edges are set here; the fourth track's side and outer edges are
        // not touched.
        shapeGroup.getFourthTrack().getTopEdge().setLineMode((byte)2);
        shapeGroup.getFourthTrack().getTopEdge().getColor().setSchemeColor(5);
        shapeGroup.getFourthTrack().getTopEdge().setWidth(1L);
        shapeGroup.getFourthTrack().getBottomEdge().setLineMode((byte)2);
        shapeGroup.getFourthTrack().getBottomEdge().getColor().setSchemeColor(5);
        shapeGroup.getFourthTrack().getBottomEdge().setWidth(1L);
        shapeGroup.getFourthTrack().getBorderFormat().setFillMode((byte)1);
        shapeGroup.getFourthTrack().getBorderFormat().getFillFormat().setFillType((byte)1);
        shapeGroup.getFourthTrack().getBorderFormat().getFillFormat().getSolidColor().setSchemeColor(5);
        shapeGroup.getFourthTrack().getBorderFormat().getFillFormat().getSolidColor().getTransforms().addTransform(5, 0.4f);
        // The sixth and seventh tracks mirror each other. The sixth has a width-2 left edge and
        // the seventh a width-2 right edge. Both give the outer right edge mode 1 with fill type 0
        // instead of an accent line, while the outer left edge stays a width-1 accent line.
        shapeGroup.getSixthStroke().setHorizontalAlign((byte)1);
        shapeGroup.getSixthTrack().getLeftEdge().setLineMode((byte)2);
        shapeGroup.getSixthTrack().getLeftEdge().getColor().setSchemeColor(5);
        shapeGroup.getSixthTrack().getLeftEdge().setWidth(2L);
        shapeGroup.getSixthTrack().getRightEdge().setLineMode((byte)2);
        shapeGroup.getSixthTrack().getRightEdge().getColor().setSchemeColor(5);
        shapeGroup.getSixthTrack().getRightEdge().setWidth(1L);
        shapeGroup.getSixthTrack().getTopEdge().setLineMode((byte)2);
        shapeGroup.getSixthTrack().getTopEdge().getColor().setSchemeColor(5);
        shapeGroup.getSixthTrack().getTopEdge().setWidth(1L);
        shapeGroup.getSixthTrack().getBottomEdge().setLineMode((byte)2);
        shapeGroup.getSixthTrack().getBottomEdge().getColor().setSchemeColor(5);
        shapeGroup.getSixthTrack().getBottomEdge().setWidth(1L);
        shapeGroup.getSixthTrack().getOuterLeftEdge().setLineMode((byte)2);
        shapeGroup.getSixthTrack().getOuterLeftEdge().getColor().setSchemeColor(5);
        shapeGroup.getSixthTrack().getOuterLeftEdge().setWidth(1L);
        // With mode 1, this edge is set through its line format fill rather than a color and
        // width. Every outer edge set to mode 1 in this file follows the same pattern.
        shapeGroup.getSixthTrack().getOuterRightEdge().setLineMode((byte)1);
        shapeGroup.getSixthTrack().getOuterRightEdge().getLineFormat().getFill().setFillType((byte)0);
        shapeGroup.getSeventhStroke().setHorizontalAlign((byte)1);
        shapeGroup.getSeventhTrack().getLeftEdge().setLineMode((byte)2);
        shapeGroup.getSeventhTrack().getLeftEdge().getColor().setSchemeColor(5);
        shapeGroup.getSeventhTrack().getLeftEdge().setWidth(1L);
        shapeGroup.getSeventhTrack().getRightEdge().setLineMode((byte)2);
        shapeGroup.getSeventhTrack().getRightEdge().getColor().setSchemeColor(5);
        shapeGroup.getSeventhTrack().getRightEdge().setWidth(2L);
        shapeGroup.getSeventhTrack().getTopEdge().setLineMode((byte)2);
        shapeGroup.getSeventhTrack().getTopEdge().getColor().setSchemeColor(5);
        shapeGroup.getSeventhTrack().getTopEdge().setWidth(1L);
        shapeGroup.getSeventhTrack().getBottomEdge().setLineMode((byte)2);
        shapeGroup.getSeventhTrack().getBottomEdge().getColor().setSchemeColor(5);
        shapeGroup.getSeventhTrack().getBottomEdge().setWidth(1L);
        shapeGroup.getSeventhTrack().getOuterLeftEdge().setLineMode((byte)2);
        shapeGroup.getSeventhTrack().getOuterLeftEdge().getColor().setSchemeColor(5);
        shapeGroup.getSeventhTrack().getOuterLeftEdge().setWidth(1L);
        shapeGroup.getSeventhTrack().getOuterRightEdge().setLineMode((byte)1);
        shapeGroup.getSeventhTrack().getOuterRightEdge().getLineFormat().getFill().setFillType((byte)0);
        // On the eighth track, the top and bottom edges are width 2 and the sides width 1. Both
        // outer edges use mode 1 with fill type 0. Its border fill is type 0, as on the first
        // track.
        shapeGroup.getEighthStroke().setHorizontalAlign((byte)1);
        shapeGroup.getEighthTrack().getLeftEdge().setLineMode((byte)2);
        shapeGroup.getEighthTrack().getLeftEdge().getColor().setSchemeColor(5);
        shapeGroup.getEighthTrack().getLeftEdge().setWidth(1L);
        shapeGroup.getEighthTrack().getRightEdge().setLineMode((byte)2);
        shapeGroup.getEighthTrack().getRightEdge().getColor().setSchemeColor(5);
        shapeGroup.getEighthTrack().getRightEdge().setWidth(1L);
        shapeGroup.getEighthTrack().getTopEdge().setLineMode((byte)2);
        shapeGroup.getEighthTrack().getTopEdge().getColor().setSchemeColor(5);
        shapeGroup.getEighthTrack().getTopEdge().setWidth(2L);
        shapeGroup.getEighthTrack().getBottomEdge().setLineMode((byte)2);
        shapeGroup.getEighthTrack().getBottomEdge().getColor().setSchemeColor(5);
        shapeGroup.getEighthTrack().getBottomEdge().setWidth(2L);
        shapeGroup.getEighthTrack().getOuterLeftEdge().setLineMode((byte)1);
        shapeGroup.getEighthTrack().getOuterLeftEdge().getLineFormat().getFill().setFillType((byte)0);
        shapeGroup.getEighthTrack().getOuterRightEdge().setLineMode((byte)1);
        shapeGroup.getEighthTrack().getOuterRightEdge().getLineFormat().getFill().setFillType((byte)0);
        shapeGroup.getEighthTrack().getBorderFormat().setFillMode((byte)1);
        shapeGroup.getEighthTrack().getBorderFormat().getFillFormat().setFillType((byte)0);
        // These are the same bullet, black fill and indent settings as the first stroke, but with
        // line color 14 instead of 13. It also takes horizontal alignment 1, as the sixth to
        // eighth strokes do.
        shapeGroup.getEleventhStroke().setBulletType((byte)2);
        shapeGroup.getEleventhStroke().getFillColor().setRed(0f);
        shapeGroup.getEleventhStroke().getFillColor().setGreen(0f);
        shapeGroup.getEleventhStroke().getFillColor().setBlue(0f);
        shapeGroup.getEleventhStroke().setIndentLevel((byte)1);
        shapeGroup.getEleventhStroke().getLineColor().setSchemeColor(14);
        shapeGroup.getEleventhStroke().setHorizontalAlign((byte)1);
        // The eleventh track has width-1 accent sides and top, a width-2 bottom edge in color 14,
        // and both outer edges in mode 1 with fill type 0. Its border gets a solid accent fill
        // with no transform.
        shapeGroup.getEleventhTrack().getLeftEdge().setLineMode((byte)2);
        shapeGroup.getEleventhTrack().getLeftEdge().getColor().setSchemeColor(5);
        shapeGroup.getEleventhTrack().getLeftEdge().setWidth(1L);
        shapeGroup.getEleventhTrack().getRightEdge().setLineMode((byte)2);
        shapeGroup.getEleventhTrack().getRightEdge().getColor().setSchemeColor(5);
        shapeGroup.getEleventhTrack().getRightEdge().setWidth(1L);
        shapeGroup.getEleventhTrack().getTopEdge().setLineMode((byte)2);
        shapeGroup.getEleventhTrack().getTopEdge().getColor().setSchemeColor(5);
        shapeGroup.getEleventhTrack().getTopEdge().setWidth(1L);
        shapeGroup.getEleventhTrack().getBottomEdge().setLineMode((byte)2);
        // This is the one edge in the builder not drawn in the accent color. It takes scheme color
        // 14, the same value as the eleventh stroke's line color, and keeps 14 in all three
        // builders.
        shapeGroup.getEleventhTrack().getBottomEdge().getColor().setSchemeColor(14);
        shapeGroup.getEleventhTrack().getBottomEdge().setWidth(2L);
        shapeGroup.getEleventhTrack().getOuterLeftEdge().setLineMode((byte)1);
        shapeGroup.getEleventhTrack().getOuterLeftEdge().getLineFormat().getFill().setFillType((byte)0);
        shapeGroup.getEleventhTrack().getOuterRightEdge().setLineMode((byte)1);
        shapeGroup.getEleventhTrack().getOuterRightEdge().getLineFormat().getFill().setFillType((byte)0);
        shapeGroup.getEleventhTrack().getBorderFormat().setFillMode((byte)1);
        shapeGroup.getEleventhTrack().getBorderFormat().getFillFormat().setFillType((byte)1);
        shapeGroup.getEleventhTrack().getBorderFormat().getFillFormat().getSolidColor().setSchemeColor(5);
        // Registration comes after every setting, so this method adds only a fully configured
        // style. If any setter above throws, add is never reached and nothing is registered. The
        // returned object is the same instance that was added.
        presentation.add(shapeGroup);
        return shapeGroup;
    }

    /**
     * Builds and registers "Themed Style 1 - Accent 3". It has the same structure as the Accent 2
     * builder, with scheme color 6 wherever that one uses 5. Values 13 and 14 and the transform
     * argument are unchanged.
     */
    private static ShapeGroup4 themedStyleAccent3(StyleCollection presentation) {
        // This GUID is distinct from those of the Accent 2 and Accent 4 builders.
        ShapeGroup4 shapeGroup = new ShapeGroup4(presentation, new StyleGuid("69C7853C-536D-4A76-A0AE-DD22124D55A5"), "Themed Style 1 - Accent 3");
        EdgeSet edgeSet;
        shapeGroup.getTimeline().getFillReference().setFillMode((byte)2);
        shapeGroup.getTimeline().getFillReference().getReferenceColor().setSchemeColor(6);
        shapeGroup.getTimeline().getFillReference().setReferenceIndex(2L);
        shapeGroup.getTimeline().getEffectReference().setEffectMode((byte)2);
        shapeGroup.getTimeline().getEffectReference().getEffectColor().setSchemeColor(6);
        shapeGroup.getTimeline().getEffectReference().setEffectIndex(1L);
        TextStyle2 textStyle2 = shapeGroup.getFirstStroke();
        textStyle2.setBulletType((byte)2);
        textStyle2.getFillColor().setRed(0f);
        textStyle2.getFillColor().setGreen(0f);
        textStyle2.getFillColor().setBlue(0f);
        textStyle2.setIndentLevel((byte)1);
        textStyle2.getLineColor().setSchemeColor(13);
        edgeSet = shapeGroup.getFirstTrack();
        edgeSet.getLeftEdge().setLineMode((byte)2);
        edgeSet.getLeftEdge().getColor().setSchemeColor(6);
        edgeSet.getLeftEdge().setWidth(1L);
        edgeSet.getRightEdge().setLineMode((byte)2);
        edgeSet.getRightEdge().getColor().setSchemeColor(6);
        edgeSet.getRightEdge().setWidth(1L);
        edgeSet.getTopEdge().setLineMode((byte)2);
        edgeSet.getTopEdge().getColor().setSchemeColor(6);
        edgeSet.getTopEdge().setWidth(1L);
        edgeSet.getBottomEdge().setLineMode((byte)2);
        edgeSet.getBottomEdge().getColor().setSchemeColor(6);
        edgeSet.getBottomEdge().setWidth(1L);
        edgeSet.getOuterLeftEdge().setLineMode((byte)2);
        edgeSet.getOuterLeftEdge().getColor().setSchemeColor(6);
        edgeSet.getOuterLeftEdge().setWidth(1L);
        edgeSet.getOuterRightEdge().setLineMode((byte)2);
        edgeSet.getOuterRightEdge().getColor().setSchemeColor(6);
        edgeSet.getOuterRightEdge().setWidth(1L);
        edgeSet.getBorderFormat().setFillMode((byte)1);
        edgeSet.getBorderFormat().getFillFormat().setFillType((byte)0);
        shapeGroup.getSecondTrack().getBorderFormat().setFillMode((byte)1);
        shapeGroup.getSecondTrack().getBorderFormat().getFillFormat().setFillType((byte)1);
        shapeGroup.getSecondTrack().getBorderFormat().getFillFormat().getSolidColor().setSchemeColor(6);
        // This transform argument stays 5 as in the other builders; only the scheme color on the
        // line above carries the accent index 6.
        shapeGroup.getSecondTrack().getBorderFormat().getFillFormat().getSolidColor().getTransforms().addTransform(5, 0.4f);
        shapeGroup.getFourthTrack().getTopEdge().setLineMode((byte)2);
        shapeGroup.getFourthTrack().getTopEdge().getColor().setSchemeColor(6);
        shapeGroup.getFourthTrack().getTopEdge().setWidth(1L);
        shapeGroup.getFourthTrack().getBottomEdge().setLineMode((byte)2);
        shapeGroup.getFourthTrack().getBottomEdge().getColor().setSchemeColor(6);
        shapeGroup.getFourthTrack().getBottomEdge().setWidth(1L);
        shapeGroup.getFourthTrack().getBorderFormat().setFillMode((byte)1);
        shapeGroup.getFourthTrack().getBorderFormat().getFillFormat().setFillType((byte)1);
        shapeGroup.getFourthTrack().getBorderFormat().getFillFormat().getSolidColor().setSchemeColor(6);
        shapeGroup.getFourthTrack().getBorderFormat().getFillFormat().getSolidColor().getTransforms().addTransform(5, 0.4f);
        // This has the same sixth and seventh track mirroring as the Accent 2 builder, with the
        // accent at 6.
        shapeGroup.getSixthStroke().setHorizontalAlign((byte)1);
        shapeGroup.getSixthTrack().getLeftEdge().setLineMode((byte)2);
        shapeGroup.getSixthTrack().getLeftEdge().getColor().setSchemeColor(6);
        shapeGroup.getSixthTrack().getLeftEdge().setWidth(2L);
        shapeGroup.getSixthTrack().getRightEdge().setLineMode((byte)2);
        shapeGroup.getSixthTrack().getRightEdge().getColor().setSchemeColor(6);
        shapeGroup.getSixthTrack().getRightEdge().setWidth(1L);
        shapeGroup.getSixthTrack().getTopEdge().setLineMode((byte)2);
        shapeGroup.getSixthTrack().getTopEdge().getColor().setSchemeColor(6);
        shapeGroup.getSixthTrack().getTopEdge().setWidth(1L);
        shapeGroup.getSixthTrack().getBottomEdge().setLineMode((byte)2);
        shapeGroup.getSixthTrack().getBottomEdge().getColor().setSchemeColor(6);
        shapeGroup.getSixthTrack().getBottomEdge().setWidth(1L);
        shapeGroup.getSixthTrack().getOuterLeftEdge().setLineMode((byte)2);
        shapeGroup.getSixthTrack().getOuterLeftEdge().getColor().setSchemeColor(6);
        shapeGroup.getSixthTrack().getOuterLeftEdge().setWidth(1L);
        shapeGroup.getSixthTrack().getOuterRightEdge().setLineMode((byte)1);
        shapeGroup.getSixthTrack().getOuterRightEdge().getLineFormat().getFill().setFillType((byte)0);
        shapeGroup.getSeventhStroke().setHorizontalAlign((byte)1);
        shapeGroup.getSeventhTrack().getLeftEdge().setLineMode((byte)2);
        shapeGroup.getSeventhTrack().getLeftEdge().getColor().setSchemeColor(6);
        shapeGroup.getSeventhTrack().getLeftEdge().setWidth(1L);
        shapeGroup.getSeventhTrack().getRightEdge().setLineMode((byte)2);
        shapeGroup.getSeventhTrack().getRightEdge().getColor().setSchemeColor(6);
        shapeGroup.getSeventhTrack().getRightEdge().setWidth(2L);
        shapeGroup.getSeventhTrack().getTopEdge().setLineMode((byte)2);
        shapeGroup.getSeventhTrack().getTopEdge().getColor().setSchemeColor(6);
        shapeGroup.getSeventhTrack().getTopEdge().setWidth(1L);
        shapeGroup.getSeventhTrack().getBottomEdge().setLineMode((byte)2);
        shapeGroup.getSeventhTrack().getBottomEdge().getColor().setSchemeColor(6);
        shapeGroup.getSeventhTrack().getBottomEdge().setWidth(1L);
        shapeGroup.getSeventhTrack().getOuterLeftEdge().setLineMode((byte)2);
        shapeGroup.getSeventhTrack().getOuterLeftEdge().getColor().setSchemeColor(6);
        shapeGroup.getSeventhTrack().getOuterLeftEdge().setWidth(1L);
        shapeGroup.getSeventhTrack().getOuterRightEdge().setLineMode((byte)1);
        shapeGroup.getSeventhTrack().getOuterRightEdge().getLineFormat().getFill().setFillType((byte)0);
        shapeGroup.getEighthStroke().setHorizontalAlign((byte)1);
        shapeGroup.getEighthTrack().getLeftEdge().setLineMode((byte)2);
        shapeGroup.getEighthTrack().getLeftEdge().getColor().setSchemeColor(6);
        shapeGroup.getEighthTrack().getLeftEdge().setWidth(1L);
        shapeGroup.getEighthTrack().getRightEdge().setLineMode((byte)2);
        shapeGroup.getEighthTrack().getRightEdge().getColor().setSchemeColor(6);
        shapeGroup.getEighthTrack().getRightEdge().setWidth(1L);
        shapeGroup.getEighthTrack().getTopEdge().setLineMode((byte)2);
        shapeGroup.getEighthTrack().getTopEdge().getColor().setSchemeColor(6);
        shapeGroup.getEighthTrack().getTopEdge().setWidth(2L);
        shapeGroup.getEighthTrack().getBottomEdge().setLineMode((byte)2);
        shapeGroup.getEighthTrack().getBottomEdge().getColor().setSchemeColor(6);
        shapeGroup.getEighthTrack().getBottomEdge().setWidth(2L);
        shapeGroup.getEighthTrack().getOuterLeftEdge().setLineMode((byte)1);
        shapeGroup.getEighthTrack().getOuterLeftEdge().getLineFormat().getFill().setFillType((byte)0);
        shapeGroup.getEighthTrack().getOuterRightEdge().setLineMode((byte)1);
        shapeGroup.getEighthTrack().getOuterRightEdge().getLineFormat().getFill().setFillType((byte)0);
        shapeGroup.getEighthTrack().getBorderFormat().setFillMode((byte)1);
        shapeGroup.getEighthTrack().getBorderFormat().getFillFormat().setFillType((byte)0);
        // The eleventh stroke uses line color 14 where the first stroke uses 13, as in the Accent
        // 2 builder.
        shapeGroup.getEleventhStroke().setBulletType((byte)2);
        shapeGroup.getEleventhStroke().getFillColor().setRed(0f);
        shapeGroup.getEleventhStroke().getFillColor().setGreen(0f);
        shapeGroup.getEleventhStroke().getFillColor().setBlue(0f);
        shapeGroup.getEleventhStroke().setIndentLevel((byte)1);
        shapeGroup.getEleventhStroke().getLineColor().setSchemeColor(14);
        shapeGroup.getEleventhStroke().setHorizontalAlign((byte)1);
        shapeGroup.getEleventhTrack().getLeftEdge().setLineMode((byte)2);
        shapeGroup.getEleventhTrack().getLeftEdge().getColor().setSchemeColor(6);
        shapeGroup.getEleventhTrack().getLeftEdge().setWidth(1L);
        shapeGroup.getEleventhTrack().getRightEdge().setLineMode((byte)2);
        shapeGroup.getEleventhTrack().getRightEdge().getColor().setSchemeColor(6);
        shapeGroup.getEleventhTrack().getRightEdge().setWidth(1L);
        shapeGroup.getEleventhTrack().getTopEdge().setLineMode((byte)2);
        shapeGroup.getEleventhTrack().getTopEdge().getColor().setSchemeColor(6);
        shapeGroup.getEleventhTrack().getTopEdge().setWidth(1L);
        shapeGroup.getEleventhTrack().getBottomEdge().setLineMode((byte)2);
        // This stays 14, not the accent 6, as in the other builders.
        shapeGroup.getEleventhTrack().getBottomEdge().getColor().setSchemeColor(14);
        shapeGroup.getEleventhTrack().getBottomEdge().setWidth(2L);
        shapeGroup.getEleventhTrack().getOuterLeftEdge().setLineMode((byte)1);
        shapeGroup.getEleventhTrack().getOuterLeftEdge().getLineFormat().getFill().setFillType((byte)0);
        shapeGroup.getEleventhTrack().getOuterRightEdge().setLineMode((byte)1);
        shapeGroup.getEleventhTrack().getOuterRightEdge().getLineFormat().getFill().setFillType((byte)0);
        shapeGroup.getEleventhTrack().getBorderFormat().setFillMode((byte)1);
        shapeGroup.getEleventhTrack().getBorderFormat().getFillFormat().setFillType((byte)1);
        shapeGroup.getEleventhTrack().getBorderFormat().getFillFormat().getSolidColor().setSchemeColor(6);
        // This is added only after all settings, as in the Accent 2 builder.
        presentation.add(shapeGroup);
        return shapeGroup;
    }

    /**
     * Builds and registers "Themed Style 1 - Accent 4". It has the same structure as the Accent 2
     * builder, with scheme color 7 wherever that one uses 5. Values 13 and 14 and the transform
     * argument are unchanged.
     */
    private static ShapeGroup4 themedStyleAccent4(StyleCollection presentation) {
        // This GUID is distinct from those of the Accent 2 and Accent 3 builders.
        ShapeGroup4 shapeGroup = new ShapeGroup4(presentation, new StyleGuid("775DCB02-9BB8-47FD-8907-85C794F793BA"), "Themed Style 1 - Accent 4");
        EdgeSet edgeSet;
        shapeGroup.getTimeline().getFillReference().setFillMode((byte)2);
        shapeGroup.getTimeline().getFillReference().getReferenceColor().setSchemeColor(7);
        shapeGroup.getTimeline().getFillReference().setReferenceIndex(2L);
        shapeGroup.getTimeline().getEffectReference().setEffectMode((byte)2);
        shapeGroup.getTimeline().getEffectReference().getEffectColor().setSchemeColor(7);
        shapeGroup.getTimeline().getEffectReference().setEffectIndex(1L);
        TextStyle2 textStyle2 = shapeGroup.getFirstStroke();
        textStyle2.setBulletType((byte)2);
        textStyle2.getFillColor().setRed(0f);
        textStyle2.getFillColor().setGreen(0f);
        textStyle2.getFillColor().setBlue(0f);
        textStyle2.setIndentLevel((byte)1);
        textStyle2.getLineColor().setSchemeColor(13);
        edgeSet = shapeGroup.getFirstTrack();
        edgeSet.getLeftEdge().setLineMode((byte)2);
        edgeSet.getLeftEdge().getColor().setSchemeColor(7);
        edgeSet.getLeftEdge().setWidth(1L);
        edgeSet.getRightEdge().setLineMode((byte)2);
        edgeSet.getRightEdge().getColor().setSchemeColor(7);
        edgeSet.getRightEdge().setWidth(1L);
        edgeSet.getTopEdge().setLineMode((byte)2);
        edgeSet.getTopEdge().getColor().setSchemeColor(7);
        edgeSet.getTopEdge().setWidth(1L);
        edgeSet.getBottomEdge().setLineMode((byte)2);
        edgeSet.getBottomEdge().getColor().setSchemeColor(7);
        edgeSet.getBottomEdge().setWidth(1L);
        edgeSet.getOuterLeftEdge().setLineMode((byte)2);
        edgeSet.getOuterLeftEdge().getColor().setSchemeColor(7);
        edgeSet.getOuterLeftEdge().setWidth(1L);
        edgeSet.getOuterRightEdge().setLineMode((byte)2);
        edgeSet.getOuterRightEdge().getColor().setSchemeColor(7);
        edgeSet.getOuterRightEdge().setWidth(1L);
        edgeSet.getBorderFormat().setFillMode((byte)1);
        edgeSet.getBorderFormat().getFillFormat().setFillType((byte)0);
        shapeGroup.getSecondTrack().getBorderFormat().setFillMode((byte)1);
        shapeGroup.getSecondTrack().getBorderFormat().getFillFormat().setFillType((byte)1);
        shapeGroup.getSecondTrack().getBorderFormat().getFillFormat().getSolidColor().setSchemeColor(7);
        // This transform argument stays 5 as in the other builders; only the scheme color on the
        // line above carries the accent index 7.
        shapeGroup.getSecondTrack().getBorderFormat().getFillFormat().getSolidColor().getTransforms().addTransform(5, 0.4f);
        shapeGroup.getFourthTrack().getTopEdge().setLineMode((byte)2);
        shapeGroup.getFourthTrack().getTopEdge().getColor().setSchemeColor(7);
        shapeGroup.getFourthTrack().getTopEdge().setWidth(1L);
        shapeGroup.getFourthTrack().getBottomEdge().setLineMode((byte)2);
        shapeGroup.getFourthTrack().getBottomEdge().getColor().setSchemeColor(7);
        shapeGroup.getFourthTrack().getBottomEdge().setWidth(1L);
        shapeGroup.getFourthTrack().getBorderFormat().setFillMode((byte)1);
        shapeGroup.getFourthTrack().getBorderFormat().getFillFormat().setFillType((byte)1);
        shapeGroup.getFourthTrack().getBorderFormat().getFillFormat().getSolidColor().setSchemeColor(7);
        shapeGroup.getFourthTrack().getBorderFormat().getFillFormat().getSolidColor().getTransforms().addTransform(5, 0.4f);
        // This has the same sixth and seventh track mirroring as the Accent 2 builder, with the
        // accent at 7.
        shapeGroup.getSixthStroke().setHorizontalAlign((byte)1);
        shapeGroup.getSixthTrack().getLeftEdge().setLineMode((byte)2);
        shapeGroup.getSixthTrack().getLeftEdge().getColor().setSchemeColor(7);
        shapeGroup.getSixthTrack().getLeftEdge().setWidth(2L);
        shapeGroup.getSixthTrack().getRightEdge().setLineMode((byte)2);
        shapeGroup.getSixthTrack().getRightEdge().getColor().setSchemeColor(7);
        shapeGroup.getSixthTrack().getRightEdge().setWidth(1L);
        shapeGroup.getSixthTrack().getTopEdge().setLineMode((byte)2);
        shapeGroup.getSixthTrack().getTopEdge().getColor().setSchemeColor(7);
        shapeGroup.getSixthTrack().getTopEdge().setWidth(1L);
        shapeGroup.getSixthTrack().getBottomEdge().setLineMode((byte)2);
        shapeGroup.getSixthTrack().getBottomEdge().getColor().setSchemeColor(7);
        shapeGroup.getSixthTrack().getBottomEdge().setWidth(1L);
        shapeGroup.getSixthTrack().getOuterLeftEdge().setLineMode((byte)2);
        shapeGroup.getSixthTrack().getOuterLeftEdge().getColor().setSchemeColor(7);
        shapeGroup.getSixthTrack().getOuterLeftEdge().setWidth(1L);
        shapeGroup.getSixthTrack().getOuterRightEdge().setLineMode((byte)1);
        shapeGroup.getSixthTrack().getOuterRightEdge().getLineFormat().getFill().setFillType((byte)0);
        shapeGroup.getSeventhStroke().setHorizontalAlign((byte)1);
        shapeGroup.getSeventhTrack().getLeftEdge().setLineMode((byte)2);
        shapeGroup.getSeventhTrack().getLeftEdge().getColor().setSchemeColor(7);
        shapeGroup.getSeventhTrack().getLeftEdge().setWidth(1L);
        shapeGroup.getSeventhTrack().getRightEdge().setLineMode((byte)2);
        shapeGroup.getSeventhTrack().getRightEdge().getColor().setSchemeColor(7);
        shapeGroup.getSeventhTrack().getRightEdge().setWidth(2L);
        shapeGroup.getSeventhTrack().getTopEdge().setLineMode((byte)2);
        shapeGroup.getSeventhTrack().getTopEdge().getColor().setSchemeColor(7);
        shapeGroup.getSeventhTrack().getTopEdge().setWidth(1L);
        shapeGroup.getSeventhTrack().getBottomEdge().setLineMode((byte)2);
        shapeGroup.getSeventhTrack().getBottomEdge().getColor().setSchemeColor(7);
        shapeGroup.getSeventhTrack().getBottomEdge().setWidth(1L);
        shapeGroup.getSeventhTrack().getOuterLeftEdge().setLineMode((byte)2);
        shapeGroup.getSeventhTrack().getOuterLeftEdge().getColor().setSchemeColor(7);
        shapeGroup.getSeventhTrack().getOuterLeftEdge().setWidth(1L);
        shapeGroup.getSeventhTrack().getOuterRightEdge().setLineMode((byte)1);
        shapeGroup.getSeventhTrack().getOuterRightEdge().getLineFormat().getFill().setFillType((byte)0);
        shapeGroup.getEighthStroke().setHorizontalAlign((byte)1);
        shapeGroup.getEighthTrack().getLeftEdge().setLineMode((byte)2);
        shapeGroup.getEighthTrack().getLeftEdge().getColor().setSchemeColor(7);
        shapeGroup.getEighthTrack().getLeftEdge().setWidth(1L);
        shapeGroup.getEighthTrack().getRightEdge().setLineMode((byte)2);
        shapeGroup.getEighthTrack().getRightEdge().getColor().setSchemeColor(7);
        shapeGroup.getEighthTrack().getRightEdge().setWidth(1L);
        shapeGroup.getEighthTrack().getTopEdge().setLineMode((byte)2);
        shapeGroup.getEighthTrack().getTopEdge().getColor().setSchemeColor(7);
        shapeGroup.getEighthTrack().getTopEdge().setWidth(2L);
        shapeGroup.getEighthTrack().getBottomEdge().setLineMode((byte)2);
        shapeGroup.getEighthTrack().getBottomEdge().getColor().setSchemeColor(7);
        shapeGroup.getEighthTrack().getBottomEdge().setWidth(2L);
        shapeGroup.getEighthTrack().getOuterLeftEdge().setLineMode((byte)1);
        shapeGroup.getEighthTrack().getOuterLeftEdge().getLineFormat().getFill().setFillType((byte)0);
        shapeGroup.getEighthTrack().getOuterRightEdge().setLineMode((byte)1);
        shapeGroup.getEighthTrack().getOuterRightEdge().getLineFormat().getFill().setFillType((byte)0);
        shapeGroup.getEighthTrack().getBorderFormat().setFillMode((byte)1);
        shapeGroup.getEighthTrack().getBorderFormat().getFillFormat().setFillType((byte)0);
        // The eleventh stroke uses line color 14 where the first stroke uses 13, as in the Accent
        // 2 builder.
        shapeGroup.getEleventhStroke().setBulletType((byte)2);
        shapeGroup.getEleventhStroke().getFillColor().setRed(0f);
        shapeGroup.getEleventhStroke().getFillColor().setGreen(0f);
        shapeGroup.getEleventhStroke().getFillColor().setBlue(0f);
        shapeGroup.getEleventhStroke().setIndentLevel((byte)1);
        shapeGroup.getEleventhStroke().getLineColor().setSchemeColor(14);
        shapeGroup.getEleventhStroke().setHorizontalAlign((byte)1);
        shapeGroup.getEleventhTrack().getLeftEdge().setLineMode((byte)2);
        shapeGroup.getEleventhTrack().getLeftEdge().getColor().setSchemeColor(7);
        shapeGroup.getEleventhTrack().getLeftEdge().setWidth(1L);
        shapeGroup.getEleventhTrack().getRightEdge().setLineMode((byte)2);
        shapeGroup.getEleventhTrack().getRightEdge().getColor().setSchemeColor(7);
        shapeGroup.getEleventhTrack().getRightEdge().setWidth(1L);
        shapeGroup.getEleventhTrack().getTopEdge().setLineMode((byte)2);
        shapeGroup.getEleventhTrack().getTopEdge().getColor().setSchemeColor(7);
        shapeGroup.getEleventhTrack().getTopEdge().setWidth(1L);
        shapeGroup.getEleventhTrack().getBottomEdge().setLineMode((byte)2);
        // This stays 14, not the accent 7, as in the other builders.
        shapeGroup.getEleventhTrack().getBottomEdge().getColor().setSchemeColor(14);
        shapeGroup.getEleventhTrack().getBottomEdge().setWidth(2L);
        shapeGroup.getEleventhTrack().getOuterLeftEdge().setLineMode((byte)1);
        shapeGroup.getEleventhTrack().getOuterLeftEdge().getLineFormat().getFill().setFillType((byte)0);
        shapeGroup.getEleventhTrack().getOuterRightEdge().setLineMode((byte)1);
        shapeGroup.getEleventhTrack().getOuterRightEdge().getLineFormat().getFill().setFillType((byte)0);
        shapeGroup.getEleventhTrack().getBorderFormat().setFillMode((byte)1);
        shapeGroup.getEleventhTrack().getBorderFormat().getFillFormat().setFillType((byte)1);
        shapeGroup.getEleventhTrack().getBorderFormat().getFillFormat().getSolidColor().setSchemeColor(7);
        // This is added only after all settings, as in the Accent 2 builder.
        presentation.add(shapeGroup);
        return shapeGroup;
    }

    /**
     * Builds Themed Style 1 - Accent 5 around scheme color 8, registers it in styleCollection and
     * returns it. Strokes and tracks not named below keep whatever state ShapeGroup4 gives them on
     * construction.
     */
    private static ShapeGroup4 buildThemedStyle1Accent5(StyleCollection styleCollection) {

        ShapeGroup4 style;
        // Each builder in this class passes a different GUID string, so a builder copied from this
        // one needs a new GUID as well as a new name.
        style = new ShapeGroup4(styleCollection, new StyleGuid("35758FB7-9AC5-4552-8A53-C91805E547FA"), "Themed Style 1 - Accent 5");

        // Timeline
        style.getTimeline().getBackgroundFill().setFillSource((byte)2);
        // Fill and effect both reference scheme color 8. The fill uses reference index 2 and the
        // effect uses index 1.
        style.getTimeline().getBackgroundFill().getFillReferenceColor().setSchemeColor(8);
        style.getTimeline().getBackgroundFill().setFillReferenceIndex(2L);
        style.getTimeline().getBackgroundEffect().setEffectSource((byte)2);
        style.getTimeline().getBackgroundEffect().getEffectReferenceColor().setSchemeColor(8);
        style.getTimeline().getBackgroundEffect().setEffectReferenceIndex(1L);

        // First stroke
        TextStyle2 stroke = style.getFirstStroke();
        // Bullet type 2, a zero red, green and blue fill and indent level 1 appear together in
        // every first stroke in this file and in the eleventh strokes of the Themed Style 1
        // builders. Only the line scheme color varies: 13 here, 14 in the eleventh stroke.
        stroke.setBulletType((byte)2);
        stroke.getFillColor().setRed(0f);
        stroke.getFillColor().setGreen(0f);
        stroke.getFillColor().setBlue(0f);
        stroke.setIndentLevel((byte)1);
        stroke.getLineColor().setSchemeColor(13);

        // First track
        EdgeSet trackBorder = style.getFirstTrack();
        // Throughout this file a source of 2 is always followed by a reference color and a
        // reference index on the same edge or fill. A source of 1 is always followed by an
        // explicit fill or an explicit line. Keep each source value with its matching setters.
        trackBorder.getLeftEdge().setLineSource((byte)2);
        trackBorder.getLeftEdge().getLineReferenceColor().setSchemeColor(8);
        trackBorder.getLeftEdge().setLineReferenceIndex(1L);
        trackBorder.getRightEdge().setLineSource((byte)2);
        trackBorder.getRightEdge().getLineReferenceColor().setSchemeColor(8);
        trackBorder.getRightEdge().setLineReferenceIndex(1L);
        trackBorder.getTopEdge().setLineSource((byte)2);
        trackBorder.getTopEdge().getLineReferenceColor().setSchemeColor(8);
        trackBorder.getTopEdge().setLineReferenceIndex(1L);
        trackBorder.getBottomEdge().setLineSource((byte)2);
        trackBorder.getBottomEdge().getLineReferenceColor().setSchemeColor(8);
        trackBorder.getBottomEdge().setLineReferenceIndex(1L);
        trackBorder.getOuterLeftEdge().setLineSource((byte)2);
        trackBorder.getOuterLeftEdge().getLineReferenceColor().setSchemeColor(8);
        trackBorder.getOuterLeftEdge().setLineReferenceIndex(1L);
        trackBorder.getOuterRightEdge().setLineSource((byte)2);
        trackBorder.getOuterRightEdge().getLineReferenceColor().setSchemeColor(8);
        trackBorder.getOuterRightEdge().setLineReferenceIndex(1L);
        trackBorder.getBorderFormat().setFillSource((byte)1);
        trackBorder.getBorderFormat().getExplicitFill().setFillType((byte)0);

        // Second track
        trackBorder = style.getSecondTrack();
        trackBorder.getBorderFormat().setFillSource((byte)1);
        trackBorder.getBorderFormat().getExplicitFill().setFillType((byte)1);
        trackBorder.getBorderFormat().getExplicitFill().getSolidColor().setSchemeColor(8);
        // The fourth track repeats this exact fill, scheme color 8 with transform (5, 0.4f), so a
        // change here normally needs the same change there.
        trackBorder.getBorderFormat().getExplicitFill().getSolidColor().getColorTransforms().addTransform(5, 0.4f);

        // Fourth track
        trackBorder = style.getFourthTrack();
        // The fourth track adds top and bottom edges that the second track lacks. Its fill matches
        // the second track's.
        trackBorder.getTopEdge().setLineSource((byte)2);
        trackBorder.getTopEdge().getLineReferenceColor().setSchemeColor(8);
        trackBorder.getTopEdge().setLineReferenceIndex(1L);
        trackBorder.getBottomEdge().setLineSource((byte)2);
        trackBorder.getBottomEdge().getLineReferenceColor().setSchemeColor(8);
        trackBorder.getBottomEdge().setLineReferenceIndex(1L);
        trackBorder.getBorderFormat().setFillSource((byte)1);
        trackBorder.getBorderFormat().getExplicitFill().setFillType((byte)1);
        trackBorder.getBorderFormat().getExplicitFill().getSolidColor().setSchemeColor(8);
        trackBorder.getBorderFormat().getExplicitFill().getSolidColor().getColorTransforms().addTransform(5, 0.4f);

        // Sixth stroke
        stroke = style.getSixthStroke();
        // The sixth, seventh and eighth strokes set only bold, passed as the byte 1 rather than a
        // boolean.
        stroke.setBold((byte)1);

        // Sixth track
        trackBorder = style.getSixthTrack();
        trackBorder.getLeftEdge().setLineSource((byte)2);
        trackBorder.getLeftEdge().getLineReferenceColor().setSchemeColor(8);
        // The left edge takes reference index 2 while right, top and bottom take 1. That is the
        // only difference among this track's inner edges.
        trackBorder.getLeftEdge().setLineReferenceIndex(2L);
        trackBorder.getRightEdge().setLineSource((byte)2);
        trackBorder.getRightEdge().getLineReferenceColor().setSchemeColor(8);
        trackBorder.getRightEdge().setLineReferenceIndex(1L);
        trackBorder.getTopEdge().setLineSource((byte)2);
        trackBorder.getTopEdge().getLineReferenceColor().setSchemeColor(8);
        trackBorder.getTopEdge().setLineReferenceIndex(1L);
        trackBorder.getBottomEdge().setLineSource((byte)2);
        trackBorder.getBottomEdge().getLineReferenceColor().setSchemeColor(8);
        trackBorder.getBottomEdge().setLineReferenceIndex(1L);
        trackBorder.getOuterLeftEdge().setLineSource((byte)2);
        trackBorder.getOuterLeftEdge().getLineReferenceColor().setSchemeColor(8);
        trackBorder.getOuterLeftEdge().setLineReferenceIndex(1L);
        // Unlike the other five edges of this track, the outer right edge uses source 1 with an
        // explicit line fill of type 0 rather than a theme reference.
        trackBorder.getOuterRightEdge().setLineSource((byte)1);
        trackBorder.getOuterRightEdge().getLine().getLineFill().setFillType((byte)0);

        // Seventh stroke
        stroke = style.getSeventhStroke();
        stroke.setBold((byte)1);

        // Seventh track
        trackBorder = style.getSeventhTrack();
        trackBorder.getLeftEdge().setLineSource((byte)2);
        trackBorder.getLeftEdge().getLineReferenceColor().setSchemeColor(8);
        trackBorder.getLeftEdge().setLineReferenceIndex(1L);
        trackBorder.getRightEdge().setLineSource((byte)2);
        trackBorder.getRightEdge().getLineReferenceColor().setSchemeColor(8);
        // Mirror of the sixth track: here the right edge takes index 2 and the others 1. The outer
        // right edge again switches to an explicit type 0 line while the outer left stays a
        // reference.
        trackBorder.getRightEdge().setLineReferenceIndex(2L);
        trackBorder.getTopEdge().setLineSource((byte)2);
        trackBorder.getTopEdge().getLineReferenceColor().setSchemeColor(8);
        trackBorder.getTopEdge().setLineReferenceIndex(1L);
        trackBorder.getBottomEdge().setLineSource((byte)2);
        trackBorder.getBottomEdge().getLineReferenceColor().setSchemeColor(8);
        trackBorder.getBottomEdge().setLineReferenceIndex(1L);
        trackBorder.getOuterLeftEdge().setLineSource((byte)2);
        trackBorder.getOuterLeftEdge().getLineReferenceColor().setSchemeColor(8);
        trackBorder.getOuterLeftEdge().setLineReferenceIndex(1L);
        trackBorder.getOuterRightEdge().setLineSource((byte)1);
        trackBorder.getOuterRightEdge().getLine().getLineFill().setFillType((byte)0);

        // Eighth stroke
        stroke = style.getEighthStroke();
        stroke.setBold((byte)1);

        // Eighth track
        trackBorder = style.getEighthTrack();
        trackBorder.getLeftEdge().setLineSource((byte)2);
        trackBorder.getLeftEdge().getLineReferenceColor().setSchemeColor(8);
        trackBorder.getLeftEdge().setLineReferenceIndex(1L);
        trackBorder.getRightEdge().setLineSource((byte)2);
        trackBorder.getRightEdge().getLineReferenceColor().setSchemeColor(8);
        trackBorder.getRightEdge().setLineReferenceIndex(1L);
        trackBorder.getTopEdge().setLineSource((byte)2);
        trackBorder.getTopEdge().getLineReferenceColor().setSchemeColor(8);
        // Top and bottom both take index 2 here, and left and right stay at 1. Both outer edges
        // and the border format switch to explicit type 0 fills.
        trackBorder.getTopEdge().setLineReferenceIndex(2L);
        trackBorder.getBottomEdge().setLineSource((byte)2);
        trackBorder.getBottomEdge().getLineReferenceColor().setSchemeColor(8);
        trackBorder.getBottomEdge().setLineReferenceIndex(2L);
        trackBorder.getOuterLeftEdge().setLineSource((byte)1);
        trackBorder.getOuterLeftEdge().getLine().getLineFill().setFillType((byte)0);
        trackBorder.getOuterRightEdge().setLineSource((byte)1);
        trackBorder.getOuterRightEdge().getLine().getLineFill().setFillType((byte)0);
        trackBorder.getBorderFormat().setFillSource((byte)1);
        trackBorder.getBorderFormat().getExplicitFill().setFillType((byte)0);

        // Eleventh stroke
        stroke = style.getEleventhStroke();
        stroke.setBulletType((byte)2);
        stroke.getFillColor().setRed(0f);
        stroke.getFillColor().setGreen(0f);
        stroke.getFillColor().setBlue(0f);
        stroke.setIndentLevel((byte)1);
        // The line color is 14 here instead of the first stroke's 13, and bold is added on top of
        // the shared bullet, fill and indent values.
        stroke.getLineColor().setSchemeColor(14);
        stroke.setBold((byte)1);

        // Eleventh track
        trackBorder = style.getEleventhTrack();
        trackBorder.getLeftEdge().setLineSource((byte)2);
        trackBorder.getLeftEdge().getLineReferenceColor().setSchemeColor(8);
        trackBorder.getLeftEdge().setLineReferenceIndex(1L);
        trackBorder.getRightEdge().setLineSource((byte)2);
        trackBorder.getRightEdge().getLineReferenceColor().setSchemeColor(8);
        trackBorder.getRightEdge().setLineReferenceIndex(1L);
        trackBorder.getTopEdge().setLineSource((byte)2);
        trackBorder.getTopEdge().getLineReferenceColor().setSchemeColor(8);
        trackBorder.getTopEdge().setLineReferenceIndex(1L);
        trackBorder.getBottomEdge().setLineSource((byte)2);
        // Only this edge breaks from the accent color. It takes scheme color 14 with reference
        // index 2, the same 14 used as the eleventh stroke's line color. The other inner edges
        // keep 8 with index 1.
        trackBorder.getBottomEdge().getLineReferenceColor().setSchemeColor(14);
        trackBorder.getBottomEdge().setLineReferenceIndex(2L);
        trackBorder.getOuterLeftEdge().setLineSource((byte)1);
        trackBorder.getOuterLeftEdge().getLine().getLineFill().setFillType((byte)0);
        trackBorder.getOuterRightEdge().setLineSource((byte)1);
        trackBorder.getOuterRightEdge().getLine().getLineFill().setFillType((byte)0);
        trackBorder.getBorderFormat().setFillSource((byte)1);
        // This solid fill reuses scheme color 8 but, unlike the second and fourth tracks, adds no
        // color transform.
        trackBorder.getBorderFormat().getExplicitFill().setFillType((byte)1);
        trackBorder.getBorderFormat().getExplicitFill().getSolidColor().setSchemeColor(8);

        // The style is added only after every setting above is in place. If any setter throws, the
        // collection never receives a half-built style, so this call must stay last.
        styleCollection.addStyle(style);
        return style;
    }

    private static ShapeGroup4 buildThemedStyle1Accent6(StyleCollection styleCollection) {

        ShapeGroup4 style;
        // Same layout as the Themed Style 1 - Accent 5 builder, with scheme color 9 in every place
        // that one uses 8. The first stroke's 13 and the eleventh track's 14 are the same in both.
        // An edit to either builder usually needs the mirror edit in the other, or the two accents
        // drift apart.
        style = new ShapeGroup4(styleCollection, new StyleGuid("08FB837D-C827-4EFA-A057-4D05807E0F7C"), "Themed Style 1 - Accent 6");

        // Timeline
        style.getTimeline().getBackgroundFill().setFillSource((byte)2);
        style.getTimeline().getBackgroundFill().getFillReferenceColor().setSchemeColor(9);
        style.getTimeline().getBackgroundFill().setFillReferenceIndex(2L);
        style.getTimeline().getBackgroundEffect().setEffectSource((byte)2);
        style.getTimeline().getBackgroundEffect().getEffectReferenceColor().setSchemeColor(9);
        style.getTimeline().getBackgroundEffect().setEffectReferenceIndex(1L);

        // First stroke
        TextStyle2 stroke = style.getFirstStroke();
        stroke.setBulletType((byte)2);
        stroke.getFillColor().setRed(0f);
        stroke.getFillColor().setGreen(0f);
        stroke.getFillColor().setBlue(0f);
        stroke.setIndentLevel((byte)1);
        stroke.getLineColor().setSchemeColor(13);

        // First track
        EdgeSet trackBorder = style.getFirstTrack();
        trackBorder.getLeftEdge().setLineSource((byte)2);
        trackBorder.getLeftEdge().getLineReferenceColor().setSchemeColor(9);
        trackBorder.getLeftEdge().setLineReferenceIndex(1L);
        trackBorder.getRightEdge().setLineSource((byte)2);
        trackBorder.getRightEdge().getLineReferenceColor().setSchemeColor(9);
        trackBorder.getRightEdge().setLineReferenceIndex(1L);
        trackBorder.getTopEdge().setLineSource((byte)2);
        trackBorder.getTopEdge().getLineReferenceColor().setSchemeColor(9);
        trackBorder.getTopEdge().setLineReferenceIndex(1L);
        trackBorder.getBottomEdge().setLineSource((byte)2);
        trackBorder.getBottomEdge().getLineReferenceColor().setSchemeColor(9);
        trackBorder.getBottomEdge().setLineReferenceIndex(1L);
        trackBorder.getOuterLeftEdge().setLineSource((byte)2);
        trackBorder.getOuterLeftEdge().getLineReferenceColor().setSchemeColor(9);
        trackBorder.getOuterLeftEdge().setLineReferenceIndex(1L);
        trackBorder.getOuterRightEdge().setLineSource((byte)2);
        trackBorder.getOuterRightEdge().getLineReferenceColor().setSchemeColor(9);
        trackBorder.getOuterRightEdge().setLineReferenceIndex(1L);
        trackBorder.getBorderFormat().setFillSource((byte)1);
        trackBorder.getBorderFormat().getExplicitFill().setFillType((byte)0);

        // Second track
        trackBorder = style.getSecondTrack();
        trackBorder.getBorderFormat().setFillSource((byte)1);
        trackBorder.getBorderFormat().getExplicitFill().setFillType((byte)1);
        trackBorder.getBorderFormat().getExplicitFill().getSolidColor().setSchemeColor(9);
        trackBorder.getBorderFormat().getExplicitFill().getSolidColor().getColorTransforms().addTransform(5, 0.4f);

        // Fourth track
        trackBorder = style.getFourthTrack();
        trackBorder.getTopEdge().setLineSource((byte)2);
        trackBorder.getTopEdge().getLineReferenceColor().setSchemeColor(9);
        trackBorder.getTopEdge().setLineReferenceIndex(1L);
        trackBorder.getBottomEdge().setLineSource((byte)2);
        trackBorder.getBottomEdge().getLineReferenceColor().setSchemeColor(9);
        trackBorder.getBottomEdge().setLineReferenceIndex(1L);
        trackBorder.getBorderFormat().setFillSource((byte)1);
        trackBorder.getBorderFormat().getExplicitFill().setFillType((byte)1);
        trackBorder.getBorderFormat().getExplicitFill().getSolidColor().setSchemeColor(9);
        trackBorder.getBorderFormat().getExplicitFill().getSolidColor().getColorTransforms().addTransform(5, 0.4f);

        // Sixth stroke
        stroke = style.getSixthStroke();
        stroke.setBold((byte)1);

        // Sixth track
        trackBorder = style.getSixthTrack();
        trackBorder.getLeftEdge().setLineSource((byte)2);
        trackBorder.getLeftEdge().getLineReferenceColor().setSchemeColor(9);
        trackBorder.getLeftEdge().setLineReferenceIndex(2L);
        trackBorder.getRightEdge().setLineSource((byte)2);
        trackBorder.getRightEdge().getLineReferenceColor().setSchemeColor(9);
        trackBorder.getRightEdge().setLineReferenceIndex(1L);
        trackBorder.getTopEdge().setLineSource((byte)2);
        trackBorder.getTopEdge().getLineReferenceColor().setSchemeColor(9);
        trackBorder.getTopEdge().setLineReferenceIndex(1L);
        trackBorder.getBottomEdge().setLineSource((byte)2);
        trackBorder.getBottomEdge().getLineReferenceColor().setSchemeColor(9);
        trackBorder.getBottomEdge().setLineReferenceIndex(1L);
        trackBorder.getOuterLeftEdge().setLineSource((byte)2);
        trackBorder.getOuterLeftEdge().getLineReferenceColor().setSchemeColor(9);
        trackBorder.getOuterLeftEdge().setLineReferenceIndex(1L);
        trackBorder.getOuterRightEdge().setLineSource((byte)1);
        trackBorder.getOuterRightEdge().getLine().getLineFill().setFillType((byte)0);

        // Seventh stroke
        stroke = style.getSeventhStroke();
        stroke.setBold((byte)1);

        // Seventh track
        trackBorder = style.getSeventhTrack();
        trackBorder.getLeftEdge().setLineSource((byte)2);
        trackBorder.getLeftEdge().getLineReferenceColor().setSchemeColor(9);
        trackBorder.getLeftEdge().setLineReferenceIndex(1L);
        trackBorder.getRightEdge().setLineSource((byte)2);
        trackBorder.getRightEdge().getLineReferenceColor().setSchemeColor(9);
        trackBorder.getRightEdge().setLineReferenceIndex(2L);
        trackBorder.getTopEdge().setLineSource((byte)2);
        trackBorder.getTopEdge().getLineReferenceColor().setSchemeColor(9);
        trackBorder.getTopEdge().setLineReferenceIndex(1L);
        trackBorder.getBottomEdge().setLineSource((byte)2);
        trackBorder.getBottomEdge().getLineReferenceColor().setSchemeColor(9);
        trackBorder.getBottomEdge().setLineReferenceIndex(1L);
        trackBorder.getOuterLeftEdge().setLineSource((byte)2);
        trackBorder.getOuterLeftEdge().getLineReferenceColor().setSchemeColor(9);
        trackBorder.getOuterLeftEdge().setLineReferenceIndex(1L);
        trackBorder.getOuterRightEdge().setLineSource((byte)1);
        trackBorder.getOuterRightEdge().getLine().getLineFill().setFillType((byte)0);

        // Eighth stroke
        stroke = style.getEighthStroke();
        stroke.setBold((byte)1);

        // Eighth track
        trackBorder = style.getEighthTrack();
        trackBorder.getLeftEdge().setLineSource((byte)2);
        trackBorder.getLeftEdge().getLineReferenceColor().setSchemeColor(9);
        trackBorder.getLeftEdge().setLineReferenceIndex(1L);
        trackBorder.getRightEdge().setLineSource((byte)2);
        trackBorder.getRightEdge().getLineReferenceColor().setSchemeColor(9);
        trackBorder.getRightEdge().setLineReferenceIndex(1L);
        trackBorder.getTopEdge().setLineSource((byte)2);
        trackBorder.getTopEdge().getLineReferenceColor().setSchemeColor(9);
        trackBorder.getTopEdge().setLineReferenceIndex(2L);
        trackBorder.getBottomEdge().setLineSource((byte)2);
        trackBorder.getBottomEdge().getLineReferenceColor().setSchemeColor(9);
        trackBorder.getBottomEdge().setLineReferenceIndex(2L);
        trackBorder.getOuterLeftEdge().setLineSource((byte)1);
        trackBorder.getOuterLeftEdge().getLine().getLineFill().setFillType((byte)0);
        trackBorder.getOuterRightEdge().setLineSource((byte)1);
        trackBorder.getOuterRightEdge().getLine().getLineFill().setFillType((byte)0);
        trackBorder.getBorderFormat().setFillSource((byte)1);
        trackBorder.getBorderFormat().getExplicitFill().setFillType((byte)0);

        // Eleventh stroke
        stroke = style.getEleventhStroke();
        stroke.setBulletType((byte)2);
        stroke.getFillColor().setRed(0f);
        stroke.getFillColor().setGreen(0f);
        stroke.getFillColor().setBlue(0f);
        stroke.setIndentLevel((byte)1);
        stroke.getLineColor().setSchemeColor(14);
        stroke.setBold((byte)1);

        // Eleventh track
        trackBorder = style.getEleventhTrack();
        trackBorder.getLeftEdge().setLineSource((byte)2);
        trackBorder.getLeftEdge().getLineReferenceColor().setSchemeColor(9);
        trackBorder.getLeftEdge().setLineReferenceIndex(1L);
        trackBorder.getRightEdge().setLineSource((byte)2);
        trackBorder.getRightEdge().getLineReferenceColor().setSchemeColor(9);
        trackBorder.getRightEdge().setLineReferenceIndex(1L);
        trackBorder.getTopEdge().setLineSource((byte)2);
        trackBorder.getTopEdge().getLineReferenceColor().setSchemeColor(9);
        trackBorder.getTopEdge().setLineReferenceIndex(1L);
        trackBorder.getBottomEdge().setLineSource((byte)2);
        trackBorder.getBottomEdge().getLineReferenceColor().setSchemeColor(14);
        trackBorder.getBottomEdge().setLineReferenceIndex(2L);
        trackBorder.getOuterLeftEdge().setLineSource((byte)1);
        trackBorder.getOuterLeftEdge().getLine().getLineFill().setFillType((byte)0);
        trackBorder.getOuterRightEdge().setLineSource((byte)1);
        trackBorder.getOuterRightEdge().getLine().getLineFill().setFillType((byte)0);
        trackBorder.getBorderFormat().setFillSource((byte)1);
        trackBorder.getBorderFormat().getExplicitFill().setFillType((byte)1);
        trackBorder.getBorderFormat().getExplicitFill().getSolidColor().setSchemeColor(9);

        styleCollection.addStyle(style);
        return style;
    }

    /**
     * Builds the plain grid style. No timeline settings are made, and only the first stroke and
     * first track are set. Every edge of that track gets the same explicit solid line.
     */
    private static ShapeGroup4 buildNoStyleTableGrid(StyleCollection styleCollection) {

        ShapeGroup4 style;
        style = new ShapeGroup4(styleCollection, new StyleGuid("5940675A-B579-460E-94D1-54222C63F5DA"), "No Style, Table Grid");

        // No timeline

        // First stroke
        TextStyle2 stroke = style.getFirstStroke();
        stroke.setBulletType((byte)2);
        stroke.getFillColor().setRed(0f);
        stroke.getFillColor().setGreen(0f);
        stroke.getFillColor().setBlue(0f);
        stroke.setIndentLevel((byte)1);
        // This is the only stroke in the file with line scheme color 1, the same color the grid
        // lines use below.
        stroke.getLineColor().setSchemeColor(1);

        // First track
        EdgeSet trackBorder = style.getFirstTrack();
        // Each of the six edges gets the same four line settings: solid fill type 1, scheme color
        // 1, width 1 and dash style 0. Leaving one out on a single edge leaves that setting at its
        // constructed state for that edge only.
        trackBorder.getLeftEdge().setLineSource((byte)1);
        trackBorder.getLeftEdge().getLine().getLineFill().setFillType((byte)1);
        trackBorder.getLeftEdge().getLine().getLineFill().getSolidColor().setSchemeColor(1);
        trackBorder.getLeftEdge().getLine().setWidth(1d);
        trackBorder.getLeftEdge().getLine().setDashStyle((byte)0);
        trackBorder.getRightEdge().setLineSource((byte)1);
        trackBorder.getRightEdge().getLine().getLineFill().setFillType((byte)1);
        trackBorder.getRightEdge().getLine().getLineFill().getSolidColor().setSchemeColor(1);
        trackBorder.getRightEdge().getLine().setWidth(1d);
        trackBorder.getRightEdge().getLine().setDashStyle((byte)0);
        trackBorder.getTopEdge().setLineSource((byte)1);
        trackBorder.getTopEdge().getLine().getLineFill().setFillType((byte)1);
        trackBorder.getTopEdge().getLine().getLineFill().getSolidColor().setSchemeColor(1);
        trackBorder.getTopEdge().getLine().setWidth(1d);
        trackBorder.getTopEdge().getLine().setDashStyle((byte)0);
        trackBorder.getBottomEdge().setLineSource((byte)1);
        trackBorder.getBottomEdge().getLine().getLineFill().setFillType((byte)1);
        trackBorder.getBottomEdge().getLine().getLineFill().getSolidColor().setSchemeColor(1);
        trackBorder.getBottomEdge().getLine().setWidth(1d);
        trackBorder.getBottomEdge().getLine().setDashStyle((byte)0);
        trackBorder.getOuterLeftEdge().setLineSource((byte)1);
        trackBorder.getOuterLeftEdge().getLine().getLineFill().setFillType((byte)1);
        trackBorder.getOuterLeftEdge().getLine().getLineFill().getSolidColor().setSchemeColor(1);
        trackBorder.getOuterLeftEdge().getLine().setWidth(1d);
        trackBorder.getOuterLeftEdge().getLine().setDashStyle((byte)0);
        trackBorder.getOuterRightEdge().setLineSource((byte)1);
        trackBorder.getOuterRightEdge().getLine().getLineFill().setFillType((byte)1);
        trackBorder.getOuterRightEdge().getLine().getLineFill().getSolidColor().setSchemeColor(1);
        trackBorder.getOuterRightEdge().getLine().setWidth(1d);
        trackBorder.getOuterRightEdge().getLine().setDashStyle((byte)0);
        trackBorder.getBorderFormat().setFillSource((byte)1);
        // The border format gets an explicit fill of type 0, the same pairing the first tracks of
        // the other builders use.
        trackBorder.getBorderFormat().getExplicitFill().setFillType((byte)0);

        // Registered last, as in the other builders, so a failure while setting the edges never
        // adds a partial style.
        styleCollection.addStyle(style);
        return style;
    }

    /**
     * Builds Themed Style 2 - Accent 1 around scheme color 4, with reference index 3 for both the
     * timeline fill and the effect. Most of the other tracks here use scheme color 14 instead, and
     * several of them set only one edge.
     */
    private static ShapeGroup4 buildThemedStyle2Accent1(StyleCollection styleCollection) {

        ShapeGroup4 style;
        style = new ShapeGroup4(styleCollection, new StyleGuid("D113A9D2-9D6B-4929-AA2D-F23B5EE8CBE7"), "Themed Style 2 - Accent 1");

        // Timeline
        style.getTimeline().getBackgroundFill().setFillSource((byte)2);
        style.getTimeline().getBackgroundFill().getFillReferenceColor().setSchemeColor(4);
        style.getTimeline().getBackgroundFill().setFillReferenceIndex(3L);
        style.getTimeline().getBackgroundEffect().setEffectSource((byte)2);
        style.getTimeline().getBackgroundEffect().getEffectReferenceColor().setSchemeColor(4);
        style.getTimeline().getBackgroundEffect().setEffectReferenceIndex(3L);

        // First stroke
        TextStyle2 stroke = style.getFirstStroke();
        stroke.setBulletType((byte)2);
        stroke.getFillColor().setRed(0f);
        stroke.getFillColor().setGreen(0f);
        stroke.getFillColor().setBlue(0f);
        stroke.setIndentLevel((byte)1);
        // The first stroke here uses line color 14, where the Themed Style 1 builders use 13.
        stroke.getLineColor().setSchemeColor(14);

        // First track
        EdgeSet trackBorder = style.getFirstTrack();
        trackBorder.getLeftEdge().setLineSource((byte)2);
        trackBorder.getLeftEdge().getLineReferenceColor().setSchemeColor(4);
        // Each inner edge carries its own (0, 0.5f) transform on scheme color 4. Dropping it from
        // one edge would leave that edge's color unlike the other three. The outer edges switch to
        // explicit type 0 lines.
        trackBorder.getLeftEdge().getLineReferenceColor().getColorTransforms().addTransform(0, 0.5f);
        trackBorder.getLeftEdge().setLineReferenceIndex(1L);
        trackBorder.getRightEdge().setLineSource((byte)2);
        trackBorder.getRightEdge().getLineReferenceColor().setSchemeColor(4);
        trackBorder.getRightEdge().getLineReferenceColor().getColorTransforms().addTransform(0, 0.5f);
        trackBorder.getRightEdge().setLineReferenceIndex(1L);
        trackBorder.getTopEdge().setLineSource((byte)2);
        trackBorder.getTopEdge().getLineReferenceColor().setSchemeColor(4);
        trackBorder.getTopEdge().getLineReferenceColor().getColorTransforms().addTransform(0, 0.5f);
        trackBorder.getTopEdge().setLineReferenceIndex(1L);
        trackBorder.getBottomEdge().setLineSource((byte)2);
        trackBorder.getBottomEdge().getLineReferenceColor().setSchemeColor(4);
        trackBorder.getBottomEdge().getLineReferenceColor().getColorTransforms().addTransform(0, 0.5f);
        trackBorder.getBottomEdge().setLineReferenceIndex(1L);
        trackBorder.getOuterLeftEdge().setLineSource((byte)1);
        trackBorder.getOuterLeftEdge().getLine().getLineFill().setFillType((byte)0);
        trackBorder.getOuterRightEdge().setLineSource((byte)1);
        trackBorder.getOuterRightEdge().getLine().getLineFill().setFillType((byte)0);
        trackBorder.getBorderFormat().setFillSource((byte)1);
        trackBorder.getBorderFormat().getExplicitFill().setFillType((byte)0);

        // Second track
        trackBorder = style.getSecondTrack();
        trackBorder.getBorderFormat().setFillSource((byte)1);
        trackBorder.getBorderFormat().getExplicitFill().setFillType((byte)1);
        trackBorder.getBorderFormat().getExplicitFill().getSolidColor().setSchemeColor(14);
        // The fourth track shares this fill: scheme color 14 with transform (5, 0.2f), half the
        // 0.4f amount used by the Themed Style 1 builders.
        trackBorder.getBorderFormat().getExplicitFill().getSolidColor().getColorTransforms().addTransform(5, 0.2f);

        // Fourth track
        trackBorder = style.getFourthTrack();
        trackBorder.getBorderFormat().setFillSource((byte)1);
        trackBorder.getBorderFormat().getExplicitFill().setFillType((byte)1);
        trackBorder.getBorderFormat().getExplicitFill().getSolidColor().setSchemeColor(14);
        trackBorder.getBorderFormat().getExplicitFill().getSolidColor().getColorTransforms().addTransform(5, 0.2f);

        // Sixth stroke
        stroke = style.getSixthStroke();
        stroke.setBold((byte)1);

        // Sixth track
        trackBorder = style.getSixthTrack();
        // The sixth, seventh and eighth tracks each set a single edge (left, right and top
        // respectively) to scheme color 14 with index 2. Their other edges are not set.
        trackBorder.getLeftEdge().setLineSource((byte)2);
        trackBorder.getLeftEdge().getLineReferenceColor().setSchemeColor(14);
        trackBorder.getLeftEdge().setLineReferenceIndex(2L);

        // Seventh stroke
        stroke = style.getSeventhStroke();
        stroke.setBold((byte)1);

        // Seventh track
        trackBorder = style.getSeventhTrack();
        trackBorder.getRightEdge().setLineSource((byte)2);
        trackBorder.getRightEdge().getLineReferenceColor().setSchemeColor(14);
        trackBorder.getRightEdge().setLineReferenceIndex(2L);

        // Eighth stroke
        stroke = style.getEighthStroke();
        stroke.setBold((byte)1);

        // Eighth track
        trackBorder = style.getEighthTrack();
        trackBorder.getTopEdge().setLineSource((byte)2);
        trackBorder.getTopEdge().getLineReferenceColor().setSchemeColor(14);
        trackBorder.getTopEdge().setLineReferenceIndex(2L);
        // Only the eighth and eleventh tracks give the border format an explicit type 0 fill in
        // this builder.
        trackBorder.getBorderFormat().setFillSource((byte)1);
        trackBorder.getBorderFormat().getExplicitFill().setFillType((byte)0);

        // Ninth track
        trackBorder = style.getNinthTrack();
        // The ninth track sets explicit type 0 lines on its left and top edges, and the tenth on
        // its right and top. The pair mirrors left and right the same way the sixth and seventh
        // tracks do.
        trackBorder.getLeftEdge().setLineSource((byte)1);
        trackBorder.getLeftEdge().getLine().getLineFill().setFillType((byte)0);
        trackBorder.getTopEdge().setLineSource((byte)1);
        trackBorder.getTopEdge().getLine().getLineFill().setFillType((byte)0);

        // Tenth track
        trackBorder = style.getTenthTrack();
        trackBorder.getRightEdge().setLineSource((byte)1);
        trackBorder.getRightEdge().getLine().getLineFill().setFillType((byte)0);
        trackBorder.getTopEdge().setLineSource((byte)1);
        trackBorder.getTopEdge().getLine().getLineFill().setFillType((byte)0);

        // Eleventh stroke
        stroke = style.getEleventhStroke();
        // Unlike the Themed Style 1 builders, this eleventh stroke sets only bold. Its bullet,
        // fill color, indent and line color are left as constructed.
        stroke.setBold((byte)1);

        // Eleventh track
        trackBorder = style.getEleventhTrack();
        trackBorder.getBottomEdge().setLineSource((byte)2);
        trackBorder.getBottomEdge().getLineReferenceColor().setSchemeColor(14);
        // The bottom edge takes reference index 3, the only edge index above 2 in the file.
        trackBorder.getBottomEdge().setLineReferenceIndex(3L);
        trackBorder.getBorderFormat().setFillSource((byte)1);
        trackBorder.getBorderFormat().getExplicitFill().setFillType((byte)0);

        // Twelfth track
        trackBorder = style.getTwelfthTrack();
        // The twelfth track is set only in this builder, with a single explicit type 0 bottom
        // line.
        trackBorder.getBottomEdge().setLineSource((byte)1);
        trackBorder.getBottomEdge().getLine().getLineFill().setFillType((byte)0);

        // Kept as the last step so the collection only ever receives the fully configured style.
        styleCollection.addStyle(style);
        return style;
    }

    /**
     * Builds the Accent 2 variant. The accent scheme color is the accent number plus 3: Accent 2
     * gives 5, and Accent 6 gives 9. Each call makes a new group, adds it and returns it, so a
     * second call hands addStyle another group with the same id and name.
     */
    private static ShapeGroup4 createAccent2Style(StyleCollection styles) {
        // The group receives the collection here but is added to it only at the end. Each builder
        // uses a different id string and name.
        ShapeGroup4 group = new ShapeGroup4(styles, new StyleGuid("18603FDC-E32A-4AB5-989C-0864C3EAD2B8"), "Themed Style 2 - Accent 2");

        // Background: fill and effect references in scheme color 5, both at index 3.
        group.getTimeline().getFillStyle().setFillKind((byte) 2);
        // The accent scheme color appears six times in this method: the fill reference, the effect
        // color and the four inner edges of the first track. Changing the accent means editing all
        // six, or the background and the edges end up with different colors.
        group.getTimeline().getFillStyle().getReferenceColor().setSchemeColor(5);
        // The fill and the effect are set as a pair: kind 2, the same scheme color and index 3 on
        // both.
        group.getTimeline().getFillStyle().setReferenceIndex(3L);
        group.getTimeline().getEffectStyle().setEffectKind((byte) 2);
        group.getTimeline().getEffectStyle().getEffectColor().setSchemeColor(5);
        group.getTimeline().getEffectStyle().setEffectIndex(3L);

        // First stroke: color components zeroed, line color in scheme color 14.
        TextStyle2 firstStroke = group.getFirstStroke();
        // Only the first stroke gets a bullet type, an indent level and colors. The sixth,
        // seventh, eighth and eleventh strokes get only the bold flag, and this builder touches no
        // other strokes.
        firstStroke.setBulletType((byte) 2);
        // The three components are set to 0.0F one by one, while the line color below goes through
        // the scheme color instead.
        firstStroke.getFillColor().setRed(0.0F);
        firstStroke.getFillColor().setGreen(0.0F);
        firstStroke.getFillColor().setBlue(0.0F);
        firstStroke.setIndentLevel((byte) 1);
        firstStroke.getLineColor().setSchemeColor(14);

        // First track: the four edges reference index 1 in scheme color 5 with a
        // 0.5 transform; the outer edges and the border get fill type 0.
        EdgeSet firstTrack = group.getFirstTrack();
        // The code keeps one pairing throughout. An edge set to kind 2 always gets a reference
        // color and a reference index. An edge set to kind 1 gets an explicit line fill instead.
        // When changing an edge's kind, change its companion settings with it.
        firstTrack.getLeftEdge().setBorderKind((byte) 2);
        firstTrack.getLeftEdge().getBorderReferenceColor().setSchemeColor(5);
        // Transform 0 at 0.5F is applied to the accent color on each of the four inner edges.
        // Their index 1 differs from the 2 and 3 used on the later tracks.
        firstTrack.getLeftEdge().getBorderReferenceColor().getColorTransforms().addTransform(0, 0.5F);
        firstTrack.getLeftEdge().setBorderReferenceIndex(1L);
        firstTrack.getRightEdge().setBorderKind((byte) 2);
        firstTrack.getRightEdge().getBorderReferenceColor().setSchemeColor(5);
        firstTrack.getRightEdge().getBorderReferenceColor().getColorTransforms().addTransform(0, 0.5F);
        firstTrack.getRightEdge().setBorderReferenceIndex(1L);
        firstTrack.getTopEdge().setBorderKind((byte) 2);
        firstTrack.getTopEdge().getBorderReferenceColor().setSchemeColor(5);
        firstTrack.getTopEdge().getBorderReferenceColor().getColorTransforms().addTransform(0, 0.5F);
        firstTrack.getTopEdge().setBorderReferenceIndex(1L);
        firstTrack.getBottomEdge().setBorderKind((byte) 2);
        firstTrack.getBottomEdge().getBorderReferenceColor().setSchemeColor(5);
        firstTrack.getBottomEdge().getBorderReferenceColor().getColorTransforms().addTransform(0, 0.5F);
        firstTrack.getBottomEdge().setBorderReferenceIndex(1L);
        // The outer edges and the border of the first track take the explicit path: kind 1 and
        // fill type 0, with no color set.
        firstTrack.getOuterLeftEdge().setBorderKind((byte) 1);
        firstTrack.getOuterLeftEdge().getExplicitLine().getLineFill().setFillType((byte) 0);
        firstTrack.getOuterRightEdge().setBorderKind((byte) 1);
        firstTrack.getOuterRightEdge().getExplicitLine().getLineFill().setFillType((byte) 0);
        // Border formats follow the same pairing as edges. Fill kind 1 is followed by a fill type,
        // and only fill type 1 is given a solid color. Fill type 0 gets no color at all.
        firstTrack.getBorderFormat().setFillKind((byte) 1);
        firstTrack.getBorderFormat().getFill().setFillType((byte) 0);

        // Second track: border fill type 1 in scheme color 14 with a 0.2 transform.
        group.getSecondTrack().getBorderFormat().setFillKind((byte) 1);
        // Each line fetches the track again. These settings only add up if getSecondTrack and
        // getBorderFormat return the group's own objects on every call rather than fresh ones.
        group.getSecondTrack().getBorderFormat().getFill().setFillType((byte) 1);
        group.getSecondTrack().getBorderFormat().getFill().getSolidColor().setSchemeColor(14);
        // This is transform 5 at 0.2F on scheme color 14. It differs from transform 0 at 0.5F on
        // the accent color in the first track, so the two do not share settings.
        group.getSecondTrack().getBorderFormat().getFill().getSolidColor().getColorTransforms().addTransform(5, 0.2F);

        // Fourth track: same border as the second track.
        group.getFourthTrack().getBorderFormat().setFillKind((byte) 1);
        group.getFourthTrack().getBorderFormat().getFill().setFillType((byte) 1);
        group.getFourthTrack().getBorderFormat().getFill().getSolidColor().setSchemeColor(14);
        group.getFourthTrack().getBorderFormat().getFill().getSolidColor().getColorTransforms().addTransform(5, 0.2F);

        // Sixth stroke/track: bold; left edge references index 2 in scheme color 14.
        group.getSixthStroke().setBold((byte) 1);
        // The sixth and seventh tracks mirror each other. The sixth sets its left edge and the
        // seventh its right edge, both at index 2 in scheme color 14 with no transform.
        group.getSixthTrack().getLeftEdge().setBorderKind((byte) 2);
        group.getSixthTrack().getLeftEdge().getBorderReferenceColor().setSchemeColor(14);
        group.getSixthTrack().getLeftEdge().setBorderReferenceIndex(2L);

        // Seventh stroke/track: bold; right edge references index 2 in scheme color 14.
        group.getSeventhStroke().setBold((byte) 1);
        group.getSeventhTrack().getRightEdge().setBorderKind((byte) 2);
        group.getSeventhTrack().getRightEdge().getBorderReferenceColor().setSchemeColor(14);
        group.getSeventhTrack().getRightEdge().setBorderReferenceIndex(2L);

        // Eighth stroke/track: bold; top edge references index 2, border fill type 0.
        group.getEighthStroke().setBold((byte) 1);
        // The top edge uses index 2, and the border gets fill type 0 like the first track's
        // border.
        group.getEighthTrack().getTopEdge().setBorderKind((byte) 2);
        group.getEighthTrack().getTopEdge().getBorderReferenceColor().setSchemeColor(14);
        group.getEighthTrack().getTopEdge().setBorderReferenceIndex(2L);
        group.getEighthTrack().getBorderFormat().setFillKind((byte) 1);
        group.getEighthTrack().getBorderFormat().getFill().setFillType((byte) 0);

        // Ninth track: left and top edges get fill type 0.
        group.getNinthTrack().getLeftEdge().setBorderKind((byte) 1);
        group.getNinthTrack().getLeftEdge().getExplicitLine().getLineFill().setFillType((byte) 0);
        group.getNinthTrack().getTopEdge().setBorderKind((byte) 1);
        group.getNinthTrack().getTopEdge().getExplicitLine().getLineFill().setFillType((byte) 0);

        // Tenth track: right and top edges get fill type 0.
        group.getTenthTrack().getRightEdge().setBorderKind((byte) 1);
        group.getTenthTrack().getRightEdge().getExplicitLine().getLineFill().setFillType((byte) 0);
        group.getTenthTrack().getTopEdge().setBorderKind((byte) 1);
        group.getTenthTrack().getTopEdge().getExplicitLine().getLineFill().setFillType((byte) 0);

        // Eleventh stroke/track: bold; bottom edge references index 3, border fill type 0.
        group.getEleventhStroke().setBold((byte) 1);
        // This is the only edge that uses reference index 3, the same index as the background fill
        // and effect. The sixth, seventh and eighth tracks use 2.
        group.getEleventhTrack().getBottomEdge().setBorderKind((byte) 2);
        group.getEleventhTrack().getBottomEdge().getBorderReferenceColor().setSchemeColor(14);
        group.getEleventhTrack().getBottomEdge().setBorderReferenceIndex(3L);
        group.getEleventhTrack().getBorderFormat().setFillKind((byte) 1);
        group.getEleventhTrack().getBorderFormat().getFill().setFillType((byte) 0);

        // Twelfth track: bottom edge gets fill type 0.
        group.getTwelfthTrack().getBottomEdge().setBorderKind((byte) 1);
        group.getTwelfthTrack().getBottomEdge().getExplicitLine().getLineFill().setFillType((byte) 0);

        // addStyle is the last step, so if any setter above throws, this group is never handed to
        // the collection and the exception reaches the caller. Keep the registration after all the
        // settings.
        styles.addStyle(group);
        return group;
    }

    /**
     * Builds the Accent 3 variant with scheme color 6 (3 + 3). Apart from the id, the name and
     * that color, every setting matches the Accent 2 builder line for line. A change to the shared
     * layout has to be made in all five builders.
     */
    private static ShapeGroup4 createAccent3Style(StyleCollection styles) {
        ShapeGroup4 group = new ShapeGroup4(styles, new StyleGuid("306799F8-075E-4A3A-A7F6-7FBC6576F1A4"), "Themed Style 2 - Accent 3");

        // Background: fill and effect references in scheme color 6, both at index 3.
        group.getTimeline().getFillStyle().setFillKind((byte) 2);
        // Scheme color 6 recurs in the effect color and in the four inner edges of the first
        // track, six places in all.
        group.getTimeline().getFillStyle().getReferenceColor().setSchemeColor(6);
        group.getTimeline().getFillStyle().setReferenceIndex(3L);
        group.getTimeline().getEffectStyle().setEffectKind((byte) 2);
        group.getTimeline().getEffectStyle().getEffectColor().setSchemeColor(6);
        group.getTimeline().getEffectStyle().setEffectIndex(3L);

        // First stroke: color components zeroed, line color in scheme color 14.
        TextStyle2 firstStroke = group.getFirstStroke();
        firstStroke.setBulletType((byte) 2);
        firstStroke.getFillColor().setRed(0.0F);
        firstStroke.getFillColor().setGreen(0.0F);
        firstStroke.getFillColor().setBlue(0.0F);
        firstStroke.setIndentLevel((byte) 1);
        firstStroke.getLineColor().setSchemeColor(14);

        // First track: the four edges reference index 1 in scheme color 6 with a
        // 0.5 transform; the outer edges and the border get fill type 0.
        EdgeSet firstTrack = group.getFirstTrack();
        // The same kind-2 pairing applies here: each inner edge gets scheme color 6, transform 0
        // at 0.5F and index 1.
        firstTrack.getLeftEdge().setBorderKind((byte) 2);
        firstTrack.getLeftEdge().getBorderReferenceColor().setSchemeColor(6);
        firstTrack.getLeftEdge().getBorderReferenceColor().getColorTransforms().addTransform(0, 0.5F);
        firstTrack.getLeftEdge().setBorderReferenceIndex(1L);
        firstTrack.getRightEdge().setBorderKind((byte) 2);
        firstTrack.getRightEdge().getBorderReferenceColor().setSchemeColor(6);
        firstTrack.getRightEdge().getBorderReferenceColor().getColorTransforms().addTransform(0, 0.5F);
        firstTrack.getRightEdge().setBorderReferenceIndex(1L);
        firstTrack.getTopEdge().setBorderKind((byte) 2);
        firstTrack.getTopEdge().getBorderReferenceColor().setSchemeColor(6);
        firstTrack.getTopEdge().getBorderReferenceColor().getColorTransforms().addTransform(0, 0.5F);
        firstTrack.getTopEdge().setBorderReferenceIndex(1L);
        firstTrack.getBottomEdge().setBorderKind((byte) 2);
        firstTrack.getBottomEdge().getBorderReferenceColor().setSchemeColor(6);
        firstTrack.getBottomEdge().getBorderReferenceColor().getColorTransforms().addTransform(0, 0.5F);
        firstTrack.getBottomEdge().setBorderReferenceIndex(1L);
        firstTrack.getOuterLeftEdge().setBorderKind((byte) 1);
        firstTrack.getOuterLeftEdge().getExplicitLine().getLineFill().setFillType((byte) 0);
        firstTrack.getOuterRightEdge().setBorderKind((byte) 1);
        firstTrack.getOuterRightEdge().getExplicitLine().getLineFill().setFillType((byte) 0);
        firstTrack.getBorderFormat().setFillKind((byte) 1);
        firstTrack.getBorderFormat().getFill().setFillType((byte) 0);

        // Second track: border fill type 1 in scheme color 14 with a 0.2 transform.
        group.getSecondTrack().getBorderFormat().setFillKind((byte) 1);
        group.getSecondTrack().getBorderFormat().getFill().setFillType((byte) 1);
        group.getSecondTrack().getBorderFormat().getFill().getSolidColor().setSchemeColor(14);
        group.getSecondTrack().getBorderFormat().getFill().getSolidColor().getColorTransforms().addTransform(5, 0.2F);

        // Fourth track: same border as the second track.
        group.getFourthTrack().getBorderFormat().setFillKind((byte) 1);
        group.getFourthTrack().getBorderFormat().getFill().setFillType((byte) 1);
        group.getFourthTrack().getBorderFormat().getFill().getSolidColor().setSchemeColor(14);
        group.getFourthTrack().getBorderFormat().getFill().getSolidColor().getColorTransforms().addTransform(5, 0.2F);

        // Sixth stroke/track: bold; left edge references index 2 in scheme color 14.
        group.getSixthStroke().setBold((byte) 1);
        group.getSixthTrack().getLeftEdge().setBorderKind((byte) 2);
        group.getSixthTrack().getLeftEdge().getBorderReferenceColor().setSchemeColor(14);
        group.getSixthTrack().getLeftEdge().setBorderReferenceIndex(2L);

        // Seventh stroke/track: bold; right edge references index 2 in scheme color 14.
        group.getSeventhStroke().setBold((byte) 1);
        group.getSeventhTrack().getRightEdge().setBorderKind((byte) 2);
        group.getSeventhTrack().getRightEdge().getBorderReferenceColor().setSchemeColor(14);
        group.getSeventhTrack().getRightEdge().setBorderReferenceIndex(2L);

        // Eighth stroke/track: bold; top edge references index 2, border fill type 0.
        group.getEighthStroke().setBold((byte) 1);
        group.getEighthTrack().getTopEdge().setBorderKind((byte) 2);
        group.getEighthTrack().getTopEdge().getBorderReferenceColor().setSchemeColor(14);
        group.getEighthTrack().getTopEdge().setBorderReferenceIndex(2L);
        group.getEighthTrack().getBorderFormat().setFillKind((byte) 1);
        group.getEighthTrack().getBorderFormat().getFill().setFillType((byte) 0);

        // Ninth track: left and top edges get fill type 0.
        group.getNinthTrack().getLeftEdge().setBorderKind((byte) 1);
        group.getNinthTrack().getLeftEdge().getExplicitLine().getLineFill().setFillType((byte) 0);
        group.getNinthTrack().getTopEdge().setBorderKind((byte) 1);
        group.getNinthTrack().getTopEdge().getExplicitLine().getLineFill().setFillType((byte) 0);

        // Tenth track: right and top edges get fill type 0.
        group.getTenthTrack().getRightEdge().setBorderKind((byte) 1);
        group.getTenthTrack().getRightEdge().getExplicitLine().getLineFill().setFillType((byte) 0);
        group.getTenthTrack().getTopEdge().setBorderKind((byte) 1);
        group.getTenthTrack().getTopEdge().getExplicitLine().getLineFill().setFillType((byte) 0);

        // Eleventh stroke/track: bold; bottom edge references index 3, border fill type 0.
        group.getEleventhStroke().setBold((byte) 1);
        group.getEleventhTrack().getBottomEdge().setBorderKind((byte) 2);
        group.getEleventhTrack().getBottomEdge().getBorderReferenceColor().setSchemeColor(14);
        group.getEleventhTrack().getBottomEdge().setBorderReferenceIndex(3L);
        group.getEleventhTrack().getBorderFormat().setFillKind((byte) 1);
        group.getEleventhTrack().getBorderFormat().getFill().setFillType((byte) 0);

        // Twelfth track: bottom edge gets fill type 0.
        group.getTwelfthTrack().getBottomEdge().setBorderKind((byte) 1);
        group.getTwelfthTrack().getBottomEdge().getExplicitLine().getLineFill().setFillType((byte) 0);

        // Registration comes last here as well, so a failure in any setter above leaves the
        // collection without this group.
        styles.addStyle(group);
        return group;
    }

    /**
     * Builds the Accent 4 variant with scheme color 7 (4 + 3). Only the id, the name and that
     * color differ from the other builders.
     */
    private static ShapeGroup4 createAccent4Style(StyleCollection styles) {
        ShapeGroup4 group = new ShapeGroup4(styles, new StyleGuid("E269D01E-BC32-4049-B463-5C60D7B0CCD2"), "Themed Style 2 - Accent 4");

        // Background: fill and effect references in scheme color 7, both at index 3.
        group.getTimeline().getFillStyle().setFillKind((byte) 2);
        // Scheme color 7 must match in six places: this fill reference, the effect color and the
        // four inner edges of the first track.
        group.getTimeline().getFillStyle().getReferenceColor().setSchemeColor(7);
        group.getTimeline().getFillStyle().setReferenceIndex(3L);
        group.getTimeline().getEffectStyle().setEffectKind((byte) 2);
        group.getTimeline().getEffectStyle().getEffectColor().setSchemeColor(7);
        group.getTimeline().getEffectStyle().setEffectIndex(3L);

        // First stroke: color components zeroed, line color in scheme color 14.
        TextStyle2 firstStroke = group.getFirstStroke();
        firstStroke.setBulletType((byte) 2);
        firstStroke.getFillColor().setRed(0.0F);
        firstStroke.getFillColor().setGreen(0.0F);
        firstStroke.getFillColor().setBlue(0.0F);
        firstStroke.setIndentLevel((byte) 1);
        firstStroke.getLineColor().setSchemeColor(14);

        // First track: the four edges reference index 1 in scheme color 7 with a
        // 0.5 transform; the outer edges and the border get fill type 0.
        EdgeSet firstTrack = group.getFirstTrack();
        // Each inner edge keeps the kind-2 pairing: scheme color 7, transform 0 at 0.5F and index
        // 1.
        firstTrack.getLeftEdge().setBorderKind((byte) 2);
        firstTrack.getLeftEdge().getBorderReferenceColor().setSchemeColor(7);
        firstTrack.getLeftEdge().getBorderReferenceColor().getColorTransforms().addTransform(0, 0.5F);
        firstTrack.getLeftEdge().setBorderReferenceIndex(1L);
        firstTrack.getRightEdge().setBorderKind((byte) 2);
        firstTrack.getRightEdge().getBorderReferenceColor().setSchemeColor(7);
        firstTrack.getRightEdge().getBorderReferenceColor().getColorTransforms().addTransform(0, 0.5F);
        firstTrack.getRightEdge().setBorderReferenceIndex(1L);
        firstTrack.getTopEdge().setBorderKind((byte) 2);
        firstTrack.getTopEdge().getBorderReferenceColor().setSchemeColor(7);
        firstTrack.getTopEdge().getBorderReferenceColor().getColorTransforms().addTransform(0, 0.5F);
        firstTrack.getTopEdge().setBorderReferenceIndex(1L);
        firstTrack.getBottomEdge().setBorderKind((byte) 2);
        firstTrack.getBottomEdge().getBorderReferenceColor().setSchemeColor(7);
        firstTrack.getBottomEdge().getBorderReferenceColor().getColorTransforms().addTransform(0, 0.5F);
        firstTrack.getBottomEdge().setBorderReferenceIndex(1L);
        firstTrack.getOuterLeftEdge().setBorderKind((byte) 1);
        firstTrack.getOuterLeftEdge().getExplicitLine().getLineFill().setFillType((byte) 0);
        firstTrack.getOuterRightEdge().setBorderKind((byte) 1);
        firstTrack.getOuterRightEdge().getExplicitLine().getLineFill().setFillType((byte) 0);
        firstTrack.getBorderFormat().setFillKind((byte) 1);
        firstTrack.getBorderFormat().getFill().setFillType((byte) 0);

        // Second track: border fill type 1 in scheme color 14 with a 0.2 transform.
        group.getSecondTrack().getBorderFormat().setFillKind((byte) 1);
        group.getSecondTrack().getBorderFormat().getFill().setFillType((byte) 1);
        group.getSecondTrack().getBorderFormat().getFill().getSolidColor().setSchemeColor(14);
        group.getSecondTrack().getBorderFormat().getFill().getSolidColor().getColorTransforms().addTransform(5, 0.2F);

        // Fourth track: same border as the second track.
        group.getFourthTrack().getBorderFormat().setFillKind((byte) 1);
        group.getFourthTrack().getBorderFormat().getFill().setFillType((byte) 1);
        group.getFourthTrack().getBorderFormat().getFill().getSolidColor().setSchemeColor(14);
        group.getFourthTrack().getBorderFormat().getFill().getSolidColor().getColorTransforms().addTransform(5, 0.2F);

        // Sixth stroke/track: bold; left edge references index 2 in scheme color 14.
        group.getSixthStroke().setBold((byte) 1);
        group.getSixthTrack().getLeftEdge().setBorderKind((byte) 2);
        group.getSixthTrack().getLeftEdge().getBorderReferenceColor().setSchemeColor(14);
        group.getSixthTrack().getLeftEdge().setBorderReferenceIndex(2L);

        // Seventh stroke/track: bold; right edge references index 2 in scheme color 14.
        group.getSeventhStroke().setBold((byte) 1);
        group.getSeventhTrack().getRightEdge().setBorderKind((byte) 2);
        group.getSeventhTrack().getRightEdge().getBorderReferenceColor().setSchemeColor(14);
        group.getSeventhTrack().getRightEdge().setBorderReferenceIndex(2L);

        // Eighth stroke/track: bold; top edge references index 2, border fill type 0.
        group.getEighthStroke().setBold((byte) 1);
        group.getEighthTrack().getTopEdge().setBorderKind((byte) 2);
        group.getEighthTrack().getTopEdge().getBorderReferenceColor().setSchemeColor(14);
        group.getEighthTrack().getTopEdge().setBorderReferenceIndex(2L);
        group.getEighthTrack().getBorderFormat().setFillKind((byte) 1);
        group.getEighthTrack().getBorderFormat().getFill().setFillType((byte) 0);

        // Ninth track: left and top edges get fill type 0.
        group.getNinthTrack().getLeftEdge().setBorderKind((byte) 1);
        group.getNinthTrack().getLeftEdge().getExplicitLine().getLineFill().setFillType((byte) 0);
        group.getNinthTrack().getTopEdge().setBorderKind((byte) 1);
        group.getNinthTrack().getTopEdge().getExplicitLine().getLineFill().setFillType((byte) 0);

        // Tenth track: right and top edges get fill type 0.
        group.getTenthTrack().getRightEdge().setBorderKind((byte) 1);
        group.getTenthTrack().getRightEdge().getExplicitLine().getLineFill().setFillType((byte) 0);
        group.getTenthTrack().getTopEdge().setBorderKind((byte) 1);
        group.getTenthTrack().getTopEdge().getExplicitLine().getLineFill().setFillType((byte) 0);

        // Eleventh stroke/track: bold; bottom edge references index 3, border fill type 0.
        group.getEleventhStroke().setBold((byte) 1);
        group.getEleventhTrack().getBottomEdge().setBorderKind((byte) 2);
        group.getEleventhTrack().getBottomEdge().getBorderReferenceColor().setSchemeColor(14);
        group.getEleventhTrack().getBottomEdge().setBorderReferenceIndex(3L);
        group.getEleventhTrack().getBorderFormat().setFillKind((byte) 1);
        group.getEleventhTrack().getBorderFormat().getFill().setFillType((byte) 0);

        // Twelfth track: bottom edge gets fill type 0.
        group.getTwelfthTrack().getBottomEdge().setBorderKind((byte) 1);
        group.getTwelfthTrack().getBottomEdge().getExplicitLine().getLineFill().setFillType((byte) 0);

        // Registration comes last, after the twelfth track, as in the other builders.
        styles.addStyle(group);
        return group;
    }

    /**
     * Builds the Accent 5 variant with scheme color 8 (5 + 3). Every other setting matches the
     * Accent 2 builder.
     */
    private static ShapeGroup4 createAccent5Style(StyleCollection styles) {
        ShapeGroup4 group = new ShapeGroup4(styles, new StyleGuid("327F97BB-C833-4FB7-BDE5-3F7075034690"), "Themed Style 2 - Accent 5");

        // Background: fill and effect references in scheme color 8, both at index 3.
        group.getTimeline().getFillStyle().setFillKind((byte) 2);
        // Scheme color 8 recurs in the effect color and the four inner edges of the first track,
        // six places in all.
        group.getTimeline().getFillStyle().getReferenceColor().setSchemeColor(8);
        group.getTimeline().getFillStyle().setReferenceIndex(3L);
        group.getTimeline().getEffectStyle().setEffectKind((byte) 2);
        group.getTimeline().getEffectStyle().getEffectColor().setSchemeColor(8);
        group.getTimeline().getEffectStyle().setEffectIndex(3L);

        // First stroke: color components zeroed, line color in scheme color 14.
        TextStyle2 firstStroke = group.getFirstStroke();
        firstStroke.setBulletType((byte) 2);
        firstStroke.getFillColor().setRed(0.0F);
        firstStroke.getFillColor().setGreen(0.0F);
        firstStroke.getFillColor().setBlue(0.0F);
        firstStroke.setIndentLevel((byte) 1);
        firstStroke.getLineColor().setSchemeColor(14);

        // First track: the four edges reference index 1 in scheme color 8 with a
        // 0.5 transform; the outer edges and the border get fill type 0.
        EdgeSet firstTrack = group.getFirstTrack();
        // Each inner edge keeps the kind-2 pairing: scheme color 8, transform 0 at 0.5F and index
        // 1.
        firstTrack.getLeftEdge().setBorderKind((byte) 2);
        firstTrack.getLeftEdge().getBorderReferenceColor().setSchemeColor(8);
        firstTrack.getLeftEdge().getBorderReferenceColor().getColorTransforms().addTransform(0, 0.5F);
        firstTrack.getLeftEdge().setBorderReferenceIndex(1L);
        firstTrack.getRightEdge().setBorderKind((byte) 2);
        firstTrack.getRightEdge().getBorderReferenceColor().setSchemeColor(8);
        firstTrack.getRightEdge().getBorderReferenceColor().getColorTransforms().addTransform(0, 0.5F);
        firstTrack.getRightEdge().setBorderReferenceIndex(1L);
        firstTrack.getTopEdge().setBorderKind((byte) 2);
        firstTrack.getTopEdge().getBorderReferenceColor().setSchemeColor(8);
        firstTrack.getTopEdge().getBorderReferenceColor().getColorTransforms().addTransform(0, 0.5F);
        firstTrack.getTopEdge().setBorderReferenceIndex(1L);
        firstTrack.getBottomEdge().setBorderKind((byte) 2);
        firstTrack.getBottomEdge().getBorderReferenceColor().setSchemeColor(8);
        firstTrack.getBottomEdge().getBorderReferenceColor().getColorTransforms().addTransform(0, 0.5F);
        firstTrack.getBottomEdge().setBorderReferenceIndex(1L);
        firstTrack.getOuterLeftEdge().setBorderKind((byte) 1);
        firstTrack.getOuterLeftEdge().getExplicitLine().getLineFill().setFillType((byte) 0);
        firstTrack.getOuterRightEdge().setBorderKind((byte) 1);
        firstTrack.getOuterRightEdge().getExplicitLine().getLineFill().setFillType((byte) 0);
        firstTrack.getBorderFormat().setFillKind((byte) 1);
        firstTrack.getBorderFormat().getFill().setFillType((byte) 0);

        // Second track: border fill type 1 in scheme color 14 with a 0.2 transform.
        group.getSecondTrack().getBorderFormat().setFillKind((byte) 1);
        group.getSecondTrack().getBorderFormat().getFill().setFillType((byte) 1);
        group.getSecondTrack().getBorderFormat().getFill().getSolidColor().setSchemeColor(14);
        group.getSecondTrack().getBorderFormat().getFill().getSolidColor().getColorTransforms().addTransform(5, 0.2F);

        // Fourth track: same border as the second track.
        group.getFourthTrack().getBorderFormat().setFillKind((byte) 1);
        group.getFourthTrack().getBorderFormat().getFill().setFillType((byte) 1);
        group.getFourthTrack().getBorderFormat().getFill().getSolidColor().setSchemeColor(14);
        group.getFourthTrack().getBorderFormat().getFill().getSolidColor().getColorTransforms().addTransform(5, 0.2F);

        // Sixth stroke/track: bold; left edge references index 2 in scheme color 14.
        group.getSixthStroke().setBold((byte) 1);
        group.getSixthTrack().getLeftEdge().setBorderKind((byte) 2);
        group.getSixthTrack().getLeftEdge().getBorderReferenceColor().setSchemeColor(14);
        group.getSixthTrack().getLeftEdge().setBorderReferenceIndex(2L);

        // Seventh stroke/track: bold; right edge references index 2 in scheme color 14.
        group.getSeventhStroke().setBold((byte) 1);
        group.getSeventhTrack().getRightEdge().setBorderKind((byte) 2);
        group.getSeventhTrack().getRightEdge().getBorderReferenceColor().setSchemeColor(14);
        group.getSeventhTrack().getRightEdge().setBorderReferenceIndex(2L);

        // Eighth stroke/track: bold; top edge references index 2, border fill type 0.
        group.getEighthStroke().setBold((byte) 1);
        group.getEighthTrack().getTopEdge().setBorderKind((byte) 2);
        group.getEighthTrack().getTopEdge().getBorderReferenceColor().setSchemeColor(14);
        group.getEighthTrack().getTopEdge().setBorderReferenceIndex(2L);
        group.getEighthTrack().getBorderFormat().setFillKind((byte) 1);
        group.getEighthTrack().getBorderFormat().getFill().setFillType((byte) 0);

        // Ninth track: left and top edges get fill type 0.
        group.getNinthTrack().getLeftEdge().setBorderKind((byte) 1);
        group.getNinthTrack().getLeftEdge().getExplicitLine().getLineFill().setFillType((byte) 0);
        group.getNinthTrack().getTopEdge().setBorderKind((byte) 1);
        group.getNinthTrack().getTopEdge().getExplicitLine().getLineFill().setFillType((byte) 0);

        // Tenth track: right and top edges get fill type 0.
        group.getTenthTrack().getRightEdge().setBorderKind((byte) 1);
        group.getTenthTrack().getRightEdge().getExplicitLine().getLineFill().setFillType((byte) 0);
        group.getTenthTrack().getTopEdge().setBorderKind((byte) 1);
        group.getTenthTrack().getTopEdge().getExplicitLine().getLineFill().setFillType((byte) 0);

        // Eleventh stroke/track: bold; bottom edge references index 3, border fill type 0.
        group.getEleventhStroke().setBold((byte) 1);
        group.getEleventhTrack().getBottomEdge().setBorderKind((byte) 2);
        group.getEleventhTrack().getBottomEdge().getBorderReferenceColor().setSchemeColor(14);
        group.getEleventhTrack().getBottomEdge().setBorderReferenceIndex(3L);
        group.getEleventhTrack().getBorderFormat().setFillKind((byte) 1);
        group.getEleventhTrack().getBorderFormat().getFill().setFillType((byte) 0);

        // Twelfth track: bottom edge gets fill type 0.
        group.getTwelfthTrack().getBottomEdge().setBorderKind((byte) 1);
        group.getTwelfthTrack().getBottomEdge().getExplicitLine().getLineFill().setFillType((byte) 0);

        // Registration comes last here too, so a setter failure means this group is never added.
        styles.addStyle(group);
        return group;
    }

    /**
     * Builds the Accent 6 variant with scheme color 9 (6 + 3), the highest accent index these
     * builders use. Every other setting matches the Accent 2 builder.
     */
    private static ShapeGroup4 createAccent6Style(StyleCollection styles) {
        ShapeGroup4 group = new ShapeGroup4(styles, new StyleGuid("638B1855-1B75-4FBE-930C-398BA8C253C6"), "Themed Style 2 - Accent 6");

        // Background: fill and effect references in scheme color 9, both at index 3.
        group.getTimeline().getFillStyle().setFillKind((byte) 2);
        // Scheme color 9 must match in six places: this fill reference, the effect color and the
        // four inner edges of the first track.
        group.getTimeline().getFillStyle().getReferenceColor().setSchemeColor(9);
        group.getTimeline().getFillStyle().setReferenceIndex(3L);
        group.getTimeline().getEffectStyle().setEffectKind((byte) 2);
        group.getTimeline().getEffectStyle().getEffectColor().setSchemeColor(9);
        group.getTimeline().getEffectStyle().setEffectIndex(3L);

        // First stroke: color components zeroed, line color in scheme color 14.
        TextStyle2 firstStroke = group.getFirstStroke();
        firstStroke.setBulletType((byte) 2);
        firstStroke.getFillColor().setRed(0.0F);
        firstStroke.getFillColor().setGreen(0.0F);
        firstStroke.getFillColor().setBlue(0.0F);
        firstStroke.setIndentLevel((byte) 1);
        firstStroke.getLineColor().setSchemeColor(14);

        // First track: the four edges reference index 1 in scheme color 9 with a
        // 0.5 transform; the outer edges and the border get fill type 0.
        EdgeSet firstTrack = group.getFirstTrack();
        // Each inner edge keeps the kind-2 pairing: scheme color 9, transform 0 at 0.5F and index
        // 1.
        firstTrack.getLeftEdge().setBorderKind((byte) 2);
        firstTrack.getLeftEdge().getBorderReferenceColor().setSchemeColor(9);
        firstTrack.getLeftEdge().getBorderReferenceColor().getColorTransforms().addTransform(0, 0.5F);
        firstTrack.getLeftEdge().setBorderReferenceIndex(1L);
        firstTrack.getRightEdge().setBorderKind((byte) 2);
        firstTrack.getRightEdge().getBorderReferenceColor().setSchemeColor(9);
        firstTrack.getRightEdge().getBorderReferenceColor().getColorTransforms().addTransform(0, 0.5F);
        firstTrack.getRightEdge().setBorderReferenceIndex(1L);
        firstTrack.getTopEdge().setBorderKind((byte) 2);
        firstTrack.getTopEdge().getBorderReferenceColor().setSchemeColor(9);
        firstTrack.getTopEdge().getBorderReferenceColor().getColorTransforms().addTransform(0, 0.5F);
        firstTrack.getTopEdge().setBorderReferenceIndex(1L);
        firstTrack.getBottomEdge().setBorderKind((byte) 2);
        firstTrack.getBottomEdge().getBorderReferenceColor().setSchemeColor(9);
        firstTrack.getBottomEdge().getBorderReferenceColor().getColorTransforms().addTransform(0, 0.5F);
        firstTrack.getBottomEdge().setBorderReferenceIndex(1L);
        firstTrack.getOuterLeftEdge().setBorderKind((byte) 1);
        firstTrack.getOuterLeftEdge().getExplicitLine().getLineFill().setFillType((byte) 0);
        firstTrack.getOuterRightEdge().setBorderKind((byte) 1);
        firstTrack.getOuterRightEdge().getExplicitLine().getLineFill().setFillType((byte) 0);
        firstTrack.getBorderFormat().setFillKind((byte) 1);
        firstTrack.getBorderFormat().getFill().setFillType((byte) 0);

        // Second track: border fill type 1 in scheme color 14 with a 0.2 transform.
        group.getSecondTrack().getBorderFormat().setFillKind((byte) 1);
        group.getSecondTrack().getBorderFormat().getFill().setFillType((byte) 1);
        group.getSecondTrack().getBorderFormat().getFill().getSolidColor().setSchemeColor(14);
        group.getSecondTrack().getBorderFormat().getFill().getSolidColor().getColorTransforms().addTransform(5, 0.2F);

        // Fourth track: same border as the second track.
        group.getFourthTrack().getBorderFormat().setFillKind((byte) 1);
        group.getFourthTrack().getBorderFormat().getFill().setFillType((byte) 1);
        group.getFourthTrack().getBorderFormat().getFill().getSolidColor().setSchemeColor(14);
        group.getFourthTrack().getBorderFormat().getFill().getSolidColor().getColorTransforms().addTransform(5, 0.2F);

        // Sixth stroke/track: bold; left edge references index 2 in scheme color 14.
        group.getSixthStroke().setBold((byte) 1);
        group.getSixthTrack().getLeftEdge().setBorderKind((byte) 2);
        group.getSixthTrack().getLeftEdge().getBorderReferenceColor().setSchemeColor(14);
        group.getSixthTrack().getLeftEdge().setBorderReferenceIndex(2L);

        // Seventh stroke/track: bold; right edge references index 2 in scheme color 14.
        group.getSeventhStroke().setBold((byte) 1);
        group.getSeventhTrack().getRightEdge().setBorderKind((byte) 2);
        group.getSeventhTrack().getRightEdge().getBorderReferenceColor().setSchemeColor(14);
        group.getSeventhTrack().getRightEdge().setBorderReferenceIndex(2L);

        // Eighth stroke/track: bold; top edge references index 2, border fill type 0.
        group.getEighthStroke().setBold((byte) 1);
        group.getEighthTrack().getTopEdge().setBorderKind((byte) 2);
        group.getEighthTrack().getTopEdge().getBorderReferenceColor().setSchemeColor(14);
        group.getEighthTrack().getTopEdge().setBorderReferenceIndex(2L);
        group.getEighthTrack().getBorderFormat().setFillKind((byte) 1);
        group.getEighthTrack().getBorderFormat().getFill().setFillType((byte) 0);

        // Ninth track: left and top edges get fill type 0.
        group.getNinthTrack().getLeftEdge().setBorderKind((byte) 1);
        group.getNinthTrack().getLeftEdge().getExplicitLine().getLineFill().setFillType((byte) 0);
        group.getNinthTrack().getTopEdge().setBorderKind((byte) 1);
        group.getNinthTrack().getTopEdge().getExplicitLine().getLineFill().setFillType((byte) 0);

        // Tenth track: right and top edges get fill type 0.
        group.getTenthTrack().getRightEdge().setBorderKind((byte) 1);
        group.getTenthTrack().getRightEdge().getExplicitLine().getLineFill().setFillType((byte) 0);
        group.getTenthTrack().getTopEdge().setBorderKind((byte) 1);
        group.getTenthTrack().getTopEdge().getExplicitLine().getLineFill().setFillType((byte) 0);

        // Eleventh stroke/track: bold; bottom edge references index 3, border fill type 0.
        group.getEleventhStroke().setBold((byte) 1);
        group.getEleventhTrack().getBottomEdge().setBorderKind((byte) 2);
        group.getEleventhTrack().getBottomEdge().getBorderReferenceColor().setSchemeColor(14);
        group.getEleventhTrack().getBottomEdge().setBorderReferenceIndex(3L);
        group.getEleventhTrack().getBorderFormat().setFillKind((byte) 1);
        group.getEleventhTrack().getBorderFormat().getFill().setFillType((byte) 0);

        // Twelfth track: bottom edge gets fill type 0.
        group.getTwelfthTrack().getBottomEdge().setBorderKind((byte) 1);
        group.getTwelfthTrack().getBottomEdge().getExplicitLine().getLineFill().setFillType((byte) 0);

        // Registration comes last, after every property has been set.
        styles.addStyle(group);
        return group;
    }

    // #region Light Style 1

    private static ShapeGroup4 createLightStyle1(StyleCollection styles) {
        // Light Style 1 uses scheme colour index 1 for every coloured edge and track fill. The
        // four accent methods below copy this body line for line and change only that index. An
        // edit to any part here should be repeated in all five methods, or the family stops
        // matching. Each call builds a new ShapeGroup4 with the same fixed GUID and name.
        final ShapeGroup4 style = new ShapeGroup4(styles, new StyleGuid("9D7B26C5-4107-4FEC-AEDC-1716B250A1EF"), "Light Style 1");

        // The first stroke gets fill colour 0,0,0 and line colour scheme 1. The accent methods
        // keep exactly these values; only edges and track fills take the accent index.
        final TextStyle2 whole = style.getFirstStroke();
        whole.setBulletType((byte) 2);
        whole.getFillColor().setRed(0.0F);
        whole.getFillColor().setGreen(0.0F);
        whole.getFillColor().setBlue(0.0F);
        whole.setIndentLevel((byte) 1);
        whole.getLineColor().setSchemeColor(1);
        // In this file, border type 1 goes with an explicit line format on the edge, and border
        // type 2 goes with a reference colour and index. Left, right and outer edges get only fill
        // kind 0. Top and bottom get fill kind 1 together with a colour, width 1.0 and line style
        // 0. Colour, width and style are set only where the fill kind is 1.
        final EdgeSet wholeEdges = style.getFirstTrack();
        wholeEdges.getLeftEdge().setBorderType((byte) 1);
        wholeEdges.getLeftEdge().getLineFormat().getLineFill().setFillKind((byte) 0);
        wholeEdges.getRightEdge().setBorderType((byte) 1);
        wholeEdges.getRightEdge().getLineFormat().getLineFill().setFillKind((byte) 0);
        wholeEdges.getTopEdge().setBorderType((byte) 1);
        wholeEdges.getTopEdge().getLineFormat().getLineFill().setFillKind((byte) 1);
        wholeEdges.getTopEdge().getLineFormat().getLineFill().getColor().setSchemeColor(1);
        wholeEdges.getTopEdge().getLineFormat().setWidth(1.0);
        wholeEdges.getTopEdge().getLineFormat().setLineStyle((byte) 0);
        wholeEdges.getBottomEdge().setBorderType((byte) 1);
        wholeEdges.getBottomEdge().getLineFormat().getLineFill().setFillKind((byte) 1);
        wholeEdges.getBottomEdge().getLineFormat().getLineFill().getColor().setSchemeColor(1);
        wholeEdges.getBottomEdge().getLineFormat().setWidth(1.0);
        wholeEdges.getBottomEdge().getLineFormat().setLineStyle((byte) 0);
        wholeEdges.getOuterLeftEdge().setBorderType((byte) 1);
        wholeEdges.getOuterLeftEdge().getLineFormat().getLineFill().setFillKind((byte) 0);
        wholeEdges.getOuterRightEdge().setBorderType((byte) 1);
        wholeEdges.getOuterRightEdge().getLineFormat().getLineFill().setFillKind((byte) 0);
        // Fill type 1 on a border format is paired with an explicit fill format, the same way
        // border type 1 is paired with a line format on edges.
        wholeEdges.getBorderFormat().setFillType((byte) 1);
        wholeEdges.getBorderFormat().getFillFormat().setFillKind((byte) 0);

        // The second and fourth tracks get the same fill: the style's scheme colour with transform
        // 5 at 0.2. Change both together, or the two tracks will differ.
        style.getSecondTrack().getBorderFormat().setFillType((byte) 1);
        style.getSecondTrack().getBorderFormat().getFillFormat().setFillKind((byte) 1);
        style.getSecondTrack().getBorderFormat().getFillFormat().getColor().setSchemeColor(1);
        // The literal is a double narrowed to float, so the stored amount is the nearest float to
        // 0.2, about 0.200000003.
        style.getSecondTrack().getBorderFormat().getFillFormat().getColor().getTransforms().addTransform(5, (float) 0.2);

        style.getFourthTrack().getBorderFormat().setFillType((byte) 1);
        style.getFourthTrack().getBorderFormat().getFillFormat().setFillKind((byte) 1);
        style.getFourthTrack().getBorderFormat().getFillFormat().getColor().setSchemeColor(1);
        style.getFourthTrack().getBorderFormat().getFillFormat().getColor().getTransforms().addTransform(5, (float) 0.2);

        // Horizontal alignment 1 is set only on the sixth, seventh, eighth and eleventh strokes.
        style.getSixthStroke().setHorizontalAlign((byte) 1);

        style.getSeventhStroke().setHorizontalAlign((byte) 1);

        style.getEighthStroke().setHorizontalAlign((byte) 1);
        // The eighth track adds a top edge and the eleventh track a bottom edge. Both use the same
        // colour, width 1.0 and line style 0 as the top and bottom edges of the first track, and
        // the two blocks mirror each other.
        style.getEighthTrack().getTopEdge().setBorderType((byte) 1);
        style.getEighthTrack().getTopEdge().getLineFormat().getLineFill().setFillKind((byte) 1);
        style.getEighthTrack().getTopEdge().getLineFormat().getLineFill().getColor().setSchemeColor(1);
        style.getEighthTrack().getTopEdge().getLineFormat().setWidth(1.0);
        style.getEighthTrack().getTopEdge().getLineFormat().setLineStyle((byte) 0);
        style.getEighthTrack().getBorderFormat().setFillType((byte) 1);
        style.getEighthTrack().getBorderFormat().getFillFormat().setFillKind((byte) 0);

        style.getEleventhStroke().setHorizontalAlign((byte) 1);
        style.getEleventhTrack().getBottomEdge().setBorderType((byte) 1);
        style.getEleventhTrack().getBottomEdge().getLineFormat().getLineFill().setFillKind((byte) 1);
        style.getEleventhTrack().getBottomEdge().getLineFormat().getLineFill().getColor().setSchemeColor(1);
        style.getEleventhTrack().getBottomEdge().getLineFormat().setWidth(1.0);
        style.getEleventhTrack().getBottomEdge().getLineFormat().setLineStyle((byte) 0);
        style.getEleventhTrack().getBorderFormat().setFillType((byte) 1);
        style.getEleventhTrack().getBorderFormat().getFillFormat().setFillKind((byte) 0);

        // Registration comes after every part is set, so the collection receives a fully
        // configured style. The same object is also returned to the caller.
        styles.addStyle(style);
        return style;
    }

    /**
     * This is identical to Light Style 1 except that edges and track fills use scheme index 4
     * instead of 1. The first stroke's line colour stays at 1.
     */
    private static ShapeGroup4 createLightStyle1Accent1(StyleCollection styles) {
        final ShapeGroup4 style = new ShapeGroup4(styles, new StyleGuid("3B4B98B0-60AC-42C2-AFA5-B58CD77FA1E5"), "Light Style 1 - Accent 1");

        final TextStyle2 whole = style.getFirstStroke();
        whole.setBulletType((byte) 2);
        whole.getFillColor().setRed(0.0F);
        whole.getFillColor().setGreen(0.0F);
        whole.getFillColor().setBlue(0.0F);
        whole.setIndentLevel((byte) 1);
        whole.getLineColor().setSchemeColor(1);
        final EdgeSet wholeEdges = style.getFirstTrack();
        wholeEdges.getLeftEdge().setBorderType((byte) 1);
        wholeEdges.getLeftEdge().getLineFormat().getLineFill().setFillKind((byte) 0);
        wholeEdges.getRightEdge().setBorderType((byte) 1);
        wholeEdges.getRightEdge().getLineFormat().getLineFill().setFillKind((byte) 0);
        wholeEdges.getTopEdge().setBorderType((byte) 1);
        wholeEdges.getTopEdge().getLineFormat().getLineFill().setFillKind((byte) 1);
        wholeEdges.getTopEdge().getLineFormat().getLineFill().getColor().setSchemeColor(4);
        wholeEdges.getTopEdge().getLineFormat().setWidth(1.0);
        wholeEdges.getTopEdge().getLineFormat().setLineStyle((byte) 0);
        wholeEdges.getBottomEdge().setBorderType((byte) 1);
        wholeEdges.getBottomEdge().getLineFormat().getLineFill().setFillKind((byte) 1);
        wholeEdges.getBottomEdge().getLineFormat().getLineFill().getColor().setSchemeColor(4);
        wholeEdges.getBottomEdge().getLineFormat().setWidth(1.0);
        wholeEdges.getBottomEdge().getLineFormat().setLineStyle((byte) 0);
        wholeEdges.getOuterLeftEdge().setBorderType((byte) 1);
        wholeEdges.getOuterLeftEdge().getLineFormat().getLineFill().setFillKind((byte) 0);
        wholeEdges.getOuterRightEdge().setBorderType((byte) 1);
        wholeEdges.getOuterRightEdge().getLineFormat().getLineFill().setFillKind((byte) 0);
        wholeEdges.getBorderFormat().setFillType((byte) 1);
        wholeEdges.getBorderFormat().getFillFormat().setFillKind((byte) 0);

        style.getSecondTrack().getBorderFormat().setFillType((byte) 1);
        style.getSecondTrack().getBorderFormat().getFillFormat().setFillKind((byte) 1);
        // The transform is the same as in Light Style 1; only the scheme index before it changes.
        style.getSecondTrack().getBorderFormat().getFillFormat().getColor().setSchemeColor(4);
        style.getSecondTrack().getBorderFormat().getFillFormat().getColor().getTransforms().addTransform(5, (float) 0.2);

        style.getFourthTrack().getBorderFormat().setFillType((byte) 1);
        style.getFourthTrack().getBorderFormat().getFillFormat().setFillKind((byte) 1);
        style.getFourthTrack().getBorderFormat().getFillFormat().getColor().setSchemeColor(4);
        style.getFourthTrack().getBorderFormat().getFillFormat().getColor().getTransforms().addTransform(5, (float) 0.2);

        style.getSixthStroke().setHorizontalAlign((byte) 1);

        style.getSeventhStroke().setHorizontalAlign((byte) 1);

        style.getEighthStroke().setHorizontalAlign((byte) 1);
        style.getEighthTrack().getTopEdge().setBorderType((byte) 1);
        style.getEighthTrack().getTopEdge().getLineFormat().getLineFill().setFillKind((byte) 1);
        style.getEighthTrack().getTopEdge().getLineFormat().getLineFill().getColor().setSchemeColor(4);
        style.getEighthTrack().getTopEdge().getLineFormat().setWidth(1.0);
        style.getEighthTrack().getTopEdge().getLineFormat().setLineStyle((byte) 0);
        style.getEighthTrack().getBorderFormat().setFillType((byte) 1);
        style.getEighthTrack().getBorderFormat().getFillFormat().setFillKind((byte) 0);

        style.getEleventhStroke().setHorizontalAlign((byte) 1);
        style.getEleventhTrack().getBottomEdge().setBorderType((byte) 1);
        style.getEleventhTrack().getBottomEdge().getLineFormat().getLineFill().setFillKind((byte) 1);
        style.getEleventhTrack().getBottomEdge().getLineFormat().getLineFill().getColor().setSchemeColor(4);
        style.getEleventhTrack().getBottomEdge().getLineFormat().setWidth(1.0);
        style.getEleventhTrack().getBottomEdge().getLineFormat().setLineStyle((byte) 0);
        style.getEleventhTrack().getBorderFormat().setFillType((byte) 1);
        style.getEleventhTrack().getBorderFormat().getFillFormat().setFillKind((byte) 0);

        styles.addStyle(style);
        return style;
    }

    /**
     * This is identical to Light Style 1 except that edges and track fills use scheme index 5.
     */
    private static ShapeGroup4 createLightStyle1Accent2(StyleCollection styles) {
        final ShapeGroup4 style = new ShapeGroup4(styles, new StyleGuid("0E3FDE45-AF77-4B5C-9715-49D594BDF05E"), "Light Style 1 - Accent 2");

        final TextStyle2 whole = style.getFirstStroke();
        whole.setBulletType((byte) 2);
        whole.getFillColor().setRed(0.0F);
        whole.getFillColor().setGreen(0.0F);
        whole.getFillColor().setBlue(0.0F);
        whole.setIndentLevel((byte) 1);
        whole.getLineColor().setSchemeColor(1);
        final EdgeSet wholeEdges = style.getFirstTrack();
        wholeEdges.getLeftEdge().setBorderType((byte) 1);
        wholeEdges.getLeftEdge().getLineFormat().getLineFill().setFillKind((byte) 0);
        wholeEdges.getRightEdge().setBorderType((byte) 1);
        wholeEdges.getRightEdge().getLineFormat().getLineFill().setFillKind((byte) 0);
        wholeEdges.getTopEdge().setBorderType((byte) 1);
        wholeEdges.getTopEdge().getLineFormat().getLineFill().setFillKind((byte) 1);
        wholeEdges.getTopEdge().getLineFormat().getLineFill().getColor().setSchemeColor(5);
        wholeEdges.getTopEdge().getLineFormat().setWidth(1.0);
        wholeEdges.getTopEdge().getLineFormat().setLineStyle((byte) 0);
        wholeEdges.getBottomEdge().setBorderType((byte) 1);
        wholeEdges.getBottomEdge().getLineFormat().getLineFill().setFillKind((byte) 1);
        wholeEdges.getBottomEdge().getLineFormat().getLineFill().getColor().setSchemeColor(5);
        wholeEdges.getBottomEdge().getLineFormat().setWidth(1.0);
        wholeEdges.getBottomEdge().getLineFormat().setLineStyle((byte) 0);
        wholeEdges.getOuterLeftEdge().setBorderType((byte) 1);
        wholeEdges.getOuterLeftEdge().getLineFormat().getLineFill().setFillKind((byte) 0);
        wholeEdges.getOuterRightEdge().setBorderType((byte) 1);
        wholeEdges.getOuterRightEdge().getLineFormat().getLineFill().setFillKind((byte) 0);
        wholeEdges.getBorderFormat().setFillType((byte) 1);
        wholeEdges.getBorderFormat().getFillFormat().setFillKind((byte) 0);

        style.getSecondTrack().getBorderFormat().setFillType((byte) 1);
        style.getSecondTrack().getBorderFormat().getFillFormat().setFillKind((byte) 1);
        style.getSecondTrack().getBorderFormat().getFillFormat().getColor().setSchemeColor(5);
        style.getSecondTrack().getBorderFormat().getFillFormat().getColor().getTransforms().addTransform(5, (float) 0.2);

        style.getFourthTrack().getBorderFormat().setFillType((byte) 1);
        style.getFourthTrack().getBorderFormat().getFillFormat().setFillKind((byte) 1);
        style.getFourthTrack().getBorderFormat().getFillFormat().getColor().setSchemeColor(5);
        style.getFourthTrack().getBorderFormat().getFillFormat().getColor().getTransforms().addTransform(5, (float) 0.2);

        style.getSixthStroke().setHorizontalAlign((byte) 1);

        style.getSeventhStroke().setHorizontalAlign((byte) 1);

        style.getEighthStroke().setHorizontalAlign((byte) 1);
        style.getEighthTrack().getTopEdge().setBorderType((byte) 1);
        style.getEighthTrack().getTopEdge().getLineFormat().getLineFill().setFillKind((byte) 1);
        style.getEighthTrack().getTopEdge().getLineFormat().getLineFill().getColor().setSchemeColor(5);
        style.getEighthTrack().getTopEdge().getLineFormat().setWidth(1.0);
        style.getEighthTrack().getTopEdge().getLineFormat().setLineStyle((byte) 0);
        style.getEighthTrack().getBorderFormat().setFillType((byte) 1);
        style.getEighthTrack().getBorderFormat().getFillFormat().setFillKind((byte) 0);

        style.getEleventhStroke().setHorizontalAlign((byte) 1);
        style.getEleventhTrack().getBottomEdge().setBorderType((byte) 1);
        style.getEleventhTrack().getBottomEdge().getLineFormat().getLineFill().setFillKind((byte) 1);
        style.getEleventhTrack().getBottomEdge().getLineFormat().getLineFill().getColor().setSchemeColor(5);
        style.getEleventhTrack().getBottomEdge().getLineFormat().setWidth(1.0);
        style.getEleventhTrack().getBottomEdge().getLineFormat().setLineStyle((byte) 0);
        style.getEleventhTrack().getBorderFormat().setFillType((byte) 1);
        style.getEleventhTrack().getBorderFormat().getFillFormat().setFillKind((byte) 0);

        styles.addStyle(style);
        return style;
    }

    /**
     * This is identical to Light Style 1 except that edges and track fills use scheme index 6.
     */
    private static ShapeGroup4 createLightStyle1Accent3(StyleCollection styles) {
        final ShapeGroup4 style = new ShapeGroup4(styles, new StyleGuid("C083E6E3-FA7D-4D7B-A595-EF9225AFEA82"), "Light Style 1 - Accent 3");

        final TextStyle2 whole = style.getFirstStroke();
        whole.setBulletType((byte) 2);
        whole.getFillColor().setRed(0.0F);
        whole.getFillColor().setGreen(0.0F);
        whole.getFillColor().setBlue(0.0F);
        whole.setIndentLevel((byte) 1);
        whole.getLineColor().setSchemeColor(1);
        final EdgeSet wholeEdges = style.getFirstTrack();
        wholeEdges.getLeftEdge().setBorderType((byte) 1);
        wholeEdges.getLeftEdge().getLineFormat().getLineFill().setFillKind((byte) 0);
        wholeEdges.getRightEdge().setBorderType((byte) 1);
        wholeEdges.getRightEdge().getLineFormat().getLineFill().setFillKind((byte) 0);
        wholeEdges.getTopEdge().setBorderType((byte) 1);
        wholeEdges.getTopEdge().getLineFormat().getLineFill().setFillKind((byte) 1);
        wholeEdges.getTopEdge().getLineFormat().getLineFill().getColor().setSchemeColor(6);
        wholeEdges.getTopEdge().getLineFormat().setWidth(1.0);
        wholeEdges.getTopEdge().getLineFormat().setLineStyle((byte) 0);
        wholeEdges.getBottomEdge().setBorderType((byte) 1);
        wholeEdges.getBottomEdge().getLineFormat().getLineFill().setFillKind((byte) 1);
        wholeEdges.getBottomEdge().getLineFormat().getLineFill().getColor().setSchemeColor(6);
        wholeEdges.getBottomEdge().getLineFormat().setWidth(1.0);
        wholeEdges.getBottomEdge().getLineFormat().setLineStyle((byte) 0);
        wholeEdges.getOuterLeftEdge().setBorderType((byte) 1);
        wholeEdges.getOuterLeftEdge().getLineFormat().getLineFill().setFillKind((byte) 0);
        wholeEdges.getOuterRightEdge().setBorderType((byte) 1);
        wholeEdges.getOuterRightEdge().getLineFormat().getLineFill().setFillKind((byte) 0);
        wholeEdges.getBorderFormat().setFillType((byte) 1);
        wholeEdges.getBorderFormat().getFillFormat().setFillKind((byte) 0);

        style.getSecondTrack().getBorderFormat().setFillType((byte) 1);
        style.getSecondTrack().getBorderFormat().getFillFormat().setFillKind((byte) 1);
        style.getSecondTrack().getBorderFormat().getFillFormat().getColor().setSchemeColor(6);
        style.getSecondTrack().getBorderFormat().getFillFormat().getColor().getTransforms().addTransform(5, (float) 0.2);

        style.getFourthTrack().getBorderFormat().setFillType((byte) 1);
        style.getFourthTrack().getBorderFormat().getFillFormat().setFillKind((byte) 1);
        style.getFourthTrack().getBorderFormat().getFillFormat().getColor().setSchemeColor(6);
        style.getFourthTrack().getBorderFormat().getFillFormat().getColor().getTransforms().addTransform(5, (float) 0.2);

        style.getSixthStroke().setHorizontalAlign((byte) 1);

        style.getSeventhStroke().setHorizontalAlign((byte) 1);

        style.getEighthStroke().setHorizontalAlign((byte) 1);
        style.getEighthTrack().getTopEdge().setBorderType((byte) 1);
        style.getEighthTrack().getTopEdge().getLineFormat().getLineFill().setFillKind((byte) 1);
        style.getEighthTrack().getTopEdge().getLineFormat().getLineFill().getColor().setSchemeColor(6);
        style.getEighthTrack().getTopEdge().getLineFormat().setWidth(1.0);
        style.getEighthTrack().getTopEdge().getLineFormat().setLineStyle((byte) 0);
        style.getEighthTrack().getBorderFormat().setFillType((byte) 1);
        style.getEighthTrack().getBorderFormat().getFillFormat().setFillKind((byte) 0);

        style.getEleventhStroke().setHorizontalAlign((byte) 1);
        style.getEleventhTrack().getBottomEdge().setBorderType((byte) 1);
        style.getEleventhTrack().getBottomEdge().getLineFormat().getLineFill().setFillKind((byte) 1);
        style.getEleventhTrack().getBottomEdge().getLineFormat().getLineFill().getColor().setSchemeColor(6);
        style.getEleventhTrack().getBottomEdge().getLineFormat().setWidth(1.0);
        style.getEleventhTrack().getBottomEdge().getLineFormat().setLineStyle((byte) 0);
        style.getEleventhTrack().getBorderFormat().setFillType((byte) 1);
        style.getEleventhTrack().getBorderFormat().getFillFormat().setFillKind((byte) 0);

        styles.addStyle(style);
        return style;
    }

    /**
     * This is identical to Light Style 1 except that edges and track fills use scheme index 7.
     * Across the accent methods, the index is the accent number plus 3: Accent 1 uses 4 and Accent
     * 4 uses 7.
     */
    private static ShapeGroup4 createLightStyle1Accent4(StyleCollection styles) {
        final ShapeGroup4 style = new ShapeGroup4(styles, new StyleGuid("D27102A9-8310-4765-A935-A1911B00CA55"), "Light Style 1 - Accent 4");

        final TextStyle2 whole = style.getFirstStroke();
        whole.setBulletType((byte) 2);
        whole.getFillColor().setRed(0.0F);
        whole.getFillColor().setGreen(0.0F);
        whole.getFillColor().setBlue(0.0F);
        whole.setIndentLevel((byte) 1);
        whole.getLineColor().setSchemeColor(1);
        final EdgeSet wholeEdges = style.getFirstTrack();
        wholeEdges.getLeftEdge().setBorderType((byte) 1);
        wholeEdges.getLeftEdge().getLineFormat().getLineFill().setFillKind((byte) 0);
        wholeEdges.getRightEdge().setBorderType((byte) 1);
        wholeEdges.getRightEdge().getLineFormat().getLineFill().setFillKind((byte) 0);
        wholeEdges.getTopEdge().setBorderType((byte) 1);
        wholeEdges.getTopEdge().getLineFormat().getLineFill().setFillKind((byte) 1);
        wholeEdges.getTopEdge().getLineFormat().getLineFill().getColor().setSchemeColor(7);
        wholeEdges.getTopEdge().getLineFormat().setWidth(1.0);
        wholeEdges.getTopEdge().getLineFormat().setLineStyle((byte) 0);
        wholeEdges.getBottomEdge().setBorderType((byte) 1);
        wholeEdges.getBottomEdge().getLineFormat().getLineFill().setFillKind((byte) 1);
        wholeEdges.getBottomEdge().getLineFormat().getLineFill().getColor().setSchemeColor(7);
        wholeEdges.getBottomEdge().getLineFormat().setWidth(1.0);
        wholeEdges.getBottomEdge().getLineFormat().setLineStyle((byte) 0);
        wholeEdges.getOuterLeftEdge().setBorderType((byte) 1);
        wholeEdges.getOuterLeftEdge().getLineFormat().getLineFill().setFillKind((byte) 0);
        wholeEdges.getOuterRightEdge().setBorderType((byte) 1);
        wholeEdges.getOuterRightEdge().getLineFormat().getLineFill().setFillKind((byte) 0);
        wholeEdges.getBorderFormat().setFillType((byte) 1);
        wholeEdges.getBorderFormat().getFillFormat().setFillKind((byte) 0);

        style.getSecondTrack().getBorderFormat().setFillType((byte) 1);
        style.getSecondTrack().getBorderFormat().getFillFormat().setFillKind((byte) 1);
        style.getSecondTrack().getBorderFormat().getFillFormat().getColor().setSchemeColor(7);
        style.getSecondTrack().getBorderFormat().getFillFormat().getColor().getTransforms().addTransform(5, (float) 0.2);

        style.getFourthTrack().getBorderFormat().setFillType((byte) 1);
        style.getFourthTrack().getBorderFormat().getFillFormat().setFillKind((byte) 1);
        style.getFourthTrack().getBorderFormat().getFillFormat().getColor().setSchemeColor(7);
        style.getFourthTrack().getBorderFormat().getFillFormat().getColor().getTransforms().addTransform(5, (float) 0.2);

        style.getSixthStroke().setHorizontalAlign((byte) 1);

        style.getSeventhStroke().setHorizontalAlign((byte) 1);

        style.getEighthStroke().setHorizontalAlign((byte) 1);
        style.getEighthTrack().getTopEdge().setBorderType((byte) 1);
        style.getEighthTrack().getTopEdge().getLineFormat().getLineFill().setFillKind((byte) 1);
        style.getEighthTrack().getTopEdge().getLineFormat().getLineFill().getColor().setSchemeColor(7);
        style.getEighthTrack().getTopEdge().getLineFormat().setWidth(1.0);
        style.getEighthTrack().getTopEdge().getLineFormat().setLineStyle((byte) 0);
        style.getEighthTrack().getBorderFormat().setFillType((byte) 1);
        style.getEighthTrack().getBorderFormat().getFillFormat().setFillKind((byte) 0);

        style.getEleventhStroke().setHorizontalAlign((byte) 1);
        style.getEleventhTrack().getBottomEdge().setBorderType((byte) 1);
        style.getEleventhTrack().getBottomEdge().getLineFormat().getLineFill().setFillKind((byte) 1);
        style.getEleventhTrack().getBottomEdge().getLineFormat().getLineFill().getColor().setSchemeColor(7);
        style.getEleventhTrack().getBottomEdge().getLineFormat().setWidth(1.0);
        style.getEleventhTrack().getBottomEdge().getLineFormat().setLineStyle((byte) 0);
        style.getEleventhTrack().getBorderFormat().setFillType((byte) 1);
        style.getEleventhTrack().getBorderFormat().getFillFormat().setFillKind((byte) 0);

        styles.addStyle(style);
        return style;
    }

    // #endregion

    // #region Light Style 2

    private static ShapeGroup4 createLightStyle2Accent5(StyleCollection styles) {
        // The same offset holds here: Accent 5 gives 5 + 3 = 8, and 8 is used for every coloured
        // edge and fill in this method. Unlike Light Style 1, most edges use border type 2, which
        // means a reference colour plus reference index 1, rather than an explicit line format.
        final ShapeGroup4 style = new ShapeGroup4(styles, new StyleGuid("5A111915-BE36-4E01-A7E5-04B1672EAD32"), "Light Style 2 - Accent 5");

        // The first stroke matches Light Style 1: fill colour 0,0,0 and line colour scheme 1.
        final TextStyle2 whole = style.getFirstStroke();
        whole.setBulletType((byte) 2);
        whole.getFillColor().setRed(0.0F);
        whole.getFillColor().setGreen(0.0F);
        whole.getFillColor().setBlue(0.0F);
        whole.setIndentLevel((byte) 1);
        whole.getLineColor().setSchemeColor(1);
        final EdgeSet wholeEdges = style.getFirstTrack();
        // With border type 2, each edge sets a reference colour and index instead of a line
        // format. Switching an edge back to type 1 means setting its line format instead, as the
        // outer edges below do.
        wholeEdges.getLeftEdge().setBorderType((byte) 2);
        wholeEdges.getLeftEdge().getLineReferenceColor().setSchemeColor(8);
        wholeEdges.getLeftEdge().setLineReferenceIndex(1L);
        wholeEdges.getRightEdge().setBorderType((byte) 2);
        wholeEdges.getRightEdge().getLineReferenceColor().setSchemeColor(8);
        wholeEdges.getRightEdge().setLineReferenceIndex(1L);
        wholeEdges.getTopEdge().setBorderType((byte) 2);
        wholeEdges.getTopEdge().getLineReferenceColor().setSchemeColor(8);
        wholeEdges.getTopEdge().setLineReferenceIndex(1L);
        wholeEdges.getBottomEdge().setBorderType((byte) 2);
        wholeEdges.getBottomEdge().getLineReferenceColor().setSchemeColor(8);
        wholeEdges.getBottomEdge().setLineReferenceIndex(1L);
        // The outer left and right edges stay on border type 1 with fill kind 0, the same as in
        // Light Style 1.
        wholeEdges.getOuterLeftEdge().setBorderType((byte) 1);
        wholeEdges.getOuterLeftEdge().getLineFormat().getLineFill().setFillKind((byte) 0);
        wholeEdges.getOuterRightEdge().setBorderType((byte) 1);
        wholeEdges.getOuterRightEdge().getLineFormat().getLineFill().setFillKind((byte) 0);
        // The first track's border format keeps fill type 1 with fill kind 0. No track in this
        // style gets fill kind 1 with a colour.
        wholeEdges.getBorderFormat().setFillType((byte) 1);
        wholeEdges.getBorderFormat().getFillFormat().setFillKind((byte) 0);

        // Tracks here are styled with edges instead of fills. The second track gets top and bottom
        // edges, and the fourth and fifth tracks get left and right edges, all with reference
        // colour 8 and index 1. Light Style 1 gave its second and fourth tracks a fill instead.
        style.getSecondTrack().getTopEdge().setBorderType((byte) 2);
        style.getSecondTrack().getTopEdge().getLineReferenceColor().setSchemeColor(8);
        style.getSecondTrack().getTopEdge().setLineReferenceIndex(1L);
        style.getSecondTrack().getBottomEdge().setBorderType((byte) 2);
        style.getSecondTrack().getBottomEdge().getLineReferenceColor().setSchemeColor(8);
        style.getSecondTrack().getBottomEdge().setLineReferenceIndex(1L);

        style.getFourthTrack().getLeftEdge().setBorderType((byte) 2);
        style.getFourthTrack().getLeftEdge().getLineReferenceColor().setSchemeColor(8);
        style.getFourthTrack().getLeftEdge().setLineReferenceIndex(1L);
        style.getFourthTrack().getRightEdge().setBorderType((byte) 2);
        style.getFourthTrack().getRightEdge().getLineReferenceColor().setSchemeColor(8);
        style.getFourthTrack().getRightEdge().setLineReferenceIndex(1L);

        // None of the Light Style 1 methods set the fifth track; only this style does.
        style.getFifthTrack().getLeftEdge().setBorderType((byte) 2);
        style.getFifthTrack().getLeftEdge().getLineReferenceColor().setSchemeColor(8);
        style.getFifthTrack().getLeftEdge().setLineReferenceIndex(1L);
        style.getFifthTrack().getRightEdge().setBorderType((byte) 2);
        style.getFifthTrack().getRightEdge().getLineReferenceColor().setSchemeColor(8);
        style.getFifthTrack().getRightEdge().setLineReferenceIndex(1L);

        style.getSixthStroke().setHorizontalAlign((byte) 1);

        style.getSeventhStroke().setHorizontalAlign((byte) 1);

        style.getEighthStroke().setHorizontalAlign((byte) 1);
        // The eighth track's top edge uses an explicit line format with width 4.0 and line style
        // 1, against width 1.0 and style 0 in Light Style 1. This style sets no border format on
        // the eighth track.
        style.getEighthTrack().getTopEdge().setBorderType((byte) 1);
        style.getEighthTrack().getTopEdge().getLineFormat().getLineFill().setFillKind((byte) 1);
        style.getEighthTrack().getTopEdge().getLineFormat().getLineFill().getColor().setSchemeColor(8);
        style.getEighthTrack().getTopEdge().getLineFormat().setWidth(4.0);
        style.getEighthTrack().getTopEdge().getLineFormat().setLineStyle((byte) 1);

        // The eleventh stroke repeats the first stroke's settings, except that its line colour is
        // scheme 0 instead of 1, and it adds horizontal alignment 1.
        style.getEleventhStroke().setBulletType((byte) 2);
        style.getEleventhStroke().getFillColor().setRed(0.0F);
        style.getEleventhStroke().getFillColor().setGreen(0.0F);
        style.getEleventhStroke().getFillColor().setBlue(0.0F);
        style.getEleventhStroke().setIndentLevel((byte) 1);
        style.getEleventhStroke().getLineColor().setSchemeColor(0);
        style.getEleventhStroke().setHorizontalAlign((byte) 1);
        // Fill type 2 pairs with a fill reference colour and index, the same way border type 2
        // does on edges. The eleventh track gets no bottom edge here, unlike in Light Style 1.
        style.getEleventhTrack().getBorderFormat().setFillType((byte) 2);
        style.getEleventhTrack().getBorderFormat().getFillReferenceColor().setSchemeColor(8);
        style.getEleventhTrack().getBorderFormat().setFillReferenceIndex(1L);

        // As in the other methods, the style is added to the collection only after every part is
        // set, then returned.
        styles.addStyle(style);
        return style;
    }

    /**
     * Builds "Light Style 1 - Accent 6" under a fixed GUID, configures its text styles and tracks,
     * then adds it to the collection and returns it. Each call creates a new instance with the
     * same GUID and name and passes it to add, so calling it twice hands the collection two styles
     * with one identity.
     */
    private static ShapeGroup4 createLightStyle1Accent6(StyleCollection styleCollection) {
        ShapeGroup4 tableStyle4 = new ShapeGroup4(styleCollection, new StyleGuid("68D230F3-CF80-4859-8CE7-A43EE81993B5"), "Light Style 1 - Accent 6");

        // The text fill is set as three components of 0.0 rather than a preset color. The first
        // stroke of every light style in this file does the same.
        TextStyle2 firstStroke = tableStyle4.getFirstStroke();
        firstStroke.setBulletType((byte) 2);
        firstStroke.getFillColor().setRed(0.0f);
        firstStroke.getFillColor().setGreen(0.0f);
        firstStroke.getFillColor().setBlue(0.0f);
        firstStroke.setIndentLevel((byte) 1);
        firstStroke.getLineColor().setSchemeColor(1);

        EdgeSet edgeSet = tableStyle4.getFirstTrack();

        // Left and right edges get fill type 0 and no fill color. Only the top and bottom edges
        // get a solid line, 1.0 wide in style 0.
        edgeSet.getLeftEdge().setLineSource((byte) 1);
        edgeSet.getLeftEdge().getLine().getLineFill().setFillType((byte) 0);
        edgeSet.getRightEdge().setLineSource((byte) 1);
        edgeSet.getRightEdge().getLine().getLineFill().setFillType((byte) 0);
        edgeSet.getTopEdge().setLineSource((byte) 1);
        edgeSet.getTopEdge().getLine().getLineFill().setFillType((byte) 1);
        // Scheme color 9 fits the same accent N + 3 pattern as the Light Style 2 accents (6 + 3 =
        // 9). Every colored line and fill in this style repeats it.
        edgeSet.getTopEdge().getLine().getLineFill().getSolidFillColor().setSchemeColor(9);
        edgeSet.getTopEdge().getLine().setWidth(1.0);
        edgeSet.getTopEdge().getLine().setLineStyle((byte) 0);
        edgeSet.getBottomEdge().setLineSource((byte) 1);
        edgeSet.getBottomEdge().getLine().getLineFill().setFillType((byte) 1);
        edgeSet.getBottomEdge().getLine().getLineFill().getSolidFillColor().setSchemeColor(9);
        edgeSet.getBottomEdge().getLine().setWidth(1.0);
        edgeSet.getBottomEdge().getLine().setLineStyle((byte) 0);

        // The outer edges are set like the inner left and right edges: explicit source, fill type
        // 0, no color.
        edgeSet.getOuterLeftEdge().setLineSource((byte) 1);
        edgeSet.getOuterLeftEdge().getLine().getLineFill().setFillType((byte) 0);
        edgeSet.getOuterRightEdge().setLineSource((byte) 1);
        edgeSet.getOuterRightEdge().getLine().getLineFill().setFillType((byte) 0);


        // The first track's cell fill has fill type 0. The second and fourth tracks get solid
        // scheme color 9 with transform (5, 0.2f), so only those two tracks are tinted.
        edgeSet.getBorderFormat().setFillSource((byte) 1);
        edgeSet.getBorderFormat().getCellFill().setFillType((byte) 0);
        tableStyle4.getSecondTrack().getBorderFormat().setFillSource((byte) 1);
        tableStyle4.getSecondTrack().getBorderFormat().getCellFill().setFillType((byte) 1);
        tableStyle4.getSecondTrack().getBorderFormat().getCellFill().getSolidFillColor().setSchemeColor(9);
        tableStyle4.getSecondTrack().getBorderFormat().getCellFill().getSolidFillColor().getTransforms().addTransform(5, 0.2f);
        tableStyle4.getFourthTrack().getBorderFormat().setFillSource((byte) 1);
        tableStyle4.getFourthTrack().getBorderFormat().getCellFill().setFillType((byte) 1);
        tableStyle4.getFourthTrack().getBorderFormat().getCellFill().getSolidFillColor().setSchemeColor(9);
        tableStyle4.getFourthTrack().getBorderFormat().getCellFill().getSolidFillColor().getTransforms().addTransform(5, 0.2f);
        // The sixth, seventh, eighth and eleventh strokes set only horizontal alignment 1. Bullet
        // type, fill, indent and line color are not set for them here.
        tableStyle4.getSixthStroke().setHorizontalAlign((byte) 1);
        tableStyle4.getSeventhStroke().setHorizontalAlign((byte) 1);
        tableStyle4.getEighthStroke().setHorizontalAlign((byte) 1);

        // Настройка стиля для 8-ого трека
        EdgeSet eighthTrack = tableStyle4.getEighthTrack();
        // Together with the eleventh-track bottom edge below, this edge matches the first track's
        // top and bottom lines: scheme 9, width 1.0, style 0. Both tracks also set fill type 0 for
        // the cell fill.
        eighthTrack.getTopEdge().setLineSource((byte) 1);
        eighthTrack.getTopEdge().getLine().getLineFill().setFillType((byte) 1);
        eighthTrack.getTopEdge().getLine().getLineFill().getSolidFillColor().setSchemeColor(9);
        eighthTrack.getTopEdge().getLine().setWidth(1.0); // Редактирование ширины
        eighthTrack.getTopEdge().getLine().setLineStyle((byte) 0); // Тип линии
        eighthTrack.getBorderFormat().setFillSource((byte) 1);
        eighthTrack.getBorderFormat().getCellFill().setFillType((byte) 0);

        tableStyle4.getEleventhStroke().setHorizontalAlign((byte) 1); // Выбор горизантального alignment
        EdgeSet eleventhTrack = tableStyle4.getEleventhTrack();
        eleventhTrack.getBottomEdge().setLineSource((byte) 1);
        eleventhTrack.getBottomEdge().getLine().getLineFill().setFillType((byte) 1);
        eleventhTrack.getBottomEdge().getLine().getLineFill().getSolidFillColor().setSchemeColor(9);
        eleventhTrack.getBottomEdge().getLine().setWidth(1.0); // Line width
        eleventhTrack.getBottomEdge().getLine().setLineStyle((byte) 0); // Line type
        eleventhTrack.getBorderFormat().setFillSource((byte) 1);
        eleventhTrack.getBorderFormat().getCellFill().setFillType((byte) 0);

        // Registration is the last step, so add only ever receives a fully configured style from
        // this method. The constructor already receives the collection, yet add is still called
        // explicitly here.
        styleCollection.add(tableStyle4);
        return tableStyle4;
    }

    /**
     * Builds "Light Style 2" with scheme color 1 for every referenced edge, the solid eighth-track
     * line and the eleventh-track fill, then registers and returns it. Each call adds a new
     * instance with the same GUID and name.
     */
    private static ShapeGroup4 createLightStyle2(StyleCollection styleCollection) {
        ShapeGroup4 tableStyle4 = new ShapeGroup4(styleCollection, new StyleGuid("7E9639D4-E3E2-4D34-9284-5A2195B3D0D7"), "Light Style 2");

        TextStyle2 firstStroke = tableStyle4.getFirstStroke();
        firstStroke.setBulletType((byte) 2);
        firstStroke.getFillColor().setRed(0.0f);
        firstStroke.getFillColor().setGreen(0.0f);
        firstStroke.getFillColor().setBlue(0.0f);
        firstStroke.setIndentLevel((byte) 1);
        firstStroke.getLineColor().setSchemeColor(1);
        // In this file an edge with line source 2 always receives a reference color and reference
        // index 1 instead of an explicit line. Edges with line source 1 configure getLine()
        // instead. Keep that pairing when adding or changing an edge.
        tableStyle4.getFirstTrack().getLeftEdge().setLineSource((byte) 2);
        tableStyle4.getFirstTrack().getLeftEdge().getLineReferenceColor().setSchemeColor(1);
        tableStyle4.getFirstTrack().getLeftEdge().setLineReferenceIndex((long) 1);
        tableStyle4.getFirstTrack().getRightEdge().setLineSource((byte) 2);
        tableStyle4.getFirstTrack().getRightEdge().getLineReferenceColor().setSchemeColor(1);
        tableStyle4.getFirstTrack().getRightEdge().setLineReferenceIndex((long) 1);
        tableStyle4.getFirstTrack().getTopEdge().setLineSource((byte) 2);
        tableStyle4.getFirstTrack().getTopEdge().getLineReferenceColor().setSchemeColor(1);

        tableStyle4.getFirstTrack().getTopEdge().setLineReferenceIndex((long) 1);
        tableStyle4.getFirstTrack().getBottomEdge().setLineSource((byte) 2);
        tableStyle4.getFirstTrack().getBottomEdge().getLineReferenceColor().setSchemeColor(1);
        tableStyle4.getFirstTrack().getBottomEdge().setLineReferenceIndex((long) 1);
        // Unlike the other first-track edges, the outer left and right edges use line source 1
        // with fill type 0, so they carry no reference color or index.
        tableStyle4.getFirstTrack().getOuterLeftEdge().setLineSource((byte) 1);
        tableStyle4.getFirstTrack().getOuterLeftEdge().getLine().getLineFill().setFillType((byte) 0);
        tableStyle4.getFirstTrack().getOuterRightEdge().setLineSource((byte) 1);
        tableStyle4.getFirstTrack().getOuterRightEdge().getLine().getLineFill().setFillType((byte) 0);
        // Fill source 1 with fill type 0 sets no cell fill color. The eleventh track below uses
        // fill source 2 with a reference color and index 1, the same pairing the edges follow.
        tableStyle4.getFirstTrack().getBorderFormat().setFillSource((byte) 1);
        tableStyle4.getFirstTrack().getBorderFormat().getCellFill().setFillType((byte) 0);
        // The second track sets only top and bottom edges, and the fourth and fifth tracks set
        // only left and right edges. Each uses the same reference color and index as the first
        // track.
        tableStyle4.getSecondTrack().getTopEdge().setLineSource((byte) 2);
        tableStyle4.getSecondTrack().getTopEdge().getLineReferenceColor().setSchemeColor(1);
        tableStyle4.getSecondTrack().getTopEdge().setLineReferenceIndex((long) 1);
        tableStyle4.getSecondTrack().getBottomEdge().setLineSource((byte) 2);
        tableStyle4.getSecondTrack().getBottomEdge().getLineReferenceColor().setSchemeColor(1);
        tableStyle4.getSecondTrack().getBottomEdge().setLineReferenceIndex((long) 1);
        tableStyle4.getFourthTrack().getLeftEdge().setLineSource((byte) 2);
        tableStyle4.getFourthTrack().getLeftEdge().getLineReferenceColor().setSchemeColor(1);
        tableStyle4.getFourthTrack().getLeftEdge().setLineReferenceIndex((long) 1);
        tableStyle4.getFourthTrack().getRightEdge().setLineSource((byte) 2);
        tableStyle4.getFourthTrack().getRightEdge().getLineReferenceColor().setSchemeColor(1);
        tableStyle4.getFourthTrack().getRightEdge().setLineReferenceIndex((long) 1);
        tableStyle4.getFifthTrack().getLeftEdge().setLineSource((byte) 2);
        tableStyle4.getFifthTrack().getLeftEdge().getLineReferenceColor().setSchemeColor(1);
        tableStyle4.getFifthTrack().getLeftEdge().setLineReferenceIndex((long) 1);
        tableStyle4.getFifthTrack().getRightEdge().setLineSource((byte) 2);
        tableStyle4.getFifthTrack().getRightEdge().getLineReferenceColor().setSchemeColor(1);
        tableStyle4.getFifthTrack().getRightEdge().setLineReferenceIndex((long) 1);

        tableStyle4.getSixthStroke().setHorizontalAlign((byte) 1);

        tableStyle4.getSeventhStroke().setHorizontalAlign((byte) 1);
        tableStyle4.getEighthStroke().setHorizontalAlign((byte) 1);
        // This is the only explicit line in the style with a solid fill. It has width 4.0 and line
        // style 1, unlike the 1.0 width and style 0 of Light Style 1 - Accent 6.
        tableStyle4.getEighthTrack().getTopEdge().setLineSource((byte) 1);
        tableStyle4.getEighthTrack().getTopEdge().getLine().getLineFill().setFillType((byte) 1);
        tableStyle4.getEighthTrack().getTopEdge().getLine().getLineFill().getSolidFillColor().setSchemeColor(1);
        tableStyle4.getEighthTrack().getTopEdge().getLine().setWidth(4.0); // Line width
        tableStyle4.getEighthTrack().getTopEdge().getLine().setLineStyle((byte) 1); // Line type
        // The eleventh stroke repeats the first stroke's bullet type, zeroed fill and indent
        // level. Its line color is scheme color 0 where the first stroke uses 1, and it also sets
        // horizontal alignment.
        tableStyle4.getEleventhStroke().setBulletType((byte) 2);
        tableStyle4.getEleventhStroke().getFillColor().setRed(0.0f);
        tableStyle4.getEleventhStroke().getFillColor().setGreen(0.0f);
        tableStyle4.getEleventhStroke().getFillColor().setBlue(0.0f);
        tableStyle4.getEleventhStroke().setIndentLevel((byte) 1);
        tableStyle4.getEleventhStroke().getLineColor().setSchemeColor(0);
        tableStyle4.getEleventhStroke().setHorizontalAlign((byte) 1);
        // The eleventh track sets only its border fill, by reference, and none of its edges.
        EdgeSet eleventhTrack = tableStyle4.getEleventhTrack();
        eleventhTrack.getBorderFormat().setFillSource((byte) 2);
        eleventhTrack.getBorderFormat().getFillReferenceColor().setSchemeColor(1);
        eleventhTrack.getBorderFormat().setFillReferenceIndex((long) 1);

        styleCollection.add(tableStyle4);
        return tableStyle4;
    }

    /**
     * Builds "Light Style 2 - Accent 1", identical in structure to Light Style 2 but with scheme
     * color 4 throughout, then registers and returns it.
     */
    private static ShapeGroup4 createLightStyle2Accent1(StyleCollection styleCollection) {
        ShapeGroup4 tableStyle4 = new ShapeGroup4(styleCollection, new StyleGuid("69012ECD-51FC-41F1-AA8D-1B2483CD663E"), "Light Style 2 - Accent 1");

        TextStyle2 firstStroke = tableStyle4.getFirstStroke();
        firstStroke.setBulletType((byte) 2);
        firstStroke.getFillColor().setRed(0.0f);
        firstStroke.getFillColor().setGreen(0.0f);
        firstStroke.getFillColor().setBlue(0.0f);
        firstStroke.setIndentLevel((byte) 1);
        firstStroke.getLineColor().setSchemeColor(1);

        EdgeSet edgeSet = tableStyle4.getFirstTrack();

        edgeSet.getLeftEdge().setLineSource((byte) 2);
        // Apart from GUID and name, the Light Style 2 variants differ only in this scheme color.
        // The plain style uses 1, accent 1 uses 4, accent 2 uses 5 and accent 3 uses 6, so accent
        // N maps to N + 3. Every reference color, the solid top line and the eleventh-track fill
        // repeat the value, so a change must reach each occurrence.
        edgeSet.getLeftEdge().getLineReferenceColor().setSchemeColor(4);
        edgeSet.getLeftEdge().setLineReferenceIndex((long) 1);
        edgeSet.getRightEdge().setLineSource((byte) 2);
        edgeSet.getRightEdge().getLineReferenceColor().setSchemeColor(4);
        edgeSet.getRightEdge().setLineReferenceIndex((long) 1);
        edgeSet.getTopEdge().setLineSource((byte) 2);
        edgeSet.getTopEdge().getLineReferenceColor().setSchemeColor(4);
        edgeSet.getTopEdge().setLineReferenceIndex((long) 1);
        edgeSet.getBottomEdge().setLineSource((byte) 2);
        edgeSet.getBottomEdge().getLineReferenceColor().setSchemeColor(4);
        edgeSet.getBottomEdge().setLineReferenceIndex((long) 1);

        // As in Light Style 2, the outer edges are explicit with fill type 0 while the inner
        // first-track edges use references.
        edgeSet.getOuterLeftEdge().setLineSource((byte) 1);
        edgeSet.getOuterLeftEdge().getLine().getLineFill().setFillType((byte) 0);
        edgeSet.getOuterRightEdge().setLineSource((byte) 1);
        edgeSet.getOuterRightEdge().getLine().getLineFill().setFillType((byte) 0);
        edgeSet.getBorderFormat().setFillSource((byte) 1);
        edgeSet.getBorderFormat().getCellFill().setFillType((byte) 0);

        tableStyle4.getSecondTrack().getTopEdge().setLineSource((byte) 2);
        tableStyle4.getSecondTrack().getTopEdge().getLineReferenceColor().setSchemeColor(4);
        tableStyle4.getSecondTrack().getTopEdge().setLineReferenceIndex((long) 1);
        tableStyle4.getSecondTrack().getBottomEdge().setLineSource((byte) 2);
        tableStyle4.getSecondTrack().getBottomEdge().getLineReferenceColor().setSchemeColor(4);
        tableStyle4.getSecondTrack().getBottomEdge().setLineReferenceIndex((long) 1);
        tableStyle4.getFourthTrack().getLeftEdge().setLineSource((byte) 2);
        tableStyle4.getFourthTrack().getLeftEdge().getLineReferenceColor().setSchemeColor(4);
        tableStyle4.getFourthTrack().getLeftEdge().setLineReferenceIndex((long) 1);
        tableStyle4.getFourthTrack().getRightEdge().setLineSource((byte) 2);
        tableStyle4.getFourthTrack().getRightEdge().getLineReferenceColor().setSchemeColor(4);
        tableStyle4.getFourthTrack().getRightEdge().setLineReferenceIndex((long) 1);
        tableStyle4.getFifthTrack().getLeftEdge().setLineSource((byte) 2);
        tableStyle4.getFifthTrack().getLeftEdge().getLineReferenceColor().setSchemeColor(4);
        tableStyle4.getFifthTrack().getLeftEdge().setLineReferenceIndex((long) 1);
        tableStyle4.getFifthTrack().getRightEdge().setLineSource((byte) 2);
        tableStyle4.getFifthTrack().getRightEdge().getLineReferenceColor().setSchemeColor(4);
        tableStyle4.getFifthTrack().getRightEdge().setLineReferenceIndex((long) 1);

        tableStyle4.getSixthStroke().setHorizontalAlign((byte) 1);

        tableStyle4.getSeventhStroke().setHorizontalAlign((byte) 1);
        tableStyle4.getEighthStroke().setHorizontalAlign((byte) 1);
        // The top line uses the accent color at width 4.0 and style 1, matching Light Style 2.
        tableStyle4.getEighthTrack().getTopEdge().setLineSource((byte) 1);
        tableStyle4.getEighthTrack().getTopEdge().getLine().getLineFill().setFillType((byte) 1);
        tableStyle4.getEighthTrack().getTopEdge().getLine().getLineFill().getSolidFillColor().setSchemeColor(4);
        tableStyle4.getEighthTrack().getTopEdge().getLine().setWidth(4.0); // Line width
        tableStyle4.getEighthTrack().getTopEdge().getLine().setLineStyle((byte) 1);

        tableStyle4.getEleventhStroke().setBulletType((byte) 2);
        tableStyle4.getEleventhStroke().getFillColor().setRed(0.0f);
        tableStyle4.getEleventhStroke().getFillColor().setGreen(0.0f);
        tableStyle4.getEleventhStroke().getFillColor().setBlue(0.0f);
        tableStyle4.getEleventhStroke().setIndentLevel((byte) 1);
        tableStyle4.getEleventhStroke().getLineColor().setSchemeColor(0);
        tableStyle4.getEleventhStroke().setHorizontalAlign((byte) 1); // Text alignment
        // The eleventh-track fill by reference uses the same accent color 4 as the edges.
        EdgeSet eleventhTrack = tableStyle4.getEleventhTrack();
        eleventhTrack.getBorderFormat().setFillSource((byte) 2);
        eleventhTrack.getBorderFormat().getFillReferenceColor().setSchemeColor(4);
        eleventhTrack.getBorderFormat().setFillReferenceIndex((long) 1);

        styleCollection.add(tableStyle4);
        return tableStyle4;
    }

    /**
     * Builds "Light Style 2 - Accent 2" with scheme color 5 throughout, then registers and returns
     * it. Each call adds a new instance with the same GUID and name.
     */
    private static ShapeGroup4 createLightStyle2Accent2(StyleCollection styleCollection) {
        ShapeGroup4 tableStyle4 = new ShapeGroup4(styleCollection, new StyleGuid("72833802-FEF1-4C79-8D5D-14CF1EAF98D9"), "Light Style 2 - Accent 2");

        TextStyle2 firstStroke = tableStyle4.getFirstStroke();
        firstStroke.setBulletType((byte) 2);
        firstStroke.getFillColor().setRed(0.0f);
        firstStroke.getFillColor().setGreen(0.0f);
        firstStroke.getFillColor().setBlue(0.0f);
        firstStroke.setIndentLevel((byte) 1);
        firstStroke.getLineColor().setSchemeColor(1);

        EdgeSet edgeSet = tableStyle4.getFirstTrack();

        edgeSet.getLeftEdge().setLineSource((byte) 2);
        edgeSet.getLeftEdge().getLineReferenceColor().setSchemeColor(5);
        edgeSet.getLeftEdge().setLineReferenceIndex((long) 1);
        edgeSet.getRightEdge().setLineSource((byte) 2);
        edgeSet.getRightEdge().getLineReferenceColor().setSchemeColor(5);
        edgeSet.getRightEdge().setLineReferenceIndex((long) 1);
        edgeSet.getTopEdge().setLineSource((byte) 2);
        edgeSet.getTopEdge().getLineReferenceColor().setSchemeColor(5);
        edgeSet.getTopEdge().setLineReferenceIndex((long) 1);
        edgeSet.getBottomEdge().setLineSource((byte) 2);
        edgeSet.getBottomEdge().getLineReferenceColor().setSchemeColor(5);
        edgeSet.getBottomEdge().setLineReferenceIndex((long) 1);

        edgeSet.getOuterLeftEdge().setLineSource((byte) 1);
        edgeSet.getOuterLeftEdge().getLine().getLineFill().setFillType((byte) 0);
        edgeSet.getOuterRightEdge().setLineSource((byte) 1);
        edgeSet.getOuterRightEdge().getLine().getLineFill().setFillType((byte) 0);
        edgeSet.getBorderFormat().setFillSource((byte) 1);
        edgeSet.getBorderFormat().getCellFill().setFillType((byte) 0);

        tableStyle4.getSecondTrack().getTopEdge().setLineSource((byte) 2);
        tableStyle4.getSecondTrack().getTopEdge().getLineReferenceColor().setSchemeColor(5);
        tableStyle4.getSecondTrack().getTopEdge().setLineReferenceIndex((long) 1);
        tableStyle4.getSecondTrack().getBottomEdge().setLineSource((byte) 2);
        tableStyle4.getSecondTrack().getBottomEdge().getLineReferenceColor().setSchemeColor(5);
        tableStyle4.getSecondTrack().getBottomEdge().setLineReferenceIndex((long) 1);
        tableStyle4.getFourthTrack().getLeftEdge().setLineSource((byte) 2);
        tableStyle4.getFourthTrack().getLeftEdge().getLineReferenceColor().setSchemeColor(5);
        tableStyle4.getFourthTrack().getLeftEdge().setLineReferenceIndex((long) 1);
        tableStyle4.getFourthTrack().getRightEdge().setLineSource((byte) 2);
        tableStyle4.getFourthTrack().getRightEdge().getLineReferenceColor().setSchemeColor(5);
        tableStyle4.getFourthTrack().getRightEdge().setLineReferenceIndex((long) 1);
        tableStyle4.getFifthTrack().getLeftEdge().setLineSource((byte) 2);
        tableStyle4.getFifthTrack().getLeftEdge().getLineReferenceColor().setSchemeColor(5);
        tableStyle4.getFifthTrack().getLeftEdge().setLineReferenceIndex((long) 1);
        tableStyle4.getFifthTrack().getRightEdge().setLineSource((byte) 2);
        tableStyle4.getFifthTrack().getRightEdge().getLineReferenceColor().setSchemeColor(5);
        tableStyle4.getFifthTrack().getRightEdge().setLineReferenceIndex((long) 1);

        tableStyle4.getSixthStroke().setHorizontalAlign((byte) 1);

        tableStyle4.getSeventhStroke().setHorizontalAlign((byte) 1);
        tableStyle4.getEighthStroke().setHorizontalAlign((byte) 1);
        EdgeSet eighthTrack = tableStyle4.getEighthTrack();
        eighthTrack.getTopEdge().setLineSource((byte) 1);
        eighthTrack.getTopEdge().getLine().getLineFill().setFillType((byte) 1);
        eighthTrack.getTopEdge().getLine().getLineFill().getSolidFillColor().setSchemeColor(5);
        eighthTrack.getTopEdge().getLine().setWidth(4.0); // Line width
        eighthTrack.getTopEdge().getLine().setLineStyle((byte) 1); // Line type

        tableStyle4.getEleventhStroke().setBulletType((byte) 2);
        tableStyle4.getEleventhStroke().getFillColor().setRed(0.0f);
        tableStyle4.getEleventhStroke().getFillColor().setGreen(0.0f);
        tableStyle4.getEleventhStroke().getFillColor().setBlue(0.0f);
        tableStyle4.getEleventhStroke().setIndentLevel((byte) 1);
        tableStyle4.getEleventhStroke().getLineColor().setSchemeColor(0);
        tableStyle4.getEleventhStroke().setHorizontalAlign((byte) 1);
        EdgeSet eleventhTrack = tableStyle4.getEleventhTrack();
        eleventhTrack.getBorderFormat().setFillSource((byte) 2);
        eleventhTrack.getBorderFormat().getFillReferenceColor().setSchemeColor(5);
        eleventhTrack.getBorderFormat().setFillReferenceIndex((long) 1);

        styleCollection.add(tableStyle4);
        return tableStyle4;
    }

    /**
     * Builds "Light Style 2 - Accent 3" with scheme color 6 throughout, then registers and returns
     * it. Each call adds a new instance with the same GUID and name.
     */
    private static ShapeGroup4 createLightStyle2Accent3(StyleCollection styleCollection) {
        ShapeGroup4 tableStyle4 = new ShapeGroup4(styleCollection, new StyleGuid("F2DE63D5-997A-4646-A377-4702673A728D"), "Light Style 2 - Accent 3");

        TextStyle2 firstStroke = tableStyle4.getFirstStroke();
        firstStroke.setBulletType((byte) 2);
        firstStroke.getFillColor().setRed(0.0f);
        firstStroke.getFillColor().setGreen(0.0f);
        firstStroke.getFillColor().setBlue(0.0f);
        firstStroke.setIndentLevel((byte) 1);
        firstStroke.getLineColor().setSchemeColor(1);

        EdgeSet edgeSet = tableStyle4.getFirstTrack();

        edgeSet.getLeftEdge().setLineSource((byte) 2);
        edgeSet.getLeftEdge().getLineReferenceColor().setSchemeColor(6);
        edgeSet.getLeftEdge().setLineReferenceIndex((long) 1);
        edgeSet.getRightEdge().setLineSource((byte) 2);
        edgeSet.getRightEdge().getLineReferenceColor().setSchemeColor(6);
        edgeSet.getRightEdge().setLineReferenceIndex((long) 1);
        edgeSet.getTopEdge().setLineSource((byte) 2);
        edgeSet.getTopEdge().getLineReferenceColor().setSchemeColor(6);
        edgeSet.getTopEdge().setLineReferenceIndex((long) 1);
        edgeSet.getBottomEdge().setLineSource((byte) 2);
        edgeSet.getBottomEdge().getLineReferenceColor().setSchemeColor(6);
        edgeSet.getBottomEdge().setLineReferenceIndex((long) 1);

        edgeSet.getOuterLeftEdge().setLineSource((byte) 1);
        edgeSet.getOuterLeftEdge().getLine().getLineFill().setFillType((byte) 0);
        edgeSet.getOuterRightEdge().setLineSource((byte) 1);
        edgeSet.getOuterRightEdge().getLine().getLineFill().setFillType((byte) 0);
        edgeSet.getBorderFormat().setFillSource((byte) 1);
        edgeSet.getBorderFormat().getCellFill().setFillType((byte) 0);

        tableStyle4.getSecondTrack().getTopEdge().setLineSource((byte) 2);
        tableStyle4.getSecondTrack().getTopEdge().getLineReferenceColor().setSchemeColor(6);
        tableStyle4.getSecondTrack().getTopEdge().setLineReferenceIndex((long) 1);
        tableStyle4.getSecondTrack().getBottomEdge().setLineSource((byte) 2);
        tableStyle4.getSecondTrack().getBottomEdge().getLineReferenceColor().setSchemeColor(6);
        tableStyle4.getSecondTrack().getBottomEdge().setLineReferenceIndex((long) 1);
        tableStyle4.getFourthTrack().getLeftEdge().setLineSource((byte) 2);
        tableStyle4.getFourthTrack().getLeftEdge().getLineReferenceColor().setSchemeColor(6);
        tableStyle4.getFourthTrack().getLeftEdge().setLineReferenceIndex((long) 1);
        tableStyle4.getFourthTrack().getRightEdge().setLineSource((byte) 2);
        tableStyle4.getFourthTrack().getRightEdge().getLineReferenceColor().setSchemeColor(6);
        tableStyle4.getFourthTrack().getRightEdge().setLineReferenceIndex((long) 1);
        tableStyle4.getFifthTrack().getLeftEdge().setLineSource((byte) 2);
        tableStyle4.getFifthTrack().getLeftEdge().getLineReferenceColor().setSchemeColor(6);
        tableStyle4.getFifthTrack().getLeftEdge().setLineReferenceIndex((long) 1);
        tableStyle4.getFifthTrack().getRightEdge().setLineSource((byte) 2);
        tableStyle4.getFifthTrack().getRightEdge().getLineReferenceColor().setSchemeColor(6);
        tableStyle4.getFifthTrack().getRightEdge().setLineReferenceIndex((long) 1);

        tableStyle4.getSixthStroke().setHorizontalAlign((byte) 1);

        tableStyle4.getSeventhStroke().setHorizontalAlign((byte) 1);
        tableStyle4.getEighthStroke().setHorizontalAlign((byte) 1);
        EdgeSet eighthTrack = tableStyle4.getEighthTrack();
        eighthTrack.getTopEdge().setLineSource((byte) 1);
        eighthTrack.getTopEdge().getLine().getLineFill().setFillType((byte) 1);
        eighthTrack.getTopEdge().getLine().getLineFill().getSolidFillColor().setSchemeColor(6);
        eighthTrack.getTopEdge().getLine().setWidth(4.0); // Line width
        eighthTrack.getTopEdge().getLine().setLineStyle((byte) 1); // Line type
        tableStyle4.getEleventhStroke().setBulletType((byte) 2);
        tableStyle4.getEleventhStroke().getFillColor().setRed(0.0f);
        tableStyle4.getEleventhStroke().getFillColor().setGreen(0.0f);
        tableStyle4.getEleventhStroke().getFillColor().setBlue(0.0f);
        tableStyle4.getEleventhStroke().setIndentLevel((byte) 1);
        tableStyle4.getEleventhStroke().getLineColor().setSchemeColor(0);
        tableStyle4.getEleventhStroke().setHorizontalAlign((byte) 1);
        EdgeSet eleventhTrack = tableStyle4.getEleventhTrack();
        eleventhTrack.getBorderFormat().setFillSource((byte) 2);
        eleventhTrack.getBorderFormat().getFillReferenceColor().setSchemeColor(6);
        eleventhTrack.getBorderFormat().setFillReferenceIndex((long) 1);

        styleCollection.add(tableStyle4);
        return tableStyle4;
    }

    /**
     * Builds "Medium Style 2 - Accent 3", whose tracks all fill with scheme color 6 and whose
     * lines use scheme color 14, then registers and returns it. Each call adds a new instance with
     * the same GUID and name.
     */
    private static ShapeGroup4 createMediumStyle2Accent3(StyleCollection styleCollection) {
        ShapeGroup4 tableStyle4 = new ShapeGroup4(styleCollection, new StyleGuid("F5AB1C69-6EDB-4FF4-983F-18BD219EF322"), "Medium Style 2 - Accent 3");

        // Text fill uses preset color 7 here, not the zeroed RGB components of the light styles.
        // The sixth, seventh, eighth and eleventh strokes repeat preset 7 with line scheme color
        // 14, but this first stroke uses line scheme color 13.
        TextStyle2 firstStroke = tableStyle4.getFirstStroke();
        firstStroke.setBulletType((byte) 2);
        firstStroke.getFillColor().setPresetColor(7);
        firstStroke.setIndentLevel((byte) 1);
        firstStroke.getLineColor().setSchemeColor(13);

        EdgeSet edgeSet = tableStyle4.getFirstTrack();

        // All six first-track edges get the same explicit line: source 1, solid fill of scheme
        // color 14, width 1.0, style 0. The eighth-track top edge and eleventh-track bottom edge
        // reuse color 14 at width 3.0.
        edgeSet.getLeftEdge().setLineSource((byte) 1);
        edgeSet.getLeftEdge().getLine().getLineFill().setFillType((byte) 1);
        edgeSet.getLeftEdge().getLine().getLineFill().getSolidFillColor().setSchemeColor(14);
        edgeSet.getLeftEdge().getLine().setWidth(1.0); // Line width
        edgeSet.getLeftEdge().getLine().setLineStyle((byte) 0); // Line type
        edgeSet.getRightEdge().setLineSource((byte) 1);
        edgeSet.getRightEdge().getLine().getLineFill().setFillType((byte) 1);
        edgeSet.getRightEdge().getLine().getLineFill().getSolidFillColor().setSchemeColor(14);
        edgeSet.getRightEdge().getLine().setWidth(1.0);
        edgeSet.getRightEdge().getLine().setLineStyle((byte) 0);
        edgeSet.getTopEdge().setLineSource((byte) 1);
        edgeSet.getTopEdge().getLine().getLineFill().setFillType((byte) 1);
        edgeSet.getTopEdge().getLine().getLineFill().getSolidFillColor().setSchemeColor(14);
        edgeSet.getTopEdge().getLine().setWidth(1.0);
        edgeSet.getTopEdge().getLine().setLineStyle((byte) 0);
        edgeSet.getBottomEdge().setLineSource((byte) 1);
        edgeSet.getBottomEdge().getLine().getLineFill().setFillType((byte) 1);
        edgeSet.getBottomEdge().getLine().getLineFill().getSolidFillColor().setSchemeColor(14);
        edgeSet.getBottomEdge().getLine().setWidth(1.0);
        edgeSet.getBottomEdge().getLine().setLineStyle((byte) 0);
        edgeSet.getOuterLeftEdge().setLineSource((byte) 1);
        edgeSet.getOuterLeftEdge().getLine().getLineFill().setFillType((byte) 1);
        edgeSet.getOuterLeftEdge().getLine().getLineFill().getSolidFillColor().setSchemeColor(14);
        edgeSet.getOuterLeftEdge().getLine().setWidth(1.0);
        edgeSet.getOuterLeftEdge().getLine().setLineStyle((byte) 0);
        edgeSet.getOuterRightEdge().setLineSource((byte) 1);
        edgeSet.getOuterRightEdge().getLine().getLineFill().setFillType((byte) 1);
        edgeSet.getOuterRightEdge().getLine().getLineFill().getSolidFillColor().setSchemeColor(14);
        edgeSet.getOuterRightEdge().getLine().setWidth(1.0);
        edgeSet.getOuterRightEdge().getLine().setLineStyle((byte) 0);
        edgeSet.getBorderFormat().setFillSource((byte) 1);
        edgeSet.getBorderFormat().getCellFill().setFillType((byte) 1);
        edgeSet.getBorderFormat().getCellFill().getSolidFillColor().setSchemeColor(6);
        // Scheme color 6 appears across this style at different strengths. The first track adds
        // transform amount 0.20 and the second and fourth tracks add 0.40. The sixth, seventh,
        // eighth and eleventh tracks add no transform, so changing one amount alters the contrast
        // between these tracks.
        edgeSet.getBorderFormat().getCellFill().getSolidFillColor().getTransforms().addTransform(0, 0.20f);

        tableStyle4.getSecondTrack().getBorderFormat().setFillSource((byte) 1);
        tableStyle4.getSecondTrack().getBorderFormat().getCellFill().setFillType((byte) 1);
        tableStyle4.getSecondTrack().getBorderFormat().getCellFill().getSolidFillColor().setSchemeColor(6);
        tableStyle4.getSecondTrack().getBorderFormat().getCellFill().getSolidFillColor().getTransforms().addTransform(0, 0.40f);

        tableStyle4.getFourthTrack().getBorderFormat().setFillSource((byte) 1);
        tableStyle4.getFourthTrack().getBorderFormat().getCellFill().setFillType((byte) 1);
        tableStyle4.getFourthTrack().getBorderFormat().getCellFill().getSolidFillColor().setSchemeColor(6);
        tableStyle4.getFourthTrack().getBorderFormat().getCellFill().getSolidFillColor().getTransforms().addTransform(0, 0.40f);

        // The sixth, seventh, eighth and eleventh strokes carry identical settings, so a change to
        // one likely belongs in all four.
        tableStyle4.getSixthStroke().setBulletType((byte) 2);
        tableStyle4.getSixthStroke().getFillColor().setPresetColor(7);
        tableStyle4.getSixthStroke().setIndentLevel((byte) 1);
        tableStyle4.getSixthStroke().getLineColor().setSchemeColor(14);
        tableStyle4.getSixthStroke().setHorizontalAlign((byte) 1);

        // The sixth and seventh tracks set only a solid cell fill and no edges.
        tableStyle4.getSixthTrack().getBorderFormat().setFillSource((byte) 1);
        tableStyle4.getSixthTrack().getBorderFormat().getCellFill().setFillType((byte) 1);
        tableStyle4.getSixthTrack().getBorderFormat().getCellFill().getSolidFillColor().setSchemeColor(6);

        tableStyle4.getSeventhStroke().setBulletType((byte) 2);
        tableStyle4.getSeventhStroke().getFillColor().setPresetColor(7);
        tableStyle4.getSeventhStroke().setIndentLevel((byte) 1);
        tableStyle4.getSeventhStroke().getLineColor().setSchemeColor(14);
        tableStyle4.getSeventhStroke().setHorizontalAlign((byte) 1);

        tableStyle4.getSeventhTrack().getBorderFormat().setFillSource((byte) 1);
        tableStyle4.getSeventhTrack().getBorderFormat().getCellFill().setFillType((byte) 1);
        tableStyle4.getSeventhTrack().getBorderFormat().getCellFill().getSolidFillColor().setSchemeColor(6);

        tableStyle4.getEighthStroke().setBulletType((byte) 2);
        tableStyle4.getEighthStroke().getFillColor().setPresetColor(7);
        tableStyle4.getEighthStroke().setIndentLevel((byte) 1);
        tableStyle4.getEighthStroke().getLineColor().setSchemeColor(14);
        tableStyle4.getEighthStroke().setHorizontalAlign((byte) 1);
        EdgeSet eighthTrack = tableStyle4.getEighthTrack();
        eighthTrack.getTopEdge().setLineSource((byte) 1);
        eighthTrack.getTopEdge().getLine().getLineFill().setFillType((byte) 1);
        eighthTrack.getTopEdge().getLine().getLineFill().getSolidFillColor().setSchemeColor(14);
        eighthTrack.getTopEdge().getLine().setWidth(3.0); // Line width
        eighthTrack.getTopEdge().getLine().setLineStyle((byte) 0); // Line type
        // The eighth-track fill uses scheme color 6 with no transform, the same as the sixth,
        // seventh and eleventh tracks.
        eighthTrack.getBorderFormat().setFillSource((byte) 1);
        eighthTrack.getBorderFormat().getCellFill().setFillType((byte) 1);
        eighthTrack.getBorderFormat().getCellFill().getSolidFillColor().setSchemeColor(6);
        tableStyle4.getEleventhStroke().setBulletType((byte) 2);
        tableStyle4.getEleventhStroke().getFillColor().setPresetColor(7);
        tableStyle4.getEleventhStroke().setIndentLevel((byte) 1);
        tableStyle4.getEleventhStroke().getLineColor().setSchemeColor(14);
        tableStyle4.getEleventhStroke().setHorizontalAlign((byte) 1);
        EdgeSet eleventhTrack = tableStyle4.getEleventhTrack();
        // This bottom edge matches the eighth track's top edge in color 14, width 3.0 and style 0.
        eleventhTrack.getBottomEdge().setLineSource((byte) 1);
        eleventhTrack.getBottomEdge().getLine().getLineFill().setFillType((byte) 1);
        eleventhTrack.getBottomEdge().getLine().getLineFill().getSolidFillColor().setSchemeColor(14);
        eleventhTrack.getBottomEdge().getLine().setWidth(3.0); // Line width
        eleventhTrack.getBottomEdge().getLine().setLineStyle((byte) 0); // Line type
        eleventhTrack.getBorderFormat().setFillSource((byte) 1);
        eleventhTrack.getBorderFormat().getCellFill().setFillType((byte) 1);
        eleventhTrack.getBorderFormat().getCellFill().getSolidFillColor().setSchemeColor(6);

        // The style is added only after every track is configured, matching the other factories in
        // this file.
        styleCollection.add(tableStyle4);
        return tableStyle4;
    }

    /**
     * Builds "Medium Style 2 - Accent 4". Every edge of the first track is a 1.0 line in scheme
     * color 14, and all fills use accent scheme color 7. The result is added to styleCollection
     * and returned.
     */
    private static ShapeGroup4 createMediumStyle2Accent4(StyleCollection styleCollection) {
        // The GUID and name are fixed. Each call therefore builds a new ShapeGroup4 with the same
        // identity and adds it again, and nothing here checks whether styleCollection already
        // holds it.
        ShapeGroup4 sg = new ShapeGroup4(styleCollection, new StyleGuid("00A15C55-8517-42AA-B614-E9B94910E393"), "Medium Style 2 - Accent 4");
        TextStyle2 firstStroke = sg.getFirstStroke();
        firstStroke.setBulletType((byte)2);
        // setColorIndex(7) on the text fill does not follow the accent. The Accent 5 builder keeps
        // index 7 here while its accent scheme color becomes 8, so only the scheme colors change
        // from one accent to the next.
        firstStroke.getFillColor().setColorIndex(7);
        firstStroke.setIndentLevel((byte)1);
        firstStroke.getLineColor().setSchemeColor(13);
        EdgeSet firstTrack = sg.getFirstTrack();
        // Border mode 1 is always followed by settings on getLine(): fill type, scheme color,
        // width and line style. Mode 2, used in the Light Style 2 builders, takes a reference
        // color and index instead, so changing an edge's mode also means replacing the setters
        // that follow it.
        firstTrack.getLeftEdge().setBorderMode((byte)1);
        firstTrack.getLeftEdge().getLine().getFill().setFillType((byte)1);
        firstTrack.getLeftEdge().getLine().getFill().getColor().setSchemeColor(14);
        firstTrack.getLeftEdge().getLine().setWidth(1.0);
        firstTrack.getLeftEdge().getLine().setLineStyle((byte)0);
        firstTrack.getRightEdge().setBorderMode((byte)1);
        firstTrack.getRightEdge().getLine().getFill().setFillType((byte)1);
        firstTrack.getRightEdge().getLine().getFill().getColor().setSchemeColor(14);
        firstTrack.getRightEdge().getLine().setWidth(1.0);
        firstTrack.getRightEdge().getLine().setLineStyle((byte)0);
        firstTrack.getTopEdge().setBorderMode((byte)1);
        firstTrack.getTopEdge().getLine().getFill().setFillType((byte)1);
        firstTrack.getTopEdge().getLine().getFill().getColor().setSchemeColor(14);
        firstTrack.getTopEdge().getLine().setWidth(1.0);
        firstTrack.getTopEdge().getLine().setLineStyle((byte)0);
        firstTrack.getBottomEdge().setBorderMode((byte)1);
        firstTrack.getBottomEdge().getLine().getFill().setFillType((byte)1);
        firstTrack.getBottomEdge().getLine().getFill().getColor().setSchemeColor(14);
        firstTrack.getBottomEdge().getLine().setWidth(1.0);
        firstTrack.getBottomEdge().getLine().setLineStyle((byte)0);
        firstTrack.getOuterLeftEdge().setBorderMode((byte)1);
        firstTrack.getOuterLeftEdge().getLine().getFill().setFillType((byte)1);
        firstTrack.getOuterLeftEdge().getLine().getFill().getColor().setSchemeColor(14);
        firstTrack.getOuterLeftEdge().getLine().setWidth(1.0);
        firstTrack.getOuterLeftEdge().getLine().setLineStyle((byte)0);
        firstTrack.getOuterRightEdge().setBorderMode((byte)1);
        firstTrack.getOuterRightEdge().getLine().getFill().setFillType((byte)1);
        firstTrack.getOuterRightEdge().getLine().getFill().getColor().setSchemeColor(14);
        firstTrack.getOuterRightEdge().getLine().setWidth(1.0);
        firstTrack.getOuterRightEdge().getLine().setLineStyle((byte)0);
        // Fill mode 1 pairs with getSolidFill() in the same way that border mode 1 pairs with
        // getLine().
        firstTrack.getBorderFormat().setFillMode((byte)1);
        firstTrack.getBorderFormat().getSolidFill().setFillType((byte)1);
        firstTrack.getBorderFormat().getSolidFill().getColor().setSchemeColor(7);
        // Only the first track gets a kind 0 modifier of 0.2. The second and fourth tracks get 0.4
        // of the same kind, and the sixth, seventh, eighth and eleventh tracks use the accent with
        // no modifier.
        firstTrack.getBorderFormat().getSolidFill().getColor().getModifiers().addModifier(0, 0.2f);
        // The second and fourth tracks get the same fill: the accent with a kind 0 modifier of
        // 0.4.
        sg.getSecondTrack().getBorderFormat().setFillMode((byte)1);
        sg.getSecondTrack().getBorderFormat().getSolidFill().setFillType((byte)1);
        sg.getSecondTrack().getBorderFormat().getSolidFill().getColor().setSchemeColor(7);
        sg.getSecondTrack().getBorderFormat().getSolidFill().getColor().getModifiers().addModifier(0, 0.4f);
        sg.getFourthTrack().getBorderFormat().setFillMode((byte)1);
        sg.getFourthTrack().getBorderFormat().getSolidFill().setFillType((byte)1);
        sg.getFourthTrack().getBorderFormat().getSolidFill().getColor().setSchemeColor(7);
        sg.getFourthTrack().getBorderFormat().getSolidFill().getColor().getModifiers().addModifier(0, 0.4f);
        // The sixth, seventh, eighth and eleventh strokes share one setup: bullet type 2, fill
        // index 7, indent 1, line scheme color 14 and horizontal align 1. The first stroke differs
        // only in taking scheme color 13 and no alignment.
        sg.getSixthStroke().setBulletType((byte)2);
        sg.getSixthStroke().getFillColor().setColorIndex(7);
        sg.getSixthStroke().setIndentLevel((byte)1);
        sg.getSixthStroke().getLineColor().setSchemeColor(14);
        sg.getSixthStroke().setHorizontalAlign((byte)1);
        sg.getSixthTrack().getBorderFormat().setFillMode((byte)1);
        sg.getSixthTrack().getBorderFormat().getSolidFill().setFillType((byte)1);
        sg.getSixthTrack().getBorderFormat().getSolidFill().getColor().setSchemeColor(7);
        sg.getSeventhStroke().setBulletType((byte)2);
        sg.getSeventhStroke().getFillColor().setColorIndex(7);
        sg.getSeventhStroke().setIndentLevel((byte)1);
        sg.getSeventhStroke().getLineColor().setSchemeColor(14);
        sg.getSeventhStroke().setHorizontalAlign((byte)1);
        sg.getSeventhTrack().getBorderFormat().setFillMode((byte)1);
        sg.getSeventhTrack().getBorderFormat().getSolidFill().setFillType((byte)1);
        sg.getSeventhTrack().getBorderFormat().getSolidFill().getColor().setSchemeColor(7);
        sg.getEighthStroke().setBulletType((byte)2);
        sg.getEighthStroke().getFillColor().setColorIndex(7);
        sg.getEighthStroke().setIndentLevel((byte)1);
        sg.getEighthStroke().getLineColor().setSchemeColor(14);
        sg.getEighthStroke().setHorizontalAlign((byte)1);
        sg.getEighthTrack().getTopEdge().setBorderMode((byte)1);
        sg.getEighthTrack().getTopEdge().getLine().getFill().setFillType((byte)1);
        sg.getEighthTrack().getTopEdge().getLine().getFill().getColor().setSchemeColor(14);
        // The eighth track's top edge is 3.0 wide, against 1.0 for the first track's edges. The
        // eleventh track uses the same 3.0 line on its bottom edge.
        sg.getEighthTrack().getTopEdge().getLine().setWidth(3.0);
        sg.getEighthTrack().getTopEdge().getLine().setLineStyle((byte)0);
        sg.getEighthTrack().getBorderFormat().setFillMode((byte)1);
        sg.getEighthTrack().getBorderFormat().getSolidFill().setFillType((byte)1);
        sg.getEighthTrack().getBorderFormat().getSolidFill().getColor().setSchemeColor(7);
        sg.getEleventhStroke().setBulletType((byte)2);
        sg.getEleventhStroke().getFillColor().setColorIndex(7);
        sg.getEleventhStroke().setIndentLevel((byte)1);
        sg.getEleventhStroke().getLineColor().setSchemeColor(14);
        sg.getEleventhStroke().setHorizontalAlign((byte)1);
        sg.getEleventhTrack().getBottomEdge().setBorderMode((byte)1);
        sg.getEleventhTrack().getBottomEdge().getLine().getFill().setFillType((byte)1);
        sg.getEleventhTrack().getBottomEdge().getLine().getFill().getColor().setSchemeColor(14);
        sg.getEleventhTrack().getBottomEdge().getLine().setWidth(3.0);
        sg.getEleventhTrack().getBottomEdge().getLine().setLineStyle((byte)0);
        sg.getEleventhTrack().getBorderFormat().setFillMode((byte)1);
        sg.getEleventhTrack().getBorderFormat().getSolidFill().setFillType((byte)1);
        sg.getEleventhTrack().getBorderFormat().getSolidFill().getColor().setSchemeColor(7);

        // Registration comes last, after every part has been set. The same instance is returned to
        // the caller.
        styleCollection.addStyle(sg);
        return sg;
    }

    private static ShapeGroup4 createMediumStyle2Accent5(StyleCollection styleCollection) {
        // Identical to the Accent 4 builder except that every accent scheme color is 8 instead of
        // 7. The text fill index 7, stroke scheme colors 13 and 14, edge color 14 and all widths
        // stay the same.
        ShapeGroup4 sg = new ShapeGroup4(styleCollection, new StyleGuid("7DF18680-E054-41AD-8BC1-D1AEF772440D"), "Medium Style 2 - Accent 5");
        TextStyle2 firstStroke = sg.getFirstStroke();
        firstStroke.setBulletType((byte)2);
        firstStroke.getFillColor().setColorIndex(7);
        firstStroke.setIndentLevel((byte)1);
        firstStroke.getLineColor().setSchemeColor(13);
        EdgeSet firstTrack = sg.getFirstTrack();
        firstTrack.getLeftEdge().setBorderMode((byte)1);
        firstTrack.getLeftEdge().getLine().getFill().setFillType((byte)1);
        firstTrack.getLeftEdge().getLine().getFill().getColor().setSchemeColor(14);
        firstTrack.getLeftEdge().getLine().setWidth(1.0);
        firstTrack.getLeftEdge().getLine().setLineStyle((byte)0);
        firstTrack.getRightEdge().setBorderMode((byte)1);
        firstTrack.getRightEdge().getLine().getFill().setFillType((byte)1);
        firstTrack.getRightEdge().getLine().getFill().getColor().setSchemeColor(14);
        firstTrack.getRightEdge().getLine().setWidth(1.0);
        firstTrack.getRightEdge().getLine().setLineStyle((byte)0);
        firstTrack.getTopEdge().setBorderMode((byte)1);
        firstTrack.getTopEdge().getLine().getFill().setFillType((byte)1);
        firstTrack.getTopEdge().getLine().getFill().getColor().setSchemeColor(14);
        firstTrack.getTopEdge().getLine().setWidth(1.0);
        firstTrack.getTopEdge().getLine().setLineStyle((byte)0);
        firstTrack.getBottomEdge().setBorderMode((byte)1);
        firstTrack.getBottomEdge().getLine().getFill().setFillType((byte)1);
        firstTrack.getBottomEdge().getLine().getFill().getColor().setSchemeColor(14);
        firstTrack.getBottomEdge().getLine().setWidth(1.0);
        firstTrack.getBottomEdge().getLine().setLineStyle((byte)0);
        firstTrack.getOuterLeftEdge().setBorderMode((byte)1);
        firstTrack.getOuterLeftEdge().getLine().getFill().setFillType((byte)1);
        firstTrack.getOuterLeftEdge().getLine().getFill().getColor().setSchemeColor(14);
        firstTrack.getOuterLeftEdge().getLine().setWidth(1.0);
        firstTrack.getOuterLeftEdge().getLine().setLineStyle((byte)0);
        firstTrack.getOuterRightEdge().setBorderMode((byte)1);
        firstTrack.getOuterRightEdge().getLine().getFill().setFillType((byte)1);
        firstTrack.getOuterRightEdge().getLine().getFill().getColor().setSchemeColor(14);
        firstTrack.getOuterRightEdge().getLine().setWidth(1.0);
        firstTrack.getOuterRightEdge().getLine().setLineStyle((byte)0);
        firstTrack.getBorderFormat().setFillMode((byte)1);
        firstTrack.getBorderFormat().getSolidFill().setFillType((byte)1);
        firstTrack.getBorderFormat().getSolidFill().getColor().setSchemeColor(8);
        firstTrack.getBorderFormat().getSolidFill().getColor().getModifiers().addModifier(0, 0.2f);
        sg.getSecondTrack().getBorderFormat().setFillMode((byte)1);
        sg.getSecondTrack().getBorderFormat().getSolidFill().setFillType((byte)1);
        sg.getSecondTrack().getBorderFormat().getSolidFill().getColor().setSchemeColor(8);
        sg.getSecondTrack().getBorderFormat().getSolidFill().getColor().getModifiers().addModifier(0, 0.4f);
        sg.getFourthTrack().getBorderFormat().setFillMode((byte)1);
        sg.getFourthTrack().getBorderFormat().getSolidFill().setFillType((byte)1);
        sg.getFourthTrack().getBorderFormat().getSolidFill().getColor().setSchemeColor(8);
        sg.getFourthTrack().getBorderFormat().getSolidFill().getColor().getModifiers().addModifier(0, 0.4f);
        sg.getSixthStroke().setBulletType((byte)2);
        sg.getSixthStroke().getFillColor().setColorIndex(7);
        sg.getSixthStroke().setIndentLevel((byte)1);
        sg.getSixthStroke().getLineColor().setSchemeColor(14);
        sg.getSixthStroke().setHorizontalAlign((byte)1);
        sg.getSixthTrack().getBorderFormat().setFillMode((byte)1);
        sg.getSixthTrack().getBorderFormat().getSolidFill().setFillType((byte)1);
        sg.getSixthTrack().getBorderFormat().getSolidFill().getColor().setSchemeColor(8);
        sg.getSeventhStroke().setBulletType((byte)2);
        sg.getSeventhStroke().getFillColor().setColorIndex(7);
        sg.getSeventhStroke().setIndentLevel((byte)1);
        sg.getSeventhStroke().getLineColor().setSchemeColor(14);
        sg.getSeventhStroke().setHorizontalAlign((byte)1);
        sg.getSeventhTrack().getBorderFormat().setFillMode((byte)1);
        sg.getSeventhTrack().getBorderFormat().getSolidFill().setFillType((byte)1);
        sg.getSeventhTrack().getBorderFormat().getSolidFill().getColor().setSchemeColor(8);
        sg.getEighthStroke().setBulletType((byte)2);
        sg.getEighthStroke().getFillColor().setColorIndex(7);
        sg.getEighthStroke().setIndentLevel((byte)1);
        sg.getEighthStroke().getLineColor().setSchemeColor(14);
        sg.getEighthStroke().setHorizontalAlign((byte)1);
        sg.getEighthTrack().getTopEdge().setBorderMode((byte)1);
        sg.getEighthTrack().getTopEdge().getLine().getFill().setFillType((byte)1);
        sg.getEighthTrack().getTopEdge().getLine().getFill().getColor().setSchemeColor(14);
        sg.getEighthTrack().getTopEdge().getLine().setWidth(3.0);
        sg.getEighthTrack().getTopEdge().getLine().setLineStyle((byte)0);
        sg.getEighthTrack().getBorderFormat().setFillMode((byte)1);
        sg.getEighthTrack().getBorderFormat().getSolidFill().setFillType((byte)1);
        sg.getEighthTrack().getBorderFormat().getSolidFill().getColor().setSchemeColor(8);
        sg.getEleventhStroke().setBulletType((byte)2);
        sg.getEleventhStroke().getFillColor().setColorIndex(7);
        sg.getEleventhStroke().setIndentLevel((byte)1);
        sg.getEleventhStroke().getLineColor().setSchemeColor(14);
        sg.getEleventhStroke().setHorizontalAlign((byte)1);
        sg.getEleventhTrack().getBottomEdge().setBorderMode((byte)1);
        sg.getEleventhTrack().getBottomEdge().getLine().getFill().setFillType((byte)1);
        sg.getEleventhTrack().getBottomEdge().getLine().getFill().getColor().setSchemeColor(14);
        sg.getEleventhTrack().getBottomEdge().getLine().setWidth(3.0);
        sg.getEleventhTrack().getBottomEdge().getLine().setLineStyle((byte)0);
        sg.getEleventhTrack().getBorderFormat().setFillMode((byte)1);
        sg.getEleventhTrack().getBorderFormat().getSolidFill().setFillType((byte)1);
        sg.getEleventhTrack().getBorderFormat().getSolidFill().getColor().setSchemeColor(8);

        styleCollection.addStyle(sg);
        return sg;
    }

    /**
     * Builds "Light Style 2 - Accent 6" from accent scheme color 9. The first track's inner edges
     * take their lines by reference, while its outer edges and fill are given fill type 0.
     */
    private static ShapeGroup4 createLightStyle2Accent6(StyleCollection styleCollection) {
        ShapeGroup4 sg = new ShapeGroup4(styleCollection, new StyleGuid("912C8C85-51F0-491E-9774-3900AFEF0FD7"), "Light Style 2 - Accent 6");
        TextStyle2 firstStroke = sg.getFirstStroke();
        firstStroke.setBulletType((byte)2);
        // The text fill is set channel by channel to 0.0f red, green and blue, where the Medium
        // styles use color index 7.
        firstStroke.getFillColor().setRed(0.0f);
        firstStroke.getFillColor().setGreen(0.0f);
        firstStroke.getFillColor().setBlue(0.0f);
        firstStroke.setIndentLevel((byte)1);
        firstStroke.getLineColor().setSchemeColor(1);
        EdgeSet firstTrack = sg.getFirstTrack();
        // Border mode 2 gives the edge no line of its own. Each edge gets scheme color 9 and
        // reference index 1, and no width or line style, so the mode and both reference setters go
        // together.
        firstTrack.getLeftEdge().setBorderMode((byte)2);
        firstTrack.getLeftEdge().getLineReferenceColor().setSchemeColor(9);
        firstTrack.getLeftEdge().setLineReferenceIndex(1L);
        firstTrack.getRightEdge().setBorderMode((byte)2);
        firstTrack.getRightEdge().getLineReferenceColor().setSchemeColor(9);
        firstTrack.getRightEdge().setLineReferenceIndex(1L);
        firstTrack.getTopEdge().setBorderMode((byte)2);
        firstTrack.getTopEdge().getLineReferenceColor().setSchemeColor(9);
        firstTrack.getTopEdge().setLineReferenceIndex(1L);
        firstTrack.getBottomEdge().setBorderMode((byte)2);
        firstTrack.getBottomEdge().getLineReferenceColor().setSchemeColor(9);
        firstTrack.getBottomEdge().setLineReferenceIndex(1L);
        // The outer left and right edges use mode 1 with fill type 0 and no color. In this file,
        // fill type 1 is always given a scheme color and type 0 never is.
        firstTrack.getOuterLeftEdge().setBorderMode((byte)1);
        firstTrack.getOuterLeftEdge().getLine().getFill().setFillType((byte)0);
        firstTrack.getOuterRightEdge().setBorderMode((byte)1);
        firstTrack.getOuterRightEdge().getLine().getFill().setFillType((byte)0);
        // The first track's background also uses fill type 0 with no color.
        firstTrack.getBorderFormat().setFillMode((byte)1);
        firstTrack.getBorderFormat().getSolidFill().setFillType((byte)0);
        // The second track sets only its top and bottom edges, and the fourth and fifth tracks set
        // only left and right. None of these three tracks sets a fill.
        sg.getSecondTrack().getTopEdge().setBorderMode((byte)2);
        sg.getSecondTrack().getTopEdge().getLineReferenceColor().setSchemeColor(9);
        sg.getSecondTrack().getTopEdge().setLineReferenceIndex(1L);
        sg.getSecondTrack().getBottomEdge().setBorderMode((byte)2);
        sg.getSecondTrack().getBottomEdge().getLineReferenceColor().setSchemeColor(9);
        sg.getSecondTrack().getBottomEdge().setLineReferenceIndex(1L);
        sg.getFourthTrack().getLeftEdge().setBorderMode((byte)2);
        sg.getFourthTrack().getLeftEdge().getLineReferenceColor().setSchemeColor(9);
        sg.getFourthTrack().getLeftEdge().setLineReferenceIndex(1L);
        sg.getFourthTrack().getRightEdge().setBorderMode((byte)2);
        sg.getFourthTrack().getRightEdge().getLineReferenceColor().setSchemeColor(9);
        sg.getFourthTrack().getRightEdge().setLineReferenceIndex(1L);
        sg.getFifthTrack().getLeftEdge().setBorderMode((byte)2);
        sg.getFifthTrack().getLeftEdge().getLineReferenceColor().setSchemeColor(9);
        sg.getFifthTrack().getLeftEdge().setLineReferenceIndex(1L);
        sg.getFifthTrack().getRightEdge().setBorderMode((byte)2);
        sg.getFifthTrack().getRightEdge().getLineReferenceColor().setSchemeColor(9);
        sg.getFifthTrack().getRightEdge().setLineReferenceIndex(1L);
        // The Light styles set only the alignment on the sixth, seventh and eighth strokes.
        // Bullet, fill, indent and line color are left as the ShapeGroup4 constructor made them.
        sg.getSixthStroke().setHorizontalAlign((byte)1);
        sg.getSeventhStroke().setHorizontalAlign((byte)1);
        sg.getEighthStroke().setHorizontalAlign((byte)1);
        sg.getEighthTrack().getTopEdge().setBorderMode((byte)1);
        sg.getEighthTrack().getTopEdge().getLine().getFill().setFillType((byte)1);
        sg.getEighthTrack().getTopEdge().getLine().getFill().getColor().setSchemeColor(9);
        // Width 4.0 with line style 1, the same top-edge line as in Light Style 3. Every other
        // line in these builders uses style 0.
        sg.getEighthTrack().getTopEdge().getLine().setWidth(4.0);
        sg.getEighthTrack().getTopEdge().getLine().setLineStyle((byte)1);
        // The eleventh stroke repeats the first stroke's bullet type, black fill and indent. It
        // differs in taking line scheme color 0 instead of 1, and in setting horizontal align 1.
        sg.getEleventhStroke().setBulletType((byte)2);
        sg.getEleventhStroke().getFillColor().setRed(0.0f);
        sg.getEleventhStroke().getFillColor().setGreen(0.0f);
        sg.getEleventhStroke().getFillColor().setBlue(0.0f);
        sg.getEleventhStroke().setIndentLevel((byte)1);
        sg.getEleventhStroke().getLineColor().setSchemeColor(0);
        sg.getEleventhStroke().setHorizontalAlign((byte)1);
        // The eleventh track's fill uses mode 2, a reference color 9 with index 1, instead of the
        // solid fill that mode 1 pairs with elsewhere.
        sg.getEleventhTrack().getBorderFormat().setFillMode((byte)2);
        sg.getEleventhTrack().getBorderFormat().getFillReferenceColor().setSchemeColor(9);
        sg.getEleventhTrack().getBorderFormat().setFillReferenceIndex(1L);

        styleCollection.addStyle(sg);
        return sg;
    }

    private static ShapeGroup4 createLightStyle2Accent4(StyleCollection styleCollection) {
        // Identical to the Light Style 2 - Accent 6 builder except that every accent scheme color
        // is 7 instead of 9. Stroke scheme colors 0 and 1, the widths and the line styles stay the
        // same.
        ShapeGroup4 sg = new ShapeGroup4(styleCollection, new StyleGuid("17292A2E-F333-43FB-9621-5CBBE7FDCDCB"), "Light Style 2 - Accent 4");
        TextStyle2 firstStroke = sg.getFirstStroke();
        firstStroke.setBulletType((byte)2);
        firstStroke.getFillColor().setRed(0.0f);
        firstStroke.getFillColor().setGreen(0.0f);
        firstStroke.getFillColor().setBlue(0.0f);
        firstStroke.setIndentLevel((byte)1);
        firstStroke.getLineColor().setSchemeColor(1);
        EdgeSet firstTrack = sg.getFirstTrack();
        firstTrack.getLeftEdge().setBorderMode((byte)2);
        firstTrack.getLeftEdge().getLineReferenceColor().setSchemeColor(7);
        firstTrack.getLeftEdge().setLineReferenceIndex(1L);
        firstTrack.getRightEdge().setBorderMode((byte)2);
        firstTrack.getRightEdge().getLineReferenceColor().setSchemeColor(7);
        firstTrack.getRightEdge().setLineReferenceIndex(1L);
        firstTrack.getTopEdge().setBorderMode((byte)2);
        firstTrack.getTopEdge().getLineReferenceColor().setSchemeColor(7);
        firstTrack.getTopEdge().setLineReferenceIndex(1L);
        firstTrack.getBottomEdge().setBorderMode((byte)2);
        firstTrack.getBottomEdge().getLineReferenceColor().setSchemeColor(7);
        firstTrack.getBottomEdge().setLineReferenceIndex(1L);
        firstTrack.getOuterLeftEdge().setBorderMode((byte)1);
        firstTrack.getOuterLeftEdge().getLine().getFill().setFillType((byte)0);
        firstTrack.getOuterRightEdge().setBorderMode((byte)1);
        firstTrack.getOuterRightEdge().getLine().getFill().setFillType((byte)0);
        firstTrack.getBorderFormat().setFillMode((byte)1);
        firstTrack.getBorderFormat().getSolidFill().setFillType((byte)0);
        sg.getSecondTrack().getTopEdge().setBorderMode((byte)2);
        sg.getSecondTrack().getTopEdge().getLineReferenceColor().setSchemeColor(7);
        sg.getSecondTrack().getTopEdge().setLineReferenceIndex(1L);
        sg.getSecondTrack().getBottomEdge().setBorderMode((byte)2);
        sg.getSecondTrack().getBottomEdge().getLineReferenceColor().setSchemeColor(7);
        sg.getSecondTrack().getBottomEdge().setLineReferenceIndex(1L);
        sg.getFourthTrack().getLeftEdge().setBorderMode((byte)2);
        sg.getFourthTrack().getLeftEdge().getLineReferenceColor().setSchemeColor(7);
        sg.getFourthTrack().getLeftEdge().setLineReferenceIndex(1L);
        sg.getFourthTrack().getRightEdge().setBorderMode((byte)2);
        sg.getFourthTrack().getRightEdge().getLineReferenceColor().setSchemeColor(7);
        sg.getFourthTrack().getRightEdge().setLineReferenceIndex(1L);
        sg.getFifthTrack().getLeftEdge().setBorderMode((byte)2);
        sg.getFifthTrack().getLeftEdge().getLineReferenceColor().setSchemeColor(7);
        sg.getFifthTrack().getLeftEdge().setLineReferenceIndex(1L);
        sg.getFifthTrack().getRightEdge().setBorderMode((byte)2);
        sg.getFifthTrack().getRightEdge().getLineReferenceColor().setSchemeColor(7);
        sg.getFifthTrack().getRightEdge().setLineReferenceIndex(1L);
        sg.getSixthStroke().setHorizontalAlign((byte)1);
        sg.getSeventhStroke().setHorizontalAlign((byte)1);
        sg.getEighthStroke().setHorizontalAlign((byte)1);
        sg.getEighthTrack().getTopEdge().setBorderMode((byte)1);
        sg.getEighthTrack().getTopEdge().getLine().getFill().setFillType((byte)1);
        sg.getEighthTrack().getTopEdge().getLine().getFill().getColor().setSchemeColor(7);
        sg.getEighthTrack().getTopEdge().getLine().setWidth(4.0);
        sg.getEighthTrack().getTopEdge().getLine().setLineStyle((byte)1);
        sg.getEleventhStroke().setBulletType((byte)2);
        sg.getEleventhStroke().getFillColor().setRed(0.0f);
        sg.getEleventhStroke().getFillColor().setGreen(0.0f);
        sg.getEleventhStroke().getFillColor().setBlue(0.0f);
        sg.getEleventhStroke().setIndentLevel((byte)1);
        sg.getEleventhStroke().getLineColor().setSchemeColor(0);
        sg.getEleventhStroke().setHorizontalAlign((byte)1);
        sg.getEleventhTrack().getBorderFormat().setFillMode((byte)2);
        sg.getEleventhTrack().getBorderFormat().getFillReferenceColor().setSchemeColor(7);
        sg.getEleventhTrack().getBorderFormat().setFillReferenceIndex(1L);

        styleCollection.addStyle(sg);
        return sg;
    }

    /**
     * Light Style 3 uses scheme color 1 wherever the accent styles use an accent color. It sets
     * every edge explicitly with border mode 1, never by reference, and it has no accent suffix.
     */
    private static ShapeGroup4 createLightStyle3(StyleCollection styleCollection) {
        ShapeGroup4 sg = new ShapeGroup4(styleCollection, new StyleGuid("616DA210-FB5B-4158-B5E0-FEB733F419BA"), "Light Style 3");
        TextStyle2 firstStroke = sg.getFirstStroke();
        firstStroke.setBulletType((byte)2);
        firstStroke.getFillColor().setRed(0.0f);
        firstStroke.getFillColor().setGreen(0.0f);
        firstStroke.getFillColor().setBlue(0.0f);
        firstStroke.setIndentLevel((byte)1);
        firstStroke.getLineColor().setSchemeColor(1);
        EdgeSet firstTrack = sg.getFirstTrack();
        firstTrack.getLeftEdge().setBorderMode((byte)1);
        firstTrack.getLeftEdge().getLine().getFill().setFillType((byte)1);
        firstTrack.getLeftEdge().getLine().getFill().getColor().setSchemeColor(1);
        firstTrack.getLeftEdge().getLine().setWidth(1.0);
        firstTrack.getLeftEdge().getLine().setLineStyle((byte)0);
        firstTrack.getRightEdge().setBorderMode((byte)1);
        firstTrack.getRightEdge().getLine().getFill().setFillType((byte)1);
        firstTrack.getRightEdge().getLine().getFill().getColor().setSchemeColor(1);
        firstTrack.getRightEdge().getLine().setWidth(1.0);
        firstTrack.getRightEdge().getLine().setLineStyle((byte)0);
        firstTrack.getTopEdge().setBorderMode((byte)1);
        firstTrack.getTopEdge().getLine().getFill().setFillType((byte)1);
        firstTrack.getTopEdge().getLine().getFill().getColor().setSchemeColor(1);
        firstTrack.getTopEdge().getLine().setWidth(1.0);
        firstTrack.getTopEdge().getLine().setLineStyle((byte)0);
        firstTrack.getBottomEdge().setBorderMode((byte)1);
        firstTrack.getBottomEdge().getLine().getFill().setFillType((byte)1);
        firstTrack.getBottomEdge().getLine().getFill().getColor().setSchemeColor(1);
        firstTrack.getBottomEdge().getLine().setWidth(1.0);
        firstTrack.getBottomEdge().getLine().setLineStyle((byte)0);
        firstTrack.getOuterLeftEdge().setBorderMode((byte)1);
        firstTrack.getOuterLeftEdge().getLine().getFill().setFillType((byte)1);
        firstTrack.getOuterLeftEdge().getLine().getFill().getColor().setSchemeColor(1);
        firstTrack.getOuterLeftEdge().getLine().setWidth(1.0);
        firstTrack.getOuterLeftEdge().getLine().setLineStyle((byte)0);
        firstTrack.getOuterRightEdge().setBorderMode((byte)1);
        firstTrack.getOuterRightEdge().getLine().getFill().setFillType((byte)1);
        firstTrack.getOuterRightEdge().getLine().getFill().getColor().setSchemeColor(1);
        firstTrack.getOuterRightEdge().getLine().setWidth(1.0);
        firstTrack.getOuterRightEdge().getLine().setLineStyle((byte)0);
        firstTrack.getBorderFormat().setFillMode((byte)1);
        firstTrack.getBorderFormat().getSolidFill().setFillType((byte)0);
        sg.getSecondTrack().getBorderFormat().setFillMode((byte)1);
        sg.getSecondTrack().getBorderFormat().getSolidFill().setFillType((byte)1);
        sg.getSecondTrack().getBorderFormat().getSolidFill().getColor().setSchemeColor(1);
        // This uses modifier kind 5 at 0.2, where the Medium styles use kind 0. The fourth track
        // repeats the same value.
        sg.getSecondTrack().getBorderFormat().getSolidFill().getColor().getModifiers().addModifier(5, 0.2f);
        sg.getFourthTrack().getBorderFormat().setFillMode((byte)1);
        sg.getFourthTrack().getBorderFormat().getSolidFill().setFillType((byte)1);
        sg.getFourthTrack().getBorderFormat().getSolidFill().getColor().setSchemeColor(1);
        sg.getFourthTrack().getBorderFormat().getSolidFill().getColor().getModifiers().addModifier(5, 0.2f);
        sg.getSixthStroke().setHorizontalAlign((byte)1);
        sg.getSeventhStroke().setHorizontalAlign((byte)1);
        sg.getEighthStroke().setHorizontalAlign((byte)1);
        sg.getEighthTrack().getTopEdge().setBorderMode((byte)1);
        sg.getEighthTrack().getTopEdge().getLine().getFill().setFillType((byte)1);
        sg.getEighthTrack().getTopEdge().getLine().getFill().getColor().setSchemeColor(1);
        sg.getEighthTrack().getTopEdge().getLine().setWidth(4.0);
        sg.getEighthTrack().getTopEdge().getLine().setLineStyle((byte)1);
        // The eighth and eleventh tracks set fill mode 1 with fill type 0 and no color, instead of
        // leaving the fill as constructed.
        sg.getEighthTrack().getBorderFormat().setFillMode((byte)1);
        sg.getEighthTrack().getBorderFormat().getSolidFill().setFillType((byte)0);
        sg.getEleventhStroke().setHorizontalAlign((byte)1);
        sg.getEleventhTrack().getBottomEdge().setBorderMode((byte)1);
        sg.getEleventhTrack().getBottomEdge().getLine().getFill().setFillType((byte)1);
        sg.getEleventhTrack().getBottomEdge().getLine().getFill().getColor().setSchemeColor(1);
        // The eleventh track's bottom edge is 2.0 wide with line style 0, against 4.0 and line
        // style 1 on the eighth track's top edge.
        sg.getEleventhTrack().getBottomEdge().getLine().setWidth(2.0);
        sg.getEleventhTrack().getBottomEdge().getLine().setLineStyle((byte)0);
        sg.getEleventhTrack().getBorderFormat().setFillMode((byte)1);
        sg.getEleventhTrack().getBorderFormat().getSolidFill().setFillType((byte)0);

        styleCollection.addStyle(sg);
        return sg;
    }

    /**
     * Configures and registers "Light Style 3 - Accent 1". The four Light Style 3 methods are
     * identical except for the GUID, the display name and the scheme colour used for borders and
     * fills. This one uses 4, and Accents 2 to 4 use 5, 6 and 7. A change to the pattern has to be
     * copied into all four, or the variants will drift apart.
     */
    private static ShapeGroup4 createLightStyle3Accent1(StyleCollection list) {
        // The GUID string and the display name are passed together, and each factory method uses a
        // different GUID. Keep each name with its own GUID when copying a method to make a new
        // variant.
        ShapeGroup4 tableStyle = new ShapeGroup4(list, new StyleGuid("BC89EF96-8CEA-46FF-86C4-4CE0E7609802"), "Light Style 3 - Accent 1");

        // Text settings for the first stroke. The Light Style 3 methods set the fill colour
        // through its red, green and blue components, each 0.0f. Medium Style 2 uses preset colour
        // 7 instead, so the two families build their fills in different ways.
        TextStyle2 textStyle1 = tableStyle.getFirstStroke();
        textStyle1.setBulletType((byte) 2);
        textStyle1.getFillColor().setRed(0.0f);
        textStyle1.getFillColor().setGreen(0.0f);
        textStyle1.getFillColor().setBlue(0.0f);
        textStyle1.setIndentLevel((byte) 1);
        textStyle1.getLineColor().setSchemeColor(1);
        // All six edges of the first track get the same settings: border type 1, solid fill type
        // 1, scheme colour 4, width 1.0 and compound type 0. Scheme colour 4 is set in ten places
        // in this method: six edges here, then the second and fourth tracks, the eighth track's
        // top edge and the eleventh track's bottom edge. Changing the accent means updating all
        // ten.
        EdgeSet trackStroke = tableStyle.getFirstTrack();
        trackStroke.getLeftEdge().setBorderType((byte) 1);
        trackStroke.getLeftEdge().getLineFormat().getFillFormat().setFillType((byte) 1);
        trackStroke.getLeftEdge().getLineFormat().getFillFormat().getSolidColor().setSchemeColor(4);
        trackStroke.getLeftEdge().getLineFormat().setWidth(1.0);
        trackStroke.getLeftEdge().getLineFormat().setCompoundType((byte) 0);
        trackStroke.getRightEdge().setBorderType((byte) 1);
        trackStroke.getRightEdge().getLineFormat().getFillFormat().setFillType((byte) 1);
        trackStroke.getRightEdge().getLineFormat().getFillFormat().getSolidColor().setSchemeColor(4);
        trackStroke.getRightEdge().getLineFormat().setWidth(1.0);
        trackStroke.getRightEdge().getLineFormat().setCompoundType((byte) 0);
        trackStroke.getTopEdge().setBorderType((byte) 1);
        trackStroke.getTopEdge().getLineFormat().getFillFormat().setFillType((byte) 1);
        trackStroke.getTopEdge().getLineFormat().getFillFormat().getSolidColor().setSchemeColor(4);
        trackStroke.getTopEdge().getLineFormat().setWidth(1.0);
        trackStroke.getTopEdge().getLineFormat().setCompoundType((byte) 0);
        trackStroke.getBottomEdge().setBorderType((byte) 1);
        trackStroke.getBottomEdge().getLineFormat().getFillFormat().setFillType((byte) 1);
        trackStroke.getBottomEdge().getLineFormat().getFillFormat().getSolidColor().setSchemeColor(4);
        trackStroke.getBottomEdge().getLineFormat().setWidth(1.0);
        trackStroke.getBottomEdge().getLineFormat().setCompoundType((byte) 0);
        trackStroke.getOuterLeftEdge().setBorderType((byte) 1);
        trackStroke.getOuterLeftEdge().getLineFormat().getFillFormat().setFillType((byte) 1);
        trackStroke.getOuterLeftEdge().getLineFormat().getFillFormat().getSolidColor().setSchemeColor(4);
        trackStroke.getOuterLeftEdge().getLineFormat().setWidth(1.0);
        trackStroke.getOuterLeftEdge().getLineFormat().setCompoundType((byte) 0);
        trackStroke.getOuterRightEdge().setBorderType((byte) 1);
        trackStroke.getOuterRightEdge().getLineFormat().getFillFormat().setFillType((byte) 1);
        trackStroke.getOuterRightEdge().getLineFormat().getFillFormat().getSolidColor().setSchemeColor(4);
        trackStroke.getOuterRightEdge().getLineFormat().setWidth(1.0);
        trackStroke.getOuterRightEdge().getLineFormat().setCompoundType((byte) 0);
        // The first track's own fill is set to type 0 and gets no solid colour. Only the second
        // and fourth tracks below receive a filled colour.
        trackStroke.getBorderFormat().setFillSource((byte) 1);
        trackStroke.getBorderFormat().getFill().setFillType((byte) 0);

        // The second and fourth tracks have identical settings: scheme colour 4 plus a single
        // transform (5, 0.2f). All four Light Style 3 methods keep these two tracks matching, so
        // edit them together.
        tableStyle.getSecondTrack().getBorderFormat().setFillSource((byte) 1);
        tableStyle.getSecondTrack().getBorderFormat().getFill().setFillType((byte) 1);
        tableStyle.getSecondTrack().getBorderFormat().getFill().getSolidColor().setSchemeColor(4);
        tableStyle.getSecondTrack().getBorderFormat().getFill().getSolidColor().getTransforms().addTransform(5, 0.2f);
        tableStyle.getFourthTrack().getBorderFormat().setFillSource((byte) 1);
        tableStyle.getFourthTrack().getBorderFormat().getFill().setFillType((byte) 1);
        tableStyle.getFourthTrack().getBorderFormat().getFill().getSolidColor().setSchemeColor(4);
        tableStyle.getFourthTrack().getBorderFormat().getFill().getSolidColor().getTransforms().addTransform(5, 0.2f);
        // The sixth, seventh and eighth strokes only get horizontal align 1. Their other text
        // properties are left as the ShapeGroup4 constructor produced them.
        tableStyle.getSixthStroke().setHorizontalAlign((byte) 1);
        tableStyle.getSeventhStroke().setHorizontalAlign((byte) 1);
        tableStyle.getEighthStroke().setHorizontalAlign((byte) 1);
        // The eighth track's top edge is the heaviest border in this style. Its width is 4.0
        // against 1.0 for the first track's edges and 2.0 for the eleventh track's bottom edge. It
        // is also the only edge here with compound type 1; every other edge uses 0.
        tableStyle.getEighthTrack().getTopEdge().setBorderType((byte) 1);
        tableStyle.getEighthTrack().getTopEdge().getLineFormat().getFillFormat().setFillType((byte) 1);
        tableStyle.getEighthTrack().getTopEdge().getLineFormat().getFillFormat().getSolidColor().setSchemeColor(4);
        tableStyle.getEighthTrack().getTopEdge().getLineFormat().setWidth(4.0);
        tableStyle.getEighthTrack().getTopEdge().getLineFormat().setCompoundType((byte) 1);
        // Like the first track, the eighth track's fill is type 0 with no colour, so only its top
        // edge is drawn.
        tableStyle.getEighthTrack().getBorderFormat().setFillSource((byte) 1);
        tableStyle.getEighthTrack().getBorderFormat().getFill().setFillType((byte) 0);
        tableStyle.getEleventhStroke().setHorizontalAlign((byte) 1);
        // The eleventh track has only a bottom edge, width 2.0 and compound type 0, with fill type
        // 0 and no colour.
        tableStyle.getEleventhTrack().getBottomEdge().setBorderType((byte) 1);
        tableStyle.getEleventhTrack().getBottomEdge().getLineFormat().getFillFormat().setFillType((byte) 1);
        tableStyle.getEleventhTrack().getBottomEdge().getLineFormat().getFillFormat().getSolidColor().setSchemeColor(4);
        tableStyle.getEleventhTrack().getBottomEdge().getLineFormat().setWidth(2.0);
        tableStyle.getEleventhTrack().getBottomEdge().getLineFormat().setCompoundType((byte) 0);
        tableStyle.getEleventhTrack().getBorderFormat().setFillSource((byte) 1);
        tableStyle.getEleventhTrack().getBorderFormat().getFill().setFillType((byte) 0);

        // The style is added to the collection only after every property is set. If a setter
        // throws partway through, this method never adds the style. The same instance is returned,
        // so later changes by the caller also apply to the style held in the collection.
        list.add(tableStyle);
        return tableStyle;
    }

    /**
     * Configures and registers "Medium Style 2 - Accent 2". Unlike Light Style 3, it fills the
     * first, second, fourth, sixth, seventh, eighth and eleventh tracks. It also repeats the full
     * text settings on several strokes instead of setting only alignment.
     */
    private static ShapeGroup4 createMediumStyle2Accent2(StyleCollection list) {
        ShapeGroup4 tableStyle = new ShapeGroup4(list, new StyleGuid("21E4AEA4-8DFA-4A89-87EB-49C32662AFE0"), "Medium Style 2 - Accent 2");

        TextStyle2 textStyle1 = tableStyle.getFirstStroke();
        textStyle1.setBulletType((byte) 2);
        // Preset colour 7 sets the fill here, not RGB components. The line colour is scheme 13 for
        // the first stroke only; the later strokes use 14.
        textStyle1.getFillColor().setPresetColor(7);
        textStyle1.setIndentLevel((byte) 1);
        textStyle1.getLineColor().setSchemeColor(13);
        // All six edges of the first track use scheme colour 14, width 1.0 and compound type 0.
        // Scheme 14 appears again on the eighth track's top edge, the eleventh track's bottom edge
        // and the line colour of four strokes, so changing it means editing each of those places.
        EdgeSet trackStroke = tableStyle.getFirstTrack();
        trackStroke.getLeftEdge().setBorderType((byte) 1);
        trackStroke.getLeftEdge().getLineFormat().getFillFormat().setFillType((byte) 1);
        trackStroke.getLeftEdge().getLineFormat().getFillFormat().getSolidColor().setSchemeColor(14);
        trackStroke.getLeftEdge().getLineFormat().setWidth(1.0);
        trackStroke.getLeftEdge().getLineFormat().setCompoundType((byte) 0);
        trackStroke.getRightEdge().setBorderType((byte) 1);
        trackStroke.getRightEdge().getLineFormat().getFillFormat().setFillType((byte) 1);
        trackStroke.getRightEdge().getLineFormat().getFillFormat().getSolidColor().setSchemeColor(14);
        trackStroke.getRightEdge().getLineFormat().setWidth(1.0);
        trackStroke.getRightEdge().getLineFormat().setCompoundType((byte) 0);
        trackStroke.getTopEdge().setBorderType((byte) 1);
        trackStroke.getTopEdge().getLineFormat().getFillFormat().setFillType((byte) 1);
        trackStroke.getTopEdge().getLineFormat().getFillFormat().getSolidColor().setSchemeColor(14);
        trackStroke.getTopEdge().getLineFormat().setWidth(1.0);
        trackStroke.getTopEdge().getLineFormat().setCompoundType((byte) 0);
        trackStroke.getBottomEdge().setBorderType((byte) 1);
        trackStroke.getBottomEdge().getLineFormat().getFillFormat().setFillType((byte) 1);
        trackStroke.getBottomEdge().getLineFormat().getFillFormat().getSolidColor().setSchemeColor(14);
        trackStroke.getBottomEdge().getLineFormat().setWidth(1.0);
        trackStroke.getBottomEdge().getLineFormat().setCompoundType((byte) 0);
        trackStroke.getOuterLeftEdge().setBorderType((byte) 1);
        trackStroke.getOuterLeftEdge().getLineFormat().getFillFormat().setFillType((byte) 1);
        trackStroke.getOuterLeftEdge().getLineFormat().getFillFormat().getSolidColor().setSchemeColor(14);
        trackStroke.getOuterLeftEdge().getLineFormat().setWidth(1.0);
        trackStroke.getOuterLeftEdge().getLineFormat().setCompoundType((byte) 0);
        trackStroke.getOuterRightEdge().setBorderType((byte) 1);
        trackStroke.getOuterRightEdge().getLineFormat().getFillFormat().setFillType((byte) 1);
        trackStroke.getOuterRightEdge().getLineFormat().getFillFormat().getSolidColor().setSchemeColor(14);
        trackStroke.getOuterRightEdge().getLineFormat().setWidth(1.0);
        trackStroke.getOuterRightEdge().getLineFormat().setCompoundType((byte) 0);
        // The first track's fill is solid scheme colour 5 with transform (0, 0.2f). The second and
        // fourth tracks below use the same scheme colour with (0, 0.4f). The 0.2f against 0.4f
        // amount is the only difference between the first track and those two.
        trackStroke.getBorderFormat().setFillSource((byte) 1);
        trackStroke.getBorderFormat().getFill().setFillType((byte) 1);
        trackStroke.getBorderFormat().getFill().getSolidColor().setSchemeColor(5);
        trackStroke.getBorderFormat().getFill().getSolidColor().getTransforms().addTransform(0, 0.2f);
        // The second and fourth tracks are set identically. Keep them matching, as in the Light
        // Style 3 methods.
        tableStyle.getSecondTrack().getBorderFormat().setFillSource((byte) 1);
        tableStyle.getSecondTrack().getBorderFormat().getFill().setFillType((byte) 1);
        tableStyle.getSecondTrack().getBorderFormat().getFill().getSolidColor().setSchemeColor(5);
        tableStyle.getSecondTrack().getBorderFormat().getFill().getSolidColor().getTransforms().addTransform(0, 0.4f);
        tableStyle.getFourthTrack().getBorderFormat().setFillSource((byte) 1);
        tableStyle.getFourthTrack().getBorderFormat().getFill().setFillType((byte) 1);
        tableStyle.getFourthTrack().getBorderFormat().getFill().getSolidColor().setSchemeColor(5);
        tableStyle.getFourthTrack().getBorderFormat().getFill().getSolidColor().getTransforms().addTransform(0, 0.4f);
        // The sixth stroke copies the first stroke's text settings: bullet type 2, preset colour 7
        // and indent level 1. It uses line colour scheme 14 instead of 13 and adds horizontal
        // align 1. The seventh, eighth and eleventh strokes repeat this same five-setting block.
        tableStyle.getSixthStroke().setBulletType((byte) 2);
        tableStyle.getSixthStroke().getFillColor().setPresetColor(7);
        tableStyle.getSixthStroke().setIndentLevel((byte) 1);
        tableStyle.getSixthStroke().getLineColor().setSchemeColor(14);
        tableStyle.getSixthStroke().setHorizontalAlign((byte) 1);
        // The sixth and seventh tracks fill with scheme colour 5 and no transform. This differs
        // from the first track's (0, 0.2f) and the second and fourth tracks' (0, 0.4f).
        tableStyle.getSixthTrack().getBorderFormat().setFillSource((byte) 1);
        tableStyle.getSixthTrack().getBorderFormat().getFill().setFillType((byte) 1);
        tableStyle.getSixthTrack().getBorderFormat().getFill().getSolidColor().setSchemeColor(5);
        tableStyle.getSeventhStroke().setBulletType((byte) 2);
        tableStyle.getSeventhStroke().getFillColor().setPresetColor(7);
        tableStyle.getSeventhStroke().setIndentLevel((byte) 1);
        tableStyle.getSeventhStroke().getLineColor().setSchemeColor(14);
        tableStyle.getSeventhStroke().setHorizontalAlign((byte) 1);
        tableStyle.getSeventhTrack().getBorderFormat().setFillSource((byte) 1);
        tableStyle.getSeventhTrack().getBorderFormat().getFill().setFillType((byte) 1);
        tableStyle.getSeventhTrack().getBorderFormat().getFill().getSolidColor().setSchemeColor(5);
        tableStyle.getEighthStroke().setBulletType((byte) 2);
        tableStyle.getEighthStroke().getFillColor().setPresetColor(7);
        tableStyle.getEighthStroke().setIndentLevel((byte) 1);
        tableStyle.getEighthStroke().getLineColor().setSchemeColor(14);
        tableStyle.getEighthStroke().setHorizontalAlign((byte) 1);
        // The eighth track's top edge is 3.0 wide with compound type 0. The Light Style 3 methods
        // use 4.0 with compound type 1 for the same edge.
        tableStyle.getEighthTrack().getTopEdge().setBorderType((byte) 1);
        tableStyle.getEighthTrack().getTopEdge().getLineFormat().getFillFormat().setFillType((byte) 1);
        tableStyle.getEighthTrack().getTopEdge().getLineFormat().getFillFormat().getSolidColor().setSchemeColor(14);
        tableStyle.getEighthTrack().getTopEdge().getLineFormat().setWidth(3.0);
        tableStyle.getEighthTrack().getTopEdge().getLineFormat().setCompoundType((byte) 0);
        // The eighth track's fill is untransformed scheme colour 5, the same as the sixth and
        // seventh tracks.
        tableStyle.getEighthTrack().getBorderFormat().setFillSource((byte) 1);
        tableStyle.getEighthTrack().getBorderFormat().getFill().setFillType((byte) 1);
        tableStyle.getEighthTrack().getBorderFormat().getFill().getSolidColor().setSchemeColor(5);
        tableStyle.getEleventhStroke().setBulletType((byte) 2);
        tableStyle.getEleventhStroke().getFillColor().setPresetColor(7);
        tableStyle.getEleventhStroke().setIndentLevel((byte) 1);
        tableStyle.getEleventhStroke().getLineColor().setSchemeColor(14);
        tableStyle.getEleventhStroke().setHorizontalAlign((byte) 1);
        // The eleventh track's bottom edge matches the eighth track's top edge, at 3.0 wide with
        // compound type 0 and scheme 14. Its fill is also untransformed scheme 5.
        tableStyle.getEleventhTrack().getBottomEdge().setBorderType((byte) 1);
        tableStyle.getEleventhTrack().getBottomEdge().getLineFormat().getFillFormat().setFillType((byte) 1);
        tableStyle.getEleventhTrack().getBottomEdge().getLineFormat().getFillFormat().getSolidColor().setSchemeColor(14);
        tableStyle.getEleventhTrack().getBottomEdge().getLineFormat().setWidth(3.0);
        tableStyle.getEleventhTrack().getBottomEdge().getLineFormat().setCompoundType((byte) 0);
        tableStyle.getEleventhTrack().getBorderFormat().setFillSource((byte) 1);
        tableStyle.getEleventhTrack().getBorderFormat().getFill().setFillType((byte) 1);
        tableStyle.getEleventhTrack().getBorderFormat().getFill().getSolidColor().setSchemeColor(5);

        // Registration happens last, after every property is set. The returned reference is the
        // same object that was added to the collection.
        list.add(tableStyle);
        return tableStyle;
    }

    /**
     * Identical to "Light Style 3 - Accent 1" apart from the GUID, the name and the border and
     * fill scheme colour, which is 5 here instead of 4. Scheme colour 5 is also the fill colour in
     * "Medium Style 2 - Accent 2".
     */
    private static ShapeGroup4 createLightStyle3Accent2(StyleCollection list) {
        ShapeGroup4 tableStyle = new ShapeGroup4(list, new StyleGuid("5DA37D80-6434-44D0-A028-1B22A696006F"), "Light Style 3 - Accent 2");

        TextStyle2 textStyle1 = tableStyle.getFirstStroke();
        textStyle1.setBulletType((byte) 2);
        textStyle1.getFillColor().setRed(0.0f);
        textStyle1.getFillColor().setGreen(0.0f);
        textStyle1.getFillColor().setBlue(0.0f);
        textStyle1.setIndentLevel((byte) 1);
        textStyle1.getLineColor().setSchemeColor(1);
        // Scheme colour 5 is set in ten places: the six first-track edges, the second and fourth
        // track fills, the eighth track's top edge and the eleventh track's bottom edge. A
        // recolour has to touch all ten.
        EdgeSet trackStroke = tableStyle.getFirstTrack();
        trackStroke.getLeftEdge().setBorderType((byte) 1);
        trackStroke.getLeftEdge().getLineFormat().getFillFormat().setFillType((byte) 1);
        trackStroke.getLeftEdge().getLineFormat().getFillFormat().getSolidColor().setSchemeColor(5);
        trackStroke.getLeftEdge().getLineFormat().setWidth(1.0);
        trackStroke.getLeftEdge().getLineFormat().setCompoundType((byte) 0);
        trackStroke.getRightEdge().setBorderType((byte) 1);
        trackStroke.getRightEdge().getLineFormat().getFillFormat().setFillType((byte) 1);
        trackStroke.getRightEdge().getLineFormat().getFillFormat().getSolidColor().setSchemeColor(5);
        trackStroke.getRightEdge().getLineFormat().setWidth(1.0);
        trackStroke.getRightEdge().getLineFormat().setCompoundType((byte) 0);
        trackStroke.getTopEdge().setBorderType((byte) 1);
        trackStroke.getTopEdge().getLineFormat().getFillFormat().setFillType((byte) 1);
        trackStroke.getTopEdge().getLineFormat().getFillFormat().getSolidColor().setSchemeColor(5);
        trackStroke.getTopEdge().getLineFormat().setWidth(1.0);
        trackStroke.getTopEdge().getLineFormat().setCompoundType((byte) 0);
        trackStroke.getBottomEdge().setBorderType((byte) 1);
        trackStroke.getBottomEdge().getLineFormat().getFillFormat().setFillType((byte) 1);
        trackStroke.getBottomEdge().getLineFormat().getFillFormat().getSolidColor().setSchemeColor(5);
        trackStroke.getBottomEdge().getLineFormat().setWidth(1.0);
        trackStroke.getBottomEdge().getLineFormat().setCompoundType((byte) 0);
        trackStroke.getOuterLeftEdge().setBorderType((byte) 1);
        trackStroke.getOuterLeftEdge().getLineFormat().getFillFormat().setFillType((byte) 1);
        trackStroke.getOuterLeftEdge().getLineFormat().getFillFormat().getSolidColor().setSchemeColor(5);
        trackStroke.getOuterLeftEdge().getLineFormat().setWidth(1.0);
        trackStroke.getOuterLeftEdge().getLineFormat().setCompoundType((byte) 0);
        trackStroke.getOuterRightEdge().setBorderType((byte) 1);
        trackStroke.getOuterRightEdge().getLineFormat().getFillFormat().setFillType((byte) 1);
        trackStroke.getOuterRightEdge().getLineFormat().getFillFormat().getSolidColor().setSchemeColor(5);
        trackStroke.getOuterRightEdge().getLineFormat().setWidth(1.0);
        trackStroke.getOuterRightEdge().getLineFormat().setCompoundType((byte) 0);
        trackStroke.getBorderFormat().setFillSource((byte) 1);
        trackStroke.getBorderFormat().getFill().setFillType((byte) 0);
        tableStyle.getSecondTrack().getBorderFormat().setFillSource((byte) 1);
        tableStyle.getSecondTrack().getBorderFormat().getFill().setFillType((byte) 1);
        tableStyle.getSecondTrack().getBorderFormat().getFill().getSolidColor().setSchemeColor(5);
        tableStyle.getSecondTrack().getBorderFormat().getFill().getSolidColor().getTransforms().addTransform(5, 0.2f);
        tableStyle.getFourthTrack().getBorderFormat().setFillSource((byte) 1);
        tableStyle.getFourthTrack().getBorderFormat().getFill().setFillType((byte) 1);
        tableStyle.getFourthTrack().getBorderFormat().getFill().getSolidColor().setSchemeColor(5);
        tableStyle.getFourthTrack().getBorderFormat().getFill().getSolidColor().getTransforms().addTransform(5, 0.2f);
        tableStyle.getSixthStroke().setHorizontalAlign((byte) 1);
        tableStyle.getSeventhStroke().setHorizontalAlign((byte) 1);
        tableStyle.getEighthStroke().setHorizontalAlign((byte) 1);
        tableStyle.getEighthTrack().getTopEdge().setBorderType((byte) 1);
        tableStyle.getEighthTrack().getTopEdge().getLineFormat().getFillFormat().setFillType((byte) 1);
        tableStyle.getEighthTrack().getTopEdge().getLineFormat().getFillFormat().getSolidColor().setSchemeColor(5);
        tableStyle.getEighthTrack().getTopEdge().getLineFormat().setWidth(4.0);
        tableStyle.getEighthTrack().getTopEdge().getLineFormat().setCompoundType((byte) 1);
        tableStyle.getEighthTrack().getBorderFormat().setFillSource((byte) 1);
        tableStyle.getEighthTrack().getBorderFormat().getFill().setFillType((byte) 0);
        tableStyle.getEleventhStroke().setHorizontalAlign((byte) 1);
        tableStyle.getEleventhTrack().getBottomEdge().setBorderType((byte) 1);
        tableStyle.getEleventhTrack().getBottomEdge().getLineFormat().getFillFormat().setFillType((byte) 1);
        tableStyle.getEleventhTrack().getBottomEdge().getLineFormat().getFillFormat().getSolidColor().setSchemeColor(5);
        tableStyle.getEleventhTrack().getBottomEdge().getLineFormat().setWidth(2.0);
        tableStyle.getEleventhTrack().getBottomEdge().getLineFormat().setCompoundType((byte) 0);
        tableStyle.getEleventhTrack().getBorderFormat().setFillSource((byte) 1);
        tableStyle.getEleventhTrack().getBorderFormat().getFill().setFillType((byte) 0);

        list.add(tableStyle);
        return tableStyle;
    }

    /**
     * Identical to the other Light Style 3 methods except for the GUID, the name and scheme colour
     * 6. Scheme colour 6 occupies the same ten places that use 4 in Accent 1.
     */
    private static ShapeGroup4 createLightStyle3Accent3(StyleCollection list) {
        ShapeGroup4 tableStyle = new ShapeGroup4(list, new StyleGuid("8799B23B-EC83-4686-B30A-512413B5E67A"), "Light Style 3 - Accent 3");

        TextStyle2 textStyle1 = tableStyle.getFirstStroke();
        textStyle1.setBulletType((byte) 2);
        textStyle1.getFillColor().setRed(0.0f);
        textStyle1.getFillColor().setGreen(0.0f);
        textStyle1.getFillColor().setBlue(0.0f);
        textStyle1.setIndentLevel((byte) 1);
        textStyle1.getLineColor().setSchemeColor(1);
        EdgeSet trackStroke = tableStyle.getFirstTrack();
        trackStroke.getLeftEdge().setBorderType((byte) 1);
        trackStroke.getLeftEdge().getLineFormat().getFillFormat().setFillType((byte) 1);
        trackStroke.getLeftEdge().getLineFormat().getFillFormat().getSolidColor().setSchemeColor(6);
        trackStroke.getLeftEdge().getLineFormat().setWidth(1.0);
        trackStroke.getLeftEdge().getLineFormat().setCompoundType((byte) 0);
        trackStroke.getRightEdge().setBorderType((byte) 1);
        trackStroke.getRightEdge().getLineFormat().getFillFormat().setFillType((byte) 1);
        trackStroke.getRightEdge().getLineFormat().getFillFormat().getSolidColor().setSchemeColor(6);
        trackStroke.getRightEdge().getLineFormat().setWidth(1.0);
        trackStroke.getRightEdge().getLineFormat().setCompoundType((byte) 0);
        trackStroke.getTopEdge().setBorderType((byte) 1);
        trackStroke.getTopEdge().getLineFormat().getFillFormat().setFillType((byte) 1);
        trackStroke.getTopEdge().getLineFormat().getFillFormat().getSolidColor().setSchemeColor(6);
        trackStroke.getTopEdge().getLineFormat().setWidth(1.0);
        trackStroke.getTopEdge().getLineFormat().setCompoundType((byte) 0);
        trackStroke.getBottomEdge().setBorderType((byte) 1);
        trackStroke.getBottomEdge().getLineFormat().getFillFormat().setFillType((byte) 1);
        trackStroke.getBottomEdge().getLineFormat().getFillFormat().getSolidColor().setSchemeColor(6);
        trackStroke.getBottomEdge().getLineFormat().setWidth(1.0);
        trackStroke.getBottomEdge().getLineFormat().setCompoundType((byte) 0);
        trackStroke.getOuterLeftEdge().setBorderType((byte) 1);
        trackStroke.getOuterLeftEdge().getLineFormat().getFillFormat().setFillType((byte) 1);
        trackStroke.getOuterLeftEdge().getLineFormat().getFillFormat().getSolidColor().setSchemeColor(6);
        trackStroke.getOuterLeftEdge().getLineFormat().setWidth(1.0);
        trackStroke.getOuterLeftEdge().getLineFormat().setCompoundType((byte) 0);
        trackStroke.getOuterRightEdge().setBorderType((byte) 1);
        trackStroke.getOuterRightEdge().getLineFormat().getFillFormat().setFillType((byte) 1);
        trackStroke.getOuterRightEdge().getLineFormat().getFillFormat().getSolidColor().setSchemeColor(6);
        trackStroke.getOuterRightEdge().getLineFormat().setWidth(1.0);
        trackStroke.getOuterRightEdge().getLineFormat().setCompoundType((byte) 0);
        trackStroke.getBorderFormat().setFillSource((byte) 1);
        trackStroke.getBorderFormat().getFill().setFillType((byte) 0);
        tableStyle.getSecondTrack().getBorderFormat().setFillSource((byte) 1);
        tableStyle.getSecondTrack().getBorderFormat().getFill().setFillType((byte) 1);
        tableStyle.getSecondTrack().getBorderFormat().getFill().getSolidColor().setSchemeColor(6);
        tableStyle.getSecondTrack().getBorderFormat().getFill().getSolidColor().getTransforms().addTransform(5, 0.2f);
        tableStyle.getFourthTrack().getBorderFormat().setFillSource((byte) 1);
        tableStyle.getFourthTrack().getBorderFormat().getFill().setFillType((byte) 1);
        tableStyle.getFourthTrack().getBorderFormat().getFill().getSolidColor().setSchemeColor(6);
        tableStyle.getFourthTrack().getBorderFormat().getFill().getSolidColor().getTransforms().addTransform(5, 0.2f);
        tableStyle.getSixthStroke().setHorizontalAlign((byte) 1);
        tableStyle.getSeventhStroke().setHorizontalAlign((byte) 1);
        tableStyle.getEighthStroke().setHorizontalAlign((byte) 1);
        tableStyle.getEighthTrack().getTopEdge().setBorderType((byte) 1);
        tableStyle.getEighthTrack().getTopEdge().getLineFormat().getFillFormat().setFillType((byte) 1);
        tableStyle.getEighthTrack().getTopEdge().getLineFormat().getFillFormat().getSolidColor().setSchemeColor(6);
        tableStyle.getEighthTrack().getTopEdge().getLineFormat().setWidth(4.0);
        tableStyle.getEighthTrack().getTopEdge().getLineFormat().setCompoundType((byte) 1);
        tableStyle.getEighthTrack().getBorderFormat().setFillSource((byte) 1);
        tableStyle.getEighthTrack().getBorderFormat().getFill().setFillType((byte) 0);
        tableStyle.getEleventhStroke().setHorizontalAlign((byte) 1);
        tableStyle.getEleventhTrack().getBottomEdge().setBorderType((byte) 1);
        tableStyle.getEleventhTrack().getBottomEdge().getLineFormat().getFillFormat().setFillType((byte) 1);
        tableStyle.getEleventhTrack().getBottomEdge().getLineFormat().getFillFormat().getSolidColor().setSchemeColor(6);
        tableStyle.getEleventhTrack().getBottomEdge().getLineFormat().setWidth(2.0);
        tableStyle.getEleventhTrack().getBottomEdge().getLineFormat().setCompoundType((byte) 0);
        tableStyle.getEleventhTrack().getBorderFormat().setFillSource((byte) 1);
        tableStyle.getEleventhTrack().getBorderFormat().getFill().setFillType((byte) 0);

        list.add(tableStyle);
        return tableStyle;
    }

    /**
     * Identical to the other Light Style 3 methods except for the GUID, the name and scheme colour
     * 7. Scheme colour 7 occupies the same ten places that use 4 in Accent 1.
     */
    private static ShapeGroup4 createLightStyle3Accent4(StyleCollection list) {
        ShapeGroup4 tableStyle = new ShapeGroup4(list, new StyleGuid("ED083AE6-46FA-4A59-8FB0-9F97EB10719F"), "Light Style 3 - Accent 4");

        TextStyle2 textStyle1 = tableStyle.getFirstStroke();
        textStyle1.setBulletType((byte) 2);
        textStyle1.getFillColor().setRed(0.0f);
        textStyle1.getFillColor().setGreen(0.0f);
        textStyle1.getFillColor().setBlue(0.0f);
        textStyle1.setIndentLevel((byte) 1);
        textStyle1.getLineColor().setSchemeColor(1);
        EdgeSet trackStroke = tableStyle.getFirstTrack();
        trackStroke.getLeftEdge().setBorderType((byte) 1);
        trackStroke.getLeftEdge().getLineFormat().getFillFormat().setFillType((byte) 1);
        trackStroke.getLeftEdge().getLineFormat().getFillFormat().getSolidColor().setSchemeColor(7);
        trackStroke.getLeftEdge().getLineFormat().setWidth(1.0);
        trackStroke.getLeftEdge().getLineFormat().setCompoundType((byte) 0);
        trackStroke.getRightEdge().setBorderType((byte) 1);
        trackStroke.getRightEdge().getLineFormat().getFillFormat().setFillType((byte) 1);
        trackStroke.getRightEdge().getLineFormat().getFillFormat().getSolidColor().setSchemeColor(7);
        trackStroke.getRightEdge().getLineFormat().setWidth(1.0);
        trackStroke.getRightEdge().getLineFormat().setCompoundType((byte) 0);
        trackStroke.getTopEdge().setBorderType((byte) 1);
        trackStroke.getTopEdge().getLineFormat().getFillFormat().setFillType((byte) 1);
        trackStroke.getTopEdge().getLineFormat().getFillFormat().getSolidColor().setSchemeColor(7);
        trackStroke.getTopEdge().getLineFormat().setWidth(1.0);
        trackStroke.getTopEdge().getLineFormat().setCompoundType((byte) 0);
        trackStroke.getBottomEdge().setBorderType((byte) 1);
        trackStroke.getBottomEdge().getLineFormat().getFillFormat().setFillType((byte) 1);
        trackStroke.getBottomEdge().getLineFormat().getFillFormat().getSolidColor().setSchemeColor(7);
        trackStroke.getBottomEdge().getLineFormat().setWidth(1.0);
        trackStroke.getBottomEdge().getLineFormat().setCompoundType((byte) 0);
        trackStroke.getOuterLeftEdge().setBorderType((byte) 1);
        trackStroke.getOuterLeftEdge().getLineFormat().getFillFormat().setFillType((byte) 1);
        trackStroke.getOuterLeftEdge().getLineFormat().getFillFormat().getSolidColor().setSchemeColor(7);
        trackStroke.getOuterLeftEdge().getLineFormat().setWidth(1.0);
        trackStroke.getOuterLeftEdge().getLineFormat().setCompoundType((byte) 0);
        trackStroke.getOuterRightEdge().setBorderType((byte) 1);
        trackStroke.getOuterRightEdge().getLineFormat().getFillFormat().setFillType((byte) 1);
        trackStroke.getOuterRightEdge().getLineFormat().getFillFormat().getSolidColor().setSchemeColor(7);
        trackStroke.getOuterRightEdge().getLineFormat().setWidth(1.0);
        trackStroke.getOuterRightEdge().getLineFormat().setCompoundType((byte) 0);
        trackStroke.getBorderFormat().setFillSource((byte) 1);
        trackStroke.getBorderFormat().getFill().setFillType((byte) 0);
        tableStyle.getSecondTrack().getBorderFormat().setFillSource((byte) 1);
        tableStyle.getSecondTrack().getBorderFormat().getFill().setFillType((byte) 1);
        tableStyle.getSecondTrack().getBorderFormat().getFill().getSolidColor().setSchemeColor(7);
        tableStyle.getSecondTrack().getBorderFormat().getFill().getSolidColor().getTransforms().addTransform(5, 0.2f);
        tableStyle.getFourthTrack().getBorderFormat().setFillSource((byte) 1);
        tableStyle.getFourthTrack().getBorderFormat().getFill().setFillType((byte) 1);
        tableStyle.getFourthTrack().getBorderFormat().getFill().getSolidColor().setSchemeColor(7);
        tableStyle.getFourthTrack().getBorderFormat().getFill().getSolidColor().getTransforms().addTransform(5, 0.2f);
        tableStyle.getSixthStroke().setHorizontalAlign((byte) 1);
        tableStyle.getSeventhStroke().setHorizontalAlign((byte) 1);
        tableStyle.getEighthStroke().setHorizontalAlign((byte) 1);
        tableStyle.getEighthTrack().getTopEdge().setBorderType((byte) 1);
        tableStyle.getEighthTrack().getTopEdge().getLineFormat().getFillFormat().setFillType((byte) 1);
        tableStyle.getEighthTrack().getTopEdge().getLineFormat().getFillFormat().getSolidColor().setSchemeColor(7);
        tableStyle.getEighthTrack().getTopEdge().getLineFormat().setWidth(4.0);
        tableStyle.getEighthTrack().getTopEdge().getLineFormat().setCompoundType((byte) 1);
        tableStyle.getEighthTrack().getBorderFormat().setFillSource((byte) 1);
        tableStyle.getEighthTrack().getBorderFormat().getFill().setFillType((byte) 0);
        tableStyle.getEleventhStroke().setHorizontalAlign((byte) 1);
        tableStyle.getEleventhTrack().getBottomEdge().setBorderType((byte) 1);
        tableStyle.getEleventhTrack().getBottomEdge().getLineFormat().getFillFormat().setFillType((byte) 1);
        tableStyle.getEleventhTrack().getBottomEdge().getLineFormat().getFillFormat().getSolidColor().setSchemeColor(7);
        tableStyle.getEleventhTrack().getBottomEdge().getLineFormat().setWidth(2.0);
        tableStyle.getEleventhTrack().getBottomEdge().getLineFormat().setCompoundType((byte) 0);
        tableStyle.getEleventhTrack().getBorderFormat().setFillSource((byte) 1);
        tableStyle.getEleventhTrack().getBorderFormat().getFill().setFillType((byte) 0);

        list.add(tableStyle);
        return tableStyle;
    }

    /** Creates Light Style 3 - Accent 5. */
    private static ShapeGroup4 createLightStyle3Accent5(final StyleCollection style) {
        // The GUID literal and the name are fixed per preset and differ between builders. The
        // group is given the collection here, yet it is only added to it at the end of the method.
        // Each call makes a new group, and nothing here checks whether the collection already
        // holds one with this GUID.
        final ShapeGroup4 group = new ShapeGroup4(style, new StyleGuid("BDBED569-4797-4DF1-A0F4-6AAB3CD982D8"), "Light Style 3 - Accent 5");
        TextStyle2 firstStroke = group.getFirstStroke();
        firstStroke.setBulletType((byte) 2);
        // All three fill colour components are set explicitly to 0f, so none keeps a value from
        // construction.
        firstStroke.getFillColor().setFirstComponent(0f);
        firstStroke.getFillColor().setSecondComponent(0f);
        firstStroke.getFillColor().setThirdComponent(0f);
        firstStroke.setIndentLevel((byte) 1);
        firstStroke.getLineColor().setColorIndex(1);
        // All six edges of the first track get the same settings: edge type 1, fill type 1, colour
        // index 8, width 1.0 and line style 0. Changing this style's colour means changing every
        // index 8 in the method, including those on the second, fourth, eighth and eleventh
        // tracks.
        EdgeSet firstTrack = group.getFirstTrack();
        firstTrack.getLeftEdge().setEdgeType((byte) 1);
        firstTrack.getLeftEdge().getLine().getLineFill().setFillType((byte) 1);
        firstTrack.getLeftEdge().getLine().getLineFill().getColor().setColorIndex(8);
        firstTrack.getLeftEdge().getLine().setWidth(1.0);
        firstTrack.getLeftEdge().getLine().setLineStyle((byte) 0);
        firstTrack.getRightEdge().setEdgeType((byte) 1);
        firstTrack.getRightEdge().getLine().getLineFill().setFillType((byte) 1);
        firstTrack.getRightEdge().getLine().getLineFill().getColor().setColorIndex(8);
        firstTrack.getRightEdge().getLine().setWidth(1.0);
        firstTrack.getRightEdge().getLine().setLineStyle((byte) 0);
        firstTrack.getTopEdge().setEdgeType((byte) 1);
        firstTrack.getTopEdge().getLine().getLineFill().setFillType((byte) 1);
        firstTrack.getTopEdge().getLine().getLineFill().getColor().setColorIndex(8);
        firstTrack.getTopEdge().getLine().setWidth(1.0);
        firstTrack.getTopEdge().getLine().setLineStyle((byte) 0);
        firstTrack.getBottomEdge().setEdgeType((byte) 1);
        firstTrack.getBottomEdge().getLine().getLineFill().setFillType((byte) 1);
        firstTrack.getBottomEdge().getLine().getLineFill().getColor().setColorIndex(8);
        firstTrack.getBottomEdge().getLine().setWidth(1.0);
        firstTrack.getBottomEdge().getLine().setLineStyle((byte) 0);
        firstTrack.getOuterLeftEdge().setEdgeType((byte) 1);
        firstTrack.getOuterLeftEdge().getLine().getLineFill().setFillType((byte) 1);
        firstTrack.getOuterLeftEdge().getLine().getLineFill().getColor().setColorIndex(8);
        firstTrack.getOuterLeftEdge().getLine().setWidth(1.0);
        firstTrack.getOuterLeftEdge().getLine().setLineStyle((byte) 0);
        firstTrack.getOuterRightEdge().setEdgeType((byte) 1);
        firstTrack.getOuterRightEdge().getLine().getLineFill().setFillType((byte) 1);
        firstTrack.getOuterRightEdge().getLine().getLineFill().getColor().setColorIndex(8);
        firstTrack.getOuterRightEdge().getLine().setWidth(1.0);
        firstTrack.getOuterRightEdge().getLine().setLineStyle((byte) 0);
        // The first track's format fill type is 0 while its edges use fill type 1, so the colour
        // here sits on the edges and the format sets none.
        firstTrack.getBorderFormat().setFormatType((byte) 1);
        firstTrack.getBorderFormat().getFill().setFillType((byte) 0);
        // The second and fourth tracks receive identical settings: fill type 1, colour index 8 and
        // one modifier of kind 5 with 0.2f. Keep the two in step unless they are meant to differ.
        group.getSecondTrack().getBorderFormat().setFormatType((byte) 1);
        group.getSecondTrack().getBorderFormat().getFill().setFillType((byte) 1);
        group.getSecondTrack().getBorderFormat().getFill().getColor().setColorIndex(8);
        group.getSecondTrack().getBorderFormat().getFill().getColor().getModifiers().addModifier(5, 0.2f);
        group.getFourthTrack().getBorderFormat().setFormatType((byte) 1);
        group.getFourthTrack().getBorderFormat().getFill().setFillType((byte) 1);
        group.getFourthTrack().getBorderFormat().getFill().getColor().setColorIndex(8);
        group.getFourthTrack().getBorderFormat().getFill().getColor().getModifiers().addModifier(5, 0.2f);
        // The sixth, seventh and eighth strokes only get style flag 1. Their other text settings
        // are left as constructed.
        group.getSixthStroke().setStyleFlag((byte) 1);
        group.getSeventhStroke().setStyleFlag((byte) 1);
        group.getEighthStroke().setStyleFlag((byte) 1);
        // Only the top edge of the eighth track is set, with width 4.0 and line style 1, unlike
        // the 1.0 width and style 0 lines of the first track. Its format fill type 0 leaves no
        // colour on the track itself.
        group.getEighthTrack().getTopEdge().setEdgeType((byte) 1);
        group.getEighthTrack().getTopEdge().getLine().getLineFill().setFillType((byte) 1);
        group.getEighthTrack().getTopEdge().getLine().getLineFill().getColor().setColorIndex(8);
        group.getEighthTrack().getTopEdge().getLine().setWidth(4.0);
        group.getEighthTrack().getTopEdge().getLine().setLineStyle((byte) 1);
        group.getEighthTrack().getBorderFormat().setFormatType((byte) 1);
        group.getEighthTrack().getBorderFormat().getFill().setFillType((byte) 0);
        group.getEleventhStroke().setStyleFlag((byte) 1);
        // Only a bottom edge is set on the eleventh track, with width 2.0 and line style 0. That
        // width lies between the 1.0 of the first track and the 4.0 of the eighth.
        group.getEleventhTrack().getBottomEdge().setEdgeType((byte) 1);
        group.getEleventhTrack().getBottomEdge().getLine().getLineFill().setFillType((byte) 1);
        group.getEleventhTrack().getBottomEdge().getLine().getLineFill().getColor().setColorIndex(8);
        group.getEleventhTrack().getBottomEdge().getLine().setWidth(2.0);
        group.getEleventhTrack().getBottomEdge().getLine().setLineStyle((byte) 0);
        group.getEleventhTrack().getBorderFormat().setFormatType((byte) 1);
        group.getEleventhTrack().getBorderFormat().getFill().setFillType((byte) 0);
        // Registration is the last step, so the collection receives the group only after every
        // setting above has been applied, and the caller gets back that same instance. A null
        // collection fails with a NullPointerException here at the latest.
        style.add(group);
        return group;
    }

    /** Creates Light Style 3 - Accent 6. */
    private static ShapeGroup4 createLightStyle3Accent6(final StyleCollection style) {
        // This builder matches the Accent 5 builder step for step. Only the GUID, the name and
        // colour index 9 in place of 8 differ.
        final ShapeGroup4 group = new ShapeGroup4(style, new StyleGuid("E8B1032C-EA38-4F05-BA0D-38AFFFC7BED3"), "Light Style 3 - Accent 6");
        TextStyle2 firstStroke = group.getFirstStroke();
        firstStroke.setBulletType((byte) 2);
        firstStroke.getFillColor().setFirstComponent(0f);
        firstStroke.getFillColor().setSecondComponent(0f);
        firstStroke.getFillColor().setThirdComponent(0f);
        firstStroke.setIndentLevel((byte) 1);
        firstStroke.getLineColor().setColorIndex(1);
        EdgeSet firstTrack = group.getFirstTrack();
        firstTrack.getLeftEdge().setEdgeType((byte) 1);
        firstTrack.getLeftEdge().getLine().getLineFill().setFillType((byte) 1);
        // Index 9 replaces 8 at every colour of this style. The first stroke's line colour index 1
        // stays common to both accents.
        firstTrack.getLeftEdge().getLine().getLineFill().getColor().setColorIndex(9);
        firstTrack.getLeftEdge().getLine().setWidth(1.0);
        firstTrack.getLeftEdge().getLine().setLineStyle((byte) 0);
        firstTrack.getRightEdge().setEdgeType((byte) 1);
        firstTrack.getRightEdge().getLine().getLineFill().setFillType((byte) 1);
        firstTrack.getRightEdge().getLine().getLineFill().getColor().setColorIndex(9);
        firstTrack.getRightEdge().getLine().setWidth(1.0);
        firstTrack.getRightEdge().getLine().setLineStyle((byte) 0);
        firstTrack.getTopEdge().setEdgeType((byte) 1);
        firstTrack.getTopEdge().getLine().getLineFill().setFillType((byte) 1);
        firstTrack.getTopEdge().getLine().getLineFill().getColor().setColorIndex(9);
        firstTrack.getTopEdge().getLine().setWidth(1.0);
        firstTrack.getTopEdge().getLine().setLineStyle((byte) 0);
        firstTrack.getBottomEdge().setEdgeType((byte) 1);
        firstTrack.getBottomEdge().getLine().getLineFill().setFillType((byte) 1);
        firstTrack.getBottomEdge().getLine().getLineFill().getColor().setColorIndex(9);
        firstTrack.getBottomEdge().getLine().setWidth(1.0);
        firstTrack.getBottomEdge().getLine().setLineStyle((byte) 0);
        firstTrack.getOuterLeftEdge().setEdgeType((byte) 1);
        firstTrack.getOuterLeftEdge().getLine().getLineFill().setFillType((byte) 1);
        firstTrack.getOuterLeftEdge().getLine().getLineFill().getColor().setColorIndex(9);
        firstTrack.getOuterLeftEdge().getLine().setWidth(1.0);
        firstTrack.getOuterLeftEdge().getLine().setLineStyle((byte) 0);
        firstTrack.getOuterRightEdge().setEdgeType((byte) 1);
        firstTrack.getOuterRightEdge().getLine().getLineFill().setFillType((byte) 1);
        firstTrack.getOuterRightEdge().getLine().getLineFill().getColor().setColorIndex(9);
        firstTrack.getOuterRightEdge().getLine().setWidth(1.0);
        firstTrack.getOuterRightEdge().getLine().setLineStyle((byte) 0);
        firstTrack.getBorderFormat().setFormatType((byte) 1);
        firstTrack.getBorderFormat().getFill().setFillType((byte) 0);
        group.getSecondTrack().getBorderFormat().setFormatType((byte) 1);
        group.getSecondTrack().getBorderFormat().getFill().setFillType((byte) 1);
        group.getSecondTrack().getBorderFormat().getFill().getColor().setColorIndex(9);
        group.getSecondTrack().getBorderFormat().getFill().getColor().getModifiers().addModifier(5, 0.2f);
        group.getFourthTrack().getBorderFormat().setFormatType((byte) 1);
        group.getFourthTrack().getBorderFormat().getFill().setFillType((byte) 1);
        group.getFourthTrack().getBorderFormat().getFill().getColor().setColorIndex(9);
        group.getFourthTrack().getBorderFormat().getFill().getColor().getModifiers().addModifier(5, 0.2f);
        group.getSixthStroke().setStyleFlag((byte) 1);
        group.getSeventhStroke().setStyleFlag((byte) 1);
        group.getEighthStroke().setStyleFlag((byte) 1);
        group.getEighthTrack().getTopEdge().setEdgeType((byte) 1);
        group.getEighthTrack().getTopEdge().getLine().getLineFill().setFillType((byte) 1);
        group.getEighthTrack().getTopEdge().getLine().getLineFill().getColor().setColorIndex(9);
        group.getEighthTrack().getTopEdge().getLine().setWidth(4.0);
        group.getEighthTrack().getTopEdge().getLine().setLineStyle((byte) 1);
        group.getEighthTrack().getBorderFormat().setFormatType((byte) 1);
        group.getEighthTrack().getBorderFormat().getFill().setFillType((byte) 0);
        group.getEleventhStroke().setStyleFlag((byte) 1);
        group.getEleventhTrack().getBottomEdge().setEdgeType((byte) 1);
        group.getEleventhTrack().getBottomEdge().getLine().getLineFill().setFillType((byte) 1);
        group.getEleventhTrack().getBottomEdge().getLine().getLineFill().getColor().setColorIndex(9);
        group.getEleventhTrack().getBottomEdge().getLine().setWidth(2.0);
        group.getEleventhTrack().getBottomEdge().getLine().setLineStyle((byte) 0);
        group.getEleventhTrack().getBorderFormat().setFormatType((byte) 1);
        group.getEleventhTrack().getBorderFormat().getFill().setFillType((byte) 0);
        style.add(group);
        return group;
    }

    /** Creates Medium Style 1. */
    private static ShapeGroup4 createMediumStyle1(final StyleCollection style) {
        // This family differs from Light Style 3 in several ways. It fills the first track's
        // format with colour index 14 and uses modifier kind 0 instead of 5 on the second and
        // fourth tracks. It also gives the eighth track a filled format and sets the eleventh
        // stroke's full text settings rather than only its flag.
        final ShapeGroup4 group = new ShapeGroup4(style, new StyleGuid("793D81CF-94F2-401A-BA57-92F5A7B2D0C5"), "Medium Style 1");
        TextStyle2 firstStroke = group.getFirstStroke();
        firstStroke.setBulletType((byte) 2);
        firstStroke.getFillColor().setFirstComponent(0f);
        firstStroke.getFillColor().setSecondComponent(0f);
        firstStroke.getFillColor().setThirdComponent(0f);
        firstStroke.setIndentLevel((byte) 1);
        // Line colour index 13 is kept in every Medium Style 1 variant, including the accent ones,
        // while the edge colours change per accent.
        firstStroke.getLineColor().setColorIndex(13);
        EdgeSet firstTrack = group.getFirstTrack();
        firstTrack.getLeftEdge().setEdgeType((byte) 1);
        firstTrack.getLeftEdge().getLine().getLineFill().setFillType((byte) 1);
        firstTrack.getLeftEdge().getLine().getLineFill().getColor().setColorIndex(13);
        firstTrack.getLeftEdge().getLine().setWidth(1.0);
        firstTrack.getLeftEdge().getLine().setLineStyle((byte) 0);
        firstTrack.getRightEdge().setEdgeType((byte) 1);
        firstTrack.getRightEdge().getLine().getLineFill().setFillType((byte) 1);
        firstTrack.getRightEdge().getLine().getLineFill().getColor().setColorIndex(13);
        firstTrack.getRightEdge().getLine().setWidth(1.0);
        firstTrack.getRightEdge().getLine().setLineStyle((byte) 0);
        firstTrack.getTopEdge().setEdgeType((byte) 1);
        firstTrack.getTopEdge().getLine().getLineFill().setFillType((byte) 1);
        firstTrack.getTopEdge().getLine().getLineFill().getColor().setColorIndex(13);
        firstTrack.getTopEdge().getLine().setWidth(1.0);
        firstTrack.getTopEdge().getLine().setLineStyle((byte) 0);
        firstTrack.getBottomEdge().setEdgeType((byte) 1);
        firstTrack.getBottomEdge().getLine().getLineFill().setFillType((byte) 1);
        firstTrack.getBottomEdge().getLine().getLineFill().getColor().setColorIndex(13);
        firstTrack.getBottomEdge().getLine().setWidth(1.0);
        firstTrack.getBottomEdge().getLine().setLineStyle((byte) 0);
        firstTrack.getOuterLeftEdge().setEdgeType((byte) 1);
        firstTrack.getOuterLeftEdge().getLine().getLineFill().setFillType((byte) 1);
        firstTrack.getOuterLeftEdge().getLine().getLineFill().getColor().setColorIndex(13);
        firstTrack.getOuterLeftEdge().getLine().setWidth(1.0);
        firstTrack.getOuterLeftEdge().getLine().setLineStyle((byte) 0);
        // The outer right edge gets edge type 1 but fill type 0, with no width, colour or line
        // style. The other five edges are all set the same way with a coloured line.
        firstTrack.getOuterRightEdge().setEdgeType((byte) 1);
        firstTrack.getOuterRightEdge().getLine().getLineFill().setFillType((byte) 0);
        // Colour index 14 appears in three places: on the first track's format, on the eighth
        // track's format, and as the eleventh stroke's line colour.
        firstTrack.getBorderFormat().setFormatType((byte) 1);
        firstTrack.getBorderFormat().getFill().setFillType((byte) 1);
        firstTrack.getBorderFormat().getFill().getColor().setColorIndex(14);
        group.getSecondTrack().getBorderFormat().setFormatType((byte) 1);
        group.getSecondTrack().getBorderFormat().getFill().setFillType((byte) 1);
        group.getSecondTrack().getBorderFormat().getFill().getColor().setColorIndex(13);
        // This is modifier kind 0 with 0.2f, where Light Style 3 uses kind 5 with the same amount.
        group.getSecondTrack().getBorderFormat().getFill().getColor().getModifiers().addModifier(0, 0.2f);
        group.getFourthTrack().getBorderFormat().setFormatType((byte) 1);
        group.getFourthTrack().getBorderFormat().getFill().setFillType((byte) 1);
        group.getFourthTrack().getBorderFormat().getFill().getColor().setColorIndex(13);
        group.getFourthTrack().getBorderFormat().getFill().getColor().getModifiers().addModifier(0, 0.2f);
        group.getSixthStroke().setStyleFlag((byte) 1);
        group.getSeventhStroke().setStyleFlag((byte) 1);
        group.getEighthStroke().setStyleFlag((byte) 1);
        group.getEighthTrack().getTopEdge().setEdgeType((byte) 1);
        group.getEighthTrack().getTopEdge().getLine().getLineFill().setFillType((byte) 1);
        group.getEighthTrack().getTopEdge().getLine().getLineFill().getColor().setColorIndex(13);
        group.getEighthTrack().getTopEdge().getLine().setWidth(4.0);
        group.getEighthTrack().getTopEdge().getLine().setLineStyle((byte) 1);
        group.getEighthTrack().getBorderFormat().setFormatType((byte) 1);
        group.getEighthTrack().getBorderFormat().getFill().setFillType((byte) 1);
        group.getEighthTrack().getBorderFormat().getFill().getColor().setColorIndex(14);
        // The eleventh stroke repeats the first stroke's bullet type, zero fill colour and indent
        // level. It uses line colour 14 instead of 13, then sets style flag 1.
        group.getEleventhStroke().setBulletType((byte) 2);
        group.getEleventhStroke().getFillColor().setFirstComponent(0f);
        group.getEleventhStroke().getFillColor().setSecondComponent(0f);
        group.getEleventhStroke().getFillColor().setThirdComponent(0f);
        group.getEleventhStroke().setIndentLevel((byte) 1);
        group.getEleventhStroke().getLineColor().setColorIndex(14);
        group.getEleventhStroke().setStyleFlag((byte) 1);
        // No edges are set on the eleventh track here, only a format fill in colour 13. In Light
        // Style 3 the same track gets a bottom edge and fill type 0 instead.
        group.getEleventhTrack().getBorderFormat().setFormatType((byte) 1);
        group.getEleventhTrack().getBorderFormat().getFill().setFillType((byte) 1);
        group.getEleventhTrack().getBorderFormat().getFill().getColor().setColorIndex(13);
        style.add(group);
        return group;
    }

    /** Creates Medium Style 1 - Accent 1. */
    private static ShapeGroup4 createMediumStyle1Accent1(final StyleCollection style) {
        // The steps are the same as in Medium Style 1. Only the GUID, the name and the accent
        // colour index 4 in place of 13 change. The first stroke's line colour stays 13, and the
        // index 14 fills are unchanged.
        final ShapeGroup4 group = new ShapeGroup4(style, new StyleGuid("B301B821-A1FF-4177-AEE7-76D212191A09"), "Medium Style 1 - Accent 1");
        TextStyle2 firstStroke = group.getFirstStroke();
        firstStroke.setBulletType((byte) 2);
        firstStroke.getFillColor().setFirstComponent(0f);
        firstStroke.getFillColor().setSecondComponent(0f);
        firstStroke.getFillColor().setThirdComponent(0f);
        firstStroke.setIndentLevel((byte) 1);
        firstStroke.getLineColor().setColorIndex(13);
        EdgeSet firstTrack = group.getFirstTrack();
        firstTrack.getLeftEdge().setEdgeType((byte) 1);
        firstTrack.getLeftEdge().getLine().getLineFill().setFillType((byte) 1);
        // Index 4 takes the place of 13 on the first track's edges, on the second, fourth and
        // eleventh track fills, and on the eighth track's top edge.
        firstTrack.getLeftEdge().getLine().getLineFill().getColor().setColorIndex(4);
        firstTrack.getLeftEdge().getLine().setWidth(1.0);
        firstTrack.getLeftEdge().getLine().setLineStyle((byte) 0);
        firstTrack.getRightEdge().setEdgeType((byte) 1);
        firstTrack.getRightEdge().getLine().getLineFill().setFillType((byte) 1);
        firstTrack.getRightEdge().getLine().getLineFill().getColor().setColorIndex(4);
        firstTrack.getRightEdge().getLine().setWidth(1.0);
        firstTrack.getRightEdge().getLine().setLineStyle((byte) 0);
        firstTrack.getTopEdge().setEdgeType((byte) 1);
        firstTrack.getTopEdge().getLine().getLineFill().setFillType((byte) 1);
        firstTrack.getTopEdge().getLine().getLineFill().getColor().setColorIndex(4);
        firstTrack.getTopEdge().getLine().setWidth(1.0);
        firstTrack.getTopEdge().getLine().setLineStyle((byte) 0);
        firstTrack.getBottomEdge().setEdgeType((byte) 1);
        firstTrack.getBottomEdge().getLine().getLineFill().setFillType((byte) 1);
        firstTrack.getBottomEdge().getLine().getLineFill().getColor().setColorIndex(4);
        firstTrack.getBottomEdge().getLine().setWidth(1.0);
        firstTrack.getBottomEdge().getLine().setLineStyle((byte) 0);
        firstTrack.getOuterLeftEdge().setEdgeType((byte) 1);
        firstTrack.getOuterLeftEdge().getLine().getLineFill().setFillType((byte) 1);
        firstTrack.getOuterLeftEdge().getLine().getLineFill().getColor().setColorIndex(4);
        firstTrack.getOuterLeftEdge().getLine().setWidth(1.0);
        firstTrack.getOuterLeftEdge().getLine().setLineStyle((byte) 0);
        firstTrack.getOuterRightEdge().setEdgeType((byte) 1);
        firstTrack.getOuterRightEdge().getLine().getLineFill().setFillType((byte) 0);
        firstTrack.getBorderFormat().setFormatType((byte) 1);
        firstTrack.getBorderFormat().getFill().setFillType((byte) 1);
        firstTrack.getBorderFormat().getFill().getColor().setColorIndex(14);
        group.getSecondTrack().getBorderFormat().setFormatType((byte) 1);
        group.getSecondTrack().getBorderFormat().getFill().setFillType((byte) 1);
        group.getSecondTrack().getBorderFormat().getFill().getColor().setColorIndex(4);
        group.getSecondTrack().getBorderFormat().getFill().getColor().getModifiers().addModifier(0, 0.2f);
        group.getFourthTrack().getBorderFormat().setFormatType((byte) 1);
        group.getFourthTrack().getBorderFormat().getFill().setFillType((byte) 1);
        group.getFourthTrack().getBorderFormat().getFill().getColor().setColorIndex(4);
        group.getFourthTrack().getBorderFormat().getFill().getColor().getModifiers().addModifier(0, 0.2f);
        group.getSixthStroke().setStyleFlag((byte) 1);
        group.getSeventhStroke().setStyleFlag((byte) 1);
        group.getEighthStroke().setStyleFlag((byte) 1);
        group.getEighthTrack().getTopEdge().setEdgeType((byte) 1);
        group.getEighthTrack().getTopEdge().getLine().getLineFill().setFillType((byte) 1);
        group.getEighthTrack().getTopEdge().getLine().getLineFill().getColor().setColorIndex(4);
        group.getEighthTrack().getTopEdge().getLine().setWidth(4.0);
        group.getEighthTrack().getTopEdge().getLine().setLineStyle((byte) 1);
        group.getEighthTrack().getBorderFormat().setFormatType((byte) 1);
        group.getEighthTrack().getBorderFormat().getFill().setFillType((byte) 1);
        group.getEighthTrack().getBorderFormat().getFill().getColor().setColorIndex(14);
        group.getEleventhStroke().setBulletType((byte) 2);
        group.getEleventhStroke().getFillColor().setFirstComponent(0f);
        group.getEleventhStroke().getFillColor().setSecondComponent(0f);
        group.getEleventhStroke().getFillColor().setThirdComponent(0f);
        group.getEleventhStroke().setIndentLevel((byte) 1);
        group.getEleventhStroke().getLineColor().setColorIndex(14);
        group.getEleventhStroke().setStyleFlag((byte) 1);
        group.getEleventhTrack().getBorderFormat().setFormatType((byte) 1);
        group.getEleventhTrack().getBorderFormat().getFill().setFillType((byte) 1);
        group.getEleventhTrack().getBorderFormat().getFill().getColor().setColorIndex(4);
        style.add(group);
        return group;
    }

    /** Creates Medium Style 1 - Accent 2. */
    private static ShapeGroup4 createMediumStyle1Accent2(final StyleCollection style) {
        // This matches Medium Style 1 - Accent 1, with index 5 in place of 4 and its own GUID and
        // name.
        final ShapeGroup4 group = new ShapeGroup4(style, new StyleGuid("9DCAF9ED-07DC-4A11-8D7F-57B35C25682E"), "Medium Style 1 - Accent 2");
        TextStyle2 firstStroke = group.getFirstStroke();
        firstStroke.setBulletType((byte) 2);
        firstStroke.getFillColor().setFirstComponent(0f);
        firstStroke.getFillColor().setSecondComponent(0f);
        firstStroke.getFillColor().setThirdComponent(0f);
        firstStroke.setIndentLevel((byte) 1);
        firstStroke.getLineColor().setColorIndex(13);
        EdgeSet firstTrack = group.getFirstTrack();
        firstTrack.getLeftEdge().setEdgeType((byte) 1);
        firstTrack.getLeftEdge().getLine().getLineFill().setFillType((byte) 1);
        // Index 5 is used at every accent colour of this style. The indices 13 and 14 stay as in
        // the other Medium Style 1 builders.
        firstTrack.getLeftEdge().getLine().getLineFill().getColor().setColorIndex(5);
        firstTrack.getLeftEdge().getLine().setWidth(1.0);
        firstTrack.getLeftEdge().getLine().setLineStyle((byte) 0);
        firstTrack.getRightEdge().setEdgeType((byte) 1);
        firstTrack.getRightEdge().getLine().getLineFill().setFillType((byte) 1);
        firstTrack.getRightEdge().getLine().getLineFill().getColor().setColorIndex(5);
        firstTrack.getRightEdge().getLine().setWidth(1.0);
        firstTrack.getRightEdge().getLine().setLineStyle((byte) 0);
        firstTrack.getTopEdge().setEdgeType((byte) 1);
        firstTrack.getTopEdge().getLine().getLineFill().setFillType((byte) 1);
        firstTrack.getTopEdge().getLine().getLineFill().getColor().setColorIndex(5);
        firstTrack.getTopEdge().getLine().setWidth(1.0);
        firstTrack.getTopEdge().getLine().setLineStyle((byte) 0);
        firstTrack.getBottomEdge().setEdgeType((byte) 1);
        firstTrack.getBottomEdge().getLine().getLineFill().setFillType((byte) 1);
        firstTrack.getBottomEdge().getLine().getLineFill().getColor().setColorIndex(5);
        firstTrack.getBottomEdge().getLine().setWidth(1.0);
        firstTrack.getBottomEdge().getLine().setLineStyle((byte) 0);
        firstTrack.getOuterLeftEdge().setEdgeType((byte) 1);
        firstTrack.getOuterLeftEdge().getLine().getLineFill().setFillType((byte) 1);
        firstTrack.getOuterLeftEdge().getLine().getLineFill().getColor().setColorIndex(5);
        firstTrack.getOuterLeftEdge().getLine().setWidth(1.0);
        firstTrack.getOuterLeftEdge().getLine().setLineStyle((byte) 0);
        firstTrack.getOuterRightEdge().setEdgeType((byte) 1);
        firstTrack.getOuterRightEdge().getLine().getLineFill().setFillType((byte) 0);
        firstTrack.getBorderFormat().setFormatType((byte) 1);
        firstTrack.getBorderFormat().getFill().setFillType((byte) 1);
        firstTrack.getBorderFormat().getFill().getColor().setColorIndex(14);
        group.getSecondTrack().getBorderFormat().setFormatType((byte) 1);
        group.getSecondTrack().getBorderFormat().getFill().setFillType((byte) 1);
        group.getSecondTrack().getBorderFormat().getFill().getColor().setColorIndex(5);
        group.getSecondTrack().getBorderFormat().getFill().getColor().getModifiers().addModifier(0, 0.2f);
        group.getFourthTrack().getBorderFormat().setFormatType((byte) 1);
        group.getFourthTrack().getBorderFormat().getFill().setFillType((byte) 1);
        group.getFourthTrack().getBorderFormat().getFill().getColor().setColorIndex(5);
        group.getFourthTrack().getBorderFormat().getFill().getColor().getModifiers().addModifier(0, 0.2f);
        group.getSixthStroke().setStyleFlag((byte) 1);
        group.getSeventhStroke().setStyleFlag((byte) 1);
        group.getEighthStroke().setStyleFlag((byte) 1);
        group.getEighthTrack().getTopEdge().setEdgeType((byte) 1);
        group.getEighthTrack().getTopEdge().getLine().getLineFill().setFillType((byte) 1);
        group.getEighthTrack().getTopEdge().getLine().getLineFill().getColor().setColorIndex(5);
        group.getEighthTrack().getTopEdge().getLine().setWidth(4.0);
        group.getEighthTrack().getTopEdge().getLine().setLineStyle((byte) 1);
        group.getEighthTrack().getBorderFormat().setFormatType((byte) 1);
        group.getEighthTrack().getBorderFormat().getFill().setFillType((byte) 1);
        group.getEighthTrack().getBorderFormat().getFill().getColor().setColorIndex(14);
        group.getEleventhStroke().setBulletType((byte) 2);
        group.getEleventhStroke().getFillColor().setFirstComponent(0f);
        group.getEleventhStroke().getFillColor().setSecondComponent(0f);
        group.getEleventhStroke().getFillColor().setThirdComponent(0f);
        group.getEleventhStroke().setIndentLevel((byte) 1);
        group.getEleventhStroke().getLineColor().setColorIndex(14);
        group.getEleventhStroke().setStyleFlag((byte) 1);
        group.getEleventhTrack().getBorderFormat().setFormatType((byte) 1);
        group.getEleventhTrack().getBorderFormat().getFill().setFillType((byte) 1);
        group.getEleventhTrack().getBorderFormat().getFill().getColor().setColorIndex(5);
        style.add(group);
        return group;
    }
    // #endregion

}
