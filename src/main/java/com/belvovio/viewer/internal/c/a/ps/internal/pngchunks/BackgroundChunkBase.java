/*
 * Shared parent type for the bKGD chunk classes; it adds nothing to PngChunk2.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.pngchunks;

public abstract class BackgroundChunkBase extends PngChunk2 {
}
