/*
 * Read-only ImageIO metadata that holds a parsed TIFF and the index of one of its frames, both set
 * by the package constructor that the reader uses; getFrame looks that frame up on demand,
 * mergeTree always throws, and reset clears both fields.
 */
package com.belvovio.viewer.internal.c.a.cd.g.tiffwriter;

import com.belvovio.viewer.internal.ext.lib.media.imaging.tiff.TiffImageWriter;
import com.belvovio.viewer.internal.tiff2.TiffImage2;
import com.belvovio.viewer.internal.exceptions2.InvalidOperationException2;

import javax.imageio.metadata.IIOInvalidTreeException;
import javax.imageio.metadata.IIOMetadata;

import org.w3c.dom.Node;

class TiffImageMetadata extends IIOMetadata
{
	private TiffImage2 tiff;
	private int frameIndex = -1;

	private TiffImageMetadata()
	{
	}

	TiffImageMetadata(TiffImage2 tiff, int frameIndex)
	{
		this.tiff = tiff;
		this.frameIndex = frameIndex;
	}

	public static TiffImageMetadata create()
	{
		return new TiffImageMetadata();
	}

	public TiffImage2 getTiff()
	{
		return tiff;
	}

	/**
	 * Valid only with a TIFF and an in-range index; on an instance from create() or after reset()
	 * the null TIFF makes this throw NullPointerException.
	 */
	public TiffImageWriter getFrame()
	{
		return tiff.getFrames()[frameIndex];
	}

	public boolean isReadOnly()
	{
		return true;
	}
	public Node getAsTree(String formatName)
	{
		return null;
	}
	public void mergeTree(String formatName, Node root)
		throws IIOInvalidTreeException
	{
		throw new InvalidOperationException2("Metadata is readonly");
	}
	public void reset()
	{
		this.tiff = null;
		this.frameIndex = -1;
	}
}
