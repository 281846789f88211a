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
// Private static builders for the Medium Style 1 and Medium Style 2 table styles. Each builder
// creates a style group in a collection, sets its fills, borders and text properties, and then
// registers it with the collection.
// Builds predefined table styles; each method creates one named style and adds it to the given collection.
// Factory methods that build the dark and light table styles, each returning a configured ShapeGroup4
// after registering it with the given collection.
// Builds the built-in Medium Style 3 table styles: each helper sets borders, fills and text
// for the style's parts and then adds the style to the given collection.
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
 *
 * Builds the built-in table styles. Each factory method creates one ShapeGroup4, sets selected
 * strokes and tracks, adds the group to the given collection and returns it. The three Medium
 * Style 3 accent methods are identical apart from the GUID, the display name and one scheme
 * colour, so a change to one of them usually belongs in all three.
 *
 * Builds the "Medium Style 4" table style variants, one method per accent colour,
 * each filling in the text style, edge and track settings of a new group and
 * registering it with the style collection.
 *
 * Static factory for built-in table styles. Each builder creates one group, sets its parts, adds
 * the group to the given collection and returns it. The four Dark Style 1 builders share one
 * layout. They differ only in identifier, display name and the scheme color index used for the
 * filled regions.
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

    /**
     * Builds the "Medium Style 1 - Accent 3" group. The Accent 4, 5 and 6 builders below are
     * identical step for step and differ only in the scheme color index used for the accent parts:
     * 6 here, then 7, 8 and 9. Keep the four builders in step when editing one of them.
     */
    private static ShapeGroup4 createMediumStyle1Accent3(StyleCollection collection) {
        // The identifier and display name are fixed per style. Each call creates a new group, so
        // calling this builder twice hands the collection a second group with the same identifier.
        ShapeGroup4 shapeGroup4 = new ShapeGroup4(collection, new StyleGuid("1FECB4D8-DB02-4DC6-A0A2-4F2EBAE1DC90"), "Medium Style 1 - Accent 3");
        // The first stroke's text setup is shared with the eleventh stroke further down. The two
        // differ only in line color index (13 here, 14 there) and in the eleventh stroke also
        // setting horizontal alignment.
        TextStyle2 textStyle2 = shapeGroup4.getFirstStroke();
        textStyle2.setBulletType((byte) 2);
        // All three color components are set to 0.0f explicitly rather than relying on whatever
        // the fill color starts with.
        textStyle2.getFillColor().setRed(0.0f);
        textStyle2.getFillColor().setGreen(0.0f);
        textStyle2.getFillColor().setBlue(0.0f);
        textStyle2.setIndentLevel((byte) 1);
        textStyle2.getLineColor().setSchemeColor(13);
        // In the first track, every edge that gets a full line uses the same recipe. It sets edge
        // type 1, fill type 1, the accent scheme index, width 1.0 and line style 0. Changing one
        // edge alone makes the borders of this style uneven.
        EdgeSet edgeSet = shapeGroup4.getFirstTrack();
        edgeSet.getLeftEdge().setEdgeType((byte) 1);
        edgeSet.getLeftEdge().getLine().getFill().setFillType((byte) 1);
        edgeSet.getLeftEdge().getLine().getFill().getColor().setSchemeColor(6);
        edgeSet.getLeftEdge().getLine().setWidth(1.0d);
        edgeSet.getLeftEdge().getLine().setLineStyle((byte) 0);
        edgeSet.getRightEdge().setEdgeType((byte) 1);
        edgeSet.getRightEdge().getLine().getFill().setFillType((byte) 1);
        edgeSet.getRightEdge().getLine().getFill().getColor().setSchemeColor(6);
        edgeSet.getRightEdge().getLine().setWidth(1.0d);
        edgeSet.getRightEdge().getLine().setLineStyle((byte) 0);
        edgeSet.getTopEdge().setEdgeType((byte) 1);
        edgeSet.getTopEdge().getLine().getFill().setFillType((byte) 1);
        edgeSet.getTopEdge().getLine().getFill().getColor().setSchemeColor(6);
        edgeSet.getTopEdge().getLine().setWidth(1.0d);
        edgeSet.getTopEdge().getLine().setLineStyle((byte) 0);
        edgeSet.getBottomEdge().setEdgeType((byte) 1);
        edgeSet.getBottomEdge().getLine().getFill().setFillType((byte) 1);
        edgeSet.getBottomEdge().getLine().getFill().getColor().setSchemeColor(6);
        edgeSet.getBottomEdge().getLine().setWidth(1.0d);
        edgeSet.getBottomEdge().getLine().setLineStyle((byte) 0);
        edgeSet.getOuterLeftEdge().setEdgeType((byte) 1);
        edgeSet.getOuterLeftEdge().getLine().getFill().setFillType((byte) 1);
        edgeSet.getOuterLeftEdge().getLine().getFill().getColor().setSchemeColor(6);
        edgeSet.getOuterLeftEdge().getLine().setWidth(1.0d);
        edgeSet.getOuterLeftEdge().getLine().setLineStyle((byte) 0);
        // The outer right edge gets only an edge type and fill type 0. Unlike the five edges
        // above, it gets no color, width or line style.
        edgeSet.getOuterRightEdge().setEdgeType((byte) 1);
        edgeSet.getOuterRightEdge().getLine().getFill().setFillType((byte) 0);
        // The first track's own border format uses scheme index 14, not the accent index. The
        // eighth track repeats this value.
        edgeSet.getBorderFormat().setFillSource((byte) 1);
        edgeSet.getBorderFormat().getFill().setFillType((byte) 1);
        edgeSet.getBorderFormat().getFill().getColor().setSchemeColor(14);
        // The second and fourth tracks get the same fill, the accent index plus one modifier entry
        // (0, 0.2f). Keep the two in step so they stay alike.
        shapeGroup4.getSecondTrack().getBorderFormat().setFillSource((byte) 1);
        shapeGroup4.getSecondTrack().getBorderFormat().getFill().setFillType((byte) 1);
        shapeGroup4.getSecondTrack().getBorderFormat().getFill().getColor().setSchemeColor(6);
        shapeGroup4.getSecondTrack().getBorderFormat().getFill().getColor().getModifiers().add(0, 0.2f);
        shapeGroup4.getFourthTrack().getBorderFormat().setFillSource((byte) 1);
        shapeGroup4.getFourthTrack().getBorderFormat().getFill().setFillType((byte) 1);
        shapeGroup4.getFourthTrack().getBorderFormat().getFill().getColor().setSchemeColor(6);
        shapeGroup4.getFourthTrack().getBorderFormat().getFill().getColor().getModifiers().add(0, 0.2f);
        // The sixth, seventh and eighth strokes only set horizontal alignment 1, the same value
        // the eleventh stroke uses. Their other text settings are left as the group provides them.
        shapeGroup4.getSixthStroke().setHorizontalAlign((byte) 1);
        shapeGroup4.getSeventhStroke().setHorizontalAlign((byte) 1);
        shapeGroup4.getEighthStroke().setHorizontalAlign((byte) 1);
        // Only the top edge of the eighth track is drawn. Width 4.0 with line style 1 sets it
        // apart from the 1.0-wide, style-0 edges of the first track.
        shapeGroup4.getEighthTrack().getTopEdge().setEdgeType((byte) 1);
        shapeGroup4.getEighthTrack().getTopEdge().getLine().getFill().setFillType((byte) 1);
        shapeGroup4.getEighthTrack().getTopEdge().getLine().getFill().getColor().setSchemeColor(6);
        shapeGroup4.getEighthTrack().getTopEdge().getLine().setWidth(4.0d);
        shapeGroup4.getEighthTrack().getTopEdge().getLine().setLineStyle((byte) 1);
        // The eighth track's fill uses scheme index 14, matching the first track's border format
        // rather than the accent index.
        shapeGroup4.getEighthTrack().getBorderFormat().setFillSource((byte) 1);
        shapeGroup4.getEighthTrack().getBorderFormat().getFill().setFillType((byte) 1);
        shapeGroup4.getEighthTrack().getBorderFormat().getFill().getColor().setSchemeColor(14);
        shapeGroup4.getEleventhStroke().setBulletType((byte) 2);
        shapeGroup4.getEleventhStroke().getFillColor().setRed(0.0f);
        shapeGroup4.getEleventhStroke().getFillColor().setGreen(0.0f);
        shapeGroup4.getEleventhStroke().getFillColor().setBlue(0.0f);
        shapeGroup4.getEleventhStroke().setIndentLevel((byte) 1);
        shapeGroup4.getEleventhStroke().getLineColor().setSchemeColor(14);
        shapeGroup4.getEleventhStroke().setHorizontalAlign((byte) 1);
        // The eleventh track's fill uses the plain accent index with no modifier. That differs
        // from the second and fourth tracks, which add the 0.2f entry.
        shapeGroup4.getEleventhTrack().getBorderFormat().setFillSource((byte) 1);
        shapeGroup4.getEleventhTrack().getBorderFormat().getFill().setFillType((byte) 1);
        shapeGroup4.getEleventhTrack().getBorderFormat().getFill().getColor().setSchemeColor(6);
        // Registration is the last step, after every property above is set. The same instance is
        // then returned to the caller.
        collection.add(shapeGroup4);
        return shapeGroup4;
    }

    /**
     * Same layout as the Accent 3 builder, with scheme color index 7 in every place the accent
     * index appears. Index 13 for the first stroke's line color and 14 for the other fixed places
     * stay unchanged.
     */
    private static ShapeGroup4 createMediumStyle1Accent4(StyleCollection collection) {
        ShapeGroup4 shapeGroup4 = new ShapeGroup4(collection, new StyleGuid("1E171933-4619-4E11-9A3F-F7608DF75F80"), "Medium Style 1 - Accent 4");
        TextStyle2 textStyle2 = shapeGroup4.getFirstStroke();
        textStyle2.setBulletType((byte) 2);
        textStyle2.getFillColor().setRed(0.0f);
        textStyle2.getFillColor().setGreen(0.0f);
        textStyle2.getFillColor().setBlue(0.0f);
        textStyle2.setIndentLevel((byte) 1);
        textStyle2.getLineColor().setSchemeColor(13);
        EdgeSet edgeSet = shapeGroup4.getFirstTrack();
        edgeSet.getLeftEdge().setEdgeType((byte) 1);
        edgeSet.getLeftEdge().getLine().getFill().setFillType((byte) 1);
        edgeSet.getLeftEdge().getLine().getFill().getColor().setSchemeColor(7);
        edgeSet.getLeftEdge().getLine().setWidth(1.0d);
        edgeSet.getLeftEdge().getLine().setLineStyle((byte) 0);
        edgeSet.getRightEdge().setEdgeType((byte) 1);
        edgeSet.getRightEdge().getLine().getFill().setFillType((byte) 1);
        edgeSet.getRightEdge().getLine().getFill().getColor().setSchemeColor(7);
        edgeSet.getRightEdge().getLine().setWidth(1.0d);
        edgeSet.getRightEdge().getLine().setLineStyle((byte) 0);
        edgeSet.getTopEdge().setEdgeType((byte) 1);
        edgeSet.getTopEdge().getLine().getFill().setFillType((byte) 1);
        edgeSet.getTopEdge().getLine().getFill().getColor().setSchemeColor(7);
        edgeSet.getTopEdge().getLine().setWidth(1.0d);
        edgeSet.getTopEdge().getLine().setLineStyle((byte) 0);
        edgeSet.getBottomEdge().setEdgeType((byte) 1);
        edgeSet.getBottomEdge().getLine().getFill().setFillType((byte) 1);
        edgeSet.getBottomEdge().getLine().getFill().getColor().setSchemeColor(7);
        edgeSet.getBottomEdge().getLine().setWidth(1.0d);
        edgeSet.getBottomEdge().getLine().setLineStyle((byte) 0);
        edgeSet.getOuterLeftEdge().setEdgeType((byte) 1);
        edgeSet.getOuterLeftEdge().getLine().getFill().setFillType((byte) 1);
        edgeSet.getOuterLeftEdge().getLine().getFill().getColor().setSchemeColor(7);
        edgeSet.getOuterLeftEdge().getLine().setWidth(1.0d);
        edgeSet.getOuterLeftEdge().getLine().setLineStyle((byte) 0);
        edgeSet.getOuterRightEdge().setEdgeType((byte) 1);
        edgeSet.getOuterRightEdge().getLine().getFill().setFillType((byte) 0);
        edgeSet.getBorderFormat().setFillSource((byte) 1);
        edgeSet.getBorderFormat().getFill().setFillType((byte) 1);
        edgeSet.getBorderFormat().getFill().getColor().setSchemeColor(14);
        // Like the Accent 3 builder, the second and fourth tracks share the accent index and the
        // (0, 0.2f) modifier entry.
        shapeGroup4.getSecondTrack().getBorderFormat().setFillSource((byte) 1);
        shapeGroup4.getSecondTrack().getBorderFormat().getFill().setFillType((byte) 1);
        shapeGroup4.getSecondTrack().getBorderFormat().getFill().getColor().setSchemeColor(7);
        shapeGroup4.getSecondTrack().getBorderFormat().getFill().getColor().getModifiers().add(0, 0.2f);
        shapeGroup4.getFourthTrack().getBorderFormat().setFillSource((byte) 1);
        shapeGroup4.getFourthTrack().getBorderFormat().getFill().setFillType((byte) 1);
        shapeGroup4.getFourthTrack().getBorderFormat().getFill().getColor().setSchemeColor(7);
        shapeGroup4.getFourthTrack().getBorderFormat().getFill().getColor().getModifiers().add(0, 0.2f);
        shapeGroup4.getSixthStroke().setHorizontalAlign((byte) 1);
        shapeGroup4.getSeventhStroke().setHorizontalAlign((byte) 1);
        shapeGroup4.getEighthStroke().setHorizontalAlign((byte) 1);
        // Only the top edge is drawn, 4.0 wide with line style 1, in accent index 7.
        shapeGroup4.getEighthTrack().getTopEdge().setEdgeType((byte) 1);
        shapeGroup4.getEighthTrack().getTopEdge().getLine().getFill().setFillType((byte) 1);
        shapeGroup4.getEighthTrack().getTopEdge().getLine().getFill().getColor().setSchemeColor(7);
        shapeGroup4.getEighthTrack().getTopEdge().getLine().setWidth(4.0d);
        shapeGroup4.getEighthTrack().getTopEdge().getLine().setLineStyle((byte) 1);
        shapeGroup4.getEighthTrack().getBorderFormat().setFillSource((byte) 1);
        shapeGroup4.getEighthTrack().getBorderFormat().getFill().setFillType((byte) 1);
        shapeGroup4.getEighthTrack().getBorderFormat().getFill().getColor().setSchemeColor(14);
        shapeGroup4.getEleventhStroke().setBulletType((byte) 2);
        shapeGroup4.getEleventhStroke().getFillColor().setRed(0.0f);
        shapeGroup4.getEleventhStroke().getFillColor().setGreen(0.0f);
        shapeGroup4.getEleventhStroke().getFillColor().setBlue(0.0f);
        shapeGroup4.getEleventhStroke().setIndentLevel((byte) 1);
        shapeGroup4.getEleventhStroke().getLineColor().setSchemeColor(14);
        shapeGroup4.getEleventhStroke().setHorizontalAlign((byte) 1);
        shapeGroup4.getEleventhTrack().getBorderFormat().setFillSource((byte) 1);
        shapeGroup4.getEleventhTrack().getBorderFormat().getFill().setFillType((byte) 1);
        shapeGroup4.getEleventhTrack().getBorderFormat().getFill().getColor().setSchemeColor(7);
        // Registered only once fully configured, then returned.
        collection.add(shapeGroup4);
        return shapeGroup4;
    }

    /**
     * Same layout as the Accent 3 builder, with scheme color index 8 in every accent position. The
     * fixed indices 13 and 14 are unchanged.
     */
    private static ShapeGroup4 createMediumStyle1Accent5(StyleCollection collection) {
        ShapeGroup4 shapeGroup4 = new ShapeGroup4(collection, new StyleGuid("FABFCF23-3B69-468F-B69F-88F6DE6A72F2"), "Medium Style 1 - Accent 5");
        TextStyle2 textStyle2 = shapeGroup4.getFirstStroke();
        textStyle2.setBulletType((byte) 2);
        textStyle2.getFillColor().setRed(0.0f);
        textStyle2.getFillColor().setGreen(0.0f);
        textStyle2.getFillColor().setBlue(0.0f);
        textStyle2.setIndentLevel((byte) 1);
        textStyle2.getLineColor().setSchemeColor(13);
        EdgeSet edgeSet = shapeGroup4.getFirstTrack();
        edgeSet.getLeftEdge().setEdgeType((byte) 1);
        edgeSet.getLeftEdge().getLine().getFill().setFillType((byte) 1);
        edgeSet.getLeftEdge().getLine().getFill().getColor().setSchemeColor(8);
        edgeSet.getLeftEdge().getLine().setWidth(1.0d);
        edgeSet.getLeftEdge().getLine().setLineStyle((byte) 0);
        edgeSet.getRightEdge().setEdgeType((byte) 1);
        edgeSet.getRightEdge().getLine().getFill().setFillType((byte) 1);
        edgeSet.getRightEdge().getLine().getFill().getColor().setSchemeColor(8);
        edgeSet.getRightEdge().getLine().setWidth(1.0d);
        edgeSet.getRightEdge().getLine().setLineStyle((byte) 0);
        edgeSet.getTopEdge().setEdgeType((byte) 1);
        edgeSet.getTopEdge().getLine().getFill().setFillType((byte) 1);
        edgeSet.getTopEdge().getLine().getFill().getColor().setSchemeColor(8);
        edgeSet.getTopEdge().getLine().setWidth(1.0d);
        edgeSet.getTopEdge().getLine().setLineStyle((byte) 0);
        edgeSet.getBottomEdge().setEdgeType((byte) 1);
        edgeSet.getBottomEdge().getLine().getFill().setFillType((byte) 1);
        edgeSet.getBottomEdge().getLine().getFill().getColor().setSchemeColor(8);
        edgeSet.getBottomEdge().getLine().setWidth(1.0d);
        edgeSet.getBottomEdge().getLine().setLineStyle((byte) 0);
        edgeSet.getOuterLeftEdge().setEdgeType((byte) 1);
        edgeSet.getOuterLeftEdge().getLine().getFill().setFillType((byte) 1);
        edgeSet.getOuterLeftEdge().getLine().getFill().getColor().setSchemeColor(8);
        edgeSet.getOuterLeftEdge().getLine().setWidth(1.0d);
        edgeSet.getOuterLeftEdge().getLine().setLineStyle((byte) 0);
        edgeSet.getOuterRightEdge().setEdgeType((byte) 1);
        edgeSet.getOuterRightEdge().getLine().getFill().setFillType((byte) 0);
        edgeSet.getBorderFormat().setFillSource((byte) 1);
        edgeSet.getBorderFormat().getFill().setFillType((byte) 1);
        edgeSet.getBorderFormat().getFill().getColor().setSchemeColor(14);
        // The second and fourth tracks share the accent index and the (0, 0.2f) modifier entry.
        shapeGroup4.getSecondTrack().getBorderFormat().setFillSource((byte) 1);
        shapeGroup4.getSecondTrack().getBorderFormat().getFill().setFillType((byte) 1);
        shapeGroup4.getSecondTrack().getBorderFormat().getFill().getColor().setSchemeColor(8);
        shapeGroup4.getSecondTrack().getBorderFormat().getFill().getColor().getModifiers().add(0, 0.2f);
        shapeGroup4.getFourthTrack().getBorderFormat().setFillSource((byte) 1);
        shapeGroup4.getFourthTrack().getBorderFormat().getFill().setFillType((byte) 1);
        shapeGroup4.getFourthTrack().getBorderFormat().getFill().getColor().setSchemeColor(8);
        shapeGroup4.getFourthTrack().getBorderFormat().getFill().getColor().getModifiers().add(0, 0.2f);
        shapeGroup4.getSixthStroke().setHorizontalAlign((byte) 1);
        shapeGroup4.getSeventhStroke().setHorizontalAlign((byte) 1);
        shapeGroup4.getEighthStroke().setHorizontalAlign((byte) 1);
        // Only the top edge is drawn, 4.0 wide with line style 1, in accent index 8.
        shapeGroup4.getEighthTrack().getTopEdge().setEdgeType((byte) 1);
        shapeGroup4.getEighthTrack().getTopEdge().getLine().getFill().setFillType((byte) 1);
        shapeGroup4.getEighthTrack().getTopEdge().getLine().getFill().getColor().setSchemeColor(8);
        shapeGroup4.getEighthTrack().getTopEdge().getLine().setWidth(4.0d);
        shapeGroup4.getEighthTrack().getTopEdge().getLine().setLineStyle((byte) 1);
        shapeGroup4.getEighthTrack().getBorderFormat().setFillSource((byte) 1);
        shapeGroup4.getEighthTrack().getBorderFormat().getFill().setFillType((byte) 1);
        shapeGroup4.getEighthTrack().getBorderFormat().getFill().getColor().setSchemeColor(14);
        shapeGroup4.getEleventhStroke().setBulletType((byte) 2);
        shapeGroup4.getEleventhStroke().getFillColor().setRed(0.0f);
        shapeGroup4.getEleventhStroke().getFillColor().setGreen(0.0f);
        shapeGroup4.getEleventhStroke().getFillColor().setBlue(0.0f);
        shapeGroup4.getEleventhStroke().setIndentLevel((byte) 1);
        shapeGroup4.getEleventhStroke().getLineColor().setSchemeColor(14);
        shapeGroup4.getEleventhStroke().setHorizontalAlign((byte) 1);
        shapeGroup4.getEleventhTrack().getBorderFormat().setFillSource((byte) 1);
        shapeGroup4.getEleventhTrack().getBorderFormat().getFill().setFillType((byte) 1);
        shapeGroup4.getEleventhTrack().getBorderFormat().getFill().getColor().setSchemeColor(8);
        // Registered only once fully configured, then returned.
        collection.add(shapeGroup4);
        return shapeGroup4;
    }

    /**
     * Same layout as the Accent 3 builder, with scheme color index 9 in every accent position. The
     * fixed indices 13 and 14 are unchanged.
     */
    private static ShapeGroup4 createMediumStyle1Accent6(StyleCollection collection) {
        ShapeGroup4 shapeGroup4 = new ShapeGroup4(collection, new StyleGuid("10A1B5D5-9B99-4C35-A422-299274C87663"), "Medium Style 1 - Accent 6");
        TextStyle2 textStyle2 = shapeGroup4.getFirstStroke();
        textStyle2.setBulletType((byte) 2);
        textStyle2.getFillColor().setRed(0.0f);
        textStyle2.getFillColor().setGreen(0.0f);
        textStyle2.getFillColor().setBlue(0.0f);
        textStyle2.setIndentLevel((byte) 1);
        textStyle2.getLineColor().setSchemeColor(13);
        EdgeSet edgeSet = shapeGroup4.getFirstTrack();
        edgeSet.getLeftEdge().setEdgeType((byte) 1);
        edgeSet.getLeftEdge().getLine().getFill().setFillType((byte) 1);
        edgeSet.getLeftEdge().getLine().getFill().getColor().setSchemeColor(9);
        edgeSet.getLeftEdge().getLine().setWidth(1.0d);
        edgeSet.getLeftEdge().getLine().setLineStyle((byte) 0);
        edgeSet.getRightEdge().setEdgeType((byte) 1);
        edgeSet.getRightEdge().getLine().getFill().setFillType((byte) 1);
        edgeSet.getRightEdge().getLine().getFill().getColor().setSchemeColor(9);
        edgeSet.getRightEdge().getLine().setWidth(1.0d);
        edgeSet.getRightEdge().getLine().setLineStyle((byte) 0);
        edgeSet.getTopEdge().setEdgeType((byte) 1);
        edgeSet.getTopEdge().getLine().getFill().setFillType((byte) 1);
        edgeSet.getTopEdge().getLine().getFill().getColor().setSchemeColor(9);
        edgeSet.getTopEdge().getLine().setWidth(1.0d);
        edgeSet.getTopEdge().getLine().setLineStyle((byte) 0);
        edgeSet.getBottomEdge().setEdgeType((byte) 1);
        edgeSet.getBottomEdge().getLine().getFill().setFillType((byte) 1);
        edgeSet.getBottomEdge().getLine().getFill().getColor().setSchemeColor(9);
        edgeSet.getBottomEdge().getLine().setWidth(1.0d);
        edgeSet.getBottomEdge().getLine().setLineStyle((byte) 0);
        edgeSet.getOuterLeftEdge().setEdgeType((byte) 1);
        edgeSet.getOuterLeftEdge().getLine().getFill().setFillType((byte) 1);
        edgeSet.getOuterLeftEdge().getLine().getFill().getColor().setSchemeColor(9);
        edgeSet.getOuterLeftEdge().getLine().setWidth(1.0d);
        edgeSet.getOuterLeftEdge().getLine().setLineStyle((byte) 0);
        edgeSet.getOuterRightEdge().setEdgeType((byte) 1);
        edgeSet.getOuterRightEdge().getLine().getFill().setFillType((byte) 0);
        edgeSet.getBorderFormat().setFillSource((byte) 1);
        edgeSet.getBorderFormat().getFill().setFillType((byte) 1);
        edgeSet.getBorderFormat().getFill().getColor().setSchemeColor(14);
        // The second and fourth tracks share the accent index and the (0, 0.2f) modifier entry.
        shapeGroup4.getSecondTrack().getBorderFormat().setFillSource((byte) 1);
        shapeGroup4.getSecondTrack().getBorderFormat().getFill().setFillType((byte) 1);
        shapeGroup4.getSecondTrack().getBorderFormat().getFill().getColor().setSchemeColor(9);
        shapeGroup4.getSecondTrack().getBorderFormat().getFill().getColor().getModifiers().add(0, 0.2f);
        shapeGroup4.getFourthTrack().getBorderFormat().setFillSource((byte) 1);
        shapeGroup4.getFourthTrack().getBorderFormat().getFill().setFillType((byte) 1);
        shapeGroup4.getFourthTrack().getBorderFormat().getFill().getColor().setSchemeColor(9);
        shapeGroup4.getFourthTrack().getBorderFormat().getFill().getColor().getModifiers().add(0, 0.2f);
        shapeGroup4.getSixthStroke().setHorizontalAlign((byte) 1);
        shapeGroup4.getSeventhStroke().setHorizontalAlign((byte) 1);
        shapeGroup4.getEighthStroke().setHorizontalAlign((byte) 1);
        // Only the top edge is drawn, 4.0 wide with line style 1, in accent index 9.
        shapeGroup4.getEighthTrack().getTopEdge().setEdgeType((byte) 1);
        shapeGroup4.getEighthTrack().getTopEdge().getLine().getFill().setFillType((byte) 1);
        shapeGroup4.getEighthTrack().getTopEdge().getLine().getFill().getColor().setSchemeColor(9);
        shapeGroup4.getEighthTrack().getTopEdge().getLine().setWidth(4.0d);
        shapeGroup4.getEighthTrack().getTopEdge().getLine().setLineStyle((byte) 1);
        shapeGroup4.getEighthTrack().getBorderFormat().setFillSource((byte) 1);
        shapeGroup4.getEighthTrack().getBorderFormat().getFill().setFillType((byte) 1);
        shapeGroup4.getEighthTrack().getBorderFormat().getFill().getColor().setSchemeColor(14);
        shapeGroup4.getEleventhStroke().setBulletType((byte) 2);
        shapeGroup4.getEleventhStroke().getFillColor().setRed(0.0f);
        shapeGroup4.getEleventhStroke().getFillColor().setGreen(0.0f);
        shapeGroup4.getEleventhStroke().getFillColor().setBlue(0.0f);
        shapeGroup4.getEleventhStroke().setIndentLevel((byte) 1);
        shapeGroup4.getEleventhStroke().getLineColor().setSchemeColor(14);
        shapeGroup4.getEleventhStroke().setHorizontalAlign((byte) 1);
        shapeGroup4.getEleventhTrack().getBorderFormat().setFillSource((byte) 1);
        shapeGroup4.getEleventhTrack().getBorderFormat().getFill().setFillType((byte) 1);
        shapeGroup4.getEleventhTrack().getBorderFormat().getFill().getColor().setSchemeColor(9);
        // Registered only once fully configured, then returned.
        collection.add(shapeGroup4);
        return shapeGroup4;
    }

    /**
     * Builds "Medium Style 2 - Accent 6". It does not follow the Medium Style 1 layout, so edits
     * to those builders do not carry over. Index 9 is used for fills and 14 for all drawn edges,
     * which is the reverse of Medium Style 1, where the accent index colors the edges.
     */
    private static ShapeGroup4 createMediumStyle2Accent6(StyleCollection collection) {
        ShapeGroup4 shapeGroup4 = new ShapeGroup4(collection, new StyleGuid("93296810-A885-4BE3-A3E7-6D5BEEA58F35"), "Medium Style 2 - Accent 6");
        TextStyle2 textStyle2 = shapeGroup4.getFirstStroke();
        textStyle2.setBulletType((byte) 2);
        // Text fill uses preset color 7 instead of the three zeroed components used by the Medium
        // Style 1 builders. The same preset is repeated for the sixth, seventh, eighth and
        // eleventh strokes.
        textStyle2.getFillColor().setPresetColor(7);
        textStyle2.setIndentLevel((byte) 1);
        textStyle2.getLineColor().setSchemeColor(13);
        // All six edges of the first track are drawn here, including the outer right edge. They
        // all use index 14, width 1.0 and line style 0.
        EdgeSet edgeSet = shapeGroup4.getFirstTrack();
        edgeSet.getLeftEdge().setEdgeType((byte) 1);
        edgeSet.getLeftEdge().getLine().getFill().setFillType((byte) 1);
        edgeSet.getLeftEdge().getLine().getFill().getColor().setSchemeColor(14);
        edgeSet.getLeftEdge().getLine().setWidth(1.0d);
        edgeSet.getLeftEdge().getLine().setLineStyle((byte) 0);
        edgeSet.getRightEdge().setEdgeType((byte) 1);
        edgeSet.getRightEdge().getLine().getFill().setFillType((byte) 1);
        edgeSet.getRightEdge().getLine().getFill().getColor().setSchemeColor(14);
        edgeSet.getRightEdge().getLine().setWidth(1.0d);
        edgeSet.getRightEdge().getLine().setLineStyle((byte) 0);
        edgeSet.getTopEdge().setEdgeType((byte) 1);
        edgeSet.getTopEdge().getLine().getFill().setFillType((byte) 1);
        edgeSet.getTopEdge().getLine().getFill().getColor().setSchemeColor(14);
        edgeSet.getTopEdge().getLine().setWidth(1.0d);
        edgeSet.getTopEdge().getLine().setLineStyle((byte) 0);
        edgeSet.getBottomEdge().setEdgeType((byte) 1);
        edgeSet.getBottomEdge().getLine().getFill().setFillType((byte) 1);
        edgeSet.getBottomEdge().getLine().getFill().getColor().setSchemeColor(14);
        edgeSet.getBottomEdge().getLine().setWidth(1.0d);
        edgeSet.getBottomEdge().getLine().setLineStyle((byte) 0);
        edgeSet.getOuterLeftEdge().setEdgeType((byte) 1);
        edgeSet.getOuterLeftEdge().getLine().getFill().setFillType((byte) 1);
        edgeSet.getOuterLeftEdge().getLine().getFill().getColor().setSchemeColor(14);
        edgeSet.getOuterLeftEdge().getLine().setWidth(1.0d);
        edgeSet.getOuterLeftEdge().getLine().setLineStyle((byte) 0);
        edgeSet.getOuterRightEdge().setEdgeType((byte) 1);
        edgeSet.getOuterRightEdge().getLine().getFill().setFillType((byte) 1);
        edgeSet.getOuterRightEdge().getLine().getFill().getColor().setSchemeColor(14);
        edgeSet.getOuterRightEdge().getLine().setWidth(1.0d);
        edgeSet.getOuterRightEdge().getLine().setLineStyle((byte) 0);
        edgeSet.getBorderFormat().setFillSource((byte) 1);
        edgeSet.getBorderFormat().getFill().setFillType((byte) 1);
        edgeSet.getBorderFormat().getFill().getColor().setSchemeColor(9);
        // The fills form two shades of index 9. The first track uses modifier entry (0, 0.2f),
        // while the second and fourth tracks below use (0, 0.4f). Swapping the values swaps which
        // parts get which shade.
        edgeSet.getBorderFormat().getFill().getColor().getModifiers().add(0, 0.2f);
        shapeGroup4.getSecondTrack().getBorderFormat().setFillSource((byte) 1);
        shapeGroup4.getSecondTrack().getBorderFormat().getFill().setFillType((byte) 1);
        shapeGroup4.getSecondTrack().getBorderFormat().getFill().getColor().setSchemeColor(9);
        shapeGroup4.getSecondTrack().getBorderFormat().getFill().getColor().getModifiers().add(0, 0.4f);
        shapeGroup4.getFourthTrack().getBorderFormat().setFillSource((byte) 1);
        shapeGroup4.getFourthTrack().getBorderFormat().getFill().setFillType((byte) 1);
        shapeGroup4.getFourthTrack().getBorderFormat().getFill().getColor().setSchemeColor(9);
        shapeGroup4.getFourthTrack().getBorderFormat().getFill().getColor().getModifiers().add(0, 0.4f);
        // The sixth, seventh, eighth and eleventh strokes all get the same full text setup: preset
        // fill 7, line color 14 and horizontal alignment 1. The first stroke instead uses line
        // color 13 and sets no alignment.
        shapeGroup4.getSixthStroke().setBulletType((byte) 2);
        shapeGroup4.getSixthStroke().getFillColor().setPresetColor(7);
        shapeGroup4.getSixthStroke().setIndentLevel((byte) 1);
        shapeGroup4.getSixthStroke().getLineColor().setSchemeColor(14);
        shapeGroup4.getSixthStroke().setHorizontalAlign((byte) 1);
        // The sixth and seventh tracks get a plain index-9 fill with no modifier. In Medium Style
        // 1 these tracks get no fill at all.
        shapeGroup4.getSixthTrack().getBorderFormat().setFillSource((byte) 1);
        shapeGroup4.getSixthTrack().getBorderFormat().getFill().setFillType((byte) 1);
        shapeGroup4.getSixthTrack().getBorderFormat().getFill().getColor().setSchemeColor(9);
        shapeGroup4.getSeventhStroke().setBulletType((byte) 2);
        shapeGroup4.getSeventhStroke().getFillColor().setPresetColor(7);
        shapeGroup4.getSeventhStroke().setIndentLevel((byte) 1);
        shapeGroup4.getSeventhStroke().getLineColor().setSchemeColor(14);
        shapeGroup4.getSeventhStroke().setHorizontalAlign((byte) 1);
        shapeGroup4.getSeventhTrack().getBorderFormat().setFillSource((byte) 1);
        shapeGroup4.getSeventhTrack().getBorderFormat().getFill().setFillType((byte) 1);
        shapeGroup4.getSeventhTrack().getBorderFormat().getFill().getColor().setSchemeColor(9);
        shapeGroup4.getEighthStroke().setBulletType((byte) 2);
        shapeGroup4.getEighthStroke().getFillColor().setPresetColor(7);
        shapeGroup4.getEighthStroke().setIndentLevel((byte) 1);
        shapeGroup4.getEighthStroke().getLineColor().setSchemeColor(14);
        shapeGroup4.getEighthStroke().setHorizontalAlign((byte) 1);
        // The eighth track's top edge and the eleventh track's bottom edge are both 3.0 wide with
        // line style 0. That is narrower than the 4.0, style-1 top edge of Medium Style 1.
        shapeGroup4.getEighthTrack().getTopEdge().setEdgeType((byte) 1);
        shapeGroup4.getEighthTrack().getTopEdge().getLine().getFill().setFillType((byte) 1);
        shapeGroup4.getEighthTrack().getTopEdge().getLine().getFill().getColor().setSchemeColor(14);
        shapeGroup4.getEighthTrack().getTopEdge().getLine().setWidth(3.0d);
        shapeGroup4.getEighthTrack().getTopEdge().getLine().setLineStyle((byte) 0);
        shapeGroup4.getEighthTrack().getBorderFormat().setFillSource((byte) 1);
        shapeGroup4.getEighthTrack().getBorderFormat().getFill().setFillType((byte) 1);
        // The eighth track fill uses index 9 with no modifier, unlike the 14 used in Medium Style
        // 1.
        shapeGroup4.getEighthTrack().getBorderFormat().getFill().getColor().setSchemeColor(9);
        shapeGroup4.getEleventhStroke().setBulletType((byte) 2);
        shapeGroup4.getEleventhStroke().getFillColor().setPresetColor(7);
        shapeGroup4.getEleventhStroke().setIndentLevel((byte) 1);
        shapeGroup4.getEleventhStroke().getLineColor().setSchemeColor(14);
        shapeGroup4.getEleventhStroke().setHorizontalAlign((byte) 1);
        // Only this builder draws a bottom edge on the eleventh track. It matches the eighth
        // track's top edge in color, width and style.
        shapeGroup4.getEleventhTrack().getBottomEdge().setEdgeType((byte) 1);
        shapeGroup4.getEleventhTrack().getBottomEdge().getLine().getFill().setFillType((byte) 1);
        shapeGroup4.getEleventhTrack().getBottomEdge().getLine().getFill().getColor().setSchemeColor(14);
        shapeGroup4.getEleventhTrack().getBottomEdge().getLine().setWidth(3.0d);
        shapeGroup4.getEleventhTrack().getBottomEdge().getLine().setLineStyle((byte) 0);
        shapeGroup4.getEleventhTrack().getBorderFormat().setFillSource((byte) 1);
        shapeGroup4.getEleventhTrack().getBorderFormat().getFill().setFillType((byte) 1);
        shapeGroup4.getEleventhTrack().getBorderFormat().getFill().getColor().setSchemeColor(9);
        // Registered only after every part is configured, then returned.
        collection.add(shapeGroup4);
        return shapeGroup4;
    }

    /**
     * Accent 4 variant. In the accent methods, only the first track and the second, fourth, sixth,
     * seventh, eighth and eleventh tracks are set. Of the strokes, only the first and the sixth to
     * eleventh are set. Every other stroke and track is left as the constructor produced it.
     */
    private static ShapeGroup4 createMediumStyle3Accent4(StyleCollection styles) {
        // The GUID and the display name are passed together and differ in every factory method.
        // Copying a method to make a new style means replacing both.
        ShapeGroup4 shapeGroup = new ShapeGroup4(styles, new StyleGuid("EB9631B5-78F2-41C9-869B-9F39066F8104"), "Medium Style 3 - Accent 4");
        // The first stroke and first track are held in locals only to shorten the calls. Later
        // parts are reached through their getters each time.
        TextStyle2 shapeStroke = shapeGroup.getFirstStroke();
        shapeStroke.setBulletType((byte)2);
        shapeStroke.getFillColor().setRed((float)0);
        shapeStroke.getFillColor().setGreen((float)0);
        shapeStroke.getFillColor().setBlue((float)0);
        shapeStroke.setIndentLevel((byte)1);
        shapeStroke.getLineColor().setSchemeColor(13);
        EdgeSet shapeTrack = shapeGroup.getFirstTrack();
        // The four vertical edges of the first track get line mode 1 but fill type 0. Only the top
        // and bottom edges get a filled line here.
        shapeTrack.getLeftEdge().setLineMode((byte)1);
        shapeTrack.getLeftEdge().getLine().getFill().setFillType((byte)0);
        shapeTrack.getRightEdge().setLineMode((byte)1);
        shapeTrack.getRightEdge().getLine().getFill().setFillType((byte)0);
        shapeTrack.getTopEdge().setLineMode((byte)1);
        // Top and bottom edges use scheme colour 13 at width 2.0 with line style 0. The eleventh
        // track's bottom edge repeats exactly these four settings.
        shapeTrack.getTopEdge().getLine().getFill().setFillType((byte)1);
        shapeTrack.getTopEdge().getLine().getFill().getColor().setSchemeColor(13);
        shapeTrack.getTopEdge().getLine().setWidth(2.0);
        shapeTrack.getTopEdge().getLine().setLineStyle((byte)0);
        shapeTrack.getBottomEdge().setLineMode((byte)1);
        shapeTrack.getBottomEdge().getLine().getFill().setFillType((byte)1);
        shapeTrack.getBottomEdge().getLine().getFill().getColor().setSchemeColor(13);
        shapeTrack.getBottomEdge().getLine().setWidth(2.0);
        shapeTrack.getBottomEdge().getLine().setLineStyle((byte)0);
        shapeTrack.getOuterLeftEdge().setLineMode((byte)1);
        shapeTrack.getOuterLeftEdge().getLine().getFill().setFillType((byte)0);
        shapeTrack.getOuterRightEdge().setLineMode((byte)1);
        shapeTrack.getOuterRightEdge().getLine().getFill().setFillType((byte)0);
        // The first track's border fill uses scheme colour 14. The eighth track uses the same
        // colour, and the sixth, seventh and eleventh strokes use it as their line colour.
        shapeTrack.getBorderFormat().setFillMode((byte)1);
        shapeTrack.getBorderFormat().getFillFormat().setFillType((byte)1);
        shapeTrack.getBorderFormat().getFillFormat().getColor().setSchemeColor(14);
        // The second and fourth tracks share one fill: scheme colour 13 with a single modifier
        // entry of 0.2 added at index 0. Keep the two tracks in step when changing either one.
        shapeGroup.getSecondTrack().getBorderFormat().setFillMode((byte)1);
        shapeGroup.getSecondTrack().getBorderFormat().getFillFormat().setFillType((byte)1);
        shapeGroup.getSecondTrack().getBorderFormat().getFillFormat().getColor().setSchemeColor(13);
        shapeGroup.getSecondTrack().getBorderFormat().getFillFormat().getColor().getModifiers().add(0, (float)0.2);
        shapeGroup.getFourthTrack().getBorderFormat().setFillMode((byte)1);
        shapeGroup.getFourthTrack().getBorderFormat().getFillFormat().setFillType((byte)1);
        shapeGroup.getFourthTrack().getBorderFormat().getFillFormat().getColor().setSchemeColor(13);
        shapeGroup.getFourthTrack().getBorderFormat().getFillFormat().getColor().getModifiers().add(0, (float)0.2);
        // The sixth and seventh strokes match the first stroke (bullet type 2, RGB 0/0/0, indent
        // level 1), except that their line colour is 14 instead of 13 and they add horizontal
        // alignment 1.
        shapeGroup.getSixthStroke().setBulletType((byte)2);
        shapeGroup.getSixthStroke().getFillColor().setRed((float)0);
        shapeGroup.getSixthStroke().getFillColor().setGreen((float)0);
        shapeGroup.getSixthStroke().getFillColor().setBlue((float)0);
        shapeGroup.getSixthStroke().setIndentLevel((byte)1);
        shapeGroup.getSixthStroke().getLineColor().setSchemeColor(14);
        shapeGroup.getSixthStroke().setHorizontalAlign((byte)1);
        // Scheme colour 7 is the one value that sets Accent 4 apart from Accent 5 (8) and Accent 6
        // (9). It appears only on the border fills of the sixth, seventh and eleventh tracks, and
        // all three must change together.
        shapeGroup.getSixthTrack().getBorderFormat().setFillMode((byte)1);
        shapeGroup.getSixthTrack().getBorderFormat().getFillFormat().setFillType((byte)1);
        shapeGroup.getSixthTrack().getBorderFormat().getFillFormat().getColor().setSchemeColor(7);
        shapeGroup.getSeventhStroke().setBulletType((byte)2);
        shapeGroup.getSeventhStroke().getFillColor().setRed((float)0);
        shapeGroup.getSeventhStroke().getFillColor().setGreen((float)0);
        shapeGroup.getSeventhStroke().getFillColor().setBlue((float)0);
        shapeGroup.getSeventhStroke().setIndentLevel((byte)1);
        shapeGroup.getSeventhStroke().getLineColor().setSchemeColor(14);
        shapeGroup.getSeventhStroke().setHorizontalAlign((byte)1);
        shapeGroup.getSeventhTrack().getBorderFormat().setFillMode((byte)1);
        shapeGroup.getSeventhTrack().getBorderFormat().getFillFormat().setFillType((byte)1);
        shapeGroup.getSeventhTrack().getBorderFormat().getFillFormat().getColor().setSchemeColor(7);
        // The eighth stroke sets only alignment, with no colours. On the eighth track the top edge
        // is twice as wide as the first track's edges (4.0 against 2.0) and uses line style 1
        // instead of 0.
        shapeGroup.getEighthStroke().setHorizontalAlign((byte)1);
        shapeGroup.getEighthTrack().getTopEdge().setLineMode((byte)1);
        shapeGroup.getEighthTrack().getTopEdge().getLine().getFill().setFillType((byte)1);
        shapeGroup.getEighthTrack().getTopEdge().getLine().getFill().getColor().setSchemeColor(13);
        shapeGroup.getEighthTrack().getTopEdge().getLine().setWidth(4.0);
        shapeGroup.getEighthTrack().getTopEdge().getLine().setLineStyle((byte)1);
        shapeGroup.getEighthTrack().getBorderFormat().setFillMode((byte)1);
        shapeGroup.getEighthTrack().getBorderFormat().getFillFormat().setFillType((byte)1);
        shapeGroup.getEighthTrack().getBorderFormat().getFillFormat().getColor().setSchemeColor(14);
        // The ninth and tenth strokes take line colour 13, like the first stroke. The sixth,
        // seventh and eleventh strokes take 14. The rest of their settings are the same.
        shapeGroup.getNinthStroke().setBulletType((byte)2);
        shapeGroup.getNinthStroke().getFillColor().setRed((float)0);
        shapeGroup.getNinthStroke().getFillColor().setGreen((float)0);
        shapeGroup.getNinthStroke().getFillColor().setBlue((float)0);
        shapeGroup.getNinthStroke().setIndentLevel((byte)1);
        shapeGroup.getNinthStroke().getLineColor().setSchemeColor(13);
        shapeGroup.getNinthStroke().setHorizontalAlign((byte)1);
        shapeGroup.getTenthStroke().setBulletType((byte)2);
        shapeGroup.getTenthStroke().getFillColor().setRed((float)0);
        shapeGroup.getTenthStroke().getFillColor().setGreen((float)0);
        shapeGroup.getTenthStroke().getFillColor().setBlue((float)0);
        shapeGroup.getTenthStroke().setIndentLevel((byte)1);
        shapeGroup.getTenthStroke().getLineColor().setSchemeColor(13);
        shapeGroup.getTenthStroke().setHorizontalAlign((byte)1);
        shapeGroup.getEleventhStroke().setBulletType((byte)2);
        shapeGroup.getEleventhStroke().getFillColor().setRed((float)0);
        shapeGroup.getEleventhStroke().getFillColor().setGreen((float)0);
        shapeGroup.getEleventhStroke().getFillColor().setBlue((float)0);
        shapeGroup.getEleventhStroke().setIndentLevel((byte)1);
        shapeGroup.getEleventhStroke().getLineColor().setSchemeColor(14);
        shapeGroup.getEleventhStroke().setHorizontalAlign((byte)1);
        // Only the bottom edge of the eleventh track is set. Its top edge is left as constructed,
        // unlike the eighth track, where only the top edge is set.
        shapeGroup.getEleventhTrack().getBottomEdge().setLineMode((byte)1);
        shapeGroup.getEleventhTrack().getBottomEdge().getLine().getFill().setFillType((byte)1);
        shapeGroup.getEleventhTrack().getBottomEdge().getLine().getFill().getColor().setSchemeColor(13);
        shapeGroup.getEleventhTrack().getBottomEdge().getLine().setWidth(2.0);
        shapeGroup.getEleventhTrack().getBottomEdge().getLine().setLineStyle((byte)0);
        shapeGroup.getEleventhTrack().getBorderFormat().setFillMode((byte)1);
        shapeGroup.getEleventhTrack().getBorderFormat().getFillFormat().setFillType((byte)1);
        shapeGroup.getEleventhTrack().getBorderFormat().getFillFormat().getColor().setSchemeColor(7);
        // The group is added only after every setting has been applied. If any setter throws, the
        // collection never receives the group. A null collection fails here at the latest.
        styles.add(shapeGroup);
        // The returned group is the same instance that was just added to the collection.
        return shapeGroup;
    }

    /**
     * Accent 5 variant. It is line for line the same as Accent 4, except for the GUID, the name,
     * and scheme colour 8 in place of 7 at the three track fills.
     */
    private static ShapeGroup4 createMediumStyle3Accent5(StyleCollection styles) {
        ShapeGroup4 shapeGroup = new ShapeGroup4(styles, new StyleGuid("74C1A8A3-306A-4EB7-A6B1-4F7E0EB9C5D6"), "Medium Style 3 - Accent 5");
        TextStyle2 shapeStroke = shapeGroup.getFirstStroke();
        shapeStroke.setBulletType((byte)2);
        shapeStroke.getFillColor().setRed((float)0);
        shapeStroke.getFillColor().setGreen((float)0);
        shapeStroke.getFillColor().setBlue((float)0);
        shapeStroke.setIndentLevel((byte)1);
        shapeStroke.getLineColor().setSchemeColor(13);
        EdgeSet shapeTrack = shapeGroup.getFirstTrack();
        shapeTrack.getLeftEdge().setLineMode((byte)1);
        shapeTrack.getLeftEdge().getLine().getFill().setFillType((byte)0);
        shapeTrack.getRightEdge().setLineMode((byte)1);
        shapeTrack.getRightEdge().getLine().getFill().setFillType((byte)0);
        shapeTrack.getTopEdge().setLineMode((byte)1);
        shapeTrack.getTopEdge().getLine().getFill().setFillType((byte)1);
        shapeTrack.getTopEdge().getLine().getFill().getColor().setSchemeColor(13);
        shapeTrack.getTopEdge().getLine().setWidth(2.0);
        shapeTrack.getTopEdge().getLine().setLineStyle((byte)0);
        shapeTrack.getBottomEdge().setLineMode((byte)1);
        shapeTrack.getBottomEdge().getLine().getFill().setFillType((byte)1);
        shapeTrack.getBottomEdge().getLine().getFill().getColor().setSchemeColor(13);
        shapeTrack.getBottomEdge().getLine().setWidth(2.0);
        shapeTrack.getBottomEdge().getLine().setLineStyle((byte)0);
        shapeTrack.getOuterLeftEdge().setLineMode((byte)1);
        shapeTrack.getOuterLeftEdge().getLine().getFill().setFillType((byte)0);
        shapeTrack.getOuterRightEdge().setLineMode((byte)1);
        shapeTrack.getOuterRightEdge().getLine().getFill().setFillType((byte)0);
        shapeTrack.getBorderFormat().setFillMode((byte)1);
        shapeTrack.getBorderFormat().getFillFormat().setFillType((byte)1);
        shapeTrack.getBorderFormat().getFillFormat().getColor().setSchemeColor(14);
        shapeGroup.getSecondTrack().getBorderFormat().setFillMode((byte)1);
        shapeGroup.getSecondTrack().getBorderFormat().getFillFormat().setFillType((byte)1);
        shapeGroup.getSecondTrack().getBorderFormat().getFillFormat().getColor().setSchemeColor(13);
        shapeGroup.getSecondTrack().getBorderFormat().getFillFormat().getColor().getModifiers().add(0, (float)0.2);
        shapeGroup.getFourthTrack().getBorderFormat().setFillMode((byte)1);
        shapeGroup.getFourthTrack().getBorderFormat().getFillFormat().setFillType((byte)1);
        shapeGroup.getFourthTrack().getBorderFormat().getFillFormat().getColor().setSchemeColor(13);
        shapeGroup.getFourthTrack().getBorderFormat().getFillFormat().getColor().getModifiers().add(0, (float)0.2);
        shapeGroup.getSixthStroke().setBulletType((byte)2);
        shapeGroup.getSixthStroke().getFillColor().setRed((float)0);
        shapeGroup.getSixthStroke().getFillColor().setGreen((float)0);
        shapeGroup.getSixthStroke().getFillColor().setBlue((float)0);
        shapeGroup.getSixthStroke().setIndentLevel((byte)1);
        shapeGroup.getSixthStroke().getLineColor().setSchemeColor(14);
        shapeGroup.getSixthStroke().setHorizontalAlign((byte)1);
        shapeGroup.getSixthTrack().getBorderFormat().setFillMode((byte)1);
        shapeGroup.getSixthTrack().getBorderFormat().getFillFormat().setFillType((byte)1);
        // Accent-specific colour 8. It is repeated on the seventh and eleventh track fills.
        shapeGroup.getSixthTrack().getBorderFormat().getFillFormat().getColor().setSchemeColor(8);
        shapeGroup.getSeventhStroke().setBulletType((byte)2);
        shapeGroup.getSeventhStroke().getFillColor().setRed((float)0);
        shapeGroup.getSeventhStroke().getFillColor().setGreen((float)0);
        shapeGroup.getSeventhStroke().getFillColor().setBlue((float)0);
        shapeGroup.getSeventhStroke().setIndentLevel((byte)1);
        shapeGroup.getSeventhStroke().getLineColor().setSchemeColor(14);
        shapeGroup.getSeventhStroke().setHorizontalAlign((byte)1);
        shapeGroup.getSeventhTrack().getBorderFormat().setFillMode((byte)1);
        shapeGroup.getSeventhTrack().getBorderFormat().getFillFormat().setFillType((byte)1);
        shapeGroup.getSeventhTrack().getBorderFormat().getFillFormat().getColor().setSchemeColor(8);
        shapeGroup.getEighthStroke().setHorizontalAlign((byte)1);
        shapeGroup.getEighthTrack().getTopEdge().setLineMode((byte)1);
        shapeGroup.getEighthTrack().getTopEdge().getLine().getFill().setFillType((byte)1);
        shapeGroup.getEighthTrack().getTopEdge().getLine().getFill().getColor().setSchemeColor(13);
        shapeGroup.getEighthTrack().getTopEdge().getLine().setWidth(4.0);
        shapeGroup.getEighthTrack().getTopEdge().getLine().setLineStyle((byte)1);
        shapeGroup.getEighthTrack().getBorderFormat().setFillMode((byte)1);
        shapeGroup.getEighthTrack().getBorderFormat().getFillFormat().setFillType((byte)1);
        shapeGroup.getEighthTrack().getBorderFormat().getFillFormat().getColor().setSchemeColor(14);
        shapeGroup.getNinthStroke().setBulletType((byte)2);
        shapeGroup.getNinthStroke().getFillColor().setRed((float)0);
        shapeGroup.getNinthStroke().getFillColor().setGreen((float)0);
        shapeGroup.getNinthStroke().getFillColor().setBlue((float)0);
        shapeGroup.getNinthStroke().setIndentLevel((byte)1);
        shapeGroup.getNinthStroke().getLineColor().setSchemeColor(13);
        shapeGroup.getNinthStroke().setHorizontalAlign((byte)1);
        shapeGroup.getTenthStroke().setBulletType((byte)2);
        shapeGroup.getTenthStroke().getFillColor().setRed((float)0);
        shapeGroup.getTenthStroke().getFillColor().setGreen((float)0);
        shapeGroup.getTenthStroke().getFillColor().setBlue((float)0);
        shapeGroup.getTenthStroke().setIndentLevel((byte)1);
        shapeGroup.getTenthStroke().getLineColor().setSchemeColor(13);
        shapeGroup.getTenthStroke().setHorizontalAlign((byte)1);
        shapeGroup.getEleventhStroke().setBulletType((byte)2);
        shapeGroup.getEleventhStroke().getFillColor().setRed((float)0);
        shapeGroup.getEleventhStroke().getFillColor().setGreen((float)0);
        shapeGroup.getEleventhStroke().getFillColor().setBlue((float)0);
        shapeGroup.getEleventhStroke().setIndentLevel((byte)1);
        shapeGroup.getEleventhStroke().getLineColor().setSchemeColor(14);
        shapeGroup.getEleventhStroke().setHorizontalAlign((byte)1);
        shapeGroup.getEleventhTrack().getBottomEdge().setLineMode((byte)1);
        shapeGroup.getEleventhTrack().getBottomEdge().getLine().getFill().setFillType((byte)1);
        shapeGroup.getEleventhTrack().getBottomEdge().getLine().getFill().getColor().setSchemeColor(13);
        shapeGroup.getEleventhTrack().getBottomEdge().getLine().setWidth(2.0);
        shapeGroup.getEleventhTrack().getBottomEdge().getLine().setLineStyle((byte)0);
        shapeGroup.getEleventhTrack().getBorderFormat().setFillMode((byte)1);
        shapeGroup.getEleventhTrack().getBorderFormat().getFillFormat().setFillType((byte)1);
        shapeGroup.getEleventhTrack().getBorderFormat().getFillFormat().getColor().setSchemeColor(8);
        styles.add(shapeGroup);
        return shapeGroup;
    }

    /**
     * Accent 6 variant. It is line for line the same as Accent 4, except for the GUID, the name,
     * and scheme colour 9 in place of 7 at the three track fills.
     */
    private static ShapeGroup4 createMediumStyle3Accent6(StyleCollection styles) {
        ShapeGroup4 shapeGroup = new ShapeGroup4(styles, new StyleGuid("2A488322-F2BA-4B5B-9748-0D474271808F"), "Medium Style 3 - Accent 6");
        TextStyle2 shapeStroke = shapeGroup.getFirstStroke();
        shapeStroke.setBulletType((byte)2);
        shapeStroke.getFillColor().setRed((float)0);
        shapeStroke.getFillColor().setGreen((float)0);
        shapeStroke.getFillColor().setBlue((float)0);
        shapeStroke.setIndentLevel((byte)1);
        shapeStroke.getLineColor().setSchemeColor(13);
        EdgeSet shapeTrack = shapeGroup.getFirstTrack();
        shapeTrack.getLeftEdge().setLineMode((byte)1);
        shapeTrack.getLeftEdge().getLine().getFill().setFillType((byte)0);
        shapeTrack.getRightEdge().setLineMode((byte)1);
        shapeTrack.getRightEdge().getLine().getFill().setFillType((byte)0);
        shapeTrack.getTopEdge().setLineMode((byte)1);
        shapeTrack.getTopEdge().getLine().getFill().setFillType((byte)1);
        shapeTrack.getTopEdge().getLine().getFill().getColor().setSchemeColor(13);
        shapeTrack.getTopEdge().getLine().setWidth(2.0);
        shapeTrack.getTopEdge().getLine().setLineStyle((byte)0);
        shapeTrack.getBottomEdge().setLineMode((byte)1);
        shapeTrack.getBottomEdge().getLine().getFill().setFillType((byte)1);
        shapeTrack.getBottomEdge().getLine().getFill().getColor().setSchemeColor(13);
        shapeTrack.getBottomEdge().getLine().setWidth(2.0);
        shapeTrack.getBottomEdge().getLine().setLineStyle((byte)0);
        shapeTrack.getOuterLeftEdge().setLineMode((byte)1);
        shapeTrack.getOuterLeftEdge().getLine().getFill().setFillType((byte)0);
        shapeTrack.getOuterRightEdge().setLineMode((byte)1);
        shapeTrack.getOuterRightEdge().getLine().getFill().setFillType((byte)0);
        shapeTrack.getBorderFormat().setFillMode((byte)1);
        shapeTrack.getBorderFormat().getFillFormat().setFillType((byte)1);
        shapeTrack.getBorderFormat().getFillFormat().getColor().setSchemeColor(14);
        shapeGroup.getSecondTrack().getBorderFormat().setFillMode((byte)1);
        shapeGroup.getSecondTrack().getBorderFormat().getFillFormat().setFillType((byte)1);
        shapeGroup.getSecondTrack().getBorderFormat().getFillFormat().getColor().setSchemeColor(13);
        shapeGroup.getSecondTrack().getBorderFormat().getFillFormat().getColor().getModifiers().add(0, (float)0.2);
        shapeGroup.getFourthTrack().getBorderFormat().setFillMode((byte)1);
        shapeGroup.getFourthTrack().getBorderFormat().getFillFormat().setFillType((byte)1);
        shapeGroup.getFourthTrack().getBorderFormat().getFillFormat().getColor().setSchemeColor(13);
        shapeGroup.getFourthTrack().getBorderFormat().getFillFormat().getColor().getModifiers().add(0, (float)0.2);
        shapeGroup.getSixthStroke().setBulletType((byte)2);
        shapeGroup.getSixthStroke().getFillColor().setRed((float)0);
        shapeGroup.getSixthStroke().getFillColor().setGreen((float)0);
        shapeGroup.getSixthStroke().getFillColor().setBlue((float)0);
        shapeGroup.getSixthStroke().setIndentLevel((byte)1);
        shapeGroup.getSixthStroke().getLineColor().setSchemeColor(14);
        shapeGroup.getSixthStroke().setHorizontalAlign((byte)1);
        shapeGroup.getSixthTrack().getBorderFormat().setFillMode((byte)1);
        shapeGroup.getSixthTrack().getBorderFormat().getFillFormat().setFillType((byte)1);
        // Accent-specific colour 9. It is repeated on the seventh and eleventh track fills.
        shapeGroup.getSixthTrack().getBorderFormat().getFillFormat().getColor().setSchemeColor(9);
        shapeGroup.getSeventhStroke().setBulletType((byte)2);
        shapeGroup.getSeventhStroke().getFillColor().setRed((float)0);
        shapeGroup.getSeventhStroke().getFillColor().setGreen((float)0);
        shapeGroup.getSeventhStroke().getFillColor().setBlue((float)0);
        shapeGroup.getSeventhStroke().setIndentLevel((byte)1);
        shapeGroup.getSeventhStroke().getLineColor().setSchemeColor(14);
        shapeGroup.getSeventhStroke().setHorizontalAlign((byte)1);
        shapeGroup.getSeventhTrack().getBorderFormat().setFillMode((byte)1);
        shapeGroup.getSeventhTrack().getBorderFormat().getFillFormat().setFillType((byte)1);
        shapeGroup.getSeventhTrack().getBorderFormat().getFillFormat().getColor().setSchemeColor(9);
        shapeGroup.getEighthStroke().setHorizontalAlign((byte)1);
        shapeGroup.getEighthTrack().getTopEdge().setLineMode((byte)1);
        shapeGroup.getEighthTrack().getTopEdge().getLine().getFill().setFillType((byte)1);
        shapeGroup.getEighthTrack().getTopEdge().getLine().getFill().getColor().setSchemeColor(13);
        shapeGroup.getEighthTrack().getTopEdge().getLine().setWidth(4.0);
        shapeGroup.getEighthTrack().getTopEdge().getLine().setLineStyle((byte)1);
        shapeGroup.getEighthTrack().getBorderFormat().setFillMode((byte)1);
        shapeGroup.getEighthTrack().getBorderFormat().getFillFormat().setFillType((byte)1);
        shapeGroup.getEighthTrack().getBorderFormat().getFillFormat().getColor().setSchemeColor(14);
        shapeGroup.getNinthStroke().setBulletType((byte)2);
        shapeGroup.getNinthStroke().getFillColor().setRed((float)0);
        shapeGroup.getNinthStroke().getFillColor().setGreen((float)0);
        shapeGroup.getNinthStroke().getFillColor().setBlue((float)0);
        shapeGroup.getNinthStroke().setIndentLevel((byte)1);
        shapeGroup.getNinthStroke().getLineColor().setSchemeColor(13);
        shapeGroup.getNinthStroke().setHorizontalAlign((byte)1);
        shapeGroup.getTenthStroke().setBulletType((byte)2);
        shapeGroup.getTenthStroke().getFillColor().setRed((float)0);
        shapeGroup.getTenthStroke().getFillColor().setGreen((float)0);
        shapeGroup.getTenthStroke().getFillColor().setBlue((float)0);
        shapeGroup.getTenthStroke().setIndentLevel((byte)1);
        shapeGroup.getTenthStroke().getLineColor().setSchemeColor(13);
        shapeGroup.getTenthStroke().setHorizontalAlign((byte)1);
        shapeGroup.getEleventhStroke().setBulletType((byte)2);
        shapeGroup.getEleventhStroke().getFillColor().setRed((float)0);
        shapeGroup.getEleventhStroke().getFillColor().setGreen((float)0);
        shapeGroup.getEleventhStroke().getFillColor().setBlue((float)0);
        shapeGroup.getEleventhStroke().setIndentLevel((byte)1);
        shapeGroup.getEleventhStroke().getLineColor().setSchemeColor(14);
        shapeGroup.getEleventhStroke().setHorizontalAlign((byte)1);
        shapeGroup.getEleventhTrack().getBottomEdge().setLineMode((byte)1);
        shapeGroup.getEleventhTrack().getBottomEdge().getLine().getFill().setFillType((byte)1);
        shapeGroup.getEleventhTrack().getBottomEdge().getLine().getFill().getColor().setSchemeColor(13);
        shapeGroup.getEleventhTrack().getBottomEdge().getLine().setWidth(2.0);
        shapeGroup.getEleventhTrack().getBottomEdge().getLine().setLineStyle((byte)0);
        shapeGroup.getEleventhTrack().getBorderFormat().setFillMode((byte)1);
        shapeGroup.getEleventhTrack().getBorderFormat().getFillFormat().setFillType((byte)1);
        shapeGroup.getEleventhTrack().getBorderFormat().getFillFormat().getColor().setSchemeColor(9);
        styles.add(shapeGroup);
        return shapeGroup;
    }

    /**
     * Unlike the Medium Style 3 methods, this style never uses scheme colour 14 and never sets a
     * stroke's colours. Apart from the first stroke, its strokes set only horizontal alignment 1.
     */
    private static ShapeGroup4 createMediumStyle4(StyleCollection styles) {
        ShapeGroup4 shapeGroup = new ShapeGroup4(styles, new StyleGuid("D7AC3CCA-C797-4891-BE02-D94E43425B78"), "Medium Style 4");
        TextStyle2 shapeStroke = shapeGroup.getFirstStroke();
        shapeStroke.setBulletType((byte)2);
        shapeStroke.getFillColor().setRed((float)0);
        shapeStroke.getFillColor().setGreen((float)0);
        shapeStroke.getFillColor().setBlue((float)0);
        shapeStroke.setIndentLevel((byte)1);
        shapeStroke.getLineColor().setSchemeColor(13);
        EdgeSet shapeTrack = shapeGroup.getFirstTrack();
        shapeTrack.getLeftEdge().setLineMode((byte)1);
        // Here all six edges of the first track, including the vertical and outer ones, are filled
        // with scheme colour 13 at width 1.0 and line style 0. In the accent styles the vertical
        // edges have fill type 0.
        shapeTrack.getLeftEdge().getLine().getFill().setFillType((byte)1);
        shapeTrack.getLeftEdge().getLine().getFill().getColor().setSchemeColor(13);
        shapeTrack.getLeftEdge().getLine().setWidth(1.0);
        shapeTrack.getLeftEdge().getLine().setLineStyle((byte)0);
        shapeTrack.getRightEdge().setLineMode((byte)1);
        shapeTrack.getRightEdge().getLine().getFill().setFillType((byte)1);
        shapeTrack.getRightEdge().getLine().getFill().getColor().setSchemeColor(13);
        shapeTrack.getRightEdge().getLine().setWidth(1.0);
        shapeTrack.getRightEdge().getLine().setLineStyle((byte)0);
        shapeTrack.getTopEdge().setLineMode((byte)1);
        shapeTrack.getTopEdge().getLine().getFill().setFillType((byte)1);
        shapeTrack.getTopEdge().getLine().getFill().getColor().setSchemeColor(13);
        shapeTrack.getTopEdge().getLine().setWidth(1.0);
        shapeTrack.getTopEdge().getLine().setLineStyle((byte)0);
        shapeTrack.getBottomEdge().setLineMode((byte)1);
        shapeTrack.getBottomEdge().getLine().getFill().setFillType((byte)1);
        shapeTrack.getBottomEdge().getLine().getFill().getColor().setSchemeColor(13);
        shapeTrack.getBottomEdge().getLine().setWidth(1.0);
        shapeTrack.getBottomEdge().getLine().setLineStyle((byte)0);
        shapeTrack.getOuterLeftEdge().setLineMode((byte)1);
        shapeTrack.getOuterLeftEdge().getLine().getFill().setFillType((byte)1);
        shapeTrack.getOuterLeftEdge().getLine().getFill().getColor().setSchemeColor(13);
        shapeTrack.getOuterLeftEdge().getLine().setWidth(1.0);
        shapeTrack.getOuterLeftEdge().getLine().setLineStyle((byte)0);
        shapeTrack.getOuterRightEdge().setLineMode((byte)1);
        shapeTrack.getOuterRightEdge().getLine().getFill().setFillType((byte)1);
        shapeTrack.getOuterRightEdge().getLine().getFill().getColor().setSchemeColor(13);
        shapeTrack.getOuterRightEdge().getLine().setWidth(1.0);
        shapeTrack.getOuterRightEdge().getLine().setLineStyle((byte)0);
        // The first track's border fill is scheme colour 13 with modifier 0.2, the same as the
        // eighth and eleventh tracks. The accent styles use plain colour 14 here.
        shapeTrack.getBorderFormat().setFillMode((byte)1);
        shapeTrack.getBorderFormat().getFillFormat().setFillType((byte)1);
        shapeTrack.getBorderFormat().getFillFormat().getColor().setSchemeColor(13);
        shapeTrack.getBorderFormat().getFillFormat().getColor().getModifiers().add(0, (float)0.2);
        shapeGroup.getSecondTrack().getBorderFormat().setFillMode((byte)1);
        shapeGroup.getSecondTrack().getBorderFormat().getFillFormat().setFillType((byte)1);
        shapeGroup.getSecondTrack().getBorderFormat().getFillFormat().getColor().setSchemeColor(13);
        // The second and fourth tracks take modifier 0.4 instead of 0.2. The base colour 13 is the
        // same, so the modifier value is the only setting that tells these two tracks apart from
        // the first, eighth and eleventh.
        shapeGroup.getSecondTrack().getBorderFormat().getFillFormat().getColor().getModifiers().add(0, (float)0.4);
        shapeGroup.getFourthTrack().getBorderFormat().setFillMode((byte)1);
        shapeGroup.getFourthTrack().getBorderFormat().getFillFormat().setFillType((byte)1);
        shapeGroup.getFourthTrack().getBorderFormat().getFillFormat().getColor().setSchemeColor(13);
        shapeGroup.getFourthTrack().getBorderFormat().getFillFormat().getColor().getModifiers().add(0, (float)0.4);
        // The sixth and seventh tracks are not set in this style. Only the alignment of their
        // strokes changes.
        shapeGroup.getSixthStroke().setHorizontalAlign((byte)1);
        shapeGroup.getSeventhStroke().setHorizontalAlign((byte)1);
        shapeGroup.getEighthStroke().setHorizontalAlign((byte)1);
        shapeGroup.getEighthTrack().getTopEdge().setLineMode((byte)1);
        shapeGroup.getEighthTrack().getTopEdge().getLine().getFill().setFillType((byte)1);
        shapeGroup.getEighthTrack().getTopEdge().getLine().getFill().getColor().setSchemeColor(13);
        // The eighth track's top edge uses width 2.0 and line style 0, not the 4.0 and style 1
        // used in the accent styles.
        shapeGroup.getEighthTrack().getTopEdge().getLine().setWidth(2.0);
        shapeGroup.getEighthTrack().getTopEdge().getLine().setLineStyle((byte)0);
        shapeGroup.getEighthTrack().getBorderFormat().setFillMode((byte)1);
        shapeGroup.getEighthTrack().getBorderFormat().getFillFormat().setFillType((byte)1);
        shapeGroup.getEighthTrack().getBorderFormat().getFillFormat().getColor().setSchemeColor(13);
        shapeGroup.getEighthTrack().getBorderFormat().getFillFormat().getColor().getModifiers().add(0, (float)0.2);
        shapeGroup.getEleventhStroke().setHorizontalAlign((byte)1);
        // The eleventh track gets a border fill only. Its bottom edge is left as constructed,
        // unlike in the accent styles.
        shapeGroup.getEleventhTrack().getBorderFormat().setFillMode((byte)1);
        shapeGroup.getEleventhTrack().getBorderFormat().getFillFormat().setFillType((byte)1);
        shapeGroup.getEleventhTrack().getBorderFormat().getFillFormat().getColor().setSchemeColor(13);
        shapeGroup.getEleventhTrack().getBorderFormat().getFillFormat().getColor().getModifiers().add(0, (float)0.2);
        // As in the other methods, the add comes last, so a failure in any setting leaves the
        // collection without this style.
        styles.add(shapeGroup);
        return shapeGroup;
    }

    /**
     * Builds the Accent 1 variant. The five methods in this class differ only in the GUID, the
     * display name and the scheme colour index used for every accent-coloured line and fill. That
     * index is 4 here, then 5, 6, 7 and 8 for Accents 2 to 5, so Accent n uses index n + 3. Any
     * other setting changed in one method has to be repeated in all five, or the variants stop
     * matching one another.
     */
    private static ShapeGroup4 createMediumStyle4Accent1(StyleCollection styles) {
        // The collection, GUID and name all go straight into the constructor. Each of the five
        // variants uses a distinct GUID alongside its own name.
        ShapeGroup4 group = new ShapeGroup4(
                styles,
                new StyleGuid("69CF1AB2-1976-4502-BF36-3FF5EA218861"),
                "Medium Style 4 - Accent 1");

        TextStyle2 textStyle = group.getFirstStroke();
        // The (byte) casts cannot be dropped. Java does not narrow an int literal to byte when it
        // is passed as a method argument, so the call would not compile without them.
        textStyle.setBulletType((byte)2);
        // All three fill colour components are set explicitly to 0.0F rather than left as the new
        // group created them.
        textStyle.getFillColor().setRed(0.0F);
        textStyle.getFillColor().setGreen(0.0F);
        textStyle.getFillColor().setBlue(0.0F);
        textStyle.setIndentLevel((byte)1);
        // The text line colour uses scheme index 13 in every variant. It does not follow the
        // accent index, so it stays unchanged when the accent changes.
        textStyle.getLineColor().setSchemeColor(13);

        EdgeSet edgeSet = group.getFirstTrack();
        // Each of the six edges gets the same five settings in the same order: border type 1, fill
        // type 1, the accent scheme colour, width 1.0 and dash style 0.
        edgeSet.getLeftEdge().setBorderType((byte)1);
        edgeSet.getLeftEdge().getLineFormat().getLineFill().setFillType((byte)1);
        // Scheme colour 4 appears in twelve places in this method: six edges of the first track,
        // the fills of the first, second, fourth, eighth and eleventh tracks, and the eighth
        // track's top edge. Missing one leaves that line or fill in a different accent from the
        // rest.
        edgeSet.getLeftEdge().getLineFormat().getLineFill().getColor().setSchemeColor(4);
        edgeSet.getLeftEdge().getLineFormat().setWidth(1.0);
        edgeSet.getLeftEdge().getLineFormat().setDashStyle((byte)0);
        edgeSet.getRightEdge().setBorderType((byte)1);
        edgeSet.getRightEdge().getLineFormat().getLineFill().setFillType((byte)1);
        edgeSet.getRightEdge().getLineFormat().getLineFill().getColor().setSchemeColor(4);
        edgeSet.getRightEdge().getLineFormat().setWidth(1.0);
        edgeSet.getRightEdge().getLineFormat().setDashStyle((byte)0);
        edgeSet.getTopEdge().setBorderType((byte)1);
        edgeSet.getTopEdge().getLineFormat().getLineFill().setFillType((byte)1);
        edgeSet.getTopEdge().getLineFormat().getLineFill().getColor().setSchemeColor(4);
        edgeSet.getTopEdge().getLineFormat().setWidth(1.0);
        edgeSet.getTopEdge().getLineFormat().setDashStyle((byte)0);
        edgeSet.getBottomEdge().setBorderType((byte)1);
        edgeSet.getBottomEdge().getLineFormat().getLineFill().setFillType((byte)1);
        edgeSet.getBottomEdge().getLineFormat().getLineFill().getColor().setSchemeColor(4);
        edgeSet.getBottomEdge().getLineFormat().setWidth(1.0);
        edgeSet.getBottomEdge().getLineFormat().setDashStyle((byte)0);
        edgeSet.getOuterLeftEdge().setBorderType((byte)1);
        edgeSet.getOuterLeftEdge().getLineFormat().getLineFill().setFillType((byte)1);
        edgeSet.getOuterLeftEdge().getLineFormat().getLineFill().getColor().setSchemeColor(4);
        edgeSet.getOuterLeftEdge().getLineFormat().setWidth(1.0);
        edgeSet.getOuterLeftEdge().getLineFormat().setDashStyle((byte)0);
        edgeSet.getOuterRightEdge().setBorderType((byte)1);
        edgeSet.getOuterRightEdge().getLineFormat().getLineFill().setFillType((byte)1);
        edgeSet.getOuterRightEdge().getLineFormat().getLineFill().getColor().setSchemeColor(4);
        edgeSet.getOuterRightEdge().getLineFormat().setWidth(1.0);
        edgeSet.getOuterRightEdge().getLineFormat().setDashStyle((byte)0);
        // The first track's own fill uses fill mode 1 and fill type 1 in the accent scheme colour,
        // adjusted by modifier 0 at 0.2f.
        edgeSet.getBorderFormat().setFillMode((byte)1);
        edgeSet.getBorderFormat().getFillFormat().setFillType((byte)1);
        edgeSet.getBorderFormat().getFillFormat().getColor().setSchemeColor(4);
        edgeSet.getBorderFormat().getFillFormat().getColor().getColorModifiers().addModifier(0, 0.2f);

        // The second and fourth tracks get only a fill and no edges. Their modifier 0 amount is
        // 0.4f, against 0.2f on the first, eighth and eleventh tracks. That amount is the only
        // fill setting that differs between the two sets.
        group.getSecondTrack().getBorderFormat().setFillMode((byte)1);
        group.getSecondTrack().getBorderFormat().getFillFormat().setFillType((byte)1);
        group.getSecondTrack().getBorderFormat().getFillFormat().getColor().setSchemeColor(4);
        group.getSecondTrack().getBorderFormat().getFillFormat().getColor().getColorModifiers().addModifier(0, 0.4f);

        group.getFourthTrack().getBorderFormat().setFillMode((byte)1);
        group.getFourthTrack().getBorderFormat().getFillFormat().setFillType((byte)1);
        group.getFourthTrack().getBorderFormat().getFillFormat().getColor().setSchemeColor(4);
        group.getFourthTrack().getBorderFormat().getFillFormat().getColor().getColorModifiers().addModifier(0, 0.4f);

        // The sixth, seventh, eighth and eleventh strokes get horizontal align 1. Apart from the
        // first stroke, no other stroke is set in this method.
        group.getSixthStroke().setHorizontalAlign((byte)1);
        group.getSeventhStroke().setHorizontalAlign((byte)1);
        group.getEighthStroke().setHorizontalAlign((byte)1);

        group.getEighthTrack().getTopEdge().setBorderType((byte)1);
        group.getEighthTrack().getTopEdge().getLineFormat().getLineFill().setFillType((byte)1);
        group.getEighthTrack().getTopEdge().getLineFormat().getLineFill().getColor().setSchemeColor(4);
        // The eighth track's top edge is the only line drawn at width 2.0, while every edge of the
        // first track is 1.0. Only the top edge of the eighth track is set, so its other edges
        // keep whatever the new group starts with.
        group.getEighthTrack().getTopEdge().getLineFormat().setWidth(2.0);
        group.getEighthTrack().getTopEdge().getLineFormat().setDashStyle((byte)0);

        group.getEighthTrack().getBorderFormat().setFillMode((byte)1);
        group.getEighthTrack().getBorderFormat().getFillFormat().setFillType((byte)1);
        group.getEighthTrack().getBorderFormat().getFillFormat().getColor().setSchemeColor(4);
        group.getEighthTrack().getBorderFormat().getFillFormat().getColor().getColorModifiers().addModifier(0, 0.2f);

        group.getEleventhStroke().setHorizontalAlign((byte)1);

        group.getEleventhTrack().getBorderFormat().setFillMode((byte)1);
        group.getEleventhTrack().getBorderFormat().getFillFormat().setFillType((byte)1);
        group.getEleventhTrack().getBorderFormat().getFillFormat().getColor().setSchemeColor(4);
        group.getEleventhTrack().getBorderFormat().getFillFormat().getColor().getColorModifiers().addModifier(0, 0.2f);

        // Registration is the last step, so the collection receives the group only after every
        // setting above has been applied. The reference returned is the same object that was
        // added.
        styles.addStyle(group);
        return group;
    }

    /**
     * Builds the Accent 2 variant. Every setting matches Accent 1, with scheme colour 5 in place
     * of 4 throughout.
     */
    private static ShapeGroup4 createMediumStyle4Accent2(StyleCollection styles) {
        ShapeGroup4 group = new ShapeGroup4(
                styles,
                new StyleGuid("8A107856-5554-42FB-B03E-39F5DBC370BA"),
                "Medium Style 4 - Accent 2");

        TextStyle2 textStyle = group.getFirstStroke();
        textStyle.setBulletType((byte)2);
        textStyle.getFillColor().setRed(0.0F);
        textStyle.getFillColor().setGreen(0.0F);
        textStyle.getFillColor().setBlue(0.0F);
        textStyle.setIndentLevel((byte)1);
        textStyle.getLineColor().setSchemeColor(13);

        EdgeSet edgeSet = group.getFirstTrack();
        edgeSet.getLeftEdge().setBorderType((byte)1);
        edgeSet.getLeftEdge().getLineFormat().getLineFill().setFillType((byte)1);
        // Scheme colour 5 must appear in all twelve accent-coloured places in this method, just as
        // 4 does in Accent 1.
        edgeSet.getLeftEdge().getLineFormat().getLineFill().getColor().setSchemeColor(5);
        edgeSet.getLeftEdge().getLineFormat().setWidth(1.0);
        edgeSet.getLeftEdge().getLineFormat().setDashStyle((byte)0);

        edgeSet.getRightEdge().setBorderType((byte)1);
        edgeSet.getRightEdge().getLineFormat().getLineFill().setFillType((byte)1);
        edgeSet.getRightEdge().getLineFormat().getLineFill().getColor().setSchemeColor(5);
        edgeSet.getRightEdge().getLineFormat().setWidth(1.0);
        edgeSet.getRightEdge().getLineFormat().setDashStyle((byte)0);

        edgeSet.getTopEdge().setBorderType((byte)1);
        edgeSet.getTopEdge().getLineFormat().getLineFill().setFillType((byte)1);
        edgeSet.getTopEdge().getLineFormat().getLineFill().getColor().setSchemeColor(5);
        edgeSet.getTopEdge().getLineFormat().setWidth(1.0);
        edgeSet.getTopEdge().getLineFormat().setDashStyle((byte)0);

        edgeSet.getBottomEdge().setBorderType((byte)1);
        edgeSet.getBottomEdge().getLineFormat().getLineFill().setFillType((byte)1);
        edgeSet.getBottomEdge().getLineFormat().getLineFill().getColor().setSchemeColor(5);
        edgeSet.getBottomEdge().getLineFormat().setWidth(1.0);
        edgeSet.getBottomEdge().getLineFormat().setDashStyle((byte)0);

        edgeSet.getOuterLeftEdge().setBorderType((byte)1);
        edgeSet.getOuterLeftEdge().getLineFormat().getLineFill().setFillType((byte)1);
        edgeSet.getOuterLeftEdge().getLineFormat().getLineFill().getColor().setSchemeColor(5);
        edgeSet.getOuterLeftEdge().getLineFormat().setWidth(1.0);
        edgeSet.getOuterLeftEdge().getLineFormat().setDashStyle((byte)0);

        edgeSet.getOuterRightEdge().setBorderType((byte)1);
        edgeSet.getOuterRightEdge().getLineFormat().getLineFill().setFillType((byte)1);
        edgeSet.getOuterRightEdge().getLineFormat().getLineFill().getColor().setSchemeColor(5);
        edgeSet.getOuterRightEdge().getLineFormat().setWidth(1.0);
        edgeSet.getOuterRightEdge().getLineFormat().setDashStyle((byte)0);

        edgeSet.getBorderFormat().setFillMode((byte)1);
        edgeSet.getBorderFormat().getFillFormat().setFillType((byte)1);
        edgeSet.getBorderFormat().getFillFormat().getColor().setSchemeColor(5);
        edgeSet.getBorderFormat().getFillFormat().getColor().getColorModifiers().addModifier(0, 0.2f);

        group.getSecondTrack().getBorderFormat().setFillMode((byte)1);
        group.getSecondTrack().getBorderFormat().getFillFormat().setFillType((byte)1);
        group.getSecondTrack().getBorderFormat().getFillFormat().getColor().setSchemeColor(5);
        group.getSecondTrack().getBorderFormat().getFillFormat().getColor().getColorModifiers().addModifier(0, 0.4f);

        group.getFourthTrack().getBorderFormat().setFillMode((byte)1);
        group.getFourthTrack().getBorderFormat().getFillFormat().setFillType((byte)1);
        group.getFourthTrack().getBorderFormat().getFillFormat().getColor().setSchemeColor(5);
        group.getFourthTrack().getBorderFormat().getFillFormat().getColor().getColorModifiers().addModifier(0, 0.4f);

        group.getSixthStroke().setHorizontalAlign((byte)1);
        group.getSeventhStroke().setHorizontalAlign((byte)1);
        group.getEighthStroke().setHorizontalAlign((byte)1);

        group.getEighthTrack().getTopEdge().setBorderType((byte)1);
        group.getEighthTrack().getTopEdge().getLineFormat().getLineFill().setFillType((byte)1);
        group.getEighthTrack().getTopEdge().getLineFormat().getLineFill().getColor().setSchemeColor(5);
        // As in every variant, this is the only width of 2.0. The first track's edges stay at 1.0.
        group.getEighthTrack().getTopEdge().getLineFormat().setWidth(2.0);
        group.getEighthTrack().getTopEdge().getLineFormat().setDashStyle((byte)0);

        group.getEighthTrack().getBorderFormat().setFillMode((byte)1);
        group.getEighthTrack().getBorderFormat().getFillFormat().setFillType((byte)1);
        group.getEighthTrack().getBorderFormat().getFillFormat().getColor().setSchemeColor(5);
        group.getEighthTrack().getBorderFormat().getFillFormat().getColor().getColorModifiers().addModifier(0, 0.2f);

        group.getEleventhStroke().setHorizontalAlign((byte)1);

        group.getEleventhTrack().getBorderFormat().setFillMode((byte)1);
        group.getEleventhTrack().getBorderFormat().getFillFormat().setFillType((byte)1);
        group.getEleventhTrack().getBorderFormat().getFillFormat().getColor().setSchemeColor(5);
        group.getEleventhTrack().getBorderFormat().getFillFormat().getColor().getColorModifiers().addModifier(0, 0.2f);

        // As in each variant, the group is added to the collection only after it is fully
        // configured.
        styles.addStyle(group);
        return group;
    }

    /**
     * Builds the Accent 3 variant. Every setting matches Accent 1, with scheme colour 6 in place
     * of 4 throughout.
     */
    private static ShapeGroup4 createMediumStyle4Accent3(StyleCollection styles) {
        ShapeGroup4 group = new ShapeGroup4(
                styles,
                new StyleGuid("0505E3EF-67EA-436B-97B2-0124C06EBD24"),
                "Medium Style 4 - Accent 3");

        TextStyle2 textStyle = group.getFirstStroke();
        textStyle.setBulletType((byte)2);
        textStyle.getFillColor().setRed(0.0F);
        textStyle.getFillColor().setGreen(0.0F);
        textStyle.getFillColor().setBlue(0.0F);
        textStyle.setIndentLevel((byte)1);
        textStyle.getLineColor().setSchemeColor(13);

        EdgeSet edgeSet = group.getFirstTrack();
        edgeSet.getLeftEdge().setBorderType((byte)1);
        edgeSet.getLeftEdge().getLineFormat().getLineFill().setFillType((byte)1);
        // Scheme colour 6 must appear in all twelve accent-coloured places in this method.
        edgeSet.getLeftEdge().getLineFormat().getLineFill().getColor().setSchemeColor(6);
        edgeSet.getLeftEdge().getLineFormat().setWidth(1.0);
        edgeSet.getLeftEdge().getLineFormat().setDashStyle((byte)0);

        edgeSet.getRightEdge().setBorderType((byte)1);
        edgeSet.getRightEdge().getLineFormat().getLineFill().setFillType((byte)1);
        edgeSet.getRightEdge().getLineFormat().getLineFill().getColor().setSchemeColor(6);
        edgeSet.getRightEdge().getLineFormat().setWidth(1.0);
        edgeSet.getRightEdge().getLineFormat().setDashStyle((byte)0);

        edgeSet.getTopEdge().setBorderType((byte)1);
        edgeSet.getTopEdge().getLineFormat().getLineFill().setFillType((byte)1);
        edgeSet.getTopEdge().getLineFormat().getLineFill().getColor().setSchemeColor(6);
        edgeSet.getTopEdge().getLineFormat().setWidth(1.0);
        edgeSet.getTopEdge().getLineFormat().setDashStyle((byte)0);

        edgeSet.getBottomEdge().setBorderType((byte)1);
        edgeSet.getBottomEdge().getLineFormat().getLineFill().setFillType((byte)1);
        edgeSet.getBottomEdge().getLineFormat().getLineFill().getColor().setSchemeColor(6);
        edgeSet.getBottomEdge().getLineFormat().setWidth(1.0);
        edgeSet.getBottomEdge().getLineFormat().setDashStyle((byte)0);

        edgeSet.getOuterLeftEdge().setBorderType((byte)1);
        edgeSet.getOuterLeftEdge().getLineFormat().getLineFill().setFillType((byte)1);
        edgeSet.getOuterLeftEdge().getLineFormat().getLineFill().getColor().setSchemeColor(6);
        edgeSet.getOuterLeftEdge().getLineFormat().setWidth(1.0);
        edgeSet.getOuterLeftEdge().getLineFormat().setDashStyle((byte)0);

        edgeSet.getOuterRightEdge().setBorderType((byte)1);
        edgeSet.getOuterRightEdge().getLineFormat().getLineFill().setFillType((byte)1);
        edgeSet.getOuterRightEdge().getLineFormat().getLineFill().getColor().setSchemeColor(6);
        edgeSet.getOuterRightEdge().getLineFormat().setWidth(1.0);
        edgeSet.getOuterRightEdge().getLineFormat().setDashStyle((byte)0);

        edgeSet.getBorderFormat().setFillMode((byte)1);
        edgeSet.getBorderFormat().getFillFormat().setFillType((byte)1);
        edgeSet.getBorderFormat().getFillFormat().getColor().setSchemeColor(6);
        edgeSet.getBorderFormat().getFillFormat().getColor().getColorModifiers().addModifier(0, 0.2f);

        group.getSecondTrack().getBorderFormat().setFillMode((byte)1);
        group.getSecondTrack().getBorderFormat().getFillFormat().setFillType((byte)1);
        group.getSecondTrack().getBorderFormat().getFillFormat().getColor().setSchemeColor(6);
        group.getSecondTrack().getBorderFormat().getFillFormat().getColor().getColorModifiers().addModifier(0, 0.4f);

        group.getFourthTrack().getBorderFormat().setFillMode((byte)1);
        group.getFourthTrack().getBorderFormat().getFillFormat().setFillType((byte)1);
        group.getFourthTrack().getBorderFormat().getFillFormat().getColor().setSchemeColor(6);
        group.getFourthTrack().getBorderFormat().getFillFormat().getColor().getColorModifiers().addModifier(0, 0.4f);

        group.getSixthStroke().setHorizontalAlign((byte)1);
        group.getSeventhStroke().setHorizontalAlign((byte)1);
        group.getEighthStroke().setHorizontalAlign((byte)1);

        group.getEighthTrack().getTopEdge().setBorderType((byte)1);
        group.getEighthTrack().getTopEdge().getLineFormat().getLineFill().setFillType((byte)1);
        group.getEighthTrack().getTopEdge().getLineFormat().getLineFill().getColor().setSchemeColor(6);
        group.getEighthTrack().getTopEdge().getLineFormat().setWidth(2.0);
        group.getEighthTrack().getTopEdge().getLineFormat().setDashStyle((byte)0);

        group.getEighthTrack().getBorderFormat().setFillMode((byte)1);
        group.getEighthTrack().getBorderFormat().getFillFormat().setFillType((byte)1);
        group.getEighthTrack().getBorderFormat().getFillFormat().getColor().setSchemeColor(6);
        group.getEighthTrack().getBorderFormat().getFillFormat().getColor().getColorModifiers().addModifier(0, 0.2f);

        group.getEleventhStroke().setHorizontalAlign((byte)1);

        group.getEleventhTrack().getBorderFormat().setFillMode((byte)1);
        group.getEleventhTrack().getBorderFormat().getFillFormat().setFillType((byte)1);
        group.getEleventhTrack().getBorderFormat().getFillFormat().getColor().setSchemeColor(6);
        group.getEleventhTrack().getBorderFormat().getFillFormat().getColor().getColorModifiers().addModifier(0, 0.2f);

        styles.addStyle(group);
        return group;
    }

    /**
     * Builds the Accent 4 variant. Every setting matches Accent 1, with scheme colour 7 in place
     * of 4 throughout.
     */
    private static ShapeGroup4 createMediumStyle4Accent4(StyleCollection styles) {
        ShapeGroup4 group = new ShapeGroup4(
                styles,
                new StyleGuid("C4B1156A-380E-4F78-BDF5-A606A8083BF9"),
                "Medium Style 4 - Accent 4");

        TextStyle2 textStyle = group.getFirstStroke();
        textStyle.setBulletType((byte)2);
        textStyle.getFillColor().setRed(0.0F);
        textStyle.getFillColor().setGreen(0.0F);
        textStyle.getFillColor().setBlue(0.0F);
        textStyle.setIndentLevel((byte)1);
        textStyle.getLineColor().setSchemeColor(13);

        EdgeSet edgeSet = group.getFirstTrack();
        edgeSet.getLeftEdge().setBorderType((byte)1);
        edgeSet.getLeftEdge().getLineFormat().getLineFill().setFillType((byte)1);
        // Scheme colour 7 must appear in all twelve accent-coloured places in this method.
        edgeSet.getLeftEdge().getLineFormat().getLineFill().getColor().setSchemeColor(7);
        edgeSet.getLeftEdge().getLineFormat().setWidth(1.0);
        edgeSet.getLeftEdge().getLineFormat().setDashStyle((byte)0);

        edgeSet.getRightEdge().setBorderType((byte)1);
        edgeSet.getRightEdge().getLineFormat().getLineFill().setFillType((byte)1);
        edgeSet.getRightEdge().getLineFormat().getLineFill().getColor().setSchemeColor(7);
        edgeSet.getRightEdge().getLineFormat().setWidth(1.0);
        edgeSet.getRightEdge().getLineFormat().setDashStyle((byte)0);

        edgeSet.getTopEdge().setBorderType((byte)1);
        edgeSet.getTopEdge().getLineFormat().getLineFill().setFillType((byte)1);
        edgeSet.getTopEdge().getLineFormat().getLineFill().getColor().setSchemeColor(7);
        edgeSet.getTopEdge().getLineFormat().setWidth(1.0);
        edgeSet.getTopEdge().getLineFormat().setDashStyle((byte)0);

        edgeSet.getBottomEdge().setBorderType((byte)1);
        edgeSet.getBottomEdge().getLineFormat().getLineFill().setFillType((byte)1);
        edgeSet.getBottomEdge().getLineFormat().getLineFill().getColor().setSchemeColor(7);
        edgeSet.getBottomEdge().getLineFormat().setWidth(1.0);
        edgeSet.getBottomEdge().getLineFormat().setDashStyle((byte)0);

        edgeSet.getOuterLeftEdge().setBorderType((byte)1);
        edgeSet.getOuterLeftEdge().getLineFormat().getLineFill().setFillType((byte)1);
        edgeSet.getOuterLeftEdge().getLineFormat().getLineFill().getColor().setSchemeColor(7);
        edgeSet.getOuterLeftEdge().getLineFormat().setWidth(1.0);
        edgeSet.getOuterLeftEdge().getLineFormat().setDashStyle((byte)0);

        edgeSet.getOuterRightEdge().setBorderType((byte)1);
        edgeSet.getOuterRightEdge().getLineFormat().getLineFill().setFillType((byte)1);
        edgeSet.getOuterRightEdge().getLineFormat().getLineFill().getColor().setSchemeColor(7);
        edgeSet.getOuterRightEdge().getLineFormat().setWidth(1.0);
        edgeSet.getOuterRightEdge().getLineFormat().setDashStyle((byte)0);

        edgeSet.getBorderFormat().setFillMode((byte)1);
        edgeSet.getBorderFormat().getFillFormat().setFillType((byte)1);
        edgeSet.getBorderFormat().getFillFormat().getColor().setSchemeColor(7);
        edgeSet.getBorderFormat().getFillFormat().getColor().getColorModifiers().addModifier(0, 0.2f);

        group.getSecondTrack().getBorderFormat().setFillMode((byte)1);
        group.getSecondTrack().getBorderFormat().getFillFormat().setFillType((byte)1);
        group.getSecondTrack().getBorderFormat().getFillFormat().getColor().setSchemeColor(7);
        group.getSecondTrack().getBorderFormat().getFillFormat().getColor().getColorModifiers().addModifier(0, 0.4f);

        group.getFourthTrack().getBorderFormat().setFillMode((byte)1);
        group.getFourthTrack().getBorderFormat().getFillFormat().setFillType((byte)1);
        group.getFourthTrack().getBorderFormat().getFillFormat().getColor().setSchemeColor(7);
        group.getFourthTrack().getBorderFormat().getFillFormat().getColor().getColorModifiers().addModifier(0, 0.4f);

        group.getSixthStroke().setHorizontalAlign((byte)1);
        group.getSeventhStroke().setHorizontalAlign((byte)1);
        group.getEighthStroke().setHorizontalAlign((byte)1);

        group.getEighthTrack().getTopEdge().setBorderType((byte)1);
        group.getEighthTrack().getTopEdge().getLineFormat().getLineFill().setFillType((byte)1);
        group.getEighthTrack().getTopEdge().getLineFormat().getLineFill().getColor().setSchemeColor(7);
        group.getEighthTrack().getTopEdge().getLineFormat().setWidth(2.0);
        group.getEighthTrack().getTopEdge().getLineFormat().setDashStyle((byte)0);

        group.getEighthTrack().getBorderFormat().setFillMode((byte)1);
        group.getEighthTrack().getBorderFormat().getFillFormat().setFillType((byte)1);
        group.getEighthTrack().getBorderFormat().getFillFormat().getColor().setSchemeColor(7);
        group.getEighthTrack().getBorderFormat().getFillFormat().getColor().getColorModifiers().addModifier(0, 0.2f);

        group.getEleventhStroke().setHorizontalAlign((byte)1);

        group.getEleventhTrack().getBorderFormat().setFillMode((byte)1);
        group.getEleventhTrack().getBorderFormat().getFillFormat().setFillType((byte)1);
        group.getEleventhTrack().getBorderFormat().getFillFormat().getColor().setSchemeColor(7);
        group.getEleventhTrack().getBorderFormat().getFillFormat().getColor().getColorModifiers().addModifier(0, 0.2f);

        styles.addStyle(group);
        return group;
    }

    /**
     * Builds the Accent 5 variant. Every setting matches Accent 1, with scheme colour 8 in place
     * of 4 throughout.
     */
    private static ShapeGroup4 createMediumStyle4Accent5(StyleCollection styles) {
        ShapeGroup4 group = new ShapeGroup4(
                styles,
                new StyleGuid("22838BEF-8BB2-4498-84A7-C5851F593DF1"),
                "Medium Style 4 - Accent 5");

        TextStyle2 textStyle = group.getFirstStroke();
        textStyle.setBulletType((byte)2);
        textStyle.getFillColor().setRed(0.0F);
        textStyle.getFillColor().setGreen(0.0F);
        textStyle.getFillColor().setBlue(0.0F);
        textStyle.setIndentLevel((byte)1);
        textStyle.getLineColor().setSchemeColor(13);

        EdgeSet edgeSet = group.getFirstTrack();
        edgeSet.getLeftEdge().setBorderType((byte)1);
        edgeSet.getLeftEdge().getLineFormat().getLineFill().setFillType((byte)1);
        // Scheme colour 8 must appear in all twelve accent-coloured places in this method.
        edgeSet.getLeftEdge().getLineFormat().getLineFill().getColor().setSchemeColor(8);
        edgeSet.getLeftEdge().getLineFormat().setWidth(1.0);
        edgeSet.getLeftEdge().getLineFormat().setDashStyle((byte)0);

        edgeSet.getRightEdge().setBorderType((byte)1);
        edgeSet.getRightEdge().getLineFormat().getLineFill().setFillType((byte)1);
        edgeSet.getRightEdge().getLineFormat().getLineFill().getColor().setSchemeColor(8);
        edgeSet.getRightEdge().getLineFormat().setWidth(1.0);
        edgeSet.getRightEdge().getLineFormat().setDashStyle((byte)0);

        edgeSet.getTopEdge().setBorderType((byte)1);
        edgeSet.getTopEdge().getLineFormat().getLineFill().setFillType((byte)1);
        edgeSet.getTopEdge().getLineFormat().getLineFill().getColor().setSchemeColor(8);
        edgeSet.getTopEdge().getLineFormat().setWidth(1.0);
        edgeSet.getTopEdge().getLineFormat().setDashStyle((byte)0);

        edgeSet.getBottomEdge().setBorderType((byte)1);
        edgeSet.getBottomEdge().getLineFormat().getLineFill().setFillType((byte)1);
        edgeSet.getBottomEdge().getLineFormat().getLineFill().getColor().setSchemeColor(8);
        edgeSet.getBottomEdge().getLineFormat().setWidth(1.0);
        edgeSet.getBottomEdge().getLineFormat().setDashStyle((byte)0);

        edgeSet.getOuterLeftEdge().setBorderType((byte)1);
        edgeSet.getOuterLeftEdge().getLineFormat().getLineFill().setFillType((byte)1);
        edgeSet.getOuterLeftEdge().getLineFormat().getLineFill().getColor().setSchemeColor(8);
        edgeSet.getOuterLeftEdge().getLineFormat().setWidth(1.0);
        edgeSet.getOuterLeftEdge().getLineFormat().setDashStyle((byte)0);

        edgeSet.getOuterRightEdge().setBorderType((byte)1);
        edgeSet.getOuterRightEdge().getLineFormat().getLineFill().setFillType((byte)1);
        edgeSet.getOuterRightEdge().getLineFormat().getLineFill().getColor().setSchemeColor(8);
        edgeSet.getOuterRightEdge().getLineFormat().setWidth(1.0);
        edgeSet.getOuterRightEdge().getLineFormat().setDashStyle((byte)0);

        edgeSet.getBorderFormat().setFillMode((byte)1);
        edgeSet.getBorderFormat().getFillFormat().setFillType((byte)1);
        edgeSet.getBorderFormat().getFillFormat().getColor().setSchemeColor(8);
        edgeSet.getBorderFormat().getFillFormat().getColor().getColorModifiers().addModifier(0, 0.2f);

        group.getSecondTrack().getBorderFormat().setFillMode((byte)1);
        group.getSecondTrack().getBorderFormat().getFillFormat().setFillType((byte)1);
        group.getSecondTrack().getBorderFormat().getFillFormat().getColor().setSchemeColor(8);
        group.getSecondTrack().getBorderFormat().getFillFormat().getColor().getColorModifiers().addModifier(0, 0.4f);

        group.getFourthTrack().getBorderFormat().setFillMode((byte)1);
        group.getFourthTrack().getBorderFormat().getFillFormat().setFillType((byte)1);
        group.getFourthTrack().getBorderFormat().getFillFormat().getColor().setSchemeColor(8);
        group.getFourthTrack().getBorderFormat().getFillFormat().getColor().getColorModifiers().addModifier(0, 0.4f);

        group.getSixthStroke().setHorizontalAlign((byte)1);
        group.getSeventhStroke().setHorizontalAlign((byte)1);
        group.getEighthStroke().setHorizontalAlign((byte)1);

        group.getEighthTrack().getTopEdge().setBorderType((byte)1);
        group.getEighthTrack().getTopEdge().getLineFormat().getLineFill().setFillType((byte)1);
        group.getEighthTrack().getTopEdge().getLineFormat().getLineFill().getColor().setSchemeColor(8);
        group.getEighthTrack().getTopEdge().getLineFormat().setWidth(2.0);
        group.getEighthTrack().getTopEdge().getLineFormat().setDashStyle((byte)0);

        group.getEighthTrack().getBorderFormat().setFillMode((byte)1);
        group.getEighthTrack().getBorderFormat().getFillFormat().setFillType((byte)1);
        group.getEighthTrack().getBorderFormat().getFillFormat().getColor().setSchemeColor(8);
        group.getEighthTrack().getBorderFormat().getFillFormat().getColor().getColorModifiers().addModifier(0, 0.2f);

        group.getEleventhStroke().setHorizontalAlign((byte)1);

        group.getEleventhTrack().getBorderFormat().setFillMode((byte)1);
        group.getEleventhTrack().getBorderFormat().getFillFormat().setFillType((byte)1);
        group.getEleventhTrack().getBorderFormat().getFillFormat().getColor().setSchemeColor(8);
        group.getEleventhTrack().getBorderFormat().getFillFormat().getColor().getColorModifiers().addModifier(0, 0.2f);

        styles.addStyle(group);
        return group;
    }

    /**
     * Builds "Medium Style 4 - Accent 6". Every border and fill uses scheme colour 9 and the text
     * uses 13. Fills differ only by the transform value: 0.2 for the body, first row and last row,
     * and 0.4 for the bands. The same object that is added to the collection is returned.
     */
    private static ShapeGroup4 createMediumStyle4Accent6(StyleCollection styles) {
        // The identifier and name are fixed literals. Each call creates a new object with them and
        // passes it to add, so two calls on one collection hand it two objects with the same
        // identifier and name.
        ShapeGroup4 style = new ShapeGroup4(styles, new StyleGuid("16D9F66E-5EB9-4882-86FB-DCBF35E3C3E4"),
                "Medium Style 4 - Accent 6");
        // Font reference index 2 with an all-zero reference colour. The visible text colour comes
        // from colour type 1 plus scheme colour 13, set below.
        TextStyle2 textStyle = style.getWholeTableTextStyle();
        textStyle.setFontReferenceIndex((byte) 2);
        textStyle.getFontReferenceColor().setRed(0.0F);
        textStyle.getFontReferenceColor().setGreen(0.0F);
        textStyle.getFontReferenceColor().setBlue(0.0F);
        textStyle.setColorType((byte) 1);
        textStyle.getColor().setSchemeColor(13);

        // All six edges, four outer plus inside horizontal and vertical, get the same five
        // settings: mode 1, fill type 1, scheme colour 9, width 1.0 and compound type 0. Changing
        // one edge alone makes that edge differ from the rest of the grid. Each write goes through
        // a new getter chain, so it relies on getLeftBorder(), getLine() and getFill() returning
        // the stored object on every call rather than a copy.
        EdgeSet cellStyle = style.getWholeTableStyle();
        cellStyle.getLeftBorder().setLineMode((byte) 1);
        cellStyle.getLeftBorder().getLine().getFill().setFillType((byte) 1);
        cellStyle.getLeftBorder().getLine().getFill().getColor().setSchemeColor(9);
        cellStyle.getLeftBorder().getLine().setWidth(1.0);
        cellStyle.getLeftBorder().getLine().setCompoundLineType((byte) 0);
        cellStyle.getRightBorder().setLineMode((byte) 1);
        cellStyle.getRightBorder().getLine().getFill().setFillType((byte) 1);
        cellStyle.getRightBorder().getLine().getFill().getColor().setSchemeColor(9);
        cellStyle.getRightBorder().getLine().setWidth(1.0);
        cellStyle.getRightBorder().getLine().setCompoundLineType((byte) 0);
        cellStyle.getTopBorder().setLineMode((byte) 1);
        cellStyle.getTopBorder().getLine().getFill().setFillType((byte) 1);
        cellStyle.getTopBorder().getLine().getFill().getColor().setSchemeColor(9);
        cellStyle.getTopBorder().getLine().setWidth(1.0);
        cellStyle.getTopBorder().getLine().setCompoundLineType((byte) 0);
        cellStyle.getBottomBorder().setLineMode((byte) 1);
        cellStyle.getBottomBorder().getLine().getFill().setFillType((byte) 1);
        cellStyle.getBottomBorder().getLine().getFill().getColor().setSchemeColor(9);
        cellStyle.getBottomBorder().getLine().setWidth(1.0);
        cellStyle.getBottomBorder().getLine().setCompoundLineType((byte) 0);
        cellStyle.getInsideHorizontalBorder().setLineMode((byte) 1);
        cellStyle.getInsideHorizontalBorder().getLine().getFill().setFillType((byte) 1);
        cellStyle.getInsideHorizontalBorder().getLine().getFill().getColor().setSchemeColor(9);
        cellStyle.getInsideHorizontalBorder().getLine().setWidth(1.0);
        cellStyle.getInsideHorizontalBorder().getLine().setCompoundLineType((byte) 0);
        cellStyle.getInsideVerticalBorder().setLineMode((byte) 1);
        cellStyle.getInsideVerticalBorder().getLine().getFill().setFillType((byte) 1);
        cellStyle.getInsideVerticalBorder().getLine().getFill().getColor().setSchemeColor(9);
        cellStyle.getInsideVerticalBorder().getLine().setWidth(1.0);
        cellStyle.getInsideVerticalBorder().getLine().setCompoundLineType((byte) 0);

        // The body fill is scheme 9 with transform (0, 0.2). The first and last rows below repeat
        // this exact fill. In this style those rows differ from body cells only by bold text and,
        // for the last row, its top border.
        cellStyle.getFillProperties().setFillMode((byte) 1);
        cellStyle.getFillProperties().getFill().setFillType((byte) 1);
        cellStyle.getFillProperties().getFill().getColor().setSchemeColor(9);
        cellStyle.getFillProperties().getFill().getColor().getTransforms().addTransform(0, 0.2F);

        // The bands use the same transform kind as the body fill with double the value, 0.2
        // becoming 0.4. Horizontal and vertical bands are set identically.
        style.getBand1HorizontalStyle().getFillProperties().setFillMode((byte) 1);
        style.getBand1HorizontalStyle().getFillProperties().getFill().setFillType((byte) 1);
        style.getBand1HorizontalStyle().getFillProperties().getFill().getColor().setSchemeColor(9);
        style.getBand1HorizontalStyle().getFillProperties().getFill().getColor().getTransforms().addTransform(0, 0.4F);
        style.getBand1VerticalStyle().getFillProperties().setFillMode((byte) 1);
        style.getBand1VerticalStyle().getFillProperties().getFill().setFillType((byte) 1);
        style.getBand1VerticalStyle().getFillProperties().getFill().getColor().setSchemeColor(9);
        style.getBand1VerticalStyle().getFillProperties().getFill().getColor().getTransforms().addTransform(0, 0.4F);

        // The first and last columns only get bold text here. No fill or border is set for them,
        // unlike the Dark Style methods below.
        style.getLastColumnTextStyle().setBold((byte) 1);

        style.getFirstColumnTextStyle().setBold((byte) 1);

        style.getLastRowTextStyle().setBold((byte) 1);

        // This top border is 2.0 wide, twice the 1.0 grid width, and is the only border in this
        // style that is not 1.0. The first row gets no bottom border.
        style.getLastRowStyle().getTopBorder().setLineMode((byte) 1);
        style.getLastRowStyle().getTopBorder().getLine().getFill().setFillType((byte) 1);
        style.getLastRowStyle().getTopBorder().getLine().getFill().getColor().setSchemeColor(9);
        style.getLastRowStyle().getTopBorder().getLine().setWidth(2.0);
        style.getLastRowStyle().getTopBorder().getLine().setCompoundLineType((byte) 0);
        style.getLastRowStyle().getFillProperties().setFillMode((byte) 1);
        style.getLastRowStyle().getFillProperties().getFill().setFillType((byte) 1);
        style.getLastRowStyle().getFillProperties().getFill().getColor().setSchemeColor(9);
        style.getLastRowStyle().getFillProperties().getFill().getColor().getTransforms().addTransform(0, 0.2F);

        style.getFirstRowTextStyle().setBold((byte) 1);

        style.getFirstRowStyle().getFillProperties().setFillMode((byte) 1);
        style.getFirstRowStyle().getFillProperties().getFill().setFillType((byte) 1);
        style.getFirstRowStyle().getFillProperties().getFill().getColor().setSchemeColor(9);
        style.getFirstRowStyle().getFillProperties().getFill().getColor().getTransforms().addTransform(0, 0.2F);

        // The style is added only after every part is set.
        styles.add(style);
        return style;
    }

    // 'Dark Style 1'
    private static ShapeGroup4 createDarkStyle1(StyleCollection styles) {
        // Text uses scheme 14 and fills use scheme 13. Fill transform values rise from 0.2 for the
        // body to 0.4 for the bands and 0.6 for the first column, last column and last row. The
        // first-row fill alone has no transform.
        ShapeGroup4 style = new ShapeGroup4(styles, new StyleGuid("E8034E78-7F5D-4C2E-B375-FC64B27BC917"),
                "Dark Style 1");
        TextStyle2 textStyle = style.getWholeTableTextStyle();
        textStyle.setFontReferenceIndex((byte) 2);
        textStyle.getFontReferenceColor().setRed(0.0F);
        textStyle.getFontReferenceColor().setGreen(0.0F);
        textStyle.getFontReferenceColor().setBlue(0.0F);
        textStyle.setColorType((byte) 1);
        textStyle.getColor().setSchemeColor(14);

        // Each table edge gets only mode 1 and fill type 0. No colour, width or compound type is
        // set, unlike the Medium style above. The same pair is reused on the corner-cell edges
        // below.
        EdgeSet cellStyle = style.getWholeTableStyle();
        cellStyle.getLeftBorder().setLineMode((byte) 1);
        cellStyle.getLeftBorder().getLine().getFill().setFillType((byte) 0);
        cellStyle.getRightBorder().setLineMode((byte) 1);
        cellStyle.getRightBorder().getLine().getFill().setFillType((byte) 0);
        cellStyle.getTopBorder().setLineMode((byte) 1);
        cellStyle.getTopBorder().getLine().getFill().setFillType((byte) 0);
        cellStyle.getBottomBorder().setLineMode((byte) 1);
        cellStyle.getBottomBorder().getLine().getFill().setFillType((byte) 0);
        cellStyle.getInsideHorizontalBorder().setLineMode((byte) 1);
        cellStyle.getInsideHorizontalBorder().getLine().getFill().setFillType((byte) 0);
        cellStyle.getInsideVerticalBorder().setLineMode((byte) 1);
        cellStyle.getInsideVerticalBorder().getLine().getFill().setFillType((byte) 0);

        cellStyle.getFillProperties().setFillMode((byte) 1);
        cellStyle.getFillProperties().getFill().setFillType((byte) 1);
        cellStyle.getFillProperties().getFill().getColor().setSchemeColor(13);
        cellStyle.getFillProperties().getFill().getColor().getTransforms().addTransform(0, 0.2F);

        style.getBand1HorizontalStyle().getFillProperties().setFillMode((byte) 1);
        style.getBand1HorizontalStyle().getFillProperties().getFill().setFillType((byte) 1);
        style.getBand1HorizontalStyle().getFillProperties().getFill().getColor().setSchemeColor(13);
        style.getBand1HorizontalStyle().getFillProperties().getFill().getColor().getTransforms().addTransform(0, 0.4F);
        style.getBand1VerticalStyle().getFillProperties().setFillMode((byte) 1);
        style.getBand1VerticalStyle().getFillProperties().getFill().setFillType((byte) 1);
        style.getBand1VerticalStyle().getFillProperties().getFill().getColor().setSchemeColor(13);
        style.getBand1VerticalStyle().getFillProperties().getFill().getColor().getTransforms().addTransform(0, 0.4F);

        style.getLastColumnTextStyle().setBold((byte) 1);
        // The last column's left border and the first column's right border are 2.0 wide in scheme
        // 14, the text colour. They form the dividers on the side facing the table body.
        style.getLastColumnStyle().getLeftBorder().setLineMode((byte) 1);
        style.getLastColumnStyle().getLeftBorder().getLine().getFill().setFillType((byte) 1);
        style.getLastColumnStyle().getLeftBorder().getLine().getFill().getColor().setSchemeColor(14);
        style.getLastColumnStyle().getLeftBorder().getLine().setWidth(2.0);
        style.getLastColumnStyle().getLeftBorder().getLine().setCompoundLineType((byte) 0);
        style.getLastColumnStyle().getFillProperties().setFillMode((byte) 1);
        style.getLastColumnStyle().getFillProperties().getFill().setFillType((byte) 1);
        style.getLastColumnStyle().getFillProperties().getFill().getColor().setSchemeColor(13);
        style.getLastColumnStyle().getFillProperties().getFill().getColor().getTransforms().addTransform(0, 0.6F);

        style.getFirstColumnTextStyle().setBold((byte) 1);
        style.getFirstColumnStyle().getRightBorder().setLineMode((byte) 1);
        style.getFirstColumnStyle().getRightBorder().getLine().getFill().setFillType((byte) 1);
        style.getFirstColumnStyle().getRightBorder().getLine().getFill().getColor().setSchemeColor(14);
        style.getFirstColumnStyle().getRightBorder().getLine().setWidth(2.0);
        style.getFirstColumnStyle().getRightBorder().getLine().setCompoundLineType((byte) 0);
        style.getFirstColumnStyle().getFillProperties().setFillMode((byte) 1);
        style.getFirstColumnStyle().getFillProperties().getFill().setFillType((byte) 1);
        style.getFirstColumnStyle().getFillProperties().getFill().getColor().setSchemeColor(13);
        style.getFirstColumnStyle().getFillProperties().getFill().getColor().getTransforms().addTransform(0, 0.6F);

        style.getLastRowTextStyle().setBold((byte) 1);
        style.getLastRowStyle().getTopBorder().setLineMode((byte) 1);
        style.getLastRowStyle().getTopBorder().getLine().getFill().setFillType((byte) 1);
        style.getLastRowStyle().getTopBorder().getLine().getFill().getColor().setSchemeColor(14);
        style.getLastRowStyle().getTopBorder().getLine().setWidth(2.0);
        style.getLastRowStyle().getTopBorder().getLine().setCompoundLineType((byte) 0);
        style.getLastRowStyle().getFillProperties().setFillMode((byte) 1);
        style.getLastRowStyle().getFillProperties().getFill().setFillType((byte) 1);
        style.getLastRowStyle().getFillProperties().getFill().getColor().setSchemeColor(13);
        style.getLastRowStyle().getFillProperties().getFill().getColor().getTransforms().addTransform(0, 0.6F);
        // The south-east cell's left edge and the south-west cell's right edge lie where the
        // column dividers are drawn at 2.0. They get the whole-table pair, mode 1 and fill type 0,
        // instead. If the whole-table border settings change, these and the north-side corners
        // should change with them.
        style.getSouthEastCellStyle().getLeftBorder().setLineMode((byte) 1);
        style.getSouthEastCellStyle().getLeftBorder().getLine().getFill().setFillType((byte) 0);
        style.getSouthWestCellStyle().getRightBorder().setLineMode((byte) 1);
        style.getSouthWestCellStyle().getRightBorder().getLine().getFill().setFillType((byte) 0);

        style.getFirstRowTextStyle().setBold((byte) 1);

        // The first row has a 2.0 bottom border in scheme 14. Its fill is scheme 13 with no
        // transform, unlike every other scheme-13 fill in this method.
        style.getFirstRowStyle().getBottomBorder().setLineMode((byte) 1);
        style.getFirstRowStyle().getBottomBorder().getLine().getFill().setFillType((byte) 1);
        style.getFirstRowStyle().getBottomBorder().getLine().getFill().getColor().setSchemeColor(14);
        style.getFirstRowStyle().getBottomBorder().getLine().setWidth(2.0);
        style.getFirstRowStyle().getBottomBorder().getLine().setCompoundLineType((byte) 0);
        style.getFirstRowStyle().getFillProperties().setFillMode((byte) 1);
        style.getFirstRowStyle().getFillProperties().getFill().setFillType((byte) 1);
        style.getFirstRowStyle().getFillProperties().getFill().getColor().setSchemeColor(13);
        // The north-side corners mirror the south-side corners: the edge next to a column divider
        // gets the whole-table border pair.
        style.getNorthEastCellStyle().getLeftBorder().setLineMode((byte) 1);
        style.getNorthEastCellStyle().getLeftBorder().getLine().getFill().setFillType((byte) 0);
        style.getNorthWestCellStyle().getRightBorder().setLineMode((byte) 1);
        style.getNorthWestCellStyle().getRightBorder().getLine().getFill().setFillType((byte) 0);

        styles.add(style);
        return style;
    }

    // 'Dark Style 1 - Accent 1'
    private static ShapeGroup4 createDarkStyle1Accent1(StyleCollection styles) {
        // Same structure as Dark Style 1, but the body, bands, columns and last row use scheme
        // colour 4. Their transforms use kind 1 instead of 0. The body fill has no transform.
        // Bands and both columns use (1, 0.6), and the last row uses (1, 0.4).
        ShapeGroup4 style = new ShapeGroup4(styles, new StyleGuid("125E5076-3810-47DD-B79F-674D7AD40C01"),
                "Dark Style 1 - Accent 1");
        TextStyle2 textStyle = style.getWholeTableTextStyle();
        textStyle.setFontReferenceIndex((byte) 2);
        textStyle.getFontReferenceColor().setRed(0.0F);
        textStyle.getFontReferenceColor().setGreen(0.0F);
        textStyle.getFontReferenceColor().setBlue(0.0F);
        textStyle.setColorType((byte) 1);
        textStyle.getColor().setSchemeColor(14);

        EdgeSet cellStyle = style.getWholeTableStyle();
        cellStyle.getLeftBorder().setLineMode((byte) 1);
        cellStyle.getLeftBorder().getLine().getFill().setFillType((byte) 0);
        cellStyle.getRightBorder().setLineMode((byte) 1);
        cellStyle.getRightBorder().getLine().getFill().setFillType((byte) 0);
        cellStyle.getTopBorder().setLineMode((byte) 1);
        cellStyle.getTopBorder().getLine().getFill().setFillType((byte) 0);
        cellStyle.getBottomBorder().setLineMode((byte) 1);
        cellStyle.getBottomBorder().getLine().getFill().setFillType((byte) 0);
        cellStyle.getInsideHorizontalBorder().setLineMode((byte) 1);
        cellStyle.getInsideHorizontalBorder().getLine().getFill().setFillType((byte) 0);
        cellStyle.getInsideVerticalBorder().setLineMode((byte) 1);
        cellStyle.getInsideVerticalBorder().getLine().getFill().setFillType((byte) 0);

        cellStyle.getFillProperties().setFillMode((byte) 1);
        cellStyle.getFillProperties().getFill().setFillType((byte) 1);
        cellStyle.getFillProperties().getFill().getColor().setSchemeColor(4);

        style.getBand1HorizontalStyle().getFillProperties().setFillMode((byte) 1);
        style.getBand1HorizontalStyle().getFillProperties().getFill().setFillType((byte) 1);
        style.getBand1HorizontalStyle().getFillProperties().getFill().getColor().setSchemeColor(4);
        style.getBand1HorizontalStyle().getFillProperties().getFill().getColor().getTransforms().addTransform(1, 0.6F);
        style.getBand1VerticalStyle().getFillProperties().setFillMode((byte) 1);
        style.getBand1VerticalStyle().getFillProperties().getFill().setFillType((byte) 1);
        style.getBand1VerticalStyle().getFillProperties().getFill().getColor().setSchemeColor(4);
        style.getBand1VerticalStyle().getFillProperties().getFill().getColor().getTransforms().addTransform(1, 0.6F);

        style.getLastColumnTextStyle().setBold((byte) 1);
        style.getLastColumnStyle().getLeftBorder().setLineMode((byte) 1);
        style.getLastColumnStyle().getLeftBorder().getLine().getFill().setFillType((byte) 1);
        style.getLastColumnStyle().getLeftBorder().getLine().getFill().getColor().setSchemeColor(14);
        style.getLastColumnStyle().getLeftBorder().getLine().setWidth(2.0);
        style.getLastColumnStyle().getLeftBorder().getLine().setCompoundLineType((byte) 0);
        style.getLastColumnStyle().getFillProperties().setFillMode((byte) 1);
        style.getLastColumnStyle().getFillProperties().getFill().setFillType((byte) 1);
        style.getLastColumnStyle().getFillProperties().getFill().getColor().setSchemeColor(4);
        style.getLastColumnStyle().getFillProperties().getFill().getColor().getTransforms().addTransform(1, 0.6F);

        style.getFirstColumnTextStyle().setBold((byte) 1);
        style.getFirstColumnStyle().getRightBorder().setLineMode((byte) 1);
        style.getFirstColumnStyle().getRightBorder().getLine().getFill().setFillType((byte) 1);
        style.getFirstColumnStyle().getRightBorder().getLine().getFill().getColor().setSchemeColor(14);
        style.getFirstColumnStyle().getRightBorder().getLine().setWidth(2.0);
        style.getFirstColumnStyle().getRightBorder().getLine().setCompoundLineType((byte) 0);
        style.getFirstColumnStyle().getFillProperties().setFillMode((byte) 1);
        style.getFirstColumnStyle().getFillProperties().getFill().setFillType((byte) 1);
        style.getFirstColumnStyle().getFillProperties().getFill().getColor().setSchemeColor(4);
        style.getFirstColumnStyle().getFillProperties().getFill().getColor().getTransforms().addTransform(1, 0.6F);

        style.getLastRowTextStyle().setBold((byte) 1);
        style.getLastRowStyle().getTopBorder().setLineMode((byte) 1);
        style.getLastRowStyle().getTopBorder().getLine().getFill().setFillType((byte) 1);
        style.getLastRowStyle().getTopBorder().getLine().getFill().getColor().setSchemeColor(14);
        style.getLastRowStyle().getTopBorder().getLine().setWidth(2.0);
        style.getLastRowStyle().getTopBorder().getLine().setCompoundLineType((byte) 0);
        style.getLastRowStyle().getFillProperties().setFillMode((byte) 1);
        style.getLastRowStyle().getFillProperties().getFill().setFillType((byte) 1);
        style.getLastRowStyle().getFillProperties().getFill().getColor().setSchemeColor(4);
        // The last row uses 0.4 while the columns use 0.6. This is the only value that separates
        // the total row's fill from the column fills here.
        style.getLastRowStyle().getFillProperties().getFill().getColor().getTransforms().addTransform(1, 0.4F);
        style.getSouthEastCellStyle().getLeftBorder().setLineMode((byte) 1);
        style.getSouthEastCellStyle().getLeftBorder().getLine().getFill().setFillType((byte) 0);
        style.getSouthWestCellStyle().getRightBorder().setLineMode((byte) 1);
        style.getSouthWestCellStyle().getRightBorder().getLine().getFill().setFillType((byte) 0);

        style.getFirstRowTextStyle().setBold((byte) 1);

        style.getFirstRowStyle().getBottomBorder().setLineMode((byte) 1);
        style.getFirstRowStyle().getBottomBorder().getLine().getFill().setFillType((byte) 1);
        style.getFirstRowStyle().getBottomBorder().getLine().getFill().getColor().setSchemeColor(14);
        style.getFirstRowStyle().getBottomBorder().getLine().setWidth(2.0);
        style.getFirstRowStyle().getBottomBorder().getLine().setCompoundLineType((byte) 0);
        style.getFirstRowStyle().getFillProperties().setFillMode((byte) 1);
        style.getFirstRowStyle().getFillProperties().getFill().setFillType((byte) 1);
        // The first-row fill stays at scheme 13 rather than following the accent colour 4.
        // Together with the scheme-14 borders and text, only the body, bands, columns and last row
        // take the accent.
        style.getFirstRowStyle().getFillProperties().getFill().getColor().setSchemeColor(13);
        style.getNorthEastCellStyle().getLeftBorder().setLineMode((byte) 1);
        style.getNorthEastCellStyle().getLeftBorder().getLine().getFill().setFillType((byte) 0);
        style.getNorthWestCellStyle().getRightBorder().setLineMode((byte) 1);
        style.getNorthWestCellStyle().getRightBorder().getLine().getFill().setFillType((byte) 0);

        styles.add(style);
        return style;
    }

    // 'Dark Style 1 - Accent 2'
    private static ShapeGroup4 createDarkStyle1Accent2(StyleCollection styles) {
        // Identical to Accent 1 except that every accent fill uses scheme colour 5 instead of 4. A
        // change to one of these two methods usually belongs in the other as well.
        ShapeGroup4 style = new ShapeGroup4(styles, new StyleGuid("37CE84F3-28C3-443E-9E96-99CF82512B78"),
                "Dark Style 1 - Accent 2");
        TextStyle2 textStyle = style.getWholeTableTextStyle();
        textStyle.setFontReferenceIndex((byte) 2);
        textStyle.getFontReferenceColor().setRed(0.0F);
        textStyle.getFontReferenceColor().setGreen(0.0F);
        textStyle.getFontReferenceColor().setBlue(0.0F);
        textStyle.setColorType((byte) 1);
        textStyle.getColor().setSchemeColor(14);

        EdgeSet cellStyle = style.getWholeTableStyle();
        cellStyle.getLeftBorder().setLineMode((byte) 1);
        cellStyle.getLeftBorder().getLine().getFill().setFillType((byte) 0);
        cellStyle.getRightBorder().setLineMode((byte) 1);
        cellStyle.getRightBorder().getLine().getFill().setFillType((byte) 0);
        cellStyle.getTopBorder().setLineMode((byte) 1);
        cellStyle.getTopBorder().getLine().getFill().setFillType((byte) 0);
        cellStyle.getBottomBorder().setLineMode((byte) 1);
        cellStyle.getBottomBorder().getLine().getFill().setFillType((byte) 0);
        cellStyle.getInsideHorizontalBorder().setLineMode((byte) 1);
        cellStyle.getInsideHorizontalBorder().getLine().getFill().setFillType((byte) 0);
        cellStyle.getInsideVerticalBorder().setLineMode((byte) 1);
        cellStyle.getInsideVerticalBorder().getLine().getFill().setFillType((byte) 0);

        cellStyle.getFillProperties().setFillMode((byte) 1);
        cellStyle.getFillProperties().getFill().setFillType((byte) 1);
        cellStyle.getFillProperties().getFill().getColor().setSchemeColor(5);

        style.getBand1HorizontalStyle().getFillProperties().setFillMode((byte) 1);
        style.getBand1HorizontalStyle().getFillProperties().getFill().setFillType((byte) 1);
        style.getBand1HorizontalStyle().getFillProperties().getFill().getColor().setSchemeColor(5);
        style.getBand1HorizontalStyle().getFillProperties().getFill().getColor().getTransforms().addTransform(1, 0.6F);
        style.getBand1VerticalStyle().getFillProperties().setFillMode((byte) 1);
        style.getBand1VerticalStyle().getFillProperties().getFill().setFillType((byte) 1);
        style.getBand1VerticalStyle().getFillProperties().getFill().getColor().setSchemeColor(5);
        style.getBand1VerticalStyle().getFillProperties().getFill().getColor().getTransforms().addTransform(1, 0.6F);

        style.getLastColumnTextStyle().setBold((byte) 1);
        style.getLastColumnStyle().getLeftBorder().setLineMode((byte) 1);
        style.getLastColumnStyle().getLeftBorder().getLine().getFill().setFillType((byte) 1);
        style.getLastColumnStyle().getLeftBorder().getLine().getFill().getColor().setSchemeColor(14);
        style.getLastColumnStyle().getLeftBorder().getLine().setWidth(2.0);
        style.getLastColumnStyle().getLeftBorder().getLine().setCompoundLineType((byte) 0);
        style.getLastColumnStyle().getFillProperties().setFillMode((byte) 1);
        style.getLastColumnStyle().getFillProperties().getFill().setFillType((byte) 1);
        style.getLastColumnStyle().getFillProperties().getFill().getColor().setSchemeColor(5);
        style.getLastColumnStyle().getFillProperties().getFill().getColor().getTransforms().addTransform(1, 0.6F);

        style.getFirstColumnTextStyle().setBold((byte) 1);
        style.getFirstColumnStyle().getRightBorder().setLineMode((byte) 1);
        style.getFirstColumnStyle().getRightBorder().getLine().getFill().setFillType((byte) 1);
        style.getFirstColumnStyle().getRightBorder().getLine().getFill().getColor().setSchemeColor(14);
        style.getFirstColumnStyle().getRightBorder().getLine().setWidth(2.0);
        style.getFirstColumnStyle().getRightBorder().getLine().setCompoundLineType((byte) 0);
        style.getFirstColumnStyle().getFillProperties().setFillMode((byte) 1);
        style.getFirstColumnStyle().getFillProperties().getFill().setFillType((byte) 1);
        style.getFirstColumnStyle().getFillProperties().getFill().getColor().setSchemeColor(5);
        style.getFirstColumnStyle().getFillProperties().getFill().getColor().getTransforms().addTransform(1, 0.6F);

        style.getLastRowTextStyle().setBold((byte) 1);
        style.getLastRowStyle().getTopBorder().setLineMode((byte) 1);
        style.getLastRowStyle().getTopBorder().getLine().getFill().setFillType((byte) 1);
        style.getLastRowStyle().getTopBorder().getLine().getFill().getColor().setSchemeColor(14);
        style.getLastRowStyle().getTopBorder().getLine().setWidth(2.0);
        style.getLastRowStyle().getTopBorder().getLine().setCompoundLineType((byte) 0);
        style.getLastRowStyle().getFillProperties().setFillMode((byte) 1);
        style.getLastRowStyle().getFillProperties().getFill().setFillType((byte) 1);
        style.getLastRowStyle().getFillProperties().getFill().getColor().setSchemeColor(5);
        style.getLastRowStyle().getFillProperties().getFill().getColor().getTransforms().addTransform(1, 0.4F);
        style.getSouthEastCellStyle().getLeftBorder().setLineMode((byte) 1);
        style.getSouthEastCellStyle().getLeftBorder().getLine().getFill().setFillType((byte) 0);
        style.getSouthWestCellStyle().getRightBorder().setLineMode((byte) 1);
        style.getSouthWestCellStyle().getRightBorder().getLine().getFill().setFillType((byte) 0);

        style.getFirstRowTextStyle().setBold((byte) 1);
        // Of the three Dark Style methods, only this one sets a first-row text colour. It uses 14,
        // the same scheme colour as the whole-table text. No colour type is set on the first-row
        // text style here, whereas the whole-table text sets type 1 before its scheme colour.
        style.getFirstRowTextStyle().getColor().setSchemeColor(14);

        style.getFirstRowStyle().getBottomBorder().setLineMode((byte) 1);
        style.getFirstRowStyle().getBottomBorder().getLine().getFill().setFillType((byte) 1);
        style.getFirstRowStyle().getBottomBorder().getLine().getFill().getColor().setSchemeColor(14);
        style.getFirstRowStyle().getBottomBorder().getLine().setWidth(2.0);
        style.getFirstRowStyle().getBottomBorder().getLine().setCompoundLineType((byte) 0);
        style.getFirstRowStyle().getFillProperties().setFillMode((byte) 1);
        style.getFirstRowStyle().getFillProperties().getFill().setFillType((byte) 1);
        style.getFirstRowStyle().getFillProperties().getFill().getColor().setSchemeColor(13);
        style.getNorthEastCellStyle().getLeftBorder().setLineMode((byte) 1);
        style.getNorthEastCellStyle().getLeftBorder().getLine().getFill().setFillType((byte) 0);
        style.getNorthWestCellStyle().getRightBorder().setLineMode((byte) 1);
        style.getNorthWestCellStyle().getRightBorder().getLine().getFill().setFillType((byte) 0);

        styles.add(style);
        return style;
    }

    // Creates and adds ShapeGroup for DarkStyle2
    private static ShapeGroup4 createDarkStyle2(StyleCollection parent) {
        // The four dark variants share every setting except their scheme color indices. The track
        // fills use 13 here and 4, 6 or 8 in the accent variants. The eleventh track uses 13, 5, 7
        // or 9. Everything else matches line for line, including the 0.2f and 0.4f transform
        // strengths, so a change to one variant normally belongs in all four.
        ShapeGroup4 tableStyle = new ShapeGroup4(parent, new StyleGuid("5202B0CA-FC54-4496-8BCA-5EF66A818D29"), "Dark Style 2");
        TextStyle2 firstStroke = tableStyle.getFirstStroke();
        // The eleventh stroke repeats these first stroke settings: bullet type 2, RGB 0/0/0,
        // indent level 1. It differs only in line color 14 instead of 13, and it also sets
        // horizontal alignment, which the first stroke does not.
        firstStroke.setBulletType((byte) 2);
        firstStroke.getFillColor().setRed(0);
        firstStroke.getFillColor().setGreen(0);
        firstStroke.getFillColor().setBlue(0);
        firstStroke.setIndentLevel((byte) 1);
        firstStroke.getLineColor().setSchemeColor(13);
        EdgeSet firstTrack = tableStyle.getFirstTrack();
        // All six edges, including the outer left and right ones, are set explicitly to border
        // mode 1 with fill type 0, while the track's own border fill is solid. Each edge has to be
        // listed; none is derived from another.
        firstTrack.getLeftEdge().setBorderMode((byte) 1);
        firstTrack.getLeftEdge().getLineFormat().getFillFormat().setFillType((byte) 0);
        firstTrack.getRightEdge().setBorderMode((byte) 1);
        firstTrack.getRightEdge().getLineFormat().getFillFormat().setFillType((byte) 0);
        firstTrack.getTopEdge().setBorderMode((byte) 1);
        firstTrack.getTopEdge().getLineFormat().getFillFormat().setFillType((byte) 0);
        firstTrack.getBottomEdge().setBorderMode((byte) 1);
        firstTrack.getBottomEdge().getLineFormat().getFillFormat().setFillType((byte) 0);
        firstTrack.getOuterLeftEdge().setBorderMode((byte) 1);
        firstTrack.getOuterLeftEdge().getLineFormat().getFillFormat().setFillType((byte) 0);
        firstTrack.getOuterRightEdge().setBorderMode((byte) 1);
        firstTrack.getOuterRightEdge().getLineFormat().getFillFormat().setFillType((byte) 0);
        firstTrack.getBorderFormat().setFillMode((byte) 1);
        firstTrack.getBorderFormat().getFill().setFillType((byte) 1);
        firstTrack.getBorderFormat().getFill().getSolidFillColor().setSchemeColor(13);
        // The first and eighth tracks use transform strength 0.2f, while the second and fourth
        // tracks use 0.4f. Both use transform kind 0 on the same scheme color index.
        firstTrack.getBorderFormat().getFill().getSolidFillColor().getColorTransforms().addTransform(0, 0.2f);
        // The second and fourth tracks get identical fills. The third track is not touched, so it
        // keeps whatever state the ShapeGroup4 constructor leaves it in.
        tableStyle.getSecondTrack().getBorderFormat().setFillMode((byte) 1);
        tableStyle.getSecondTrack().getBorderFormat().getFill().setFillType((byte) 1);
        tableStyle.getSecondTrack().getBorderFormat().getFill().getSolidFillColor().setSchemeColor(13);
        tableStyle.getSecondTrack().getBorderFormat().getFill().getSolidFillColor().getColorTransforms().addTransform(0, 0.4f);
        tableStyle.getFourthTrack().getBorderFormat().setFillMode((byte) 1);
        tableStyle.getFourthTrack().getBorderFormat().getFill().setFillType((byte) 1);
        tableStyle.getFourthTrack().getBorderFormat().getFill().getSolidFillColor().setSchemeColor(13);
        tableStyle.getFourthTrack().getBorderFormat().getFill().getSolidFillColor().getColorTransforms().addTransform(0, 0.4f);
        // Horizontal alignment 1 goes on the sixth, seventh, eighth and eleventh strokes. It is
        // never set on the first stroke, even though the first stroke gets the other text
        // settings.
        tableStyle.getSixthStroke().setHorizontalAlign((byte) 1);
        tableStyle.getSeventhStroke().setHorizontalAlign((byte) 1);
        tableStyle.getEighthStroke().setHorizontalAlign((byte) 1);
        // The eighth track's top edge is the only edge in the dark styles given a solid line, with
        // width 4 and line style 1. Every edge of the first track has fill type 0 instead.
        tableStyle.getEighthTrack().getTopEdge().setBorderMode((byte) 1);
        tableStyle.getEighthTrack().getTopEdge().getLineFormat().getFillFormat().setFillType((byte) 1);
        tableStyle.getEighthTrack().getTopEdge().getLineFormat().getFillFormat().getSolidFillColor().setSchemeColor(13);
        tableStyle.getEighthTrack().getTopEdge().getLineFormat().setWidth(4);
        tableStyle.getEighthTrack().getTopEdge().getLineFormat().setLineStyle((byte) 1);
        tableStyle.getEighthTrack().getBorderFormat().setFillMode((byte) 1);
        tableStyle.getEighthTrack().getBorderFormat().getFill().setFillType((byte) 1);
        tableStyle.getEighthTrack().getBorderFormat().getFill().getSolidFillColor().setSchemeColor(13);
        tableStyle.getEighthTrack().getBorderFormat().getFill().getSolidFillColor().getColorTransforms().addTransform(0, 0.2f);
        tableStyle.getEleventhStroke().setBulletType((byte) 2);
        tableStyle.getEleventhStroke().getFillColor().setRed(0);
        tableStyle.getEleventhStroke().getFillColor().setGreen(0);
        tableStyle.getEleventhStroke().getFillColor().setBlue(0);
        tableStyle.getEleventhStroke().setIndentLevel((byte) 1);
        tableStyle.getEleventhStroke().getLineColor().setSchemeColor(14);
        tableStyle.getEleventhStroke().setHorizontalAlign((byte) 1);
        // The eleventh track's fill gets no color transform, unlike the first, second, fourth and
        // eighth tracks. Its scheme color is used as set.
        tableStyle.getEleventhTrack().getBorderFormat().setFillMode((byte) 1);
        tableStyle.getEleventhTrack().getBorderFormat().getFill().setFillType((byte) 1);
        tableStyle.getEleventhTrack().getBorderFormat().getFill().getSolidFillColor().setSchemeColor(13);
        // The style is added to parent only after every track and stroke is configured. The same
        // instance is then returned, so the caller's reference is the one held by the collection.
        parent.addStyle(tableStyle);
        return tableStyle;
    }

    // Creates and adds ShapeGroup for DarkStyle2Accent12
    private static ShapeGroup4 createDarkStyle2Accent12(StyleCollection parent) {
        // Same layout as Dark Style 2 with index 4 in place of 13 for the track fills. Index 5 is
        // used for the eleventh track, and 13 is kept for the eighth track's top edge.
        ShapeGroup4 tableStyle = new ShapeGroup4(parent, new StyleGuid("0660B408-B3CF-4A94-85FC-2B1E0A45F4A2"), "Dark Style 2 - Accent 1/Accent 2");
        TextStyle2 firstStroke = tableStyle.getFirstStroke();
        firstStroke.setBulletType((byte) 2);
        firstStroke.getFillColor().setRed(0);
        firstStroke.getFillColor().setGreen(0);
        firstStroke.getFillColor().setBlue(0);
        firstStroke.setIndentLevel((byte) 1);
        firstStroke.getLineColor().setSchemeColor(13);
        EdgeSet firstTrack = tableStyle.getFirstTrack();
        firstTrack.getLeftEdge().setBorderMode((byte) 1);
        firstTrack.getLeftEdge().getLineFormat().getFillFormat().setFillType((byte) 0);
        firstTrack.getRightEdge().setBorderMode((byte) 1);
        firstTrack.getRightEdge().getLineFormat().getFillFormat().setFillType((byte) 0);
        firstTrack.getTopEdge().setBorderMode((byte) 1);
        firstTrack.getTopEdge().getLineFormat().getFillFormat().setFillType((byte) 0);
        firstTrack.getBottomEdge().setBorderMode((byte) 1);
        firstTrack.getBottomEdge().getLineFormat().getFillFormat().setFillType((byte) 0);
        firstTrack.getOuterLeftEdge().setBorderMode((byte) 1);
        firstTrack.getOuterLeftEdge().getLineFormat().getFillFormat().setFillType((byte) 0);
        firstTrack.getOuterRightEdge().setBorderMode((byte) 1);
        firstTrack.getOuterRightEdge().getLineFormat().getFillFormat().setFillType((byte) 0);
        firstTrack.getBorderFormat().setFillMode((byte) 1);
        firstTrack.getBorderFormat().getFill().setFillType((byte) 1);
        firstTrack.getBorderFormat().getFill().getSolidFillColor().setSchemeColor(4);
        firstTrack.getBorderFormat().getFill().getSolidFillColor().getColorTransforms().addTransform(0, 0.2f);
        tableStyle.getSecondTrack().getBorderFormat().setFillMode((byte) 1);
        tableStyle.getSecondTrack().getBorderFormat().getFill().setFillType((byte) 1);
        tableStyle.getSecondTrack().getBorderFormat().getFill().getSolidFillColor().setSchemeColor(4);
        tableStyle.getSecondTrack().getBorderFormat().getFill().getSolidFillColor().getColorTransforms().addTransform(0, 0.4f);
        tableStyle.getFourthTrack().getBorderFormat().setFillMode((byte) 1);
        tableStyle.getFourthTrack().getBorderFormat().getFill().setFillType((byte) 1);
        tableStyle.getFourthTrack().getBorderFormat().getFill().getSolidFillColor().setSchemeColor(4);
        tableStyle.getFourthTrack().getBorderFormat().getFill().getSolidFillColor().getColorTransforms().addTransform(0, 0.4f);
        tableStyle.getSixthStroke().setHorizontalAlign((byte) 1);
        tableStyle.getSeventhStroke().setHorizontalAlign((byte) 1);
        tableStyle.getEighthStroke().setHorizontalAlign((byte) 1);
        tableStyle.getEighthTrack().getTopEdge().setBorderMode((byte) 1);
        tableStyle.getEighthTrack().getTopEdge().getLineFormat().getFillFormat().setFillType((byte) 1);
        // The eighth track's top edge keeps scheme color 13 in every dark variant, while the fill
        // below it follows the accent index. Changing it to 4 here would make this variant's edge
        // differ from Dark Style 2's.
        tableStyle.getEighthTrack().getTopEdge().getLineFormat().getFillFormat().getSolidFillColor().setSchemeColor(13);
        tableStyle.getEighthTrack().getTopEdge().getLineFormat().setWidth(4);
        tableStyle.getEighthTrack().getTopEdge().getLineFormat().setLineStyle((byte) 1);
        tableStyle.getEighthTrack().getBorderFormat().setFillMode((byte) 1);
        tableStyle.getEighthTrack().getBorderFormat().getFill().setFillType((byte) 1);
        tableStyle.getEighthTrack().getBorderFormat().getFill().getSolidFillColor().setSchemeColor(4);
        tableStyle.getEighthTrack().getBorderFormat().getFill().getSolidFillColor().getColorTransforms().addTransform(0, 0.2f);
        tableStyle.getEleventhStroke().setBulletType((byte) 2);
        tableStyle.getEleventhStroke().getFillColor().setRed(0);
        tableStyle.getEleventhStroke().getFillColor().setGreen(0);
        tableStyle.getEleventhStroke().getFillColor().setBlue(0);
        tableStyle.getEleventhStroke().setIndentLevel((byte) 1);
        tableStyle.getEleventhStroke().getLineColor().setSchemeColor(14);
        tableStyle.getEleventhStroke().setHorizontalAlign((byte) 1);
        tableStyle.getEleventhTrack().getBorderFormat().setFillMode((byte) 1);
        tableStyle.getEleventhTrack().getBorderFormat().getFill().setFillType((byte) 1);
        // Scheme color 5 is the only place this style uses an index other than 4 or 13. In the
        // dark accent variants the eleventh track always takes the main index plus one: 4 gives 5,
        // 6 gives 7, 8 gives 9.
        tableStyle.getEleventhTrack().getBorderFormat().getFill().getSolidFillColor().setSchemeColor(5);

        parent.addStyle(tableStyle);
        return tableStyle;
    }

    // Creates and adds ShapeGroup for DarkStyle2Accent34
    private static ShapeGroup4 createDarkStyle2Accent34(StyleCollection parent) {
        // Same layout as Dark Style 2 with index 6 for the track fills and 7 for the eleventh
        // track. The eighth track's top edge keeps 13.
        ShapeGroup4 tableStyle = new ShapeGroup4(parent, new StyleGuid("91EBBBCC-DAD2-459C-BE2E-F6DE35CF9A28"), "Dark Style 2 - Accent 3/Accent 4");
        TextStyle2 firstStroke = tableStyle.getFirstStroke();
        firstStroke.setBulletType((byte) 2);
        firstStroke.getFillColor().setRed(0);
        firstStroke.getFillColor().setGreen(0);
        firstStroke.getFillColor().setBlue(0);
        firstStroke.setIndentLevel((byte) 1);
        firstStroke.getLineColor().setSchemeColor(13);
        EdgeSet firstTrack = tableStyle.getFirstTrack();
        firstTrack.getLeftEdge().setBorderMode((byte) 1);
        firstTrack.getLeftEdge().getLineFormat().getFillFormat().setFillType((byte) 0);
        firstTrack.getRightEdge().setBorderMode((byte) 1);
        firstTrack.getRightEdge().getLineFormat().getFillFormat().setFillType((byte) 0);
        firstTrack.getTopEdge().setBorderMode((byte) 1);
        firstTrack.getTopEdge().getLineFormat().getFillFormat().setFillType((byte) 0);
        firstTrack.getBottomEdge().setBorderMode((byte) 1);
        firstTrack.getBottomEdge().getLineFormat().getFillFormat().setFillType((byte) 0);
        firstTrack.getOuterLeftEdge().setBorderMode((byte) 1);
        firstTrack.getOuterLeftEdge().getLineFormat().getFillFormat().setFillType((byte) 0);
        firstTrack.getOuterRightEdge().setBorderMode((byte) 1);
        firstTrack.getOuterRightEdge().getLineFormat().getFillFormat().setFillType((byte) 0);
        firstTrack.getBorderFormat().setFillMode((byte) 1);
        firstTrack.getBorderFormat().getFill().setFillType((byte) 1);
        firstTrack.getBorderFormat().getFill().getSolidFillColor().setSchemeColor(6);
        firstTrack.getBorderFormat().getFill().getSolidFillColor().getColorTransforms().addTransform(0, 0.2f);
        tableStyle.getSecondTrack().getBorderFormat().setFillMode((byte) 1);
        tableStyle.getSecondTrack().getBorderFormat().getFill().setFillType((byte) 1);
        tableStyle.getSecondTrack().getBorderFormat().getFill().getSolidFillColor().setSchemeColor(6);
        tableStyle.getSecondTrack().getBorderFormat().getFill().getSolidFillColor().getColorTransforms().addTransform(0, 0.4f);
        tableStyle.getFourthTrack().getBorderFormat().setFillMode((byte) 1);
        tableStyle.getFourthTrack().getBorderFormat().getFill().setFillType((byte) 1);
        tableStyle.getFourthTrack().getBorderFormat().getFill().getSolidFillColor().setSchemeColor(6);
        tableStyle.getFourthTrack().getBorderFormat().getFill().getSolidFillColor().getColorTransforms().addTransform(0, 0.4f);
        tableStyle.getSixthStroke().setHorizontalAlign((byte) 1);
        tableStyle.getSeventhStroke().setHorizontalAlign((byte) 1);
        tableStyle.getEighthStroke().setHorizontalAlign((byte) 1);
        tableStyle.getEighthTrack().getTopEdge().setBorderMode((byte) 1);
        tableStyle.getEighthTrack().getTopEdge().getLineFormat().getFillFormat().setFillType((byte) 1);
        tableStyle.getEighthTrack().getTopEdge().getLineFormat().getFillFormat().getSolidFillColor().setSchemeColor(13);
        tableStyle.getEighthTrack().getTopEdge().getLineFormat().setWidth(4);
        tableStyle.getEighthTrack().getTopEdge().getLineFormat().setLineStyle((byte) 1);
        tableStyle.getEighthTrack().getBorderFormat().setFillMode((byte) 1);
        tableStyle.getEighthTrack().getBorderFormat().getFill().setFillType((byte) 1);
        tableStyle.getEighthTrack().getBorderFormat().getFill().getSolidFillColor().setSchemeColor(6);
        tableStyle.getEighthTrack().getBorderFormat().getFill().getSolidFillColor().getColorTransforms().addTransform(0, 0.2f);
        tableStyle.getEleventhStroke().setBulletType((byte) 2);
        tableStyle.getEleventhStroke().getFillColor().setRed(0);
        tableStyle.getEleventhStroke().getFillColor().setGreen(0);
        tableStyle.getEleventhStroke().getFillColor().setBlue(0);
        tableStyle.getEleventhStroke().setIndentLevel((byte) 1);
        tableStyle.getEleventhStroke().getLineColor().setSchemeColor(14);
        tableStyle.getEleventhStroke().setHorizontalAlign((byte) 1);
        tableStyle.getEleventhTrack().getBorderFormat().setFillMode((byte) 1);
        tableStyle.getEleventhTrack().getBorderFormat().getFill().setFillType((byte) 1);
        tableStyle.getEleventhTrack().getBorderFormat().getFill().getSolidFillColor().setSchemeColor(7);

        parent.addStyle(tableStyle);
        return tableStyle;
    }

    // Creates and adds ShapeGroup for DarkStyle2Accent56
    private static ShapeGroup4 createDarkStyle2Accent56(StyleCollection parent) {
        // Same layout as Dark Style 2 with index 8 for the track fills and 9 for the eleventh
        // track. The eighth track's top edge keeps 13.
        ShapeGroup4 tableStyle = new ShapeGroup4(parent, new StyleGuid("46F890A9-2807-4EBB-B81D-B2AA78EC7F39"), "Dark Style 2 - Accent 5/Accent 6");
        TextStyle2 firstStroke = tableStyle.getFirstStroke();
        firstStroke.setBulletType((byte) 2);
        firstStroke.getFillColor().setRed(0);
        firstStroke.getFillColor().setGreen(0);
        firstStroke.getFillColor().setBlue(0);
        firstStroke.setIndentLevel((byte) 1);
        firstStroke.getLineColor().setSchemeColor(13);
        EdgeSet firstTrack = tableStyle.getFirstTrack();
        firstTrack.getLeftEdge().setBorderMode((byte) 1);
        firstTrack.getLeftEdge().getLineFormat().getFillFormat().setFillType((byte) 0);
        firstTrack.getRightEdge().setBorderMode((byte) 1);
        firstTrack.getRightEdge().getLineFormat().getFillFormat().setFillType((byte) 0);
        firstTrack.getTopEdge().setBorderMode((byte) 1);
        firstTrack.getTopEdge().getLineFormat().getFillFormat().setFillType((byte) 0);
        firstTrack.getBottomEdge().setBorderMode((byte) 1);
        firstTrack.getBottomEdge().getLineFormat().getFillFormat().setFillType((byte) 0);
        firstTrack.getOuterLeftEdge().setBorderMode((byte) 1);
        firstTrack.getOuterLeftEdge().getLineFormat().getFillFormat().setFillType((byte) 0);
        firstTrack.getOuterRightEdge().setBorderMode((byte) 1);
        firstTrack.getOuterRightEdge().getLineFormat().getFillFormat().setFillType((byte) 0);
        firstTrack.getBorderFormat().setFillMode((byte) 1);
        firstTrack.getBorderFormat().getFill().setFillType((byte) 1);
        firstTrack.getBorderFormat().getFill().getSolidFillColor().setSchemeColor(8);
        firstTrack.getBorderFormat().getFill().getSolidFillColor().getColorTransforms().addTransform(0, 0.2f);
        tableStyle.getSecondTrack().getBorderFormat().setFillMode((byte) 1);
        tableStyle.getSecondTrack().getBorderFormat().getFill().setFillType((byte) 1);
        tableStyle.getSecondTrack().getBorderFormat().getFill().getSolidFillColor().setSchemeColor(8);
        tableStyle.getSecondTrack().getBorderFormat().getFill().getSolidFillColor().getColorTransforms().addTransform(0, 0.4f);
        tableStyle.getFourthTrack().getBorderFormat().setFillMode((byte) 1);
        tableStyle.getFourthTrack().getBorderFormat().getFill().setFillType((byte) 1);
        tableStyle.getFourthTrack().getBorderFormat().getFill().getSolidFillColor().setSchemeColor(8);
        tableStyle.getFourthTrack().getBorderFormat().getFill().getSolidFillColor().getColorTransforms().addTransform(0, 0.4f);
        tableStyle.getSixthStroke().setHorizontalAlign((byte) 1);
        tableStyle.getSeventhStroke().setHorizontalAlign((byte) 1);
        tableStyle.getEighthStroke().setHorizontalAlign((byte) 1);
        tableStyle.getEighthTrack().getTopEdge().setBorderMode((byte) 1);
        tableStyle.getEighthTrack().getTopEdge().getLineFormat().getFillFormat().setFillType((byte) 1);
        tableStyle.getEighthTrack().getTopEdge().getLineFormat().getFillFormat().getSolidFillColor().setSchemeColor(13);
        tableStyle.getEighthTrack().getTopEdge().getLineFormat().setWidth(4);
        tableStyle.getEighthTrack().getTopEdge().getLineFormat().setLineStyle((byte) 1);
        tableStyle.getEighthTrack().getBorderFormat().setFillMode((byte) 1);
        tableStyle.getEighthTrack().getBorderFormat().getFill().setFillType((byte) 1);
        tableStyle.getEighthTrack().getBorderFormat().getFill().getSolidFillColor().setSchemeColor(8);
        tableStyle.getEighthTrack().getBorderFormat().getFill().getSolidFillColor().getColorTransforms().addTransform(0, 0.2f);
        tableStyle.getEleventhStroke().setBulletType((byte) 2);
        tableStyle.getEleventhStroke().getFillColor().setRed(0);
        tableStyle.getEleventhStroke().getFillColor().setGreen(0);
        tableStyle.getEleventhStroke().getFillColor().setBlue(0);
        tableStyle.getEleventhStroke().setIndentLevel((byte) 1);
        tableStyle.getEleventhStroke().getLineColor().setSchemeColor(14);
        tableStyle.getEleventhStroke().setHorizontalAlign((byte) 1);
        tableStyle.getEleventhTrack().getBorderFormat().setFillMode((byte) 1);
        tableStyle.getEleventhTrack().getBorderFormat().getFill().setFillType((byte) 1);
        tableStyle.getEleventhTrack().getBorderFormat().getFill().getSolidFillColor().setSchemeColor(9);

        parent.addStyle(tableStyle);
        return tableStyle;
    }

    // Creates and adds ShapeGroup for LightStyle1Accent5
    private static ShapeGroup4 createLightStyle1Accent5(StyleCollection parent) {
        // The light style shares the first stroke settings and the strokes that get alignment 1
        // with the dark styles. It uses line color 1 in place of 13, thin width 1 edge lines in
        // place of the single width 4 line, and no fill on the first, eighth or eleventh tracks.
        ShapeGroup4 tableStyle = new ShapeGroup4(parent, new StyleGuid("5FD0F851-EC5A-4D38-B0AD-8093EC10F338"), "Light Style 1 - Accent 5");
        TextStyle2 firstStroke = tableStyle.getFirstStroke();
        firstStroke.setBulletType((byte) 2);
        firstStroke.getFillColor().setRed(0);
        firstStroke.getFillColor().setGreen(0);
        firstStroke.getFillColor().setBlue(0);
        firstStroke.setIndentLevel((byte) 1);
        firstStroke.getLineColor().setSchemeColor(1);
        EdgeSet firstTrack = tableStyle.getFirstTrack();
        firstTrack.getLeftEdge().setBorderMode((byte) 1);
        firstTrack.getLeftEdge().getLineFormat().getFillFormat().setFillType((byte) 0);
        firstTrack.getRightEdge().setBorderMode((byte) 1);
        firstTrack.getRightEdge().getLineFormat().getFillFormat().setFillType((byte) 0);
        firstTrack.getTopEdge().setBorderMode((byte) 1);
        // Only the top and bottom edges get fill type 1 with scheme color 8, width 1 and line
        // style 0. The left, right and outer side edges keep fill type 0, as in the dark styles.
        firstTrack.getTopEdge().getLineFormat().getFillFormat().setFillType((byte) 1);
        // Scheme color 8 is used for every colored line and fill in this style. It is the same
        // index that Dark Style 2 - Accent 5/Accent 6 uses for its track fills.
        firstTrack.getTopEdge().getLineFormat().getFillFormat().getSolidFillColor().setSchemeColor(8);
        firstTrack.getTopEdge().getLineFormat().setWidth(1);
        firstTrack.getTopEdge().getLineFormat().setLineStyle((byte) 0);
        firstTrack.getBottomEdge().setBorderMode((byte) 1);
        firstTrack.getBottomEdge().getLineFormat().getFillFormat().setFillType((byte) 1);
        firstTrack.getBottomEdge().getLineFormat().getFillFormat().getSolidFillColor().setSchemeColor(8);
        firstTrack.getBottomEdge().getLineFormat().setWidth(1);
        firstTrack.getBottomEdge().getLineFormat().setLineStyle((byte) 0);
        firstTrack.getOuterLeftEdge().setBorderMode((byte) 1);
        firstTrack.getOuterLeftEdge().getLineFormat().getFillFormat().setFillType((byte) 0);
        firstTrack.getOuterRightEdge().setBorderMode((byte) 1);
        firstTrack.getOuterRightEdge().getLineFormat().getFillFormat().setFillType((byte) 0);
        firstTrack.getBorderFormat().setFillMode((byte) 1);
        // Fill mode is still set to 1 while the fill type is 0. The eighth and eleventh tracks
        // repeat this same pair, so all three tracks are configured the same way on both fields.
        firstTrack.getBorderFormat().getFill().setFillType((byte) 0);
        tableStyle.getSecondTrack().getBorderFormat().setFillMode((byte) 1);
        tableStyle.getSecondTrack().getBorderFormat().getFill().setFillType((byte) 1);
        tableStyle.getSecondTrack().getBorderFormat().getFill().getSolidFillColor().setSchemeColor(8);
        // This transform uses kind 5 where the dark styles use kind 0, still at 0.2f. Only the
        // second and fourth tracks carry it; the first and eighth track fills here use fill type 0
        // and get no transform.
        tableStyle.getSecondTrack().getBorderFormat().getFill().getSolidFillColor().getColorTransforms().addTransform(5, 0.2f);
        tableStyle.getFourthTrack().getBorderFormat().setFillMode((byte) 1);
        tableStyle.getFourthTrack().getBorderFormat().getFill().setFillType((byte) 1);
        tableStyle.getFourthTrack().getBorderFormat().getFill().getSolidFillColor().setSchemeColor(8);
        tableStyle.getFourthTrack().getBorderFormat().getFill().getSolidFillColor().getColorTransforms().addTransform(5, 0.2f);
        tableStyle.getSixthStroke().setHorizontalAlign((byte) 1);
        tableStyle.getSeventhStroke().setHorizontalAlign((byte) 1);
        tableStyle.getEighthStroke().setHorizontalAlign((byte) 1);
        tableStyle.getEighthTrack().getTopEdge().setBorderMode((byte) 1);
        tableStyle.getEighthTrack().getTopEdge().getLineFormat().getFillFormat().setFillType((byte) 1);
        // The eighth track's top edge uses width 1 and line style 0 here, matching the first
        // track's edges. In the dark styles the same edge uses width 4 and line style 1.
        tableStyle.getEighthTrack().getTopEdge().getLineFormat().getFillFormat().getSolidFillColor().setSchemeColor(8);
        tableStyle.getEighthTrack().getTopEdge().getLineFormat().setWidth(1);
        tableStyle.getEighthTrack().getTopEdge().getLineFormat().setLineStyle((byte) 0);
        tableStyle.getEighthTrack().getBorderFormat().setFillMode((byte) 1);
        tableStyle.getEighthTrack().getBorderFormat().getFill().setFillType((byte) 0);
        // In the light style the eleventh stroke gets only horizontal alignment. The dark styles
        // also set bullet type 2, an RGB 0/0/0 fill color, indent level 1 and line color 14 on it.
        tableStyle.getEleventhStroke().setHorizontalAlign((byte) 1);
        // The eleventh track sets only its bottom edge, with the same color, width and style as
        // the first track's bottom edge. Its other edges keep their constructed state.
        tableStyle.getEleventhTrack().getBottomEdge().setBorderMode((byte) 1);
        tableStyle.getEleventhTrack().getBottomEdge().getLineFormat().getFillFormat().setFillType((byte) 1);
        tableStyle.getEleventhTrack().getBottomEdge().getLineFormat().getFillFormat().getSolidFillColor().setSchemeColor(8);
        tableStyle.getEleventhTrack().getBottomEdge().getLineFormat().setWidth(1);
        tableStyle.getEleventhTrack().getBottomEdge().getLineFormat().setLineStyle((byte) 0);
        tableStyle.getEleventhTrack().getBorderFormat().setFillMode((byte) 1);
        tableStyle.getEleventhTrack().getBorderFormat().getFill().setFillType((byte) 0);
        parent.addStyle(tableStyle);
        return tableStyle;
    }

    /**
     * Builds the plain variant. Unlike the accent helpers, its first stroke sets no RGB fill
     * color, only bullet type, indent level and line scheme color 13. The three track fills that
     * the accents vary use scheme color 13 here.
     */
    private static ShapeGroup4 createMediumStyle3(StyleCollection styles) {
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
    private static ShapeGroup4 createMediumStyle3Accent1(StyleCollection styles) {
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
    private static ShapeGroup4 createMediumStyle3Accent2(StyleCollection styles) {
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
    private static ShapeGroup4 createMediumStyle3Accent3(StyleCollection styles) {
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

    // Builds the "Dark Style 1 - Accent 3" table style and registers it in the collection.
    private static ShapeGroup4 createDarkStyle1Accent3(StyleCollection collection) {
        // The identifier and display name are the only values here that set this style apart from
        // the other Dark Style 1 variants. A copied or new variant needs its own distinct pair.
        ShapeGroup4 group = new ShapeGroup4(collection, new com.belvovio.viewer.internal.arrays2.StyleGuid("D03447BB-5D67-496B-8E87-E561075AD55C"), "Dark Style 1 - Accent 3");

        // The first stroke gets an explicit black fill, with red, green and blue all 0.0. Its line
        // color is scheme index 14, the same index the thick edges further down use.
        TextStyle2 backgroundShape = group.getFirstStroke();
        backgroundShape.setBulletType((byte) 2);
        backgroundShape.getFillColor().setRed((float) 0.0);
        backgroundShape.getFillColor().setGreen((float) 0.0);
        backgroundShape.getFillColor().setBlue((float) 0.0);
        backgroundShape.setIndentLevel((byte) 1);
        backgroundShape.getLineColor().setSchemeColor(14);

        // All six edges of the first track get border mode 1 with fill type 0. The region itself
        // gets a solid fill (fill type 1) from the accent scheme color. Unlike the second, fourth
        // and sixth to eighth tracks, it has no transform.
        EdgeSet corner = group.getFirstTrack();
        corner.getLeftEdge().setBorderMode((byte) 1);
        corner.getLeftEdge().getLine().getLineFill().setFillType((byte) 0);
        corner.getRightEdge().setBorderMode((byte) 1);
        corner.getRightEdge().getLine().getLineFill().setFillType((byte) 0);
        corner.getTopEdge().setBorderMode((byte) 1);
        corner.getTopEdge().getLine().getLineFill().setFillType((byte) 0);
        corner.getBottomEdge().setBorderMode((byte) 1);
        corner.getBottomEdge().getLine().getLineFill().setFillType((byte) 0);
        corner.getOuterLeftEdge().setBorderMode((byte) 1);
        corner.getOuterLeftEdge().getLine().getLineFill().setFillType((byte) 0);
        corner.getOuterRightEdge().setBorderMode((byte) 1);
        corner.getOuterRightEdge().getLine().getLineFill().setFillType((byte) 0);
        corner.getBorderFormat().setFillMode((byte) 1);
        corner.getBorderFormat().getFill().setFillType((byte) 1);
        corner.getBorderFormat().getFill().getSolidColor().setSchemeColor(6);

        // The second and fourth tracks set only their region fill: the accent scheme color with
        // transform 1 at 0.6. None of their edges are touched. The third and fifth tracks are not
        // touched at all, so they keep whatever the group starts with.
        group.getSecondTrack().getBorderFormat().setFillMode((byte) 1);
        group.getSecondTrack().getBorderFormat().getFill().setFillType((byte) 1);
        group.getSecondTrack().getBorderFormat().getFill().getSolidColor().setSchemeColor(6);
        group.getSecondTrack().getBorderFormat().getFill().getSolidColor().getTransforms().add(1, 0.6f);

        group.getFourthTrack().getBorderFormat().setFillMode((byte) 1);
        group.getFourthTrack().getBorderFormat().getFill().setFillType((byte) 1);
        group.getFourthTrack().getBorderFormat().getFill().getSolidColor().setSchemeColor(6);
        // (float) 0.6 and 0.6f give the same float value, so the mixed spellings across these
        // blocks do not change the result.
        group.getFourthTrack().getBorderFormat().getFill().getSolidColor().getTransforms().add(1, (float) 0.6);

        // The sixth, seventh, eighth and eleventh tracks each pair a horizontal alignment of 1 on
        // the matching stroke with one thick edge. The edges are left, right, top and bottom in
        // that order. Each is solid scheme color 14, width 2.0, compound type 0.
        group.getSixthStroke().setHorizontalAlign((byte) 1);
        group.getSixthTrack().getLeftEdge().setBorderMode((byte) 1);
        group.getSixthTrack().getLeftEdge().getLine().getLineFill().setFillType((byte) 1);
        group.getSixthTrack().getLeftEdge().getLine().getLineFill().getSolidColor().setSchemeColor(14);
        group.getSixthTrack().getLeftEdge().getLine().setWidth(2.0);
        group.getSixthTrack().getLeftEdge().getLine().setCompoundType((byte) 0);

        // The region fill matches the second and fourth tracks: the accent color with transform 1
        // at 0.6.
        group.getSixthTrack().getBorderFormat().setFillMode((byte) 1);
        group.getSixthTrack().getBorderFormat().getFill().setFillType((byte) 1);
        group.getSixthTrack().getBorderFormat().getFill().getSolidColor().setSchemeColor(6);
        group.getSixthTrack().getBorderFormat().getFill().getSolidColor().getTransforms().add(1, (float) 0.6);

        group.getSeventhStroke().setHorizontalAlign((byte) 1);
        group.getSeventhTrack().getRightEdge().setBorderMode((byte) 1);
        group.getSeventhTrack().getRightEdge().getLine().getLineFill().setFillType((byte) 1);
        group.getSeventhTrack().getRightEdge().getLine().getLineFill().getSolidColor().setSchemeColor(14);
        group.getSeventhTrack().getRightEdge().getLine().setWidth(2.0);
        group.getSeventhTrack().getRightEdge().getLine().setCompoundType((byte) 0);
        group.getSeventhTrack().getBorderFormat().setFillMode((byte) 1);
        group.getSeventhTrack().getBorderFormat().getFill().setFillType((byte) 1);
        group.getSeventhTrack().getBorderFormat().getFill().getSolidColor().setSchemeColor(6);
        group.getSeventhTrack().getBorderFormat().getFill().getSolidColor().getTransforms().add(1, (float) 0.6);

        group.getEighthStroke().setHorizontalAlign((byte) 1);
        group.getEighthTrack().getTopEdge().setBorderMode((byte) 1);
        group.getEighthTrack().getTopEdge().getLine().getLineFill().setFillType((byte) 1);
        group.getEighthTrack().getTopEdge().getLine().getLineFill().getSolidColor().setSchemeColor(14);
        group.getEighthTrack().getTopEdge().getLine().setWidth(2.0);
        group.getEighthTrack().getTopEdge().getLine().setCompoundType((byte) 0);
        group.getEighthTrack().getBorderFormat().setFillMode((byte) 1);
        group.getEighthTrack().getBorderFormat().getFill().setFillType((byte) 1);
        group.getEighthTrack().getBorderFormat().getFill().getSolidColor().setSchemeColor(6);
        // The eighth track is the only one whose transform amount is 0.4 rather than 0.6.
        group.getEighthTrack().getBorderFormat().getFill().getSolidColor().getTransforms().add(1, (float) 0.4);

        // The ninth and tenth tracks each set a single edge, left then right, with border mode 1
        // and fill type 0, like the first track's edges. The twelfth and thirteenth tracks repeat
        // this pattern.
        group.getNinthTrack().getLeftEdge().setBorderMode((byte) 1);
        group.getNinthTrack().getLeftEdge().getLine().getLineFill().setFillType((byte) 0);

        group.getTenthTrack().getRightEdge().setBorderMode((byte) 1);
        group.getTenthTrack().getRightEdge().getLine().getLineFill().setFillType((byte) 0);

        group.getEleventhStroke().setHorizontalAlign((byte) 1);
        group.getEleventhTrack().getBottomEdge().setBorderMode((byte) 1);
        group.getEleventhTrack().getBottomEdge().getLine().getLineFill().setFillType((byte) 1);
        group.getEleventhTrack().getBottomEdge().getLine().getLineFill().getSolidColor().setSchemeColor(14);
        group.getEleventhTrack().getBottomEdge().getLine().setWidth(2.0);
        group.getEleventhTrack().getBottomEdge().getLine().setCompoundType((byte) 0);

        // The eleventh track's region uses scheme color 13 with no transform. This index is the
        // same in every accent variant rather than following the accent color.
        group.getEleventhTrack().getBorderFormat().setFillMode((byte) 1);
        group.getEleventhTrack().getBorderFormat().getFill().setFillType((byte) 1);
        group.getEleventhTrack().getBorderFormat().getFill().getSolidColor().setSchemeColor(13);

        group.getTwelfthTrack().getLeftEdge().setBorderMode((byte) 1);
        group.getTwelfthTrack().getLeftEdge().getLine().getLineFill().setFillType((byte) 0);

        group.getThirteenthTrack().getRightEdge().setBorderMode((byte) 1);
        group.getThirteenthTrack().getRightEdge().getLine().getLineFill().setFillType((byte) 0);

        // Save style
        collection.add(group);

        // The group is added to the collection only after every part has been set. The returned
        // instance is the one just added.
        return group;
    }

    // Builds the "Dark Style 1 - Accent 4" table style and registers it in the collection.
    private static ShapeGroup4 createDarkStyle1Accent4(StyleCollection collection) {
        // This builder has the same layout as the Accent 3 builder. Only the identifier, the name
        // and the accent scheme index (7 here, 6 there) differ. A layout change made in one
        // builder has to be repeated in the other three to keep the variants alike.
        ShapeGroup4 group = new ShapeGroup4(collection, new com.belvovio.viewer.internal.arrays2.StyleGuid("E929F9F4-4A8F-4326-A1B4-22849713DDAB"), "Dark Style 1 - Accent 4");

        TextStyle2 backgroundShape = group.getFirstStroke();
        backgroundShape.setBulletType((byte) 2);
        backgroundShape.getFillColor().setRed((float) 0.0);
        backgroundShape.getFillColor().setGreen((float) 0.0);
        backgroundShape.getFillColor().setBlue((float) 0.0);
        backgroundShape.setIndentLevel((byte) 1);
        backgroundShape.getLineColor().setSchemeColor(14);


        EdgeSet corner = group.getFirstTrack();
        corner.getLeftEdge().setBorderMode((byte) 1);
        corner.getLeftEdge().getLine().getLineFill().setFillType((byte) 0);
        corner.getRightEdge().setBorderMode((byte) 1);
        corner.getRightEdge().getLine().getLineFill().setFillType((byte) 0);
        corner.getTopEdge().setBorderMode((byte) 1);
        corner.getTopEdge().getLine().getLineFill().setFillType((byte) 0);
        corner.getBottomEdge().setBorderMode((byte) 1);
        corner.getBottomEdge().getLine().getLineFill().setFillType((byte) 0);
        corner.getOuterLeftEdge().setBorderMode((byte) 1);
        corner.getOuterLeftEdge().getLine().getLineFill().setFillType((byte) 0);
        corner.getOuterRightEdge().setBorderMode((byte) 1);
        corner.getOuterRightEdge().getLine().getLineFill().setFillType((byte) 0);
        corner.getBorderFormat().setFillMode((byte) 1);
        corner.getBorderFormat().getFill().setFillType((byte) 1);
        // Scheme color 7 is this variant's accent index. It recurs in the second, fourth and sixth
        // to eighth tracks. The thick edges keep 14 and the eleventh track keeps 13.
        corner.getBorderFormat().getFill().getSolidColor().setSchemeColor(7);

        group.getSecondTrack().getBorderFormat().setFillMode((byte) 1);
        group.getSecondTrack().getBorderFormat().getFill().setFillType((byte) 1);
        group.getSecondTrack().getBorderFormat().getFill().getSolidColor().setSchemeColor(7);
        group.getSecondTrack().getBorderFormat().getFill().getSolidColor().getTransforms().add(1, 0.6f);

        group.getFourthTrack().getBorderFormat().setFillMode((byte) 1);
        group.getFourthTrack().getBorderFormat().getFill().setFillType((byte) 1);
        group.getFourthTrack().getBorderFormat().getFill().getSolidColor().setSchemeColor(7);
        group.getFourthTrack().getBorderFormat().getFill().getSolidColor().getTransforms().add(1, 0.6f);

        group.getSixthStroke().setHorizontalAlign((byte) 1);
        group.getSixthTrack().getLeftEdge().setBorderMode((byte) 1);
        group.getSixthTrack().getLeftEdge().getLine().getLineFill().setFillType((byte) 1);
        group.getSixthTrack().getLeftEdge().getLine().getLineFill().getSolidColor().setSchemeColor(14);
        group.getSixthTrack().getLeftEdge().getLine().setWidth(2.0);
        group.getSixthTrack().getLeftEdge().getLine().setCompoundType((byte) 0);

        group.getSixthTrack().getBorderFormat().setFillMode((byte) 1);
        group.getSixthTrack().getBorderFormat().getFill().setFillType((byte) 1);
        group.getSixthTrack().getBorderFormat().getFill().getSolidColor().setSchemeColor(7);
        group.getSixthTrack().getBorderFormat().getFill().getSolidColor().getTransforms().add(1, 0.6f);

        group.getSeventhStroke().setHorizontalAlign((byte) 1);
        group.getSeventhTrack().getRightEdge().setBorderMode((byte) 1);
        group.getSeventhTrack().getRightEdge().getLine().getLineFill().setFillType((byte) 1);
        group.getSeventhTrack().getRightEdge().getLine().getLineFill().getSolidColor().setSchemeColor(14);
        group.getSeventhTrack().getRightEdge().getLine().setWidth(2.0);
        group.getSeventhTrack().getRightEdge().getLine().setCompoundType((byte) 0);

        group.getSeventhTrack().getBorderFormat().setFillMode((byte) 1);
        group.getSeventhTrack().getBorderFormat().getFill().setFillType((byte) 1);
        group.getSeventhTrack().getBorderFormat().getFill().getSolidColor().setSchemeColor(7);
        group.getSeventhTrack().getBorderFormat().getFill().getSolidColor().getTransforms().add(1, (float) 0.6);

        group.getEighthStroke().setHorizontalAlign((byte) 1);
        group.getEighthTrack().getTopEdge().setBorderMode((byte) 1);
        group.getEighthTrack().getTopEdge().getLine().getLineFill().setFillType((byte) 1);
        group.getEighthTrack().getTopEdge().getLine().getLineFill().getSolidColor().setSchemeColor(14);
        group.getEighthTrack().getTopEdge().getLine().setWidth(2.0);
        group.getEighthTrack().getTopEdge().getLine().setCompoundType((byte) 0);
        group.getEighthTrack().getBorderFormat().setFillMode((byte) 1);
        group.getEighthTrack().getBorderFormat().getFill().setFillType((byte) 1);
        group.getEighthTrack().getBorderFormat().getFill().getSolidColor().setSchemeColor(7);
        // As in every variant, the eighth track uses 0.4 where the other accent fills use 0.6.
        group.getEighthTrack().getBorderFormat().getFill().getSolidColor().getTransforms().add(1, (float) 0.4);

        group.getNinthTrack().getLeftEdge().setBorderMode((byte) 1);
        group.getNinthTrack().getLeftEdge().getLine().getLineFill().setFillType((byte) 0);

        group.getTenthTrack().getRightEdge().setBorderMode((byte) 1);
        group.getTenthTrack().getRightEdge().getLine().getLineFill().setFillType((byte) 0);

        group.getEleventhStroke().setHorizontalAlign((byte) 1);
        group.getEleventhTrack().getBottomEdge().setBorderMode((byte) 1);
        group.getEleventhTrack().getBottomEdge().getLine().getLineFill().setFillType((byte) 1);
        group.getEleventhTrack().getBottomEdge().getLine().getLineFill().getSolidColor().setSchemeColor(14);
        group.getEleventhTrack().getBottomEdge().getLine().setWidth(2.0);
        group.getEleventhTrack().getBottomEdge().getLine().setCompoundType((byte) 0);

        group.getEleventhTrack().getBorderFormat().setFillMode((byte) 1);
        group.getEleventhTrack().getBorderFormat().getFill().setFillType((byte) 1);
        // Index 13 does not change with the accent, so it stays the same here as in the Accent 3
        // builder.
        group.getEleventhTrack().getBorderFormat().getFill().getSolidColor().setSchemeColor(13);

        group.getTwelfthTrack().getLeftEdge().setBorderMode((byte) 1);
        group.getTwelfthTrack().getLeftEdge().getLine().getLineFill().setFillType((byte) 0);

        group.getThirteenthTrack().getRightEdge().setBorderMode((byte) 1);
        group.getThirteenthTrack().getRightEdge().getLine().getLineFill().setFillType((byte) 0);

        // Save style
        collection.add(group);

        // Registration comes last, after all parts are set, and the same instance is returned.
        return group;
    }

    // Builds the "Dark Style 1 - Accent 5" table style and registers it in the collection.
    private static ShapeGroup4 createDarkStyle1Accent5(StyleCollection collection) {
        // This builder repeats the shared Dark Style 1 layout. Only the identifier, the name and
        // the accent scheme index 8 set it apart.
        ShapeGroup4 group = new ShapeGroup4(collection, new com.belvovio.viewer.internal.arrays2.StyleGuid("8FD4443E-F989-4FC4-A0C8-D5A2AF1F390B"), "Dark Style 1 - Accent 5");

        TextStyle2 backgroundShape = group.getFirstStroke();
        backgroundShape.setBulletType((byte) 2);
        backgroundShape.getFillColor().setRed((float) 0.0);
        backgroundShape.getFillColor().setGreen((float) 0.0);
        backgroundShape.getFillColor().setBlue((float) 0.0);
        backgroundShape.setIndentLevel((byte) 1);
        backgroundShape.getLineColor().setSchemeColor(14);

        EdgeSet corner = group.getFirstTrack();
        corner.getLeftEdge().setBorderMode((byte) 1);
        corner.getLeftEdge().getLine().getLineFill().setFillType((byte) 0);
        corner.getRightEdge().setBorderMode((byte) 1);
        corner.getRightEdge().getLine().getLineFill().setFillType((byte) 0);
        corner.getTopEdge().setBorderMode((byte) 1);
        corner.getTopEdge().getLine().getLineFill().setFillType((byte) 0);
        corner.getBottomEdge().setBorderMode((byte) 1);
        corner.getBottomEdge().getLine().getLineFill().setFillType((byte) 0);
        corner.getOuterLeftEdge().setBorderMode((byte) 1);
        corner.getOuterLeftEdge().getLine().getLineFill().setFillType((byte) 0);
        corner.getOuterRightEdge().setBorderMode((byte) 1);
        corner.getOuterRightEdge().getLine().getLineFill().setFillType((byte) 0);
        corner.getBorderFormat().setFillMode((byte) 1);
        corner.getBorderFormat().getFill().setFillType((byte) 1);
        // Scheme color 8 is this variant's accent index. It recurs in the second, fourth and sixth
        // to eighth tracks.
        corner.getBorderFormat().getFill().getSolidColor().setSchemeColor(8);

        group.getSecondTrack().getBorderFormat().setFillMode((byte) 1);
        group.getSecondTrack().getBorderFormat().getFill().setFillType((byte) 1);
        group.getSecondTrack().getBorderFormat().getFill().getSolidColor().setSchemeColor(8);
        group.getSecondTrack().getBorderFormat().getFill().getSolidColor().getTransforms().add(1, 0.6f);

        group.getFourthTrack().getBorderFormat().setFillMode((byte) 1);
        group.getFourthTrack().getBorderFormat().getFill().setFillType((byte) 1);
        group.getFourthTrack().getBorderFormat().getFill().getSolidColor().setSchemeColor(8);
        group.getFourthTrack().getBorderFormat().getFill().getSolidColor().getTransforms().add(1, 0.6f);

        group.getSixthStroke().setHorizontalAlign((byte) 1);
        group.getSixthTrack().getLeftEdge().setBorderMode((byte) 1);
        group.getSixthTrack().getLeftEdge().getLine().getLineFill().setFillType((byte) 1);
        group.getSixthTrack().getLeftEdge().getLine().getLineFill().getSolidColor().setSchemeColor(14);
        group.getSixthTrack().getLeftEdge().getLine().setWidth(2.0);
        group.getSixthTrack().getLeftEdge().getLine().setCompoundType((byte) 0);

        group.getSixthTrack().getBorderFormat().setFillMode((byte) 1);
        group.getSixthTrack().getBorderFormat().getFill().setFillType((byte) 1);
        group.getSixthTrack().getBorderFormat().getFill().getSolidColor().setSchemeColor(8);
        group.getSixthTrack().getBorderFormat().getFill().getSolidColor().getTransforms().add(1, 0.6f);

        group.getSeventhStroke().setHorizontalAlign((byte) 1);
        group.getSeventhTrack().getRightEdge().setBorderMode((byte) 1);
        group.getSeventhTrack().getRightEdge().getLine().getLineFill().setFillType((byte) 1);
        group.getSeventhTrack().getRightEdge().getLine().getLineFill().getSolidColor().setSchemeColor(14);
        group.getSeventhTrack().getRightEdge().getLine().setWidth(2.0);
        group.getSeventhTrack().getRightEdge().getLine().setCompoundType((byte) 0);

        group.getSeventhTrack().getBorderFormat().setFillMode((byte) 1);
        group.getSeventhTrack().getBorderFormat().getFill().setFillType((byte) 1);
        group.getSeventhTrack().getBorderFormat().getFill().getSolidColor().setSchemeColor(8);
        group.getSeventhTrack().getBorderFormat().getFill().getSolidColor().getTransforms().add(1, (float) 0.6);

        group.getEighthStroke().setHorizontalAlign((byte) 1);
        group.getEighthTrack().getTopEdge().setBorderMode((byte) 1);
        group.getEighthTrack().getTopEdge().getLine().getLineFill().setFillType((byte) 1);
        group.getEighthTrack().getTopEdge().getLine().getLineFill().getSolidColor().setSchemeColor(14);
        group.getEighthTrack().getTopEdge().getLine().setWidth(2.0);
        group.getEighthTrack().getTopEdge().getLine().setCompoundType((byte) 0);
        group.getEighthTrack().getBorderFormat().setFillMode((byte) 1);
        group.getEighthTrack().getBorderFormat().getFill().setFillType((byte) 1);
        group.getEighthTrack().getBorderFormat().getFill().getSolidColor().setSchemeColor(8);
        // The eighth track again takes 0.4 instead of 0.6.
        group.getEighthTrack().getBorderFormat().getFill().getSolidColor().getTransforms().add(1, (float) 0.4);

        group.getNinthTrack().getLeftEdge().setBorderMode((byte) 1);
        group.getNinthTrack().getLeftEdge().getLine().getLineFill().setFillType((byte) 0);

        group.getTenthTrack().getRightEdge().setBorderMode((byte) 1);
        group.getTenthTrack().getRightEdge().getLine().getLineFill().setFillType((byte) 0);

        group.getEleventhStroke().setHorizontalAlign((byte) 1);
        group.getEleventhTrack().getBottomEdge().setBorderMode((byte) 1);
        group.getEleventhTrack().getBottomEdge().getLine().getLineFill().setFillType((byte) 1);
        group.getEleventhTrack().getBottomEdge().getLine().getLineFill().getSolidColor().setSchemeColor(14);
        group.getEleventhTrack().getBottomEdge().getLine().setWidth(2.0);
        group.getEleventhTrack().getBottomEdge().getLine().setCompoundType((byte) 0);

        group.getEleventhTrack().getBorderFormat().setFillMode((byte) 1);
        group.getEleventhTrack().getBorderFormat().getFill().setFillType((byte) 1);
        // The eleventh track keeps index 13, unchanged from the other variants.
        group.getEleventhTrack().getBorderFormat().getFill().getSolidColor().setSchemeColor(13);

        group.getTwelfthTrack().getLeftEdge().setBorderMode((byte) 1);
        group.getTwelfthTrack().getLeftEdge().getLine().getLineFill().setFillType((byte) 0);

        group.getThirteenthTrack().getRightEdge().setBorderMode((byte) 1);
        group.getThirteenthTrack().getRightEdge().getLine().getLineFill().setFillType((byte) 0);

        // Save style
        collection.add(group);

        // Registration comes last, after all parts are set, and the same instance is returned.
        return group;
    }

    // Builds the "Dark Style 1 - Accent 6" table style and registers it in the collection.
    private static ShapeGroup4 createDarkStyle1Accent6(StyleCollection collection) {
        // This builder repeats the shared Dark Style 1 layout. Only the identifier, the name and
        // the accent scheme index 9 set it apart.
        ShapeGroup4 group = new ShapeGroup4(collection, new com.belvovio.viewer.internal.arrays2.StyleGuid("AF606853-7671-496A-8E4F-DF71F8EC918B"), "Dark Style 1 - Accent 6");

        TextStyle2 backgroundShape = group.getFirstStroke();
        backgroundShape.setBulletType((byte) 2);
        backgroundShape.getFillColor().setRed((float) 0.0);
        backgroundShape.getFillColor().setGreen((float) 0.0);
        backgroundShape.getFillColor().setBlue((float) 0.0);
        backgroundShape.setIndentLevel((byte) 1);
        backgroundShape.getLineColor().setSchemeColor(14);

        EdgeSet corner = group.getFirstTrack();
        corner.getLeftEdge().setBorderMode((byte) 1);
        corner.getLeftEdge().getLine().getLineFill().setFillType((byte) 0);
        corner.getRightEdge().setBorderMode((byte) 1);
        corner.getRightEdge().getLine().getLineFill().setFillType((byte) 0);
        corner.getTopEdge().setBorderMode((byte) 1);
        corner.getTopEdge().getLine().getLineFill().setFillType((byte) 0);
        corner.getBottomEdge().setBorderMode((byte) 1);
        corner.getBottomEdge().getLine().getLineFill().setFillType((byte) 0);
        corner.getOuterLeftEdge().setBorderMode((byte) 1);
        corner.getOuterLeftEdge().getLine().getLineFill().setFillType((byte) 0);
        corner.getOuterRightEdge().setBorderMode((byte) 1);
        corner.getOuterRightEdge().getLine().getLineFill().setFillType((byte) 0);
        corner.getBorderFormat().setFillMode((byte) 1);
        corner.getBorderFormat().getFill().setFillType((byte) 1);
        // Scheme color 9 is this variant's accent index. It recurs in the second, fourth and sixth
        // to eighth tracks. The edge color 14 does not follow the accent.
        corner.getBorderFormat().getFill().getSolidColor().setSchemeColor(9);

        group.getSecondTrack().getBorderFormat().setFillMode((byte) 1);
        group.getSecondTrack().getBorderFormat().getFill().setFillType((byte) 1);
        group.getSecondTrack().getBorderFormat().getFill().getSolidColor().setSchemeColor(9);
        group.getSecondTrack().getBorderFormat().getFill().getSolidColor().getTransforms().add(1, 0.6f);

        group.getFourthTrack().getBorderFormat().setFillMode((byte) 1);
        group.getFourthTrack().getBorderFormat().getFill().setFillType((byte) 1);
        group.getFourthTrack().getBorderFormat().getFill().getSolidColor().setSchemeColor(9);
        group.getFourthTrack().getBorderFormat().getFill().getSolidColor().getTransforms().add(1, 0.6f);

        group.getSixthStroke().setHorizontalAlign((byte) 1);
        group.getSixthTrack().getLeftEdge().setBorderMode((byte) 1);
        group.getSixthTrack().getLeftEdge().getLine().getLineFill().setFillType((byte) 1);
        group.getSixthTrack().getLeftEdge().getLine().getLineFill().getSolidColor().setSchemeColor(14);
        group.getSixthTrack().getLeftEdge().getLine().setWidth(2.0);
        group.getSixthTrack().getLeftEdge().getLine().setCompoundType((byte) 0);

        group.getSixthTrack().getBorderFormat().setFillMode((byte) 1);
        group.getSixthTrack().getBorderFormat().getFill().setFillType((byte) 1);
        group.getSixthTrack().getBorderFormat().getFill().getSolidColor().setSchemeColor(9);
        group.getSixthTrack().getBorderFormat().getFill().getSolidColor().getTransforms().add(1, 0.6f);

        group.getSeventhStroke().setHorizontalAlign((byte) 1);
        group.getSeventhTrack().getRightEdge().setBorderMode((byte) 1);
        group.getSeventhTrack().getRightEdge().getLine().getLineFill().setFillType((byte) 1);
        group.getSeventhTrack().getRightEdge().getLine().getLineFill().getSolidColor().setSchemeColor(14);
        group.getSeventhTrack().getRightEdge().getLine().setWidth(2.0);
        group.getSeventhTrack().getRightEdge().getLine().setCompoundType((byte) 0);

        group.getSeventhTrack().getBorderFormat().setFillMode((byte) 1);
        group.getSeventhTrack().getBorderFormat().getFill().setFillType((byte) 1);
        group.getSeventhTrack().getBorderFormat().getFill().getSolidColor().setSchemeColor(9);
        group.getSeventhTrack().getBorderFormat().getFill().getSolidColor().getTransforms().add(1, (float) 0.6);

        group.getEighthStroke().setHorizontalAlign((byte) 1);
        group.getEighthTrack().getTopEdge().setBorderMode((byte) 1);
        group.getEighthTrack().getTopEdge().getLine().getLineFill().setFillType((byte) 1);
        group.getEighthTrack().getTopEdge().getLine().getLineFill().getSolidColor().setSchemeColor(14);
        group.getEighthTrack().getTopEdge().getLine().setWidth(2.0);
        group.getEighthTrack().getTopEdge().getLine().setCompoundType((byte) 0);
        group.getEighthTrack().getBorderFormat().setFillMode((byte) 1);
        group.getEighthTrack().getBorderFormat().getFill().setFillType((byte) 1);
        group.getEighthTrack().getBorderFormat().getFill().getSolidColor().setSchemeColor(9);
        // The eighth track again takes 0.4 instead of 0.6.
        group.getEighthTrack().getBorderFormat().getFill().getSolidColor().getTransforms().add(1, (float) 0.4);

        group.getNinthTrack().getLeftEdge().setBorderMode((byte) 1);
        group.getNinthTrack().getLeftEdge().getLine().getLineFill().setFillType((byte) 0);

        group.getTenthTrack().getRightEdge().setBorderMode((byte) 1);
        group.getTenthTrack().getRightEdge().getLine().getLineFill().setFillType((byte) 0);

        group.getEleventhStroke().setHorizontalAlign((byte) 1);
        group.getEleventhTrack().getBottomEdge().setBorderMode((byte) 1);
        group.getEleventhTrack().getBottomEdge().getLine().getLineFill().setFillType((byte) 1);
        group.getEleventhTrack().getBottomEdge().getLine().getLineFill().getSolidColor().setSchemeColor(14);
        group.getEleventhTrack().getBottomEdge().getLine().setWidth(2.0);
        group.getEleventhTrack().getBottomEdge().getLine().setCompoundType((byte) 0);

        group.getEleventhTrack().getBorderFormat().setFillMode((byte) 1);
        group.getEleventhTrack().getBorderFormat().getFill().setFillType((byte) 1);
        // The eleventh track keeps index 13, unchanged from the other variants.
        group.getEleventhTrack().getBorderFormat().getFill().getSolidColor().setSchemeColor(13);

        group.getTwelfthTrack().getLeftEdge().setBorderMode((byte) 1);
        group.getTwelfthTrack().getLeftEdge().getLine().getLineFill().setFillType((byte) 0);

        group.getThirteenthTrack().getRightEdge().setBorderMode((byte) 1);
        group.getThirteenthTrack().getRightEdge().getLine().getLineFill().setFillType((byte) 0);

        // Save style
        collection.add(group);

        // Registration comes last, after all parts are set, and the same instance is returned.
        return group;
    }
}
