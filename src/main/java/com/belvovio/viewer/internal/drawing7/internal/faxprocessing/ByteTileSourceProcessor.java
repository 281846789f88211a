/*
 * Tiled variant of the byte path. process hands the region to a ByteTileProcessor, with this as
 * its ByteTileSource. getByteTile decodes one tile with a fresh sink, then remaps, compacts and
 * converts it.
 */
package com.belvovio.viewer.internal.drawing7.internal.faxprocessing;

import com.belvovio.viewer.internal.c.a.ps.internal.bitstream.BitmaskRowDecoder;
import com.belvovio.viewer.internal.c.a.ps.internal.bitstream.RunSink;
import com.belvovio.viewer.internal.c.a.ps.internal.packbits.RasterPageLayer;
import com.belvovio.viewer.internal.c.a.ps.internal.tiff3.TiffColorConverterBase;
import com.belvovio.viewer.internal.c.a.ps.internal.tiling.ByteTileProcessor;
import com.belvovio.viewer.internal.c.a.ps.internal.tiling.ByteTileSource;
import com.belvovio.viewer.internal.c.a.ps.internal.tiling.RegionCopyUtils;
import com.belvovio.viewer.internal.drawing7.ConversionOptions;
import com.belvovio.viewer.internal.drawing7.RawDataLoader;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.drawing7.formats.tiff.io.DataSource;

public class ByteTileSourceProcessor extends BytePixelRegionProcessor implements ByteTileSource
{
	private final RasterPageLayer layer;
	
	public ByteTileSourceProcessor(RasterPageLayer layer, DataSource source, ConversionOptions options,
		RawDataLoader loader, Rectangle2 rect)
	{
		super(layer, source, options, loader, rect);
		this.layer = layer;
	}
	
	@Override
	public void process(Rectangle2 rect)
	{
		// Uses the target format when one is set, and otherwise the source format.
		ByteTileProcessor processor = new ByteTileProcessor(layer.getWidth(), layer.getTileWidth(), layer.getTileLength(),
			writer, targetFormat != null ? targetFormat : sourceFormat, converterContext);
		
		processor.processTiles(rect, this);
	}
	
	@Override
	public final byte[] getByteTile(int tileIndex, int x, int y, Rectangle2 rect)
	{
		// Each tile starts at line offset 0, with rows as wide as the tile. The flag here is true
		// only for photometric 0.
		RunSink sink = new BitmaskRowDecoder(rect, layer.getTileWidth(), 0,
			layer.getColorInfo().getPhotometric() == 0);
		// setSink must come before decodeToBytes, which casts the current sink. The tile index
		// selects the strip to read.
		decoder.setSink(sink);
		decoder.selectStrip(tileIndex);
		
		byte[] row = decoder.decodeToBytes(rect);
		TiffColorConverterBase.mapBytesThroughTable(row, 0, row.length);
		
		// Rows are compacted through RegionCopyUtils before convertRegion produces the returned
		// bytes.
		RegionCopyUtils.compactRows(row, rect, sourceFormat, layer);
		
		return convertRegion(row, rect);
	}
}
