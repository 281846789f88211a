package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.StyleGuid;

/**
 * Builds predefined table styles. The methods here create Light Style 1 with its
 * accent colour versions and Light Style 2 - Accent 5.
 */
class TableStyleFactory {

    // #region Light Style 1

    private static ShapeGroup4 createLightStyle1(StyleCollection styles) {
        // Light Style 1 uses scheme colour index 1 for every coloured edge and track fill. The
        // four accent methods below copy this body line for line and change only that index. An
        // edit to any part here should be repeated in all five methods, or the family stops
        // matching. Each call builds a new ShapeGroup4 with the same fixed GUID and name.
        final ShapeGroup4 style = new ShapeGroup4(styles, new StyleGuid("9D7B26C5-4107-4FEC-AEDC-1716B250A1EF"), "Light Style 1");

        // The first stroke gets fill colour 0,0,0 and line colour scheme 1. The accent methods
        // keep exactly these values; only edges and track fills take the accent index.
        final TextStyle2 whole = style.getFirstStroke();
        whole.setBulletType((byte) 2);
        whole.getFillColor().setRed(0.0F);
        whole.getFillColor().setGreen(0.0F);
        whole.getFillColor().setBlue(0.0F);
        whole.setIndentLevel((byte) 1);
        whole.getLineColor().setSchemeColor(1);
        // In this file, border type 1 goes with an explicit line format on the edge, and border
        // type 2 goes with a reference colour and index. Left, right and outer edges get only fill
        // kind 0. Top and bottom get fill kind 1 together with a colour, width 1.0 and line style
        // 0. Colour, width and style are set only where the fill kind is 1.
        final EdgeSet wholeEdges = style.getFirstTrack();
        wholeEdges.getLeftEdge().setBorderType((byte) 1);
        wholeEdges.getLeftEdge().getLineFormat().getLineFill().setFillKind((byte) 0);
        wholeEdges.getRightEdge().setBorderType((byte) 1);
        wholeEdges.getRightEdge().getLineFormat().getLineFill().setFillKind((byte) 0);
        wholeEdges.getTopEdge().setBorderType((byte) 1);
        wholeEdges.getTopEdge().getLineFormat().getLineFill().setFillKind((byte) 1);
        wholeEdges.getTopEdge().getLineFormat().getLineFill().getColor().setSchemeColor(1);
        wholeEdges.getTopEdge().getLineFormat().setWidth(1.0);
        wholeEdges.getTopEdge().getLineFormat().setLineStyle((byte) 0);
        wholeEdges.getBottomEdge().setBorderType((byte) 1);
        wholeEdges.getBottomEdge().getLineFormat().getLineFill().setFillKind((byte) 1);
        wholeEdges.getBottomEdge().getLineFormat().getLineFill().getColor().setSchemeColor(1);
        wholeEdges.getBottomEdge().getLineFormat().setWidth(1.0);
        wholeEdges.getBottomEdge().getLineFormat().setLineStyle((byte) 0);
        wholeEdges.getOuterLeftEdge().setBorderType((byte) 1);
        wholeEdges.getOuterLeftEdge().getLineFormat().getLineFill().setFillKind((byte) 0);
        wholeEdges.getOuterRightEdge().setBorderType((byte) 1);
        wholeEdges.getOuterRightEdge().getLineFormat().getLineFill().setFillKind((byte) 0);
        // Fill type 1 on a border format is paired with an explicit fill format, the same way
        // border type 1 is paired with a line format on edges.
        wholeEdges.getBorderFormat().setFillType((byte) 1);
        wholeEdges.getBorderFormat().getFillFormat().setFillKind((byte) 0);

        // The second and fourth tracks get the same fill: the style's scheme colour with transform
        // 5 at 0.2. Change both together, or the two tracks will differ.
        style.getSecondTrack().getBorderFormat().setFillType((byte) 1);
        style.getSecondTrack().getBorderFormat().getFillFormat().setFillKind((byte) 1);
        style.getSecondTrack().getBorderFormat().getFillFormat().getColor().setSchemeColor(1);
        // The literal is a double narrowed to float, so the stored amount is the nearest float to
        // 0.2, about 0.200000003.
        style.getSecondTrack().getBorderFormat().getFillFormat().getColor().getTransforms().addTransform(5, (float) 0.2);

        style.getFourthTrack().getBorderFormat().setFillType((byte) 1);
        style.getFourthTrack().getBorderFormat().getFillFormat().setFillKind((byte) 1);
        style.getFourthTrack().getBorderFormat().getFillFormat().getColor().setSchemeColor(1);
        style.getFourthTrack().getBorderFormat().getFillFormat().getColor().getTransforms().addTransform(5, (float) 0.2);

        // Horizontal alignment 1 is set only on the sixth, seventh, eighth and eleventh strokes.
        style.getSixthStroke().setHorizontalAlign((byte) 1);

        style.getSeventhStroke().setHorizontalAlign((byte) 1);

        style.getEighthStroke().setHorizontalAlign((byte) 1);
        // The eighth track adds a top edge and the eleventh track a bottom edge. Both use the same
        // colour, width 1.0 and line style 0 as the top and bottom edges of the first track, and
        // the two blocks mirror each other.
        style.getEighthTrack().getTopEdge().setBorderType((byte) 1);
        style.getEighthTrack().getTopEdge().getLineFormat().getLineFill().setFillKind((byte) 1);
        style.getEighthTrack().getTopEdge().getLineFormat().getLineFill().getColor().setSchemeColor(1);
        style.getEighthTrack().getTopEdge().getLineFormat().setWidth(1.0);
        style.getEighthTrack().getTopEdge().getLineFormat().setLineStyle((byte) 0);
        style.getEighthTrack().getBorderFormat().setFillType((byte) 1);
        style.getEighthTrack().getBorderFormat().getFillFormat().setFillKind((byte) 0);

        style.getEleventhStroke().setHorizontalAlign((byte) 1);
        style.getEleventhTrack().getBottomEdge().setBorderType((byte) 1);
        style.getEleventhTrack().getBottomEdge().getLineFormat().getLineFill().setFillKind((byte) 1);
        style.getEleventhTrack().getBottomEdge().getLineFormat().getLineFill().getColor().setSchemeColor(1);
        style.getEleventhTrack().getBottomEdge().getLineFormat().setWidth(1.0);
        style.getEleventhTrack().getBottomEdge().getLineFormat().setLineStyle((byte) 0);
        style.getEleventhTrack().getBorderFormat().setFillType((byte) 1);
        style.getEleventhTrack().getBorderFormat().getFillFormat().setFillKind((byte) 0);

        // Registration comes after every part is set, so the collection receives a fully
        // configured style. The same object is also returned to the caller.
        styles.addStyle(style);
        return style;
    }

    /**
     * This is identical to Light Style 1 except that edges and track fills use scheme index 4
     * instead of 1. The first stroke's line colour stays at 1.
     */
    private static ShapeGroup4 createLightStyle1Accent1(StyleCollection styles) {
        final ShapeGroup4 style = new ShapeGroup4(styles, new StyleGuid("3B4B98B0-60AC-42C2-AFA5-B58CD77FA1E5"), "Light Style 1 - Accent 1");

        final TextStyle2 whole = style.getFirstStroke();
        whole.setBulletType((byte) 2);
        whole.getFillColor().setRed(0.0F);
        whole.getFillColor().setGreen(0.0F);
        whole.getFillColor().setBlue(0.0F);
        whole.setIndentLevel((byte) 1);
        whole.getLineColor().setSchemeColor(1);
        final EdgeSet wholeEdges = style.getFirstTrack();
        wholeEdges.getLeftEdge().setBorderType((byte) 1);
        wholeEdges.getLeftEdge().getLineFormat().getLineFill().setFillKind((byte) 0);
        wholeEdges.getRightEdge().setBorderType((byte) 1);
        wholeEdges.getRightEdge().getLineFormat().getLineFill().setFillKind((byte) 0);
        wholeEdges.getTopEdge().setBorderType((byte) 1);
        wholeEdges.getTopEdge().getLineFormat().getLineFill().setFillKind((byte) 1);
        wholeEdges.getTopEdge().getLineFormat().getLineFill().getColor().setSchemeColor(4);
        wholeEdges.getTopEdge().getLineFormat().setWidth(1.0);
        wholeEdges.getTopEdge().getLineFormat().setLineStyle((byte) 0);
        wholeEdges.getBottomEdge().setBorderType((byte) 1);
        wholeEdges.getBottomEdge().getLineFormat().getLineFill().setFillKind((byte) 1);
        wholeEdges.getBottomEdge().getLineFormat().getLineFill().getColor().setSchemeColor(4);
        wholeEdges.getBottomEdge().getLineFormat().setWidth(1.0);
        wholeEdges.getBottomEdge().getLineFormat().setLineStyle((byte) 0);
        wholeEdges.getOuterLeftEdge().setBorderType((byte) 1);
        wholeEdges.getOuterLeftEdge().getLineFormat().getLineFill().setFillKind((byte) 0);
        wholeEdges.getOuterRightEdge().setBorderType((byte) 1);
        wholeEdges.getOuterRightEdge().getLineFormat().getLineFill().setFillKind((byte) 0);
        wholeEdges.getBorderFormat().setFillType((byte) 1);
        wholeEdges.getBorderFormat().getFillFormat().setFillKind((byte) 0);

        style.getSecondTrack().getBorderFormat().setFillType((byte) 1);
        style.getSecondTrack().getBorderFormat().getFillFormat().setFillKind((byte) 1);
        // The transform is the same as in Light Style 1; only the scheme index before it changes.
        style.getSecondTrack().getBorderFormat().getFillFormat().getColor().setSchemeColor(4);
        style.getSecondTrack().getBorderFormat().getFillFormat().getColor().getTransforms().addTransform(5, (float) 0.2);

        style.getFourthTrack().getBorderFormat().setFillType((byte) 1);
        style.getFourthTrack().getBorderFormat().getFillFormat().setFillKind((byte) 1);
        style.getFourthTrack().getBorderFormat().getFillFormat().getColor().setSchemeColor(4);
        style.getFourthTrack().getBorderFormat().getFillFormat().getColor().getTransforms().addTransform(5, (float) 0.2);

        style.getSixthStroke().setHorizontalAlign((byte) 1);

        style.getSeventhStroke().setHorizontalAlign((byte) 1);

        style.getEighthStroke().setHorizontalAlign((byte) 1);
        style.getEighthTrack().getTopEdge().setBorderType((byte) 1);
        style.getEighthTrack().getTopEdge().getLineFormat().getLineFill().setFillKind((byte) 1);
        style.getEighthTrack().getTopEdge().getLineFormat().getLineFill().getColor().setSchemeColor(4);
        style.getEighthTrack().getTopEdge().getLineFormat().setWidth(1.0);
        style.getEighthTrack().getTopEdge().getLineFormat().setLineStyle((byte) 0);
        style.getEighthTrack().getBorderFormat().setFillType((byte) 1);
        style.getEighthTrack().getBorderFormat().getFillFormat().setFillKind((byte) 0);

        style.getEleventhStroke().setHorizontalAlign((byte) 1);
        style.getEleventhTrack().getBottomEdge().setBorderType((byte) 1);
        style.getEleventhTrack().getBottomEdge().getLineFormat().getLineFill().setFillKind((byte) 1);
        style.getEleventhTrack().getBottomEdge().getLineFormat().getLineFill().getColor().setSchemeColor(4);
        style.getEleventhTrack().getBottomEdge().getLineFormat().setWidth(1.0);
        style.getEleventhTrack().getBottomEdge().getLineFormat().setLineStyle((byte) 0);
        style.getEleventhTrack().getBorderFormat().setFillType((byte) 1);
        style.getEleventhTrack().getBorderFormat().getFillFormat().setFillKind((byte) 0);

        styles.addStyle(style);
        return style;
    }

    /**
     * This is identical to Light Style 1 except that edges and track fills use scheme index 5.
     */
    private static ShapeGroup4 createLightStyle1Accent2(StyleCollection styles) {
        final ShapeGroup4 style = new ShapeGroup4(styles, new StyleGuid("0E3FDE45-AF77-4B5C-9715-49D594BDF05E"), "Light Style 1 - Accent 2");

        final TextStyle2 whole = style.getFirstStroke();
        whole.setBulletType((byte) 2);
        whole.getFillColor().setRed(0.0F);
        whole.getFillColor().setGreen(0.0F);
        whole.getFillColor().setBlue(0.0F);
        whole.setIndentLevel((byte) 1);
        whole.getLineColor().setSchemeColor(1);
        final EdgeSet wholeEdges = style.getFirstTrack();
        wholeEdges.getLeftEdge().setBorderType((byte) 1);
        wholeEdges.getLeftEdge().getLineFormat().getLineFill().setFillKind((byte) 0);
        wholeEdges.getRightEdge().setBorderType((byte) 1);
        wholeEdges.getRightEdge().getLineFormat().getLineFill().setFillKind((byte) 0);
        wholeEdges.getTopEdge().setBorderType((byte) 1);
        wholeEdges.getTopEdge().getLineFormat().getLineFill().setFillKind((byte) 1);
        wholeEdges.getTopEdge().getLineFormat().getLineFill().getColor().setSchemeColor(5);
        wholeEdges.getTopEdge().getLineFormat().setWidth(1.0);
        wholeEdges.getTopEdge().getLineFormat().setLineStyle((byte) 0);
        wholeEdges.getBottomEdge().setBorderType((byte) 1);
        wholeEdges.getBottomEdge().getLineFormat().getLineFill().setFillKind((byte) 1);
        wholeEdges.getBottomEdge().getLineFormat().getLineFill().getColor().setSchemeColor(5);
        wholeEdges.getBottomEdge().getLineFormat().setWidth(1.0);
        wholeEdges.getBottomEdge().getLineFormat().setLineStyle((byte) 0);
        wholeEdges.getOuterLeftEdge().setBorderType((byte) 1);
        wholeEdges.getOuterLeftEdge().getLineFormat().getLineFill().setFillKind((byte) 0);
        wholeEdges.getOuterRightEdge().setBorderType((byte) 1);
        wholeEdges.getOuterRightEdge().getLineFormat().getLineFill().setFillKind((byte) 0);
        wholeEdges.getBorderFormat().setFillType((byte) 1);
        wholeEdges.getBorderFormat().getFillFormat().setFillKind((byte) 0);

        style.getSecondTrack().getBorderFormat().setFillType((byte) 1);
        style.getSecondTrack().getBorderFormat().getFillFormat().setFillKind((byte) 1);
        style.getSecondTrack().getBorderFormat().getFillFormat().getColor().setSchemeColor(5);
        style.getSecondTrack().getBorderFormat().getFillFormat().getColor().getTransforms().addTransform(5, (float) 0.2);

        style.getFourthTrack().getBorderFormat().setFillType((byte) 1);
        style.getFourthTrack().getBorderFormat().getFillFormat().setFillKind((byte) 1);
        style.getFourthTrack().getBorderFormat().getFillFormat().getColor().setSchemeColor(5);
        style.getFourthTrack().getBorderFormat().getFillFormat().getColor().getTransforms().addTransform(5, (float) 0.2);

        style.getSixthStroke().setHorizontalAlign((byte) 1);

        style.getSeventhStroke().setHorizontalAlign((byte) 1);

        style.getEighthStroke().setHorizontalAlign((byte) 1);
        style.getEighthTrack().getTopEdge().setBorderType((byte) 1);
        style.getEighthTrack().getTopEdge().getLineFormat().getLineFill().setFillKind((byte) 1);
        style.getEighthTrack().getTopEdge().getLineFormat().getLineFill().getColor().setSchemeColor(5);
        style.getEighthTrack().getTopEdge().getLineFormat().setWidth(1.0);
        style.getEighthTrack().getTopEdge().getLineFormat().setLineStyle((byte) 0);
        style.getEighthTrack().getBorderFormat().setFillType((byte) 1);
        style.getEighthTrack().getBorderFormat().getFillFormat().setFillKind((byte) 0);

        style.getEleventhStroke().setHorizontalAlign((byte) 1);
        style.getEleventhTrack().getBottomEdge().setBorderType((byte) 1);
        style.getEleventhTrack().getBottomEdge().getLineFormat().getLineFill().setFillKind((byte) 1);
        style.getEleventhTrack().getBottomEdge().getLineFormat().getLineFill().getColor().setSchemeColor(5);
        style.getEleventhTrack().getBottomEdge().getLineFormat().setWidth(1.0);
        style.getEleventhTrack().getBottomEdge().getLineFormat().setLineStyle((byte) 0);
        style.getEleventhTrack().getBorderFormat().setFillType((byte) 1);
        style.getEleventhTrack().getBorderFormat().getFillFormat().setFillKind((byte) 0);

        styles.addStyle(style);
        return style;
    }

    /**
     * This is identical to Light Style 1 except that edges and track fills use scheme index 6.
     */
    private static ShapeGroup4 createLightStyle1Accent3(StyleCollection styles) {
        final ShapeGroup4 style = new ShapeGroup4(styles, new StyleGuid("C083E6E3-FA7D-4D7B-A595-EF9225AFEA82"), "Light Style 1 - Accent 3");

        final TextStyle2 whole = style.getFirstStroke();
        whole.setBulletType((byte) 2);
        whole.getFillColor().setRed(0.0F);
        whole.getFillColor().setGreen(0.0F);
        whole.getFillColor().setBlue(0.0F);
        whole.setIndentLevel((byte) 1);
        whole.getLineColor().setSchemeColor(1);
        final EdgeSet wholeEdges = style.getFirstTrack();
        wholeEdges.getLeftEdge().setBorderType((byte) 1);
        wholeEdges.getLeftEdge().getLineFormat().getLineFill().setFillKind((byte) 0);
        wholeEdges.getRightEdge().setBorderType((byte) 1);
        wholeEdges.getRightEdge().getLineFormat().getLineFill().setFillKind((byte) 0);
        wholeEdges.getTopEdge().setBorderType((byte) 1);
        wholeEdges.getTopEdge().getLineFormat().getLineFill().setFillKind((byte) 1);
        wholeEdges.getTopEdge().getLineFormat().getLineFill().getColor().setSchemeColor(6);
        wholeEdges.getTopEdge().getLineFormat().setWidth(1.0);
        wholeEdges.getTopEdge().getLineFormat().setLineStyle((byte) 0);
        wholeEdges.getBottomEdge().setBorderType((byte) 1);
        wholeEdges.getBottomEdge().getLineFormat().getLineFill().setFillKind((byte) 1);
        wholeEdges.getBottomEdge().getLineFormat().getLineFill().getColor().setSchemeColor(6);
        wholeEdges.getBottomEdge().getLineFormat().setWidth(1.0);
        wholeEdges.getBottomEdge().getLineFormat().setLineStyle((byte) 0);
        wholeEdges.getOuterLeftEdge().setBorderType((byte) 1);
        wholeEdges.getOuterLeftEdge().getLineFormat().getLineFill().setFillKind((byte) 0);
        wholeEdges.getOuterRightEdge().setBorderType((byte) 1);
        wholeEdges.getOuterRightEdge().getLineFormat().getLineFill().setFillKind((byte) 0);
        wholeEdges.getBorderFormat().setFillType((byte) 1);
        wholeEdges.getBorderFormat().getFillFormat().setFillKind((byte) 0);

        style.getSecondTrack().getBorderFormat().setFillType((byte) 1);
        style.getSecondTrack().getBorderFormat().getFillFormat().setFillKind((byte) 1);
        style.getSecondTrack().getBorderFormat().getFillFormat().getColor().setSchemeColor(6);
        style.getSecondTrack().getBorderFormat().getFillFormat().getColor().getTransforms().addTransform(5, (float) 0.2);

        style.getFourthTrack().getBorderFormat().setFillType((byte) 1);
        style.getFourthTrack().getBorderFormat().getFillFormat().setFillKind((byte) 1);
        style.getFourthTrack().getBorderFormat().getFillFormat().getColor().setSchemeColor(6);
        style.getFourthTrack().getBorderFormat().getFillFormat().getColor().getTransforms().addTransform(5, (float) 0.2);

        style.getSixthStroke().setHorizontalAlign((byte) 1);

        style.getSeventhStroke().setHorizontalAlign((byte) 1);

        style.getEighthStroke().setHorizontalAlign((byte) 1);
        style.getEighthTrack().getTopEdge().setBorderType((byte) 1);
        style.getEighthTrack().getTopEdge().getLineFormat().getLineFill().setFillKind((byte) 1);
        style.getEighthTrack().getTopEdge().getLineFormat().getLineFill().getColor().setSchemeColor(6);
        style.getEighthTrack().getTopEdge().getLineFormat().setWidth(1.0);
        style.getEighthTrack().getTopEdge().getLineFormat().setLineStyle((byte) 0);
        style.getEighthTrack().getBorderFormat().setFillType((byte) 1);
        style.getEighthTrack().getBorderFormat().getFillFormat().setFillKind((byte) 0);

        style.getEleventhStroke().setHorizontalAlign((byte) 1);
        style.getEleventhTrack().getBottomEdge().setBorderType((byte) 1);
        style.getEleventhTrack().getBottomEdge().getLineFormat().getLineFill().setFillKind((byte) 1);
        style.getEleventhTrack().getBottomEdge().getLineFormat().getLineFill().getColor().setSchemeColor(6);
        style.getEleventhTrack().getBottomEdge().getLineFormat().setWidth(1.0);
        style.getEleventhTrack().getBottomEdge().getLineFormat().setLineStyle((byte) 0);
        style.getEleventhTrack().getBorderFormat().setFillType((byte) 1);
        style.getEleventhTrack().getBorderFormat().getFillFormat().setFillKind((byte) 0);

        styles.addStyle(style);
        return style;
    }

    /**
     * This is identical to Light Style 1 except that edges and track fills use scheme index 7.
     * Across the accent methods, the index is the accent number plus 3: Accent 1 uses 4 and Accent
     * 4 uses 7.
     */
    private static ShapeGroup4 createLightStyle1Accent4(StyleCollection styles) {
        final ShapeGroup4 style = new ShapeGroup4(styles, new StyleGuid("D27102A9-8310-4765-A935-A1911B00CA55"), "Light Style 1 - Accent 4");

        final TextStyle2 whole = style.getFirstStroke();
        whole.setBulletType((byte) 2);
        whole.getFillColor().setRed(0.0F);
        whole.getFillColor().setGreen(0.0F);
        whole.getFillColor().setBlue(0.0F);
        whole.setIndentLevel((byte) 1);
        whole.getLineColor().setSchemeColor(1);
        final EdgeSet wholeEdges = style.getFirstTrack();
        wholeEdges.getLeftEdge().setBorderType((byte) 1);
        wholeEdges.getLeftEdge().getLineFormat().getLineFill().setFillKind((byte) 0);
        wholeEdges.getRightEdge().setBorderType((byte) 1);
        wholeEdges.getRightEdge().getLineFormat().getLineFill().setFillKind((byte) 0);
        wholeEdges.getTopEdge().setBorderType((byte) 1);
        wholeEdges.getTopEdge().getLineFormat().getLineFill().setFillKind((byte) 1);
        wholeEdges.getTopEdge().getLineFormat().getLineFill().getColor().setSchemeColor(7);
        wholeEdges.getTopEdge().getLineFormat().setWidth(1.0);
        wholeEdges.getTopEdge().getLineFormat().setLineStyle((byte) 0);
        wholeEdges.getBottomEdge().setBorderType((byte) 1);
        wholeEdges.getBottomEdge().getLineFormat().getLineFill().setFillKind((byte) 1);
        wholeEdges.getBottomEdge().getLineFormat().getLineFill().getColor().setSchemeColor(7);
        wholeEdges.getBottomEdge().getLineFormat().setWidth(1.0);
        wholeEdges.getBottomEdge().getLineFormat().setLineStyle((byte) 0);
        wholeEdges.getOuterLeftEdge().setBorderType((byte) 1);
        wholeEdges.getOuterLeftEdge().getLineFormat().getLineFill().setFillKind((byte) 0);
        wholeEdges.getOuterRightEdge().setBorderType((byte) 1);
        wholeEdges.getOuterRightEdge().getLineFormat().getLineFill().setFillKind((byte) 0);
        wholeEdges.getBorderFormat().setFillType((byte) 1);
        wholeEdges.getBorderFormat().getFillFormat().setFillKind((byte) 0);

        style.getSecondTrack().getBorderFormat().setFillType((byte) 1);
        style.getSecondTrack().getBorderFormat().getFillFormat().setFillKind((byte) 1);
        style.getSecondTrack().getBorderFormat().getFillFormat().getColor().setSchemeColor(7);
        style.getSecondTrack().getBorderFormat().getFillFormat().getColor().getTransforms().addTransform(5, (float) 0.2);

        style.getFourthTrack().getBorderFormat().setFillType((byte) 1);
        style.getFourthTrack().getBorderFormat().getFillFormat().setFillKind((byte) 1);
        style.getFourthTrack().getBorderFormat().getFillFormat().getColor().setSchemeColor(7);
        style.getFourthTrack().getBorderFormat().getFillFormat().getColor().getTransforms().addTransform(5, (float) 0.2);

        style.getSixthStroke().setHorizontalAlign((byte) 1);

        style.getSeventhStroke().setHorizontalAlign((byte) 1);

        style.getEighthStroke().setHorizontalAlign((byte) 1);
        style.getEighthTrack().getTopEdge().setBorderType((byte) 1);
        style.getEighthTrack().getTopEdge().getLineFormat().getLineFill().setFillKind((byte) 1);
        style.getEighthTrack().getTopEdge().getLineFormat().getLineFill().getColor().setSchemeColor(7);
        style.getEighthTrack().getTopEdge().getLineFormat().setWidth(1.0);
        style.getEighthTrack().getTopEdge().getLineFormat().setLineStyle((byte) 0);
        style.getEighthTrack().getBorderFormat().setFillType((byte) 1);
        style.getEighthTrack().getBorderFormat().getFillFormat().setFillKind((byte) 0);

        style.getEleventhStroke().setHorizontalAlign((byte) 1);
        style.getEleventhTrack().getBottomEdge().setBorderType((byte) 1);
        style.getEleventhTrack().getBottomEdge().getLineFormat().getLineFill().setFillKind((byte) 1);
        style.getEleventhTrack().getBottomEdge().getLineFormat().getLineFill().getColor().setSchemeColor(7);
        style.getEleventhTrack().getBottomEdge().getLineFormat().setWidth(1.0);
        style.getEleventhTrack().getBottomEdge().getLineFormat().setLineStyle((byte) 0);
        style.getEleventhTrack().getBorderFormat().setFillType((byte) 1);
        style.getEleventhTrack().getBorderFormat().getFillFormat().setFillKind((byte) 0);

        styles.addStyle(style);
        return style;
    }

    // #endregion

    // #region Light Style 2

    private static ShapeGroup4 createLightStyle2Accent5(StyleCollection styles) {
        // The same offset holds here: Accent 5 gives 5 + 3 = 8, and 8 is used for every coloured
        // edge and fill in this method. Unlike Light Style 1, most edges use border type 2, which
        // means a reference colour plus reference index 1, rather than an explicit line format.
        final ShapeGroup4 style = new ShapeGroup4(styles, new StyleGuid("5A111915-BE36-4E01-A7E5-04B1672EAD32"), "Light Style 2 - Accent 5");

        // The first stroke matches Light Style 1: fill colour 0,0,0 and line colour scheme 1.
        final TextStyle2 whole = style.getFirstStroke();
        whole.setBulletType((byte) 2);
        whole.getFillColor().setRed(0.0F);
        whole.getFillColor().setGreen(0.0F);
        whole.getFillColor().setBlue(0.0F);
        whole.setIndentLevel((byte) 1);
        whole.getLineColor().setSchemeColor(1);
        final EdgeSet wholeEdges = style.getFirstTrack();
        // With border type 2, each edge sets a reference colour and index instead of a line
        // format. Switching an edge back to type 1 means setting its line format instead, as the
        // outer edges below do.
        wholeEdges.getLeftEdge().setBorderType((byte) 2);
        wholeEdges.getLeftEdge().getLineReferenceColor().setSchemeColor(8);
        wholeEdges.getLeftEdge().setLineReferenceIndex(1L);
        wholeEdges.getRightEdge().setBorderType((byte) 2);
        wholeEdges.getRightEdge().getLineReferenceColor().setSchemeColor(8);
        wholeEdges.getRightEdge().setLineReferenceIndex(1L);
        wholeEdges.getTopEdge().setBorderType((byte) 2);
        wholeEdges.getTopEdge().getLineReferenceColor().setSchemeColor(8);
        wholeEdges.getTopEdge().setLineReferenceIndex(1L);
        wholeEdges.getBottomEdge().setBorderType((byte) 2);
        wholeEdges.getBottomEdge().getLineReferenceColor().setSchemeColor(8);
        wholeEdges.getBottomEdge().setLineReferenceIndex(1L);
        // The outer left and right edges stay on border type 1 with fill kind 0, the same as in
        // Light Style 1.
        wholeEdges.getOuterLeftEdge().setBorderType((byte) 1);
        wholeEdges.getOuterLeftEdge().getLineFormat().getLineFill().setFillKind((byte) 0);
        wholeEdges.getOuterRightEdge().setBorderType((byte) 1);
        wholeEdges.getOuterRightEdge().getLineFormat().getLineFill().setFillKind((byte) 0);
        // The first track's border format keeps fill type 1 with fill kind 0. No track in this
        // style gets fill kind 1 with a colour.
        wholeEdges.getBorderFormat().setFillType((byte) 1);
        wholeEdges.getBorderFormat().getFillFormat().setFillKind((byte) 0);

        // Tracks here are styled with edges instead of fills. The second track gets top and bottom
        // edges, and the fourth and fifth tracks get left and right edges, all with reference
        // colour 8 and index 1. Light Style 1 gave its second and fourth tracks a fill instead.
        style.getSecondTrack().getTopEdge().setBorderType((byte) 2);
        style.getSecondTrack().getTopEdge().getLineReferenceColor().setSchemeColor(8);
        style.getSecondTrack().getTopEdge().setLineReferenceIndex(1L);
        style.getSecondTrack().getBottomEdge().setBorderType((byte) 2);
        style.getSecondTrack().getBottomEdge().getLineReferenceColor().setSchemeColor(8);
        style.getSecondTrack().getBottomEdge().setLineReferenceIndex(1L);

        style.getFourthTrack().getLeftEdge().setBorderType((byte) 2);
        style.getFourthTrack().getLeftEdge().getLineReferenceColor().setSchemeColor(8);
        style.getFourthTrack().getLeftEdge().setLineReferenceIndex(1L);
        style.getFourthTrack().getRightEdge().setBorderType((byte) 2);
        style.getFourthTrack().getRightEdge().getLineReferenceColor().setSchemeColor(8);
        style.getFourthTrack().getRightEdge().setLineReferenceIndex(1L);

        // None of the Light Style 1 methods set the fifth track; only this style does.
        style.getFifthTrack().getLeftEdge().setBorderType((byte) 2);
        style.getFifthTrack().getLeftEdge().getLineReferenceColor().setSchemeColor(8);
        style.getFifthTrack().getLeftEdge().setLineReferenceIndex(1L);
        style.getFifthTrack().getRightEdge().setBorderType((byte) 2);
        style.getFifthTrack().getRightEdge().getLineReferenceColor().setSchemeColor(8);
        style.getFifthTrack().getRightEdge().setLineReferenceIndex(1L);

        style.getSixthStroke().setHorizontalAlign((byte) 1);

        style.getSeventhStroke().setHorizontalAlign((byte) 1);

        style.getEighthStroke().setHorizontalAlign((byte) 1);
        // The eighth track's top edge uses an explicit line format with width 4.0 and line style
        // 1, against width 1.0 and style 0 in Light Style 1. This style sets no border format on
        // the eighth track.
        style.getEighthTrack().getTopEdge().setBorderType((byte) 1);
        style.getEighthTrack().getTopEdge().getLineFormat().getLineFill().setFillKind((byte) 1);
        style.getEighthTrack().getTopEdge().getLineFormat().getLineFill().getColor().setSchemeColor(8);
        style.getEighthTrack().getTopEdge().getLineFormat().setWidth(4.0);
        style.getEighthTrack().getTopEdge().getLineFormat().setLineStyle((byte) 1);

        // The eleventh stroke repeats the first stroke's settings, except that its line colour is
        // scheme 0 instead of 1, and it adds horizontal alignment 1.
        style.getEleventhStroke().setBulletType((byte) 2);
        style.getEleventhStroke().getFillColor().setRed(0.0F);
        style.getEleventhStroke().getFillColor().setGreen(0.0F);
        style.getEleventhStroke().getFillColor().setBlue(0.0F);
        style.getEleventhStroke().setIndentLevel((byte) 1);
        style.getEleventhStroke().getLineColor().setSchemeColor(0);
        style.getEleventhStroke().setHorizontalAlign((byte) 1);
        // Fill type 2 pairs with a fill reference colour and index, the same way border type 2
        // does on edges. The eleventh track gets no bottom edge here, unlike in Light Style 1.
        style.getEleventhTrack().getBorderFormat().setFillType((byte) 2);
        style.getEleventhTrack().getBorderFormat().getFillReferenceColor().setSchemeColor(8);
        style.getEleventhTrack().getBorderFormat().setFillReferenceIndex(1L);

        // As in the other methods, the style is added to the collection only after every part is
        // set, then returned.
        styles.addStyle(style);
        return style;
    }

    // #endregion
}
