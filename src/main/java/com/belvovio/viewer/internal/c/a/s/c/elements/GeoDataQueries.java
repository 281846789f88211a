/*
 * Groups up to four geographic query result lists, each an optional child, read from XML and
 * written back. The reading constructor fills one field for each recognised child name. writeTo
 * opens the element under the caller's prefix, writes each non-null child under cx in the table's
 * order, and then closes it. An instance built with the no-argument constructor has all four
 * fields null, so only an empty element is written.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class GeoDataQueries extends XmlElementBase {

    private GeoLocationResultList geoLocationQueryResults;
    private TextOptionRecord geoDataEntityQueryResults;
    private GeoQueryList geoDataPointToEntityQueryResults;
    private GeoChildEntitiesContainer geoChildEntitiesQueryResults;

    /**
     * Child names: a name's position is its switch case, so the table and the switch must stay
     * aligned.
     */
    private static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap(
            "geoLocationQueryResults",
            "geoDataEntityQueryResults",
            "geoDataPointToEntityQueryResults",
            "geoChildEntitiesQueryResults");

    public GeoDataQueries(XmlReader xmlReader) {
        super();

        // children are read from the element's own reader
        parseChildren(xmlReader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader childReader) {
                // Unrecognised children return false and are left to the base parser; a second
                // child with the same name overwrites the first.
                switch (ATTRIBUTE_NAMES.indexOf(xmlReader.getLocalName())) {
                    case 0:
                        geoLocationQueryResults = new GeoLocationResultList(xmlReader);
                        break;
                    case 1:
                        geoDataEntityQueryResults = new TextOptionRecord(xmlReader);
                        break;
                    case 2:
                        geoDataPointToEntityQueryResults = new GeoQueryList(xmlReader);
                        break;
                    case 3:
                        geoChildEntitiesQueryResults = new GeoChildEntitiesContainer(xmlReader);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    public GeoDataQueries() {
        super();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter xmlWriter, String localName) {
        // Only the outer element uses the passed prefix and localName; the children's prefix and
        // names are fixed.
        xmlWriter.addRelationship(prefix, localName, null);
        if (geoLocationQueryResults != null)
            geoLocationQueryResults.writeTo("cx", xmlWriter, "geoLocationQueryResults");
        if (geoDataEntityQueryResults != null)
            geoDataEntityQueryResults.writeTo("cx", xmlWriter, "geoDataEntityQueryResults");
        if (geoDataPointToEntityQueryResults != null)
            geoDataPointToEntityQueryResults.writeTo("cx", xmlWriter, "geoDataPointToEntityQueryResults");
        if (geoChildEntitiesQueryResults != null)
            geoChildEntitiesQueryResults.writeTo("cx", xmlWriter, "geoChildEntitiesQueryResults");
        xmlWriter.endElement();
    }
}
