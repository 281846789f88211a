/*
 * Holds sheet-level formatting defaults read from attributes of an empty XML element: base and
 * default column width, default row height, four flags and two outline levels. The reader
 * constructor sets defaults through initFields, overrides them from whichever attributes appear,
 * then calls parseEmpty. writeTo writes most attributes only when they differ from those defaults,
 * so re-writing an element that omitted them does not add them.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.DoubleHelper;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class SheetFormatProperties extends XmlElementBase {
    /**
     * Kept in a long so the whole unsigned 32-bit range fits.
     */
    private long baseColWidth;
    private double defaultColWidth;
    private double defaultRowHeight;
    private boolean customHeight;
    private boolean zeroHeight;
    private boolean thickTop;
    private boolean thickBottom;
    /**
     * Outline levels are stored as signed bytes but compared and written as unsigned values.
     */
    private byte outlineLevelRow;
    private byte outlineLevelCol;

    private static final StringIndexMap attributeNames = new StringIndexMap("baseColWidth", "defaultColWidth", "defaultRowHeight", "customHeight", "zeroHeight", "thickTop", "thickBottom", "outlineLevelRow", "outlineLevelCol");
    public SheetFormatProperties(final XmlReader reader) {
        initFields();
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(final String attrName, final String value) {
                switch (attributeNames.indexOf(attrName)) {
                    default:
                        return false;
                    case 0:
                        baseColWidth = parseUnsignedLong(value);
                        return true;
                    case 1:
                        defaultColWidth = parseDouble(value);
                        return true;
                    case 2:
                        defaultRowHeight = parseDouble(value);
                        return true;
                    case 3:
                        customHeight = ValueConverter.parseBoolean(value);
                        return true;
                    case 4:
                        zeroHeight = ValueConverter.parseBoolean(value);
                        return true;
                    case 5:
                        thickTop = ValueConverter.parseBoolean(value);
                        return true;
                    case 6:
                        thickBottom = ValueConverter.parseBoolean(value);
                        return true;
                    case 7:
                        outlineLevelRow = ValueConverter.parseByte(value);
                        return true;
                    case 8:
                        outlineLevelCol = ValueConverter.parseByte(value);
                        return true;
                }
            }
        });
        parseEmpty(reader);
    }
    public SheetFormatProperties() {
        initFields();
    }

    private void initFields() {
        baseColWidth = 8;
        // NaN marks a width or height that the input did not give; writeTo tests for it with
        // DoubleHelper.isNaN.
        defaultColWidth = Double.NaN;
        defaultRowHeight = Double.NaN;
        customHeight = false;
        zeroHeight = false;
        thickTop = false;
        thickBottom = false;
        outlineLevelRow = 0;
        outlineLevelCol = 0;
    }

    @Override
    public void writeTo(final String prefix, final TransitionalUriWriter writer, final String name) {
        writer.addRelationship(prefix, name, null);
        // Only the low 32 bits are compared, so 8 is omitted and 12 is written as "12"; any value
        // whose low 32 bits equal 8 is also omitted.
        if ((baseColWidth & 0xFFFFFFFFL) != 8) {
            writer.setAttribute("baseColWidth", ValueConverter.formatUInt32(baseColWidth));
        }
        if (!DoubleHelper.isNaN(defaultColWidth)) {
            writer.setAttribute("defaultColWidth", ValueConverter.formatDouble(defaultColWidth));
        }
        // Unlike defaultColWidth, the row height is written unconditionally, including when it
        // still holds NaN from initFields.
        writer.setAttribute("defaultRowHeight", ValueConverter.formatDouble(defaultRowHeight));
        // Flags are written only when true, so the value written is always "1" and a false flag is
        // left out.
        if (customHeight) {
            writer.setAttribute("customHeight", customHeight ? "1" : "0");
        }
        if (zeroHeight) {
            writer.setAttribute("zeroHeight", zeroHeight ? "1" : "0");
        }
        if (thickTop) {
            writer.setAttribute("thickTop", thickTop ? "1" : "0");
        }
        if (thickBottom) {
            writer.setAttribute("thickBottom", thickBottom ? "1" : "0");
        }
        // Masking with 0xFF reads the byte as unsigned, so any nonzero level, including one stored
        // as a negative byte, is written.
        if ((outlineLevelRow & 0xFF) != 0) {
            writer.setAttribute("outlineLevelRow", ValueConverter.formatByte(outlineLevelRow));
        }
        if ((outlineLevelCol & 0xFF) != 0) {
            writer.setAttribute("outlineLevelCol", ValueConverter.formatByte(outlineLevelCol));
        }
        writer.endElement();
    }
}
