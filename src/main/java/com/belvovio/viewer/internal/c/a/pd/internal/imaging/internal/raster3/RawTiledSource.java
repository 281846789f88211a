/*
 * Tiled source whose per-tile step hands each decoded tile to JpegRawDataLoader.loadRawData with
 * the stored raw format and callback. Tiling and decoder setup come from TiledRasterSource.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.raster3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg.JpegRawDataLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff4.TiffImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RawDataCallback;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RawDataSettings2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.streams6.ByteDataReader;

public class RawTiledSource extends TiledRasterSource {

	private final RawDataSettings2 rawFormat;
	private final RawDataCallback rawOptions;

	public RawTiledSource(ByteDataReader stream, long dataOffset, TiffImage2 image, RawDataSettings2 rawFormat,
		RawDataCallback rawOptions) {
		super(stream, dataOffset, image);
		this.rawFormat = rawFormat;
		this.rawOptions = rawOptions;
	}

	/**
	 * Called from decodeTile once per tile, with a loader already positioned at the tile's origin.
	 */
	@Override
	protected void loadPixels(JpegRawDataLoader loader, Rectangle2 tileRegion) {
		loader.loadRawData(tileRegion, this.rawFormat, this.rawOptions);
	}
}
