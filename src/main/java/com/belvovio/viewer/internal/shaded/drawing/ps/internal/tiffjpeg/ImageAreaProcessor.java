/*
 * Shared base for the processors that decode a TIFF JPEG area: it keeps the data source, the
 * stream offset and the layer description for subclasses, and derives buffer sizes from
 * getBytesPerPixel. The memory scope starts as the layer's raster buffer settings and may be
 * replaced through setContext.
 */
package com.belvovio.viewer.internal.shaded.drawing.ps.internal.tiffjpeg;

import com.belvovio.viewer.internal.drawing7.DisposableResource;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.shaded.drawing.ps.files.reading.sources.DataSource;
import com.belvovio.viewer.internal.shaded.drawing.ps.internal.binary.AreaDataProcessor;
import com.belvovio.viewer.internal.memory.allocation.MemoryScope;
import com.belvovio.viewer.internal.c.a.ps.internal.packbits.TiffImageLayer;

public abstract class ImageAreaProcessor extends DisposableResource implements AreaDataProcessor
{
	private MemoryScope context;

	protected final long offset;
	protected final DataSource source;
	protected final TiffImageLayer imageInfo;

	protected ImageAreaProcessor(DataSource source, long offset, TiffImageLayer imageInfo)
	{
		this.source = source;
		this.offset = offset;
		this.imageInfo = imageInfo;

		this.context = imageInfo.getRasterInfo().getBufferSettings();
	}

	@Override
	public final MemoryScope getContext()
	{
		return this.context;
	}

	@Override
	public final void setContext(MemoryScope context)
	{
		this.context = context;
	}

	@Override
	public abstract void process(Rectangle2 areaToProcess);

	@Override
	public abstract long getBytesPerPixel();

	@Override
	public final long getDataLength(Rectangle2 area)
	{
		// Example: a 100 by 50 area at 4 bytes per pixel gives 400 row bytes and 20000 bytes in
		// total.
		return area.getHeight() * getRowBytes(area);
	}

	@Override
	public final long getRowBytes(Rectangle2 area)
	{
		// Width is widened to long before multiplying, so wide rows do not overflow int.
		return (long)area.getWidth() * getBytesPerPixel();
	}
}
