/*
 * Models a wrapping element with a wrap-side value, four optional unsigned distances and an
 * optional "effectExtent" child. The reader constructor fills fields from attributes and that one
 * child. writeTo emits wrapText always, each distance only when it differs from the unset marker,
 * and the child only when present. Attribute names and the child name share one lookup map.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class WrapSettings extends XmlElementBase {

    public WrapSettings(final XmlReader reader) {
        initDefaults();
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (attributeNames.indexOf(name)) {
                    case WrapText:             
                        // The wrap side is stored as the int that BothSidesEnum.parse returns, and
                        // it defaults to 0.
                        wrapText = BothSidesEnum.parse(value);
                        return true;
                    case DistTop:
                        // Distances are parsed as unsigned values into longs, so the full 32-bit
                        // range fits.
                        distTop = parseUnsignedLong(value);
                        return true;
                    case DistBottom:
                        distBottom = parseUnsignedLong(value);
                        return true;
                    case DistLeft:
                        distLeft = parseUnsignedLong(value);
                        return true;
                    case DistRight:
                        distRight = parseUnsignedLong(value);
                        return true;
                    default:
                        return false;
                }
            }
        
        });
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader child) {
                switch (attributeNames.indexOf(reader.getLocalName())) {
                    case EffectExtent:
                        // The "effectExtent" child is read as a PatternFill. A repeated child
                        // replaces the previous one.
                        effectExtent = new PatternFill(reader);
                        return true;
                    default:
                        return false;
                }
            }
        
        });
    }

    public WrapSettings() {
        initDefaults();
    }
    private void initDefaults() {
        wrapText = 0x0;
        // 4294967295 (the unsigned 32-bit maximum) marks an unset distance
        distTop = 4294967295L;
        distBottom = 4294967295L;
        distLeft = 4294967295L;
        distRight = 4294967295L;
    }

    @Override
    public void writeTo(String sourceNs, TransitionalUriWriter writer, String targetNs) {
        writer.addRelationship(sourceNs, targetNs, null);
        // There is no unset marker for wrapText, so it is written even at its default of 0.
        writer.setAttribute("wrapText", BothSidesEnum.format(wrapText));
        // Only the low 32 bits are compared. A distance of 0 writes "0", while 4294967295 is
        // skipped; the same test guards each of the four distances below.
        if ((distTop & 0xffffffffL) != 4294967295L) {
            writer.setAttribute("distT", ValueConverter.formatUnsigned(distTop));
        }
        if ((distBottom & 0xffffffffL) != 4294967295L) {
            writer.setAttribute("distB", ValueConverter.formatUnsigned(distBottom));
        }
        if ((distLeft & 0xffffffffL) != 4294967295L) {
            writer.setAttribute("distL", ValueConverter.formatUnsigned(distLeft));
        }
        if ((distRight & 0xffffffffL) != 4294967295L) {
            writer.setAttribute("distR", ValueConverter.formatUnsigned(distRight));
        }
        if (effectExtent != null) {
            // The child is written with the "wp" prefix and the name "effectExtent".
            effectExtent.writeTo("wp", writer, "effectExtent");
        }
        writer.writeEndElement();
    }

    private int wrapText;
    private long distTop;
    private long distBottom;
    private long distLeft;
    private long distRight;
    private PatternFill effectExtent;
    /**
     * Index 5 is the child name. Indexes 0 to 4 are the attributes.
     */
    private static final StringIndexMap attributeNames = new StringIndexMap("wrapText", "distT", "distB", "distL", "distR", "effectExtent");
    private static final int WrapText         = 0x00;
    private static final int DistTop          = 0x01;
    private static final int DistBottom       = 0x02;
    private static final int DistLeft         = 0x03;
    private static final int DistRight        = 0x04;
    private static final int EffectExtent     = 0x05;

}
