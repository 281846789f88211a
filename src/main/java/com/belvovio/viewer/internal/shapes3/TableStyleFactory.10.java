package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.StyleGuid;

// Private static builders for the Medium Style 1 and Medium Style 2 table styles. Each builder
// creates a style group in a collection, sets its fills, borders and text properties, and then
// registers it with the collection.
class TableStyleFactory {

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
}
