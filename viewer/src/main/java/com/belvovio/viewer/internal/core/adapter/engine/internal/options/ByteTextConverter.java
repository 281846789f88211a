/*
 * Contract for turning a whole byte array, or the part from an offset, into a string, with each
 * call taking a tag.
 */
package com.belvovio.viewer.internal.core.adapter.engine.internal.options;

public interface ByteTextConverter
{
	String convertPart(byte[] data, int offset, String tag);

	String convertBytes(byte[] data, String tag);

	String convertWithEncoding(byte[] data, String tag);
}
