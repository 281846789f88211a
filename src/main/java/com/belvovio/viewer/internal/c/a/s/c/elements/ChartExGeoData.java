/*
 * Reads and writes an element with two optional children, an entity query and geo data. The
 * reading constructor fills in whichever children appear. writeTo emits only the non-null
 * children, in a fixed order and under the cx prefix, so a child missing on input is also missing
 * on output.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

/// <summary>
/// Geographic data: entity query and geo data
/// </summary>
public class ChartExGeoData extends XmlElementBase {
    /**
     * Null until a geoDataEntityQuery child is read. If the child repeats, the last one read
     * replaces the earlier one.
     */
    private EntityReference3 geoDataEntityQuery;

    private GeoEntity geoData;

    private static final StringIndexMap geoDataNames = new StringIndexMap("geoDataEntityQuery", "geoData");

    public ChartExGeoData(final XmlReader reader) {
        this.parseChildren(reader, new XmlElementBase.ChildHandler() {
            @Override
            public boolean handleChild(XmlReader child) {
                // Children are matched by their position in geoDataNames: 0 is geoDataEntityQuery
                // and 1 is geoData. Any other name returns false, telling parseChildren the child
                // was not handled.
                switch (geoDataNames.indexOf(reader.getLocalName())) {
                    case 0:
                        geoDataEntityQuery = new EntityReference3(reader);
                        break;
                    case 1:
                        geoData = new GeoEntity(reader);
                        break;
                    default:
                        return false;
                }

                return true;
            }
        });
    }

    /**
     * Leaves both children null, so writeTo emits the element with no children inside it.
     */
    public ChartExGeoData() {
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.addRelationship(prefix, localName, null);
        if (this.geoDataEntityQuery != null) {
            this.geoDataEntityQuery.writeTo("cx", writer, "geoDataEntityQuery");
        }

        if (this.geoData != null) {
            this.geoData.writeTo("cx", writer, "geoData");
        }

        writer.writeEndElement();
    }
}
