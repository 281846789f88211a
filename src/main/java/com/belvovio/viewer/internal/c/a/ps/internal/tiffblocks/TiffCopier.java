/*
 * Copies resource blocks from a source image to a destination by reading them with
 * SourceBlockReader and passing them to BlockWriter.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.tiffblocks;

import com.belvovio.viewer.internal.drawing7.RasterImage3;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentNullException;

public final class TiffCopier {

	public static void copy(RasterImage3 source, RasterImage3 destination)
	{
	    if (source == null) throw new ArgumentNullException("source");
	    if (destination == null) throw new ArgumentNullException("destination");
	    // A non-TIFF source passes an empty array, which still reaches a PSD destination.
	    BlockWriter.writeBlocks(SourceBlockReader.readBlocks(source), destination);
	}
}
