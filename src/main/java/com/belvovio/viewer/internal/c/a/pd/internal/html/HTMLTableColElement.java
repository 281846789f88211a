package com.belvovio.viewer.internal.c.a.pd.internal.html;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Document2;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.QualifiedElementName;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

/**
 * Provides an access to the column element of a table, which provides
 * methods and properties for manipulating the column separately.
 **/
@DOMObjectAttribute
@DOMNameAttribute(name = "HTMLTableColElement")
public class HTMLTableColElement extends HTMLElement
{
	/**
	 * Creates an HTMLTableColElement within the context of the specified
	 * document.
	 * 
	 * @param name
	 *            Qualified name of the column.
	 * @param doc
	 *            Document to which new element will belong.
	 */
	public HTMLTableColElement(QualifiedElementName name, Document2 doc)
	{
		super(name, doc);
	}

	/**
	 * Retrieves or sets the horizontal alignment of data within the column's
	 * cells.
	 */
	@DOMNameAttribute(name = "align")
	public String getAlign()
	{
		// A missing align reads as an empty string, not the "top" default used by the caption
		// element.
		return this.getAttributeOrDefault("align", StringHelper.EMPTY);
	}

	/**
	 * Retrieves or sets the horizontal alignment of data within the column's
	 * cells.
	 */
	@DOMNameAttribute(name = "align")
	public void setAlign(String value)
	{
		this.setAttribute("align", value);
	}

	/**
	 * Retrieves or sets a single character on which data that are aligned within a
	 * column.
	 */
	@DOMNameAttribute(name = "ch")
	public String getCh()
	{
		// The DOM name ch maps to the HTML attribute char. chOff below maps to charoff.
		return this.getAttributeOrDefault("char", StringHelper.EMPTY);
	}

	@DOMNameAttribute(name = "ch")
	public void setCh(String value)
	{
		this.setAttribute("char", value);
	}

	/**
	 * Retrieves or sets the offset of the alignment character within a
	 * column.
	 */
	@DOMNameAttribute(name = "chOff")
	public String getChOff()
	{
		return this.getAttributeOrDefault("charoff", StringHelper.EMPTY);
	}

	@DOMNameAttribute(name = "chOff")
	public void setChOff(String value)
	{
		this.setAttribute("charoff", value);
	}

	/**
	 * Retrieves or sets the amount of columns that the span attribute spans over.
	 */
	@DOMNameAttribute(name = "span")
	public int getSpan()
	{
		// A missing span reads as 1, so a col element covers one column by default. The setter
		// stores any integer unchecked.
		return this.getAttributeOrDefault("span", 1);
	}

	/**
	 * Retrieves or sets the amount of columns that the span attribute spans over.
	 */
	@DOMNameAttribute(name = "span")
	public void setSpan(int value)
	{
		this.setAttribute("span", value);
	}

	/**
	 * Retrieves or sets vertical alignment of data within the column's cells.
	 */
	@DOMNameAttribute(name = "vAlign")
	public String getVAlign()
	{
		// The DOM name is vAlign, but the stored attribute is lowercase valign.
		return this.getAttributeOrDefault("valign", StringHelper.EMPTY);
	}

	@DOMNameAttribute(name = "vAlign")
	public void setVAlign(String value)
	{
		this.setAttribute("valign", value);
	}

	/**
	 * Retrieves or sets the width to apply for all cells in the column.
	 */
	@DOMNameAttribute(name = "width")
	public String getWidth()
	{
		// Width stays a string, so percentage and unit values pass through unchanged to every cell
		// in the column.
		return this.getAttributeOrDefault("width", StringHelper.EMPTY);
	}

	@DOMNameAttribute(name = "width")
	public void setWidth(String value)
	{
		this.setAttribute("width", value);
	}
}
