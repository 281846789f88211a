package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.engine.core.shared.errors.InvalidStateException;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

/**
 * Specifies the camera settings.
 *
 */
public class Camera2 extends XmlElementBase {

	private int preset;
	private float fieldOfView;
	private float zoom;
	private GeoLocation rotation;

	/**
	 * prst, fov and zoom are attributes. rot at index 3 is a child element name.
	 */
	private static final StringIndexMap attributeKeys = new StringIndexMap("prst", "fov", "zoom", "rot");

	/**
	 * Initializes a new instance of the Camera2 class.
	 *
	 * @param reader
	 *            XmlReader.
	 */
	public Camera2(XmlReader reader) {
		initDefaults();
		parseAttributes(reader, new AttributeHandler() {

			@Override
			public boolean handleAttribute(String key, String value) {
				switch (attributeKeys.indexOf(key)) {
				case 0:
					preset = PresetCameraType.parseValue(value);
					return true;

				case 1:
					// Stored in units of 1/60000. For example, "2700000" is read as 45.0, the
					// default.
					fieldOfView = ValueConverter.toInt32(value) / 60000.0f;
					return true;

				// Both "150%" and "150000" give 150.0. An empty value throws at charAt.
				case 2:
					// a trailing '%' means a percentage, otherwise thousandths of a percent
					zoom = value.charAt(value.length() - 1) == '%'
							? (float) ValueConverter.toDouble(StringUtil.substring(value, 0, value.length() - 1))
							: ValueConverter.parseInt32(value) / 1000.0f;
					return true;

				default:
					return false;
				}
			}
		});
		parseChildren(reader, new ChildHandler() {

			@Override
			public boolean handleChild(XmlReader child) {
				switch (attributeKeys.indexOf(reader.getLocalName())) {
				case 3:
					rotation = new GeoLocation(reader);
					return true;

				default:
					return false;
				}

			}
		});
	}

	/**
	 * Initializes a new instance of the Camera2 class.
	 */
	public Camera2() {
		initDefaults();
	}

	private void initDefaults() {
		// 45 and 100 must match the comparisons in writeTo. prst is always written, even for -1.
		preset = -1;
		fieldOfView = 45;
		zoom = 100;
	}

	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String elementName) {
		writer.addRelationship(prefix, elementName, null);
		writer.setAttribute("prst", PresetCameraType.toXmlValue(preset));
		// Exact float comparison, so only a value of exactly 45 is omitted.
		if (fieldOfView != 45) {
			writer.setAttribute("fov", ValueConverter.formatInt(TypeUtil
					.toInt(MathUtils.roundHalfEven(fieldOfView * 60000.0f), 14)));
		}
		// Strict output uses a percentage string. Transitional output uses thousandths, so 150.0
		// becomes 150000.
		if (zoom != 100) {
			if (writer.strictMode) {
				writer.setAttribute("zoom", StringUtil.concat(ValueConverter.formatFloat(zoom), "%"));
			} else {
				writer.setAttribute("zoom", ValueConverter.formatInt(TypeUtil
						.toInt(MathUtils.roundHalfEven(zoom * 1000), 14)));
			}
		}
		if (rotation != null) {
			// The rotation child is written after the attributes, always with prefix "a".
			rotation.writeTo("a", writer, "rot");
		}
		writer.writeEndElement();
	}

	/**
	 * Adds element &lt;rot&gt;.
	 */
	public final GeoLocation createRotation() {
		// Throws if a rotation exists, whether it was parsed or created earlier.
		if (rotation != null) {
			throw new InvalidStateException("Only one <rot> element can be added.");
		}
		rotation = new GeoLocation();
		return rotation;
	}

	/**
	 * Gets specifies the preset camera type.
	 */
	public final int getPreset() {
		return preset;
	}

	/**
	 * Sets specifies the preset camera type.
	 */
	public final void setPreset(int value) {
		preset = value;
	}

	/**
	 * Gets the camera angle of view.
	 */
	public final float getFieldOfView() {
		return fieldOfView;
	}

	/**
	 * Sets the camera angle of view.
	 */
	public final void setFieldOfView(float fieldOfView) {
		this.fieldOfView = fieldOfView;
	}

	/**
	 * Gets the camera zoom level.
	 */
	public final float getZoom() {
		return zoom;
	}

	/**
	 * Sets the camera zoom level.
	 */
	public final void setZoom(float zoom) {
		this.zoom = zoom;
	}

	/**
	 * Gets the camera rotation angles around the x, y, z axes.
	 */
	public final GeoLocation getRotation() {
		return rotation;
	}
}
