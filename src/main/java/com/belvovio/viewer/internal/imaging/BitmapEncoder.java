/*
 * Builds bitmap output by queuing row chunks and passing them through the inherited row decoder.
 * startEncoding must run first: it stores the request that getFormat, getBitsPerSample and
 * setupDecoder read, scales the resolution and clears the chunk list. getChannel and addChunk
 * queue chunks, and buildOutput drains them through encodeChunks. When predictor is 7,
 * encodeChunks hands the first chunk's bytes to appendBytes. Otherwise it decodes each chunk into
 * its own stream and writes its rows to the shared output stream, last chunk first. For frame
 * count 3 with three channels, the finished bytes get their first and third pixel bytes swapped
 * after a 54-byte header.
 */
package com.belvovio.viewer.internal.imaging;

import com.belvovio.viewer.internal.c.a.cd.g.bitpacking.ArrayFiller;
import com.belvovio.viewer.internal.c.a.cd.g.bitpacking.DefaultByteWriter;
import com.belvovio.viewer.internal.c.a.cd.g.bitpacking.PageLayoutUtils;
import com.belvovio.viewer.internal.c.a.cd.g.bitpacking.TextAligner;
import com.belvovio.viewer.internal.exceptions2.BaseException;
import com.belvovio.viewer.internal.c.a.cd.g.e.io.IoException;
import com.belvovio.viewer.internal.c.a.cd.g.palette.ColorMap;
import com.belvovio.viewer.internal.c.a.cd.g.palette.LineWidths;
import com.belvovio.viewer.internal.c.a.cd.g.palette.PaletteFactory;
import com.belvovio.viewer.internal.codec.raster.BitmapData2;
import com.belvovio.viewer.internal.codec.raster.RasterSettings;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.text.style.PixelMath;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.io.file.ByteStream;

public class BitmapEncoder extends TiffStripDecoder
{
	private RenderSource request;
	/**
	 * Rows advanced so far: set to height when a whole buffer is adopted, and raised by chunkBytes
	 * after each encodeChunks pass.
	 */
	private int position;
	/**
	 * Running sum of getWidth over queued chunks; encodeChunks uses it as a row count.
	 */
	private int chunkBytes;
	private ItemList<BitmapData2> chunks;

	public void startEncoding(RenderSource request)
	{
		this.request = request;

		this.rowIndex = 0;
		// Width is set again once request is stored, because setWidth skips its multiple-of-four
		// trim while request is null.
		this.setWidth(this.width);
		// For example, dpi 96 with scale 2 and margin 0.5 gives 96. The cast throws
		// ClassCastException unless page is a Pcl6Page.
		this.dpiX = this.dpiX * request.getSettings().getScaleX() * ((Pcl6Page) this.page).getMargin();
		this.dpiY = this.dpiY * request.getSettings().getScaleY() * ((Pcl6Page) this.page).getMargin();

		// The bit depth is pushed into the palette only for single-frame requests whose palette is
		// a ColorMap.
		if (request.getFrameCount() == 1 && (request.getPalette() != null
				&& TypeHelper.isInstanceOf(request.getPalette(), ColorMap.class)))
		{
			((ColorMap) request.getPalette()).setBitDepth(LineWidths.get(request.getDepth()));
		}

		this.startPage(3);
		PageLayoutUtils.computeCornerPoint((Pcl6Page) this.page, request, request.getSettings().getOffset().getX(), request.getSettings().getOffset().getY())
				.applyTo(this.clipArea);
		this.clipArea.setWidth(this.clipArea.getWidth());
		// Clears the chunk list and its byte count so chunks from an earlier run are not encoded
		// again.
		this.resetBuffer();
	}

	public final void appendBytes(byte[] source, boolean replace)
	{
		// Only predictor 7 uses rawData; in every other mode this returns without touching it.
		if (this.predictor != 7)
			return;

		if (this.pad != 1)
			this.pad = 1;

		this.outputStream = null;

		if (replace)
		{
			// A source of exactly one full image is adopted without copying; for example, stride
			// 12 and height 10 means 120 bytes. Position then marks all rows as present.
			if (source.length == this.stride * this.height)
			{
				this.rawData = source;
				this.bytesRead = source.length;
				this.position = height;
				return;
			}

			this.rawData = new byte[this.stride * this.height];
			this.bytesRead = 0;
			this.position = 0;
		}

		// Copies at offset bytesRead without advancing it; encodeChunks advances it by stride
		// times chunkBytes afterwards.
		ArrayUtils2.copy(source, 0, this.rawData, this.bytesRead, source.length);
	}

	public final byte[] takeResult(boolean flag)
	{
		byte[] result = buildOutput(true, true);
		// Resetting predictor makes later appendBytes calls return early until predictor is 7
		// again.
		this.predictor = 0;
		this.pageIndex = 0;
		return result;
	}

	@Override
	public byte[] getData(boolean flag)
	{
		return buildOutput(false, flag);
	}

	@Override
	public byte[] buildOutput(boolean cleanup, boolean padding)
	{
		// Queued chunks must reach rawData or the output stream before the result is assembled.
		this.encodeChunks(cleanup);

		if (this.predictor == 7)
		{
			this.rasterBuffer = null;
			TextAligner.alignBaseline(this);
			TextAligner.positionRotated(this);
			return this.rawData;
		}

		// Cleanup is passed as false because encodeChunks has already consumed it.
		byte[] result = super.buildOutput(false, padding);

		if (request.getFrameCount() == 3 && PixelMath.channelCount(request.getMode()) == 3)
		{
			return swapBmpChannels(result);
		}

		return result;
	}

	@Override
	protected void setupDecoder()
	{
		this.layout = new BmpImage();

		this.layout.setHeight(this.height);
		this.layout.setWidth(this.width);
		this.layout.setXPixelsPerMeter(this.dpi);
		this.layout.setYPixelsPerMeter(this.dpi);

		// A single-frame request palette is used as given. At 8 bits or fewer, mode 7 gets a
		// grayscale palette and other modes get a colour grid spanning 0 to 255 per component.
		// Above 8 bits no palette is set and colorsUsed is 0.
		if (request.getFrameCount() == 1 && request.getPalette() != null)
		{
			this.layout.setPalette(request.getPalette());
			this.layout.setColorsUsed(this.layout.getPalette().getPoints().length);
		}
		else if (this.getBitsPerSample() <= 8)
		{
			ColorMap palette = null;

			if (request.getMode() == 7)
			{
				palette = PaletteFactory.createGrayscale(this.getBitsPerSample());
			}
			else
			{
				palette = PaletteFactory.createColorGrid(this.getBitsPerSample(), 0f, 255f, 0f, 255f, 0f, 255f);
			}

			if (palette != null)
			{
				this.layout.setPalette(palette);
				this.layout.setColorsUsed(palette.getPoints().length);
			}
		}
		else
		{
			this.layout.setPalette((PathSegments) null);
			this.layout.setColorsUsed(0);
		}

		this.layout.setBitsPerPixel(this.getBitsPerSample());
		this.layout.setPlanes(1);
		// Runs last, after every header field is set.
		this.layout.computeLayout();
	}

	@Override
	protected int getFormat()
	{
		return request.getFrameCount();
	}

	@Override
	protected int getBitsPerSample()
	{
		if (this.getFormat() == 1 && request.getPalette() != null)
		{
			// Format 1 takes its bits per sample from the palette count when it has a palette.
			return request.getPalette().getCount();
		}

		// Bits are the depth's line width times the mode's channel count; for example, 8 × 3 = 24.
		return LineWidths.get(request.getDepth()) * PixelMath.channelCount(request.getMode());
	}

	@Override
	public int getChannel(int rows)
	{
		if (this.isExhausted())
			return 0;

		int remaining = getRemainingRows();

		// Clamps the request to the rows left; for example, asking for 10 with 4 left queues 4.
		if (rows > remaining)
			rows = remaining;

		ArrayFiller.fill(this.rasterBuffer, 0, this.rasterBuffer.length, (byte) 0);

		for (int i = 0; i < rows; i++)
		{
			// Every chunk wraps the same zeroed rasterBuffer. It takes the chunkBytes value
			// current at that pass, which addChunk raises after each add.
			this.addChunk(new BitmapData2(this.rasterBuffer, 1, 0, this.chunkBytes));
		}

		// Returns bytes, not rows; for example, stride 12 and 5 rows gives 60.
		return this.stride * rows;
	}

	@Override
	public int getWidth()
	{
		return this.width;
	}

	@Override
	public void setWidth(int width)
	{
		this.width = width;

		// Above 8 bits, width is rounded down to a multiple of four: 10 becomes 8, and 3 becomes
		// 0.
		if (request != null && this.getBitsPerSample() > 8 && this.width % 4 > 0)
		{
			this.width = 4 * (this.width / 4);
		}
	}

	private void resetBuffer()
	{
		this.chunks = new ItemList<BitmapData2>();
		this.chunkBytes = 0;
	}

	public final void addChunk(BitmapData2 chunk)
	{
		this.chunks.addItem(chunk);
		this.chunkBytes += chunk.getWidth();
	}

	private void encodeChunks(boolean cleanup)
	{
		if (this.predictor == 7)
		{
			// Only the first chunk's data is used, and it replaces rawData. bytesRead and position
			// are then advanced by chunkBytes.
			if (this.chunks.size() > 0)
			{
				this.appendBytes(this.chunks.get_Item(0).getData(), true);
				this.bytesRead += this.stride * this.chunkBytes;
				this.position += this.chunkBytes;
			}
		}
		else
		{
			// Each chunk decodes into a fresh ByteStream; the saved stream is restored afterwards
			// to receive the assembled rows.
			DefaultByteWriter savedOutput = this.outputStream;
			ItemList<BitmapData2> processed = new ItemList<BitmapData2>();

			if (this.chunks.size() == 1)
			{
				BitmapData2 chunk = this.chunks.get_Item(0);
				this.setStride(chunk.getHeight());
				this.outputStream = new DefaultByteWriter(new ByteStream());

				// These static settings are shared, so they are set per chunk and restored to 0
				// and 4 after each decode.
				RasterSettings.setRowCount(chunk.getWidth());
				RasterSettings.setPadMultiple(chunk.getChannels());
				this.decodeRows(chunk.getData(), chunk.getData().length, true);

				chunk.setData(((ByteStream) this.outputStream.getBaseStream()).toArray());
				processed.addItem(chunk);

				RasterSettings.setRowCount(0);
				RasterSettings.setPadMultiple(4);
			}
			else
			{
				for (int i = 0; i < this.chunks.size(); i++)
				{
					BitmapData2 chunk = this.chunks.get_Item(i);
					this.setStride(chunk.getHeight());
					this.outputStream = new DefaultByteWriter(new ByteStream());
					RasterSettings.setRowCount(chunk.getWidth());
					RasterSettings.setPadMultiple(chunk.getChannels());
					this.decodeRows(chunk.getData(), chunk.getData().length, true);
					chunk.setData(((ByteStream) this.outputStream.getBaseStream()).toArray());
					processed.addItem(chunk);
					RasterSettings.setRowCount(0);
					RasterSettings.setPadMultiple(4);
				}
			}

			this.outputStream = savedOutput;
			int written = 0;
			int pad = 0;

			// Rows are padded to a multiple of four bytes
			if (this.stride % 4 > 0)
			{
				// For example, stride 10 gives pad 2, while stride 12 gives pad 0.
				pad = 4 - this.stride % 4;
			}

			try
			{
				// Unless predictor is 10 or cleanup is set, rows go out top to bottom without
				// padding. Otherwise each chunk's rows go out bottom to top, each followed by pad
				// bytes. Both branches take chunks from last to first.
				if (this.predictor != 10 && !cleanup)
				{
					for (int i = this.chunks.size() - 1; i > -1; i--)
					{
						byte[] data = processed.get_Item(i).getData();
						int rowCount = data.length / this.stride;

						for (int row = 0; row < rowCount; row++)
						{
							this.outputStream.writeBytes(data, row * this.stride, this.stride);
						}

						written += data.length;
					}
				}
				else
				{
					for (int i = this.chunks.size() - 1; i > -1; i--)
					{
						byte[] data = processed.get_Item(i).getData();
						int rowCount = data.length / this.stride;

						for (int row = rowCount - 1; row > -1; row--)
						{
							// A new array is zero-filled, so the pad bytes written after the
							// copied row are zeros.
							byte[] rowBuffer = new byte[this.stride + pad];
							ArrayUtils2.copy(data, row * this.stride, rowBuffer, 0, this.stride);
							this.outputStream.writeBytes(rowBuffer, 0, rowBuffer.length);
						}

						written += data.length + pad * rowCount;
					}
				}
			}
			catch (IoException ex)
			{
				// Wraps the stream failure in the unchecked BaseException so callers need no
				// IoException handling.
				throw new BaseException("Exception caught: ", ex);
			}

			this.position += this.chunkBytes;
		}
	}

	@Override
	protected void setScale(float x, float y)
	{
		this.scale = x;
		this.baseScale = y;
	}

	@Override
	protected void applyRotation()
	{
		if (request != null)
		{
			// Adds the request's rotation to the existing value. Nothing is added while no request
			// is set.
			this.rotation += this.request.getSettings().getRotation();
		}
	}

	// Keeps the 54-byte header and swaps the first and third byte of each pixel
	private static byte[] swapBmpChannels(byte[] source)
	{
		byte[] target = new byte[source.length];
		int headerSize = 54;
		ArrayUtils2.copy(source, 0, target, 0, headerSize);
		// The loop stops before a partial trailing pixel. For example, with length 61 and step 3
		// it handles offsets 54 and 57, and byte 60 stays zero.
		int step = PixelMath.channelCount(0);

		for (int i = headerSize; i <= source.length - step; i += step)
		{
			target[i] = source[i + 2];
			target[i + 1] = source[i + 1];
			target[i + 2] = source[i];
		}

		return target;
	}

}
