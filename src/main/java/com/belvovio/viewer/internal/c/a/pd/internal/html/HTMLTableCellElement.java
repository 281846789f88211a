package com.belvovio.viewer.internal.c.a.pd.internal.html;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Document2;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.QualifiedElementName;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

/**
 * Provides an access to the child table cell element that provides
 * methods and properties for manipulating the table cell separately.
 *
 */
@DOMObjectAttribute
@DOMNameAttribute(name = "HTMLTableCellElement")
public class HTMLTableCellElement extends HTMLElement
{
	/**
	 * Creates an HTMLTableCellElement within the context of the specified
	 * document.
	 *
	 * @param name
	 *            Qualified name of the cell.
	 * @param doc
	 *            Document to which new element will belong.
	 */
	public HTMLTableCellElement(QualifiedElementName name, Document2 doc)
	{
		super(name, doc);
	}

	/**
	 * Returns the corresponding cell index in relation to the rows collection
	 * of cells or the parent table row.
	 */
	@DOMNameAttribute(name = "cellIndex")
	public int getCellIndex()
	{
		// A cell with no enclosing HTMLTableRowElement, such as a detached cell, reports -1.
		HTMLTableRowElement row = this.getParentOfType(HTMLTableRowElement.class);

		if (row != null)
		{
			// The index counts this cell's position within the row's cells collection, not among
			// all child nodes.
			return this.getRowIndexInScopeOfCollection(row.getCells());
		}
		else
		{
			return -1;
		}
	}

	/**
	 * Retrieves or sets an abbreviation for the header cell.
	 */
	@DOMNameAttribute(name = "abbr")
	public String getAbbr()
	{
		return this.getAttributeOrDefault("abbr", StringHelper.EMPTY);
	}

	@DOMNameAttribute(name = "abbr")
	public void setAbbr(String value)
	{
		this.setAttribute("abbr", value);
	}

	/**
	 * Retrieves or sets how data is aligned horizontally within cells.
	 */
	@DOMNameAttribute(name = "align")
	public String getAlign()
	{
		return this.getAttributeOrDefault("align", StringHelper.EMPTY);
	}

	@DOMNameAttribute(name = "align")
	public void setAlign(String value)
	{
		this.setAttribute("align", value);
	}

	/**
	 * Retrieves or sets the names for a category of cells.
	 */
	@DOMNameAttribute(name = "axis")
	public String getAxis()
	{
		return this.getAttributeOrDefault("axis", StringHelper.EMPTY);
	}

	@DOMNameAttribute(name = "axis")
	public void setAxis(String value)
	{
		this.setAttribute("axis", value);
	}

	/**
	 * Retrieves or sets a background color for the cell.
	 */
	@DOMNameAttribute(name = "bgColor")
	public String getBgColor()
	{
		// The DOM name is bgColor, but the stored attribute is lowercase bgcolor.
		return this.getAttributeOrDefault("bgcolor", StringHelper.EMPTY);
	}

	@DOMNameAttribute(name = "bgColor")
	public void setBgColor(String value)
	{
		this.setAttribute("bgcolor", value);
	}

	/**
	 * Retrieves or sets a single character on which data that are aligned
	 * within the cell.
	 */
	@DOMNameAttribute(name = "ch")
	public String getCh()
	{
		// The DOM name ch maps to the HTML attribute char. chOff below maps to charoff in the same
		// way.
		return this.getAttributeOrDefault("char", StringHelper.EMPTY);
	}

	@DOMNameAttribute(name = "ch")
	public void setCh(String value)
	{
		this.setAttribute("char", value);
	}

	/**
	 * Retrieves or sets the offset of the alignment character within the cell.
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
	 * Retrieves or sets the number of adjacent columns that span the cell.
	 */
	@DOMNameAttribute(name = "colSpan")
	public int getColSpan()
	{
		// A missing colspan reads as 1, so a plain cell spans one column. The setter writes 0 or
		// negative values unchanged.
		return this.getAttributeOrDefault("colspan", 1);
	}

	@DOMNameAttribute(name = "colSpan")
	public void setColSpan(int value)
	{
		this.setAttribute("colspan", value);
	}

	/**
	 * Retrieves or sets a space-separated list of cell's id attribute values
	 * for the header cells that apply to the cell.
	 */
	@DOMNameAttribute(name = "headers")
	public String getHeaders()
	{
		return this.getAttributeOrDefault("headers", StringHelper.EMPTY);
	}

	@DOMNameAttribute(name = "headers")
	public void setHeaders(String value)
	{
		this.setAttribute("headers", value);
	}

	/**
	 * Retrieves or sets a cell height.
	 */
	@DOMNameAttribute(name = "height")
	public String getHeight()
	{
		// Height and width stay strings, so values such as percentages pass through without
		// conversion.
		return this.getAttributeOrDefault("height", StringHelper.EMPTY);
	}

	@DOMNameAttribute(name = "height")
	public void setHeight(String value)
	{
		this.setAttribute("height", value);
	}

	/**
	 * Returns a value which indicates whether browser should not wrap long text
	 * lines within the cell.
	 */
	@DOMNameAttribute(name = "noWrap")
	public boolean getNoWrap()
	{
		// Boolean attribute: presence of nowrap means true. The setter adds or removes it.
		return this.hasAttribute("nowrap");
	}

	@DOMNameAttribute(name = "noWrap")
	public void setNoWrap(boolean value)
	{
		this.toggleAttribute("nowrap", value);
	}

	/**
	 * Retrieves or sets the number of adjacent rows that span the cell.
	 */
	@DOMNameAttribute(name = "rowSpan")
	public int getRowSpan()
	{
		// A missing rowspan reads as 1, the same default as colspan.
		return this.getAttributeOrDefault("rowspan", 1);
	}

	@DOMNameAttribute(name = "rowSpan")
	public void setRowSpan(int value)
	{
		this.setAttribute("rowspan", value);
	}

	/**
	 * Returns the scope of a header cell.
	 */
	@DOMNameAttribute(name = "scope")
	public String getScope()
	{
		return this.getAttributeOrDefault("scope", StringHelper.EMPTY);
	}
	
	/**
	 * Sets the scope of a header cell.
	 */
	@DOMNameAttribute(name = "scope")
	public void setScope(String value)
	{
		this.setAttribute("scope", value);
	}

	/**
	 * Retrieves or sets how data is aligned vertically within cells.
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
	 * Retrieves or sets a cell width.
	 */
	@DOMNameAttribute(name = "width")
	public String getWidth()
	{
		return this.getAttributeOrDefault("width", StringHelper.EMPTY);
	}

	@DOMNameAttribute(name = "width")
	public void setWidth(String value)
	{
		this.setAttribute("width", value);
	}
}
