package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.StyleGuid;

/**
 * Builds the built-in table styles. Each factory method creates one ShapeGroup4, sets selected
 * strokes and tracks, adds the group to the given collection and returns it. The three Medium
 * Style 3 accent methods are identical apart from the GUID, the display name and one scheme
 * colour, so a change to one of them usually belongs in all three.
 */
class TableStyleFactory {
    /**
     * Accent 4 variant. In the accent methods, only the first track and the second, fourth, sixth,
     * seventh, eighth and eleventh tracks are set. Of the strokes, only the first and the sixth to
     * eleventh are set. Every other stroke and track is left as the constructor produced it.
     */
    private static ShapeGroup4 createMediumStyle3Accent4(StyleCollection styles) {
        // The GUID and the display name are passed together and differ in every factory method.
        // Copying a method to make a new style means replacing both.
        ShapeGroup4 shapeGroup = new ShapeGroup4(styles, new StyleGuid("EB9631B5-78F2-41C9-869B-9F39066F8104"), "Medium Style 3 - Accent 4");
        // The first stroke and first track are held in locals only to shorten the calls. Later
        // parts are reached through their getters each time.
        TextStyle2 shapeStroke = shapeGroup.getFirstStroke();
        shapeStroke.setBulletType((byte)2);
        shapeStroke.getFillColor().setRed((float)0);
        shapeStroke.getFillColor().setGreen((float)0);
        shapeStroke.getFillColor().setBlue((float)0);
        shapeStroke.setIndentLevel((byte)1);
        shapeStroke.getLineColor().setSchemeColor(13);
        EdgeSet shapeTrack = shapeGroup.getFirstTrack();
        // The four vertical edges of the first track get line mode 1 but fill type 0. Only the top
        // and bottom edges get a filled line here.
        shapeTrack.getLeftEdge().setLineMode((byte)1);
        shapeTrack.getLeftEdge().getLine().getFill().setFillType((byte)0);
        shapeTrack.getRightEdge().setLineMode((byte)1);
        shapeTrack.getRightEdge().getLine().getFill().setFillType((byte)0);
        shapeTrack.getTopEdge().setLineMode((byte)1);
        // Top and bottom edges use scheme colour 13 at width 2.0 with line style 0. The eleventh
        // track's bottom edge repeats exactly these four settings.
        shapeTrack.getTopEdge().getLine().getFill().setFillType((byte)1);
        shapeTrack.getTopEdge().getLine().getFill().getColor().setSchemeColor(13);
        shapeTrack.getTopEdge().getLine().setWidth(2.0);
        shapeTrack.getTopEdge().getLine().setLineStyle((byte)0);
        shapeTrack.getBottomEdge().setLineMode((byte)1);
        shapeTrack.getBottomEdge().getLine().getFill().setFillType((byte)1);
        shapeTrack.getBottomEdge().getLine().getFill().getColor().setSchemeColor(13);
        shapeTrack.getBottomEdge().getLine().setWidth(2.0);
        shapeTrack.getBottomEdge().getLine().setLineStyle((byte)0);
        shapeTrack.getOuterLeftEdge().setLineMode((byte)1);
        shapeTrack.getOuterLeftEdge().getLine().getFill().setFillType((byte)0);
        shapeTrack.getOuterRightEdge().setLineMode((byte)1);
        shapeTrack.getOuterRightEdge().getLine().getFill().setFillType((byte)0);
        // The first track's border fill uses scheme colour 14. The eighth track uses the same
        // colour, and the sixth, seventh and eleventh strokes use it as their line colour.
        shapeTrack.getBorderFormat().setFillMode((byte)1);
        shapeTrack.getBorderFormat().getFillFormat().setFillType((byte)1);
        shapeTrack.getBorderFormat().getFillFormat().getColor().setSchemeColor(14);
        // The second and fourth tracks share one fill: scheme colour 13 with a single modifier
        // entry of 0.2 added at index 0. Keep the two tracks in step when changing either one.
        shapeGroup.getSecondTrack().getBorderFormat().setFillMode((byte)1);
        shapeGroup.getSecondTrack().getBorderFormat().getFillFormat().setFillType((byte)1);
        shapeGroup.getSecondTrack().getBorderFormat().getFillFormat().getColor().setSchemeColor(13);
        shapeGroup.getSecondTrack().getBorderFormat().getFillFormat().getColor().getModifiers().add(0, (float)0.2);
        shapeGroup.getFourthTrack().getBorderFormat().setFillMode((byte)1);
        shapeGroup.getFourthTrack().getBorderFormat().getFillFormat().setFillType((byte)1);
        shapeGroup.getFourthTrack().getBorderFormat().getFillFormat().getColor().setSchemeColor(13);
        shapeGroup.getFourthTrack().getBorderFormat().getFillFormat().getColor().getModifiers().add(0, (float)0.2);
        // The sixth and seventh strokes match the first stroke (bullet type 2, RGB 0/0/0, indent
        // level 1), except that their line colour is 14 instead of 13 and they add horizontal
        // alignment 1.
        shapeGroup.getSixthStroke().setBulletType((byte)2);
        shapeGroup.getSixthStroke().getFillColor().setRed((float)0);
        shapeGroup.getSixthStroke().getFillColor().setGreen((float)0);
        shapeGroup.getSixthStroke().getFillColor().setBlue((float)0);
        shapeGroup.getSixthStroke().setIndentLevel((byte)1);
        shapeGroup.getSixthStroke().getLineColor().setSchemeColor(14);
        shapeGroup.getSixthStroke().setHorizontalAlign((byte)1);
        // Scheme colour 7 is the one value that sets Accent 4 apart from Accent 5 (8) and Accent 6
        // (9). It appears only on the border fills of the sixth, seventh and eleventh tracks, and
        // all three must change together.
        shapeGroup.getSixthTrack().getBorderFormat().setFillMode((byte)1);
        shapeGroup.getSixthTrack().getBorderFormat().getFillFormat().setFillType((byte)1);
        shapeGroup.getSixthTrack().getBorderFormat().getFillFormat().getColor().setSchemeColor(7);
        shapeGroup.getSeventhStroke().setBulletType((byte)2);
        shapeGroup.getSeventhStroke().getFillColor().setRed((float)0);
        shapeGroup.getSeventhStroke().getFillColor().setGreen((float)0);
        shapeGroup.getSeventhStroke().getFillColor().setBlue((float)0);
        shapeGroup.getSeventhStroke().setIndentLevel((byte)1);
        shapeGroup.getSeventhStroke().getLineColor().setSchemeColor(14);
        shapeGroup.getSeventhStroke().setHorizontalAlign((byte)1);
        shapeGroup.getSeventhTrack().getBorderFormat().setFillMode((byte)1);
        shapeGroup.getSeventhTrack().getBorderFormat().getFillFormat().setFillType((byte)1);
        shapeGroup.getSeventhTrack().getBorderFormat().getFillFormat().getColor().setSchemeColor(7);
        // The eighth stroke sets only alignment, with no colours. On the eighth track the top edge
        // is twice as wide as the first track's edges (4.0 against 2.0) and uses line style 1
        // instead of 0.
        shapeGroup.getEighthStroke().setHorizontalAlign((byte)1);
        shapeGroup.getEighthTrack().getTopEdge().setLineMode((byte)1);
        shapeGroup.getEighthTrack().getTopEdge().getLine().getFill().setFillType((byte)1);
        shapeGroup.getEighthTrack().getTopEdge().getLine().getFill().getColor().setSchemeColor(13);
        shapeGroup.getEighthTrack().getTopEdge().getLine().setWidth(4.0);
        shapeGroup.getEighthTrack().getTopEdge().getLine().setLineStyle((byte)1);
        shapeGroup.getEighthTrack().getBorderFormat().setFillMode((byte)1);
        shapeGroup.getEighthTrack().getBorderFormat().getFillFormat().setFillType((byte)1);
        shapeGroup.getEighthTrack().getBorderFormat().getFillFormat().getColor().setSchemeColor(14);
        // The ninth and tenth strokes take line colour 13, like the first stroke. The sixth,
        // seventh and eleventh strokes take 14. The rest of their settings are the same.
        shapeGroup.getNinthStroke().setBulletType((byte)2);
        shapeGroup.getNinthStroke().getFillColor().setRed((float)0);
        shapeGroup.getNinthStroke().getFillColor().setGreen((float)0);
        shapeGroup.getNinthStroke().getFillColor().setBlue((float)0);
        shapeGroup.getNinthStroke().setIndentLevel((byte)1);
        shapeGroup.getNinthStroke().getLineColor().setSchemeColor(13);
        shapeGroup.getNinthStroke().setHorizontalAlign((byte)1);
        shapeGroup.getTenthStroke().setBulletType((byte)2);
        shapeGroup.getTenthStroke().getFillColor().setRed((float)0);
        shapeGroup.getTenthStroke().getFillColor().setGreen((float)0);
        shapeGroup.getTenthStroke().getFillColor().setBlue((float)0);
        shapeGroup.getTenthStroke().setIndentLevel((byte)1);
        shapeGroup.getTenthStroke().getLineColor().setSchemeColor(13);
        shapeGroup.getTenthStroke().setHorizontalAlign((byte)1);
        shapeGroup.getEleventhStroke().setBulletType((byte)2);
        shapeGroup.getEleventhStroke().getFillColor().setRed((float)0);
        shapeGroup.getEleventhStroke().getFillColor().setGreen((float)0);
        shapeGroup.getEleventhStroke().getFillColor().setBlue((float)0);
        shapeGroup.getEleventhStroke().setIndentLevel((byte)1);
        shapeGroup.getEleventhStroke().getLineColor().setSchemeColor(14);
        shapeGroup.getEleventhStroke().setHorizontalAlign((byte)1);
        // Only the bottom edge of the eleventh track is set. Its top edge is left as constructed,
        // unlike the eighth track, where only the top edge is set.
        shapeGroup.getEleventhTrack().getBottomEdge().setLineMode((byte)1);
        shapeGroup.getEleventhTrack().getBottomEdge().getLine().getFill().setFillType((byte)1);
        shapeGroup.getEleventhTrack().getBottomEdge().getLine().getFill().getColor().setSchemeColor(13);
        shapeGroup.getEleventhTrack().getBottomEdge().getLine().setWidth(2.0);
        shapeGroup.getEleventhTrack().getBottomEdge().getLine().setLineStyle((byte)0);
        shapeGroup.getEleventhTrack().getBorderFormat().setFillMode((byte)1);
        shapeGroup.getEleventhTrack().getBorderFormat().getFillFormat().setFillType((byte)1);
        shapeGroup.getEleventhTrack().getBorderFormat().getFillFormat().getColor().setSchemeColor(7);
        // The group is added only after every setting has been applied. If any setter throws, the
        // collection never receives the group. A null collection fails here at the latest.
        styles.add(shapeGroup);
        // The returned group is the same instance that was just added to the collection.
        return shapeGroup;
    }

    /**
     * Accent 5 variant. It is line for line the same as Accent 4, except for the GUID, the name,
     * and scheme colour 8 in place of 7 at the three track fills.
     */
    private static ShapeGroup4 createMediumStyle3Accent5(StyleCollection styles) {
        ShapeGroup4 shapeGroup = new ShapeGroup4(styles, new StyleGuid("74C1A8A3-306A-4EB7-A6B1-4F7E0EB9C5D6"), "Medium Style 3 - Accent 5");
        TextStyle2 shapeStroke = shapeGroup.getFirstStroke();
        shapeStroke.setBulletType((byte)2);
        shapeStroke.getFillColor().setRed((float)0);
        shapeStroke.getFillColor().setGreen((float)0);
        shapeStroke.getFillColor().setBlue((float)0);
        shapeStroke.setIndentLevel((byte)1);
        shapeStroke.getLineColor().setSchemeColor(13);
        EdgeSet shapeTrack = shapeGroup.getFirstTrack();
        shapeTrack.getLeftEdge().setLineMode((byte)1);
        shapeTrack.getLeftEdge().getLine().getFill().setFillType((byte)0);
        shapeTrack.getRightEdge().setLineMode((byte)1);
        shapeTrack.getRightEdge().getLine().getFill().setFillType((byte)0);
        shapeTrack.getTopEdge().setLineMode((byte)1);
        shapeTrack.getTopEdge().getLine().getFill().setFillType((byte)1);
        shapeTrack.getTopEdge().getLine().getFill().getColor().setSchemeColor(13);
        shapeTrack.getTopEdge().getLine().setWidth(2.0);
        shapeTrack.getTopEdge().getLine().setLineStyle((byte)0);
        shapeTrack.getBottomEdge().setLineMode((byte)1);
        shapeTrack.getBottomEdge().getLine().getFill().setFillType((byte)1);
        shapeTrack.getBottomEdge().getLine().getFill().getColor().setSchemeColor(13);
        shapeTrack.getBottomEdge().getLine().setWidth(2.0);
        shapeTrack.getBottomEdge().getLine().setLineStyle((byte)0);
        shapeTrack.getOuterLeftEdge().setLineMode((byte)1);
        shapeTrack.getOuterLeftEdge().getLine().getFill().setFillType((byte)0);
        shapeTrack.getOuterRightEdge().setLineMode((byte)1);
        shapeTrack.getOuterRightEdge().getLine().getFill().setFillType((byte)0);
        shapeTrack.getBorderFormat().setFillMode((byte)1);
        shapeTrack.getBorderFormat().getFillFormat().setFillType((byte)1);
        shapeTrack.getBorderFormat().getFillFormat().getColor().setSchemeColor(14);
        shapeGroup.getSecondTrack().getBorderFormat().setFillMode((byte)1);
        shapeGroup.getSecondTrack().getBorderFormat().getFillFormat().setFillType((byte)1);
        shapeGroup.getSecondTrack().getBorderFormat().getFillFormat().getColor().setSchemeColor(13);
        shapeGroup.getSecondTrack().getBorderFormat().getFillFormat().getColor().getModifiers().add(0, (float)0.2);
        shapeGroup.getFourthTrack().getBorderFormat().setFillMode((byte)1);
        shapeGroup.getFourthTrack().getBorderFormat().getFillFormat().setFillType((byte)1);
        shapeGroup.getFourthTrack().getBorderFormat().getFillFormat().getColor().setSchemeColor(13);
        shapeGroup.getFourthTrack().getBorderFormat().getFillFormat().getColor().getModifiers().add(0, (float)0.2);
        shapeGroup.getSixthStroke().setBulletType((byte)2);
        shapeGroup.getSixthStroke().getFillColor().setRed((float)0);
        shapeGroup.getSixthStroke().getFillColor().setGreen((float)0);
        shapeGroup.getSixthStroke().getFillColor().setBlue((float)0);
        shapeGroup.getSixthStroke().setIndentLevel((byte)1);
        shapeGroup.getSixthStroke().getLineColor().setSchemeColor(14);
        shapeGroup.getSixthStroke().setHorizontalAlign((byte)1);
        shapeGroup.getSixthTrack().getBorderFormat().setFillMode((byte)1);
        shapeGroup.getSixthTrack().getBorderFormat().getFillFormat().setFillType((byte)1);
        // Accent-specific colour 8. It is repeated on the seventh and eleventh track fills.
        shapeGroup.getSixthTrack().getBorderFormat().getFillFormat().getColor().setSchemeColor(8);
        shapeGroup.getSeventhStroke().setBulletType((byte)2);
        shapeGroup.getSeventhStroke().getFillColor().setRed((float)0);
        shapeGroup.getSeventhStroke().getFillColor().setGreen((float)0);
        shapeGroup.getSeventhStroke().getFillColor().setBlue((float)0);
        shapeGroup.getSeventhStroke().setIndentLevel((byte)1);
        shapeGroup.getSeventhStroke().getLineColor().setSchemeColor(14);
        shapeGroup.getSeventhStroke().setHorizontalAlign((byte)1);
        shapeGroup.getSeventhTrack().getBorderFormat().setFillMode((byte)1);
        shapeGroup.getSeventhTrack().getBorderFormat().getFillFormat().setFillType((byte)1);
        shapeGroup.getSeventhTrack().getBorderFormat().getFillFormat().getColor().setSchemeColor(8);
        shapeGroup.getEighthStroke().setHorizontalAlign((byte)1);
        shapeGroup.getEighthTrack().getTopEdge().setLineMode((byte)1);
        shapeGroup.getEighthTrack().getTopEdge().getLine().getFill().setFillType((byte)1);
        shapeGroup.getEighthTrack().getTopEdge().getLine().getFill().getColor().setSchemeColor(13);
        shapeGroup.getEighthTrack().getTopEdge().getLine().setWidth(4.0);
        shapeGroup.getEighthTrack().getTopEdge().getLine().setLineStyle((byte)1);
        shapeGroup.getEighthTrack().getBorderFormat().setFillMode((byte)1);
        shapeGroup.getEighthTrack().getBorderFormat().getFillFormat().setFillType((byte)1);
        shapeGroup.getEighthTrack().getBorderFormat().getFillFormat().getColor().setSchemeColor(14);
        shapeGroup.getNinthStroke().setBulletType((byte)2);
        shapeGroup.getNinthStroke().getFillColor().setRed((float)0);
        shapeGroup.getNinthStroke().getFillColor().setGreen((float)0);
        shapeGroup.getNinthStroke().getFillColor().setBlue((float)0);
        shapeGroup.getNinthStroke().setIndentLevel((byte)1);
        shapeGroup.getNinthStroke().getLineColor().setSchemeColor(13);
        shapeGroup.getNinthStroke().setHorizontalAlign((byte)1);
        shapeGroup.getTenthStroke().setBulletType((byte)2);
        shapeGroup.getTenthStroke().getFillColor().setRed((float)0);
        shapeGroup.getTenthStroke().getFillColor().setGreen((float)0);
        shapeGroup.getTenthStroke().getFillColor().setBlue((float)0);
        shapeGroup.getTenthStroke().setIndentLevel((byte)1);
        shapeGroup.getTenthStroke().getLineColor().setSchemeColor(13);
        shapeGroup.getTenthStroke().setHorizontalAlign((byte)1);
        shapeGroup.getEleventhStroke().setBulletType((byte)2);
        shapeGroup.getEleventhStroke().getFillColor().setRed((float)0);
        shapeGroup.getEleventhStroke().getFillColor().setGreen((float)0);
        shapeGroup.getEleventhStroke().getFillColor().setBlue((float)0);
        shapeGroup.getEleventhStroke().setIndentLevel((byte)1);
        shapeGroup.getEleventhStroke().getLineColor().setSchemeColor(14);
        shapeGroup.getEleventhStroke().setHorizontalAlign((byte)1);
        shapeGroup.getEleventhTrack().getBottomEdge().setLineMode((byte)1);
        shapeGroup.getEleventhTrack().getBottomEdge().getLine().getFill().setFillType((byte)1);
        shapeGroup.getEleventhTrack().getBottomEdge().getLine().getFill().getColor().setSchemeColor(13);
        shapeGroup.getEleventhTrack().getBottomEdge().getLine().setWidth(2.0);
        shapeGroup.getEleventhTrack().getBottomEdge().getLine().setLineStyle((byte)0);
        shapeGroup.getEleventhTrack().getBorderFormat().setFillMode((byte)1);
        shapeGroup.getEleventhTrack().getBorderFormat().getFillFormat().setFillType((byte)1);
        shapeGroup.getEleventhTrack().getBorderFormat().getFillFormat().getColor().setSchemeColor(8);
        styles.add(shapeGroup);
        return shapeGroup;
    }

    /**
     * Accent 6 variant. It is line for line the same as Accent 4, except for the GUID, the name,
     * and scheme colour 9 in place of 7 at the three track fills.
     */
    private static ShapeGroup4 createMediumStyle3Accent6(StyleCollection styles) {
        ShapeGroup4 shapeGroup = new ShapeGroup4(styles, new StyleGuid("2A488322-F2BA-4B5B-9748-0D474271808F"), "Medium Style 3 - Accent 6");
        TextStyle2 shapeStroke = shapeGroup.getFirstStroke();
        shapeStroke.setBulletType((byte)2);
        shapeStroke.getFillColor().setRed((float)0);
        shapeStroke.getFillColor().setGreen((float)0);
        shapeStroke.getFillColor().setBlue((float)0);
        shapeStroke.setIndentLevel((byte)1);
        shapeStroke.getLineColor().setSchemeColor(13);
        EdgeSet shapeTrack = shapeGroup.getFirstTrack();
        shapeTrack.getLeftEdge().setLineMode((byte)1);
        shapeTrack.getLeftEdge().getLine().getFill().setFillType((byte)0);
        shapeTrack.getRightEdge().setLineMode((byte)1);
        shapeTrack.getRightEdge().getLine().getFill().setFillType((byte)0);
        shapeTrack.getTopEdge().setLineMode((byte)1);
        shapeTrack.getTopEdge().getLine().getFill().setFillType((byte)1);
        shapeTrack.getTopEdge().getLine().getFill().getColor().setSchemeColor(13);
        shapeTrack.getTopEdge().getLine().setWidth(2.0);
        shapeTrack.getTopEdge().getLine().setLineStyle((byte)0);
        shapeTrack.getBottomEdge().setLineMode((byte)1);
        shapeTrack.getBottomEdge().getLine().getFill().setFillType((byte)1);
        shapeTrack.getBottomEdge().getLine().getFill().getColor().setSchemeColor(13);
        shapeTrack.getBottomEdge().getLine().setWidth(2.0);
        shapeTrack.getBottomEdge().getLine().setLineStyle((byte)0);
        shapeTrack.getOuterLeftEdge().setLineMode((byte)1);
        shapeTrack.getOuterLeftEdge().getLine().getFill().setFillType((byte)0);
        shapeTrack.getOuterRightEdge().setLineMode((byte)1);
        shapeTrack.getOuterRightEdge().getLine().getFill().setFillType((byte)0);
        shapeTrack.getBorderFormat().setFillMode((byte)1);
        shapeTrack.getBorderFormat().getFillFormat().setFillType((byte)1);
        shapeTrack.getBorderFormat().getFillFormat().getColor().setSchemeColor(14);
        shapeGroup.getSecondTrack().getBorderFormat().setFillMode((byte)1);
        shapeGroup.getSecondTrack().getBorderFormat().getFillFormat().setFillType((byte)1);
        shapeGroup.getSecondTrack().getBorderFormat().getFillFormat().getColor().setSchemeColor(13);
        shapeGroup.getSecondTrack().getBorderFormat().getFillFormat().getColor().getModifiers().add(0, (float)0.2);
        shapeGroup.getFourthTrack().getBorderFormat().setFillMode((byte)1);
        shapeGroup.getFourthTrack().getBorderFormat().getFillFormat().setFillType((byte)1);
        shapeGroup.getFourthTrack().getBorderFormat().getFillFormat().getColor().setSchemeColor(13);
        shapeGroup.getFourthTrack().getBorderFormat().getFillFormat().getColor().getModifiers().add(0, (float)0.2);
        shapeGroup.getSixthStroke().setBulletType((byte)2);
        shapeGroup.getSixthStroke().getFillColor().setRed((float)0);
        shapeGroup.getSixthStroke().getFillColor().setGreen((float)0);
        shapeGroup.getSixthStroke().getFillColor().setBlue((float)0);
        shapeGroup.getSixthStroke().setIndentLevel((byte)1);
        shapeGroup.getSixthStroke().getLineColor().setSchemeColor(14);
        shapeGroup.getSixthStroke().setHorizontalAlign((byte)1);
        shapeGroup.getSixthTrack().getBorderFormat().setFillMode((byte)1);
        shapeGroup.getSixthTrack().getBorderFormat().getFillFormat().setFillType((byte)1);
        // Accent-specific colour 9. It is repeated on the seventh and eleventh track fills.
        shapeGroup.getSixthTrack().getBorderFormat().getFillFormat().getColor().setSchemeColor(9);
        shapeGroup.getSeventhStroke().setBulletType((byte)2);
        shapeGroup.getSeventhStroke().getFillColor().setRed((float)0);
        shapeGroup.getSeventhStroke().getFillColor().setGreen((float)0);
        shapeGroup.getSeventhStroke().getFillColor().setBlue((float)0);
        shapeGroup.getSeventhStroke().setIndentLevel((byte)1);
        shapeGroup.getSeventhStroke().getLineColor().setSchemeColor(14);
        shapeGroup.getSeventhStroke().setHorizontalAlign((byte)1);
        shapeGroup.getSeventhTrack().getBorderFormat().setFillMode((byte)1);
        shapeGroup.getSeventhTrack().getBorderFormat().getFillFormat().setFillType((byte)1);
        shapeGroup.getSeventhTrack().getBorderFormat().getFillFormat().getColor().setSchemeColor(9);
        shapeGroup.getEighthStroke().setHorizontalAlign((byte)1);
        shapeGroup.getEighthTrack().getTopEdge().setLineMode((byte)1);
        shapeGroup.getEighthTrack().getTopEdge().getLine().getFill().setFillType((byte)1);
        shapeGroup.getEighthTrack().getTopEdge().getLine().getFill().getColor().setSchemeColor(13);
        shapeGroup.getEighthTrack().getTopEdge().getLine().setWidth(4.0);
        shapeGroup.getEighthTrack().getTopEdge().getLine().setLineStyle((byte)1);
        shapeGroup.getEighthTrack().getBorderFormat().setFillMode((byte)1);
        shapeGroup.getEighthTrack().getBorderFormat().getFillFormat().setFillType((byte)1);
        shapeGroup.getEighthTrack().getBorderFormat().getFillFormat().getColor().setSchemeColor(14);
        shapeGroup.getNinthStroke().setBulletType((byte)2);
        shapeGroup.getNinthStroke().getFillColor().setRed((float)0);
        shapeGroup.getNinthStroke().getFillColor().setGreen((float)0);
        shapeGroup.getNinthStroke().getFillColor().setBlue((float)0);
        shapeGroup.getNinthStroke().setIndentLevel((byte)1);
        shapeGroup.getNinthStroke().getLineColor().setSchemeColor(13);
        shapeGroup.getNinthStroke().setHorizontalAlign((byte)1);
        shapeGroup.getTenthStroke().setBulletType((byte)2);
        shapeGroup.getTenthStroke().getFillColor().setRed((float)0);
        shapeGroup.getTenthStroke().getFillColor().setGreen((float)0);
        shapeGroup.getTenthStroke().getFillColor().setBlue((float)0);
        shapeGroup.getTenthStroke().setIndentLevel((byte)1);
        shapeGroup.getTenthStroke().getLineColor().setSchemeColor(13);
        shapeGroup.getTenthStroke().setHorizontalAlign((byte)1);
        shapeGroup.getEleventhStroke().setBulletType((byte)2);
        shapeGroup.getEleventhStroke().getFillColor().setRed((float)0);
        shapeGroup.getEleventhStroke().getFillColor().setGreen((float)0);
        shapeGroup.getEleventhStroke().getFillColor().setBlue((float)0);
        shapeGroup.getEleventhStroke().setIndentLevel((byte)1);
        shapeGroup.getEleventhStroke().getLineColor().setSchemeColor(14);
        shapeGroup.getEleventhStroke().setHorizontalAlign((byte)1);
        shapeGroup.getEleventhTrack().getBottomEdge().setLineMode((byte)1);
        shapeGroup.getEleventhTrack().getBottomEdge().getLine().getFill().setFillType((byte)1);
        shapeGroup.getEleventhTrack().getBottomEdge().getLine().getFill().getColor().setSchemeColor(13);
        shapeGroup.getEleventhTrack().getBottomEdge().getLine().setWidth(2.0);
        shapeGroup.getEleventhTrack().getBottomEdge().getLine().setLineStyle((byte)0);
        shapeGroup.getEleventhTrack().getBorderFormat().setFillMode((byte)1);
        shapeGroup.getEleventhTrack().getBorderFormat().getFillFormat().setFillType((byte)1);
        shapeGroup.getEleventhTrack().getBorderFormat().getFillFormat().getColor().setSchemeColor(9);
        styles.add(shapeGroup);
        return shapeGroup;
    }

    /**
     * Unlike the Medium Style 3 methods, this style never uses scheme colour 14 and never sets a
     * stroke's colours. Apart from the first stroke, its strokes set only horizontal alignment 1.
     */
    private static ShapeGroup4 createMediumStyle4(StyleCollection styles) {
        ShapeGroup4 shapeGroup = new ShapeGroup4(styles, new StyleGuid("D7AC3CCA-C797-4891-BE02-D94E43425B78"), "Medium Style 4");
        TextStyle2 shapeStroke = shapeGroup.getFirstStroke();
        shapeStroke.setBulletType((byte)2);
        shapeStroke.getFillColor().setRed((float)0);
        shapeStroke.getFillColor().setGreen((float)0);
        shapeStroke.getFillColor().setBlue((float)0);
        shapeStroke.setIndentLevel((byte)1);
        shapeStroke.getLineColor().setSchemeColor(13);
        EdgeSet shapeTrack = shapeGroup.getFirstTrack();
        shapeTrack.getLeftEdge().setLineMode((byte)1);
        // Here all six edges of the first track, including the vertical and outer ones, are filled
        // with scheme colour 13 at width 1.0 and line style 0. In the accent styles the vertical
        // edges have fill type 0.
        shapeTrack.getLeftEdge().getLine().getFill().setFillType((byte)1);
        shapeTrack.getLeftEdge().getLine().getFill().getColor().setSchemeColor(13);
        shapeTrack.getLeftEdge().getLine().setWidth(1.0);
        shapeTrack.getLeftEdge().getLine().setLineStyle((byte)0);
        shapeTrack.getRightEdge().setLineMode((byte)1);
        shapeTrack.getRightEdge().getLine().getFill().setFillType((byte)1);
        shapeTrack.getRightEdge().getLine().getFill().getColor().setSchemeColor(13);
        shapeTrack.getRightEdge().getLine().setWidth(1.0);
        shapeTrack.getRightEdge().getLine().setLineStyle((byte)0);
        shapeTrack.getTopEdge().setLineMode((byte)1);
        shapeTrack.getTopEdge().getLine().getFill().setFillType((byte)1);
        shapeTrack.getTopEdge().getLine().getFill().getColor().setSchemeColor(13);
        shapeTrack.getTopEdge().getLine().setWidth(1.0);
        shapeTrack.getTopEdge().getLine().setLineStyle((byte)0);
        shapeTrack.getBottomEdge().setLineMode((byte)1);
        shapeTrack.getBottomEdge().getLine().getFill().setFillType((byte)1);
        shapeTrack.getBottomEdge().getLine().getFill().getColor().setSchemeColor(13);
        shapeTrack.getBottomEdge().getLine().setWidth(1.0);
        shapeTrack.getBottomEdge().getLine().setLineStyle((byte)0);
        shapeTrack.getOuterLeftEdge().setLineMode((byte)1);
        shapeTrack.getOuterLeftEdge().getLine().getFill().setFillType((byte)1);
        shapeTrack.getOuterLeftEdge().getLine().getFill().getColor().setSchemeColor(13);
        shapeTrack.getOuterLeftEdge().getLine().setWidth(1.0);
        shapeTrack.getOuterLeftEdge().getLine().setLineStyle((byte)0);
        shapeTrack.getOuterRightEdge().setLineMode((byte)1);
        shapeTrack.getOuterRightEdge().getLine().getFill().setFillType((byte)1);
        shapeTrack.getOuterRightEdge().getLine().getFill().getColor().setSchemeColor(13);
        shapeTrack.getOuterRightEdge().getLine().setWidth(1.0);
        shapeTrack.getOuterRightEdge().getLine().setLineStyle((byte)0);
        // The first track's border fill is scheme colour 13 with modifier 0.2, the same as the
        // eighth and eleventh tracks. The accent styles use plain colour 14 here.
        shapeTrack.getBorderFormat().setFillMode((byte)1);
        shapeTrack.getBorderFormat().getFillFormat().setFillType((byte)1);
        shapeTrack.getBorderFormat().getFillFormat().getColor().setSchemeColor(13);
        shapeTrack.getBorderFormat().getFillFormat().getColor().getModifiers().add(0, (float)0.2);
        shapeGroup.getSecondTrack().getBorderFormat().setFillMode((byte)1);
        shapeGroup.getSecondTrack().getBorderFormat().getFillFormat().setFillType((byte)1);
        shapeGroup.getSecondTrack().getBorderFormat().getFillFormat().getColor().setSchemeColor(13);
        // The second and fourth tracks take modifier 0.4 instead of 0.2. The base colour 13 is the
        // same, so the modifier value is the only setting that tells these two tracks apart from
        // the first, eighth and eleventh.
        shapeGroup.getSecondTrack().getBorderFormat().getFillFormat().getColor().getModifiers().add(0, (float)0.4);
        shapeGroup.getFourthTrack().getBorderFormat().setFillMode((byte)1);
        shapeGroup.getFourthTrack().getBorderFormat().getFillFormat().setFillType((byte)1);
        shapeGroup.getFourthTrack().getBorderFormat().getFillFormat().getColor().setSchemeColor(13);
        shapeGroup.getFourthTrack().getBorderFormat().getFillFormat().getColor().getModifiers().add(0, (float)0.4);
        // The sixth and seventh tracks are not set in this style. Only the alignment of their
        // strokes changes.
        shapeGroup.getSixthStroke().setHorizontalAlign((byte)1);
        shapeGroup.getSeventhStroke().setHorizontalAlign((byte)1);
        shapeGroup.getEighthStroke().setHorizontalAlign((byte)1);
        shapeGroup.getEighthTrack().getTopEdge().setLineMode((byte)1);
        shapeGroup.getEighthTrack().getTopEdge().getLine().getFill().setFillType((byte)1);
        shapeGroup.getEighthTrack().getTopEdge().getLine().getFill().getColor().setSchemeColor(13);
        // The eighth track's top edge uses width 2.0 and line style 0, not the 4.0 and style 1
        // used in the accent styles.
        shapeGroup.getEighthTrack().getTopEdge().getLine().setWidth(2.0);
        shapeGroup.getEighthTrack().getTopEdge().getLine().setLineStyle((byte)0);
        shapeGroup.getEighthTrack().getBorderFormat().setFillMode((byte)1);
        shapeGroup.getEighthTrack().getBorderFormat().getFillFormat().setFillType((byte)1);
        shapeGroup.getEighthTrack().getBorderFormat().getFillFormat().getColor().setSchemeColor(13);
        shapeGroup.getEighthTrack().getBorderFormat().getFillFormat().getColor().getModifiers().add(0, (float)0.2);
        shapeGroup.getEleventhStroke().setHorizontalAlign((byte)1);
        // The eleventh track gets a border fill only. Its bottom edge is left as constructed,
        // unlike in the accent styles.
        shapeGroup.getEleventhTrack().getBorderFormat().setFillMode((byte)1);
        shapeGroup.getEleventhTrack().getBorderFormat().getFillFormat().setFillType((byte)1);
        shapeGroup.getEleventhTrack().getBorderFormat().getFillFormat().getColor().setSchemeColor(13);
        shapeGroup.getEleventhTrack().getBorderFormat().getFillFormat().getColor().getModifiers().add(0, (float)0.2);
        // As in the other methods, the add comes last, so a failure in any setting leaves the
        // collection without this style.
        styles.add(shapeGroup);
        return shapeGroup;
    }

}
