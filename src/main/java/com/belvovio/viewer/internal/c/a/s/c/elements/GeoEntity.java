package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class GeoEntity extends XmlElementBase {
	private String entityName;
	private String entityId;
	/**
	 * The four bounds start as NaN, so a missing attribute can be told apart from a real 0.0.
	 */
	private double east;
	private double west;
	private double north;
	private double south;
	/**
	 * Stays null unless a geoPolygons child is parsed, and writeTo then omits it.
	 */
	private GeoPolygonList geoPolygons;
	private Copyright copyrights;

	private static final StringIndexMap propertyNames = new StringIndexMap(new String[] { "entityName", "entityId",
			"east", "west", "north", "south", "geoPolygons", "copyrights" });

	public GeoEntity(final XmlReader reader) {
		initDefaults();

		this.parseAttributes(reader, new AttributeHandler() {
			public boolean handleAttribute(String localName, String value) {
				switch (GeoEntity.propertyNames.indexOf(localName)) {
				case 0:
					GeoEntity.this.entityName = value;
					return true;
				case 1:
					GeoEntity.this.entityId = value;
					return true;
				case 2:
					GeoEntity.this.east = XmlElementBase.parseDouble(value);
					return true;
				case 3:
					GeoEntity.this.west = XmlElementBase.parseDouble(value);
					return true;
				case 4:
					GeoEntity.this.north = XmlElementBase.parseDouble(value);
					return true;
				case 5:
					GeoEntity.this.south = XmlElementBase.parseDouble(value);
					return true;
				}

				// Names other than the six attributes are reported as not handled.
				return false;
			}
		});

		this.parseChildren(reader, new ChildHandler() {
			public boolean handleChild(XmlReader e) {
				switch (GeoEntity.propertyNames.indexOf(reader.getLocalName())) {
				case 6:
					GeoEntity.this.geoPolygons = new GeoPolygonList(reader);
					break;
				case 7:
					GeoEntity.this.copyrights = new Copyright(reader);
					break;
				default:
					return false;
				}

				return true;
			}
		});
	}

	public GeoEntity() {
		initDefaults();
	}

	private void initDefaults() {
		this.east = Double.NaN;
		this.west = Double.NaN;
		this.north = Double.NaN;
		this.south = Double.NaN;
	}

	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
		writer.addRelationship(prefix, localName, null);

		writer.setAttribute("entityName", this.entityName);
		writer.setAttribute("entityId", this.entityId);
		// Formatted with no NaN check, so a bound that was never read is still passed to
		// formatDouble.
		writer.setAttribute("east", ValueConverter.formatDouble(this.east));
		writer.setAttribute("west", ValueConverter.formatDouble(this.west));
		writer.setAttribute("north", ValueConverter.formatDouble(this.north));
		writer.setAttribute("south", ValueConverter.formatDouble(this.south));

		if (this.geoPolygons != null) {
			this.geoPolygons.writeTo("cx", writer, "geoPolygons");
		}

		if (this.copyrights != null) {
			this.copyrights.writeTo("cx", writer, "copyrights");
		}

		writer.endElement();
	}
}
