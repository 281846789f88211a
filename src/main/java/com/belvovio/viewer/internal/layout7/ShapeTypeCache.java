package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.IndexMap;
import com.belvovio.viewer.internal.crypto.internal.IntFormatter;
import com.belvovio.viewer.internal.crypto.internal.Document3;
import com.belvovio.viewer.internal.layout7.internal.ResourceOpener;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;
import com.belvovio.viewer.internal.crypto.internal.WordDecoder;

// Thread safety: public static members of this type are safe for multithreaded operations.
final class ShapeTypeCache
{
	/**
	 * Volatile, so the double-checked load in getShapeTypeNames publishes a fully built map.
	 */
	private static volatile IndexMap<String> shapeTypeNames;
	private static Object shapeTypeNamesLock = new Object();
	private static IndexMap<AttributeSink> shapeCache = new IndexMap<AttributeSink>();
	private static Object shapeCacheLock = new Object();

	static String getShapeTypeName(int id) throws Exception
	{
		return getShapeTypeNames().get(id);
	}

	/// <summary>
	/// Gets the shape type name by encoded shape type name or shape group name.
	/// 
	/// </summary>
	/// <param name="name">The name.</param>
	static String parseShapeTypeName(String name) throws Exception
	{
		// Move to the last trailing digit
		int lastTrailingDigitIndex;
		{
			int index = name.length() - 1;
			// Walks back over trailing digits. "shape12" stops at 'e', giving start index 5.
			while (index >= 0 && Character.isDigit(name.charAt(index)))
			{
				index--;
			}

			lastTrailingDigitIndex = index + 1;
		}

		String shapeTypeName = null;

		// Parse the number which follows the name of the type.
		if (lastTrailingDigitIndex < name.length())
		{
			// Use numeric shape type
			int id = IntFormatter.parse(name.substring(lastTrailingDigitIndex));
			shapeTypeName = getShapeTypeName(id);
		}
		
		return shapeTypeName;
	}

	static AttributeSink getShapeType(int id)
	{
		try
		{
			AttributeSink cachedShapeType;

			// The whole lookup and load run under one lock, so concurrent loads are serialised and
			// each id is loaded at most once.
			synchronized (shapeCacheLock)
			{
				// Has the shape type loaded already?
				if ((cachedShapeType = shapeCache.get(id)) == null)
				{
					// Is it already known that the shape type does not exist?
					if (shapeCache.containsKey(id))
					{
						cachedShapeType = shapeCache.get(id);
					}
					else
					{
						// Insert null instead of the shape type to indicate it is being loaded.
						shapeCache.set(id, null);

						// Get the shape type name from the ID.
						String shapeTypeName = getShapeTypeName(id);

						// If the name exists, load resource
						if (StringUtils.hasText(shapeTypeName))
						{
							ResourceLoader2 loader = new ResourceLoader2();

							cachedShapeType = loader.load(shapeTypeName);

							// Cache the shape type in the dictionary.
							shapeCache.set(id, cachedShapeType);
						}
					}
				}
			}

			return cachedShapeType;
		}
		catch (Exception ex)
		{
			// Checked exceptions are rethrown unchecked so callers need not declare them.
			throw new RuntimeException(ex);
		}
	}

	private static IndexMap<String> loadShapeTypeNames() throws Exception
	{
		Document3 stream = ResourceOpener.openResource("Aspose.Words.Resources.ShapeTypes.txt", Document2.class);
		try
		{
			WordDecoder reader = new WordDecoder(stream);
			try
			{
				IndexMap<String> dictionary = new IndexMap<String>(220);

				// Ids follow line order starting at -2: the first line is -2, the second -1, the
				// third 0.
				int i = -2;
				String key = reader.readLine();
				while (key != null)
				{
					dictionary.put(i, key);
					i = i + 1;
					key = reader.readLine();
				}

				return dictionary;
			}
			finally
			{
				// The reader is closed before the stream, in reverse order of opening.
				reader.close();
			}
		}
		finally
		{
			if (stream != null)
			{
				stream.close();
			}
		}
	}

	private static IndexMap<String> getShapeTypeNames() throws Exception
	{
		if (shapeTypeNames == null)
		{
			synchronized (shapeTypeNamesLock)
			{
				// The second check stops two threads that both saw null from loading twice.
				if (shapeTypeNames == null)
					{ shapeTypeNames = loadShapeTypeNames(); }
			}
		}

		return shapeTypeNames;
	}
}
