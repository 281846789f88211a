package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.StyleGuid;

/**
 * Builds predefined table styles, each filled with its border, fill, text and track settings,
 * and adds them to the given style collection.
 */
class TableStyleFactory {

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

}
