package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;
import com.belvovio.viewer.internal.c.a.s.b.InvalidStateException;
import com.belvovio.viewer.internal.arrays2.StringUtil;

/**
 * Represents the BlipFill class.
 */
public class BlipFill2 extends XmlElementBase {
	private long dpi;
	private byte rotWithShape;
	private BlipElement blip;
	private ShapeInsets srcRect;
	private ElementHolder fillMode;

	/**
	 * Indices 0 and 1 are attributes, and 2 to 5 are child element names; each handler accepts
	 * only its own range.
	 */
	private static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap("dpi", "rotWithShape", "blip", "srcRect",
			"tile", "stretch");

	/**
	 * Initializes a new instance of the BlipFill class.
	 *
	 * @param reader The reader.
	 */
	public BlipFill2(final XmlReader reader) {
		// Defaults are set before parsing so that attributes present in the XML override them.
		initDefaults();
		parseAttributes(reader, new AttributeHandler() {
			@Override
			public boolean handleAttribute(String name, String value) {
				switch (ATTRIBUTE_NAMES.indexOf(name)) {
				case 0:
					dpi = parseUnsignedLong(value);
					return true;
				case 1:
					rotWithShape = parseBooleanByte(value);
					return true;
				}
				return false;
			}
		});
		parseChildren(reader, new ChildHandler() {
			@Override
			public boolean handleChild(XmlReader child) {
				switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName())) {
				case 2:
					blip = new BlipElement(reader);
					return true;
				case 3:
					srcRect = new ShapeInsets(reader);
					return true;
				case 4:
					// tile and stretch share one slot; if both appear, the later child replaces
					// the earlier.
					fillMode = new ElementHolder("tile", new TransformElement(reader));
					return true;
				case 5:
					fillMode = new ElementHolder("stretch", new BlipFill(reader));
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * Initializes a new instance of the BlipFill2 class.
	 */
	public BlipFill2() {
		initDefaults();
	}

	private void initDefaults() {
		// 0xFFFFFFFF and 0xFF mark unset values; writeTo omits an attribute that still holds its
		// marker.
		dpi = 0xFFFFFFFFL;
		rotWithShape = (byte) 0xFF;
	}

	/**
	 * Writes content to the specified XmlWriter.
	 *
	 * @param prefix          The prefix.
	 * @param writer          The writer.
	 * @param qualifiedName   The qualified name of the element.
	 */
	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String qualifiedName) {
		// When the DrawingML namespace does not resolve to the "a" prefix, its URI is passed
		// explicitly. Child elements are still written with "a".
		if (!"a".equals(writer.resolveUri("http://schemas.openxmlformats.org/drawingml/2006/main"))) {
			writer.addRelationship(prefix, qualifiedName, "http://schemas.openxmlformats.org/drawingml/2006/main");
		} else {
			writer.addRelationship(prefix, qualifiedName, null);
		}

		// Only the low 32 bits are compared, so for example 0x1FFFFFFFF is also treated as unset.
		if ((dpi & 0xFFFFFFFFL) != 0xFFFFFFFFL) {
			writer.setAttribute("dpi", ValueConverter.formatUnsignedLong(dpi));
		}
		if (rotWithShape != (byte) 0xFF) {
			// Byte 0x01 is written as "1"; any other byte except 0xFF is written as "0".
			writer.setAttribute("rotWithShape", (rotWithShape == (byte) 0x01) ? "1" : "0");
		}
		if (blip != null) {
			blip.writeTo("a", writer, "blip");
		}
		if (srcRect != null) {
			srcRect.writeTo("a", writer, "srcRect");
		}

		if (fillMode != null) {
			switch (ATTRIBUTE_NAMES.indexOf(fillMode.getName())) {
			case 4:
				((TransformElement) fillMode.getTarget()).writeTo("a", writer, fillMode.getName());
				break;
			case 5:
				((BlipFill) fillMode.getTarget()).writeTo("a", writer, fillMode.getName());
				break;
			}
		}

		writer.endElement();
	}

	/**
	 * Creates the blip.
	 *
	 * @return The instance of the blip.
	 */
	public final BlipElement createBlip() {
		if (this.blip != null) {
			throw new InvalidStateException("Only one <blip> element can be added.");
		}
		blip = new BlipElement();
		return blip;
	}

	/**
	 * Creates the source rectangle.
	 *
	 * @return The instance of the rectangle.
	 */
	public final ShapeInsets createSrcRect() {
		if (this.srcRect != null) {
			throw new InvalidStateException("Only one <srcRect> element can be added.");
		}

		srcRect = new ShapeInsets();
		return srcRect;
	}

	/**
	 * Creates the fill mode.
	 *
	 * @param name The name of the element.
	 * @return The holder of the fill mode element.
	 */
	public final ElementHolder createFillMode(String name) {
		// Fails if a fill mode was already parsed or created; tile and stretch are mutually
		// exclusive.
		if (this.fillMode != null) {
			throw new InvalidStateException("FillModeProperties already is initialized.");
		}
		switch (ATTRIBUTE_NAMES.indexOf(name)) {
		case 4:
			fillMode = new ElementHolder("tile", new TransformElement());
			break;
		case 5:
			fillMode = new ElementHolder("stretch", new BlipFill());
			break;
		default:
			throw new InvalidStateException(StringUtil.concat("Wrong element: ", name));
		}

		return fillMode;
	}

	/**
	 * Gets the DPI.
	 *
	 * @return The DPI.
	 */
	public final long getDpi() {
		return dpi;
	}

	/**
	 * Sets the DPI.
	 *
	 * @param value The DPI.
	 */
	public final void setDpi(long value) {
		// Setting 0xFFFFFFFF makes writeTo omit the dpi attribute.
		this.dpi = value;
	}

	/**
	 * Gets the rotate-with-shape flag.
	 *
	 * @return The rotate-with-shape flag.
	 */
	public final byte getRotWithShape() {
		return rotWithShape;
	}

	/**
	 * Sets the rotate-with-shape flag.
	 *
	 * @param value The rotate-with-shape flag.
	 */
	public final void setRotWithShape(byte value) {
		// Setting 0xFF makes writeTo omit rotWithShape.
		this.rotWithShape = value;
	}

	/**
	 * Gets the blip.
	 *
	 * @return The instance of the blip.
	 */
	public final BlipElement getBlip() {
		return blip;
	}

	/**
	 * Gets the source rectangle.
	 *
	 * @return The instance of the rectangle.
	 */
	public final ShapeInsets getSrcRect() {
		return srcRect;
	}

	/**
	 * Gets the fill mode holder.
	 *
	 * @return the fillMode
	 */
	public final ElementHolder getFillMode() {
		return fillMode;
	}
}
