/*
 * Common base for the bKGD background chunk writers; it adds no behaviour.
 */
package com.belvovio.viewer.internal.c.a.n.internal.png.chunks;

public abstract class ValueChunk extends Chunk {
}
