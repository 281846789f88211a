/*
 * Abstract holder for a named schema item's settings and constraint data, filled through plain
 * setters. The name and error-message getters never return null; they fall back to
 * StringUtil.DEFAULT_FONT. isAllowed and isValid use the type's tokenized kind and the count to
 * decide whether a candidate must be one of the items or equal the stored value.
 */
package com.belvovio.viewer.internal.schema.types;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.connector.collections.generic.ItemCollection3;
import com.belvovio.viewer.internal.xml3.XmlQualifiedName;

public abstract class GraphicNode
{
	protected XmlQualifiedName kind;

	protected String name;

	protected boolean flag;

	protected int count;

	protected TypeContent context;

	protected DiagonalPaintContext type;

	protected String errorMessage;

	protected Object value;

	protected ItemCollection3<String> items;

	protected long minValue;

	protected long maxValue;

	protected GraphicNode(XmlQualifiedName kind, String name)
	{
		this.kind = XmlQualifiedName.Empty;
		this.flag = false;
		this.kind = kind;
		this.name = name;
		// -1 marks both bounds as unset in the named constructor; the no-argument constructor
		// leaves them at 0.
		minValue = -1;
		maxValue = -1;
	}

	protected GraphicNode() {
		this.kind = XmlQualifiedName.Empty;
		this.flag = false;
	}

	public final XmlQualifiedName getKind()
	{
		return kind;
	}

	public final void setKind(XmlQualifiedName value)
	{
		kind = value;
	}

	public final String getName()
	{
		return name == null ? StringUtil.DEFAULT_FONT : name;
	}

	public final void setName(String value)
	{
		name = value;
	}

	public final boolean isFlag()
	{
		return flag;
	}

	public final void setFlag(boolean value)
	{
		flag = value;
	}

	public final int getCount()
	{
		return count;
	}

	public final void setCount(int value)
	{
		count = value;
	}

	public final long getMinValue()
	{
		return minValue;
	}

	public final void setMinValue(long value)
	{
		minValue = value;
	}

	public final long getMaxValue()
	{
		return maxValue;
	}

	public final void setMaxValue(long value)
	{
		maxValue = value;
	}

	public final TypeContent getContext()
	{
		return context;
	}

	public final void setContext(TypeContent value)
	{
		context = value;
	}

	public final DiagonalPaintContext getType()
	{
		return type;
	}

	public final void setType(DiagonalPaintContext value)
	{
		type = value;
	}

	/// 
	/// <summary>Adds an item to the item collection, creating the collection on first use.</summary>
	/// 
	/// <param name="value">The added item.</param>
	public final void addItem(String value)
	{
		// Because the collection is created lazily, getItems returns null until the first addItem
		// or setItems call.
		if (items == null)
		{
			items = new ItemCollection3<String>();
		}

		items.addItem(value);
	}

	public final ItemCollection3<String> getItems()
	{
		return items;
	}

	public final void setItems(ItemCollection3<String> value)
	{
		items = value;
	}

	public final String getErrorMessage()
	{
		return errorMessage != null ? errorMessage : StringUtil.DEFAULT_FONT;
	}

	public final void setErrorMessage(String value)
	{
		errorMessage = value;
	}

	public final Object getValue()
	{
		return value;
	}

	public final void setValue(Object value)
	{
		this.value = value;
	}

	/// 
	/// <summary>For tokenized types 8 and 9 the value's text must be in the item collection; otherwise any value is allowed.</summary>
	public final boolean isAllowed(Object value)
	{
		// Example: a type reporting 9, such as DecimalTypeInfo, requires value.toString() to be in
		// items; a type reporting 5 accepts any value without reading items.
		return type.getTokenizedType() != 8 && type.getTokenizedType() != 9
			|| items.containsItem(value.toString());
	}

	/// 
	/// <summary>For counts 3 and 4 the value must equal the stored value; otherwise any value is valid.</summary>
	public final boolean isValid(Object value)
	{
		// With count 3 or 4 and no stored value, every value is rejected; equality itself is
		// decided by the type's equalsValue.
		return count != 3 && count != 4
			|| (this.value != null && type.equalsValue(value, this.value));
	}
}
