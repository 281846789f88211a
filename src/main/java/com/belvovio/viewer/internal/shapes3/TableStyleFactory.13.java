package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.StyleGuid;

/**
 * Builds the "Medium Style 4" table style variants, one method per accent colour,
 * each filling in the text style, edge and track settings of a new group and
 * registering it with the style collection.
 */
class TableStyleFactory {

    /**
     * Builds the Accent 1 variant. The five methods in this class differ only in the GUID, the
     * display name and the scheme colour index used for every accent-coloured line and fill. That
     * index is 4 here, then 5, 6, 7 and 8 for Accents 2 to 5, so Accent n uses index n + 3. Any
     * other setting changed in one method has to be repeated in all five, or the variants stop
     * matching one another.
     */
    private static ShapeGroup4 createMediumStyle4Accent1(StyleCollection styles) {
        // The collection, GUID and name all go straight into the constructor. Each of the five
        // variants uses a distinct GUID alongside its own name.
        ShapeGroup4 group = new ShapeGroup4(
                styles,
                new StyleGuid("69CF1AB2-1976-4502-BF36-3FF5EA218861"),
                "Medium Style 4 - Accent 1");

        TextStyle2 textStyle = group.getFirstStroke();
        // The (byte) casts cannot be dropped. Java does not narrow an int literal to byte when it
        // is passed as a method argument, so the call would not compile without them.
        textStyle.setBulletType((byte)2);
        // All three fill colour components are set explicitly to 0.0F rather than left as the new
        // group created them.
        textStyle.getFillColor().setRed(0.0F);
        textStyle.getFillColor().setGreen(0.0F);
        textStyle.getFillColor().setBlue(0.0F);
        textStyle.setIndentLevel((byte)1);
        // The text line colour uses scheme index 13 in every variant. It does not follow the
        // accent index, so it stays unchanged when the accent changes.
        textStyle.getLineColor().setSchemeColor(13);

        EdgeSet edgeSet = group.getFirstTrack();
        // Each of the six edges gets the same five settings in the same order: border type 1, fill
        // type 1, the accent scheme colour, width 1.0 and dash style 0.
        edgeSet.getLeftEdge().setBorderType((byte)1);
        edgeSet.getLeftEdge().getLineFormat().getLineFill().setFillType((byte)1);
        // Scheme colour 4 appears in twelve places in this method: six edges of the first track,
        // the fills of the first, second, fourth, eighth and eleventh tracks, and the eighth
        // track's top edge. Missing one leaves that line or fill in a different accent from the
        // rest.
        edgeSet.getLeftEdge().getLineFormat().getLineFill().getColor().setSchemeColor(4);
        edgeSet.getLeftEdge().getLineFormat().setWidth(1.0);
        edgeSet.getLeftEdge().getLineFormat().setDashStyle((byte)0);
        edgeSet.getRightEdge().setBorderType((byte)1);
        edgeSet.getRightEdge().getLineFormat().getLineFill().setFillType((byte)1);
        edgeSet.getRightEdge().getLineFormat().getLineFill().getColor().setSchemeColor(4);
        edgeSet.getRightEdge().getLineFormat().setWidth(1.0);
        edgeSet.getRightEdge().getLineFormat().setDashStyle((byte)0);
        edgeSet.getTopEdge().setBorderType((byte)1);
        edgeSet.getTopEdge().getLineFormat().getLineFill().setFillType((byte)1);
        edgeSet.getTopEdge().getLineFormat().getLineFill().getColor().setSchemeColor(4);
        edgeSet.getTopEdge().getLineFormat().setWidth(1.0);
        edgeSet.getTopEdge().getLineFormat().setDashStyle((byte)0);
        edgeSet.getBottomEdge().setBorderType((byte)1);
        edgeSet.getBottomEdge().getLineFormat().getLineFill().setFillType((byte)1);
        edgeSet.getBottomEdge().getLineFormat().getLineFill().getColor().setSchemeColor(4);
        edgeSet.getBottomEdge().getLineFormat().setWidth(1.0);
        edgeSet.getBottomEdge().getLineFormat().setDashStyle((byte)0);
        edgeSet.getOuterLeftEdge().setBorderType((byte)1);
        edgeSet.getOuterLeftEdge().getLineFormat().getLineFill().setFillType((byte)1);
        edgeSet.getOuterLeftEdge().getLineFormat().getLineFill().getColor().setSchemeColor(4);
        edgeSet.getOuterLeftEdge().getLineFormat().setWidth(1.0);
        edgeSet.getOuterLeftEdge().getLineFormat().setDashStyle((byte)0);
        edgeSet.getOuterRightEdge().setBorderType((byte)1);
        edgeSet.getOuterRightEdge().getLineFormat().getLineFill().setFillType((byte)1);
        edgeSet.getOuterRightEdge().getLineFormat().getLineFill().getColor().setSchemeColor(4);
        edgeSet.getOuterRightEdge().getLineFormat().setWidth(1.0);
        edgeSet.getOuterRightEdge().getLineFormat().setDashStyle((byte)0);
        // The first track's own fill uses fill mode 1 and fill type 1 in the accent scheme colour,
        // adjusted by modifier 0 at 0.2f.
        edgeSet.getBorderFormat().setFillMode((byte)1);
        edgeSet.getBorderFormat().getFillFormat().setFillType((byte)1);
        edgeSet.getBorderFormat().getFillFormat().getColor().setSchemeColor(4);
        edgeSet.getBorderFormat().getFillFormat().getColor().getColorModifiers().addModifier(0, 0.2f);

        // The second and fourth tracks get only a fill and no edges. Their modifier 0 amount is
        // 0.4f, against 0.2f on the first, eighth and eleventh tracks. That amount is the only
        // fill setting that differs between the two sets.
        group.getSecondTrack().getBorderFormat().setFillMode((byte)1);
        group.getSecondTrack().getBorderFormat().getFillFormat().setFillType((byte)1);
        group.getSecondTrack().getBorderFormat().getFillFormat().getColor().setSchemeColor(4);
        group.getSecondTrack().getBorderFormat().getFillFormat().getColor().getColorModifiers().addModifier(0, 0.4f);

        group.getFourthTrack().getBorderFormat().setFillMode((byte)1);
        group.getFourthTrack().getBorderFormat().getFillFormat().setFillType((byte)1);
        group.getFourthTrack().getBorderFormat().getFillFormat().getColor().setSchemeColor(4);
        group.getFourthTrack().getBorderFormat().getFillFormat().getColor().getColorModifiers().addModifier(0, 0.4f);

        // The sixth, seventh, eighth and eleventh strokes get horizontal align 1. Apart from the
        // first stroke, no other stroke is set in this method.
        group.getSixthStroke().setHorizontalAlign((byte)1);
        group.getSeventhStroke().setHorizontalAlign((byte)1);
        group.getEighthStroke().setHorizontalAlign((byte)1);

        group.getEighthTrack().getTopEdge().setBorderType((byte)1);
        group.getEighthTrack().getTopEdge().getLineFormat().getLineFill().setFillType((byte)1);
        group.getEighthTrack().getTopEdge().getLineFormat().getLineFill().getColor().setSchemeColor(4);
        // The eighth track's top edge is the only line drawn at width 2.0, while every edge of the
        // first track is 1.0. Only the top edge of the eighth track is set, so its other edges
        // keep whatever the new group starts with.
        group.getEighthTrack().getTopEdge().getLineFormat().setWidth(2.0);
        group.getEighthTrack().getTopEdge().getLineFormat().setDashStyle((byte)0);

        group.getEighthTrack().getBorderFormat().setFillMode((byte)1);
        group.getEighthTrack().getBorderFormat().getFillFormat().setFillType((byte)1);
        group.getEighthTrack().getBorderFormat().getFillFormat().getColor().setSchemeColor(4);
        group.getEighthTrack().getBorderFormat().getFillFormat().getColor().getColorModifiers().addModifier(0, 0.2f);

        group.getEleventhStroke().setHorizontalAlign((byte)1);

        group.getEleventhTrack().getBorderFormat().setFillMode((byte)1);
        group.getEleventhTrack().getBorderFormat().getFillFormat().setFillType((byte)1);
        group.getEleventhTrack().getBorderFormat().getFillFormat().getColor().setSchemeColor(4);
        group.getEleventhTrack().getBorderFormat().getFillFormat().getColor().getColorModifiers().addModifier(0, 0.2f);

        // Registration is the last step, so the collection receives the group only after every
        // setting above has been applied. The reference returned is the same object that was
        // added.
        styles.addStyle(group);
        return group;
    }

    /**
     * Builds the Accent 2 variant. Every setting matches Accent 1, with scheme colour 5 in place
     * of 4 throughout.
     */
    private static ShapeGroup4 createMediumStyle4Accent2(StyleCollection styles) {
        ShapeGroup4 group = new ShapeGroup4(
                styles,
                new StyleGuid("8A107856-5554-42FB-B03E-39F5DBC370BA"),
                "Medium Style 4 - Accent 2");

        TextStyle2 textStyle = group.getFirstStroke();
        textStyle.setBulletType((byte)2);
        textStyle.getFillColor().setRed(0.0F);
        textStyle.getFillColor().setGreen(0.0F);
        textStyle.getFillColor().setBlue(0.0F);
        textStyle.setIndentLevel((byte)1);
        textStyle.getLineColor().setSchemeColor(13);

        EdgeSet edgeSet = group.getFirstTrack();
        edgeSet.getLeftEdge().setBorderType((byte)1);
        edgeSet.getLeftEdge().getLineFormat().getLineFill().setFillType((byte)1);
        // Scheme colour 5 must appear in all twelve accent-coloured places in this method, just as
        // 4 does in Accent 1.
        edgeSet.getLeftEdge().getLineFormat().getLineFill().getColor().setSchemeColor(5);
        edgeSet.getLeftEdge().getLineFormat().setWidth(1.0);
        edgeSet.getLeftEdge().getLineFormat().setDashStyle((byte)0);

        edgeSet.getRightEdge().setBorderType((byte)1);
        edgeSet.getRightEdge().getLineFormat().getLineFill().setFillType((byte)1);
        edgeSet.getRightEdge().getLineFormat().getLineFill().getColor().setSchemeColor(5);
        edgeSet.getRightEdge().getLineFormat().setWidth(1.0);
        edgeSet.getRightEdge().getLineFormat().setDashStyle((byte)0);

        edgeSet.getTopEdge().setBorderType((byte)1);
        edgeSet.getTopEdge().getLineFormat().getLineFill().setFillType((byte)1);
        edgeSet.getTopEdge().getLineFormat().getLineFill().getColor().setSchemeColor(5);
        edgeSet.getTopEdge().getLineFormat().setWidth(1.0);
        edgeSet.getTopEdge().getLineFormat().setDashStyle((byte)0);

        edgeSet.getBottomEdge().setBorderType((byte)1);
        edgeSet.getBottomEdge().getLineFormat().getLineFill().setFillType((byte)1);
        edgeSet.getBottomEdge().getLineFormat().getLineFill().getColor().setSchemeColor(5);
        edgeSet.getBottomEdge().getLineFormat().setWidth(1.0);
        edgeSet.getBottomEdge().getLineFormat().setDashStyle((byte)0);

        edgeSet.getOuterLeftEdge().setBorderType((byte)1);
        edgeSet.getOuterLeftEdge().getLineFormat().getLineFill().setFillType((byte)1);
        edgeSet.getOuterLeftEdge().getLineFormat().getLineFill().getColor().setSchemeColor(5);
        edgeSet.getOuterLeftEdge().getLineFormat().setWidth(1.0);
        edgeSet.getOuterLeftEdge().getLineFormat().setDashStyle((byte)0);

        edgeSet.getOuterRightEdge().setBorderType((byte)1);
        edgeSet.getOuterRightEdge().getLineFormat().getLineFill().setFillType((byte)1);
        edgeSet.getOuterRightEdge().getLineFormat().getLineFill().getColor().setSchemeColor(5);
        edgeSet.getOuterRightEdge().getLineFormat().setWidth(1.0);
        edgeSet.getOuterRightEdge().getLineFormat().setDashStyle((byte)0);

        edgeSet.getBorderFormat().setFillMode((byte)1);
        edgeSet.getBorderFormat().getFillFormat().setFillType((byte)1);
        edgeSet.getBorderFormat().getFillFormat().getColor().setSchemeColor(5);
        edgeSet.getBorderFormat().getFillFormat().getColor().getColorModifiers().addModifier(0, 0.2f);

        group.getSecondTrack().getBorderFormat().setFillMode((byte)1);
        group.getSecondTrack().getBorderFormat().getFillFormat().setFillType((byte)1);
        group.getSecondTrack().getBorderFormat().getFillFormat().getColor().setSchemeColor(5);
        group.getSecondTrack().getBorderFormat().getFillFormat().getColor().getColorModifiers().addModifier(0, 0.4f);

        group.getFourthTrack().getBorderFormat().setFillMode((byte)1);
        group.getFourthTrack().getBorderFormat().getFillFormat().setFillType((byte)1);
        group.getFourthTrack().getBorderFormat().getFillFormat().getColor().setSchemeColor(5);
        group.getFourthTrack().getBorderFormat().getFillFormat().getColor().getColorModifiers().addModifier(0, 0.4f);

        group.getSixthStroke().setHorizontalAlign((byte)1);
        group.getSeventhStroke().setHorizontalAlign((byte)1);
        group.getEighthStroke().setHorizontalAlign((byte)1);

        group.getEighthTrack().getTopEdge().setBorderType((byte)1);
        group.getEighthTrack().getTopEdge().getLineFormat().getLineFill().setFillType((byte)1);
        group.getEighthTrack().getTopEdge().getLineFormat().getLineFill().getColor().setSchemeColor(5);
        // As in every variant, this is the only width of 2.0. The first track's edges stay at 1.0.
        group.getEighthTrack().getTopEdge().getLineFormat().setWidth(2.0);
        group.getEighthTrack().getTopEdge().getLineFormat().setDashStyle((byte)0);

        group.getEighthTrack().getBorderFormat().setFillMode((byte)1);
        group.getEighthTrack().getBorderFormat().getFillFormat().setFillType((byte)1);
        group.getEighthTrack().getBorderFormat().getFillFormat().getColor().setSchemeColor(5);
        group.getEighthTrack().getBorderFormat().getFillFormat().getColor().getColorModifiers().addModifier(0, 0.2f);

        group.getEleventhStroke().setHorizontalAlign((byte)1);

        group.getEleventhTrack().getBorderFormat().setFillMode((byte)1);
        group.getEleventhTrack().getBorderFormat().getFillFormat().setFillType((byte)1);
        group.getEleventhTrack().getBorderFormat().getFillFormat().getColor().setSchemeColor(5);
        group.getEleventhTrack().getBorderFormat().getFillFormat().getColor().getColorModifiers().addModifier(0, 0.2f);

        // As in each variant, the group is added to the collection only after it is fully
        // configured.
        styles.addStyle(group);
        return group;
    }

    /**
     * Builds the Accent 3 variant. Every setting matches Accent 1, with scheme colour 6 in place
     * of 4 throughout.
     */
    private static ShapeGroup4 createMediumStyle4Accent3(StyleCollection styles) {
        ShapeGroup4 group = new ShapeGroup4(
                styles,
                new StyleGuid("0505E3EF-67EA-436B-97B2-0124C06EBD24"),
                "Medium Style 4 - Accent 3");

        TextStyle2 textStyle = group.getFirstStroke();
        textStyle.setBulletType((byte)2);
        textStyle.getFillColor().setRed(0.0F);
        textStyle.getFillColor().setGreen(0.0F);
        textStyle.getFillColor().setBlue(0.0F);
        textStyle.setIndentLevel((byte)1);
        textStyle.getLineColor().setSchemeColor(13);

        EdgeSet edgeSet = group.getFirstTrack();
        edgeSet.getLeftEdge().setBorderType((byte)1);
        edgeSet.getLeftEdge().getLineFormat().getLineFill().setFillType((byte)1);
        // Scheme colour 6 must appear in all twelve accent-coloured places in this method.
        edgeSet.getLeftEdge().getLineFormat().getLineFill().getColor().setSchemeColor(6);
        edgeSet.getLeftEdge().getLineFormat().setWidth(1.0);
        edgeSet.getLeftEdge().getLineFormat().setDashStyle((byte)0);

        edgeSet.getRightEdge().setBorderType((byte)1);
        edgeSet.getRightEdge().getLineFormat().getLineFill().setFillType((byte)1);
        edgeSet.getRightEdge().getLineFormat().getLineFill().getColor().setSchemeColor(6);
        edgeSet.getRightEdge().getLineFormat().setWidth(1.0);
        edgeSet.getRightEdge().getLineFormat().setDashStyle((byte)0);

        edgeSet.getTopEdge().setBorderType((byte)1);
        edgeSet.getTopEdge().getLineFormat().getLineFill().setFillType((byte)1);
        edgeSet.getTopEdge().getLineFormat().getLineFill().getColor().setSchemeColor(6);
        edgeSet.getTopEdge().getLineFormat().setWidth(1.0);
        edgeSet.getTopEdge().getLineFormat().setDashStyle((byte)0);

        edgeSet.getBottomEdge().setBorderType((byte)1);
        edgeSet.getBottomEdge().getLineFormat().getLineFill().setFillType((byte)1);
        edgeSet.getBottomEdge().getLineFormat().getLineFill().getColor().setSchemeColor(6);
        edgeSet.getBottomEdge().getLineFormat().setWidth(1.0);
        edgeSet.getBottomEdge().getLineFormat().setDashStyle((byte)0);

        edgeSet.getOuterLeftEdge().setBorderType((byte)1);
        edgeSet.getOuterLeftEdge().getLineFormat().getLineFill().setFillType((byte)1);
        edgeSet.getOuterLeftEdge().getLineFormat().getLineFill().getColor().setSchemeColor(6);
        edgeSet.getOuterLeftEdge().getLineFormat().setWidth(1.0);
        edgeSet.getOuterLeftEdge().getLineFormat().setDashStyle((byte)0);

        edgeSet.getOuterRightEdge().setBorderType((byte)1);
        edgeSet.getOuterRightEdge().getLineFormat().getLineFill().setFillType((byte)1);
        edgeSet.getOuterRightEdge().getLineFormat().getLineFill().getColor().setSchemeColor(6);
        edgeSet.getOuterRightEdge().getLineFormat().setWidth(1.0);
        edgeSet.getOuterRightEdge().getLineFormat().setDashStyle((byte)0);

        edgeSet.getBorderFormat().setFillMode((byte)1);
        edgeSet.getBorderFormat().getFillFormat().setFillType((byte)1);
        edgeSet.getBorderFormat().getFillFormat().getColor().setSchemeColor(6);
        edgeSet.getBorderFormat().getFillFormat().getColor().getColorModifiers().addModifier(0, 0.2f);

        group.getSecondTrack().getBorderFormat().setFillMode((byte)1);
        group.getSecondTrack().getBorderFormat().getFillFormat().setFillType((byte)1);
        group.getSecondTrack().getBorderFormat().getFillFormat().getColor().setSchemeColor(6);
        group.getSecondTrack().getBorderFormat().getFillFormat().getColor().getColorModifiers().addModifier(0, 0.4f);

        group.getFourthTrack().getBorderFormat().setFillMode((byte)1);
        group.getFourthTrack().getBorderFormat().getFillFormat().setFillType((byte)1);
        group.getFourthTrack().getBorderFormat().getFillFormat().getColor().setSchemeColor(6);
        group.getFourthTrack().getBorderFormat().getFillFormat().getColor().getColorModifiers().addModifier(0, 0.4f);

        group.getSixthStroke().setHorizontalAlign((byte)1);
        group.getSeventhStroke().setHorizontalAlign((byte)1);
        group.getEighthStroke().setHorizontalAlign((byte)1);

        group.getEighthTrack().getTopEdge().setBorderType((byte)1);
        group.getEighthTrack().getTopEdge().getLineFormat().getLineFill().setFillType((byte)1);
        group.getEighthTrack().getTopEdge().getLineFormat().getLineFill().getColor().setSchemeColor(6);
        group.getEighthTrack().getTopEdge().getLineFormat().setWidth(2.0);
        group.getEighthTrack().getTopEdge().getLineFormat().setDashStyle((byte)0);

        group.getEighthTrack().getBorderFormat().setFillMode((byte)1);
        group.getEighthTrack().getBorderFormat().getFillFormat().setFillType((byte)1);
        group.getEighthTrack().getBorderFormat().getFillFormat().getColor().setSchemeColor(6);
        group.getEighthTrack().getBorderFormat().getFillFormat().getColor().getColorModifiers().addModifier(0, 0.2f);

        group.getEleventhStroke().setHorizontalAlign((byte)1);

        group.getEleventhTrack().getBorderFormat().setFillMode((byte)1);
        group.getEleventhTrack().getBorderFormat().getFillFormat().setFillType((byte)1);
        group.getEleventhTrack().getBorderFormat().getFillFormat().getColor().setSchemeColor(6);
        group.getEleventhTrack().getBorderFormat().getFillFormat().getColor().getColorModifiers().addModifier(0, 0.2f);

        styles.addStyle(group);
        return group;
    }

    /**
     * Builds the Accent 4 variant. Every setting matches Accent 1, with scheme colour 7 in place
     * of 4 throughout.
     */
    private static ShapeGroup4 createMediumStyle4Accent4(StyleCollection styles) {
        ShapeGroup4 group = new ShapeGroup4(
                styles,
                new StyleGuid("C4B1156A-380E-4F78-BDF5-A606A8083BF9"),
                "Medium Style 4 - Accent 4");

        TextStyle2 textStyle = group.getFirstStroke();
        textStyle.setBulletType((byte)2);
        textStyle.getFillColor().setRed(0.0F);
        textStyle.getFillColor().setGreen(0.0F);
        textStyle.getFillColor().setBlue(0.0F);
        textStyle.setIndentLevel((byte)1);
        textStyle.getLineColor().setSchemeColor(13);

        EdgeSet edgeSet = group.getFirstTrack();
        edgeSet.getLeftEdge().setBorderType((byte)1);
        edgeSet.getLeftEdge().getLineFormat().getLineFill().setFillType((byte)1);
        // Scheme colour 7 must appear in all twelve accent-coloured places in this method.
        edgeSet.getLeftEdge().getLineFormat().getLineFill().getColor().setSchemeColor(7);
        edgeSet.getLeftEdge().getLineFormat().setWidth(1.0);
        edgeSet.getLeftEdge().getLineFormat().setDashStyle((byte)0);

        edgeSet.getRightEdge().setBorderType((byte)1);
        edgeSet.getRightEdge().getLineFormat().getLineFill().setFillType((byte)1);
        edgeSet.getRightEdge().getLineFormat().getLineFill().getColor().setSchemeColor(7);
        edgeSet.getRightEdge().getLineFormat().setWidth(1.0);
        edgeSet.getRightEdge().getLineFormat().setDashStyle((byte)0);

        edgeSet.getTopEdge().setBorderType((byte)1);
        edgeSet.getTopEdge().getLineFormat().getLineFill().setFillType((byte)1);
        edgeSet.getTopEdge().getLineFormat().getLineFill().getColor().setSchemeColor(7);
        edgeSet.getTopEdge().getLineFormat().setWidth(1.0);
        edgeSet.getTopEdge().getLineFormat().setDashStyle((byte)0);

        edgeSet.getBottomEdge().setBorderType((byte)1);
        edgeSet.getBottomEdge().getLineFormat().getLineFill().setFillType((byte)1);
        edgeSet.getBottomEdge().getLineFormat().getLineFill().getColor().setSchemeColor(7);
        edgeSet.getBottomEdge().getLineFormat().setWidth(1.0);
        edgeSet.getBottomEdge().getLineFormat().setDashStyle((byte)0);

        edgeSet.getOuterLeftEdge().setBorderType((byte)1);
        edgeSet.getOuterLeftEdge().getLineFormat().getLineFill().setFillType((byte)1);
        edgeSet.getOuterLeftEdge().getLineFormat().getLineFill().getColor().setSchemeColor(7);
        edgeSet.getOuterLeftEdge().getLineFormat().setWidth(1.0);
        edgeSet.getOuterLeftEdge().getLineFormat().setDashStyle((byte)0);

        edgeSet.getOuterRightEdge().setBorderType((byte)1);
        edgeSet.getOuterRightEdge().getLineFormat().getLineFill().setFillType((byte)1);
        edgeSet.getOuterRightEdge().getLineFormat().getLineFill().getColor().setSchemeColor(7);
        edgeSet.getOuterRightEdge().getLineFormat().setWidth(1.0);
        edgeSet.getOuterRightEdge().getLineFormat().setDashStyle((byte)0);

        edgeSet.getBorderFormat().setFillMode((byte)1);
        edgeSet.getBorderFormat().getFillFormat().setFillType((byte)1);
        edgeSet.getBorderFormat().getFillFormat().getColor().setSchemeColor(7);
        edgeSet.getBorderFormat().getFillFormat().getColor().getColorModifiers().addModifier(0, 0.2f);

        group.getSecondTrack().getBorderFormat().setFillMode((byte)1);
        group.getSecondTrack().getBorderFormat().getFillFormat().setFillType((byte)1);
        group.getSecondTrack().getBorderFormat().getFillFormat().getColor().setSchemeColor(7);
        group.getSecondTrack().getBorderFormat().getFillFormat().getColor().getColorModifiers().addModifier(0, 0.4f);

        group.getFourthTrack().getBorderFormat().setFillMode((byte)1);
        group.getFourthTrack().getBorderFormat().getFillFormat().setFillType((byte)1);
        group.getFourthTrack().getBorderFormat().getFillFormat().getColor().setSchemeColor(7);
        group.getFourthTrack().getBorderFormat().getFillFormat().getColor().getColorModifiers().addModifier(0, 0.4f);

        group.getSixthStroke().setHorizontalAlign((byte)1);
        group.getSeventhStroke().setHorizontalAlign((byte)1);
        group.getEighthStroke().setHorizontalAlign((byte)1);

        group.getEighthTrack().getTopEdge().setBorderType((byte)1);
        group.getEighthTrack().getTopEdge().getLineFormat().getLineFill().setFillType((byte)1);
        group.getEighthTrack().getTopEdge().getLineFormat().getLineFill().getColor().setSchemeColor(7);
        group.getEighthTrack().getTopEdge().getLineFormat().setWidth(2.0);
        group.getEighthTrack().getTopEdge().getLineFormat().setDashStyle((byte)0);

        group.getEighthTrack().getBorderFormat().setFillMode((byte)1);
        group.getEighthTrack().getBorderFormat().getFillFormat().setFillType((byte)1);
        group.getEighthTrack().getBorderFormat().getFillFormat().getColor().setSchemeColor(7);
        group.getEighthTrack().getBorderFormat().getFillFormat().getColor().getColorModifiers().addModifier(0, 0.2f);

        group.getEleventhStroke().setHorizontalAlign((byte)1);

        group.getEleventhTrack().getBorderFormat().setFillMode((byte)1);
        group.getEleventhTrack().getBorderFormat().getFillFormat().setFillType((byte)1);
        group.getEleventhTrack().getBorderFormat().getFillFormat().getColor().setSchemeColor(7);
        group.getEleventhTrack().getBorderFormat().getFillFormat().getColor().getColorModifiers().addModifier(0, 0.2f);

        styles.addStyle(group);
        return group;
    }

    /**
     * Builds the Accent 5 variant. Every setting matches Accent 1, with scheme colour 8 in place
     * of 4 throughout.
     */
    private static ShapeGroup4 createMediumStyle4Accent5(StyleCollection styles) {
        ShapeGroup4 group = new ShapeGroup4(
                styles,
                new StyleGuid("22838BEF-8BB2-4498-84A7-C5851F593DF1"),
                "Medium Style 4 - Accent 5");

        TextStyle2 textStyle = group.getFirstStroke();
        textStyle.setBulletType((byte)2);
        textStyle.getFillColor().setRed(0.0F);
        textStyle.getFillColor().setGreen(0.0F);
        textStyle.getFillColor().setBlue(0.0F);
        textStyle.setIndentLevel((byte)1);
        textStyle.getLineColor().setSchemeColor(13);

        EdgeSet edgeSet = group.getFirstTrack();
        edgeSet.getLeftEdge().setBorderType((byte)1);
        edgeSet.getLeftEdge().getLineFormat().getLineFill().setFillType((byte)1);
        // Scheme colour 8 must appear in all twelve accent-coloured places in this method.
        edgeSet.getLeftEdge().getLineFormat().getLineFill().getColor().setSchemeColor(8);
        edgeSet.getLeftEdge().getLineFormat().setWidth(1.0);
        edgeSet.getLeftEdge().getLineFormat().setDashStyle((byte)0);

        edgeSet.getRightEdge().setBorderType((byte)1);
        edgeSet.getRightEdge().getLineFormat().getLineFill().setFillType((byte)1);
        edgeSet.getRightEdge().getLineFormat().getLineFill().getColor().setSchemeColor(8);
        edgeSet.getRightEdge().getLineFormat().setWidth(1.0);
        edgeSet.getRightEdge().getLineFormat().setDashStyle((byte)0);

        edgeSet.getTopEdge().setBorderType((byte)1);
        edgeSet.getTopEdge().getLineFormat().getLineFill().setFillType((byte)1);
        edgeSet.getTopEdge().getLineFormat().getLineFill().getColor().setSchemeColor(8);
        edgeSet.getTopEdge().getLineFormat().setWidth(1.0);
        edgeSet.getTopEdge().getLineFormat().setDashStyle((byte)0);

        edgeSet.getBottomEdge().setBorderType((byte)1);
        edgeSet.getBottomEdge().getLineFormat().getLineFill().setFillType((byte)1);
        edgeSet.getBottomEdge().getLineFormat().getLineFill().getColor().setSchemeColor(8);
        edgeSet.getBottomEdge().getLineFormat().setWidth(1.0);
        edgeSet.getBottomEdge().getLineFormat().setDashStyle((byte)0);

        edgeSet.getOuterLeftEdge().setBorderType((byte)1);
        edgeSet.getOuterLeftEdge().getLineFormat().getLineFill().setFillType((byte)1);
        edgeSet.getOuterLeftEdge().getLineFormat().getLineFill().getColor().setSchemeColor(8);
        edgeSet.getOuterLeftEdge().getLineFormat().setWidth(1.0);
        edgeSet.getOuterLeftEdge().getLineFormat().setDashStyle((byte)0);

        edgeSet.getOuterRightEdge().setBorderType((byte)1);
        edgeSet.getOuterRightEdge().getLineFormat().getLineFill().setFillType((byte)1);
        edgeSet.getOuterRightEdge().getLineFormat().getLineFill().getColor().setSchemeColor(8);
        edgeSet.getOuterRightEdge().getLineFormat().setWidth(1.0);
        edgeSet.getOuterRightEdge().getLineFormat().setDashStyle((byte)0);

        edgeSet.getBorderFormat().setFillMode((byte)1);
        edgeSet.getBorderFormat().getFillFormat().setFillType((byte)1);
        edgeSet.getBorderFormat().getFillFormat().getColor().setSchemeColor(8);
        edgeSet.getBorderFormat().getFillFormat().getColor().getColorModifiers().addModifier(0, 0.2f);

        group.getSecondTrack().getBorderFormat().setFillMode((byte)1);
        group.getSecondTrack().getBorderFormat().getFillFormat().setFillType((byte)1);
        group.getSecondTrack().getBorderFormat().getFillFormat().getColor().setSchemeColor(8);
        group.getSecondTrack().getBorderFormat().getFillFormat().getColor().getColorModifiers().addModifier(0, 0.4f);

        group.getFourthTrack().getBorderFormat().setFillMode((byte)1);
        group.getFourthTrack().getBorderFormat().getFillFormat().setFillType((byte)1);
        group.getFourthTrack().getBorderFormat().getFillFormat().getColor().setSchemeColor(8);
        group.getFourthTrack().getBorderFormat().getFillFormat().getColor().getColorModifiers().addModifier(0, 0.4f);

        group.getSixthStroke().setHorizontalAlign((byte)1);
        group.getSeventhStroke().setHorizontalAlign((byte)1);
        group.getEighthStroke().setHorizontalAlign((byte)1);

        group.getEighthTrack().getTopEdge().setBorderType((byte)1);
        group.getEighthTrack().getTopEdge().getLineFormat().getLineFill().setFillType((byte)1);
        group.getEighthTrack().getTopEdge().getLineFormat().getLineFill().getColor().setSchemeColor(8);
        group.getEighthTrack().getTopEdge().getLineFormat().setWidth(2.0);
        group.getEighthTrack().getTopEdge().getLineFormat().setDashStyle((byte)0);

        group.getEighthTrack().getBorderFormat().setFillMode((byte)1);
        group.getEighthTrack().getBorderFormat().getFillFormat().setFillType((byte)1);
        group.getEighthTrack().getBorderFormat().getFillFormat().getColor().setSchemeColor(8);
        group.getEighthTrack().getBorderFormat().getFillFormat().getColor().getColorModifiers().addModifier(0, 0.2f);

        group.getEleventhStroke().setHorizontalAlign((byte)1);

        group.getEleventhTrack().getBorderFormat().setFillMode((byte)1);
        group.getEleventhTrack().getBorderFormat().getFillFormat().setFillType((byte)1);
        group.getEleventhTrack().getBorderFormat().getFillFormat().getColor().setSchemeColor(8);
        group.getEleventhTrack().getBorderFormat().getFillFormat().getColor().getColorModifiers().addModifier(0, 0.2f);

        styles.addStyle(group);
        return group;
    }
}
