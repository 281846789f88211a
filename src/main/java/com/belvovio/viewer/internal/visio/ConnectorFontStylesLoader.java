package com.belvovio.viewer.internal.visio;

/**
 * Represents the element loader.
 */
class ConnectorFontStylesLoader extends FontStylesLoaderBase
{
	/**
	 * Initializes a new instance of the ConnectorFontStylesLoader class.
	 *
	 * @param owner Owner.
	 */
	ConnectorFontStylesLoader(NamedNode owner)
	{
		super(owner);
	}

	/**
	 * Returns name for font styles section.
	 *
	 * @return String section name.
	 */
	@Override
	String getName()
	{
		// This returned section name is the only thing that differs from the base loader.
		return "connectorFontStyles";
	}
}
