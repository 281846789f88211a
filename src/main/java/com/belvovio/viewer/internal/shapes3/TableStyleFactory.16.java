package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.StyleGuid;

// Factory methods that build the dark and light table styles, each returning a configured ShapeGroup4
// after registering it with the given collection.
class TableStyleFactory {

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
}
