package com.belvovio.viewer.internal.layout6;

final class LineBreakMarker implements ExtensionMarker, FeatureMarker
{
	/// Returns a {@see String} that represents the current {@see Object}.
	/// <returns>A {@see String} that represents the current {@see Object}.</returns>
	@Override
	public String toString()
	{
		return StringDecoder.decode(new byte[] {});
	}
}
