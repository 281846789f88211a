/*
 * Holds the mutable state of one page as plain fields: its size, frame index, a JpegEncoder kept
 * as palette, source and target StreamHolder regions, a JfifHeader, a color profile, metadata, a
 * name and a tag map. It has no logic or validation. Each getter returns the stored reference
 * itself, and each setter replaces it, so callers share whatever objects they pass in. Fields stay
 * 0 or null until set.
 */
package com.belvovio.viewer.internal.jpeg11;

import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.jpeg10.JfifHeader;
import com.belvovio.viewer.internal.jpeg10.JpegEncoder;
import com.belvovio.viewer.internal.core.imaging.toolkit.base.metadata.ImageMetadata;

public class TiffPageState
{
	/**
	 * Width in the same unit as height; nothing ties either to the image data.
	 */
	private int width;

	/**Returns:
	integer*/
	public final int getHeight()
	{
		return this.height;
	}

	public final void setHeight(int value)
	{
		this.height = value;
	}

	private int height;

	/**Returns:
	integer*/
	public final int getFrameIndex()
	{
		return this.frameIndex;
	}

	public final void setFrameIndex(int value)
	{
		this.frameIndex = value;
	}

	/**
	 * Frame index; no range is enforced.
	 */
	private int frameIndex;

	/**Returns:
	JpegEncoder*/
	public final JpegEncoder getPalette()
	{
		return this.palette;
	}

	public final void setPalette(JpegEncoder value)
	{
		this.palette = value;
	}

	/**
	 * A JpegEncoder stored under the name palette.
	 */
	private JpegEncoder palette;

	/**Returns:
	com.belvovio.viewer.internal.c.a.t.b.wrappers.StreamHolder*/
	public final com.belvovio.viewer.internal.c.a.t.b.wrappers.StreamHolder getSourceRegion()
	{
		return this.sourceRegion;
	}

	public final void setSourceRegion(com.belvovio.viewer.internal.c.a.t.b.wrappers.StreamHolder value)
	{
		this.sourceRegion = value;
	}

	/**
	 * Source and target regions are independent StreamHolder references, each null until set.
	 */
	private com.belvovio.viewer.internal.c.a.t.b.wrappers.StreamHolder sourceRegion;

	/**Returns:
	com.belvovio.viewer.internal.c.a.t.b.wrappers.StreamHolder*/
	public final com.belvovio.viewer.internal.c.a.t.b.wrappers.StreamHolder getTargetRegion()
	{
		return this.targetRegion;
	}

	public final void setTargetRegion(com.belvovio.viewer.internal.c.a.t.b.wrappers.StreamHolder value)
	{
		this.targetRegion = value;
	}

	private com.belvovio.viewer.internal.c.a.t.b.wrappers.StreamHolder targetRegion;

	/**Returns:
	JfifHeader*/
	public final JfifHeader getCompressionInfo()
	{
		return this.compressionInfo;
	}

	public final void setCompressionInfo(JfifHeader value)
	{
		this.compressionInfo = value;
	}

	/**
	 * JfifHeader kept as the page's compression information.
	 */
	private JfifHeader compressionInfo;

	/**@see com.belvovio.viewer.internal.core.imaging.toolkit.base.exif.ColorProfile*/
	public final com.belvovio.viewer.internal.core.imaging.toolkit.base.exif.ColorProfile getColorProfile()
	{
		return this.colorProfile;
	}

	public final void setColorProfile(com.belvovio.viewer.internal.core.imaging.toolkit.base.exif.ColorProfile value)
	{
		this.colorProfile = value;
	}

	private com.belvovio.viewer.internal.core.imaging.toolkit.base.exif.ColorProfile colorProfile;

	/**Returns:
	ImageMetadata*/
	public final ImageMetadata getMetadata()
	{
		return this.metadata;
	}

	public final void setMetadata(ImageMetadata value)
	{
		this.metadata = value;
	}

	private ImageMetadata metadata;

	/**Returns:
	string*/
	public final String getName()
	{
		return this.name;
	}

	public final void setName(String value)
	{
		this.name = value;
	}

	private String name;

	/**Returns:
	com.belvovio.viewer.internal.collections7.Dictionary2<Byte, com.belvovio.viewer.internal.collections7.VersionedList<Integer>>*/
	public final com.belvovio.viewer.internal.collections7.Dictionary2<Byte, VersionedList<Integer>> getTagMap()
	{
		return this.tagMap;
	}

	public final void setTagMap(com.belvovio.viewer.internal.collections7.Dictionary2<Byte, VersionedList<Integer>> value)
	{
		this.tagMap = value;
	}

	/**
	 * Maps Byte keys to lists of Integer; getTagMap returns null until setTagMap is called.
	 */
	private com.belvovio.viewer.internal.collections7.Dictionary2<Byte, VersionedList<Integer>> tagMap;

	/**Returns:
	integer*/
	public final int getWidth()
	{
		return this.width;
	}

	public final void setWidth(int value)
	{
		this.width = value;
	}
}
