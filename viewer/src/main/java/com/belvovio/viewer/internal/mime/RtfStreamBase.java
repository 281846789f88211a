/*
 * A reference-counted byte source that is read at absolute offsets and reports its length.
 */
package com.belvovio.viewer.internal.mime;

abstract class RtfStreamBase extends RefCounted
{
	abstract int readAt(long sourceIndex, byte[] dataSink, int destinationIndex, int count);

	abstract long getLength();
}
