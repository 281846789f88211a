/*
 * Decodes JPEG-compressed TIFF tiles one at a time and leaves pixel delivery to subclasses through
 * loadPixels. process builds an IntTileProcessor from the image height and tile size on first use
 * and passes itself as the tile source; for each tile, getIntTile wires a fresh stream, reader,
 * decode state and decoder, wraps them in a PixelDataImage placed at the tile's origin, and calls
 * loadPixels. The tile processor is the only state this class keeps between tiles.
 */
package com.belvovio.viewer.internal.shaded.drawing.ps.internal.tiffjpeg;

import com.belvovio.viewer.internal.drawing7.ConversionOptions;
import com.belvovio.viewer.internal.drawing7.PixelFormat2;
import com.belvovio.viewer.internal.drawing7.Point2;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.shaded.drawing.ps.files.reading.sources.DataSource;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.BitMasks;
import com.belvovio.viewer.internal.c.a.ps.internal.jpeg4.JpegDecoder;
import com.belvovio.viewer.internal.c.a.ps.internal.jpeg3.DecodeState;
import com.belvovio.viewer.internal.shaded.drawing.ps.internal.jpeg3.JpegStreamReader;
import com.belvovio.viewer.internal.c.a.ps.internal.jpeg3.MarkerWriter;
import com.belvovio.viewer.internal.c.a.ps.internal.jpeg3.PixelDataImage;
import com.belvovio.viewer.internal.c.a.ps.internal.jpeg5.JpegMarkerWriter;
import com.belvovio.viewer.internal.memory.allocation.MemoryScope;
import com.belvovio.viewer.internal.c.a.ps.internal.packbits.TiffImageLayer;
import com.belvovio.viewer.internal.c.a.ps.internal.tiling.IntTileProcessor;
import com.belvovio.viewer.internal.c.a.ps.internal.tiling.IntTileSource;

public abstract class TiledAreaProcessor extends ImageAreaProcessor implements IntTileSource
{
	private IntTileProcessor tileRenderer;

	protected TiledAreaProcessor(DataSource source, long offset, TiffImageLayer imageInfo)
	{
		super(source, offset, imageInfo);
	}

	/**
	 * Subclasses deliver the decoded pixels for the area here; getIntTile passes its own copy of
	 * the area and disposes the stream afterward, so the work must finish inside this call.
	 */
	protected abstract void loadPixels(PixelDataImage pixelData, Rectangle2 area);

	@Override
	public void process(Rectangle2 areaToProcess)
	{
		if (this.tileRenderer == null)
		{
			this.tileRenderer = new IntTileProcessor(imageInfo.getImageHeight(), imageInfo.getTileWidth(), imageInfo.getTileHeight(), null);
		}

		this.tileRenderer.processTiles(areaToProcess.clone(), this);
	}

	@Override
	public long getBytesPerPixel()
	{
		// Four bytes per pixel for every subclass here.
		return 4;
	}

	@Override
	public final int[] getIntTile(int plane, int tileCol, int tileRow, Rectangle2 area)
	{
		// Tile origin in image pixels: column 3 of 256-wide tiles starts at x 768.
		final int x = tileCol * imageInfo.getTileWidth();
		final int y = tileRow * imageInfo.getTileHeight();

		// The plane index selects which strip offset and byte count describe this tile's data.
		int stripOffset = (int)imageInfo.getStripOffsets()[plane];
		int stripLength = (int)imageInfo.getStripByteCounts()[plane];
		int colorSpace = BitMasks.colorSpaceFromPhotometric(imageInfo.getEntries().getPhotometric());

		// Each call opens its own stream wrapper, closed in the finally block, so tiles share no
		// reader state.
		StreamContainer2 streamContainer = new MarkerWriter(source.toStreamContainer(0L).getInnerStream());
		try
		{
			JpegStreamReader jpegStreamReader = new JpegStreamReader(streamContainer);
			DecodeState state = new DecodeState(jpegStreamReader);
			state.setReader
					(
							new JpegMarkerWriter
									(
											streamContainer,
											imageInfo.getEntries(),
											imageInfo.getTileWidth(),
											imageInfo.getTileHeight(),
											stripOffset, stripLength,
											new long[][]
													{
															imageInfo.getStripOffsets2(),
															imageInfo.getStripByteCounts2(),
															imageInfo.getTileOffsets()
													}
									)
					);

			ConversionOptions convOptions = new ConversionOptions();
			convOptions.setPixelDataFormat(toPixelFormat(colorSpace));

			JpegDecoder jpegDecoder = new JpegDecoder();
			jpegDecoder.setTable(state);
			jpegDecoder.setComponent(convOptions);

			PixelDataImage pixelData = new PixelDataImage(jpegDecoder, imageInfo.getLoadOptions());
			pixelData.setPostProcessor(MemoryScope.rootContext);
			pixelData.setRenderOptions(imageInfo);
			pixelData.setOffset(new Point2(x, y));

			loadPixels(pixelData, area.clone());
		}
		finally
		{
			streamContainer.dispose();
		}
		// Pixels reach their destination through loadPixels, so null is returned rather than a
		// tile buffer.
		return null;
	}

	private static PixelFormat2 toPixelFormat(int colorSpace)
	{
		// Color-space codes 0 to 3 map to grayscale, YCbCr, CMYK and YCCK; any other code falls
		// back to 24-bit interleaved RGB.
		switch (colorSpace)
		{
			case 0:
				return PixelFormat2.getGrayscale();

			case 1:
				return PixelFormat2.getYCbCr();

			case 2:
				return PixelFormat2.getCmyk();

			case 3:
				return PixelFormat2.getYcck();

			default:
				return PixelFormat2.getRgb24BppInterleaved();
		}
	}
}
