/*
 * Reads a shape build entry: a shape id, a group id and an expand flag from attributes, plus a
 * build child that is either bldAsOne or bldSub. The child is stored in an ElementHolder together
 * with its tag name. writeTo looks that name up again in KEYS to pick the cast and writes the
 * child under the "p" prefix. Both constructors run initState, so expanded starts false.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class ShapeBuildElement extends XmlElementBase {

    private String shapeId;

    private long groupId;

    private boolean expanded;

    private ElementHolder build;

    /**
     * Positions 0 to 2 are attribute names and 3 to 4 are child names; the same numbers drive the
     * attribute switch, the child switch and the switch in writeTo.
     */
    private static final StringIndexMap KEYS = new StringIndexMap(
            "spid",
            "grpId",
            "uiExpand",
            "bldAsOne",
            "bldSub");

    public ShapeBuildElement(XmlReader reader) {
        initState();
         parseAttributes(reader, new XmlElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (KEYS.indexOf(name)) {
                    case 0: {
                        ShapeBuildElement.this.shapeId = value;
                        return true;
                    }
                    case 1: {
                        ShapeBuildElement.this.groupId = parseUnsignedLong(value);
                        return true;
                    }
                    case 2: {
                        ShapeBuildElement.this.expanded = ValueConverter.parseBoolean(value);
                        return true;
                    }
                }
                return false;
            }
        });

        parseChildren(reader,  new XmlElementBase.ChildHandler() {
            @Override
            public boolean handleChild(XmlReader child) {
                // Each matching child replaces any build read before it, so only the last bldAsOne
                // or bldSub is kept.
                switch (KEYS.indexOf(reader.getLocalName())) {
                    case 3: {
                        ShapeBuildElement.this.build = new ElementHolder("bldAsOne", new MathSimpleElement(reader));
                        return true;
                    }
                    case 4: {
                        ShapeBuildElement.this.build = new ElementHolder("bldSub", new ChartBuild(reader));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    public ShapeBuildElement() {
        initState();
    }

    private void initState() {
        this.expanded = false;
    }

    @Override
    public void writeTo(String ns, TransitionalUriWriter writer, String name) {
        writer.addRelationship(ns, name, null);
        writer.setAttribute("spid", this.shapeId);
        writer.setAttribute("grpId", ValueConverter.formatLong(this.groupId));
        // A false flag is omitted, so uiExpand is only ever written as "1".
        if (this.expanded) {
            writer.setAttribute("uiExpand", this.expanded ? "1" : "0");
        }
        if (this.build != null) {
            // build is set only by the child handler, with the name taken from a KEYS entry, so
            // the name resolves to case 3 or 4 and the cast matches the stored type.
            switch (KEYS.indexOf(this.build.getName())) {
                case 3: {
                    ((MathSimpleElement) this.build.getTarget()).writeTo("p", writer, this.build.getName());
                    break;
                }
                case 4: {
                    ((ChartBuild) this.build.getTarget()).writeTo("p", writer, this.build.getName());
                    break;
                }
            }
        }
        writer.writeEndElement();
    }

    public final String getShapeId() {
        return this.shapeId;
    }
}
