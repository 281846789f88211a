/*
 * Wraps an optional geoLocation child. The reading constructor stores the parsed child, and a
 * later geoLocation child replaces an earlier one. writeTo writes it under the "cx" prefix when
 * present and then closes the element.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class GeoLocationElement extends XmlElementBase {
    private GeoLocationElement2 geoLocation;

    private static final StringIndexMap attributeNames = new StringIndexMap("geoLocation");

    public GeoLocationElement(final XmlReader reader) {
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader childReader) {
                // Only "geoLocation" is recognized; returning false for any other child leaves its
                // handling to parseChildren.
                switch (attributeNames.indexOf(reader.localName())) {
                    case 0:
                        final GeoLocationElement2 geo = new GeoLocationElement2(reader);

                        geoLocation = geo;
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    public GeoLocationElement() {
    }

    @Override
    public void writeTo(String namespaceUri, TransitionalUriWriter uriWriter, String localName) {
        uriWriter.addRelationship(namespaceUri, localName, null);

        if (geoLocation != null) geoLocation.writeTo("cx", uriWriter, "geoLocation");

        uriWriter.finish();
    }
}
