/*
 * Stores a set of resource blocks on an image when that image is a PsdImage. Any other destination
 * type is left untouched, without error.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.tiffblocks;

import com.belvovio.viewer.internal.drawing7.RasterImage3;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ps.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.psd.image.CellType;
import com.belvovio.viewer.internal.psd.image.PsdImage;

public final class BlockWriter {

	public static void writeBlocks(CellType[] resourceBlocks, RasterImage3 destination)
	{
	    if (resourceBlocks == null) throw new ArgumentNullException("resourceBlocks");
	    if (destination == null) throw new ArgumentNullException("destination");
	    // Both null checks run first, so even a non-PSD destination needs non-null arguments.
	    if (TypeHelper.isInstanceOf(destination, PsdImage.class))
	        ((PsdImage)destination).setImageResources(resourceBlocks);
	}
}
