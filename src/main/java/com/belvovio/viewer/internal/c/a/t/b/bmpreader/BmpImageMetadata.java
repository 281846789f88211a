/*
 * Carries, for one image, the parsed decoder, its screen descriptor, the frame block, the raw
 * input bytes and a merged-frames flag as handed over by the reader. It reports itself read-only
 * and offers no DOM tree form, so tree operations do nothing.
 */
package com.belvovio.viewer.internal.c.a.t.b.bmpreader;

import com.belvovio.viewer.internal.c.a.t.b.gif.GifImage2;
import com.belvovio.viewer.internal.c.a.t.b.gif.LogicalScreenDescriptor;
import com.belvovio.viewer.internal.gif.blocks4.ImageBlock;

import javax.imageio.metadata.IIOInvalidTreeException;
import javax.imageio.metadata.IIOMetadata;

import org.w3c.dom.Node;

public class BmpImageMetadata extends IIOMetadata
{
	private final GifImage2 source;
	private final LogicalScreenDescriptor sourceInfo;
	private final ImageBlock frame;
	private final int frameIndex;
	private final byte[] rawData;
	private final boolean multiFrame;

	public BmpImageMetadata() {
		// The no-argument form has no source or frame, empty raw data, transparency index -1 and a
		// false flag.
		this(null, null, null, null, new byte[0], false);
	}

	public BmpImageMetadata(GifImage2 source, LogicalScreenDescriptor sourceInfo,
			ImageBlock frame, Integer frameTransparency, byte[] rawData, boolean multiFrame) {
		this.source = source;
		this.sourceInfo = sourceInfo;
		this.frame = frame;
		// A null transparency value is stored as -1, which keeps the "none" case out of the valid
		// 0–255 index range.
		this.frameIndex = (frameTransparency != null) ? (frameTransparency.intValue()) : -1;
		this.rawData = rawData;
		this.multiFrame = multiFrame;
	}



	@Override
	public boolean isReadOnly()
	{
		return true;
	}

	@Override
	public Node getAsTree(String formatName)
	{
		// Returns null for every format name, including the native one, because no tree form is
		// built.
		return null;
	}

	@Override
	public void mergeTree(String formatName, Node root) throws IIOInvalidTreeException
	{
	}

	@Override
	public void reset()
	{
	}

	public GifImage2 getSource()
	{
		return source;
	}

	public LogicalScreenDescriptor getSourceInfo()
	{
		return sourceInfo;
	}

	public ImageBlock getFrame()
	{
		return frame;
	}

	/**
	 * Returns the stored array reference. The reader passes the same array to every metadata
	 * object it creates.
	 */
	public byte[] getRawData()
	{
		return rawData;
	}

    public boolean isMultiFrame()
    {
        return multiFrame;
    }
}
