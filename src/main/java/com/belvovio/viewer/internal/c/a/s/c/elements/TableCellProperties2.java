/*
 * Maps a table-cell property element: four margins, three enumerated settings and a centering flag
 * as attributes, plus line, 3D, fill and extension children. The reader constructor parses
 * attributes through parseAttributes and then walks the children with its own loop. writeTo writes
 * attributes only where they differ from the defaults set in initDefaults, then writes the
 * children in a fixed order with the "a" prefix. At most one of each child is held: parsing lets a
 * later duplicate replace an earlier one, and the add and create methods throw if one is already
 * present.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.b.InvalidStateException;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class TableCellProperties2 extends XmlElementBase
{
	/**
	 * Margins hold the parsed number divided by 12700. writeTo multiplies by 12700 again.
	 */
	private double marginLeft;
	private double marginRight;
	private double marginTop;
	private double marginBottom;
	private byte vertical;
	private byte anchor;
	private boolean anchorCenter;
	private byte horzOverflow;
	private LineProperties lineLeft;
	private LineProperties lineRight;
	private LineProperties lineTop;
	private LineProperties lineBottom;
	private LineProperties lineTopLeftToBottomRight;
	private LineProperties lineBottomLeftToTopRight;
	private Cell3DProperties cell3D;
	private ElementHolder fillProperties;
	private ExtensionList6 extensionList;

	/**
	 * The defaults are computed once at class load from the same parse functions used for input,
	 * so the comparisons in writeTo line up with parsed values.
	 */
	public static final byte DEFAULT_VERTICAL = TextDirection.parse("horz");
	public static final byte DEFAULT_ANCHOR = Alignment2.parseAlignment("t");
	public static final byte DEFAULT_HORZ_OVERFLOW = OverflowTypes.parseOverflow("clip");


	/**
	 * Indexes 0–7 are attributes, 8–14 are line and 3D children, 15–20 are the six fill choices,
	 * and 21 is the extension list. The case numbers in the constructor, writeTo and
	 * createFillProperties all depend on this order.
	 */
	private static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap("marL", "marR", "marT", "marB", "vert", "anchor", "anchorCtr", "horzOverflow", "lnL", "lnR", "lnT", "lnB", "lnTlToBr", "lnBlToTr", "cell3D", "noFill", "solidFill", "gradFill", "blipFill", "pattFill", "grpFill", "extLst");

	public TableCellProperties2(XmlReader reader)
	{
		initDefaults();

		parseAttributes(reader, new AttributeHandler() {
			@Override
			public boolean handleAttribute(String name, String value) {
				// margins are read divided by 12700
				switch (ATTRIBUTE_NAMES.indexOf(name))
				{
					case 0:
						// For example, "91440" gives 91440 / 12700 = 7.2, which equals the
						// default, so writeTo omits it.
						marginLeft = ValueConverter.parseNumber(value) / 12700d;
						return true;

					case 1:
						marginRight = ValueConverter.parseNumber(value) / 12700d;
						return true;

					case 2:
						marginTop = ValueConverter.parseNumber(value) / 12700d;
						return true;

					case 3:
						marginBottom = ValueConverter.parseNumber(value) / 12700d;
						return true;

					case 4:
						vertical = TextDirection.parse(value);
						return true;

					case 5:
						anchor = Alignment2.parseAlignment(value);
						return true;

					case 6:
						anchorCenter = ValueConverter.parseBoolean(value);
						return true;

					case 7:
						horzOverflow = OverflowTypes.parseOverflow(value);
						return true;

				}

				return false;
			}
		});

		// A self-closing element has no children, so the loop is not entered.
		if (reader.isEmptyElement())
			return;

		String rootName = reader.getLocalName();

		boolean skipRead = false;

		// node type 1 is an element start, 15 an element end
		while ((skipRead && !reader.isEof()) || reader.read())
		{
			skipRead = false;

			// The loop stops at the end element whose local name matches the element being parsed.
			if (reader.getNodeType() == 15 && StringUtil.equals(reader.getLocalName(), rootName))
				break;

			if (reader.getNodeType() == 1)
			{
				switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName()))
				{
					case 8:
						lineLeft = new LineProperties(reader);
						break;

					case 9:
						lineRight = new LineProperties(reader);
						break;

					case 10:
						lineTop = new LineProperties(reader);
						break;

					case 11:
						lineBottom = new LineProperties(reader);
						break;

					case 12:
						lineTopLeftToBottomRight = new LineProperties(reader);
						break;

					case 13:
						lineBottomLeftToTopRight = new LineProperties(reader);
						break;

					// Cell3DProperties is treated as leaving the reader on the following node, so
					// the next read is suppressed.
					case 14:
						cell3D = new Cell3DProperties(reader);
						skipRead = true;
						break;

					// All six fill cases write to the same field, so only the last fill child in
					// the source is kept. The holder name records which type was built.
					case 15:
						fillProperties = new ElementHolder("noFill", new GenericDrawElement(reader));
						break;

					case 16:
						fillProperties = new ElementHolder("solidFill", new ColorChoice7(reader));
						break;

					case 17:
						fillProperties = new ElementHolder("gradFill", new GradientFill(reader));
						break;

					case 18:
						fillProperties = new ElementHolder("blipFill", new BlipFill2(reader));
						break;

					case 19:
						fillProperties = new ElementHolder("pattFill", new PatternFillElement3(reader));
						break;

					case 20:
						fillProperties = new ElementHolder("grpFill", new PlainElement3(reader));
						break;

					case 21:
						extensionList = new ExtensionList6(reader);
						break;

					// An unknown child is skipped whole. skip() moves past it, so the next
					// iteration must not read again.
					default:
						reader.skip();
						skipRead = true;
						break;
				}
			}
		}
	}

	public TableCellProperties2()
	{
		initDefaults();
	}

	/**
	 * Sets the margins to 7.2, 7.2, 3.6 and 3.6 stored units. writeTo compares against these exact
	 * literals.
	 */
	private void initDefaults()
	{
		marginLeft = 7.2;
		marginRight = 7.2;
		marginTop = 3.6;
		marginBottom = 3.6;
		vertical = DEFAULT_VERTICAL;
		anchor = DEFAULT_ANCHOR;
		anchorCenter = false;
		horzOverflow = DEFAULT_HORZ_OVERFLOW;
	}

	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String name)
	{
		writer.addRelationship(prefix, name, null);

		// The exact compare with 7.2 decides whether marL is written. For example, a margin of 10
		// becomes 10 × 12700 = 127000 after half-even rounding and is written as "127000".
		if (marginLeft != 7.2)
			writer.setAttribute("marL", ValueConverter.formatNumber(TypeUtil.convertTo(MathUtils.roundHalfEven(marginLeft * 12700d), 14)));
		if (marginRight != 7.2)
			writer.setAttribute("marR", ValueConverter.formatNumber(TypeUtil.convertTo(MathUtils.roundHalfEven(marginRight * 12700d), 14)));
		if (marginTop != 3.6)
			writer.setAttribute("marT", ValueConverter.formatNumber(TypeUtil.convertTo(MathUtils.roundHalfEven(marginTop * 12700d), 14)));
		if (marginBottom != 3.6)
			writer.setAttribute("marB", ValueConverter.formatNumber(TypeUtil.convertTo(MathUtils.roundHalfEven(marginBottom * 12700d), 14)));
		if (vertical != DEFAULT_VERTICAL)
			writer.setAttribute("vert", TextDirection.format(vertical));
		if (anchor != DEFAULT_ANCHOR)
			writer.setAttribute("anchor", Alignment2.formatAlignment(anchor));
		// anchorCtr is written only when it is true. False matches the default and is omitted.
		if (anchorCenter)
			writer.setAttribute("anchorCtr", anchorCenter ? "1" : "0");
		if (horzOverflow != DEFAULT_HORZ_OVERFLOW)
			writer.setAttribute("horzOverflow", OverflowTypes.toName(horzOverflow));

		// The children are always written in this order, whatever order they had in the source.
		if (lineLeft != null)
			lineLeft.writeTo("a", writer, "lnL");
		if (lineRight != null)
			lineRight.writeTo("a", writer, "lnR");
		if (lineTop != null)
			lineTop.writeTo("a", writer, "lnT");
		if (lineBottom != null)
			lineBottom.writeTo("a", writer, "lnB");
		if (lineTopLeftToBottomRight != null)
			lineTopLeftToBottomRight.writeTo("a", writer, "lnTlToBr");
		if (lineBottomLeftToTopRight != null)
			lineBottomLeftToTopRight.writeTo("a", writer, "lnBlToTr");
		if (cell3D != null)
			cell3D.writeTo("a", writer, "cell3D");

		if (fillProperties != null)
		{
			// The holder's name chooses the cast, so the name and the stored object must
			// correspond, as the constructor and createFillProperties ensure.
			switch (ATTRIBUTE_NAMES.indexOf(fillProperties.getName()))
			{
				case 15:
					((GenericDrawElement) fillProperties.getTarget()).writeTo("a", writer, fillProperties.getName());
					break;

				case 16:
					((ColorChoice7) fillProperties.getTarget()).writeTo("a", writer, fillProperties.getName());
					break;

				case 17:
					((GradientFill) fillProperties.getTarget()).writeTo("a", writer, fillProperties.getName());
					break;

				case 18:
					((BlipFill2) fillProperties.getTarget()).writeTo("a", writer, fillProperties.getName());
					break;

				case 19:
					((PatternFillElement3) fillProperties.getTarget()).writeTo("a", writer, fillProperties.getName());
					break;

				case 20:
					((PlainElement3) fillProperties.getTarget()).writeTo("a", writer, fillProperties.getName());
					break;

			}
		}


		if (extensionList != null)
			extensionList.writeTo("a", writer, "extLst");

		writer.writeEndElement();
	}


	/**
	 * Each addLine method creates an empty line only if none exists yet, and throws otherwise. The
	 * reader constructor sets these fields directly and is not subject to this check.
	 */
	public final LineProperties addLineLeft()
	{
		if (lineLeft != null)
			throw new InvalidStateException("Only one <lnL> element can be added.");

		lineLeft = new LineProperties();
		return lineLeft;
	}

	public final LineProperties addLineRight()
	{
		if (lineRight != null)
			throw new InvalidStateException("Only one <lnR> element can be added.");

		lineRight = new LineProperties();
		return lineRight;
	}

	public final LineProperties addLineTop()
	{
		if (lineTop != null)
			throw new InvalidStateException("Only one <lnT> element can be added.");

		lineTop = new LineProperties();
		return lineTop;
	}

	public final LineProperties addLineBottom()
	{
		if (lineBottom != null)
			throw new InvalidStateException("Only one <lnB> element can be added.");

		lineBottom = new LineProperties();
		return lineBottom;
	}

	public final LineProperties addLineTopLeftToBottomRight()
	{
		if (lineTopLeftToBottomRight != null)
			throw new InvalidStateException("Only one <lnTlToBr> element can be added.");

		lineTopLeftToBottomRight = new LineProperties();
		return lineTopLeftToBottomRight;
	}

	public final LineProperties addLineBottomLeftToTopRight()
	{
		if (lineBottomLeftToTopRight != null)
			throw new InvalidStateException("Only one <lnBlToTr> element can be added.");

		lineBottomLeftToTopRight = new LineProperties();
		return lineBottomLeftToTopRight;
	}

	/**
	 * The argument is cast to Cell3DProperties: an object of any other runtime type throws
	 * ClassCastException, and null clears the child so it is not written.
	 */
	public final void setCell3D(NamespaceDeclarations value)
	{
		cell3D = (Cell3DProperties) value;
	}

	public final void setExtensionList(DrawingContainer value)
	{
		extensionList = (ExtensionList6) value;
	}

	/**
	 * Accepts only names at indexes 15–20. For example, "solidFill" (16) creates an empty
	 * ColorChoice7, while "lnL" (8) throws. The check for an existing fill runs first, so a second
	 * call always throws.
	 */
	public final ElementHolder createFillProperties(String tagName)
	{
		if (fillProperties != null)
			throw new InvalidStateException("FillProperties already is initialized.");

		switch (ATTRIBUTE_NAMES.indexOf(tagName))
		{
			case 15:
				fillProperties = new ElementHolder("noFill", new GenericDrawElement());
				break;

			case 16:
				fillProperties = new ElementHolder("solidFill", new ColorChoice7());
				break;

			case 17:
				fillProperties = new ElementHolder("gradFill", new GradientFill());
				break;

			case 18:
				fillProperties = new ElementHolder("blipFill", new BlipFill2());
				break;

			case 19:
				fillProperties = new ElementHolder("pattFill", new PatternFillElement3());
				break;

			case 20:
				fillProperties = new ElementHolder("grpFill", new PlainElement3());
				break;

			default:
				throw new InvalidStateException(StringUtil.concat("Wrong element: ", tagName));

		}

		return fillProperties;
	}


	/**
	 * The margin getters and setters use the stored units, where the value read from XML has been
	 * divided by 12700.
	 */
	public final double getMarginLeft()
	{
		return this.marginLeft;
	}

	public final void setMarginLeft(double value)
	{
		this.marginLeft = value;
	}

	public final double getMarginRight()
	{
		return this.marginRight;
	}

	public final void setMarginRight(double value)
	{
		this.marginRight = value;
	}

	public final double getMarginTop()
	{
		return this.marginTop;
	}

	public final void setMarginTop(double value)
	{
		this.marginTop = value;
	}

	public final double getMarginBottom()
	{
		return this.marginBottom;
	}

	public final void setMarginBottom(double value)
	{
		this.marginBottom = value;
	}

	public final byte getVertical()
	{
		return this.vertical;
	}

	public final void setVertical(byte value)
	{
		this.vertical = (byte) value;
	}

	public final byte getAnchor()
	{
		return this.anchor;
	}

	public final void setAnchor(byte value)
	{
		this.anchor = (byte) value;
	}

	public final boolean isAnchorCenter()
	{
		return this.anchorCenter;
	}

	public final void setAnchorCenter(boolean value)
	{
		this.anchorCenter = value;
	}

	public final byte getHorzOverflow()
	{
		return this.horzOverflow;
	}

	public final void setHorzOverflow(byte value)
	{
		this.horzOverflow = (byte) value;
	}

	public final LineProperties getLineLeft()
	{
		return this.lineLeft;
	}

	public final LineProperties getLineRight()
	{
		return this.lineRight;
	}

	public final LineProperties getLineTop()
	{
		return this.lineTop;
	}

	public final LineProperties getLineBottom()
	{
		return this.lineBottom;
	}

	public final LineProperties getLineTopLeftToBottomRight()
	{
		return this.lineTopLeftToBottomRight;
	}

	public final LineProperties getLineBottomLeftToTopRight()
	{
		return this.lineBottomLeftToTopRight;
	}

	public final Cell3DProperties getCell3D()
	{
		return this.cell3D;
	}

	public final ElementHolder getFillProperties()
	{
		return this.fillProperties;
	}

	public final DrawingContainer getExtensionList()
	{
		return this.extensionList;
	}
}
