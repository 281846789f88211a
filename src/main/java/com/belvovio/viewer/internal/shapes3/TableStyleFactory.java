package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.StyleGuid;
import com.belvovio.viewer.internal.shapes3.exceptions.ArgumentOutOfRangeException2;

/**
 * Builds the built-in table styles by preset number. Each builder configures a new ShapeGroup4,
 * adds it to the given collection, and returns that same instance.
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

}
