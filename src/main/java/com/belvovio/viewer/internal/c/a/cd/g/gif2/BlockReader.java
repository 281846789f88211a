/*
 * Pairs a check of whether a stream can be read with reading one GifBlock2 from it, using a given
 * palette.
 */
package com.belvovio.viewer.internal.c.a.cd.g.gif2;

import com.belvovio.viewer.internal.codepages.Palette;
import com.belvovio.viewer.internal.core.engine.imaging.StreamContainer;

/**
 * Describes the GIF block reader.
 */
public interface BlockReader
{
	boolean canRead(StreamContainer reader);

	GifBlock2 read(StreamContainer reader, Palette palette);
}
