/*
 * Holds the signature and reserved header words that each subclass fills in during read, and
 * offers createTag, which delegates to TagFactory.
 */
package com.belvovio.viewer.internal.c.a.s.c.tags;

import com.belvovio.viewer.internal.icc3.IccDataReader;

public abstract class TagBase {
	protected int typeSignature;
	protected long reserved;

	public static TagBase createTag(int type) {
		return TagFactory.createTag(type);
	}

	public abstract void read(IccDataReader reader);

	protected abstract void validateSignature();
}
