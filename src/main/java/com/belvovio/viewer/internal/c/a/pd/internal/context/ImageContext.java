package com.belvovio.viewer.internal.c.a.pd.internal.context;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.model.ArcSegment2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.model.FloatCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.model.FontSource2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.model.ImageHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.model.ImageMetadata;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.model.ImageResource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.model.ImageStreamAdapter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.raster.RasterData;

/**
 * Groups the per-image state used while an image is processed. Each getter returns the live
 * object, not a copy.
 */
public class ImageContext
{
	/**
	 * Every component is created here except header and rasterData, which stay null until set.
	 * pageIndex, frameIndex, offset and position start at 0.
	 */
	public ImageContext()
	{
		// Assign a new DocumentInfo
		this.documentInfo = new DocumentInfo();

		fontSource = new FontSource2();
		metadata = new ImageMetadata();
		streamAdapter = new ImageStreamAdapter();
		imageInfo = new ImageInfo();
		arcSegment = new ArcSegment2();
		resource = new ImageResource();
		floatCollection = new FloatCollection();
	}

	private ImageStreamAdapter streamAdapter;

	private int pageIndex;
	private int frameIndex;
	private long offset;
	private long position;
	private ImageHeader header;
	private ImageMetadata metadata;
	private DocumentInfo documentInfo;
	private ImageInfo imageInfo;
	private FontSource2 fontSource;
	private ImageResource resource;
	private FloatCollection floatCollection;
	private RasterData rasterData;
	private ArcSegment2 arcSegment;

	/**
	 * @return the documentInfo
	 */
	public DocumentInfo getDocumentInfo()
	{
		return this.documentInfo;
	}

	/**
	 * @param documentInfo the documentInfo to set
	 */
	public void setDocumentInfo(DocumentInfo documentInfo)
	{
		this.documentInfo = documentInfo;
	}

	/**
	 * @return the imageInfo
	 */
	public ImageInfo getImageInfo()
	{
		return this.imageInfo;
	}

	/**
	 * @param imageInfo the imageInfo to set
	 */
	public void setImageInfo(ImageInfo imageInfo)
	{
		this.imageInfo = imageInfo;
	}

	/**
	 * @return the offset
	 */
	public long getOffset()
	{
		return this.offset;
	}

	/**
	 * @param offset the offset to set
	 */
	public void setOffset(long offset)
	{
		this.offset = offset;
	}

	/**
	 * @return the arcSegment
	 */
	public ArcSegment2 getArcSegment()
	{
		return this.arcSegment;
	}

	/**
	 * @param arcSegment the arcSegment to set
	 */
	public void setArcSegment(ArcSegment2 arcSegment)
	{
		this.arcSegment = arcSegment;
	}

	/**
	 * @return the resource
	 */
	public ImageResource getResource()
	{
		return this.resource;
	}

	/**
	 * @param resource the resource to set
	 */
	public void setResource(ImageResource resource)
	{
		this.resource = resource;
	}

	/**
	 * @return the header
	 */
	public ImageHeader getHeader()
	{
		return this.header;
	}

	/**
	 * @param header the header to set
	 */
	public void setHeader(ImageHeader header)
	{
		this.header = header;
	}

	/**
	 * @return the floatCollection
	 */
	public FloatCollection getFloatCollection()
	{
		return this.floatCollection;
	}

	/**
	 * @param floatCollection the floatCollection to set
	 */
	public void setFloatCollection(FloatCollection floatCollection)
	{
		this.floatCollection = floatCollection;
	}

	/**
	 * @return the rasterData
	 */
	public RasterData getRasterData()
	{
		return this.rasterData;
	}

	/**
	 * @param rasterData the rasterData to set
	 */
	public void setRasterData(RasterData rasterData)
	{
		this.rasterData = rasterData;
	}

	/**
	 * @return the position
	 */
	public long getPosition()
	{
		return this.position;
	}

	/**
	 * @param position the position to set
	 */
	public void setPosition(long position)
	{
		this.position = position;
	}

	/**
	 * @return the metadata
	 */
	public ImageMetadata getMetadata()
	{
		return this.metadata;
	}

	/**
	 * @param metadata the metadata to set
	 */
	public void setMetadata(ImageMetadata metadata)
	{
		this.metadata = metadata;
	}

	/**
	 * @return the fontSource
	 */
	public FontSource2 getFontSource()
	{
		return this.fontSource;
	}

	/**
	 * @param fontSource the fontSource to set
	 */
	public void setFontSource(FontSource2 fontSource)
	{
		this.fontSource = fontSource;
	}

	/**
	 * @return the streamAdapter
	 */
	public ImageStreamAdapter getStreamAdapter()
	{
		return this.streamAdapter;
	}

	/**
	 * @param streamAdapter the streamAdapter to set
	 */
	public void setStreamAdapter(ImageStreamAdapter streamAdapter)
	{
		this.streamAdapter = streamAdapter;
	}

	/**
	 * @return the pageIndex
	 */
	public int getPageIndex()
	{
		return this.pageIndex;
	}

	/**
	 * @param pageIndex the pageIndex to set
	 */
	public void setPageIndex(int pageIndex)
	{
		this.pageIndex = pageIndex;
	}

	/**
	 * @return the frameIndex
	 */
	public int getFrameIndex()
	{
		return this.frameIndex;
	}

	/**
	 * @param frameIndex the frameIndex to set
	 */
	public void setFrameIndex(int frameIndex)
	{
		this.frameIndex = frameIndex;
	}

	/**
	 * Drops the references this context holds. Afterwards, the getters for the cleared fields
	 * return null until new values are set. header, the indexes, offset and position keep their
	 * values.
	 */
	public void release()
	{
		if (this.rasterData != null)
		{
			this.rasterData = null;
		}

		this.metadata = null;
		this.documentInfo = null;
		this.streamAdapter = null;
		this.imageInfo = null;
		this.floatCollection = null;
		// resource is the only component that gets dispose called. The null check and the reset
		// after it make a second call to release skip it, so it is disposed at most once.
		if (this.resource != null)
		{
			this.resource.dispose();
			this.resource = null;
		}
		this.fontSource = null;
		this.arcSegment = null;
	}
}
