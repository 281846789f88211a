/*
 * Base for parsed tag types: each subclass reads itself from the reader and rejects an unexpected
 * type signature.
 */
package com.belvovio.viewer.internal.c.a.t.b.icc;

abstract class TagElement {

	protected int typeSignature;

	protected long reserved;

	public static TagElement create(int signature) {
		return TagFactory.create(signature);
	}

	public abstract void read(ProfileDataReader reader);

	protected abstract void checkSignature();
}
