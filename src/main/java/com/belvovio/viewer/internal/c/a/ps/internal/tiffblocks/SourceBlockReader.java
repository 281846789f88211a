/*
 * Reads resource blocks from an image. A TIFF frame has its tags converted, and any other image
 * yields an empty array, never null.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.tiffblocks;

import com.belvovio.viewer.internal.drawing7.RasterImage3;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ps.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.tiff.frame.TiffFrame2;
import com.belvovio.viewer.internal.c.a.ps.psd.image.CellType;

public final class SourceBlockReader {

	public static CellType[] readBlocks(RasterImage3 source)
	{
	    if (source == null) throw new ArgumentNullException("source");
	    if (TypeHelper.isInstanceOf(source, TiffFrame2.class))
	        return TiffFrameConverter.convertFrames((TiffFrame2)source);
	    return new CellType[0];
	}
}
