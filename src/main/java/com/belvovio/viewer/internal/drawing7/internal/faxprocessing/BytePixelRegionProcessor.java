/*
 * Decodes a region of a layer into bytes for the colour-converting pipeline. The constructor
 * positions a StripReader2 on the strip that contains the region's first row. It then builds a
 * BitmaskRowDecoder sink from the offset this returns and gets the matching decoder from
 * StripDecoderFactory. readSourceData then decodes the requested rectangle and remaps the bytes.
 */
package com.belvovio.viewer.internal.drawing7.internal.faxprocessing;

import com.belvovio.viewer.internal.c.a.ps.internal.bitstream.BitmaskRowDecoder;
import com.belvovio.viewer.internal.c.a.ps.internal.bitstream.RunSink;
import com.belvovio.viewer.internal.c.a.ps.internal.bitstream.StripReader2;
import com.belvovio.viewer.internal.c.a.ps.internal.packbits.RasterPageLayer;
import com.belvovio.viewer.internal.c.a.ps.internal.tiff3.TiffColorConverterBase;
import com.belvovio.viewer.internal.drawing7.ConversionOptions;
import com.belvovio.viewer.internal.drawing7.RawDataLoader;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.drawing7.formats.tiff.io.DataSource;
import com.belvovio.viewer.internal.c.a.ps.internal.processing.ColorConvertingProcessor;
import com.belvovio.viewer.internal.drawing7.internal.faxdecoding.SampleStripDecoder;
import com.belvovio.viewer.internal.drawing7.internal.faxdecoding.StripDecoderFactory;

public class BytePixelRegionProcessor extends ColorConvertingProcessor
{
	protected final SampleStripDecoder decoder;
	
	
	public BytePixelRegionProcessor(RasterPageLayer layer, DataSource source, ConversionOptions options,
		RawDataLoader loader, Rectangle2 rect)
	{
		super(source, options, loader, layer);
		int fillOrder = layer.getFillOrder();
		
		StripReader2 reader = new StripReader2(source, layer.getColorInfo(), layer.getStripTable(),
			layer.getStripOffsets(), layer.getStripByteCounts(), fillOrder);
		// The value returned by seekStrip is handed to the sink as its line offset.
		int lineOffset = reader.seekStrip(rect.getY());
		
		// The last argument is true for any photometric value other than 1.
		RunSink sink = new BitmaskRowDecoder(rect, layer.getWidth(), lineOffset,
			layer.getColorInfo().getPhotometric() != 1);
		decoder = StripDecoderFactory.create(layer, reader, rect, sink);
	}
	
	@Override
	public long getPixelStride()
	{
		return 8;
	}
	
	@Override
	protected byte[] readSourceData(Rectangle2 rect)
	{
		byte[] data = decoder.decodeToBytes(rect);
		// mapBytesThroughTable is applied across the whole decoded array before it is returned.
		TiffColorConverterBase.mapBytesThroughTable(data, 0, data.length);
		
		return data;
	}
}
