/*
 * Holds four Fraction edges (l, t, r, b), read from child elements and written back under the "a"
 * prefix, always in that order.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class SourceRect extends XmlElementBase
{
	//#region Fields

	private Fraction left;
	private Fraction top;
	private Fraction right;
	private Fraction bottom;

	//#endregion

	//#region Constructor

	public SourceRect()
	{
		// All four edges get default Fractions because writeTo writes each one without a null
		// check.
		this.left = new Fraction();
		this.top = new Fraction();
		this.right = new Fraction();
		this.bottom = new Fraction();
	}

	private static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap(
	    "l",
	    "t",
	    "r",
	    "b");

	public SourceRect(final XmlReader reader)
	{
		// Chaining to this() fills in the defaults first, so an edge missing from the XML keeps
		// its default Fraction; a repeated edge element replaces the earlier one.
		this();
		this.parseChildren(reader, new ChildHandler()
		{
			@Override
			public boolean handleChild(XmlReader childReader)
			{
				switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName()))
				{
					case 0:
						SourceRect.this.left = new Fraction(reader);
						break;

					case 1:
						SourceRect.this.top = new Fraction(reader);
						break;

					case 2:
						SourceRect.this.right = new Fraction(reader);
						break;

					case 3:
						SourceRect.this.bottom = new Fraction(reader);
						break;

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

		this.left.writeTo("a", writer, "l");
		this.top.writeTo("a", writer, "t");
		this.right.writeTo("a", writer, "r");
		this.bottom.writeTo("a", writer, "b");
		writer.writeEndElement();
	}

	//#endregion

	//#region Properties

	public final Fraction getLeft()
	{
		// The getters return the stored Fraction objects themselves.
		return this.left;
	}

	public final Fraction getTop()
	{
		return this.top;
	}

	public final Fraction getRight()
	{
		return this.right;
	}

	public final Fraction getBottom()
	{
		return this.bottom;
	}

	//#endregion
}
