package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.StyleGuid;

// Factory methods that build predefined light and medium table styles, set up their text styles,
// edges and fills, and register each style with the collection.
class TableStyleFactory {

    /**
     * Builds "Light Style 1 - Accent 6" under a fixed GUID, configures its text styles and tracks,
     * then adds it to the collection and returns it. Each call creates a new instance with the
     * same GUID and name and passes it to add, so calling it twice hands the collection two styles
     * with one identity.
     */
    private static ShapeGroup4 createLightStyle1Accent6(StyleCollection styleCollection) {
        ShapeGroup4 tableStyle4 = new ShapeGroup4(styleCollection, new StyleGuid("68D230F3-CF80-4859-8CE7-A43EE81993B5"), "Light Style 1 - Accent 6");

        // The text fill is set as three components of 0.0 rather than a preset color. The first
        // stroke of every light style in this file does the same.
        TextStyle2 firstStroke = tableStyle4.getFirstStroke();
        firstStroke.setBulletType((byte) 2);
        firstStroke.getFillColor().setRed(0.0f);
        firstStroke.getFillColor().setGreen(0.0f);
        firstStroke.getFillColor().setBlue(0.0f);
        firstStroke.setIndentLevel((byte) 1);
        firstStroke.getLineColor().setSchemeColor(1);

        EdgeSet edgeSet = tableStyle4.getFirstTrack();

        // Left and right edges get fill type 0 and no fill color. Only the top and bottom edges
        // get a solid line, 1.0 wide in style 0.
        edgeSet.getLeftEdge().setLineSource((byte) 1);
        edgeSet.getLeftEdge().getLine().getLineFill().setFillType((byte) 0);
        edgeSet.getRightEdge().setLineSource((byte) 1);
        edgeSet.getRightEdge().getLine().getLineFill().setFillType((byte) 0);
        edgeSet.getTopEdge().setLineSource((byte) 1);
        edgeSet.getTopEdge().getLine().getLineFill().setFillType((byte) 1);
        // Scheme color 9 fits the same accent N + 3 pattern as the Light Style 2 accents (6 + 3 =
        // 9). Every colored line and fill in this style repeats it.
        edgeSet.getTopEdge().getLine().getLineFill().getSolidFillColor().setSchemeColor(9);
        edgeSet.getTopEdge().getLine().setWidth(1.0);
        edgeSet.getTopEdge().getLine().setLineStyle((byte) 0);
        edgeSet.getBottomEdge().setLineSource((byte) 1);
        edgeSet.getBottomEdge().getLine().getLineFill().setFillType((byte) 1);
        edgeSet.getBottomEdge().getLine().getLineFill().getSolidFillColor().setSchemeColor(9);
        edgeSet.getBottomEdge().getLine().setWidth(1.0);
        edgeSet.getBottomEdge().getLine().setLineStyle((byte) 0);

        // The outer edges are set like the inner left and right edges: explicit source, fill type
        // 0, no color.
        edgeSet.getOuterLeftEdge().setLineSource((byte) 1);
        edgeSet.getOuterLeftEdge().getLine().getLineFill().setFillType((byte) 0);
        edgeSet.getOuterRightEdge().setLineSource((byte) 1);
        edgeSet.getOuterRightEdge().getLine().getLineFill().setFillType((byte) 0);


        // The first track's cell fill has fill type 0. The second and fourth tracks get solid
        // scheme color 9 with transform (5, 0.2f), so only those two tracks are tinted.
        edgeSet.getBorderFormat().setFillSource((byte) 1);
        edgeSet.getBorderFormat().getCellFill().setFillType((byte) 0);
        tableStyle4.getSecondTrack().getBorderFormat().setFillSource((byte) 1);
        tableStyle4.getSecondTrack().getBorderFormat().getCellFill().setFillType((byte) 1);
        tableStyle4.getSecondTrack().getBorderFormat().getCellFill().getSolidFillColor().setSchemeColor(9);
        tableStyle4.getSecondTrack().getBorderFormat().getCellFill().getSolidFillColor().getTransforms().addTransform(5, 0.2f);
        tableStyle4.getFourthTrack().getBorderFormat().setFillSource((byte) 1);
        tableStyle4.getFourthTrack().getBorderFormat().getCellFill().setFillType((byte) 1);
        tableStyle4.getFourthTrack().getBorderFormat().getCellFill().getSolidFillColor().setSchemeColor(9);
        tableStyle4.getFourthTrack().getBorderFormat().getCellFill().getSolidFillColor().getTransforms().addTransform(5, 0.2f);
        // The sixth, seventh, eighth and eleventh strokes set only horizontal alignment 1. Bullet
        // type, fill, indent and line color are not set for them here.
        tableStyle4.getSixthStroke().setHorizontalAlign((byte) 1);
        tableStyle4.getSeventhStroke().setHorizontalAlign((byte) 1);
        tableStyle4.getEighthStroke().setHorizontalAlign((byte) 1);

        // Настройка стиля для 8-ого трека
        EdgeSet eighthTrack = tableStyle4.getEighthTrack();
        // Together with the eleventh-track bottom edge below, this edge matches the first track's
        // top and bottom lines: scheme 9, width 1.0, style 0. Both tracks also set fill type 0 for
        // the cell fill.
        eighthTrack.getTopEdge().setLineSource((byte) 1);
        eighthTrack.getTopEdge().getLine().getLineFill().setFillType((byte) 1);
        eighthTrack.getTopEdge().getLine().getLineFill().getSolidFillColor().setSchemeColor(9);
        eighthTrack.getTopEdge().getLine().setWidth(1.0); // Редактирование ширины
        eighthTrack.getTopEdge().getLine().setLineStyle((byte) 0); // Тип линии
        eighthTrack.getBorderFormat().setFillSource((byte) 1);
        eighthTrack.getBorderFormat().getCellFill().setFillType((byte) 0);

        tableStyle4.getEleventhStroke().setHorizontalAlign((byte) 1); // Выбор горизантального alignment
        EdgeSet eleventhTrack = tableStyle4.getEleventhTrack();
        eleventhTrack.getBottomEdge().setLineSource((byte) 1);
        eleventhTrack.getBottomEdge().getLine().getLineFill().setFillType((byte) 1);
        eleventhTrack.getBottomEdge().getLine().getLineFill().getSolidFillColor().setSchemeColor(9);
        eleventhTrack.getBottomEdge().getLine().setWidth(1.0); // Line width
        eleventhTrack.getBottomEdge().getLine().setLineStyle((byte) 0); // Line type
        eleventhTrack.getBorderFormat().setFillSource((byte) 1);
        eleventhTrack.getBorderFormat().getCellFill().setFillType((byte) 0);

        // Registration is the last step, so add only ever receives a fully configured style from
        // this method. The constructor already receives the collection, yet add is still called
        // explicitly here.
        styleCollection.add(tableStyle4);
        return tableStyle4;
    }

    /**
     * Builds "Light Style 2" with scheme color 1 for every referenced edge, the solid eighth-track
     * line and the eleventh-track fill, then registers and returns it. Each call adds a new
     * instance with the same GUID and name.
     */
    private static ShapeGroup4 createLightStyle2(StyleCollection styleCollection) {
        ShapeGroup4 tableStyle4 = new ShapeGroup4(styleCollection, new StyleGuid("7E9639D4-E3E2-4D34-9284-5A2195B3D0D7"), "Light Style 2");

        TextStyle2 firstStroke = tableStyle4.getFirstStroke();
        firstStroke.setBulletType((byte) 2);
        firstStroke.getFillColor().setRed(0.0f);
        firstStroke.getFillColor().setGreen(0.0f);
        firstStroke.getFillColor().setBlue(0.0f);
        firstStroke.setIndentLevel((byte) 1);
        firstStroke.getLineColor().setSchemeColor(1);
        // In this file an edge with line source 2 always receives a reference color and reference
        // index 1 instead of an explicit line. Edges with line source 1 configure getLine()
        // instead. Keep that pairing when adding or changing an edge.
        tableStyle4.getFirstTrack().getLeftEdge().setLineSource((byte) 2);
        tableStyle4.getFirstTrack().getLeftEdge().getLineReferenceColor().setSchemeColor(1);
        tableStyle4.getFirstTrack().getLeftEdge().setLineReferenceIndex((long) 1);
        tableStyle4.getFirstTrack().getRightEdge().setLineSource((byte) 2);
        tableStyle4.getFirstTrack().getRightEdge().getLineReferenceColor().setSchemeColor(1);
        tableStyle4.getFirstTrack().getRightEdge().setLineReferenceIndex((long) 1);
        tableStyle4.getFirstTrack().getTopEdge().setLineSource((byte) 2);
        tableStyle4.getFirstTrack().getTopEdge().getLineReferenceColor().setSchemeColor(1);

        tableStyle4.getFirstTrack().getTopEdge().setLineReferenceIndex((long) 1);
        tableStyle4.getFirstTrack().getBottomEdge().setLineSource((byte) 2);
        tableStyle4.getFirstTrack().getBottomEdge().getLineReferenceColor().setSchemeColor(1);
        tableStyle4.getFirstTrack().getBottomEdge().setLineReferenceIndex((long) 1);
        // Unlike the other first-track edges, the outer left and right edges use line source 1
        // with fill type 0, so they carry no reference color or index.
        tableStyle4.getFirstTrack().getOuterLeftEdge().setLineSource((byte) 1);
        tableStyle4.getFirstTrack().getOuterLeftEdge().getLine().getLineFill().setFillType((byte) 0);
        tableStyle4.getFirstTrack().getOuterRightEdge().setLineSource((byte) 1);
        tableStyle4.getFirstTrack().getOuterRightEdge().getLine().getLineFill().setFillType((byte) 0);
        // Fill source 1 with fill type 0 sets no cell fill color. The eleventh track below uses
        // fill source 2 with a reference color and index 1, the same pairing the edges follow.
        tableStyle4.getFirstTrack().getBorderFormat().setFillSource((byte) 1);
        tableStyle4.getFirstTrack().getBorderFormat().getCellFill().setFillType((byte) 0);
        // The second track sets only top and bottom edges, and the fourth and fifth tracks set
        // only left and right edges. Each uses the same reference color and index as the first
        // track.
        tableStyle4.getSecondTrack().getTopEdge().setLineSource((byte) 2);
        tableStyle4.getSecondTrack().getTopEdge().getLineReferenceColor().setSchemeColor(1);
        tableStyle4.getSecondTrack().getTopEdge().setLineReferenceIndex((long) 1);
        tableStyle4.getSecondTrack().getBottomEdge().setLineSource((byte) 2);
        tableStyle4.getSecondTrack().getBottomEdge().getLineReferenceColor().setSchemeColor(1);
        tableStyle4.getSecondTrack().getBottomEdge().setLineReferenceIndex((long) 1);
        tableStyle4.getFourthTrack().getLeftEdge().setLineSource((byte) 2);
        tableStyle4.getFourthTrack().getLeftEdge().getLineReferenceColor().setSchemeColor(1);
        tableStyle4.getFourthTrack().getLeftEdge().setLineReferenceIndex((long) 1);
        tableStyle4.getFourthTrack().getRightEdge().setLineSource((byte) 2);
        tableStyle4.getFourthTrack().getRightEdge().getLineReferenceColor().setSchemeColor(1);
        tableStyle4.getFourthTrack().getRightEdge().setLineReferenceIndex((long) 1);
        tableStyle4.getFifthTrack().getLeftEdge().setLineSource((byte) 2);
        tableStyle4.getFifthTrack().getLeftEdge().getLineReferenceColor().setSchemeColor(1);
        tableStyle4.getFifthTrack().getLeftEdge().setLineReferenceIndex((long) 1);
        tableStyle4.getFifthTrack().getRightEdge().setLineSource((byte) 2);
        tableStyle4.getFifthTrack().getRightEdge().getLineReferenceColor().setSchemeColor(1);
        tableStyle4.getFifthTrack().getRightEdge().setLineReferenceIndex((long) 1);

        tableStyle4.getSixthStroke().setHorizontalAlign((byte) 1);

        tableStyle4.getSeventhStroke().setHorizontalAlign((byte) 1);
        tableStyle4.getEighthStroke().setHorizontalAlign((byte) 1);
        // This is the only explicit line in the style with a solid fill. It has width 4.0 and line
        // style 1, unlike the 1.0 width and style 0 of Light Style 1 - Accent 6.
        tableStyle4.getEighthTrack().getTopEdge().setLineSource((byte) 1);
        tableStyle4.getEighthTrack().getTopEdge().getLine().getLineFill().setFillType((byte) 1);
        tableStyle4.getEighthTrack().getTopEdge().getLine().getLineFill().getSolidFillColor().setSchemeColor(1);
        tableStyle4.getEighthTrack().getTopEdge().getLine().setWidth(4.0); // Line width
        tableStyle4.getEighthTrack().getTopEdge().getLine().setLineStyle((byte) 1); // Line type
        // The eleventh stroke repeats the first stroke's bullet type, zeroed fill and indent
        // level. Its line color is scheme color 0 where the first stroke uses 1, and it also sets
        // horizontal alignment.
        tableStyle4.getEleventhStroke().setBulletType((byte) 2);
        tableStyle4.getEleventhStroke().getFillColor().setRed(0.0f);
        tableStyle4.getEleventhStroke().getFillColor().setGreen(0.0f);
        tableStyle4.getEleventhStroke().getFillColor().setBlue(0.0f);
        tableStyle4.getEleventhStroke().setIndentLevel((byte) 1);
        tableStyle4.getEleventhStroke().getLineColor().setSchemeColor(0);
        tableStyle4.getEleventhStroke().setHorizontalAlign((byte) 1);
        // The eleventh track sets only its border fill, by reference, and none of its edges.
        EdgeSet eleventhTrack = tableStyle4.getEleventhTrack();
        eleventhTrack.getBorderFormat().setFillSource((byte) 2);
        eleventhTrack.getBorderFormat().getFillReferenceColor().setSchemeColor(1);
        eleventhTrack.getBorderFormat().setFillReferenceIndex((long) 1);

        styleCollection.add(tableStyle4);
        return tableStyle4;
    }

    /**
     * Builds "Light Style 2 - Accent 1", identical in structure to Light Style 2 but with scheme
     * color 4 throughout, then registers and returns it.
     */
    private static ShapeGroup4 createLightStyle2Accent1(StyleCollection styleCollection) {
        ShapeGroup4 tableStyle4 = new ShapeGroup4(styleCollection, new StyleGuid("69012ECD-51FC-41F1-AA8D-1B2483CD663E"), "Light Style 2 - Accent 1");

        TextStyle2 firstStroke = tableStyle4.getFirstStroke();
        firstStroke.setBulletType((byte) 2);
        firstStroke.getFillColor().setRed(0.0f);
        firstStroke.getFillColor().setGreen(0.0f);
        firstStroke.getFillColor().setBlue(0.0f);
        firstStroke.setIndentLevel((byte) 1);
        firstStroke.getLineColor().setSchemeColor(1);

        EdgeSet edgeSet = tableStyle4.getFirstTrack();

        edgeSet.getLeftEdge().setLineSource((byte) 2);
        // Apart from GUID and name, the Light Style 2 variants differ only in this scheme color.
        // The plain style uses 1, accent 1 uses 4, accent 2 uses 5 and accent 3 uses 6, so accent
        // N maps to N + 3. Every reference color, the solid top line and the eleventh-track fill
        // repeat the value, so a change must reach each occurrence.
        edgeSet.getLeftEdge().getLineReferenceColor().setSchemeColor(4);
        edgeSet.getLeftEdge().setLineReferenceIndex((long) 1);
        edgeSet.getRightEdge().setLineSource((byte) 2);
        edgeSet.getRightEdge().getLineReferenceColor().setSchemeColor(4);
        edgeSet.getRightEdge().setLineReferenceIndex((long) 1);
        edgeSet.getTopEdge().setLineSource((byte) 2);
        edgeSet.getTopEdge().getLineReferenceColor().setSchemeColor(4);
        edgeSet.getTopEdge().setLineReferenceIndex((long) 1);
        edgeSet.getBottomEdge().setLineSource((byte) 2);
        edgeSet.getBottomEdge().getLineReferenceColor().setSchemeColor(4);
        edgeSet.getBottomEdge().setLineReferenceIndex((long) 1);

        // As in Light Style 2, the outer edges are explicit with fill type 0 while the inner
        // first-track edges use references.
        edgeSet.getOuterLeftEdge().setLineSource((byte) 1);
        edgeSet.getOuterLeftEdge().getLine().getLineFill().setFillType((byte) 0);
        edgeSet.getOuterRightEdge().setLineSource((byte) 1);
        edgeSet.getOuterRightEdge().getLine().getLineFill().setFillType((byte) 0);
        edgeSet.getBorderFormat().setFillSource((byte) 1);
        edgeSet.getBorderFormat().getCellFill().setFillType((byte) 0);

        tableStyle4.getSecondTrack().getTopEdge().setLineSource((byte) 2);
        tableStyle4.getSecondTrack().getTopEdge().getLineReferenceColor().setSchemeColor(4);
        tableStyle4.getSecondTrack().getTopEdge().setLineReferenceIndex((long) 1);
        tableStyle4.getSecondTrack().getBottomEdge().setLineSource((byte) 2);
        tableStyle4.getSecondTrack().getBottomEdge().getLineReferenceColor().setSchemeColor(4);
        tableStyle4.getSecondTrack().getBottomEdge().setLineReferenceIndex((long) 1);
        tableStyle4.getFourthTrack().getLeftEdge().setLineSource((byte) 2);
        tableStyle4.getFourthTrack().getLeftEdge().getLineReferenceColor().setSchemeColor(4);
        tableStyle4.getFourthTrack().getLeftEdge().setLineReferenceIndex((long) 1);
        tableStyle4.getFourthTrack().getRightEdge().setLineSource((byte) 2);
        tableStyle4.getFourthTrack().getRightEdge().getLineReferenceColor().setSchemeColor(4);
        tableStyle4.getFourthTrack().getRightEdge().setLineReferenceIndex((long) 1);
        tableStyle4.getFifthTrack().getLeftEdge().setLineSource((byte) 2);
        tableStyle4.getFifthTrack().getLeftEdge().getLineReferenceColor().setSchemeColor(4);
        tableStyle4.getFifthTrack().getLeftEdge().setLineReferenceIndex((long) 1);
        tableStyle4.getFifthTrack().getRightEdge().setLineSource((byte) 2);
        tableStyle4.getFifthTrack().getRightEdge().getLineReferenceColor().setSchemeColor(4);
        tableStyle4.getFifthTrack().getRightEdge().setLineReferenceIndex((long) 1);

        tableStyle4.getSixthStroke().setHorizontalAlign((byte) 1);

        tableStyle4.getSeventhStroke().setHorizontalAlign((byte) 1);
        tableStyle4.getEighthStroke().setHorizontalAlign((byte) 1);
        // The top line uses the accent color at width 4.0 and style 1, matching Light Style 2.
        tableStyle4.getEighthTrack().getTopEdge().setLineSource((byte) 1);
        tableStyle4.getEighthTrack().getTopEdge().getLine().getLineFill().setFillType((byte) 1);
        tableStyle4.getEighthTrack().getTopEdge().getLine().getLineFill().getSolidFillColor().setSchemeColor(4);
        tableStyle4.getEighthTrack().getTopEdge().getLine().setWidth(4.0); // Line width
        tableStyle4.getEighthTrack().getTopEdge().getLine().setLineStyle((byte) 1);

        tableStyle4.getEleventhStroke().setBulletType((byte) 2);
        tableStyle4.getEleventhStroke().getFillColor().setRed(0.0f);
        tableStyle4.getEleventhStroke().getFillColor().setGreen(0.0f);
        tableStyle4.getEleventhStroke().getFillColor().setBlue(0.0f);
        tableStyle4.getEleventhStroke().setIndentLevel((byte) 1);
        tableStyle4.getEleventhStroke().getLineColor().setSchemeColor(0);
        tableStyle4.getEleventhStroke().setHorizontalAlign((byte) 1); // Text alignment
        // The eleventh-track fill by reference uses the same accent color 4 as the edges.
        EdgeSet eleventhTrack = tableStyle4.getEleventhTrack();
        eleventhTrack.getBorderFormat().setFillSource((byte) 2);
        eleventhTrack.getBorderFormat().getFillReferenceColor().setSchemeColor(4);
        eleventhTrack.getBorderFormat().setFillReferenceIndex((long) 1);

        styleCollection.add(tableStyle4);
        return tableStyle4;
    }
    /**
     * Builds "Light Style 2 - Accent 2" with scheme color 5 throughout, then registers and returns
     * it. Each call adds a new instance with the same GUID and name.
     */
    private static ShapeGroup4 createLightStyle2Accent2(StyleCollection styleCollection) {
        ShapeGroup4 tableStyle4 = new ShapeGroup4(styleCollection, new StyleGuid("72833802-FEF1-4C79-8D5D-14CF1EAF98D9"), "Light Style 2 - Accent 2");

        TextStyle2 firstStroke = tableStyle4.getFirstStroke();
        firstStroke.setBulletType((byte) 2);
        firstStroke.getFillColor().setRed(0.0f);
        firstStroke.getFillColor().setGreen(0.0f);
        firstStroke.getFillColor().setBlue(0.0f);
        firstStroke.setIndentLevel((byte) 1);
        firstStroke.getLineColor().setSchemeColor(1);

        EdgeSet edgeSet = tableStyle4.getFirstTrack();

        edgeSet.getLeftEdge().setLineSource((byte) 2);
        edgeSet.getLeftEdge().getLineReferenceColor().setSchemeColor(5);
        edgeSet.getLeftEdge().setLineReferenceIndex((long) 1);
        edgeSet.getRightEdge().setLineSource((byte) 2);
        edgeSet.getRightEdge().getLineReferenceColor().setSchemeColor(5);
        edgeSet.getRightEdge().setLineReferenceIndex((long) 1);
        edgeSet.getTopEdge().setLineSource((byte) 2);
        edgeSet.getTopEdge().getLineReferenceColor().setSchemeColor(5);
        edgeSet.getTopEdge().setLineReferenceIndex((long) 1);
        edgeSet.getBottomEdge().setLineSource((byte) 2);
        edgeSet.getBottomEdge().getLineReferenceColor().setSchemeColor(5);
        edgeSet.getBottomEdge().setLineReferenceIndex((long) 1);

        edgeSet.getOuterLeftEdge().setLineSource((byte) 1);
        edgeSet.getOuterLeftEdge().getLine().getLineFill().setFillType((byte) 0);
        edgeSet.getOuterRightEdge().setLineSource((byte) 1);
        edgeSet.getOuterRightEdge().getLine().getLineFill().setFillType((byte) 0);
        edgeSet.getBorderFormat().setFillSource((byte) 1);
        edgeSet.getBorderFormat().getCellFill().setFillType((byte) 0);

        tableStyle4.getSecondTrack().getTopEdge().setLineSource((byte) 2);
        tableStyle4.getSecondTrack().getTopEdge().getLineReferenceColor().setSchemeColor(5);
        tableStyle4.getSecondTrack().getTopEdge().setLineReferenceIndex((long) 1);
        tableStyle4.getSecondTrack().getBottomEdge().setLineSource((byte) 2);
        tableStyle4.getSecondTrack().getBottomEdge().getLineReferenceColor().setSchemeColor(5);
        tableStyle4.getSecondTrack().getBottomEdge().setLineReferenceIndex((long) 1);
        tableStyle4.getFourthTrack().getLeftEdge().setLineSource((byte) 2);
        tableStyle4.getFourthTrack().getLeftEdge().getLineReferenceColor().setSchemeColor(5);
        tableStyle4.getFourthTrack().getLeftEdge().setLineReferenceIndex((long) 1);
        tableStyle4.getFourthTrack().getRightEdge().setLineSource((byte) 2);
        tableStyle4.getFourthTrack().getRightEdge().getLineReferenceColor().setSchemeColor(5);
        tableStyle4.getFourthTrack().getRightEdge().setLineReferenceIndex((long) 1);
        tableStyle4.getFifthTrack().getLeftEdge().setLineSource((byte) 2);
        tableStyle4.getFifthTrack().getLeftEdge().getLineReferenceColor().setSchemeColor(5);
        tableStyle4.getFifthTrack().getLeftEdge().setLineReferenceIndex((long) 1);
        tableStyle4.getFifthTrack().getRightEdge().setLineSource((byte) 2);
        tableStyle4.getFifthTrack().getRightEdge().getLineReferenceColor().setSchemeColor(5);
        tableStyle4.getFifthTrack().getRightEdge().setLineReferenceIndex((long) 1);

        tableStyle4.getSixthStroke().setHorizontalAlign((byte) 1);

        tableStyle4.getSeventhStroke().setHorizontalAlign((byte) 1);
        tableStyle4.getEighthStroke().setHorizontalAlign((byte) 1);
        EdgeSet eighthTrack = tableStyle4.getEighthTrack();
        eighthTrack.getTopEdge().setLineSource((byte) 1);
        eighthTrack.getTopEdge().getLine().getLineFill().setFillType((byte) 1);
        eighthTrack.getTopEdge().getLine().getLineFill().getSolidFillColor().setSchemeColor(5);
        eighthTrack.getTopEdge().getLine().setWidth(4.0); // Line width
        eighthTrack.getTopEdge().getLine().setLineStyle((byte) 1); // Line type

        tableStyle4.getEleventhStroke().setBulletType((byte) 2);
        tableStyle4.getEleventhStroke().getFillColor().setRed(0.0f);
        tableStyle4.getEleventhStroke().getFillColor().setGreen(0.0f);
        tableStyle4.getEleventhStroke().getFillColor().setBlue(0.0f);
        tableStyle4.getEleventhStroke().setIndentLevel((byte) 1);
        tableStyle4.getEleventhStroke().getLineColor().setSchemeColor(0);
        tableStyle4.getEleventhStroke().setHorizontalAlign((byte) 1);
        EdgeSet eleventhTrack = tableStyle4.getEleventhTrack();
        eleventhTrack.getBorderFormat().setFillSource((byte) 2);
        eleventhTrack.getBorderFormat().getFillReferenceColor().setSchemeColor(5);
        eleventhTrack.getBorderFormat().setFillReferenceIndex((long) 1);

        styleCollection.add(tableStyle4);
        return tableStyle4;
    }

    /**
     * Builds "Light Style 2 - Accent 3" with scheme color 6 throughout, then registers and returns
     * it. Each call adds a new instance with the same GUID and name.
     */
    private static ShapeGroup4 createLightStyle2Accent3(StyleCollection styleCollection) {
        ShapeGroup4 tableStyle4 = new ShapeGroup4(styleCollection, new StyleGuid("F2DE63D5-997A-4646-A377-4702673A728D"), "Light Style 2 - Accent 3");

        TextStyle2 firstStroke = tableStyle4.getFirstStroke();
        firstStroke.setBulletType((byte) 2);
        firstStroke.getFillColor().setRed(0.0f);
        firstStroke.getFillColor().setGreen(0.0f);
        firstStroke.getFillColor().setBlue(0.0f);
        firstStroke.setIndentLevel((byte) 1);
        firstStroke.getLineColor().setSchemeColor(1);

        EdgeSet edgeSet = tableStyle4.getFirstTrack();

        edgeSet.getLeftEdge().setLineSource((byte) 2);
        edgeSet.getLeftEdge().getLineReferenceColor().setSchemeColor(6);
        edgeSet.getLeftEdge().setLineReferenceIndex((long) 1);
        edgeSet.getRightEdge().setLineSource((byte) 2);
        edgeSet.getRightEdge().getLineReferenceColor().setSchemeColor(6);
        edgeSet.getRightEdge().setLineReferenceIndex((long) 1);
        edgeSet.getTopEdge().setLineSource((byte) 2);
        edgeSet.getTopEdge().getLineReferenceColor().setSchemeColor(6);
        edgeSet.getTopEdge().setLineReferenceIndex((long) 1);
        edgeSet.getBottomEdge().setLineSource((byte) 2);
        edgeSet.getBottomEdge().getLineReferenceColor().setSchemeColor(6);
        edgeSet.getBottomEdge().setLineReferenceIndex((long) 1);

        edgeSet.getOuterLeftEdge().setLineSource((byte) 1);
        edgeSet.getOuterLeftEdge().getLine().getLineFill().setFillType((byte) 0);
        edgeSet.getOuterRightEdge().setLineSource((byte) 1);
        edgeSet.getOuterRightEdge().getLine().getLineFill().setFillType((byte) 0);
        edgeSet.getBorderFormat().setFillSource((byte) 1);
        edgeSet.getBorderFormat().getCellFill().setFillType((byte) 0);

        tableStyle4.getSecondTrack().getTopEdge().setLineSource((byte) 2);
        tableStyle4.getSecondTrack().getTopEdge().getLineReferenceColor().setSchemeColor(6);
        tableStyle4.getSecondTrack().getTopEdge().setLineReferenceIndex((long) 1);
        tableStyle4.getSecondTrack().getBottomEdge().setLineSource((byte) 2);
        tableStyle4.getSecondTrack().getBottomEdge().getLineReferenceColor().setSchemeColor(6);
        tableStyle4.getSecondTrack().getBottomEdge().setLineReferenceIndex((long) 1);
        tableStyle4.getFourthTrack().getLeftEdge().setLineSource((byte) 2);
        tableStyle4.getFourthTrack().getLeftEdge().getLineReferenceColor().setSchemeColor(6);
        tableStyle4.getFourthTrack().getLeftEdge().setLineReferenceIndex((long) 1);
        tableStyle4.getFourthTrack().getRightEdge().setLineSource((byte) 2);
        tableStyle4.getFourthTrack().getRightEdge().getLineReferenceColor().setSchemeColor(6);
        tableStyle4.getFourthTrack().getRightEdge().setLineReferenceIndex((long) 1);
        tableStyle4.getFifthTrack().getLeftEdge().setLineSource((byte) 2);
        tableStyle4.getFifthTrack().getLeftEdge().getLineReferenceColor().setSchemeColor(6);
        tableStyle4.getFifthTrack().getLeftEdge().setLineReferenceIndex((long) 1);
        tableStyle4.getFifthTrack().getRightEdge().setLineSource((byte) 2);
        tableStyle4.getFifthTrack().getRightEdge().getLineReferenceColor().setSchemeColor(6);
        tableStyle4.getFifthTrack().getRightEdge().setLineReferenceIndex((long) 1);

        tableStyle4.getSixthStroke().setHorizontalAlign((byte) 1);

        tableStyle4.getSeventhStroke().setHorizontalAlign((byte) 1);
        tableStyle4.getEighthStroke().setHorizontalAlign((byte) 1);
        EdgeSet eighthTrack = tableStyle4.getEighthTrack();
        eighthTrack.getTopEdge().setLineSource((byte) 1);
        eighthTrack.getTopEdge().getLine().getLineFill().setFillType((byte) 1);
        eighthTrack.getTopEdge().getLine().getLineFill().getSolidFillColor().setSchemeColor(6);
        eighthTrack.getTopEdge().getLine().setWidth(4.0); // Line width
        eighthTrack.getTopEdge().getLine().setLineStyle((byte) 1); // Line type
        tableStyle4.getEleventhStroke().setBulletType((byte) 2);
        tableStyle4.getEleventhStroke().getFillColor().setRed(0.0f);
        tableStyle4.getEleventhStroke().getFillColor().setGreen(0.0f);
        tableStyle4.getEleventhStroke().getFillColor().setBlue(0.0f);
        tableStyle4.getEleventhStroke().setIndentLevel((byte) 1);
        tableStyle4.getEleventhStroke().getLineColor().setSchemeColor(0);
        tableStyle4.getEleventhStroke().setHorizontalAlign((byte) 1);
        EdgeSet eleventhTrack = tableStyle4.getEleventhTrack();
        eleventhTrack.getBorderFormat().setFillSource((byte) 2);
        eleventhTrack.getBorderFormat().getFillReferenceColor().setSchemeColor(6);
        eleventhTrack.getBorderFormat().setFillReferenceIndex((long) 1);

        styleCollection.add(tableStyle4);
        return tableStyle4;
    }
    /**
     * Builds "Medium Style 2 - Accent 3", whose tracks all fill with scheme color 6 and whose
     * lines use scheme color 14, then registers and returns it. Each call adds a new instance with
     * the same GUID and name.
     */
    private static ShapeGroup4 createMediumStyle2Accent3(StyleCollection styleCollection) {
        ShapeGroup4 tableStyle4 = new ShapeGroup4(styleCollection, new StyleGuid("F5AB1C69-6EDB-4FF4-983F-18BD219EF322"), "Medium Style 2 - Accent 3");

        // Text fill uses preset color 7 here, not the zeroed RGB components of the light styles.
        // The sixth, seventh, eighth and eleventh strokes repeat preset 7 with line scheme color
        // 14, but this first stroke uses line scheme color 13.
        TextStyle2 firstStroke = tableStyle4.getFirstStroke();
        firstStroke.setBulletType((byte) 2);
        firstStroke.getFillColor().setPresetColor(7);
        firstStroke.setIndentLevel((byte) 1);
        firstStroke.getLineColor().setSchemeColor(13);

        EdgeSet edgeSet = tableStyle4.getFirstTrack();

        // All six first-track edges get the same explicit line: source 1, solid fill of scheme
        // color 14, width 1.0, style 0. The eighth-track top edge and eleventh-track bottom edge
        // reuse color 14 at width 3.0.
        edgeSet.getLeftEdge().setLineSource((byte) 1);
        edgeSet.getLeftEdge().getLine().getLineFill().setFillType((byte) 1);
        edgeSet.getLeftEdge().getLine().getLineFill().getSolidFillColor().setSchemeColor(14);
        edgeSet.getLeftEdge().getLine().setWidth(1.0); // Line width
        edgeSet.getLeftEdge().getLine().setLineStyle((byte) 0); // Line type
        edgeSet.getRightEdge().setLineSource((byte) 1);
        edgeSet.getRightEdge().getLine().getLineFill().setFillType((byte) 1);
        edgeSet.getRightEdge().getLine().getLineFill().getSolidFillColor().setSchemeColor(14);
        edgeSet.getRightEdge().getLine().setWidth(1.0);
        edgeSet.getRightEdge().getLine().setLineStyle((byte) 0);
        edgeSet.getTopEdge().setLineSource((byte) 1);
        edgeSet.getTopEdge().getLine().getLineFill().setFillType((byte) 1);
        edgeSet.getTopEdge().getLine().getLineFill().getSolidFillColor().setSchemeColor(14);
        edgeSet.getTopEdge().getLine().setWidth(1.0);
        edgeSet.getTopEdge().getLine().setLineStyle((byte) 0);
        edgeSet.getBottomEdge().setLineSource((byte) 1);
        edgeSet.getBottomEdge().getLine().getLineFill().setFillType((byte) 1);
        edgeSet.getBottomEdge().getLine().getLineFill().getSolidFillColor().setSchemeColor(14);
        edgeSet.getBottomEdge().getLine().setWidth(1.0);
        edgeSet.getBottomEdge().getLine().setLineStyle((byte) 0);
        edgeSet.getOuterLeftEdge().setLineSource((byte) 1);
        edgeSet.getOuterLeftEdge().getLine().getLineFill().setFillType((byte) 1);
        edgeSet.getOuterLeftEdge().getLine().getLineFill().getSolidFillColor().setSchemeColor(14);
        edgeSet.getOuterLeftEdge().getLine().setWidth(1.0);
        edgeSet.getOuterLeftEdge().getLine().setLineStyle((byte) 0);
        edgeSet.getOuterRightEdge().setLineSource((byte) 1);
        edgeSet.getOuterRightEdge().getLine().getLineFill().setFillType((byte) 1);
        edgeSet.getOuterRightEdge().getLine().getLineFill().getSolidFillColor().setSchemeColor(14);
        edgeSet.getOuterRightEdge().getLine().setWidth(1.0);
        edgeSet.getOuterRightEdge().getLine().setLineStyle((byte) 0);
        edgeSet.getBorderFormat().setFillSource((byte) 1);
        edgeSet.getBorderFormat().getCellFill().setFillType((byte) 1);
        edgeSet.getBorderFormat().getCellFill().getSolidFillColor().setSchemeColor(6);
        // Scheme color 6 appears across this style at different strengths. The first track adds
        // transform amount 0.20 and the second and fourth tracks add 0.40. The sixth, seventh,
        // eighth and eleventh tracks add no transform, so changing one amount alters the contrast
        // between these tracks.
        edgeSet.getBorderFormat().getCellFill().getSolidFillColor().getTransforms().addTransform(0, 0.20f);

        tableStyle4.getSecondTrack().getBorderFormat().setFillSource((byte) 1);
        tableStyle4.getSecondTrack().getBorderFormat().getCellFill().setFillType((byte) 1);
        tableStyle4.getSecondTrack().getBorderFormat().getCellFill().getSolidFillColor().setSchemeColor(6);
        tableStyle4.getSecondTrack().getBorderFormat().getCellFill().getSolidFillColor().getTransforms().addTransform(0, 0.40f);

        tableStyle4.getFourthTrack().getBorderFormat().setFillSource((byte) 1);
        tableStyle4.getFourthTrack().getBorderFormat().getCellFill().setFillType((byte) 1);
        tableStyle4.getFourthTrack().getBorderFormat().getCellFill().getSolidFillColor().setSchemeColor(6);
        tableStyle4.getFourthTrack().getBorderFormat().getCellFill().getSolidFillColor().getTransforms().addTransform(0, 0.40f);

        // The sixth, seventh, eighth and eleventh strokes carry identical settings, so a change to
        // one likely belongs in all four.
        tableStyle4.getSixthStroke().setBulletType((byte) 2);
        tableStyle4.getSixthStroke().getFillColor().setPresetColor(7);
        tableStyle4.getSixthStroke().setIndentLevel((byte) 1);
        tableStyle4.getSixthStroke().getLineColor().setSchemeColor(14);
        tableStyle4.getSixthStroke().setHorizontalAlign((byte) 1);

        // The sixth and seventh tracks set only a solid cell fill and no edges.
        tableStyle4.getSixthTrack().getBorderFormat().setFillSource((byte) 1);
        tableStyle4.getSixthTrack().getBorderFormat().getCellFill().setFillType((byte) 1);
        tableStyle4.getSixthTrack().getBorderFormat().getCellFill().getSolidFillColor().setSchemeColor(6);

        tableStyle4.getSeventhStroke().setBulletType((byte) 2);
        tableStyle4.getSeventhStroke().getFillColor().setPresetColor(7);
        tableStyle4.getSeventhStroke().setIndentLevel((byte) 1);
        tableStyle4.getSeventhStroke().getLineColor().setSchemeColor(14);
        tableStyle4.getSeventhStroke().setHorizontalAlign((byte) 1);

        tableStyle4.getSeventhTrack().getBorderFormat().setFillSource((byte) 1);
        tableStyle4.getSeventhTrack().getBorderFormat().getCellFill().setFillType((byte) 1);
        tableStyle4.getSeventhTrack().getBorderFormat().getCellFill().getSolidFillColor().setSchemeColor(6);

        tableStyle4.getEighthStroke().setBulletType((byte) 2);
        tableStyle4.getEighthStroke().getFillColor().setPresetColor(7);
        tableStyle4.getEighthStroke().setIndentLevel((byte) 1);
        tableStyle4.getEighthStroke().getLineColor().setSchemeColor(14);
        tableStyle4.getEighthStroke().setHorizontalAlign((byte) 1);
        EdgeSet eighthTrack = tableStyle4.getEighthTrack();
        eighthTrack.getTopEdge().setLineSource((byte) 1);
        eighthTrack.getTopEdge().getLine().getLineFill().setFillType((byte) 1);
        eighthTrack.getTopEdge().getLine().getLineFill().getSolidFillColor().setSchemeColor(14);
        eighthTrack.getTopEdge().getLine().setWidth(3.0); // Line width
        eighthTrack.getTopEdge().getLine().setLineStyle((byte) 0); // Line type
        // The eighth-track fill uses scheme color 6 with no transform, the same as the sixth,
        // seventh and eleventh tracks.
        eighthTrack.getBorderFormat().setFillSource((byte) 1);
        eighthTrack.getBorderFormat().getCellFill().setFillType((byte) 1);
        eighthTrack.getBorderFormat().getCellFill().getSolidFillColor().setSchemeColor(6);
        tableStyle4.getEleventhStroke().setBulletType((byte) 2);
        tableStyle4.getEleventhStroke().getFillColor().setPresetColor(7);
        tableStyle4.getEleventhStroke().setIndentLevel((byte) 1);
        tableStyle4.getEleventhStroke().getLineColor().setSchemeColor(14);
        tableStyle4.getEleventhStroke().setHorizontalAlign((byte) 1);
        EdgeSet eleventhTrack = tableStyle4.getEleventhTrack();
        // This bottom edge matches the eighth track's top edge in color 14, width 3.0 and style 0.
        eleventhTrack.getBottomEdge().setLineSource((byte) 1);
        eleventhTrack.getBottomEdge().getLine().getLineFill().setFillType((byte) 1);
        eleventhTrack.getBottomEdge().getLine().getLineFill().getSolidFillColor().setSchemeColor(14);
        eleventhTrack.getBottomEdge().getLine().setWidth(3.0); // Line width
        eleventhTrack.getBottomEdge().getLine().setLineStyle((byte) 0); // Line type
        eleventhTrack.getBorderFormat().setFillSource((byte) 1);
        eleventhTrack.getBorderFormat().getCellFill().setFillType((byte) 1);
        eleventhTrack.getBorderFormat().getCellFill().getSolidFillColor().setSchemeColor(6);

        // The style is added only after every track is configured, matching the other factories in
        // this file.
        styleCollection.add(tableStyle4);
        return tableStyle4;
    }

}
