/*
 * Adapts a decoded JPEG source to the ManagedImage interface, so callers can ask for the pixels of
 * a rectangle. The constructors fix the source through bindSource and tag it with a kind code.
 * processTo uses that code to choose a region writer, a palette tile renderer or a tiled renderer,
 * and passes it the destination sink, the raw-data settings and the output bounds. setPixelSink is
 * the 24-bit BGR entry point; it wraps a plain pixel sink and runs rendering under this instance's
 * lock.
 */
package com.belvovio.viewer.internal.c.a.cd.g.jpeg;

import com.belvovio.viewer.internal.codepages.PixelFormat2;
import com.belvovio.viewer.internal.codepages.Point2;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.c.a.cd.g.allocation.CurrentValueAccessor;
import com.belvovio.viewer.internal.c.a.cd.g.allocation.MemoryManager;
import com.belvovio.viewer.internal.jpeg.decoder.JpegFrameWriter;
import com.belvovio.viewer.internal.jpeg.decoder.JpegScanDecoder;
import com.belvovio.viewer.internal.jpeg.decoder.ProgressiveScanDecoder;
import com.belvovio.viewer.internal.jpeg.decoder.ScanState;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.BoundsProvider;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.BytePixelSink;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ColorSpace2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ContextOptions;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ManagedImage;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.PaintUtils;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.PixelSink;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RawDataSettings2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class ImageRenderer implements ManagedImage, CurrentValueAccessor
{
	private ContextOptions context;

	private ScanState source;

	private int sourceKind;

	/**
	 * Passed to RgbPixelAdapter in setPixelSink; the frame-writer constructor leaves it false.
	 */
	private boolean flipped;

	private Point2 settings = new Point2();

	private BoundsProvider output;

	/**
	 * Passed to the tiled renderer as its memory limiter; the other two renderers do not receive
	 * it.
	 */
	private MemoryManager listener;

	public ImageRenderer(JpegScanDecoder source, ContextOptions options,
			boolean flipped)
	{
		this.bindSource(source, options);
		this.flipped = flipped;
	}

	public ImageRenderer(ProgressiveScanDecoder source, ContextOptions options,
			boolean flipped)
	{
		this.bindSource(source, options);
		this.flipped = flipped;
	}

	public ImageRenderer(JpegFrameWriter source, ContextOptions options)
	{
		this.bindSource(source, options);
	}

	public final void applySettings(Point2 settings)
	{
		this.settings=  settings.copy();
	}

	public final BoundsProvider getOutput()
	{
		return this.output;
	}

	public final void setOutput(BoundsProvider value)
	{
		this.output = value;
	}

	@Override
	public final boolean isDirty()
	{
		// True for every source whose getHuffman value is anything other than Ycck.
		return source.getHuffman() != PixelFormat2.Ycck;
	}

	@Override
	public final RawDataSettings2 getSettings()
	{
		return source.getFrameInfo();
	}

	public final int getSourceKind()
	{
		return this.sourceKind;
	}

	public final JpegDecoderState2 getSourceFormat()
	{
		return source.getScanInfo();
	}

	/** 
	 Current memory manager listener
	*/
	@Override
	public final MemoryManager getCurrent()
	{
		return this.listener;
	}

	@Override
	public final void setCurrent(MemoryManager value)
	{
		this.listener = value;
	}

	@Override
	public final void setPixelSink(Rectangle2 rectangle, PixelSink sink)
	{
		RgbPixelAdapter adapter = new RgbPixelAdapter(sink, this.flipped);
		RawDataSettings2 settings = new RawDataSettings2();
		settings.setPixelFormat(ColorSpace2.getBgr24Bpp());
		// Three bytes per pixel, so a 100-pixel-wide rectangle gives 300-byte lines.
		settings.setLineSize(rectangle.getWidth()* 3);
		// Holding this instance's monitor makes concurrent setPixelSink calls run one after
		// another; direct processTo calls do not take it.
		synchronized (this)
		{
			this.processTo(rectangle.copy(), settings, adapter);
		}
	}

	@Override
	public final void processTo(Rectangle2 rectangle, RawDataSettings2 settings,
			BytePixelSink sink)
	{
		BoundsProvider output = this.getOutput();
		// The casts match the source because kinds 2 and 3 are set only by bindSource, from the
		// source's own type.
		if (this.sourceKind == 2)
		{
			JpegRegionWriter writer = new JpegRegionWriter(
				(ProgressiveScanDecoder)this.source, sink, settings, output, this.context);
			PaintUtils.process(rectangle.copy(), writer, this.context);
		}
		else if (this.sourceKind == 3)
		{
			PaletteTileRenderer dither = new PaletteTileRenderer((JpegFrameWriter)this.source, sink, settings, output, this.context);
			PaintUtils.process(rectangle.copy(), dither, this.context);
		}
		else
		{
			TiledImageRenderer renderer = new TiledImageRenderer((JpegScanDecoder)this.source, sink, settings, output, this.context);
			renderer.setMemoryLimiter(getCurrent());
			renderer.render(rectangle.copy());
		}
	}

	private void bindSource(ScanState source, ContextOptions context)
	{
		this.source = source;
		this.context = context;
		// The progressive check runs before the frame-writer check, so a source that is both gets
		// kind 2; any other source gets kind 0 and goes to the tiled renderer.
		if (TypeHelper.isInstanceOf(source, ProgressiveScanDecoder.class))
		{
			this.sourceKind = 2;
		}
		else if (TypeHelper.isInstanceOf(source , JpegFrameWriter.class))
		{
			this.sourceKind = 3;
		}
		else
		{
			this.sourceKind = 0;
		}
	}
}
