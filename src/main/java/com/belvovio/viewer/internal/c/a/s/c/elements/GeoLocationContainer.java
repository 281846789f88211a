/*
 * Holds up to two child elements and writes them back under the cx prefix in a fixed order:
 * geoLocationQuery, parsed as AddressInfo, then geoLocations, parsed as GeoLocationElement.
 * parseChildren passes each child to the handler, which builds the matching object or returns
 * false for an unknown name.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class GeoLocationContainer extends XmlElementBase {
	private AddressInfo geoLocationQuery;
	private GeoLocationElement geoLocations;

	public GeoLocationContainer(XmlReader reader) {
		parseChildren(reader, new ChildHandler() {
			@Override
			public boolean handleChild(XmlReader child) {
				// A repeated child of the same name replaces the earlier one, since each case
				// assigns rather than collects.
				switch (CHILD_NAMES.indexOf(reader.getLocalName())) {
				case 0:
					geoLocationQuery = new AddressInfo(reader);
					break;
				case 1:
					geoLocations = new GeoLocationElement(reader);
					break;
				default:
					return false;
				}
				return true;
			}
		});
	}

	public GeoLocationContainer() {
	}

	@Override
	public void writeTo(String namespace, TransitionalUriWriter writer, String name) {
		writer.addRelationship(namespace, name, null);
		if (geoLocationQuery != null)
			geoLocationQuery.writeTo("cx", writer, "geoLocationQuery");
		if (geoLocations != null)
			geoLocations.writeTo("cx", writer, "geoLocations");
		writer.writeEndElement();
	}

	private static final StringIndexMap CHILD_NAMES = new StringIndexMap(
		new String[] { "geoLocationQuery", "geoLocations" }
	);
}
