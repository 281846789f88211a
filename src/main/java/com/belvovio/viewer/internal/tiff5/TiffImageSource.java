/*
 * Decodes TIFF raster data from a stream into rows for a ChunkProcessor caller. The constructor
 * checks its inputs and builds a shared decoder, which createCodec chooses from the compression
 * code in the options; setCodecState passes a RasterLoader state to that decoder. Each processWith
 * call locks on the stream's lock object and builds a fresh decoder of the same kind with the
 * current state. It binds that decoder to the shared one and decodes the requested rectangle into
 * the row sink. The pixel-sink process overload is not supported, and isReady always reports
 * false.
 */
package com.belvovio.viewer.internal.tiff5;

import com.belvovio.viewer.internal.shapes3.Glyph.binding.CodecBinder;
import com.belvovio.viewer.internal.shapes3.Glyph.bytes.ByteOrderFactory;
import com.belvovio.viewer.internal.shapes3.Glyph.bytes.ByteReader;
import com.belvovio.viewer.internal.shapes3.Glyph.ccitt.CcittFaxDecoder;
import com.belvovio.viewer.internal.shapes3.Glyph.ccitt.JpegTiffPage;
import com.belvovio.viewer.internal.shapes3.Glyph.ccitt.PackBitsStripReader;
import com.belvovio.viewer.internal.shapes3.Glyph.ccitt.PlanarStripReader;
import com.belvovio.viewer.internal.shapes3.Glyph.ccitt.PredictorStripReader;
import com.belvovio.viewer.internal.shapes3.Glyph.ccitt.TiledStripReader;
import com.belvovio.viewer.internal.shapes3.Glyph.ccitt.UncompressedStripReader;
import com.belvovio.viewer.internal.shapes3.Glyph.codecs.TiffCodecType;
import com.belvovio.viewer.internal.shapes3.Glyph.drawing.IntRect;
import com.belvovio.viewer.internal.shapes3.Glyph.options.TiffOptions;
import com.belvovio.viewer.internal.shapes3.Glyph.pixels.ChunkProcessor;
import com.belvovio.viewer.internal.shapes3.Glyph.pixels.IntRowSink;
import com.belvovio.viewer.internal.shapes3.Glyph.pixels.PixelSink;
import com.belvovio.viewer.internal.shapes3.Glyph.raster.RasterSettings;
import com.belvovio.viewer.internal.shapes3.Glyph.raster.RenderState;
import com.belvovio.viewer.internal.shapes3.Glyph.raster.SubRangeStream;
import com.belvovio.viewer.internal.shapes3.Glyph.streams.AsyncStream;
import com.belvovio.viewer.internal.core.engine.shapes.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.engine.shapes.exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.core.engine.shapes.exceptions.NotSupportedException;
import com.belvovio.viewer.internal.arrays2.EnumConverter;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public class TiffImageSource implements ChunkProcessor {

	private final int width, height;
	private TiffOptions dataOptions;
	private final AsyncStream dataStream;
	private final RenderState renderState;
	private final BasicAllocator decoder;
	/**
	 * Last state handed to setCodecState; processWith copies it into every per-call decoder.
	 */
	private RasterLoader codecState;

	public TiffImageSource(TiffOptions dataOptions, int dataWidth, int dataHeight, AsyncStream dataStream,
			RenderState renderState) {
		if (dataOptions == null) {
			throw new ArgumentNullException("dataOptions");
		}
		if (dataStream == null)
			throw new ArgumentNullException("dataStream");
		// Options, width and height must be assigned before createCodec runs, since it reads those
		// fields; an unsupported compression code therefore makes the constructor throw.
		this.setDataOptions(dataOptions);
		this.dataStream = dataStream;
		this.width = dataWidth;
		this.height = dataHeight;
		this.renderState = renderState;
		this.decoder = createCodec(renderState);
	}

	public final TiffOptions getDataOptions() {
		return this.dataOptions;
	}

	@Override
	public final boolean isReady() {
		return false;
	}

	public final void setCodecState(RasterLoader state) {
		// Compares references, so the decoder is updated only when a different object is supplied;
		// passing the current one again does nothing.
		if (this.codecState != state) {
			this.codecState = state;
			this.decoder.setState(state);
		}
	}

	public final BasicAllocator getCodec() {
		return this.decoder;
	}

	@Override
	public final void processWith(IntRect subrect, IntRowSink sink) {
		// Holding the stream's lock keeps the seek and decode of concurrent calls on the same
		// stream from interleaving.
		synchronized (com.belvovio.viewer.internal.shapes3.Glyph.raster.Object.getLockObject(this.dataStream)) {
			boolean flag = false;

			dataStream.seek(0l, 0);
			SubRangeStream rasterStream = new SubRangeStream(this.dataStream);
			try {
				ByteReader streamReader = ByteOrderFactory.createStreamReader(rasterStream,
						this.dataOptions.getByteOrder());
				// A new decoder per call keeps decoding state out of the shared decoder, which in
				// this method serves only as the CodecBinder binding target.
				BasicAllocator tiffCodec = createCodec(this.renderState);
				tiffCodec.setState(this.codecState);
				CodecBinder.bind(tiffCodec, getCodec(), null, null);
				// The subrectangle is copied so the decoder never holds the caller's instance.
				tiffCodec.decode(streamReader, subrect.copy(), sink);

				flag = true;
			} finally {
				if (rasterStream != null) {
					// On failure the wrapper is marked as not owning dataStream before it is disposed.
					// On success only the wrapper is disposed.
					if (!flag) {

						rasterStream.setOwnsStream(false);
					}
					rasterStream.dispose();
				}
			}
		}
	}

	@Override
	public final void process(IntRect subrect, RasterSettings srcOptions, PixelSink sink) {
		throw new NotSupportedException();
	}

	private BasicAllocator createCodec(RenderState renderState) {

		BasicAllocator tiffCodec;
		// Maps the compression code to a decoder class: 2, 3 and 4 share CcittFaxDecoder, and 8
		// and 32946 share the PredictorStripReader setup. Any other code raises
		// ArgumentOutOfRangeException, naming the code through TiffCodecType.
		switch (this.dataOptions.getCompression()) {
		case 1:
			tiffCodec = new UncompressedStripReader(dataOptions, width, height, this.renderState);
			break;
		case 2:
		case 3:
		case 4:
			tiffCodec = new CcittFaxDecoder(dataOptions, width, height, this.renderState);
			break;
		case 6:
			tiffCodec = new JpegTiffPage(dataOptions, width, height, renderState);
			break;
		case 32773: {
			PackBitsStripReader tiffPackBitsStripsRleCodec = new PackBitsStripReader(dataOptions, width, height,
					this.renderState);
			// The three strip readers get the same four settings. The predictor becomes the row
			// limit, and samples per pixel and the first bits-per-sample value are each kept to
			// their low 16 bits (0 to 65535). Width times samples per pixel becomes the column
			// limit, so width 100 with 3 samples gives 300.
			tiffPackBitsStripsRleCodec.setRowLimit(dataOptions.getPredictor());
			tiffPackBitsStripsRleCodec.setStripBytes(dataOptions.getSamplesPerPixel() & 0xffFF);
			tiffPackBitsStripsRleCodec.setRowOffset(dataOptions.getBitsPerSample()[0] & 0xFFff);
			tiffPackBitsStripsRleCodec.setColLimit(width * (dataOptions.getSamplesPerPixel() & 0xffFF));
			tiffCodec = tiffPackBitsStripsRleCodec;
			break;
		}
		case 5: {
			PlanarStripReader tiffLzwStripsCodec = new PlanarStripReader(dataOptions, width, height, this.renderState);
			tiffLzwStripsCodec.setRowLimit(dataOptions.getPredictor());
			tiffLzwStripsCodec.setStripBytes(dataOptions.getSamplesPerPixel() & 0xffFF);
			tiffLzwStripsCodec.setRowOffset(dataOptions.getBitsPerSample()[0] & 0xFFff);
			tiffLzwStripsCodec.setColLimit(width * (dataOptions.getSamplesPerPixel() & 0xffFF));
			// Only this reader also gets setPlane(8).
			tiffLzwStripsCodec.setPlane(8);
			tiffCodec = tiffLzwStripsCodec;
			break;
		}
		case 32946:
		case 8: {
			// Unlike the other strip readers, this one is built with an extra true argument.
			PredictorStripReader tiffDeflateStripsCodec = new PredictorStripReader(dataOptions, width, height,
					this.renderState, true);
			tiffDeflateStripsCodec.setRowLimit(dataOptions.getPredictor());
			tiffDeflateStripsCodec.setStripBytes(dataOptions.getSamplesPerPixel() & 0xffFF);
			tiffDeflateStripsCodec.setRowOffset(dataOptions.getBitsPerSample()[0] & 0xFFff);
			tiffDeflateStripsCodec.setColLimit(width * (dataOptions.getSamplesPerPixel() & 0xffFF));
			tiffCodec = tiffDeflateStripsCodec;
			break;
		}
		case 7:
			tiffCodec = new TiledStripReader(dataOptions, width, height, renderState);
			break;
		default:
			throw new ArgumentOutOfRangeException(StringUtil.concat("codec not supported - Codec #",
					EnumConverter.getName(TiffCodecType.class, dataOptions.getCompression())));
		}

		return tiffCodec;
	}

	private void setDataOptions(TiffOptions dataOptions) {
		this.dataOptions = dataOptions;
	}
}
