/*
 * Decodes a GIF stream through the library decoder and exposes its frames through the Image I/O
 * reader API. Every query first calls initialize, which decodes once, flattens a file made only of
 * two or more image blocks into one merged canvas, and records the frames and each frame's
 * transparent palette index. setInput clears that cached state. read paints the chosen frame at
 * its offset on a screen-sized image, which is indexed with the frame's palette for single-frame
 * files or direct color when multiFrame is set. getImageTypes reports the same choice.
 */
package com.belvovio.viewer.internal.image.codec.gif;

import com.belvovio.viewer.internal.c.a.cd.g.gif.GraphicControlExtension;
import com.belvovio.viewer.internal.c.a.cd.g.gif.ImageBlock;
import com.belvovio.viewer.internal.c.a.cd.g.tiff.GifDecoder;
import com.belvovio.viewer.internal.imaging.library.core.graphics.gifcodec.GifBlock2;
import com.belvovio.viewer.internal.imaging.library.core.graphics.gifcodec.GifHeader;
import com.belvovio.viewer.internal.imaging.library.core.graphics.gifcodec.ImageFile;
import com.belvovio.viewer.internal.ported.shared.imaging.system.imageio.ImageIoUtils;
import com.belvovio.viewer.internal.imaging.engine.core.image.imagetype.BufferedImageFactory;
import com.belvovio.viewer.internal.lib.shared.imaging.image.processing.PixelTable;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.SubStream;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.io.file.OutputSink;

import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.IndexColorModel;
import java.awt.image.WritableRaster;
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

public class BmpImageReader extends ImageReader {
	public BmpImageReader( ImageReaderSpi originatingProvider) {
		super(originatingProvider);
	}

	/**
	 * Source image data.
	 */
	private OutputSink input = null;

	/**
	 * State variable for lazy initialization.
	 */
	private boolean initialized = false;

	/**
	 * Decoded file, filled by initialize; supplies the global palette when a frame has none, and
	 * receives the merged block.
	 */
	private ImageFile imageFile = null;

	/**
	 * Global image meta data.
	 */
	private GifHeader imageInfo;

	/**
	 * Collection of frames.
	 */
	private ItemList<ImageBlock> frames = new ItemList<ImageBlock>();

	/**
	 * The number of frames.
	 */
	private int frameCount = 0;

	/**
	 * Indicates whether image has more than one frame.
	 */
	private boolean multiFrame = false;

	/**
	 * The map containing info about which color in palette is transparent for
	 * the image. Key - frame index, value - transparent color index.
	 */
	private Map<Integer, Integer> transparentIndexes = new HashMap<Integer, Integer>();

	/**
	 * Each accepted input drops the decoded frames, transparency map and flags, so the next query
	 * decodes the new source; an ImageInputStream whose conversion throws leaves input null and is
	 * rejected below.
	 */
	@Override
	public void setInput(Object input) {
		if (input instanceof OutputSink) {
			this.input = (OutputSink) input;
		} else if (input instanceof ImageInputStream) {
			try {
				this.input = ImageIoUtils.fromImageInputStream((ImageInputStream) input);
			} catch (IOException e) {
				this.input = null;
			}
		}

		if (this.input == null) {
			throw new IllegalArgumentException("Incorrect input type!");
		}
		initialized = false;
		frames = new ItemList<ImageBlock>();
		frameCount = 0;
		multiFrame = false;
		transparentIndexes.clear();
	}

	/**
	 * Only a non-null input is forwarded; seekForwardOnly and ignoreMetadata are not used.
	 */
	@Override
	public void setInput(Object input, boolean seekForwardOnly, boolean ignoreMetadata) {
		if (input != null) {
			setInput(input);
		}
	}

	@Override
	public int getNumImages(boolean allowSearch) throws IOException {
		// The frame count is only known after decoding; a file flattened into one merged canvas
		// reports 1.
		initialize();
		return frameCount;
	}

	@Override
	public int getWidth(int imageIndex) throws IOException {
		checkImageIndex(imageIndex);
		initialize();
		return frames.get_Item(imageIndex).getWidth();
	}

	@Override
	public int getHeight(int imageIndex) throws IOException {
		checkImageIndex(imageIndex);
		initialize();
		return frames.get_Item(imageIndex).getHeight();
	}

	@Override
	public Iterator<ImageTypeSpecifier> getImageTypes(int imageIndex) throws IOException {
		checkImageIndex(imageIndex);
		initialize();

		List<ImageTypeSpecifier> list = new ArrayList<ImageTypeSpecifier>(1);

		// Multi-frame output is direct color with alpha, matching what read builds; otherwise an
		// indexed type is built from the frame palette.
		if (multiFrame) {
			list.add(ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_4BYTE_ABGR));
		} else {
			PaletteInfo paletteInfo = createPaletteInfo(imageIndex);
			byte[] alpha = null;

			// The alpha table makes only the transparent palette entry fully transparent (0) and
			// leaves every other entry opaque (0xFF).
			if (paletteInfo.transparentIndex >= 0) {
				alpha = new byte[paletteInfo.size];
				Arrays.fill(alpha, (byte) 0xFF);
				alpha[paletteInfo.transparentIndex] = 0;
			}

			list.add(ImageTypeSpecifier.createIndexed(paletteInfo.red, paletteInfo.green, paletteInfo.blue, alpha,
					paletteInfo.bitDepth, DataBuffer.TYPE_BYTE));
		}

		return list.iterator();
	}

	private IndexColorModel createColorModel(int imageIndex) throws IOException {
		checkImageIndex(imageIndex);

		PaletteInfo paletteInfo = createPaletteInfo(imageIndex);
		return new IndexColorModel(paletteInfo.bitDepth, paletteInfo.size, paletteInfo.red, paletteInfo.green,
				paletteInfo.blue, paletteInfo.transparentIndex);
	}

	/**
	 * Prepares {@code paletteInfo} object which contains information about
	 * color palette.
	 * 
	 * @param imageIndex
	 *            Image index.
	 * @return Image palette info.
	 */
	private PaletteInfo createPaletteInfo(int imageIndex) {
		// The frame's local palette wins over the file's global one; with neither, there is
		// nothing to index against.
		PixelTable bPal = null;

		if (frames.get_Item(imageIndex).getPalette() != null) {
			bPal = frames.get_Item(imageIndex).getPalette();
		} else {
			bPal = imageFile.getPalette();
		}

		if (bPal == null) {
			throw new IllegalArgumentException("palette == null");
		}
		// Arrays always have 256 entries, and entries past getEntryCount stay 0. Each color is
		// read as 0xRRGGBB in its low 24 bits, e.g. 0x12AB34 gives r=0x12, g=0xAB, b=0x34.
		int len = 256;
		byte[] r = new byte[len];
		byte[] g = new byte[len];
		byte[] b = new byte[len];
		int pLen = bPal.getEntryCount();
		int c;
		for (int i = 0; i < pLen; i++) {
			c = bPal.getColor(i);
			r[i] = (byte) ((c >> 16) & 0xFF);
			g[i] = (byte) ((c >> 8) & 0xFF);
			b[i] = (byte) (c & 0xFF);
		}

		// With len at 256 here, this chain selects bd = 8, one byte per pixel.
		int bd;
		if (len == 2) {
			bd = 1;
		} else if (len == 4) {
			bd = 2;
		} else if (len == 8 || len == 16) {
			bd = 4;
		} else {
			bd = 8;
		}

		// Transparency is looked up by the frame index recorded in initialize; -1 means none.
		boolean isTransparent = transparentIndexes.containsKey(imageIndex);
		PaletteInfo paletteInfo = new PaletteInfo();
		paletteInfo.transparentIndex = isTransparent ? transparentIndexes.get(imageIndex) : -1;
		paletteInfo.red = r;
		paletteInfo.green = g;
		paletteInfo.blue = b;
		paletteInfo.size = len;
		paletteInfo.bitDepth = bd;

		return paletteInfo;
	}

	@Override
	public IIOMetadata getStreamMetadata() throws IOException {
		return null;
	}

	@Override
	public IIOMetadata getImageMetadata(int imageIndex) throws IOException {
		checkImageIndex(imageIndex);
		initialize();

		ImageBlock imageBlock = frames.get_Item(imageIndex);
		// The first argument is the frame's transparent palette index, or null when it has none,
		// which the metadata stores as -1.
		BmpMetadata imageMetadata = new BmpMetadata(transparentIndexes.get(imageIndex), imageBlock, this.imageInfo,
				this.imageFile);
		return imageMetadata;
	}

	@Override
	public BufferedImage read(int imageIndex, ImageReadParam param) throws IOException {
		checkImageIndex(imageIndex);
		initialize();

		if (param == null) {
			param = getDefaultReadParam();
		}

		// Indexes past the last frame yield null here, since checkImageIndex only rejects
		// negatives.
		if (imageIndex >= frames.size()) {
			return null;
		}

		ImageBlock frame = frames.get_Item(imageIndex);

		// ARGB pixel data of the frame, row by row.
		int[] rasterData = frame.loadArgbPixels(frame.getBounds());

		final BufferedImage bufferedImage;
		// The canvas is the logical screen size, not the frame size, so the frame lands at its own
		// offset.
		if (multiFrame) {
			bufferedImage = BufferedImageFactory.create(imageInfo.getScreenWidth(), imageInfo.getScreenHeight(), 2498570);
		} else {
			// The single-frame path uses the same palette as getImageTypes; setRGB below converts
			// each ARGB value through this color model.
			IndexColorModel colorModel = createColorModel(imageIndex);
			WritableRaster rasterbm = colorModel.createCompatibleWritableRaster(imageInfo.getScreenWidth(),
					imageInfo.getScreenHeight());
			bufferedImage = new BufferedImage(colorModel, rasterbm, false, null);
		}

		int top = frame.getTop(), leftm = frame.getLeft();
		int bottom = frame.getHeight() + top;
		int right = frame.getWidth() + leftm;

		int imgIndex;

		// Screen coordinates map back into the frame's row-major buffer: for a frame at left 5,
		// top 2, width 10, pixel (7, 3) reads index (3-2)*10 + (7-5) = 12. Pixels outside the
		// frame keep the raster's initial value.
		for (int y = top; y < bottom; y++) {
			for (int x = leftm; x < right; x++) {
				imgIndex = (y - top) * frame.getWidth() + (x - leftm);
				int rgbColor = rasterData[imgIndex];

				bufferedImage.setRGB(x, y, rgbColor);
			}
		}

		return bufferedImage;
	}

	/**
	 * Lazy initialization.
	 * 
	 * @throws IOException
	 */
	private void initialize() throws IOException {
		// Decodes only once per input; setInput resets the flag.
		if (!initialized) {
			if (input == null) {
				throw new IllegalArgumentException("input object was not set");
			}

			SubStream stream = new SubStream(input);
			GifDecoder gifDecoder = new GifDecoder();
			this.imageFile = (ImageFile) gifDecoder.readImage(stream, null);
			imageInfo = this.imageFile.getHeader();

			GifBlock2[] gifBlocks = imageFile.getBlocks();
			// Blocks are flattened only when every block is an image block and there are at least
			// two; files with extension blocks keep their separate frames.
			if (allRasterFrames(gifBlocks)) {
				if (gifBlocks.length > 1) {
					// Replace the frames with one merged frame.
					imageFile.clearBlocks();
					// A fresh control extension precedes the merged block, so the loop below sees
					// the usual extension-then-image order.
					imageFile.addBlock(new GraphicControlExtension());
					ImageBlock image = mergeFrames(imageFile, gifBlocks);
					imageFile.addBlock((GifBlock2) image);
					multiFrame = true;
				}
			}

			// A control extension is keyed by the number of frames seen so far, so it applies to
			// the image block after it; its index is masked to 0-255.
			for (GifBlock2 gifBlock : imageFile.getBlocks()) {
				if (gifBlock instanceof ImageBlock) {
					frames.addItem((ImageBlock) gifBlock);
					frameCount++;
				} else if (gifBlock instanceof GraphicControlExtension) {
					if (((GraphicControlExtension) gifBlock).hasTransparency()) {
						transparentIndexes.put(frameCount,
								(((GraphicControlExtension) gifBlock).getTransparentIndex()) & 0xFF);
					}
				}
			}

			// Transparency together with several frames also switches the output to direct color.
			if (!transparentIndexes.isEmpty() && frames.size() > 1) {
				multiFrame = true;
			}

			initialized = true;
		}
	}

	private boolean allRasterFrames(GifBlock2[] gifBlocks) {
		for (GifBlock2 gifBlock : gifBlocks)
			if (!(gifBlock instanceof ImageBlock))
				return false;
		return true;
	}

	/**
	 * Copies each block's pixels into a file-sized row-major buffer at its top/left offset, one
	 * row per arraycopy; later blocks overwrite earlier ones where they overlap.
	 */
	private ImageBlock mergeFrames(ImageFile gifFile2, GifBlock2[] gifBlocks) {
		final ImageBlock merged = new ImageBlock(gifFile2.getWidth(), gifFile2.getHeight());
		final int[] rasterData = new int[gifFile2.getWidth() * gifFile2.getHeight()];
		for (GifBlock2 gifBlock : gifBlocks) {
			if (gifBlock instanceof ImageBlock) {
				final ImageBlock imageBlock = (ImageBlock) gifBlock;
				final int[] blockRasterData = imageBlock.loadPixels(imageBlock.getBounds());
				final int top = imageBlock.getTop();
				final int bottom = imageBlock.getHeight() + top;
				final int leftm = imageBlock.getLeft();
				final int right = imageBlock.getWidth() + leftm;

				int blockImgIndex = 0;
				int imgIndex = leftm + top * merged.getWidth();

				for (int y = top; y < bottom; y++) {
					System.arraycopy(blockRasterData, blockImgIndex, rasterData, imgIndex, imageBlock.getWidth());

					blockImgIndex += imageBlock.getWidth();
					// The step equals the merged width, since right = left + width: for canvas
					// width 100, left 10 and width 30 it is 30 + 10 + 60 = 100, landing on the
					// same column one row down.
					imgIndex += imageBlock.getWidth() + (leftm + (merged.getWidth() - right));
				}
			}
		}
		merged.savePixels(merged.getBounds(), rasterData);
		return merged;
	}

	/**
	 * Only negative indexes are rejected here; the upper bound is left to later lookups.
	 */
	private void checkImageIndex(int imageIndex) {
		if (imageIndex < 0) {
			throw new IndexOutOfBoundsException("imageIndex < 0!");
		}
	}

	/**
	 * Palette channels and index depth for one frame; a transparentIndex of -1 means no
	 * transparent entry.
	 */
	private static class PaletteInfo {
		private int transparentIndex = -1;
		private byte[] red;
		private byte[] green;
		private byte[] blue;
		private int size;
		private int bitDepth;
	}
}
