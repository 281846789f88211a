/*
 * Loads its whole input into memory, then on the first query parses it with GifParser and serves
 * frame counts, sizes, types, metadata and images from the parsed block list. setInput resets the
 * state, and ensureInitialized runs lazily before every query to build the frame list and the
 * transparency map. It then creates PaletteFactory and IndexedImageBuilder, which share those
 * structures. When the input is only plain image blocks, they are first merged into one frame.
 * read builds frame 0 directly and wraps later frames in a DiagonalPaintContext.
 */
package com.belvovio.viewer.internal.c.a.t.b.bmpreader;

import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.c.a.t.b.gif.GifBlock2;
import com.belvovio.viewer.internal.c.a.t.b.gif.GifImage2;
import com.belvovio.viewer.internal.c.a.t.b.gif.LogicalScreenDescriptor;
import com.belvovio.viewer.internal.gif.blocks4.GraphicControlExtension;
import com.belvovio.viewer.internal.gif.blocks4.ImageBlock;
import com.belvovio.viewer.internal.imageio4.ColorMath;
import com.belvovio.viewer.internal.c.a.t.b.imaging.SubStream;
import com.belvovio.viewer.internal.io7.MemoryStream2;
import com.belvovio.viewer.internal.io7.Stream2;
import com.belvovio.viewer.internal.c.a.t.b.parsing.GifParser;
import com.belvovio.viewer.internal.layout6.core.streams.StreamUtils;

import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageReadParam;
import javax.imageio.ImageReader;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.spi.ImageReaderSpi;
import javax.imageio.stream.ImageInputStream;

public class BmpImageReader extends ImageReader
{


	private MemoryStream2 input = null;
	private byte[] rawBytes = null;
	private boolean initialized = false;

	private GifImage2 decoder = null;
	private LogicalScreenDescriptor sourceInfo = null;
	private VersionedList<ImageBlock> frames = null;
	private int frameCount = 0;
	private boolean multiFrame = false;
	private boolean mergedFrames = false;
	/**
	 * The key is the number of image blocks seen before a control extension, which is the index of
	 * the frame it applies to. The value is that extension's transparent index, from 0 to 255.
	 */
	private Map<Integer, Integer> frameTransparency = new HashMap<Integer, Integer>();
	private PaletteFactory paletteBuilder = null;
	private IndexedImageBuilder imageBuilder = null;

	public BmpImageReader(ImageReaderSpi spi)
	{
		super(spi);
	}

	@Override
	public void setInput(Object input)
	{
		// A Stream2 is read completely, and an ImageInputStream is copied into memory. An I/O
		// failure while copying, or any other input type, ends in IllegalArgumentException below.
		if (input instanceof Stream2)
		{
			this.input = StreamUtils.readAll((Stream2) input);
		}
		else if (input instanceof ImageInputStream)
		{
			try
			{
				this.input = ColorMath.toMemoryStream((ImageInputStream) input);
			}
			catch (IOException ex)
			{
				this.input = null;
			}
		}

		if (this.input == null)
			throw new IllegalArgumentException("Incorrect input type!");

		// Keeps a byte snapshot for metadata, then clears the parse state so the next query
		// re-parses the new input.
		this.rawBytes = this.input.toArray();
		initialized = false;
		frameCount = 0;
		multiFrame = false;
		mergedFrames = false;
		frameTransparency = new HashMap<Integer, Integer>();
	}

	/**
	 * seekForwardOnly and ignoreMetadata have no effect, and a null input leaves the current input
	 * in place.
	 */
	@Override
	public void setInput(Object input, boolean seekForwardOnly, boolean ignoreMetadata)
	{
		if (input != null)
		{
			setInput(input);
		}
	}

	/**
	 * After dispose the reader needs a new setInput, which recreates the transparency map, before
	 * it can be queried again.
	 */
	@Override
	public void dispose()
	{
		input = null;
		rawBytes = null;
		decoder = null;
		sourceInfo = null;
		frames = null;
		frameTransparency = null;
		paletteBuilder = null;
		imageBuilder = null;
	}

	@Override
	public int getNumImages(boolean allowSearch) throws IOException
	{
		ensureInitialized();
		// Counts image blocks after any merge, so several plain frames report 1. allowSearch is
		// not used.
		return this.frameCount;
	}

	@Override
	public int getWidth(int imageIndex) throws IOException
	{
		// Only negative indices are rejected here, so other index checks fall to frames.getAt.
		checkImageIndex(imageIndex);
		ensureInitialized();

		return this.frames.getAt(imageIndex).getWidth();
	}

	@Override
	public int getHeight(int imageIndex) throws IOException
	{
		checkImageIndex(imageIndex);
		ensureInitialized();

		return this.frames.getAt(imageIndex).getHeight();
	}

	@Override
	public Iterator<ImageTypeSpecifier> getImageTypes(int imageIndex) throws IOException
	{
		checkImageIndex(imageIndex);
		ensureInitialized();

		// Prepare a list to contain the image types
		List list = new ArrayList(1);

		// Add the image types.
		if (this.multiFrame)
			list.add(ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_4BYTE_ABGR));
		else
		{
			// Add self-made IndexColorModel
			PaletteData paletteData = paletteBuilder.getPaletteData(imageIndex);
			byte[] alpha = null;
			if (paletteData.transparentIndex >= 0)
			{
				alpha = new byte[paletteData.size];
				Arrays.fill(alpha, (byte) 0xFF);
				alpha[paletteData.transparentIndex] = 0x00;
			}

			list.add(ImageTypeSpecifier.createIndexed(paletteData.red, paletteData.green,
					paletteData.blue, alpha, paletteData.bitDepth, DataBuffer.TYPE_BYTE));
		}

		return list.iterator();
	}

	@Override
	public IIOMetadata getStreamMetadata() throws IOException
	{

		return null;
	}


	@Override
	public IIOMetadata getImageMetadata(int imageIndex) throws IOException
	{
		checkImageIndex(imageIndex);
		ensureInitialized();

		ImageBlock imageBlock = frames.getAt(imageIndex);
		// The last argument is mergedFrames, not multiFrame, so isMultiFrame on the result reports
		// whether plain frames were merged.
		return new BmpImageMetadata(decoder, sourceInfo, imageBlock,
				frameTransparency.get(Integer.valueOf(imageIndex)), rawBytes, mergedFrames);
	}

	@Override
	public BufferedImage read(int imageIndex, ImageReadParam param) throws IOException
	{
		checkImageIndex(imageIndex);
		ensureInitialized();

		if (param == null)
			param = this.getDefaultReadParam();

		if (imageIndex >= frames.size())
			return null;

		// Render image to buffered
		BufferedImage resultImage = null;

		// Frame 0 is built directly. Later frames are returned as a DiagonalPaintContext, which is
		// itself a BufferedImage, sized to the logical screen and given the builder's background
		// and the frame index.
		if (imageIndex == 0)
		{
			resultImage = imageBuilder.getImage(imageIndex);
		}
		else
		{
			DiagonalPaintContext paintCtx = new DiagonalPaintContext(
					sourceInfo.getWidth(),
					sourceInfo.getHeight(),
					imageBuilder.getBackgroundRgb(),
					imageIndex,
					imageBuilder
			);

			resultImage = paintCtx;
		}

		return resultImage;
	}

	/**
	 * Synchronized so that concurrent first queries parse the input only once.
	 */
	private synchronized void ensureInitialized()
	{
		if (!initialized)
		{
			if (this.input == null)
				throw new IllegalArgumentException("input object was not set");

			SubStream subStream = new SubStream(this.input);
			this.decoder = (GifImage2) (new GifParser().parse(subStream, null));

			this.sourceInfo = decoder.getScreenDescriptor();
			GifBlock2[] blocks = decoder.getBlocks();

			// Merging happens only when there are at least two blocks and every one is an image
			// block. For example, three plain blocks become [control extension, merged frame],
			// which gives frameCount 1 with mergedFrames and multiFrame both true.
			if ((allPlainFrames(blocks)) && (blocks.length > 1))
			{
				// Replace the plain frames with a graphic control extension and
				// one merged frame, so that getImageMetadata can be called
				// for the resulting image

				decoder.clearBlocks();
				decoder.addBlock(new GraphicControlExtension());
				decoder.addBlock(mergeFrames(decoder, blocks));

				this.mergedFrames = true;
			}

			// The blocks are fetched again because the merge may have replaced them.
			GifBlock2[] mergedBlocks = decoder.getBlocks();
			frames = new VersionedList<ImageBlock>();
			for (GifBlock2 block : mergedBlocks)
			{
				if (block instanceof ImageBlock)
				{
					frames.addItem((ImageBlock) block);
					frameCount++;
				}
				else if (block instanceof GraphicControlExtension)
				{
					if (((GraphicControlExtension) block).isTransparent())
					{
						// Keyed by the current frameCount, so the transparency applies to the next
						// image block. The & 0xFF keeps the low 8 bits, so -1 becomes 255.
						frameTransparency.put(Integer.valueOf(frameCount),
								Integer.valueOf(((GraphicControlExtension) block).getTransparentIndex() & 0xFF));
					}
				}
			}

			if (frames.size() > 1 || mergedFrames)
				multiFrame = true;

			// The palette factory is built first because the image builder takes it as a
			// dependency.
			paletteBuilder = new PaletteFactory(decoder, frames, frameTransparency);
			imageBuilder = new IndexedImageBuilder(decoder, frames, multiFrame, paletteBuilder);
			initialized = true;
		}
	}

	private boolean allPlainFrames(GifBlock2[] blocks)
	{
		for (GifBlock2 block : blocks)
		{
			if (!(block instanceof ImageBlock))
				return false;
		}

		return true;
	}

	/**
	 * Copies each block's pixels row by row into a screen-sized array at the block's left/top
	 * offset, with later blocks overwriting earlier ones. The row step is width + (screenWidth -
	 * x2) + x1 = screenWidth. For example, on a 10-wide screen with left 2 and width 3, x2 is 5
	 * and the step is 3 + 5 + 2 = 10. A block extending past the screen makes arraycopy throw.
	 */
	private ImageBlock mergeFrames(GifImage2 decoder, GifBlock2[] blocks)
	{
		ImageBlock merged = new ImageBlock(decoder.getWidth(), decoder.getHeight());
		int[] mergedPixels = new int[decoder.getWidth() * decoder.getHeight()];

		for (GifBlock2 block : blocks)
		{
			if (block instanceof ImageBlock)
			{
				ImageBlock imageBlock = (ImageBlock) block;
				int[] pixels = imageBlock.loadPixels(imageBlock.getBounds());
				int y1 = imageBlock.getTop();
				int y2 = y1 + imageBlock.getHeight();
				int x1 = imageBlock.getLeft();
				int x2 = x1 + imageBlock.getWidth();

				int copyPos = x1 + y1 * merged.getWidth();
				int pixPos = 0;
				for (int yy = y1; yy < y2; yy++)
				{
					System.arraycopy(pixels, pixPos, mergedPixels, copyPos, imageBlock.getWidth());
					pixPos += imageBlock.getWidth();
					copyPos += imageBlock.getWidth() + ((merged.getWidth() - x2) + x1);
				}
			}
		}

		merged.writePixels(merged.getBounds(), mergedPixels);

		return merged;
	}

	private void checkImageIndex(int imageIndex)
	{
		if (imageIndex < 0)
			throw new IndexOutOfBoundsException("imageIndex < 0!");
	}
}
