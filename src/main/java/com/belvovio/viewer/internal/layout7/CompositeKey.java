/*
 * Holds a string key and an attribute map; its hash multiplies the key's hash by 397 and XORs in
 * the map's hash, with each null counting as 0.
 */
package com.belvovio.viewer.internal.layout7;

final class CompositeKey
{
	String key;
	AttributeMap value;

	CompositeKey()
	{
		value = new AttributeMap();
	}

	@Override
	public final int hashCode()
	{
		int keyHash;
		return (keyHash = key != null ? key.hashCode() : 0) * 397 ^ (value != null ? value.hashCode() : 0);
	}
}
