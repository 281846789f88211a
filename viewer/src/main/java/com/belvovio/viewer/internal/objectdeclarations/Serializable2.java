/*
 * Lets a record report its byte size and produce its serialized bytes.
 */
package com.belvovio.viewer.internal.objectdeclarations;

public interface Serializable2
{
	long getSize();

	byte[] toBytes();
}
