package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

/**
 * <div class="ru"> Описаются координаты некоторой точки. </div>
 * <div class="en"> Class description for anchor point. </div>
 */
public class AnchorPoint extends XmlElementBase {
	/**
	 * NaN marks a coordinate that was not read or set. writeTo writes both coordinates with no
	 * check, so NaN is passed to formatDouble as is.
	 */
	private double x;
	private double y;

	private static final StringIndexMap attributeNames = new StringIndexMap("x", "y");

	public AnchorPoint(final XmlReader reader) {
		initFields();
		// The outer reader is positioned on the current child element.
		this.parseChildren(reader, new ChildHandler() {
			@Override
			public boolean handleChild(XmlReader child) {
				// x and y are child elements that carry text, not attributes. The outer reader's
				// local name selects which coordinate to fill.
				switch (attributeNames.indexOf(reader.localName())) {
				case 0:
					// Moves from the start tag into its content before the text is read.
					reader.read();
					x = XmlElementBase.parseDouble(reader.readText());
					// Both known children fall through to return true. Any other child returns
					// false and is left to the base class.
					break;
				case 1:
					reader.read();
					y = XmlElementBase.parseDouble(reader.readText());
					break;
				default:
					return false;
				}
				return true;
			}
		});
	}

	/**
	 * <div class="ru"> Инициализирует экземпляр с полями, заданными по умолчанию. </div>
	 * <div class="en"> Initialize a new instance of the <see cref="AnchorPoint"> class with default values. </div>
	 */
	public AnchorPoint() {
		this.initFields();
	}

	private void initFields() {
		// NaN, not 0, is the default, so a coordinate of 0 can be told apart from one that was
		// never given.
		this.x = Double.NaN;
		this.y = Double.NaN;
	}

	/**
	 * <div class="ru"> Добавление элемента AnchorPoint в DrawingML-описание.</div>
	 * <div class="en"> Add AnchorPoint element to the DrawingML-description. </div>
	 * 
	 * @param prefix
	 *            <div class="ru"> Префикс XML-элемента, в котором описывается AnchorPoint.</div>
	 * <div class="en"> Prefix XML-element, that describes the AnchorPoint. </div>
	 * 
	 * @param writer
	 *            <div class="ru"> Класс XML-записи, описывающий DrawingML-схему. </div>
	 * <div class="en"> Class XML-record, which describes the DrawingML-scheme. </div>
	 * 
	 * @param name
	 *            <div class="ru"> Имя XML-элемента, в котором описывается AnchorPoint.</div>
	 * <div class="en"> Name of XML-element, that describes the AnchorPoint. </div>
	 */
	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
		writer.addRelationship(prefix, name, null);
		// Children are always written with the "cdr" prefix, whatever prefix was passed in.
		this.writeText("cdr", writer, "x", ValueConverter.formatDouble(x),
				false);
		this.writeText("cdr", writer, "y", ValueConverter.formatDouble(y),
				false);
		writer.endElement();
	}

	/**
	 * <div class="ru"> Координата X точки. </div>
	 * <div class="en"> The X-coordinate of the point. </div>
	 */
	public final double getX() {
		return x;
	}

	public final void setX(double value) {
		x = value;
	}

	/**
	 * <div class="ru"> Координата Y точки. </div>
	 * <div class="en"> The Y-coordinate of the point. </div>
	 */
	public final double getY() {
		return y;
	}

	public final void setY(double value) {
		y = value;
	}
}
