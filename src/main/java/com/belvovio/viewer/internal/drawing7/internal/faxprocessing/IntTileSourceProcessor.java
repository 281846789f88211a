/*
 * Tiled variant of the int path. process hands the region to an IntTileProcessor, with this as its
 * IntTileSource. getIntTile decodes one tile with a fresh sink.
 */
package com.belvovio.viewer.internal.drawing7.internal.faxprocessing;

import com.belvovio.viewer.internal.c.a.ps.internal.bitstream.RunLengthDecoder;
import com.belvovio.viewer.internal.c.a.ps.internal.bitstream.RunSink;
import com.belvovio.viewer.internal.c.a.ps.internal.packbits.RasterPageLayer;
import com.belvovio.viewer.internal.c.a.ps.internal.tiling.IntTileProcessor;
import com.belvovio.viewer.internal.c.a.ps.internal.tiling.IntTileSource;
import com.belvovio.viewer.internal.drawing7.PixelProcessor;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.drawing7.formats.tiff.io.DataSource;

public class IntTileSourceProcessor extends IntPixelRegionProcessor implements IntTileSource
{
	private final RasterPageLayer layer;
	
	public IntTileSourceProcessor(RasterPageLayer layer, DataSource source, PixelProcessor processor, Rectangle2 rect)
	{
		super(layer, source, processor, rect.copy());
		this.layer = layer;
	}
	
	@Override
	public void process(Rectangle2 rect)
	{
		// this.processor is the inherited PixelProcessor, which the local variable shadows here.
		IntTileProcessor processor = new IntTileProcessor(layer.getWidth(), layer.getTileWidth(), layer.getTileLength(),
			this.processor);
		processor.processTiles(rect, this);
	}
	
	
	@Override
	public final int[] getIntTile(int tileIndex, int x, int y, Rectangle2 rect)
	{
		// Each tile starts at line offset 0, with rows as wide as the tile, and the flag is true
		// only for photometric 0. The sink is set before the strip is selected and decoding
		// starts, because decodeToInts casts it.
		RunSink sink = new RunLengthDecoder(rect, layer.getTileWidth(), 0,
			layer.getColorInfo().getPhotometric() == 0);
		decoder.setSink(sink);
		decoder.selectStrip(tileIndex);
		return decoder.decodeToInts(rect);
	}
}
