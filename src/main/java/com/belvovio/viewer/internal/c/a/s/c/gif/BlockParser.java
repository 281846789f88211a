/*
 * Common base type for the GIF block parsers, adding nothing to GifBlockReader.
 */
package com.belvovio.viewer.internal.c.a.s.c.gif;

import com.belvovio.viewer.internal.c.a.s.c.imageformat.GifBlockReader;

public abstract class BlockParser implements GifBlockReader {
}
