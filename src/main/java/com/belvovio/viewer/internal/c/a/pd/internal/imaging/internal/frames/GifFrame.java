/*
 * Represents one GIF image frame: its position, size, packed descriptor flags, bit depth and
 * palette, and it serialises itself as a GIF image block. Transparency is not stored on the frame;
 * it is read from or placed into a GraphicControlExtension that sits in the owner's block list
 * just before this frame. Writing goes through writeToStream, which emits the descriptor, an
 * optional local palette, then the bit depth byte and LZW data. The LZW data is produced by
 * FrameDataWriter, which turns ARGB pixels or raw palette indexes into compressed bytes. Frame
 * pixels need a palette from either the frame or its owner, and the frame palette wins when both
 * exist.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.frames;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ByteConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.PartialAreaProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.RasterImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.RasterImage3;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.RasterImageHandle;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.PaletteLookup;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.BinaryStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.DisposableObject2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.LoadOptions2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.MemoryUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.errors.ImageException2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.faults.ImageException3;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.gif.BlockWritable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.gif.GifBlocks;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.gif.GifImage;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.gif.JpegFrame2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.lzw.LzwEncoder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixels.ColorPalette2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixels.FrameWriteCallback;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixels.PixelDataWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixels.PixelSink;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixels.RectangleCallback;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;

public final class GifFrame extends RasterImage2 implements BlockWritable {
	/**
	 * The GIF image separator byte, 0x2C, which starts every image descriptor.
	 */
	public static final int IMAGE_SEPARATOR = 44;
	/**
	 * One separator byte, four two-byte fields (left, top, width, height) and one flags byte: 1 +
	 * 8 + 1 = 10.
	 */
	public static final int DESCRIPTOR_SIZE = 10;

	private byte bitDepth;
	private int width;
	private int height;
	private int left;
	private int top;
	/**
	 * GIF descriptor flags: bit 7 marks a local palette, bit 6 interlacing, bit 5 a sorted
	 * palette, and the low three bits give the palette size as 2 << n entries.
	 */
	private byte packedFlags;

	public GifFrame(int width, int height) {
		this(0, 0, width, height);
	}

	public GifFrame(int left, int top, int width, int height) {
		this(null, left, top, width, height, null, false, false, (byte) 0x08);
	}

	public GifFrame(int left, int top, int width, int height, ColorPalette2 resultPalette,
			boolean isSorted, boolean isInterlaced, byte bitDepth) {
		this(null, left, top, width, height, resultPalette, isSorted, isInterlaced, bitDepth);
	}

	public GifFrame(RasterImage3 image) {
		this(image, 0, 0, false, false, (byte) 0x08);
	}

	public GifFrame(RasterImage3 image, int left, int top) {
		this(image, left, top, false, false, (byte) 0x08);
	}

	/**
	 * Takes its size and palette from the given image, which it wraps in a RasterImageHandle; a
	 * null image is rejected before any state is set.
	 */
	public GifFrame(RasterImage3 image, int left, int top, boolean isSorted, boolean isInterlaced,
			byte bitDepth) {
		if (image == null) {
			throw new ArgumentNullException("image");
		}

		initialize(new RasterImageHandle(image), left, top, isSorted, isInterlaced, bitDepth);
	}

	/// <summary>
	/// Initializes a new instance of the <see cref="GifFrame" /> class.
	/// </summary>
	/// <param name="owner">The owner of this frame.
	/// Can be <c>null</c> if this frame does not belong to GIF-image.</param>
	/// <param name="left">Left offset of the frame.</param>
	/// <param name="top">Top offset of the frame.</param>
	/// <param name="width">Width of the frame.</param>
	/// <param name="height">Height of the frame.</param>
	/// <param name="colorPalette">
	/// Palette to store frame pixels.
	/// Can be <c>null</c> if owner has a common palette.
	/// </param>
	/// <param name="isSorted">Whether the palette is sorted.</param>
	/// <param name="isInterlaced">Are frame pixels in interlacing order.</param>
	/// <param name="bitDepth">Frame pixels bits per pixel.
	/// </param>
	public GifFrame(GifImage owner, int left, int top, int width, int height, ColorPalette2 colorPalette,
			boolean isSorted, boolean isInterlaced, byte bitDepth) {
		// Width and height are masked to 16 bits because the GIF descriptor stores each one in two
		// bytes, so 70000 becomes 4464.
		super(colorPalette);

		initialize(colorPalette, left, top, width & 0xffff, height & 0xffff,
				isSorted, isInterlaced, bitDepth);

		// if owner presented add frame in an intended image
		if (owner != null) {
			// The frame is initialised against the owner before owner.add, so the owner receives a
			// fully configured frame.
			initialize(owner);
			owner.add(this);
		}
	}

	@Override
	public int getWidth() {
		return width;
	}

	@Override
	public int getHeight() {
		return height;
	}

	@Override
	public int getBitDepth() {
		checkNotDisposed();
		// Masks the byte so the depth is returned as an unsigned 0..255 value rather than a
		// sign-extended one.
		return bitDepth & 0x00FF;
	}

	/**
	 * Gets whether this frame is interlaced.
	 */
	public boolean isInterlaced() {
		checkNotDisposed();

		return (packedFlags & (0x01 << 6)) != 0;
	}

	/**
	 * Sets whether this frame is interlaced.
	 */
	public void setInterlaced(boolean value) {
		checkNotDisposed();

		// Sets or clears bit 6 (0x40); the mask 0xBF clears only that bit and leaves the palette,
		// sorted and size bits unchanged.
		packedFlags = value ? (byte) (packedFlags & 0xFF | 0x01 << 6) : (byte) (packedFlags & 0xBF);
	}

	public boolean isSorted() {
		checkNotDisposed();

		return (packedFlags & (0x01 << 5)) != 0;
	}

	public void setSorted(boolean value) {
		checkNotDisposed();

		// Sets or clears bit 5 (0x20); 0xDF keeps every other flag bit.
		packedFlags = value ? (byte) (packedFlags & 0xFF | 0x01 << 5) : (byte) (packedFlags & 0xDF);
	}

	public byte getBitDepthByte() {
		checkNotDisposed();
		return bitDepth;
	}

	public void setBitDepth(byte value) {
		checkNotDisposed();

		// The range check uses the unsigned value, so a byte such as (byte) 0x90 counts as 144 and
		// is rejected as too big, not as negative.
		if ((value & 0x00FF) > 8) {
			throw new ArgumentOutOfRangeException("value", "Too big bits per pixel. The maximal allowed is 8 bits.");
		}

		if ((value & 0x00FF) < 2) {
			throw new ArgumentOutOfRangeException("value", "Too small bits per pixel. The minimal allowed is 2 bits.");
		}

		bitDepth = value;
	}

	public int getLeft() {
		checkNotDisposed();
		return left;
	}

	public void setLeft(int value) {
		checkNotDisposed();
		left = value;
	}

	public int getTop() {
		checkNotDisposed();
		return top;
	}

	public void setTop(int value) {
		checkNotDisposed();
		top = value;
	}

	public byte getPackedFlags() {
		checkNotDisposed();
		return packedFlags;
	}

	public void setPackedFlags(byte value) {
		checkNotDisposed();

		// Returns early when the value is unchanged, so an identical value skips the palette
		// checks below.
		if (packedFlags == value) {
			return;
		}

		// if palette presented we should set related flags
		if ((value & 0x80) > 0 && getPalette() == null) {
			throw new ArgumentOutOfRangeException("value",
					"The flags are incorrect since palette is not present but flags indicate it is.");
		}

		if ((value & 0x80) == 0 && getPalette() != null) {
			throw new ArgumentOutOfRangeException("value",
					"The flags are incorrect since palette is present but flags indicate it is not.");
		}

		{
			// The low three bits must describe the palette's exact size, e.g. value 0x87 needs 2
			// << 7 = 256 entries and 0x81 needs 4.
			if (getPalette() != null && getPalette().getEntriesCount() != (2 << (value & 7))) {
				throw new ArgumentOutOfRangeException("value",
						"The flags are incorrect since palette entries count do" + " not correspond to flags entries count.");
			}
		}

		packedFlags = value;
	}

	/**
	 * Finds this frame by identity in the owner's block list and returns the block immediately
	 * before it if that block is a GraphicControlExtension; otherwise, or when the owner is not a
	 * JpegFrame2, it returns null.
	 */
	public GraphicControlExtension getGraphicControl() {
        GraphicControlExtension control = null;
        if (TypeHelper.isInstance(getOwner(), JpegFrame2.class)) {
            BlockWritable[] blocks = TypeHelper.cast(getOwner(), JpegFrame2.class).getBlocks();
			for (int i = 0; i < blocks.length; i++) {
				if (blocks[i] == this) {
					// A frame at index 0 has no preceding block, so it never has a graphic
					// control.
					if (i > 0) {
						BlockWritable previous = blocks[i - 1];
						if (TypeHelper.isInstance(previous, GraphicControlExtension.class)) {
                            return (GraphicControlExtension) previous;
                        }

						break;
					}
                    return control;
				}
			}
			return control;
		}
        return control;
	}

	@Override
	public boolean isTransparent() {
		// Without a graphic control block the frame is reported as opaque.
		GraphicControlExtension control = getGraphicControl();
        if (control == null) {
            return false;
        }
        return control.isTransparent();
	}

	@Override
	public void setTransparent(boolean value) {
		if (getGraphicControl() != null) {
			getGraphicControl().setTransparent(value);
		} else {
			// Creating a new control block requires the owner's block list, so a frame without a
			// JpegFrame2 owner cannot become transparent.
			if (!TypeHelper.isInstance(getOwner(), JpegFrame2.class)) {
				throw new ImageException2(
						"The block does not belong to any image and transparent color could not be set.");
			}

			{
				// Looks up this frame's position and writes a new control block with the requested
				// transparency into the owner at that index through setBlock.
				BlockWritable[] blocks = TypeHelper.cast(getOwner(), JpegFrame2.class).getBlocks();
				for (int i = 0; i < blocks.length; i++) {
					if (blocks[i] == this) {
						JpegFrame2 container = TypeHelper.cast(getOwner(), JpegFrame2.class);
						GraphicControlExtension control = new GraphicControlExtension();
						control.setTransparent(value);
						container.setBlock(i, control);
					}
				}
			}
		}
	}

	@Override
	public int getTransparentColor() {
		GraphicControlExtension control = getGraphicControl();
		// Returns 0 both when there is no control block and when its index is out of range for the
		// effective palette.
		if (control == null) {
			return 0;
		}
		{
			ColorPalette2 palette = effectivePalette();
			// The index byte is read unsigned, so index 200 is checked against the entry count as
			// 200, not -56.
			if (palette != null && (control.getIndex() & 0x00FF) < palette.getEntriesCount()) {
				// Maps the stored palette index back to an ARGB colour; the transparent colour is
				// therefore always a palette colour.
				return palette.getArgb32Color(control.getIndex() & 0x00FF);
			}
		}

		return 0;
	}

	@Override
	public void setTransparentColor(int color) {
		GraphicControlExtension control = getGraphicControl();
		// effectivePalette throws ImageException3 when neither the frame nor the owner has a
		// palette, so this method fails before any change in that case.
		ColorPalette2 palette = effectivePalette();
		int argb = color;

		if (control == null) {
			if (!TypeHelper.isInstance(getOwner(), JpegFrame2.class)) {
				throw new ImageException2(
						"The block does not belong to any image and transparent color could not be set.");
			}

			{
				// When no control exists, a new one is created holding the nearest palette index
				// and transparency switched on, and is put into the owner's block list at this
				// frame's index.
				BlockWritable[] blocks = TypeHelper.cast(getOwner(), JpegFrame2.class).getBlocks();
				for (int i = 0; i < blocks.length; i++) {
					if (blocks[i] == this) {
						JpegFrame2 container = TypeHelper.cast(getOwner(), JpegFrame2.class);
						GraphicControlExtension newControl = new GraphicControlExtension();
						newControl.setIndex((byte) palette.getNearestColorIndex(argb));
						newControl.setTransparent(true);
						container.setBlock(i, newControl);
						return;
					}
				}
			}
		}

		if (palette != null) {
			// An arbitrary ARGB value is snapped to the nearest palette entry, so the stored
			// transparent colour may differ from the one passed in.
			control.setIndex((byte) palette.getNearestColorIndex(argb));
		}
	}

	/**
	 * Chooses effective palette.
	 *
	 * @param framePalette Palette of frame.
	 * @param imagePalette Palette of animated image.
	 * @return A frame palette if it is not null otherwise image palette.
	 * @throws ImageException3 Thrown if both palettes are null.
	 */
	public static ColorPalette2 choosePalette(ColorPalette2 framePalette, ColorPalette2 imagePalette) {
		// The frame palette has priority; the image palette is used only when the frame has none.
		ColorPalette2 chosen = null;
		if (framePalette != null) {
			chosen = framePalette;
		} else if (imagePalette != null) {
			chosen = imagePalette;
		}

		if (chosen == null) {
			throw new ImageException3("Cannot work with GIF frame pixels since palette is not present neither in GIF " +
					"image nor in GIF frame. Tip: setup color palette first.");
		}

		return chosen;
	}

	public static byte buildPackedFlags(ColorPalette2 colorPalette, boolean isSorted, boolean isInterlaced) {
		byte flags = 0;
		if (colorPalette != null) {
			// A single-entry palette is rejected up front because the size loop below would accept
			// it as 2 entries.
			if (colorPalette.getEntriesCount() == 1) {
				throw new ArgumentOutOfRangeException("colorPalette",
						"The color palette must contain entries count equal to" + " the power of 2. Minimal entries " +
								"count are 2 and maximal 256.");
			}

			byte sizeBits = 0;
			// Counts halvings from the entry count down to 2, rejecting any odd count on the way:
			// 256 gives 7, 16 gives 3, 2 gives 0, and 6 halves to 3, which is odd and throws.
			for (int entriesCount = colorPalette.getEntriesCount(); entriesCount > 2; entriesCount >>= 1) {
				if ((entriesCount & 0x01) == 1) {
					throw new ArgumentOutOfRangeException("colorPalette",
							"The color palette must contain entries count equal to" +
									" the power of 2. Minimal entries count are 2 and maximal 256.");
				}

				sizeBits++;
			}

			// Sets bit 7 to mark that a local palette follows the descriptor, together with the
			// computed size bits.
			flags = (byte) (TypeHelper.lowerBits(Byte.valueOf((byte) (TypeHelper.lowerBits(Byte.valueOf(flags), 6)
					| TypeHelper.lowerBits(Byte.valueOf(sizeBits), 6))), 6) | 0x80);
		}

		if (isSorted) {
			flags = (byte) (TypeHelper.lowerBits(Byte.valueOf(flags), 6) | 0x20);
		}

		if (isInterlaced) {
			flags = (byte) (TypeHelper.lowerBits(Byte.valueOf(flags), 6) | 0x40);
		}

		return flags;
	}

    static void writeDescriptor(
            BinaryStream writer, Rectangle2 bounds, byte flags) {
        // Emits the separator, four two-byte coordinate fields and the flags byte, i.e.
        // DESCRIPTOR_SIZE bytes in all.
        writer.write((byte) IMAGE_SEPARATOR);
        writer.write(ByteConverter2.toBytes(TypeHelper.lowerBitsOf(Integer.valueOf(bounds.getLeft()), 9)));
        writer.write(ByteConverter2.toBytes(TypeHelper.lowerBitsOf(Integer.valueOf(bounds.getTop()), 9)));
        writer.write(ByteConverter2.toBytes(TypeHelper.lowerBitsOf(Integer.valueOf(bounds.getHeight()), 9)));
        writer.write(ByteConverter2.toBytes(TypeHelper.lowerBitsOf(Integer.valueOf(bounds.getWidth()), 9)));
        writer.write(flags);
    }

    static void writeFrame(RasterImage3 image, BinaryStream writer, ColorPalette2 palette,
            byte bitDepth, boolean interlaced) {
        if (palette == null) {
            throw new ArgumentNullException("palette");
        }

        // The bit depth byte written here is the LZW minimum code size that GIF expects right
        // before the compressed data.
        writer.write(bitDepth);
        writeImageData(image, writer, palette, bitDepth, interlaced);
    }

	@Override
	protected void writeToStream(Stream2 stream) {
		checkNotDisposed();

		BinaryStream writer = new BinaryStream(stream);
		try {
			// The descriptor comes first, then a local palette only when the frame has one, then
			// the LZW data; a decoder reads them in this order.
			writeDescriptor(writer,
					new Rectangle2(TypeHelper.lowerBits(Integer.valueOf(left), 8),
							TypeHelper.lowerBits(Integer.valueOf(top), 8), width, height),
					packedFlags);

			// write palette if it presented
			ColorPalette2 palette = getPalette();
			if (palette != null) {
				GifBlocks.writePalette(writer, palette);
			}

			// write image data
			writeFrame(this, writer, effectivePalette(), bitDepth, isInterlaced());
		} finally {
			// The writer is disposed in finally so it is released even when encoding throws.
			writer.dispose();
		}
	}

	@Override
	protected void setSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	@Override
	protected void onPaletteChanging(ColorPalette2 oldPalette, ColorPalette2 newPalette) {
		// Rebuilds the flags from the new palette while keeping the old sorted and interlaced
		// bits; an invalid entry count throws here, before the base class is notified.
		packedFlags = buildPackedFlags(newPalette,
				(TypeHelper.lowerBits(Byte.valueOf(packedFlags), 6) & 0x20) > 0,
				(TypeHelper.lowerBits(Byte.valueOf(packedFlags), 6) & 0x40) > 0);

		super.onPaletteChanging(oldPalette, newPalette);
	}

    private static void writeImageData(RasterImage3 image, BinaryStream writer,
            ColorPalette2 palette, byte bitDepth, boolean interlaced) {
        FrameDataWriter dataWriter;
        // The data writer is built for the image's full size, so it knows how many pixels must
        // arrive before it can finish the LZW stream.
        dataWriter = new FrameDataWriter(image, writer, palette, TypeHelper.lowerBits(Byte.valueOf(bitDepth), 6),
                image.getWidth(), image.getHeight());
        try {
            // Interlaced frames are fed through processWithBounds with the image size, and
            // non-interlaced frames through plain process; in both cases dataWriter is the
            // callback.
            if (interlaced) {
                PartialAreaProcessor.processWithBounds(image.getRaster()
                        .getRectangle(), image.getWidth(), image.getHeight(), dataWriter);
            } else {
                PartialAreaProcessor.process(image.getRaster().getRectangle(), dataWriter);
            }
        } finally {
            // Disposal releases the writer's own output stream even if processing fails part way.
            dataWriter.dispose();
        }
    }

	/**
	 * Gets an effective palette for this frame.
	 *
	 * @return An effective palette for this frame. Frame palette is priority.
	 */
	private ColorPalette2 effectivePalette() {
        ColorPalette2 ownerPalette = null;
		// A frame without an owner can still encode if it has its own palette.
		if (getOwner() != null) {
			ownerPalette = getOwner().getPalette();
		}

		return choosePalette(getPalette(), ownerPalette);
	}

	private void initialize(ColorPalette2 colorPalette, int left, int top, int width, int height,
			boolean isSorted, boolean isInterlaced, byte bitDepth) {
		// initialize flags
		packedFlags = buildPackedFlags(colorPalette, isSorted, isInterlaced);

		// initialize left and top offsets
		this.left = left;
		this.top = top;

		// initialize bits per pixel
		if (TypeHelper.lowerBits(Byte.valueOf(bitDepth), 6) > 8) {
			this.bitDepth = 8;
		} else if (TypeHelper.lowerBits(Byte.valueOf(bitDepth), 6) < 2) {
			this.bitDepth = 2;
		} else {
			this.bitDepth = bitDepth;
		}

		this.width = width;
		this.height = height;

	}

	/**
	 * Initializes frame from intended RasterImageHandle.
	 *
	 * @param image Handle to RasterImage object.
	 */
	private void initialize(RasterImageHandle image, int left, int top, boolean isSorted,
			boolean isInterlaced, byte bitDepth) {
		// If setup fails, the handle is disposed before the exception is rethrown, so the wrapped
		// image is not left open.
		try {

			initialize(image.getRasterImage().getPalette(),
					left,
					top,
					image.getRasterImage().getWidth(),
					image.getRasterImage().getHeight(),
					isSorted,
					isInterlaced,
					bitDepth);

			// The palette is set after the flags were built from the same palette, so
			// onPaletteChanging rebuilds flags that already match.
			setPalette(image.getRasterImage().getPalette());

			initialize(image);
		} catch (RuntimeException ex) {
			image.dispose();
			throw ex;
		}
	}

	/**
	 * Represents encoder callback for interaction with intended image.
	 */

    private static class FrameDataWriter extends DisposableObject2 implements
            PixelSink, FrameWriteCallback, RectangleCallback, PixelDataWriter {
        private final BinaryStream output;
		private final ColorPalette2 palette;
		private final PaletteLookup lookup;
        private final LzwEncoder compressor;
		private final int height;
		private byte[] buffer = null;
        private final RasterImage3 image;
		private int bufferPos;
		private int remaining;

        public FrameDataWriter(RasterImage3 image, BinaryStream writer,
                ColorPalette2 palette, int bitDepth, int width, int height) {
            this.image = image;
			this.palette = palette;
			this.lookup = new PaletteLookup(palette);
			// A separate BinaryStream over the same underlying stream receives the compressed
			// bytes; flushing first keeps already written descriptor bytes ahead of them.
			output = new BinaryStream(writer.getStream());
			output.flush();
			// The encoder calls back into this object's write(byte[], int) to emit compressed
			// bytes, and start must run before any encode call.
			compressor = new LzwEncoder(this, bitDepth);

			compressor.start();

            this.height = height;
            // remaining counts the pixels still expected; a 10 x 10 frame starts at 100 and
            // finishes the stream when it reaches 0.
            this.remaining = width * height;
			// if image is not a GIF frame create a buffer to pass pixels from this
			// image by RectangleCallback interface.
			if (!hasGifSource()) {
				// Only non-GIF sources need an index buffer; GIF sources already hold palette
				// indexes and pass them straight to the encoder.
				buffer = MemoryUtils.allocateBytes((long) remaining);
			}

		}

		@Override
		public void write(Rectangle2 bounds, int[] pixels, Point2 start, Point2 end) {

			// Converts ARGB pixels to palette indexes into the buffer in chunks limited by the
			// free buffer space, encoding and resetting whenever the buffer fills.
			int count = MathUtils.min(buffer.length - bufferPos, pixels.length);
			int i = 0;

			do {
				for (int k = 0; k < count; k++) {
					// get argb
					int argb = pixels[i++];

					// convert to idx
					buffer[bufferPos++] = (byte) lookup.lookup(argb);
				}

				if (buffer.length - bufferPos == 0) {
					compressor.encode(buffer, bufferPos);
					bufferPos = 0;
				}

				count = MathUtils.min(buffer.length - bufferPos, pixels.length - i);
			} while (count > 0);

			// Once every pixel has arrived, the partly filled buffer is flushed and finish closes
			// the LZW stream; finishing earlier would cut off the frame data.
			remaining -= pixels.length;

			if (remaining == 0) {
				compressor.encode(buffer, bufferPos);
				compressor.finish(height);
			}
		}

		@Override
		public void write(Rectangle2 bounds, byte[] indexes, Point2 start, Point2 end) {
			// Indexes from a GIF source are already palette entries, so they are encoded without
			// lookup or buffering.
			compressor.encode(indexes, indexes.length);
			remaining -= indexes.length;
			if (remaining == 0) {
				compressor.finish(height);
			}
		}

		@Override
		public void write(Rectangle2 bounds, byte[] indexes, Point2 start, Point2 end, LoadOptions2 options) {
			throw new NotImplementedException();
		}

		@Override
		public void write(byte[] data, int count) {
			// Receives compressed bytes from the encoder and appends them to the output after the
			// descriptor and palette.
			output.write(data, 0, count);
		}

		@Override
		public void onStart() {
		}

		@Override
		public void onEnd(int value) {
		}

		@Override
		public void write(Rectangle2 rectangle) {
			// Rectangles are served from the GIF source's stored indexes when possible, otherwise
			// by asking the image for ARGB pixels, which arrive in write(Rectangle2, int[], ...).
			if (hasGifSource()) {
				((GifImage) image.getSource()).writePixels(rectangle.getRectangle(), (PixelDataWriter) this);
			} else {
				image.process(rectangle.getRectangle(), this);
			}
		}

		@Override
		protected void releaseResources() {
			// Only the output wrapper created in the constructor is disposed here; the caller's
			// writer is disposed separately.
			output.dispose();
            super.releaseResources();
		}

		private boolean hasGifSource() {
			// True only when the image is a GifFrame whose source is a GifImage, the case where
			// raw indexes can be copied without colour lookup.
			return TypeHelper.isInstance(image, GifFrame.class) &&
					TypeHelper.isInstance(TypeHelper.cast(image, GifFrame.class).getSource(), GifImage.class);
		}
	}
}
