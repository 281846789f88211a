package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.StyleGuid;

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
class TableStyleFactory {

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
}
