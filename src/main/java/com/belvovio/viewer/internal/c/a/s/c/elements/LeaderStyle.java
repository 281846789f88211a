/*
 * Reads and writes a tab stop's leader attributes in the "style:" namespace as a childless
 * element. Parsing maps each attribute through one name table, turning type, leader-type and
 * leader-style into ints through their parsers and char into a single char, and keeps the rest as
 * strings. writeTo leaves out each attribute still at its default (zero, null or a single space),
 * except style:position, which it passes to the writer on every call.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

/**
 Defines Leader style information for the tab stop.
 */
public class LeaderStyle extends ElementBase {
    private String position;

    /**
     * Zero means unset: writeTo drops style:type while it is 0, so any parsed value equal to 0 is
     * written back as absent.
     */
    private int type;

    /**
     * The char 0 is the unset marker; writeTo omits style:char while the field holds it.
     */
    private char character;

    private int leaderType;

    private int leaderStyle;

    private String leaderWidth;

    private String leaderColor;

    /**
     * Defaults to a single space, and a single space is never written, so an explicit
     * style:leader-text of " " comes back out as absent.
     */
    private String leaderText;

    private String leaderTextStyle;

    /**
     * Indexes 0 to 8 match the switch cases in the reader constructor in this order; inserting a
     * name shifts every later case.
     */
    private static final com.belvovio.viewer.internal.chart.area.render.StringIndexMap attrNames = new com.belvovio.viewer.internal.chart.area.render.StringIndexMap(
            "style:position", "style:type", "style:char",
            "style:leader-type", "style:leader-style", "style:leader-width",
            "style:leader-color", "style:leader-text",
            "style:leader-text-style");

    /**
     Defines Leader style information for the tab stop.
     */
    public LeaderStyle() {
        initDefaults();
    }

    public LeaderStyle(XmlReader reader) {
        initDefaults();
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (attrNames.indexOf(name)) {
                    case 0:
                        LeaderStyle.this.position = value;
                        return true;
                    case 1:
                        LeaderStyle.this.type = AlignmentValues.parse(value);
                        return true;
                    case 2:
                        LeaderStyle.this.character = ValueConverter.parseChar(value);
                        return true;
                    case 3:
                        LeaderStyle.this.leaderType = UnderlineType.parse(value);
                        return true;
                    case 4:
                        LeaderStyle.this.leaderStyle = LineStyle.parse(value);
                        return true;
                    case 5:
                        LeaderStyle.this.leaderWidth = value;
                        return true;
                    case 6:
                        LeaderStyle.this.leaderColor = value;
                        return true;
                    case 7:
                        LeaderStyle.this.leaderText = value;
                        return true;
                    case 8:
                        LeaderStyle.this.leaderTextStyle = value;
                        return true;
                    default:
                        return false;
                }
            }
        });
        // Attributes are read first; parseEmpty then finishes the element without reading
        // children.
        parseEmpty(reader);
    }

    /**
     * Both constructors run this before parsing, so a missing attribute keeps these values and is
     * skipped on write.
     */
    private void initDefaults() {
        type = 0;
        character = 0;
        leaderType = 0;
        leaderStyle = 0;
        leaderText = " ";
    }

    @Override
    public void writeTo(String tagName, TransitionalUriWriter writer, String prefix) {
        writer.addRelationship(tagName, prefix, null);
        // Written on every call, unlike the other attributes, which are skipped at their defaults.
        writer.setAttribute("style:position", position);
        if (type != 0) {
            writer.setAttribute("style:type",
                    com.belvovio.viewer.internal.c.a.s.c.elements.AlignmentValues
                            .format(type));
        }
        if (character != 0) {
            writer.setAttribute("style:char", ValueConverter.formatChar(character));
        }
        if (leaderType != 0) {
            writer.setAttribute("style:leader-type",
                    com.belvovio.viewer.internal.c.a.s.c.elements.UnderlineType
                            .format(leaderType));
        }
        if (leaderStyle != 0) {
            writer.setAttribute("style:leader-style",
                    com.belvovio.viewer.internal.c.a.s.c.elements.LineStyle
                            .format(leaderStyle));
        }
        if (leaderWidth != null) {
            writer.setAttribute("style:leader-width", leaderWidth);
        }
        if (leaderColor != null) {
            writer.setAttribute("style:leader-color", leaderColor);
        }
        if (!(" ".equals(leaderText))) {
            writer.setAttribute("style:leader-text", leaderText);
        }
        if (leaderTextStyle != null) {
            writer.setAttribute("style:leader-text-style", leaderTextStyle);
        }
        writer.writeEndElement();
    }

    /**
     Specifies the position of a tab stop. Value type: string.
     */
    public final void setPosition(String position) {
        // Only position has a setter; the other fields are set only by parsing.
        this.position = position;
    }
}
