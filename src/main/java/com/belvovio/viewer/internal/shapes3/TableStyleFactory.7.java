package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.StyleGuid;

// Builds several predefined table style definitions (medium and light variants)
// and registers each one with the style collection.
class TableStyleFactory {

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
}
