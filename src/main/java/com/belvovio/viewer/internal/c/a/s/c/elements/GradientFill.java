package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.core.office.openxml.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;

/**
 * <div class="ru"> Описание градиентной заливки. </div>
 * <div class="en"> Class description for gradient fill. </div>
 */
public class GradientFill extends XmlElementBase {
	/**
	 * flip and rotWithShape use -1 for unset. rotWithShape is tri-state: -1 means unset, 1 is
	 * written as "1", and any other value as "0".
	 */
	private int flip;
	private byte rotWithShape;
	private GradientStopList gradientStops;
	/**
	 * Holds either a "lin" RotationAngle or a "path" PathProperties. The holder's name selects the
	 * cast when writing.
	 */
	private ElementHolder shade;
	private ShapeInsets tileRect;

	private static final StringIndexMap attributeNames = new StringIndexMap(
			"flip", "rotWithShape", "gsLst", "lin", "path", "tileRect");

	public GradientFill(final XmlReader reader) {
		initFields();
		parseAttributes(reader, new AttributeHandler() {
			@Override
			public boolean handleAttribute(String name, String value) {
				switch (attributeNames.indexOf(name)) {
				case 0:
					flip = AxisMode.parse(value);
					return true;
				case 1:
					rotWithShape = parseBooleanByte(value);
					return true;
				default:
					return false;
				}
			}
		});

		// The outer reader is positioned on the current child element.
		parseChildren(reader, new ChildHandler() {
			@Override
			public boolean handleChild(XmlReader child) {
				// One index map serves both attributes (0 and 1) and children (2 to 5). A child
				// named like an attribute gets index 0 or 1 and falls to default.
				switch (attributeNames.indexOf(reader.localName())) {
				case 2:
					// A repeated gsLst, lin, path or tileRect child replaces the earlier one.
					// Parsing never throws for duplicates, unlike the new* methods.
					gradientStops = new GradientStopList(reader);
					break;
				case 3:
					shade = new ElementHolder("lin", new RotationAngle(reader));
					break;
				case 4:
					shade = new ElementHolder("path", new PathProperties(
							reader));
					break;
				case 5:
					tileRect = new ShapeInsets(reader);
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
	 * <div class="en"> Initialize a new instance of the <see cref="GradientFill"> class with default values. </div>
	 */
	public GradientFill() {
		this.initFields();
	}

	private void initFields() {
		this.flip = -1;
		// gradientStops, shade and tileRect stay null, and writeTo omits them.
		this.rotWithShape = -1;
	}

	/**
	 * <div class="ru"> Добавление элемента GradientFill в DrawingML-описание.</div>
	 * <div class="en"> Add GradientFill element to the DrawingML-description. </div>
	 * 
	 * @param prefix 
	 *            <div class="ru"> Префикс XML-элемента, в котором описывается GradientFill.</div>
	 * <div class="en"> Prefix XML-element, that describes the GradientFill. </div>
	 * 
	 * @param writer 
	 *            <div class="ru"> Класс XML-записи, описывающий DrawingML-схему. </div>
	 *           <div class="en"> Class XML-record, which describes the DrawingML-scheme. </div>
	 * 
	 * @param name 
	 *            <div class="ru"> Имя XML-элемента, в котором описывается element.</div>
	 * <div class="en"> Name of XML-element. </div>
	 */
	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
		// If the DrawingML namespace is not bound to "a", its URI is passed explicitly. Otherwise
		// null is passed and the existing "a" binding is used. Children are always written with
		// the "a" prefix.
		if (!"a".equals(writer.resolveUri("http://schemas.openxmlformats.org/drawingml/2006/main"))) {
			writer.addRelationship(prefix, name,
					"http://schemas.openxmlformats.org/drawingml/2006/main");
		} else {
			writer.addRelationship(prefix, name, null);
		}

		if (this.flip != -1)
			writer.setAttribute("flip", AxisMode.format(this.flip));

		if (this.rotWithShape != -1)
			writer.setAttribute("rotWithShape", this.rotWithShape == 1 ? "1"
					: "0");

		if (this.gradientStops != null)
			this.gradientStops.writeTo("a", writer, "gsLst");

		if (this.shade != null) {
			// A holder whose name is neither "lin" nor "path" writes nothing for the shade.
			switch (attributeNames.indexOf(this.shade.getName())) {
			case 3:
				((RotationAngle) this.shade.getTarget()).writeTo("a", writer,
						this.shade.getName());
				break;
			case 4:
				((PathProperties) this.shade.getTarget()).writeTo("a", writer,
						this.shade.getName());
				break;
			}
		}

		if (this.tileRect != null)
			this.tileRect.writeTo("a", writer, "tileRect");

		writer.endElement();
	}

	/**
	 * <div class="ru"> Создание коллекции градиентных переходов через цвет. </div>
	 * <div class="en"> Create color gradient transitions through color. </div>
	 */
	public final GradientStopList newGradientStops() {
		// Throws when gsLst is already present, whether it came from parsing or an earlier call.
		if (this.gradientStops != null)
			throw new InvalidStateException(
					"Only one <gsLst> element can be added.");
		this.gradientStops = new GradientStopList();
		return this.gradientStops;
	}

	/**
	 * <div class="ru"> Создание смещение от границ окаймления. </div>
	 * <div class="en"> Create tileRect. The offset from fill edges. </div>
	 */
	public final ShapeInsets newTileRect() {
		// Throws when tileRect is already present, whether it came from parsing or an earlier
		// call.
		if (this.tileRect != null)
			throw new InvalidStateException(
					"Only one <tileRect> element can be added.");
		this.tileRect = new ShapeInsets();
		return this.tileRect;
	}

	/**
	 * <div class="ru"> Задание вариантов пути градиента. </div>
	 * <div class="en"> Set options for the gradient path.</div>
	 * 
	 * @param name 
	 *            <div class="ru"> Имя XML-элемента.</div>
	 *            <div class="en"> Name of XML-element. </div>
	 */
	public final ElementHolder createShade(String name) {
		// The state is checked before the name, so an existing shade throws even when the name is
		// invalid.
		if (this.shade != null)
			throw new InvalidStateException(
					"ShadeProperties already is initialized.");
		// Only "lin" and "path" are accepted. Any other name throws and leaves shade null.
		switch (attributeNames.indexOf(name)) {
		case 3:
			this.shade = new ElementHolder("lin", new RotationAngle());
			break;
		case 4:
			this.shade = new ElementHolder("path", new PathProperties());
			break;
		default:
			throw new InvalidStateException(StringUtil.concat(
					"Wrong element: ", name));
		}

		return this.shade;
	}

	/**
	 * <div class="ru"> Возвращает/устанавливает режим отражения заливки. </div>
	 * <div class="en"> Gets or sets the flip.</div>
	 */
	public final int getFlip() {
		return this.flip;
	}

	public final void setFlip(int value) {
		this.flip = value;
	}

	/**
	 * <div class="ru"> Возвращает/устанавливает вращение градиентной заливки с учётом заданной формы. </div>
	 * <div class="en"> Gets or sets the rotWithShape.</div>
	 */
	public final byte getRotWithShape() {
		return this.rotWithShape;
	}

	public final void setRotWithShape(byte value) {
		this.rotWithShape = value;
	}

	/**
	 * <div class="ru"> Коллекция градиентных переходов через цвет. </div>
	 * <div class="en"> Gets the gradient stops.</div>
	 */
	public final GradientStopList getGradientStops() {
		return this.gradientStops;
	}

	/**
	 * <div class="ru"> Варианты пути градиента. </div>
	 * <div class="en"> Gets the shade.</div>
	 */
	public final ElementHolder getShade() {
		return this.shade;
	}

	/**
	 * <div class="ru"> Смещения от границ окаймления. </div>
	 * <div class="en"> Gets the tile rect.</div>
	 */
	public final ShapeInsets getTileRect() {
		return this.tileRect;
	}
}
