package com.belvovio.viewer.internal.cad.dxf.core.internal.entities;

import com.belvovio.viewer.internal.cad.internal.properties.IntegerParameter;
import com.belvovio.viewer.internal.cad.internal.properties.StringParameter;
import com.belvovio.viewer.internal.dwg.blocks.ContentVisitor;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

/**
 * Composite object that holds two lists of string parameters, each paired with its own count
 * parameter.
 */
public class XPathNode extends DwgCompositeObject
{
	private IntegerParameter primaryCount;
	private IntegerParameter secondaryCount;
	private ObjectList<StringParameter> primaryItems;
	private ObjectList<StringParameter> secondaryItems;

	public XPathNode()
	{
		setTypeCode(57);

		// Both counts carry group code 90. Counts and lists are separate objects, and nothing here
		// keeps a count equal to its list's size.
		primaryCount = new IntegerParameter(90);
		secondaryCount = new IntegerParameter(90);
		primaryItems = new ObjectList<StringParameter>();
		secondaryItems = new ObjectList<StringParameter>();
	}

	/**
	 * Gets the primary count.
	 */
	public final IntegerParameter getPrimaryCount()
	{
		return primaryCount;
	}

	/**
	 * Sets the primary count.
	 */
	public final void setPrimaryCount(IntegerParameter value)
	{
		primaryCount = value;
	}

	/**
	 * Gets the secondary count.
	 */
	public final IntegerParameter getSecondaryCount()
	{
		return secondaryCount;
	}

	/**
	 * Sets the secondary count.
	 */
	public final void setSecondaryCount(IntegerParameter value)
	{
		secondaryCount = value;
	}

	/**
	 * Gets the list of primary items.
	 */
	public final ObjectList<StringParameter> getPrimaryItems()
	{
		return primaryItems;
	}

	/**
	 * Sets the list of primary items.
	 */
	public final void setPrimaryItems(ObjectList<StringParameter> value)
	{
		primaryItems = value;
	}

	/**
	 * Gets the list of secondary items.
	 */
	public final ObjectList<StringParameter> getSecondaryItems()
	{
		return secondaryItems;
	}

	/**
	 * Sets the list of secondary items.
	 */
	public final void setSecondaryItems(ObjectList<StringParameter> value)
	{
		secondaryItems = value;
	}

	/**
	 * Dispatches to the visitor overload for this type.
	 */
	@Override
	public void acceptPrimary(ContentVisitor visitor)
	{
		visitor.visit(this);
	}
}
