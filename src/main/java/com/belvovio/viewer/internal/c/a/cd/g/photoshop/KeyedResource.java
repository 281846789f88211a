/*
 * Base for resources named by a non-null ClassId key, with subclasses supplying their type and
 * field serialization. The key is checked once in the constructor and never reassigned.
 */
package com.belvovio.viewer.internal.c.a.cd.g.photoshop;

import com.belvovio.viewer.internal.imaging.formats.psd.StreamContainer;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;

public abstract class KeyedResource
{
	private ClassId key;

	public KeyedResource(ClassId keyName) {
		if (keyName == null) {
            throw new ArgumentNullException2("keyName");
        }
		
		key = keyName;
	}

	public ClassId getKey() { return key; }

	public abstract int getType();

	/**
	 * writeTo writes the key and then the fields, while writeData writes only the fields.
	 */
	public void writeTo(StreamContainer writer) {
		key.write(writer);
		writeFields(writer);
	}

	public final void writeData(StreamContainer writer) {
		writeFields(writer);
	}

	protected abstract void writeFields(StreamContainer writer);

	/**
	 * Counts 4 bytes plus the key's size; subclasses are responsible for any size their fields
	 * add.
	 */
	public int size() {
		int length = 4;
		if (key != null) {
			length += key.getSize();
		}

		return length;
	}
}
