/*
 * Holds a cell's alignment settings, read from the attributes of the element the reader stands on
 * and written back as attributes of a childless element. Both constructors start from
 * resetDefaults. The reading constructor then overwrites each attribute it recognises through a
 * switch on the name's index. writeTo emits only the attributes whose values differ from those
 * starting values, so an element read and written again keeps just the attributes that carried
 * non-default values.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.util.StringSwitchMap;
import com.belvovio.viewer.internal.c.a.s.c.xml.XmlOutputWriter;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlInputReader;

public class CellAlignment extends XmlElementBase {
    private int horizontal;
    private int vertical;
    private long textRotation;
    private byte wrapText;
    private long indent;
    private int relativeIndent;
    private byte justifyLastLine;
    private byte shrinkToFit;
    private long readingOrder;

    /**
     * Each name's position here is the case number in the constructor's switch, so reordering or
     * inserting names means renumbering those cases.
     */
    private static final StringSwitchMap attributeNames = new StringSwitchMap("horizontal", "vertical", "textRotation", "wrapText", "indent", "relativeIndent", "justifyLastLine", "shrinkToFit", "readingOrder");

    public CellAlignment(XmlInputReader reader) {
        this.resetDefaults();

        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                // An unrecognised name returns false and leaves every field unchanged.
                switch (attributeNames.indexOf(name)) {
                    case 0:
                        horizontal = HorizontalAlignmentEnum.parseValue(value);
                        return true;
                    case 1:
                        vertical = VerticalAlignmentEnum.parseValue(value);
                        return true;
                    case 2:
                        textRotation = parseUnsignedLong(value);
                        return true;
                    case 3:
                        wrapText = parseBooleanByte(value);
                        return true;
                    case 4:
                        indent = parseUnsignedLong(value);
                        return true;
                    case 5:
                        relativeIndent = ValueConverter.parseInt(value);
                        return true;
                    case 6:
                        justifyLastLine = parseBooleanByte(value);
                        return true;
                    case 7:
                        shrinkToFit = parseBooleanByte(value);
                        return true;
                    case 8:
                        readingOrder = parseUnsignedLong(value);
                        return true;
                    default:
                        return false;
                }
            }
        });

        // Runs after parseAttributes, so every attribute is stored before parseEmpty handles the
        // rest of the element.
        this.parseEmpty(reader);
    }

    public CellAlignment() {
        this.resetDefaults();
    }

    // 4294967295L and -1 mark values that are not set and are not written
    private void resetDefaults() {
        this.horizontal = 0;
        this.vertical = 0;
        this.textRotation = 4294967295L;
        this.wrapText = -1;
        this.indent = 4294967295L;
        this.relativeIndent = 0;
        this.justifyLastLine = -1;
        this.shrinkToFit = -1;
        this.readingOrder = 4294967295L;
    }

    @Override
    public void writeTo(String prefix, XmlOutputWriter writer, String namespace) {
        writer.addRelationship(prefix, namespace, null);
        // Zero is the starting value for horizontal and vertical, so a parsed value that maps to 0
        // is not written back.
        if (this.horizontal != 0) {
            writer.setAttribute("horizontal", HorizontalAlignmentEnum.formatValue(this.horizontal));
        }

        if (this.vertical != 0) {
            writer.setAttribute("vertical", VerticalAlignmentEnum.formatValue(this.vertical));
        }

        // Only the low 32 bits are compared, so any stored value whose low 32 bits are all ones,
        // such as 4294967295, counts as unset and is left out.
        if ((this.textRotation & 4294967295L) != 4294967295L) {
            writer.setAttribute("textRotation", ValueConverter.formatUnsignedLong(this.textRotation));
        }

        if (this.wrapText != -1) {
            // Any stored value other than 1 and -1, for example 0 or 2, is written as "0".
            writer.setAttribute("wrapText", this.wrapText == 1 ? "1" : "0");
        }

        if ((this.indent & 4294967295L) != 4294967295L) {
            writer.setAttribute("indent", ValueConverter.formatUnsignedLong(this.indent));
        }

        // Unlike the unsigned fields, relativeIndent uses 0 as its unset value, so an explicit
        // relativeIndent of 0 in the input is dropped on output.
        if (this.relativeIndent != 0) {
            writer.setAttribute("relativeIndent", ValueConverter.formatInt(this.relativeIndent));
        }

        if (this.justifyLastLine != -1) {
            writer.setAttribute("justifyLastLine", this.justifyLastLine == 1 ? "1" : "0");
        }

        if (this.shrinkToFit != -1) {
            writer.setAttribute("shrinkToFit", this.shrinkToFit == 1 ? "1" : "0");
        }

        // Same 32-bit test as textRotation and indent.
        if ((this.readingOrder & 4294967295L) != 4294967295L) {
            writer.setAttribute("readingOrder", ValueConverter.formatUnsignedLong(this.readingOrder));
        }

        writer.endElement();
    }
}
