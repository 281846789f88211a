package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.ComparisonContext;
import com.belvovio.viewer.internal.crypto.internal.HashUtils;
import com.belvovio.viewer.internal.crypto.internal.NodeArrayList;

/**
 * The level properties.
 */
final class NumberingLevel implements Cloneable
{
    /**
     * Specifies an integer value which is the start point from which to start incrementing the list item number.
     */
	int startAt = 1;

	/**
	 * hasStartAt decides whether startAt takes part in equality and hashing.
	 */
	boolean hasStartAt;
	boolean legacy;
	int indentation;
	int reserved;
    private ListFormat listLevel;

	/**
	 * Initializes a new instance of the level properties.
	 */
	NumberingLevel()
	{
	}

	/**
	 * Initializes a new instance of the level properties.
	 * @param document The document.
	 * @param outlineLevel The level passed to the new list level.
	 */
	NumberingLevel(final DocumentModel document, final int outlineLevel)
	{
		listLevel = new ListFormat(document, outlineLevel);
	}

	/**
	 * Shallow-copies the fields, then deep-copies the list level into the given document, so the
	 * clone shares no ListFormat. The list level must already be set.
	 */
	final NumberingLevel copyWithDocument(final DocumentModel document)
	{
		final NumberingLevel clone = (NumberingLevel)memberwiseClone();
		clone.listLevel = listLevel.deepCopy(document);
		return clone;
	}

	/**
	 * Gets the start at.
	 * @return The start at.
	 */
	final int getStartAt()
	{
		// When both hasStartAt and legacy are set, the outline level of the list level is returned
		// and startAt is ignored.
		return hasStartAt && legacy ? listLevel.getOutlineLevel(): startAt;
	}

	/**
	 * Gets the list level.
	 * @return The list level.
	 */
	final ListFormat getListLevel()
	{
		return listLevel;
	}

	/**
	 * Sets the list level.
	 * @param value The value.
     * @throws IllegalStateException The ListLevel object already assigned.
	 */
	final void setListLevel(final ListFormat value)
	{
		// The list level can be assigned only once, normally after the no-argument constructor
		// left it null.
		if (listLevel != null)
        {
            throw new IllegalStateException("ListLevel object already assigned.");
        }
		listLevel = value;
	}

	final boolean isEquivalentTo(final NumberingLevel other, final NodeArrayList<ComparisonContext> context)
	{
		if (!listLevel.isEquivalent(other.listLevel, context))
        {
            return false;
        }

		// If either side is legacy, only the list levels are compared.
		if (legacy || other.legacy)
        {
            return true;
        }

		return hasStartAt == other.hasStartAt && (!hasStartAt || startAt == other.startAt);
	}

	@Override
	public final int hashCode()
	{
		int hash = listLevel.hashCode();
		// Legacy levels hash only the list level, and startAt is mixed in only when hasStartAt is
		// set, matching the fields isEquivalentTo reads.
		if (legacy)
        {
            return hash;
        }

		hash = (hash * 397) ^ HashUtils.hashBoolean(hasStartAt);
		if (hasStartAt)
        {
            hash = (hash * 397) ^ startAt;
        }
		return hash;
	}

	/**
	 * Object.clone copies fields shallowly. The class implements Cloneable, so the checked
	 * exception is rethrown unchecked.
	 */
	private Object memberwiseClone()
    {
        try
        {
            return clone();
        }
        catch (final CloneNotSupportedException ex)
        {
            throw new IllegalStateException(ex);
        }
    }
}
