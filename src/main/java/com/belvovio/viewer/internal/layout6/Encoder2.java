/*
 * Contract for encoding a binary data block into bytes in a font-list context, with a flag for
 * whether encoding is enabled.
 */
package com.belvovio.viewer.internal.layout6;

interface Encoder2 {

	byte[] encode(FontList2 context, BinaryDataBlock binaryData);

	boolean isEnabled();

}
