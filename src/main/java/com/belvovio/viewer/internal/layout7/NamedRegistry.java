package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.c.a.w.b.ValueHolder;
import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

import java.util.HashMap;

/** Maps prefixes to namespace references. */
final class NamedRegistry
{
	private HashMap<String, NamespaceRef> entries = new HashMap<String, NamespaceRef>();

	/** Find a namespace by prefix.	 */
	final NamespaceRef find(String refValue)
	{
		StringUtils.isNotNullOrEmpty(refValue);
		return ArchiveUtil.get(entries, refValue);
	}

	/** Returns the namespace registered for the empty prefix, or the empty reference.	 */
	final NamespaceRef findDefault()
	{
		ValueHolder<NamespaceRef> value = new ValueHolder<NamespaceRef>(null);
		// The empty string is the default prefix key. A missing entry gives NamespaceRef.EMPTY
		// rather than null.
		boolean result = ArchiveUtil.tryGetValue(entries, "", value);
	
		if (result)
		{
			return value.get();
		}
	
		return NamespaceRef.EMPTY;
	}

	/** Adds a namespace and prefix into the Registry.	 */
	final void register(String refValue, NamespaceRef value)
	{
		value.markRegistered();
		// Registering a prefix again replaces the earlier reference, which stays marked as
		// registered.
		entries.put(refValue, value);
	}
}
