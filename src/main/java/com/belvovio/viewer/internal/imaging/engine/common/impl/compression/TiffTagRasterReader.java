/*
 * Holds the TIFF tag values needed to rebuild JPEG data for a page and renders regions through
 * JPEG-aware renderers. setTags scans the tag array and caches the image size, rows per strip,
 * JPEG stream offset and length, restart interval, and the offset lists of the quantization, DC
 * and AC tables. The renderers receive this reader and the offset, and the getters expose those
 * values. Each read picks a tile or strip renderer by isTiled, renders a copy of the region with
 * the strip layout, and disposes the renderer afterwards even if rendering fails.
 */
package com.belvovio.viewer.internal.imaging.engine.common.impl.compression;

import com.belvovio.viewer.internal.c.a.cd.fileformats.tiff.TiffDataType;
import com.belvovio.viewer.internal.imaging.engine.common.fileformats.tiff.filemanagement.TiffStreamReader;
import com.belvovio.viewer.internal.c.a.cd.g.imageoptions.TiffOptions2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.BytePixelSink;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ContextOptions;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.PaintUtils;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.PixelSink;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RawDataSettings2;
import com.belvovio.viewer.internal.imaging.engine.common.impl.reflection2.DisposableResource;
import com.belvovio.viewer.internal.c.a.cd.g.tiffdirectory.RasterReader;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.tiffpages.JpegPaletteTileWriter;
import com.belvovio.viewer.internal.tiffpages.JpegTileWriter;
import com.belvovio.viewer.internal.tiffpages.TiffRegionRenderer;
import com.belvovio.viewer.internal.tiffpages.TiffSourceRenderer;
import com.belvovio.viewer.internal.tiffpages.TiffTileRenderer;

public class TiffTagRasterReader extends RasterReader {
	private long jpegOffset;
	private long[] qTableOffsets;
	private long[] dcTableOffsets;
	private long[] acTableOffsets;
	private int jpegLength;
	private int restartInterval;
	private int width;
	private int height;
	private int rowsPerStrip;
	private TiffDataType[] tags;

	public TiffTagRasterReader(TiffOptions2 options, int format, int bpp, ContextOptions access) {
		super(options, format, bpp, access);
	}

	public final TiffDataType[] getTags() {
		return tags;
	}

	/**
	 * setTags must run before a read, since each read passes jpegOffset, set here, to its
	 * renderer.
	 */
	public final void setTags(TiffDataType[] value) {
		tags = value;
		// Tags with other ids are ignored, and a tag whose cast yields null leaves its field
		// unchanged, so an absent tag keeps 0 or null; a repeated id overwrites the earlier value.
		for (int i = 0; i < tags.length; i++) {
			switch (tags[i].getId()) {
				case 256: // ImageWidth
					int[] ws = TypeHelper.cast(tags[i].getValue(), int[].class);
					if (ws != null) {
						// Only the low 16 bits of the first value are kept: 0x10020 gives 0x20,
						// which is 32.
						width = ws[0] & 0xFFFF;
					}
					break;
				case 257: // ImageLength
					int[] hs = TypeHelper.cast(tags[i].getValue(), int[].class);
					if (hs != null) {
						height = hs[0] & 0xFFFF;
					}
					break;
				case 278: // RowsPerStrip
					int[] rps = TypeHelper.cast(tags[i].getValue(), int[].class);
					if (rps != null) {
						rowsPerStrip = rps[0] & 0xFFFF;
					}
					break;
				case 513: // JPEGInterchangeFormat
					long[] off = TypeHelper.cast(tags[i].getValue(), long[].class);
					if (off != null) {
						// The first value is masked to its unsigned 32-bit range, so an entry of
						// -1 becomes 4294967295.
						jpegOffset = off[0] & 0xFFFFFFFFL;
					}
					break;
				case 514: // JPEGInterchangeFormatLength
					long[] bc = TypeHelper.cast(tags[i].getValue(), long[].class);
					if (bc != null) {
						jpegLength = (int) bc[0];
					}
					break;
				case 515: // JPEGRestartInterval
					long[] dri = TypeHelper.cast(tags[i].getValue(), long[].class);
					if (dri != null) {
						restartInterval = (int) dri[0];
					}
					break;
				case 519: // JPEGQTables
					// The table offset arrays are copied, so later changes to the tag's value
					// array do not reach the stored offsets.
					long[] qTableOffs = TypeHelper.cast(tags[i].getValue(), long[].class);
					if (qTableOffs != null) {
						qTableOffsets = new long[qTableOffs.length];
						System.arraycopy(qTableOffs, 0, qTableOffsets, 0, qTableOffsets.length);
					}
					break;
				case 520: // JPEGDCTables
					long[] dcTableOffs = TypeHelper.cast(tags[i].getValue(), long[].class);
					if (dcTableOffs != null) {
						dcTableOffsets = new long[dcTableOffs.length];
						System.arraycopy(dcTableOffs, 0, dcTableOffsets, 0, dcTableOffsets.length);
					}
					break;
				case 521: // JPEGACTables
					long[] acTableOffs = TypeHelper.cast(tags[i].getValue(), long[].class);
					if (acTableOffs != null) {
						acTableOffsets = new long[acTableOffs.length];
						System.arraycopy(acTableOffs, 0, acTableOffsets, 0, acTableOffsets.length);
					}
					break;
			}
		}
	}

	public final int getWidth() {
		return width;
	}

	public final int getRowsPerStrip() {
		return rowsPerStrip;
	}

	public final int getJpegLength() {
		return jpegLength;
	}

	/**
	 * The offset is stored as a long but returned narrowed to int.
	 */
	public final int getJpegOffset() {
		return (int) jpegOffset;
	}

	public final int getRestartInterval() {
		return restartInterval;
	}

	public final long[] getAcTableOffsets() {
		return acTableOffsets;
	}

	public final long[] getDcTableOffsets() {
		return dcTableOffsets;
	}

	public final long[] getQTableOffsets() {
		return qTableOffsets;
	}

	@Override
	public void readRaster(TiffStreamReader streamReader, Rectangle2 region, PixelSink pixelSink) {
		TiffTileRenderer wrap;
		if (isTiled()) {
			wrap = new JpegTileWriter(streamReader, pixelSink, jpegOffset, this);
		} else {
			wrap = new TiffRegionRenderer(streamReader, pixelSink, jpegOffset, this);
		}

		// dispose runs in finally, so the renderer is released even when rendering throws; each
		// renderer created here must be a DisposableResource or the cast fails.
		try {
			PaintUtils.render(region.copy(), wrap, getStripLayout());
		} finally {
			((DisposableResource) wrap).dispose();
		}
	}

	@Override
	public void readRasterWithFormat(TiffStreamReader streamReader, Rectangle2 region, RawDataSettings2 settings,
			BytePixelSink pixelSink) {
		TiffTileRenderer wrap;
		if (isTiled()) {
			wrap = new JpegPaletteTileWriter(streamReader, jpegOffset, this, settings, pixelSink);
		} else {
			wrap = new TiffSourceRenderer(streamReader, jpegOffset, this, settings, pixelSink);
		}
		try {
			PaintUtils.render(region.copy(), wrap, getStripLayout());
		} finally {
			((DisposableResource) wrap).dispose();
		}
	}
}
