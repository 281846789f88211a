/*
 * Holds one eagerly created instance that loads a resource, located relative to a type's Java
 * class, into an in-memory seekable stream.
 */
package com.belvovio.viewer.internal.c.a.e.a.reflect;

import com.belvovio.viewer.internal.compat.runtime.dotnet.lang.streams.MemoryStream2;
import com.belvovio.viewer.internal.compat.runtime.dotnet.lang.streams.SeekableStream;
import com.belvovio.viewer.internal.c.a.e.a.core.Type2;
import com.belvovio.viewer.internal.logging2.DebugLog;

import java.io.IOException;

public class ResourceLoader
{
	private static ResourceLoader instance = new ResourceLoader();

	private ResourceLoader()
	{
	}
	
	public static ResourceLoader getInstance()
	{
		return instance;
	}

	/**
	 * The name is resolved by Class.getResourceAsStream; if reading throws IOException, the error
	 * is logged and null is returned.
	 */
	public SeekableStream loadResource(Type2 type, String resourceName)
	{
		try
		{
			return MemoryStream2.fromInputStream(type
					.getSystemType().getResourceAsStream(resourceName));
		} catch (IOException ex)
		{
			DebugLog.debug(ex.toString());
		}

		return null;
	}
}
