/*
 * Connector style whose style name and label are those of its layout, each prefixed with " ~ ".
 */
package com.belvovio.viewer.internal.layout7;

final class TildeInline extends ConnectorStyle
{
	public TildeInline( Reference reference)
	{
		super(reference);
	}

	@Override
	final String getStyleName()
	{
		return new StringBuilder(" ~ ").append(getLayout().getStyleName()).toString();
	}

	@Override
	final String getLabel()
	{
		return new StringBuilder(" ~ ").append(getLayout().getLabel()).toString();
	}

}
