package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.StyleGuid;

// Builds predefined table styles (light style 3 and medium style 2 variants) and registers each one with its style collection.
class TableStyleFactory {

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
}
