package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.StyleGuid;

// Themed Style 2 builders. Each builder fills a ShapeGroup4 and adds it to the
// given collection; the builders differ only in id, name and the scheme color
// index of the accent (5 to 9).
class TableStyleFactory {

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
}
