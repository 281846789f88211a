package com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadCodeValue;
import com.belvovio.viewer.internal.cad.dxf.defaults.CadValueHolder;

/**
 * One block attribute entry of a multileader. readValue fills its fields from consecutive group
 * codes.
 */
public class CadMLeaderBlock
{
	/**
	 * Initializes a new instance of the <see cref="CadMLeaderBlock"/> class.
	 */
	public CadMLeaderBlock() {}

	/**
	 * Gets the block attribute identifier.
	 * <returns>The id is the database handle of  AttributeDefinitionobject to associate with the attribute.</returns>
	 */
	public final String getBlockAttributerId()
	{
		return blockAttributerId;
	}

	private String blockAttributerId;

	/**
	 * Sets the block attribute identifier.
	 * <param name="value">The id is the database handle of  AttributeDefinitionobject to associate with the attribute.</param>
	 */
	public final void setBlockAttributerId(String value)
	{
		blockAttributerId =  value;
	}

	/**
	 * Gets the block attribute index.
	 */
	public final short getBlockAttributeIndex()
	{
		return blockAttributeIndex;
	}

	private short blockAttributeIndex;

	/**
	 * Sets the block attribute index.
	 */
	public final void setBlockAttributeIndex(short value)
	{
		blockAttributeIndex =  value;
	}

	/**
	 * Gets the block attribute width.
	 */
	public final double getBlockAttributeWidth()
	{
		return blockAttributeWidth;
	}

	private double blockAttributeWidth;

	/**
	 * Sets the block attribute width.
	 */
	public final void setBlockAttributeWidth(double value)
	{
		blockAttributeWidth =  value;
	}

	/**
	 * Gets the block attribute text string.
	 */
	public final String getBlockAttributeTextString()
	{
		return blockAttributeTextString;
	}

	private String blockAttributeTextString;

	/**
	 * Sets the block attribute text string.
	 */
	public final void setBlockAttributeTextString(String value)
	{
		blockAttributeTextString = value;
	}

	/**
	 * Reads the value.
	 * <param name="pair">The pair.</param>
	 * <param name="reader">The reader.</param>
	 * <returns>CADCodeValue.</returns>
	 */
	public final CadCodeValue readValue(CadCodeValue pair, CadValueHolder reader)
	{
		// Codes are taken in the fixed order 330, 177, 44, 302, each at most once. A present code
		// consumes its pair and fetches the next one. A missing code is skipped, and its field
		// keeps its current value. The first pair not consumed is returned for the caller to
		// handle. Input 330, 177, 44, 302, 330 sets all four fields and returns the second 330.
		// Out-of-order input such as 177 then 330 stops at the 330.
		if (pair.getAttribute() == 330)
		{
			setBlockAttributerId(pair.getStringValue());
			pair = reader.getValue();
		}
		if (pair.getAttribute() == 177)
		{
			setBlockAttributeIndex(pair.getShortValue());
			pair = reader.getValue();
		}
		if (pair.getAttribute() == 44)
		{
			setBlockAttributeWidth(pair.getDoubleValue());
			pair = reader.getValue();
		}
		if (pair.getAttribute() == 302)
		{
			setBlockAttributeTextString(pair.getStringValue());
			pair = reader.getValue();
		}
		return pair;
	}
}
