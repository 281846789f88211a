/*
 * Reads and writes a column-range element with ten attributes: a min–max range, a width, a style
 * index, an outline level and several flags. The reader constructor sets defaults first, then
 * fills fields from whichever attributes are present, and reads no child elements. writeTo always
 * emits min and max, and emits every other attribute only when it differs from its default, so a
 * parsed element keeping default values writes back the same minimal attribute set.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.DoubleHelper;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class ColumnProperties2 extends XmlElementBase {
    private long min;
    private long max;
    private double width;
    private long style;
    private boolean hidden;
    private boolean bestFit;
    private boolean customWidth;
    private boolean phonetic;
    private byte outlineLevel;
    private boolean collapsed;

    /**
     * A name's position in this table is its case number in the attribute switch, so reordering
     * names here changes which field each attribute sets.
     */
    private static final StringIndexMap attributeNames = new StringIndexMap(
            "min",
            "max",
            "width",
            "style",
            "hidden",
            "bestFit",
            "customWidth",
            "phonetic",
            "outlineLevel",
            "collapsed");

    public ColumnProperties2(XmlReader reader) {
        // Defaults must be set before parsing so attributes present in the XML overwrite them,
        // while absent ones keep the values writeTo treats as unset; min and max are not reset
        // here and stay 0 unless given.
        initDefaults();

        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (attributeNames.indexOf(name)) {
                    case 0:
                        min = parseUnsignedLong(value);
                        return true;
                    case 1:
                        max = parseUnsignedLong(value);
                        return true;
                    case 2:
                        width = parseDouble(value);
                        return true;
                    case 3:
                        style = parseUnsignedLong(value);
                        return true;
                    case 4:
                        hidden = ValueConverter.parseBoolean(value);
                        return true;
                    case 5:
                        bestFit = ValueConverter.parseBoolean(value);
                        return true;
                    case 6:
                        customWidth = ValueConverter.parseBoolean(value);
                        return true;
                    case 7:
                        phonetic = ValueConverter.parseBoolean(value);
                        return true;
                    case 8:
                        outlineLevel = ValueConverter.parseByte(value);
                        return true;
                    case 9:
                        collapsed = ValueConverter.parseBoolean(value);
                        return true;
                    // Names outside the table return false, and no field is assigned for them
                    // here.
                    default:
                        return false;
                }
            }
        });

        // The element is finished with parseEmpty rather than parseChildren, so no child content
        // is read into fields.
        parseEmpty(reader);
    }

    public ColumnProperties2() {
        initDefaults();
    }

    private void initDefaults() {
        // NaN marks width as unset, and writeTo checks for it and leaves the width attribute out.
        width = Double.NaN;
        style = 0;
        hidden = false;
        bestFit = false;
        customWidth = false;
        phonetic = false;
        outlineLevel = 0;
        collapsed = false;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.addRelationship(prefix, localName, null);
        writer.setAttribute("min", ValueConverter.formatUnsigned(min));
        writer.setAttribute("max", ValueConverter.formatUnsigned(max));
        if (!DoubleHelper.isNaN(width))
            writer.setAttribute("width", ValueConverter.formatDouble(width));
        // Only the low 32 bits decide whether style is written; a value of 0x100000000 counts as
        // zero and is omitted.
        if ((style & 0xFFFFFFFFL) != 0)
            writer.setAttribute("style", ValueConverter.formatUnsigned(style));
        // Each flag is emitted only when true, so it is always written as "1", and false flags
        // produce no attribute.
        if (hidden)
            writer.setAttribute("hidden", hidden ? "1" : "0");
        if (bestFit)
            writer.setAttribute("bestFit", bestFit ? "1" : "0");
        if (customWidth)
            writer.setAttribute("customWidth", customWidth ? "1" : "0");
        if (phonetic)
            writer.setAttribute("phonetic", phonetic ? "1" : "0");
        // outlineLevel is written only when nonzero, and the mask keeps negative bytes nonzero as
        // well.
        if ((outlineLevel & 0xFF) != 0)
            writer.setAttribute("outlineLevel", ValueConverter.formatByte(outlineLevel));
        if (collapsed)
            writer.setAttribute("collapsed", collapsed ? "1" : "0");
        writer.writeEndElement();
    }

    public final long getMin() {
        return min;
    }

    public final long getMax() {
        return max;
    }

    public final boolean getHidden() {
        return hidden;
    }
}
