/*
 * Holds a property map plus three string keys, and can be copied so that the copy gets its own map
 * while the keys are shared.
 */
package com.belvovio.viewer.internal.layout7;

final class PropertySet2 extends PropertyHolder implements Cloneable
{
	
	private String keyName;
	private String keyValue;
	private String keyTag;

	/**
	 * Creates a shallow copy that gets its own copy of the property map.
	 */
	public final PropertySet2 copy()
	{
		// clone copies fields one by one, so without the next line both objects would hold the
		// same map; the next line gives the copy the map from getMapCopy.
		PropertySet2 meta = (PropertySet2)memberwiseClone();
		meta.setItems(meta.getMapCopy());

		return meta;
	}

	public final String getKeyName()
	{
		return keyName;
	}

	public final void setKeyName(String value)
	{
		keyName = value;
	}

	public final String getKeyValue()
	{
		return keyValue;
	}

	public final void setKeyValue(String value)
	{
		keyValue = value;
	}

	public final String getKeyTag()
	{
		return keyTag;
	}

	public final void setKeyTag(String value)
	{
		keyTag = value;
	}

	private Object memberwiseClone()
	{
		try
		{
			// The checked exception is wrapped so copy needs no throws clause.
			return clone();
		}
		catch (CloneNotSupportedException e)
		{
			throw new IllegalStateException(e);
		}
	}
}
