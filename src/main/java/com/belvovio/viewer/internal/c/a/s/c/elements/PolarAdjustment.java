/*
 * Holds six optional text attributes (gdRefR, minR, maxR, gdRefAng, minAng, maxAng) and a pos
 * child holding an OffsetPoint. The values are kept as raw strings and never parsed, so writeTo
 * copies back exactly what was read or set and skips any that are null. Unlike its siblings it has
 * no resetDefaults, so fields that were never read stay null.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.xml3.XmlReader;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;

public class PolarAdjustment extends XmlElementBase {
    private String gdRefR;
    private String minR;
    private String maxR;
    private String gdRefAng;
    private String minAng;
    private String maxAng;
    private OffsetPoint position;

    /**
     * Indices 0 to 5 are attributes and index 6 is the pos child. The attribute switch has no case
     * 6, so an attribute named pos is rejected.
     */
    private static final StringIndexMap ATTRIBUTE_NAMES
            = new StringIndexMap(
            "gdRefR", "minR", "maxR",
            "gdRefAng", "minAng", "maxAng",
            "pos");

    public PolarAdjustment(XmlReader reader) {
        // No defaults are set first; each field stays null unless its attribute is present.
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0:
                        gdRefR = value;
                        break;
                    case 1:
                        minR = value;
                        break;
                    case 2:
                        maxR = value;
                        break;
                    case 3:
                        gdRefAng = value;
                        break;
                    case 4:
                        minAng = value;
                        break;
                    case 5:
                        maxAng = value;
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader child) {
                switch (ATTRIBUTE_NAMES.indexOf(reader.getElementName())) {
                    // A later pos child replaces an earlier one.
                    case 6:
                        position = new OffsetPoint(reader);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    public PolarAdjustment() {
        // The empty constructor creates an OffsetPoint so that writeTo, which writes pos without a
        // null check, and getPosition both have an object.
        position = new OffsetPoint();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        writer.addRelationship(prefix, name, null);

        // Each string attribute is written only when non-null; an empty string still passes the
        // test and is written.
        if (gdRefR != null) {
            writer.setAttribute("gdRefR", gdRefR);
        }
        if (minR != null) {
            writer.setAttribute("minR", minR);
        }
        if (maxR != null) {
            writer.setAttribute("maxR", maxR);
        }
        if (gdRefAng != null) {
            writer.setAttribute("gdRefAng", gdRefAng);
        }
        if (minAng != null) {
            writer.setAttribute("minAng", minAng);
        }
        if (maxAng != null) {
            writer.setAttribute("maxAng", maxAng);
        }

        position.writeTo("a", writer, "pos");

        writer.endElement();
    }

    /**
     * The getters and setters pass the raw strings through unchanged. Setting a field to null
     * drops that attribute from the next writeTo.
     */
    public final String getGdRefR() {
        return gdRefR;
    }

    public final void setGdRefR(String value) {
        gdRefR = value;
    }

    public final String getMinR() {
        return minR;
    }

    public final void setMinR(String value) {
        minR = value;
    }

    public final String getMaxR() {
        return maxR;
    }

    public final void setMaxR(String value) {
        maxR = value;
    }

    public final String getGdRefAng() {
        return gdRefAng;
    }

    public final void setGdRefAng(String value) {
        gdRefAng = value;
    }

    public final String getMinAng() {
        return minAng;
    }

    public final void setMinAng(String value) {
        minAng = value;
    }

    public final String getMaxAng() {
        return maxAng;
    }

    public final void setMaxAng(String value) {
        maxAng = value;
    }

    /**
     * Returns the held point itself. There is no setter, so the position is changed through this
     * object.
     */
    public final OffsetPoint getPosition() {
        return position;
    }
}
