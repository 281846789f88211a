package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.StyleGuid;

// Builds predefined table styles; each method creates one named style and adds it to the given collection.
class TableStyleFactory {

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
}
