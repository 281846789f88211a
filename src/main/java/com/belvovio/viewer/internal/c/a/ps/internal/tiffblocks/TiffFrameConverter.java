/*
 * Turns each tag of a TIFF frame into a BlendSpec. The tag first becomes an ImageResourceBlock
 * through BlockConverter, then its data, id and name are carried over.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.tiffblocks;

import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.thirdparty.imaging.ps.internal.imageresources.ImageResourceBlock;
import com.belvovio.viewer.internal.imagetags.BlockConverter;
import com.belvovio.viewer.internal.tiff.frame.TiffFrame2;
import com.belvovio.viewer.internal.c.a.ps.internal.tifftags.TiffTagItem;
import com.belvovio.viewer.internal.c.a.ps.psd.image.CellType;
import com.belvovio.viewer.internal.c.a.ps.psd.image.resources.BlendSpec;

public final class TiffFrameConverter {

	public static CellType[] convertFrames(TiffFrame2 tiffFrame)
	{
	    if (tiffFrame == null) throw new ArgumentNullException("tiffFrame");
	    // One entry per tag, in tag order; a frame with no tags gives an empty array.
	    CellType[] resources = new CellType[tiffFrame.getTags().size()];
	    for (int i = 0; i < resources.length; i++) resources[i] = convertTag(tiffFrame.getTags().get(i));
	    return resources;
	}
	private static CellType convertTag(TiffTagItem tag)
	{
	    return convertBlock(BlockConverter.toBlock(tag));
	}
	private static CellType convertBlock(ImageResourceBlock block)
	{
	    // Only the block's data builds the object, so its id and name are copied afterwards.
	    BlendSpec res = BlendSpec.fromData(block.getData());
	    res.setId(block.getResourceId());
	    res.setName(block.getName());
	    return res;
	}
}
