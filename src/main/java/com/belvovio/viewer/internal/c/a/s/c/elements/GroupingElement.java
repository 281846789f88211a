/*
 * Stores a single grouping value taken from the "val" attribute, converted to an int by
 * GroupingType, and writes it back as "val". The value starts as whatever GroupingType.parse gives
 * for "clustered", so an element without the attribute keeps that value.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class GroupingElement extends XmlElementBase {
    private int grouping;
    private static final StringIndexMap NAMES = new StringIndexMap("val");

    public GroupingElement(final XmlReader reader) {
        this.initDefaults();
        this.parseAttributes(reader, new XmlElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(final String name, final String value) {
                switch (GroupingElement.NAMES.indexOf(name)) {
                    case 0: {
                        GroupingElement.this.grouping = GroupingType.parse(value);
                        return true;
                    }
                    default:
                        return false;
                }
            }
        });
        // Children are not parsed here; parseEmpty is used in place of parseChildren.
        this.parseEmpty(reader);
    }

    public GroupingElement() {
        this.initDefaults();
    }

    private void initDefaults() {
        this.grouping = GroupingType.parse("clustered");
    }

    @Override
    public void writeTo(final String prefix, final TransitionalUriWriter transitionalUriWriter, final String localName) {
        transitionalUriWriter.addRelationship(prefix, localName, null);
        // The attribute is always written, even when it equals the "clustered" default.
        transitionalUriWriter.setAttribute("val", GroupingType.format(this.grouping));
        transitionalUriWriter.writeEndElement();
    }

    public final int getGrouping() {
        return this.grouping;
    }

    /**
     * Takes the raw int with no range check, so format must be able to map it back when writeTo
     * runs.
     */
    public final void setGrouping(final int grouping) {
        this.grouping = grouping;
    }
}
