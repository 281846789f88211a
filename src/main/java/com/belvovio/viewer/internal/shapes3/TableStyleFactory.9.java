package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.StyleGuid;

/**
 * Builds preset table styles. Every builder follows the same shape. It constructs a ShapeGroup4
 * bound to the collection with a fixed GUID and display name, sets its text and border parts, adds
 * it to that collection and returns the same instance. Builders of one family differ only in the
 * GUID, the name and the colour index they use, so a change to one usually belongs in its siblings
 * too.
 */
class TableStyleFactory {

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
}
