/*
 * Models a drawing group: draw, presentation, table and text attributes, an optional title,
 * description and event listeners, a list of glue points, and an ordered mixed list of nested
 * shapes that can include further groups. The constructor reads attributes and then children from
 * an XmlReader, and addShape builds empty shapes when a group is made from scratch. Each shape is
 * wrapped in an ElementHolder carrying its element name. writeTo looks that name up in the same
 * key map to pick the concrete type to cast to, so parsing, adding and writing all depend on the
 * index positions in attributeKeys.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.engine.model.office.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class GroupShape4 extends XmlElementBase
{
	private String y;
	private long zIndex;
	private String name;
	private String id;
	private String styleName;
	private String classNames;
	private String presentationStyleName;
	private String presentationClassNames;
	private String endCellAddress;
	private String endX;
	private String endY;
	private byte tableBackground;
	private int anchorType;
	private long anchorPageNumber;
	private String captionId;
	private String title;
	private String description;
	private EventListeners eventListeners;
	private ItemList<DrawFrameElement> gluePoints;
	private ItemList<ElementHolder> shapes;

	/**
	 * Positions matter: indices 0 to 14 are the attribute names matched by handleAttribute, 15 to
	 * 18 are title, desc, event-listeners and glue-point, and 19 to 35 are the shape kinds. The
	 * same index selects the type in the child parser, in writeTo and in addShape, so inserting a
	 * name shifts every later case.
	 */
	@SuppressWarnings("ConstantConditions")
	private static final StringIndexMap attributeKeys = new StringIndexMap(
		"svg:y",
		"draw:z-index",
		"draw:name",
		"draw:id",
		"draw:style-name",
		"draw:class-names",
		"presentation:style-name",
		"presentation:class-names",
		"table:end-cell-address",
		"table:end-x",
		"table:end-y",
		"table:table-background",
		"text:anchor-type",
		"text:anchor-page-number",
		"draw:caption-id",
		"title",
		"desc",
		"event-listeners",
		"glue-point",
		"rect",
		"line",
		"polyline",
		"polygon",
		"regular-polygon",
		"path",
		"circle",
		"ellipse",
		"g",
		"page-thumbnail",
		"frame",
		"measure",
		"caption",
		"connector",
		"control",
		"scene",
		"custom-shape"
	);

	@SuppressWarnings("SameParameterValue")
	public GroupShape4(XmlReader source)
	{
		initFields();

		parseAttributes(
			source,
			new AttributeHandler()
			{
				@Override
				public boolean handleAttribute(String localName, String value)
				{
					switch (attributeKeys.indexOf(localName))
					{
						case 0:
							y = value;
							return true;
						case 1:
							// zIndex and anchorPageNumber are read as unsigned values into longs
							// so the full 32-bit range fits, with 0xFFFFFFFF kept as the unset
							// marker from initFields.
							zIndex = parseUnsignedLong(value);
							return true;
						case 2:
							name = value;
							return true;
						case 3:
							id = value;
							return true;
						case 4:
							styleName = value;
							return true;
						case 5:
							classNames = value;
							return true;
						case 6:
							presentationStyleName = value;
							return true;
						case 7:
							presentationClassNames = value;
							return true;
						case 8:
							endCellAddress = value;
							return true;
						case 9:
							endX = value;
							return true;
						case 10:
							endY = value;
							return true;
						case 11:
							// Stored as a byte code where -1 means absent; writeTo turns 1 into
							// true and any other set code into false.
							tableBackground = parseBooleanByte(value);
							return true;
						case 12:
							// Enum index 0 doubles as unset, so an anchor type whose index is 0 is
							// dropped on write.
							anchorType = WrapTypeEnum.indexOf(value);
							return true;
						case 13:
							anchorPageNumber = parseUnsignedLong(value);
							return true;
						case 14:
							captionId = value;
							return true;
					}
					return false;
				}
			}
		);

		parseChildren(
			source,
			new ChildHandler()
			{
				@Override
				public boolean handleChild(XmlReader reader)
				{
					// Child names are looked up without a prefix; indices 0 to 14 have no case
					// here, so those names return false like any unknown child.
					switch (attributeKeys.indexOf(source.getLocalName()))
					{
						case 15:
							// Title text may come in several pieces, which are joined in order
							// until the end element or end of input.
							title = source.readString();
							if (source.isEof())
								break;

							// 15 is the end-element node type
							while (source.getNodeType() != 15 && !source.isEof())
							{
								source.read();
								title = StringUtil.concat(title, source.readString());
							}
							break;
						case 16:
							description = source.readString();
							if (source.isEof())
								break;

							// Same piecewise reading as the title, applied to the description.
							while (source.getNodeType() != 15 && !source.isEof())
							{
								source.read();
								description = StringUtil.concat(description, source.readString());
							}
							break;
						case 17:
							eventListeners = new EventListeners(source);
							break;
						case 18:
							{
								// Glue points keep their own list, separate from shapes, and are
								// written before every shape.
								DrawFrameElement glue = new DrawFrameElement(source);
								gluePoints.addItem(glue);
							}
							break;
						case 19:
							{
								DrawShapeElement rect = new DrawShapeElement(source);
								// The holder records the element name alongside the object because
								// writeTo needs it to recover the concrete type from the shared
								// list.
								shapes.addItem(new ElementHolder("rect", rect));
							}
							break;
						case 20:
							{
								DrawShapeElement2 line = new DrawShapeElement2(source);
								shapes.addItem(new ElementHolder("line", line));
							}
							break;
						case 21:
							{
								DrawShape2 polyline = new DrawShape2(source);
								shapes.addItem(new ElementHolder("polyline", polyline));
							}
							break;
						case 22:
							{
								DrawPolygon polygon = new DrawPolygon(source);
								shapes.addItem(new ElementHolder("polygon", polygon));
							}
							break;
						case 23:
							{
								DrawShape4 regularPolygon = new DrawShape4(source);
								shapes.addItem(new ElementHolder("regular-polygon", regularPolygon));
							}
							break;
						case 24:
							{
								Shape2 path = new Shape2(source);
								shapes.addItem(new ElementHolder("path", path));
							}
							break;
						case 25:
							{
								DrawingShape3 circle = new DrawingShape3(source);
								shapes.addItem(new ElementHolder("circle", circle));
							}
							break;
						case 26:
							{
								EllipseElement ellipse = new EllipseElement(source);
								shapes.addItem(new ElementHolder("ellipse", ellipse));
							}
							break;
						case 27:
							{
								// A nested group is parsed recursively by this same constructor,
								// so groups nest as deep as the input does.
								GroupShape4 group = new GroupShape4(source);
								shapes.addItem(new ElementHolder("g", group));
							}
							break;
						case 28:
							{
								DrawingShape2 pageThumbnail = new DrawingShape2(source);
								shapes.addItem(new ElementHolder("page-thumbnail", pageThumbnail));
							}
							break;
						case 29:
							{
								DrawShapeProperties frame = new DrawShapeProperties(source);
								shapes.addItem(new ElementHolder("frame", frame));
							}
							break;
						case 30:
							{
								MeasureShape measure = new MeasureShape(source);
								shapes.addItem(new ElementHolder("measure", measure));
							}
							break;
						case 31:
							{
								DrawShape caption = new DrawShape(source);
								shapes.addItem(new ElementHolder("caption", caption));
							}
							break;
						case 32:
							{
								ConnectorShape2 connector = new ConnectorShape2(source);
								shapes.addItem(new ElementHolder("connector", connector));
							}
							break;
						case 33:
							{
								Control control = new Control(source);
								shapes.addItem(new ElementHolder("control", control));
							}
							break;
						case 34:
							{
								Scene3D scene = new Scene3D(source);
								shapes.addItem(new ElementHolder("scene", scene));
							}
							break;
						case 35:
							{
								DrawingShapeElement customShape = new DrawingShapeElement(source);
								shapes.addItem(new ElementHolder("custom-shape", customShape));
							}
							break;
						default:
							return false;
					}
					return true;
				}
			}
		);
	}

	public GroupShape4()
	{
		initFields();
	}

	private void initFields()
	{
		// 0xFFFFFFFF for the two unsigned longs, -1 for tableBackground and 0 for anchorType mark
		// values that writeTo leaves out.
		zIndex = 0xFFFFFFFFL;
		tableBackground = -1;
		anchorType = 0;
		anchorPageNumber = 0xFFFFFFFFL;
		// Both lists start empty rather than null, so parsing and writing can add to and iterate
		// them without checks.
		gluePoints = new ItemList<DrawFrameElement>();
		shapes = new ItemList<ElementHolder>();
	}

	@SuppressWarnings("ConstantConditions, RedundantCast")
	@Override
	public void writeTo(String prefix, TransitionalUriWriter w, String name)
	{
		w.addRelationship(prefix, name, null);

		if (y != null)
		{
			w.setAttribute("svg:y", y);
		}
		// Only the low 32 bits are compared with the marker. Example: a zIndex of 3 masks to 3,
		// differs from 0xFFFFFFFF and is written as 3, while the initial 0xFFFFFFFF is skipped.
		if ((zIndex & 0xFFFFFFFFL) != (long) 0xFFFFFFFFL)
		{
			w.setAttribute("draw:z-index", ValueConverter.formatLong(zIndex));
		}
		if (this.name != null)
		{
			w.setAttribute("draw:name", this.name);
		}
		if (id != null)
		{
			w.setAttribute("draw:id", id);
		}
		if (styleName != null)
		{
			w.setAttribute("draw:style-name", styleName);
		}
		if (classNames != null)
		{
			w.setAttribute("draw:class-names", classNames);
		}
		if (presentationStyleName != null)
		{
			w.setAttribute("presentation:style-name", presentationStyleName);
		}
		if (presentationClassNames != null)
		{
			w.setAttribute("presentation:class-names", presentationClassNames);
		}
		if (endCellAddress != null)
		{
			w.setAttribute("table:end-cell-address", endCellAddress);
		}
		if (endX != null)
		{
			w.setAttribute("table:end-x", endX);
		}
		if (endY != null)
		{
			w.setAttribute("table:end-y", endY);
		}
		if (tableBackground != (byte) -1)
		{
			w.setAttribute("table:table-background", (tableBackground == 1 ? "true" : "false"));
		}
		if (anchorType != 0)
		{
			w.setAttribute("text:anchor-type", WrapTypeEnum.nameOf(anchorType));
		}
		if ((anchorPageNumber & 0xFFFFFFFFL) != (long) 0xFFFFFFFFL)
		{
			w.setAttribute("text:anchor-page-number", ValueConverter.formatLong(anchorPageNumber));
		}
		if (captionId != null)
		{
			w.setAttribute("draw:caption-id", captionId);
		}

		// Whatever the input order, output follows this order: attributes, title, desc, event
		// listeners, glue points, then shapes in list order.
		if (title != null)
		{
			writeText("svg", w, "title", title, false);
		}
		if (description != null)
		{
			writeText("svg", w, "desc", description, false);
		}
		if (eventListeners != null)
		{
			eventListeners.writeTo("office", w, "event-listeners");
		}
		// The enumerator is disposed in finally when it implements Disposable, so it is released
		// even if a child write throws.
		Iterator glueIterator = gluePoints.getEnumerator();
		try
		{
			while (glueIterator.hasNext())
			{
				((DrawFrameElement) glueIterator.next()).writeTo("draw", w, "glue-point");
			}
		}
		finally
		{
			if (TypeUtil.isInstanceOf(glueIterator, Disposable.class))
			{
				((Disposable) glueIterator).dispose();
			}
		}
		Iterator shapeIterator = shapes.getEnumerator();
		try
		{
			while (shapeIterator.hasNext())
			{
				ElementHolder holder = (ElementHolder) shapeIterator.next();
				// The holder name is looked up again to choose the cast; a holder whose name maps
				// outside 19 to 35 matches no case and is skipped without output.
				switch (attributeKeys.indexOf(holder.getName()))
				{
					case 19:
						((DrawShapeElement) holder.getTarget()).writeTo("draw", w, holder.getName());
						break;
					case 20:
						((DrawShapeElement2) holder.getTarget()).writeTo("draw", w, holder.getName());
						break;
					case 21:
						((DrawShape2) holder.getTarget()).writeTo("draw", w, holder.getName());
						break;
					case 22:
						((DrawPolygon) holder.getTarget()).writeTo("draw", w, holder.getName());
						break;
					case 23:
						((DrawShape4) holder.getTarget()).writeTo("draw", w, holder.getName());
						break;
					case 24:
						((Shape2) holder.getTarget()).writeTo("draw", w, holder.getName());
						break;
					case 25:
						((DrawingShape3) holder.getTarget()).writeTo("draw", w, holder.getName());
						break;
					case 26:
						((EllipseElement) holder.getTarget()).writeTo("draw", w, holder.getName());
						break;
					case 27:
						((GroupShape4) holder.getTarget()).writeTo("draw", w, holder.getName());
						break;
					case 28:
						((DrawingShape2) holder.getTarget()).writeTo("draw", w, holder.getName());
						break;
					case 29:
						((DrawShapeProperties) holder.getTarget()).writeTo("draw", w, holder.getName());
						break;
					case 30:
						((MeasureShape) holder.getTarget()).writeTo("draw", w, holder.getName());
						break;
					case 31:
						((DrawShape) holder.getTarget()).writeTo("draw", w, holder.getName());
						break;
					case 32:
						((ConnectorShape2) holder.getTarget()).writeTo("draw", w, holder.getName());
						break;
					case 33:
						((Control) holder.getTarget()).writeTo("draw", w, holder.getName());
						break;
					// Scenes are the one shape kind written with the dr3d prefix; every other kind
					// uses draw.
					case 34:
						((Scene3D) holder.getTarget()).writeTo("dr3d", w, holder.getName());
						break;
					case 35:
						((DrawingShapeElement) holder.getTarget()).writeTo("draw", w, holder.getName());
						break;
				}
			}
		}
		finally
		{
			if (TypeUtil.isInstanceOf(shapeIterator, Disposable.class))
			{
				((Disposable) shapeIterator).dispose();
			}
		}
		w.writeEndElement();
	}

	/**
	 * Creates an empty shape of the named kind, appends it to the end of shapes and returns its
	 * holder so the caller can fill the target. Example: addShape("g") finds index 27 and appends
	 * a holder named g wrapping a new empty GroupShape4.
	 */
	public final ElementHolder addShape(String name)
	{
		ElementHolder ret;
		switch (attributeKeys.indexOf(name))
		{
			case 19:
				ret = new ElementHolder("rect", new DrawShapeElement());
				break;
			case 20:
				ret = new ElementHolder("line", new DrawShapeElement2());
				break;
			case 21:
				ret = new ElementHolder("polyline", new DrawShape2());
				break;
			case 22:
				ret = new ElementHolder("polygon", new DrawPolygon());
				break;
			case 23:
				ret = new ElementHolder("regular-polygon", new DrawShape4());
				break;
			case 24:
				ret = new ElementHolder("path", new Shape2());
				break;
			case 25:
				ret = new ElementHolder("circle", new DrawingShape3());
				break;
			case 26:
				ret = new ElementHolder("ellipse", new EllipseElement());
				break;
			case 27:
				ret = new ElementHolder("g", new GroupShape4());
				break;
			case 28:
				ret = new ElementHolder("page-thumbnail", new DrawingShape2());
				break;
			case 29:
				ret = new ElementHolder("frame", new DrawShapeProperties());
				break;
			case 30:
				ret = new ElementHolder("measure", new MeasureShape());
				break;
			case 31:
				ret = new ElementHolder("caption", new DrawShape());
				break;
			case 32:
				ret = new ElementHolder("connector", new ConnectorShape2());
				break;
			case 33:
				ret = new ElementHolder("control", new Control());
				break;
			case 34:
				ret = new ElementHolder("scene", new Scene3D());
				break;
			case 35:
				ret = new ElementHolder("custom-shape", new DrawingShapeElement());
				break;
			default:
				// Names outside the shape range, including title or glue-point, throw
				// InvalidStateException and leave the list unchanged.
				throw new InvalidStateException(StringUtil.concatValues("Wrong element: ", name));
		}

		shapes.addItem(ret);
		return ret;
	}

	public final String getName()
	{
		return name;
	}

	public final String getId()
	{
		return id;
	}

	/**
	 * Returns the field itself, so items added through it are written by writeTo like parsed
	 * shapes.
	 */
	public final ItemList<ElementHolder> getShapes()
	{
		return shapes;
	}
}
