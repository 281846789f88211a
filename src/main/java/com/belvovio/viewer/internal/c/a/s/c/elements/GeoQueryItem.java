/*
 * Holds at most one point query and one point-to-entity query, each read from its own child
 * element, and writes back whichever is present under the "cx" prefix. There is no initDefaults,
 * so both fields stay null until a matching child is read, and the no-argument constructor
 * produces an element that writes with no children.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class GeoQueryItem extends XmlElementBase {
    private GeoPoint pointQuery;
    private EntityReference2 entityQuery;
    private static final StringIndexMap NAMES = new StringIndexMap("geoDataPointQuery",
            "geoDataPointToEntityQuery");

    public GeoQueryItem(final XmlReader reader) {
        this.parseChildren(reader, new XmlElementBase.ChildHandler() {
            @Override
            public boolean handleChild(final XmlReader xmlReader) {
                // Matched cases break out of the switch and reach return true, while the default
                // case breaks out of the labeled block and returns false. A later child of the
                // same name replaces the earlier one.
                dispatch:
                {
                    switch (GeoQueryItem.NAMES.indexOf(reader.getLocalName())) {
                        default: {
                            break dispatch;
                        }
                        case 0: {
                            GeoQueryItem.this.pointQuery = new GeoPoint(reader);
                            break;
                        }
                        case 1: {
                            GeoQueryItem.this.entityQuery = new EntityReference2(reader);
                            break;
                        }
                    }
                    return true;
                }
                return false;
            }
        });
    }

    public GeoQueryItem() {
    }

    @Override
    public void writeTo(final String prefix, final TransitionalUriWriter transitionalUriWriter, final String localName) {
        transitionalUriWriter.addRelationship(prefix, localName, null);
        if (this.pointQuery != null) {
            this.pointQuery.writeTo("cx", transitionalUriWriter, "geoDataPointQuery");
        }
        if (this.entityQuery != null) {
            this.entityQuery.writeTo("cx", transitionalUriWriter, "geoDataPointToEntityQuery");
        }
        transitionalUriWriter.writeEndElement();
    }
}
