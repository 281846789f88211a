package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

/**
 * Holds camera rotation angles around the x, y, z axes.
 *
 */
public class GeoLocation extends XmlElementBase {
	/**
	 * Stored as the file value divided by 60000. For example, "5400000" is read as 90.0.
	 */
	private float latitude;
	private float longitude;
	private float revolution;

	private static final StringIndexMap attributeKeys = new StringIndexMap("lat", "lon", "rev");

	/**
	 * Initializes a new instance of the GeoLocation class.
	 *
	 * @param reader
	 *            XmlReader.
	 */
	public GeoLocation(XmlReader reader) {
		initDefaults();
		parseAttributes(reader, new AttributeHandler() {
			@Override
			public boolean handleAttribute(String key, String value){
				switch (attributeKeys.indexOf(key)) {
				case 0:
					latitude = ValueConverter.toInt32(value) / 60000.0f;
					return true;

				case 1:
					longitude = ValueConverter.toInt32(value) / 60000.0f;
					return true;

				case 2:
					revolution = ValueConverter.toInt32(value) / 60000.0f;
					return true;

				default:
					return false;
				}
			}
		});
		parseEmpty(reader);
	}

	/**
	 * Initializes a new instance of the GeoLocation class.
	 */
	public GeoLocation() {
		initDefaults();
	}

	private void initDefaults() {
		// NaN marks an angle that was never set. writeTo writes all three without a NaN check, so
		// each should be set before writing.
		latitude = Float.NaN;
		longitude = Float.NaN;
		revolution = Float.NaN;
	}

	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String elementName) {
		writer.addRelationship(prefix, elementName, null);
		// This reverses the parse: multiply by 60000 and round half to even. For example, 90.0
		// gives 5400000.
		writer.setAttribute("lat", ValueConverter.formatInt(TypeUtil
				.toInt(MathUtils.roundHalfEven(this.latitude * 60000.0f), 14)));
		writer.setAttribute("lon", ValueConverter.formatInt(TypeUtil
				.toInt(MathUtils.roundHalfEven(this.longitude * 60000.0f), 14)));
		writer.setAttribute("rev", ValueConverter.formatInt(TypeUtil
				.toInt(MathUtils.roundHalfEven(this.revolution * 60000.0f), 14)));
		writer.writeEndElement();
	}

	/**
	 * Gets the latitude angle.
	 */
	public final float getLatitude() {
		return latitude;
	}

	/**
	 * Sets the latitude angle.
	 */
	public final void setLatitude(float latitude) {
		this.latitude = latitude;
	}

	/**
	 * Gets the longitude angle.
	 */
	public final float getLongitude() {
		return longitude;
	}

	/**
	 * Sets the longitude angle.
	 */
	public final void setLongitude(float longitude) {
		this.longitude = longitude;
	}

	/**
	 * Gets the degree of revolution.
	 */
	public final float getRevolution() {
		return revolution;
	}

	/**
	 * Sets the degree of revolution.
	 */
	public final void setRevolution(float revolution) {
		this.revolution = revolution;
	}
}
