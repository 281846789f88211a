package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.StringUtils;

final class NamedValues
{
	// Alternate names
	private String[] aliases;
	// Primary name
	private String name;

	/***
	 * Initializes a new instance of the {@link NamedValues} class.
	 * 
	 * @param aliases
	 *            Alternate names.
	 * @param name
	 *            Primary name.
	 */
	NamedValues(String[] aliases, String name)
	{
		// Only name is validated here. The aliases array and its entries are stored unchecked.
		StringUtils.validate(name);

		this.aliases = aliases;
		this.name = name;
	}

	/***
	 * Initializes a new instance of the {@link NamedValues} class.
	 * 
	 * @param alias
	 *            Alternate name.
	 * @param name
	 *            Primary name.
	 */
	NamedValues(String alias, String name)
	{
		StringUtils.validate(alias);
		StringUtils.validate(name);

		this.aliases = new String[1];
		this.aliases[0] = alias;
		this.name = name;
	}

	/***
	 * Gets the alternate names for this {@link NamedValues}.
	 */
	final String[] getAliases()
	{
		// Returns the stored array itself, so changes made by a caller show in this instance.
		return aliases;
	}

	/***
	 * Gets the primary name.
	 */
	final String getName()
	{
		return name;
	}
}
