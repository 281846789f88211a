package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.visio.common.core.collections.IndexFinder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Registry of element names and its handlers
 */
class HandlerRegistry implements Iterable
{
	private HashMap handlersByName = new HashMap();
	private ArrayList names = new ArrayList();

	/**
	 * Registers element handler
	 *
	 * @param name     Element name
	 * @param handlers Handler collection
	 */
	public void register(String name, ElementHandler[] handlers)
	{
		// Registering a name again replaces its handlers.
		handlersByName.put(name, handlers);
		IndexFinder.add(names, name);
	}

	/**
	 * Returns all handlers for specified element name
	 *
	 * @param name Element name
	 */
	public ElementHandler[] getHandlers(String name)
	{
		if(handlersByName.containsKey(name))
		{
			return (ElementHandler[])handlersByName.get(name);
		}
		// Unregistered names return null, not an empty array, so callers must check.
		return null;
	}

	/**
	 * Returns an enumerator that iterates through a collection
	 */
	@Override
	public Iterator iterator()
	{
		// Iterates over the registered names, not the handlers.
		return names.iterator();
	}
}
