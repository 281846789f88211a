package com.belvovio.viewer.internal.c.a.i.internal.resampling;

import com.belvovio.viewer.internal.io.stream2.MemoryStream2;
import com.belvovio.viewer.internal.c.a.i.internal.serialization.ValueSerializer;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;

/**
 * Helper class for cloning objects via serialization
 */
public final class ObjectCloner
{
	private ObjectCloner()
	{
	}

	/**
	 * Make deep copy of any object
	 *
	 * @param cloningObject Object to clone
	 * @param <T> Type of object that will be cloned
	 * @return Copied instance
	 */
	public static <T> T deepCopy(T cloningObject)
	{
		// A null object is rejected before any serialization starts.
		ArgumentChecks.notNull(cloningObject, "cloningObject");
		ValueSerializer serializer = new ValueSerializer();
		MemoryStream2 ms = new MemoryStream2(4096);

		try
		{
			// Arrays are wrapped with Array2 for the serializer and unwrapped again after reading
			// back.
			boolean isArray = cloningObject.getClass().isArray();
			if (isArray)
			{
				serializer.serialize(ms, Array2.fromJava(cloningObject));
			}
			else
			{
				serializer.serialize(ms, cloningObject);
			}

			// The stream must be rewound before deserializing what was just written.
			ms.seek(0L, 0);
			if (isArray)
			{
				return (T) Array2.toJava((Array2) serializer.deserialize(ms));
			}

			return(T) serializer.deserialize(ms);
		}
		finally
		{
			// The stream is disposed even when serialization fails.
			ms.dispose();
		}
	}
}
