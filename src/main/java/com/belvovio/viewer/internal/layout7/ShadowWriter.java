/*
 * Gathers shadow properties by numeric id as formatted strings and later writes them as one VML
 * v:shadow element. Callers pass each property to setProperty, then call writeShadow once it has
 * collected them. writeShadow writes nothing when no property was counted. The six matrix parts
 * are combined into a single comma-separated matrix attribute.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.core.document.layout.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.DrColor2;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

/**
 * VML shadow element writer for {@code <v:shadow>}.
 */
final class ShadowWriter {

    private XmlAttributeWriter xmlWriter;
    private ValueFormatter valueSource;

    /**
     * Counts the calls to setProperty whose value is a non-Boolean or a true Boolean; writeShadow
     * uses it as its on/off test.
     */
    private int setCount = 0;
    private String shadowType = null;
    private String color = null;
    private String color2 = null;
    private String opacity = null;
    private String offsetX = null, offsetY = null;
    private String offset2X = null, offset2Y = null;
    private String matrix11 = null, matrix12 = null;
    private String matrix21 = null, matrix22 = null;
    private String matrixX = null, matrixY = null;
    private String originX = null, originY = null;
    private String shadowOn = null, obscured = null;

    ShadowWriter(XmlAttributeWriter xmlWriter, ValueFormatter valueSource) {
        this.xmlWriter = xmlWriter;
        this.valueSource = valueSource;
    }

    final void setProperty(int type, Object value) {
        // Example: a false Boolean for id 574 is formatted and stored but not counted, so setting
        // only false values writes no element.
        if (!(value instanceof Boolean) || ((Boolean) value).booleanValue()) {
            ++setCount;
        }
        switch (type) {
            // Ids that cast to Integer need an Integer value, or the cast throws
            // ClassCastException.
            case 512: shadowType = OleTypeParser.toTypeName((Integer) value); break;
            case 513: color = valueSource.getText((DrColor2) value); break;
            case 514: color2 = valueSource.getText((DrColor2) value); break;
            case 516: opacity = ValueConverter.formatDouble(value); break;
            case 517: offsetX = ValueConverter.formatOffset((Integer) value); break;
            case 518: offsetY = ValueConverter.formatOffset((Integer) value); break;
            case 519: offset2X = ValueConverter.formatOffset((Integer) value); break;
            case 520: offset2Y = ValueConverter.formatOffset((Integer) value); break;
            case 521: matrix11 = ValueConverter.formatDouble(value); break;
            case 522: matrix12 = ValueConverter.formatDouble(value); break;
            case 523: matrix21 = ValueConverter.formatDouble(value); break;
            case 524: matrix22 = ValueConverter.formatDouble(value); break;
            case 525: matrixX = ValueConverter.formatMatrixOffset((Integer) value); break;
            case 526: matrixY = ValueConverter.formatMatrixOffset((Integer) value); break;
            // Id 527, like any unknown id, stores nothing yet is still counted, so on its own it
            // causes an empty v:shadow to be written.
            case 527: break;
            case 528: originX = ValueConverter.formatDouble(value); break;
            case 529: originY = ValueConverter.formatDouble(value); break;
            case 574: shadowOn = ValueConverter.formatBoolean(value, false); break;
            case 575: obscured = ValueConverter.formatBoolean(value, false); break;
            default: break;
        }
    }

    final void writeShadow() {
        // Writes nothing when no property was counted.
        if (setCount <= 0) return;
        xmlWriter.writeStartElement("v:shadow");
        // Attributes always appear in this fixed order, whatever order the properties were set in.
        xmlWriter.writeAttribute("on", shadowOn);
        xmlWriter.writeAttribute("type", shadowType);
        xmlWriter.writeAttribute("color", color);
        xmlWriter.writeAttribute("color2", color2);
        xmlWriter.writeAttribute("opacity", opacity);
        // Each pair attribute receives both coordinates, and either one may be null.
        xmlWriter.writePairAttribute("origin", originX, originY);
        xmlWriter.writePairAttribute("offset", offsetX, offsetY);
        xmlWriter.writePairAttribute("offset2", offset2X, offset2Y);
        xmlWriter.writeAttribute("matrix", buildMatrix());
        xmlWriter.writeAttribute("obscured", obscured);
        xmlWriter.writeEndElement();
    }

    private String buildMatrix() {
        StringBuilder sb = new StringBuilder();
        boolean anyNonNull = false;
        // A comma follows each slot even when the slot is empty, so every value keeps its
        // position.
        anyNonNull |= appendPart(sb, matrix11); sb.append(',');
        anyNonNull |= appendPart(sb, matrix12); sb.append(',');
        anyNonNull |= appendPart(sb, matrix21); sb.append(',');
        anyNonNull |= appendPart(sb, matrix22); sb.append(',');
        anyNonNull |= appendPart(sb, matrixX); sb.append(',');
        anyNonNull |= appendPart(sb, matrixY);
        // Returns null when all six parts are null or empty.
        if (!anyNonNull) return null;
        // Example: only matrix11 "1" and matrix22 "2" build "1,,,2,,", and trimming the trailing
        // commas gives "1,,,2".
        return StringUtil.trimTrailing(sb.toString(), ',');
    }

    private static boolean appendPart(StringBuilder sb, String part) {
        // An empty string counts as absent, the same as null.
        if (StringUtils.hasText(part)) {
            ArchiveUtil.append(sb, part);
            return true;
        }
        return false;
    }
}
