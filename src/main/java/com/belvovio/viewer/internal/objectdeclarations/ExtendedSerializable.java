/*
 * Adds access to a chunk reference by offset to the serializable record contract.
 */
package com.belvovio.viewer.internal.objectdeclarations;

public interface ExtendedSerializable extends Serializable2
{
	ChunkReferenceByOffset getChunkReference();
}
