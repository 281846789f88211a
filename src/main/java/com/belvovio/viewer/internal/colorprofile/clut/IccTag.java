/*
 * Base of parsed tags: create delegates to IccTagFactory, and read implementations store
 * typeSignature and then call checkSignature.
 */
package com.belvovio.viewer.internal.colorprofile.clut;

abstract class IccTag {

	protected int typeSignature;

	protected long reserved;

	public static IccTag create(int tagTypeSignature) {
		return IccTagFactory.createByType(tagTypeSignature);
	}

	public abstract void read(IccDataReader reader);

	protected abstract void checkSignature();
}
