package com.belvovio.viewer.internal.c.a.pd.internal.reflection;

import com.belvovio.viewer.internal.c.a.pd.internal.helpers.Ref2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.RuntimeType;

import java.util.LinkedHashMap;

/**
 * Hands out one RuntimeType per Class, so repeated lookups return the same instance.
 */
public final class TypeRegistry
{
	/**
	 * Entry point for RuntimeType instances.
	 */

    private TypeRegistry() {

    }

    /**
	 * Cache of RuntimeType instances by class.
	 */

    private static final LinkedHashMap<Class, RuntimeType> cache = new LinkedHashMap<Class, RuntimeType>();
	
	/**
	 * Tests if a type is already in the cache.
	 * @param type The class to look up.
	 * @param result Receives the cached value when found.
	 * @return true if the type was found in the cache.
	 */
	private static boolean tryGetCached(Class type, Ref2<RuntimeType> result)
	{
			// The test uses containsKey rather than a null check from get. getType only stores new
			// MemberFlags instances, so cached values are non-null.
			if (!cache.containsKey(type)) {
				return false;
			} else {
				result.value = cache.get(type);
				return true;
			}
	}
	
	/**
	 * Adds the runtime type to the cache unless the class is already present.
	 * @param type The class used as the key.
	 * @param runtimeType The value to cache.
	 */
	private static void addToCache(Class type, RuntimeType runtimeType)
	{
			if (cache.containsKey(type)) {
				return;
			} else {
				cache.put(type, runtimeType);
			}	
	}

	public static synchronized RuntimeType getType(Class<?> type)
	{
		if (type == null)
			throw new ArgumentNullException2("aClass", "Class should be not null");
		
		Ref2<RuntimeType> cachedType = new Ref2<RuntimeType>(null);
		if (tryGetCached(type, cachedType) == false)
		{
			// The first lookup of a class creates its MemberFlags. Later lookups return that same
			// object.
			cachedType.value =(new MemberFlags(type));
			addToCache(type, cachedType.value);
		}
		 
		return cachedType.value;
	}
}
