/*
 * Holds a gradient read from its draw: and svg: attributes and its stop children, and writes it
 * back in the same form. Both constructors run initDefaults, which sets the units, spread method
 * and x1/y1/x2/y2 percentages. It also creates the empty stop list that parsing fills and writeTo
 * walks. writeTo emits each attribute only when it differs from these defaults, except draw:name,
 * which is always set. It then writes the stops in the order they were added.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

/**
 * SVG gradient definition together with its stops.
 *
 */
public class Gradient extends XmlElementBase {

	/**
	 * The default codes come from parsing their names, so they follow whatever codes GradientUnits
	 * and SpreadMethodMap assign; writeTo compares against them to leave default attributes out.
	 */
	public static final int DEFAULT_UNITS = GradientUnits.parse("objectBoundingBox");
	public static final int DEFAULT_SPREAD = SpreadMethodMap.parse("pad");

	private int gradientUnits;
	private String gradientTransform;
	private int spreadMethod;
	private String name;
	private String displayName;
	private String x1;
	private String y1;
	private String x2;
	private String y2;
	private ItemList<GradientStop2> stops;

	/**
	 * One map serves both handlers. Indexes 0 to 8 are attribute names with their prefixes, and
	 * index 9 is the stop element's local name, so an attribute named "stop" falls to the default
	 * branch.
	 */
	private static final StringIndexMap attributeKeys = new StringIndexMap("svg:gradientUnits", "svg:gradientTransform",
			"svg:spreadMethod", "draw:name", "draw:display-name", "svg:x1", "svg:y1", "svg:x2", "svg:y2", "stop");

	/**
	 * Initializes a new instance of the Gradient class.
	 *
	 * @param reader
	 *            The reader.
	 */
	public Gradient(XmlReader reader) {
		initDefaults();

		parseAttributes(reader, new AttributeHandler() {

			@Override
			public boolean handleAttribute(String key, String value) {
				switch (attributeKeys.indexOf(key)) {
				case 0:
					gradientUnits = GradientUnits.parse(value);
					return true;

				case 1:
					gradientTransform = value;
					return true;

				case 2:
					spreadMethod = SpreadMethodMap.parse(value);
					return true;

				case 3:
					name = value;
					return true;

				case 4:
					displayName = value;
					return true;

				case 5:
					x1 = value;
					return true;

				case 6:
					y1 = value;
					return true;

				case 7:
					x2 = value;
					return true;

				case 8:
					y2 = value;
					return true;

				default:
					return false;
				}
			}
		});
		parseChildren(reader, new ChildHandler() {

			@Override
			public boolean handleChild(XmlReader child) {
				// The lookup uses the reader's local name, which has no prefix, to match the
				// unprefixed "stop" key.
				switch (attributeKeys.indexOf(reader.getLocalName())) {
				case 9:
					GradientStop2 stop = new GradientStop2(reader);
					// Stops are appended in document order, and writeTo keeps that order.
					stops.addItem(stop);
					return true;

				default:
					return false;
				}
			}
		});
	}

	/**
	 * Initializes a new instance of the Gradient class.
	 */
	public Gradient() {
		initDefaults();
	}

	private void initDefaults() {
		gradientUnits = DEFAULT_UNITS;
		spreadMethod = DEFAULT_SPREAD;
		y1 = "0%";
		x1 = "0%";
		x2 = "100%";
		y2 = "100%";
		// The list must exist before parseChildren runs, because the child handler adds to it.
		stops = new ItemList<GradientStop2>();
	}

	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String elementName) {
		writer.addRelationship(prefix, elementName, null);
		if (this.gradientUnits != DEFAULT_UNITS) {
			writer.setAttribute("svg:gradientUnits", GradientUnits.toValueName(this.gradientUnits));
		}
		if (this.gradientTransform != null) {
			writer.setAttribute("svg:gradientTransform", this.gradientTransform);
		}
		if (this.spreadMethod != DEFAULT_SPREAD) {
			writer.setAttribute("svg:spreadMethod", SpreadMethodMap.format(this.spreadMethod));
		}
		writer.setAttribute("draw:name", this.name);
		if (this.displayName != null) {
			writer.setAttribute("draw:display-name", this.displayName);
		}
		// The comparison is by exact string, so a value such as "0.0%" is written even though its
		// number equals the default.
		if (!"0%".equals(this.x1)) {
			writer.setAttribute("svg:x1", this.x1);
		}
		if (!"0%".equals(this.y1)) {
			writer.setAttribute("svg:y1", this.y1);
		}
		if (!"100%".equals(this.x2)) {
			writer.setAttribute("svg:x2", this.x2);
		}
		if (!"100%".equals(this.y2)) {
			writer.setAttribute("svg:y2", this.y2);
		}

		Iterator<GradientStop2> iterator = this.stops.getIterator();
		try {
			while (iterator.hasNext()) {
				iterator.next().writeTo("svg", writer, "stop");
			}
		} finally {
			// The iterator is disposed in finally when it implements Disposable. This happens even
			// if a stop's writeTo throws, and before the end tag is written.
			if (TypeUtil.isAssignable(iterator, Disposable.class)) {
				((Disposable) iterator).dispose();
			}
		}

		writer.writeEndElement();
	}

}
