/*
 * Models an anchored drawing element: it reads attributes and child elements from an XmlReader
 * into fields, and writes them back out through a TransitionalUriWriter. One name table serves
 * both directions, and its indices drive the attribute switch, the child switch and the wrap-type
 * switch in writeTo. Distances and two tri-state flags start at sentinel values, and writeTo
 * checks them so it can leave those attributes out when they were never set. Child objects build
 * themselves from the reader and later write themselves with the "wp" prefix, except the graphic,
 * which uses "a".
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class AnchorDrawing extends XmlElementBase
{
	//#region Fields

	private long distTop;
	private long distBottom;
	private long distLeft;
	private long distRight;

	/**
	 * Tri-state flag: -1 means the attribute was absent; any other value comes from
	 * parseBooleanByte, and writeTo writes "1" only when it equals 1, otherwise "0".
	 */
	private byte simplePosFlag;
	private PointOffset simplePosition;

	private boolean layoutInCell;
	private boolean locked;
	private long relativeHeight;
	private byte hiddenFlag;
	private boolean allowOverlap;

	private PositionProperties positionH;
	private RelativeOffset positionV;
	private Extent extent;
	private PageInsets effectExtent;

	private ElementHolder wrapType;
	private CommonProps docProperties;
	private GraphicFrameProperties graphicFrameProperties;
	private GraphicFrame2 graphicData;

	private boolean behindDoc;

	//#endregion

	//#region Constructor

	private void initDefaults()
	{
		// 4294967295L, the largest unsigned 32-bit value, marks a distance as not given. writeTo
		// compares the low 32 bits against it and skips the attribute, so distT="0" in the source
		// is written back as "0", while a missing distT is omitted.
		this.distTop =
		    this.distBottom =
		        this.distLeft =
		            this.distRight = 4294967295L;

		// -1 is the "not given" value for both tri-state flags; writeTo omits simplePos and hidden
		// while they still hold it.
		this.simplePosFlag = -1;
		this.hiddenFlag = -1;
	}

	/**
	 * Allocates the children that writeTo dereferences without a null check: simplePosition,
	 * positionH, positionV, extent, docProperties and graphicData. effectExtent, wrapType and
	 * graphicFrameProperties stay null and are skipped on write.
	 */
	public AnchorDrawing()
	{
		this.initDefaults();

		this.simplePosition = new PointOffset();

		this.positionH = new PositionProperties();
		this.positionV = new RelativeOffset();
		this.extent = new Extent();

		this.docProperties = new CommonProps();
		this.graphicData = new GraphicFrame2();
	}

	/**
	 * Index order matters: entries 0-10 are attribute names, and entries 4 and 11-22 are child
	 * element names. The switches below hard-code these positions, so inserting a name shifts
	 * every later case; "wrapSquare", for example, must stay at 16. "simplePos" at 4 names both an
	 * attribute and a child element.
	 */
	private static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap(
	    "distT",
	    "distB",
	    "distL",
	    "distR",

	    "simplePos",
	    "relativeHeight",
	    "behindDoc",
	    "locked",
	    "layoutInCell",
	    "hidden",
	    "allowOverlap",

	    "positionH",
	    "positionV",
	    "extent",
	    "effectExtent",

	    "wrapNone",
	    "wrapSquare",
	    "wrapTight",
	    "wrapThrough",
	    "wrapTopAndBottom",

	    "docPr",
	    "cNvGraphicFramePr",
	    "graphic");

	public AnchorDrawing(final XmlReader reader)
	{
		this.initDefaults();

		// Cases 0-10 cover the attribute part of the table and any other name returns false.
		// simplePos and hidden go into byte flags that stay -1 when absent, while the other
		// booleans simply default to false.
		this.parseAttributes(reader, new AttributeHandler()
		{
			@Override
			public boolean handleAttribute(String name, String value)
			{
				switch (ATTRIBUTE_NAMES.indexOf(name))
				{
					case 0:
						{
							AnchorDrawing.this.distTop = XmlElementBase.parseUnsignedLong(value);
							break;
						}

					case 1:
						{
							AnchorDrawing.this.distBottom = XmlElementBase.parseUnsignedLong(value);
							break;
						}

					case 2:
						{
							AnchorDrawing.this.distLeft = XmlElementBase.parseUnsignedLong(value);
							break;
						}

					case 3:
						{
							AnchorDrawing.this.distRight = XmlElementBase.parseUnsignedLong(value);
							break;
						}

					case 4:
						{
							AnchorDrawing.this.simplePosFlag = XmlElementBase.parseBooleanByte(value);
							break;
						}

					case 5:
						{
							AnchorDrawing.this.relativeHeight = XmlElementBase.parseUnsignedLong(value);
							break;
						}

					case 6:
						{
							AnchorDrawing.this.behindDoc = ValueConverter.parseBoolean(value);
							break;
						}

					case 7:
						{
							AnchorDrawing.this.locked = ValueConverter.parseBoolean(value);
							break;
						}

					case 8:
						{
							AnchorDrawing.this.layoutInCell = ValueConverter.parseBoolean(value);
							break;
						}

					case 9:
						{
							AnchorDrawing.this.hiddenFlag = XmlElementBase.parseBooleanByte(value);
							break;
						}

					case 10:
						{
							AnchorDrawing.this.allowOverlap = ValueConverter.parseBoolean(value);
							break;
						}

					default:
						return false;
				}

				return true;
			}
		});

		this.parseChildren(reader, new ChildHandler()
		{
			@Override
			public boolean handleChild(XmlReader childReader)
			{
				// Children use the same table: case 4 here reads the simplePos element into
				// simplePosition, while the attribute of that name set simplePosFlag above.
				switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName()))
				{
					case 4:
						{
							AnchorDrawing.this.simplePosition = new PointOffset(reader);
							break;
						}

					case 11:
						{
							AnchorDrawing.this.positionH = new PositionProperties(reader);
							break;
						}

					case 12:
						{
							AnchorDrawing.this.positionV = new RelativeOffset(reader);
							break;
						}

					case 13:
						{
							AnchorDrawing.this.extent = new Extent(reader);
							break;
						}

					case 14:
						{
							AnchorDrawing.this.effectExtent = new PageInsets(reader);
							break;
						}

					// Each of the five wrap children overwrites wrapType, so if several appear
					// only the last is kept; the name stored with it is what writeTo switches on
					// later.
					case 15:
						{
							AnchorDrawing.this.wrapType = new ElementHolder(
							    "wrapNone",
							    new EmptyElement13(reader));
							break;
						}

					case 16:
						{
							AnchorDrawing.this.wrapType = new ElementHolder(
							    "wrapSquare",
							    new WrapSettings(reader));
							break;
						}

					case 17:
						{
							AnchorDrawing.this.wrapType = new ElementHolder(
							    "wrapTight",
							    new TextWrap(reader));
							break;
						}

					case 18:
						{
							AnchorDrawing.this.wrapType = new ElementHolder(
							    "wrapThrough",
							    new TextWrap2(reader));
							break;
						}

					case 19:
						{
							AnchorDrawing.this.wrapType = new ElementHolder(
							    "wrapTopAndBottom",
							    new DrawingWrapExtent(reader));
							break;
						}

					case 20:
						{
							AnchorDrawing.this.docProperties = new CommonProps(reader);
							break;
						}

					case 21:
						{
							AnchorDrawing.this.graphicFrameProperties = new GraphicFrameProperties(reader);
							break;
						}

					case 22:
						{
							AnchorDrawing.this.graphicData = new GraphicFrame2(reader);
							break;
						}

					default:
						return false;
				}

				return true;
			}
		});
	}

	//#endregion

	//#region Methods

	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String localName)
	{
		writer.addRelationship(prefix, localName, null);

		// Only the low 32 bits are compared with the sentinel: a distTop of 0 produces distT="0",
		// while a distTop of 4294967295 writes nothing.
		if ((this.distTop & 4294967295L) != 4294967295L)
		{
			writer.setAttribute("distT", ValueConverter.formatLong(this.distTop));
		}

		if ((this.distBottom & 4294967295L) != 4294967295L)
		{
			writer.setAttribute("distB", ValueConverter.formatLong(this.distBottom));
		}

		if ((this.distLeft & 4294967295L) != 4294967295L)
		{
			writer.setAttribute("distL", ValueConverter.formatLong(this.distLeft));
		}

		if ((this.distRight & 4294967295L) != 4294967295L)
		{
			writer.setAttribute("distR", ValueConverter.formatLong(this.distRight));
		}

		if (this.simplePosFlag != -1)
		{
			writer.setAttribute("simplePos", this.simplePosFlag == 1 ? "1" : "0");
		}

		// These attributes are written every time; when the source did not set them,
		// relativeHeight is 0 and the booleans come out as "0".
		writer.setAttribute("relativeHeight", ValueConverter.formatLong(this.relativeHeight));
		writer.setAttribute("behindDoc", this.behindDoc ? "1" : "0");
		writer.setAttribute("locked", this.locked ? "1" : "0");
		writer.setAttribute("layoutInCell", this.layoutInCell ? "1" : "0");

		if (this.hiddenFlag != -1)
		{
			writer.setAttribute("hidden", this.hiddenFlag == 1 ? "1" : "0");
		}

		writer.setAttribute("allowOverlap", this.allowOverlap ? "1" : "0");

		// Children go out in this fixed order whatever their order in the source, after every
		// attribute has been set.
		this.simplePosition.writeTo("wp", writer, "simplePos");
		this.positionH.writeTo("wp", writer, "positionH");
		this.positionV.writeTo("wp", writer, "positionV");
		this.extent.writeTo("wp", writer, "extent");

		if (this.effectExtent != null)
		{
			this.effectExtent.writeTo("wp", writer, "effectExtent");
		}

		if (this.wrapType != null)
		{
			// The stored name is looked up again to choose the concrete type for the cast. It must
			// be one of the wrap names at indices 15-19; any other name writes nothing, since the
			// switch has no default.
			switch (ATTRIBUTE_NAMES.indexOf(this.wrapType.getName()))
			{
				case 15:
					((EmptyElement13)this.wrapType.getTarget())
					    .writeTo("wp", writer, this.wrapType.getName());
					break;

				case 16:
					((WrapSettings)this.wrapType.getTarget())
					    .writeTo("wp", writer, this.wrapType.getName());
					break;

				case 17:
					((TextWrap)this.wrapType.getTarget())
					    .writeTo("wp", writer, this.wrapType.getName());
					break;

				case 18:
					((TextWrap2)this.wrapType.getTarget())
					    .writeTo("wp", writer, this.wrapType.getName());
					break;

				case 19:
					((DrawingWrapExtent)this.wrapType.getTarget())
					    .writeTo("wp", writer, this.wrapType.getName());
					break;
			}
		}

		this.docProperties.writeTo("wp", writer, "docPr");

		if (this.graphicFrameProperties != null)
		{
			this.graphicFrameProperties.writeTo("wp", writer, "cNvGraphicFramePr");
		}

		// graphic is the only child written with the "a" prefix rather than "wp".
		this.graphicData.writeTo("a", writer, "graphic");

		writer.writeEndElement();
	}

	//#endregion
}
