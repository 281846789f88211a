/*
 * Empty DataChunk2 subtype; each subclass shown here encodes a bKGD chunk.
 */
package com.belvovio.viewer.internal.metafile.chunk;

public abstract class AbstractSizedChunk extends DataChunk2 {
}
