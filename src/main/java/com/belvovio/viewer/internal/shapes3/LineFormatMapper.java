/*
 * copyLineFormat reads a Channel into AxisTextProperties and applyLineFormat writes the same pairs
 * back. The pairs are id and fontFamily, name and fontStyle, type and fontSize, defaultValue and
 * colorName, min and leftMargin, max and topMargin, orientation and alignment, respectTo and
 * textValue, and units and textFormat. The mapping element and fill format go through
 * UnsupportedMappingData. A round trip is not exact, since each direction skips or collapses some
 * values.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.elements.Channel;
import com.belvovio.viewer.internal.c.a.s.c.elements.XmlMapping;
import com.belvovio.viewer.internal.arrays2.FloatUtil;

/**
 * Copies settings between a {@link Channel} and {@link AxisTextProperties} in both directions.
 * */
class LineFormatMapper {
    public static void copyLineFormat(OperationContainer originalBinary, AxisTextProperties target, Channel source) {
        if (source == null) {
            return;
        }

        target.setFontFamily(source.getId());
        target.setFontStyle(source.getName());
        // Types 1 to 4 are copied unchanged; any other type, for example 7, becomes font size 0.
        switch (source.getType()) {
            case 3:
                target.setFontSize(3);
                break;
            case 4:
                target.setFontSize(4);
                break;
            case 1:
                target.setFontSize(1);
                break;
            case 2:
                target.setFontSize(2);
                break;
            default:
                target.setFontSize(0);
                break;
        }

        target.setColorName(source.getDefaultValue());
        // A NaN bound is skipped, leaving the target's current margin in place.
        if (!FloatUtil.isNaN(source.getMin())) {
            target.setLeftMargin(source.getMin());
        }
        if (!FloatUtil.isNaN(source.getMax())) {
            target.setTopMargin(source.getMax());
        }

        // Only orientation 2 sets alignment, to 1; other orientations leave alignment as it was.
        if (source.getOrientation() == 2) {
            target.setAlignment(1);
        }

        target.setTextValue(source.getRespectTo());
        target.setTextFormat(source.getUnits());

        // Without a mapping element the target's fill format is left untouched.
        if (source.getMapping() != null) {
            EmptyHolder mapping = new EmptyHolder();
            UnsupportedMappingData.loadMappingElement(originalBinary, mapping, source.getMapping());
            target.setFillFormat(mapping);
        }
    }

    public static void applyLineFormat(AxisTextProperties source, Channel target) {
        target.setId(source.getFontFamily());
        target.setName(source.getFontStyle());

        // Font size 0, or any value outside 1 to 4, leaves the target type unchanged, so a type
        // collapsed to 0 by copyLineFormat is not restored.
        if (source.getFontSize() != 0) {
            switch (source.getFontSize()) {
                case 1:
                    target.setType(1);
                    break;
                case 2:
                    target.setType(2);
                    break;
                case 3:
                    target.setType(3);
                    break;
                case 4:
                    target.setType(4);
                    break;
            }
        }


        target.setDefaultValue(source.getColorName());
        // Unlike copyLineFormat, both margins are written even when NaN.
        target.setMin((float) source.getLeftMargin());
        target.setMax((float) source.getTopMargin());

        // Any non-zero alignment maps to orientation 2.
        if (source.getAlignment() != 0) {
            target.setOrientation(2);
        }

        target.setRespectTo(source.getTextValue());
        target.setUnits(source.getTextFormat());

        if (source.getFillFormat() != null) {
            XmlMapping mapping = new XmlMapping();
            UnsupportedMappingData.writeMappingElement(source.getFillFormat(), mapping);
            target.setMapping(mapping);
        }
    }
}
