/*
 * Declares one conversion from an untyped chunk object to a byte array.
 */
package com.belvovio.viewer.internal.mime;

interface ByteDecoder {
	byte[] convert(Object chunk);
}
