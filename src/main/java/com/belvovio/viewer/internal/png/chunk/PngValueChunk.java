package com.belvovio.viewer.internal.png.chunk;

/**
 * Base class for the background (bKGD) chunks.
 */
public abstract class PngValueChunk extends PngChunk2 {
}
