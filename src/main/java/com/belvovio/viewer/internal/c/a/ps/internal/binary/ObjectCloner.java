/*
 * Deep-copies an object by serializing it with BinaryFormatter into an in-memory stream and
 * deserializing the same bytes back, so the object graph must be one that formatter can serialize.
 * The stream is disposed in every case, including when serialization throws.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.binary;

import com.belvovio.viewer.internal.c.a.ps.internal.serialization.BinaryFormatter;
import com.belvovio.viewer.internal.c.a.ps.system.io.ByteArrayStream;

/**
 * Helper class to provide object cloning.
 */
public final class ObjectCloner {
	public static Object deepClone(Object cloningObject) {
		ArgumentChecks.requireNotNull(cloningObject, "cloningObject");

		BinaryFormatter formatter = new BinaryFormatter();
		ByteArrayStream stream = new ByteArrayStream();
		try {
			formatter.serialize(stream, cloningObject);
			stream.seek(0, 0);
			return formatter.deserialize(stream);
		} finally {
			stream.dispose();
		}
	}

	private ObjectCloner() {
	}
}
