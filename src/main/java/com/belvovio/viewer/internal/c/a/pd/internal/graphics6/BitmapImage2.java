/*
 * Wraps a raster image held in the frames of the base reader and offers construction from a size,
 * a stream, a file, a class resource or another image, plus pixel access, cropping, locking,
 * saving and pixel-format detection. Constructors either build an in-memory BufferedImage through
 * ImageFactory or hand an in-memory copy of the source bytes to a CodecFrameCollection, which then
 * owns decoding. getPixel and setPixel work on getBufferedImage, the current frame's image, and
 * refuse to run while the shared locker reports a lock. A RowReader cursor, prepared by
 * startRowRead and advanced by readIndexedPixel, walks a locked BitmapData2 region pixel by pixel
 * and refills its row buffer from the raw pixel bytes whenever it moves to a new row. writeTo
 * picks the output target and the single- or multi-frame path from the codec's format.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.graphics6;

import com.belvovio.viewer.internal.c.a.pd.internal.codec.ColorCodec;
import com.belvovio.viewer.internal.c.a.pd.internal.codec.ImageCodec2;
import com.belvovio.viewer.internal.c.a.pd.internal.codec.StreamSource2;
import com.belvovio.viewer.internal.c.a.pd.internal.colorspace2.ProfileColorSpace;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging8.ImageFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.BitmapData2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.EncoderParameterType;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.EncoderParameters2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.ImageFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.ImageFrameHolder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.ImageFrame;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.PixelFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.FrameCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.CodecFrameCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging5.ColorConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging5.FontMath;
import com.belvovio.viewer.internal.c.a.pd.internal.bitmap2.BitmapLocker;
import com.belvovio.viewer.internal.c.a.pd.internal.metadata.ImageInfoMetadata;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.FileStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.IOException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.BitConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.RuntimeType;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException4;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.streams4.StreamUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imageops.FallbackTransformOp;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.color.ColorSpace;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferInt;
import java.awt.image.DirectColorModel;
import java.awt.image.IndexColorModel;
import java.awt.image.PixelInterleavedSampleModel;
import java.awt.image.RGBImageFilter;
import java.awt.image.Raster;
import java.awt.image.SinglePixelPackedSampleModel;
import java.awt.image.WritableRaster;
import java.io.InputStream;

import javax.imageio.stream.ImageOutputStream;

public final class BitmapImage2 extends ImageReader2 {
	/**
	 * Set only by the constructor that takes an explicit pixel format and 0 otherwise;
	 * getRawFormat returns it when the frames are not codec-backed.
	 */
	protected int pixelFormat = 0;
	private ColorModel colorModel = null;
	/**
	 * One locker per image, shared by lockBits, unlockBitmap and isLocked, so the lock checks in
	 * getPixel and setPixel see locks taken through either lockBits overload.
	 */
	private BitmapLocker locker = new BitmapLocker(this);

	/**
	 * Mutable cursor for readIndexedPixel: region is the rectangle being walked and x/y the next
	 * pixel. bits holds the current packed byte, shifted left as pixels are taken, and bitIndex
	 * counts pixels already taken from it, where -1 means load the next byte. A positive
	 * bitsPerPixel counts pixels per byte, and a negative one is the number of bytes per pixel,
	 * negated. rowBuffer holds the raw bytes from the current row position to the end of the
	 * source buffer, and bufferPos indexes into it.
	 */
	class RowReader {
		Rectangle3 region = new Rectangle3();
		int x;
		int y;
		short bits;
		int bitIndex;
		int bitMask;
		int bitShift;
		int bitsPerPixel;
		BitmapData2 frameSource;
		byte[] rowBuffer;
		int bufferPos;
	}

	/**
	 * Adopts an existing frame collection; cropToRect uses it to wrap freshly cropped frames.
	 */
	BitmapImage2(FrameCollection frames) {
		super.setFrames(frames);
	}

	public BitmapImage2(int width, int height, ResolutionSettings parameters2) {
		this(width, height, 2498570);

		// These checks run only after the delegated constructor has already created the image,
		// because this(...) has to come first.
		if (parameters2 == null || width <= 0 || height <= 0)
			throw new ArgumentException3();

		getFrame().setHorizontalDpi(parameters2.getHorizontalDpi());
		getFrame().setVerticalDpi(parameters2.getVerticalDpi());
	}

	public BitmapImage2(ImageReader2 original) {
		this(original, original.getSize());
	}

	public BitmapImage2(ImageReader2 original, Size2 sizeTo) {

		this(original, sizeTo.getWidth(), sizeTo.getHeight());
	}

	/**
	 * scaleBase produces the pixels, and the result is tagged as a memory bitmap whatever the
	 * original's format was.
	 */
	public BitmapImage2(ImageReader2 original, int width, int height)
	{
		super(BitmapImage2.scaleBase(original, width, height), ImageFormat2.memoryBmp());
	}
	
	BitmapImage2(Image image, ImageFormat2 format) {
		super(image, format);
	}
	
	private BitmapImage2(Image image, ImageFormat2 format, int pixelFormat) {
		this(image, format);
		if (pixelFormat != this.getPixelFormat())
			throw new NotSupportedException4("Converting PixelFormat is not implemented yet." );
	}
	
	public BitmapImage2(int width, int height)

	{
		this(width, height, 2498570);
	}

	/**
	 * masks[0] is always used; a format reporting fewer than four masks gets 0 for each missing
	 * green, blue or alpha mask.
	 */
	public BitmapImage2(int width, int height, int pixelFormat)
	{
		super(newBufferedImage(width, height, pixelFormat), ImageFormat2.memoryBmp());
		this.pixelFormat = pixelFormat;

		int[] masks = PixelFormat2.getChannelMasks(pixelFormat);
		colorModel = new DirectColorModel(ImageReader2.getBitsPerPixel(pixelFormat), masks[0],
				(masks.length > 1) ? masks[1] : 0, (masks.length > 2) ? masks[2] : 0, (masks.length > 3) ? masks[3] : 0);
	}
	
	public BitmapImage2(Stream stream) {
		this(rewindStream(stream), false, null);
	}
	
	public BitmapImage2(String filename) {
		this(checkFileName(filename), false, null);
	}
	
	public BitmapImage2(Stream stream, boolean canLoadIcon)
	{
		this(rewindStream(stream), canLoadIcon, null);
	}
	
	public BitmapImage2(String filename, boolean canLoadIcon)
	{
		this(checkFileName(filename), canLoadIcon, null);
	}
		
	private static String checkFileName(String filename){
		if (filename == null){
			throw new ArgumentNullException2("Value of 'filename' cannot be null");
		}
		return filename;
	}

	/**
	 * Rewinds to position 0 so that copyToMemoryStream reads from the first byte no matter where
	 * the caller left the stream; a null stream fails before anything is read.
	 */
	private static Stream rewindStream(Stream stream){
		if (stream == null){
			throw new ArgumentException3("Value of null is not valid for 'stream'");
		}
		stream.setPosition(0);
		return StreamUtils.copyToMemoryStream(stream);
	}
	
	/**
	 * Runs the source's buffered image through an identity transform with bilinear interpolation
	 * and a null destination, then wraps the returned image in a new object that keeps the
	 * source's format.
	 */
	static BitmapImage2 copyImage(BitmapImage2 source)
	{
		FallbackTransformOp operation = new	FallbackTransformOp(new AffineTransform(),
				AffineTransformOp.TYPE_BILINEAR);

		BufferedImage buffered = operation.filterImage(toBufferedImage(source), null);
		return new BitmapImage2(buffered, source.getFormat());
	}
	
	private static BufferedImage createDirectImage(int width, int height, int pixelFormat)
	{
		DirectColorModel colorModel = null;
		int[] masks = null;
		if (ImageReader2.hasAlpha(pixelFormat))
		{
			// Create an ARGB image
			colorModel = new DirectColorModel(32, 0x00FF0000, 0x0000FF00, 0x000000FF, 0xFF000000);
			masks = new int[] { colorModel.getRedMask(), colorModel.getGreenMask(), colorModel.getBlueMask(), colorModel
					.getAlphaMask() };
		}
		else
		{
			colorModel = new DirectColorModel(32, 0x00FF0000, 0x0000FF00, 0x000000FF, 0xFF000000);
			masks = new int[] { colorModel.getRedMask(), colorModel.getGreenMask(), colorModel.getBlueMask(), colorModel
					.getAlphaMask() };
		}
		// One packed int per pixel, so a 4x3 image gets 12 ints, laid out by a
		// SinglePixelPackedSampleModel built from the same four masks.
		DataBuffer dbuf = new DataBufferInt(new int[width * height], width * height, 0);
		WritableRaster raster = Raster.createWritableRaster(new SinglePixelPackedSampleModel(DataBuffer.TYPE_INT, width,
				height, masks), dbuf, new Point(0, 0));

		// Create the image
		BufferedImage image = new BufferedImage(colorModel, raster, ImageReader2.isAlphaPremultiplied(pixelFormat), null);
		return image;
	}
	
	public static BufferedImage newBufferedImage(int width, int height, int pixelFormat)
	{
		 return ImageFactory.create(width, height, pixelFormat); 
	} 	
	
	BitmapImage2(Stream image, boolean canLoadIcon, ImageFormat2 imageFormatHint)
	{
		this(image, canLoadIcon, imageFormatHint, true);
	}
	
	/**
	 * The boolean passed in becomes readMetadata for the codec collection, while the collection's
	 * canLoadIcon argument is fixed to false; the stream is rewound and copied first.
	 */
	BitmapImage2(boolean canLoadIcon, Stream image) {
		this(rewindStream(image), false, null, canLoadIcon);
	}

	BitmapImage2(Stream image, boolean canLoadIcon, ImageFormat2 imageFormatHint, boolean readMetadata) {
		setFrames(new CodecFrameCollection(new StreamSource2(image), imageFormatHint, readMetadata));
	}

	BitmapImage2(String filename, boolean canLoadIcon, ImageFormat2 imageFormatHint)
	{
		this(filename, canLoadIcon, imageFormatHint, true);
	}

	BitmapImage2(boolean canLoadIcon, String filename) {
		this(checkFileName(filename), false, null, canLoadIcon);
	}
	
	/**
	 * The file is read fully into memory so the file handle can be closed in the finally block
	 * while the frame collection keeps working from the copy; a failure to open it is rethrown as
	 * ArgumentException3 naming the file.
	 */
	BitmapImage2(String filename, boolean canLoadIcon, ImageFormat2 imageFormatHint, boolean readMetadata) {
		FileStream2 fs = null;
		try{
			fs = new FileStream2(filename, 3, 1);
		}
		catch (IOException2 e)
		{
			throw new ArgumentException3("Parameter value is not valid <" + filename + ">");
		}
		try {
			setFrames(new CodecFrameCollection(new StreamSource2(StreamUtils.copyToMemoryStream(fs)), imageFormatHint, readMetadata));
		} finally {
			if (fs != null)
				fs.close();
		}
	}
	
	/**
	 * Looks the resource up relative to the given type's class; a null name or a missing resource
	 * both raise ArgumentException3, and metadata is not read for resources.
	 */
	public BitmapImage2(RuntimeType type, String filename) {
		Class typeClass = type.getClassObject();
		if (filename == null) {
			throw new ArgumentException3("Resource '" + filename + "' could not be found in class '" + typeClass.toString() + "'");
		}

		InputStream is = typeClass.getResourceAsStream(filename);
		typeClass.getResourceAsStream(filename);
		if (is == null)
			throw new ArgumentException3("Resource '" + filename + "' could not be found in class '" + typeClass.toString() + "'");

		setFrames(new CodecFrameCollection(new StreamSource2(Stream.fromJava(is)), null, false));
	}

	private boolean isInBounds(int x, int y)
	{
		return this.isInRegion(x, y, getWidth(), getHeight());
	}

	/**
	 * The bounds are half-open: with width 10, x from 0 to 9 is accepted and 10 is rejected.
	 */
	private boolean isInRegion(int x, int y, int width, int height)
	{
		return (x >= 0) && (x < width) && (y >= 0) && (y < height);
	}

	/**
	 * Reinterprets the current frame's data buffer through a three-band RGB color model with
	 * channel offsets 16, 8 and 0, then wraps that view in a new ImageFrame that keeps the given
	 * frame's DPI and color space and appends it to the codec.
	 */
	private void writeFrame(
			ImageOutputStream outputStream, ImageCodec2 codec, ImageFormat2 imageFormat, ImageFrame frame)
	{
		int format = getPixelFormat();

		ColorModel cm = ((BufferedImage) this.getFrame().getImage()).getColorModel();
		DataBuffer db = ((BufferedImage) this.getFrame().getImage()).getRaster().getDataBuffer();
		// The cast needs the frame's color model to be a DirectColorModel; any other model throws
		// ClassCastException here.
		DirectColorModel dcm = (DirectColorModel) cm;
		// Create an RGB image
		DirectColorModel dstCm = new DirectColorModel(32, 0x00FF0000, 0x0000FF00, 0x000000FF);
		int[] masks = new int[] { dstCm.getRedMask(), dstCm.getGreenMask(), dstCm.getBlueMask() };
		PixelInterleavedSampleModel sm = new PixelInterleavedSampleModel(db.getDataType(), this.getWidth(),
				this.getHeight(), 32, 32 * this.getWidth(), new int[] { 16, 8, 0 });

		// Create the raster itself
		WritableRaster raster = Raster.createBandedRaster(db, this.getWidth(), this.getHeight(), 32 * this.getWidth(), new int[] { 0, 1, 2 },
				new int[] { 16, 8, 0 }, null);
		// Create the image
		BufferedImage image2 = new BufferedImage(dstCm, raster, ImageReader2.isAlphaPremultiplied(format), null);

		ImageFrame newFrame = new ImageFrame(image2, frame.getFrames(), imageFormat, frame.getHorizontalDpi(),
				frame.getVerticalDpi(), frame.getColorSpace());
		newFrame.setMetadata(newFrame.getMetadata());
		codec.setOutput((Object) outputStream);
		codec.appendFrame(newFrame);
	}

	@Override
	protected void writeTo(ImageOutputStream stream, ImageCodec2 codec, EncoderParameters2 parameters2, Stream physStream)
	{
		ImageFrame frame = this.getFrame();

		frame.getImage().flush();
		// Parameters are applied to the frame before the output target is chosen, so every branch
		// below writes the adjusted frame.
		applyParameters(parameters2, frame);
		// GIF, TIFF, JPEG and PNG codecs write to the raw Stream; every other format writes to the
		// ImageOutputStream.
		if (codec.getFormat().equals(ImageFormat2.gif())
				|| codec.getFormat().equals(ImageFormat2.tiff())
				|| codec.getFormat().equals(ImageFormat2.jpeg())
				|| codec.getFormat().equals(ImageFormat2.png()))
				codec.setOutput(physStream);
		else
			codec.setOutput((Object) stream);

		if (codec.getFormat().equals(ImageFormat2.tiff()))
		{
			if (this.multiFrame)
			{
				codec.beginMultiFrame();
				codec.writeFrame(frame);
			}
			else
			{
				// Single-frame TIFF gets one extra parameter entry, a LONG holder with value 2,
				// applied on top of the caller's parameters before the frame is appended.
				EncoderParameters2 parameters = new EncoderParameters2(1);
				ImageFrameHolder holder = new ImageFrameHolder(EncoderParameterType.LONG, 2);
				parameters.getParameters()[0] = holder;
				this.applyParameters(parameters, frame);
				codec.appendFrame(frame);
			}
		}
		else if (codec.getFormat().equals(ImageFormat2.gif()))
		{
			if (this.multiFrame)
			{
				codec.beginMultiFrame();
				codec.writeFrame(frame);
			}
			else
			{
				codec.writeImage(this);
			}
		}
		else
			codec.writeImage(this);
	}

	/**
	 * Draws either the original image or its SCALE_SMOOTH scaled instance into a new image of
	 * format 2498570, sizing the target from what the drawn image reports.
	 */
	private static Image scaleBaseCopy(ImageReader2 original, int width, int height)
	{
		if (original == null)
			throw new ArgumentNullException2("original");

		boolean copyOriginal = original.getWidth() == width && original.getHeight() == height;

		Image imgToDraw = null;
		BufferedImage targetImage = null;
		if (copyOriginal) {
			imgToDraw = original.getFrame().getImage();
			targetImage = ImageFactory.create(width, height, 2498570);
		} else {
			imgToDraw = original.getFrame().getImage().getScaledInstance(width, height, java.awt.Image.SCALE_SMOOTH);
			targetImage = ImageFactory.create
					( imgToDraw.getWidth(null), imgToDraw.getHeight(null), 2498570);
		}
		

		Graphics2D g = targetImage.createGraphics();
		g.drawImage(imgToDraw, 0, 0, null);
		g.dispose();
		

		return targetImage;
	}
	
	/**
	 * Non-indexed images are smoothly scaled by getScaledInstance before drawing. Indexed images
	 * are first drawn at their own size and then scaled bilinearly by scaleX and scaleY. For
	 * example, a 200x100 indexed image sized to 100x100 gets scaleX 0.5 and scaleY 1.0: it is
	 * drawn at 200x100, scaled, and then, because one factor is below 1, passed through
	 * FontMath.convert. A request for the original size skips scaling and just redraws the
	 * original.
	 */
	private static Image scaleBase(ImageReader2 original, int width, int height) {
		if (original == null)
			throw new ArgumentNullException2("original");

		double scaleX = ((double) width) / original.getWidth();
		double scaleY = ((double) height) / original.getHeight();
		boolean copyOriginal = original.getWidth() == width && original.getHeight() == height;
		Image imgToDraw = null;
		BufferedImage targetImage = null;
		boolean needsScaling = !copyOriginal;
		boolean indexedImage = ImageReader2.isIndexed(original.getPixelFormat());

		if (needsScaling && !indexedImage) {
			// image is not indexed, so scale the original image directly
			imgToDraw = original.getFrame().getImage().getScaledInstance(width, height, java.awt.Image.SCALE_SMOOTH);
			targetImage = ImageFactory.create(imgToDraw.getWidth(null), imgToDraw.getHeight(null), 2498570);
		} else {
			// else skip scaling step here
			imgToDraw = original.getFrame().getImage();
			targetImage = ImageFactory.create(original.getWidth(), original.getHeight(), 2498570);
		}
		// Drawing into the new format-2498570 target converts the pixels from whatever model the
		// source used.
		Graphics2D g = targetImage.createGraphics();
		g.drawImage(imgToDraw, 0, 0, null);
		g.dispose();

		// indexed images are scaled after being drawn into the target image
		if (needsScaling && indexedImage) {
			FallbackTransformOp operation = new FallbackTransformOp(	AffineTransform.getScaleInstance(scaleX, scaleY),AffineTransformOp.TYPE_BILINEAR);
			targetImage = operation.filterImage(targetImage, null);
			if (scaleX < 1.0 || scaleY < 1.0)
			{
				BitmapImage2 image = new BitmapImage2(targetImage, ImageFormat2.memoryBmp());
				targetImage = (BufferedImage) FontMath.convert(image).getFrame().getImage();
			}
		}
		return targetImage;
	}

	public static BufferedImage toBufferedImage(BitmapImage2 srcImage)
	{
		return (srcImage == null) ? null : srcImage.getBufferedImage();
	}
	
	public static BitmapImage2 fromBufferedImage(BufferedImage srcImage)
	{
		return (srcImage == null) ? null : new BitmapImage2(srcImage, ImageFormat2.bmp());
	}
	
	/**
	 * True while a packed byte still has pixels pending (bitIndex >= 0) or while the cursor lies
	 * inside the region; once readIndexedPixel moves y past the last row with no byte pending,
	 * this turns false.
	 */
	static boolean hasMoreBits(RowReader inst)
	{
		return (inst != null) && ((inst.bitIndex >= 0)
				|| ((inst.y < inst.region.getY() + inst.region.getHeight()) && (inst.x < (inst.region.getX() + inst.region.getWidth()))));
	}
	
	/**
	 * Returns the next pixel's value and advances the cursor, which callers set up with
	 * startRowRead and test with hasMoreBits. Packed pixels are returned as palette indices,
	 * one-byte pixels as the byte value, and wider pixels as an assembled int. A null cursor
	 * yields a fixed opaque color value rather than throwing.
	 */
	int readIndexedPixel(RowReader inst)
	{
		int n = 0;
		int bufferPos = 0;

		if (inst == null)
			return Color2.fromArgb(255, 255, 0, 255).toArgb();
		bufferPos = inst.bufferPos;

		// One byte per pixel: the byte itself, 0 to 255, is the result.
		if (inst.bitsPerPixel == 1)
		{
			n = inst.rowBuffer[bufferPos++] & 0xFF;
			++inst.x;
			if (inst.x >= inst.region.getX() + inst.region.getWidth())
			{
				inst.x = inst.region.getX();
				++inst.y;

				// At the end of a row the buffer is refilled from row y at column region.x; if
				// that offset is past the end of the raw data, the old buffer stays and reading
				// restarts at its start.
				int rawPosition = inst.y * inst.frameSource.getStride() + inst.x;
				byte[] frameSourceImageRawBuffer = (byte[]) inst.frameSource.getPixelData().getBuffer().getData();
				if (frameSourceImageRawBuffer.length > rawPosition)
				{
					inst.rowBuffer = new byte[frameSourceImageRawBuffer.length - rawPosition];

					ArrayUtil.copy(
							ArrayUtil.wrap(frameSourceImageRawBuffer),
							rawPosition,
							ArrayUtil.wrap(inst.rowBuffer),
							0,
							frameSourceImageRawBuffer.length - rawPosition);

				}
				bufferPos = 0;
			}
		}
		else if (inst.bitsPerPixel > 0)
		{
			if (inst.bitIndex < 0)
			{
				// The byte is sign-extended into the short, but only the bits that the mask below
				// selects are ever used.
				inst.bits = inst.rowBuffer[bufferPos++];
				inst.bitIndex = 0;
				// On the region's first column, pixels in the first byte that lie left of x are
				// skipped. For example, with 8 pixels per byte and x = 11, offset = 11 & 7 = 3, so
				// the byte is shifted by 3 and bitIndex starts at 3.
				if (inst.x == inst.region.getX())
				{
					int offset = inst.x & (inst.bitsPerPixel - 1);
					if (offset != 0)
					{
						inst.bits <<= offset * inst.bitShift;
						inst.bitIndex = offset;
					}
				}
			}

			// Each read shifts the next pixel's bits into bits 8 and up, where the mask picks them
			// out. For byte 0xB0 with 4-bit pixels, the short 0xFFB0 becomes 0xFB00 and yields
			// 0xB; the next read gives 0xB000 and yields 0.
			inst.bits <<= inst.bitShift;

			n = (inst.bits >> 8) & inst.bitMask;

			++inst.x;
			++inst.bitIndex;
			// After bitsPerPixel pixels the byte is used up, and -1 makes the next call load a
			// fresh byte.
			if (inst.bitIndex >= inst.bitsPerPixel)
			{
				inst.bitIndex = -1;
			}

			if (inst.x >= inst.region.getX() + inst.region.getWidth())
			{
				inst.x = inst.region.getX();
				++inst.y;

				
				// The row start of the next row in bytes: y times the stride plus x times the
				// source's bits per pixel divided by 8.
				int rawPosition = inst.y * inst.frameSource.getStride() + inst.x
							* bitsPerPixelOf(inst.frameSource.getPixelFormat()) / 8;
				byte[] frameSourceImageRawBuffer = (byte[]) inst.frameSource.getPixelData().getBuffer()
							.getData();
				inst.rowBuffer = new byte[frameSourceImageRawBuffer.length
							- rawPosition];
				ArrayUtil.copy(
							ArrayUtil.wrap(frameSourceImageRawBuffer),
							rawPosition,
							ArrayUtil.wrap(inst.rowBuffer),
							0,
							frameSourceImageRawBuffer.length - rawPosition);
				bufferPos = 0;
				// A new row always starts on a fresh byte, which is then realigned by the
				// first-column offset above.
				inst.bitIndex = -1;
			}
		}
		else
		{
			// pixels made of whole bytes
			if (inst.bitsPerPixel == -4)
				n = BitConverter2.toInt32(inst.rowBuffer, bufferPos);
			else
				n = (inst.rowBuffer[bufferPos] & 0xFF) | ((inst.rowBuffer[bufferPos + 1] & 0xFF) << 8) | ((inst.rowBuffer[bufferPos + 2] & 0xFF) << 16) | (0xFF << 24);
			// bitsPerPixel is negative here, so subtracting it advances by the pixel's byte count,
			// for example 3 bytes for a value of -3.
			bufferPos -= inst.bitsPerPixel;
			++inst.x;
			if (inst.x >= inst.region.getX() + inst.region.getWidth())
			{
				inst.x = inst.region.getX();
				++inst.y;
				// -bitsPerPixel is the byte count, so for 4-byte pixels and region x = 5 the row
				// starts 20 bytes past y times the stride.
				int rawPosition = inst.y * inst.frameSource.getStride() + inst.x*(-inst.bitsPerPixel);
				byte[] frameSourceImageRawBuffer = (byte[]) inst.frameSource.getPixelData().getBuffer()
						.getData();
				inst.rowBuffer = new byte[frameSourceImageRawBuffer.length
						- rawPosition];
				ArrayUtil.copy(
						ArrayUtil.wrap(frameSourceImageRawBuffer),
						rawPosition,
						ArrayUtil.wrap(inst.rowBuffer),
						0,
						frameSourceImageRawBuffer.length - rawPosition);

				bufferPos = 0;
			}
		}

		// Stores the position so the next call resumes where this one stopped.
		inst.bufferPos = bufferPos;
		return n;
	}

	/**
	 * Checks that the rectangle lies within the source, resets the cursor to its top-left corner
	 * and derives the mask, the shift, the pixel width and the starting byte from the source's
	 * pixel format. It then copies the raw bytes from that byte to the end of the buffer into
	 * rowBuffer. It returns true on every path that does not throw.
	 */
	boolean startRowRead(RowReader inst, BitmapData2 frameSourceImage, int x, int y, int width, int height)
	{
		if (inst == null || frameSourceImage == null || frameSourceImage.getPixelData() == null)
			throw new ArgumentException3();

		if (x < 0 || y < 0 || x + width > frameSourceImage.getWidth() || y + height > frameSourceImage.getHeight())
			throw new ArgumentException3();

		inst.region.setX( x );
		inst.region.setY( y );
		inst.region.setWidth( width );
		inst.region.setHeight( height );
		inst.x= x;
		inst.y= y;
		inst.bitIndex= -1;
		inst.bufferPos = 0;
		
		byte[] frameSourceImageRawBuffer = (byte[]) frameSourceImage.getPixelData().getBuffer()
				.getData();
		
		int position = y * frameSourceImage.getStride();
		
		switch (frameSourceImage.getPixelFormat())
		{
			case 196865:
			inst.bitMask = 0x01;
			inst.bitShift = 1;
			inst.bitsPerPixel = 8;
			// Eight pixels per byte, so column x lies in byte x >> 3; for example, x = 11 is in
			// byte 1.
			position += (x >> 3);
			break;

			case 198659:
			inst.bitMask = 0xFF;
			inst.bitShift = 8;
			inst.bitsPerPixel = 1;
			position += x;
			break;

			case 197634:
			inst.bitMask = 0x0F;
			inst.bitShift = 4;
			inst.bitsPerPixel = 2;
			// Two pixels per byte, so column x lies in byte x >> 1.
			position += (x >> 1);
			break;

			case 137224:
			if ((frameSourceImage.getFlags() & 0x800) != 0)
			{
				inst.bitsPerPixel = -3;
				position += (x * 3) >> 3;
			}
			else
			{
				// Whole-byte pixels: for a 32-bit format the value is -4, and the position then
				// moves right by 4x bytes.
				inst.bitsPerPixel = -(bitsPerPixelOf(frameSourceImage.getPixelFormat()) >> 3);

				position -= x * inst.bitsPerPixel;
				break;
			}
			break;

			default:
			inst.bitsPerPixel = -(bitsPerPixelOf(frameSourceImage.getPixelFormat()) >> 3);
			position -= x * inst.bitsPerPixel;
			break;
		}
		
		// The row buffer runs from the start position to the end of the source data, so later rows
		// can be reached without another copy until readIndexedPixel refills it.
		inst.rowBuffer = new byte[frameSourceImageRawBuffer.length - position];

		ArrayUtil.copy(
				ArrayUtil.wrap(frameSourceImageRawBuffer),
				position,
				ArrayUtil.wrap(inst.rowBuffer),
				0,
				frameSourceImageRawBuffer.length - position);

		inst.frameSource = frameSourceImage;
		return true;
	}
	
	private static int bitsPerPixelOf(int format)
	{
		return ImageReader2.getBitsPerPixel(format);
	}
	
	protected Color2 getColorAt(int x, int y)
	{
		return Color2.fromArgb(getBufferedImage().getRGB(x, y));
	}

	/**
	 * The checks run in this order, so an out-of-range coordinate is reported before a held lock.
	 * The three 16-bit formats decode a single short sample through ColorConverter2. Format 925707
	 * reads raw bytes and scales each color channel by 255 divided by alpha; for alpha 128 and a
	 * stored channel of 64, mul is about 1.992 and the channel becomes 127. Formats 139273 and
	 * 197634 force the alpha byte to 0xFF, and all others use getRGB.
	 */
	public Color2 getPixel(int x, int y)
	{
		if (!this.isInBounds(x, y))
			throw new ArgumentOutOfRangeException2("x/y (" + x + ", " + y + ") must be non-negative and less than width/height(" + getWidth() + "," + getHeight() + ")");
		if (this.isLocked())
			throw new InvalidOperationException2("Bitmap region is already locked");

		int format = getPixelFormat();
		if (format == 397319 )
		{
			return Color2.fromArgb(ColorConverter2.fromArgb1555(
					((short[])getBufferedImage().getRaster().getDataElements(x, y, null))[0] & 0xffff ));
		}
		else if (format == 135173 )
		{
			return Color2.fromArgb(ColorConverter2.fromRgb555(((short[])getBufferedImage().getRaster()
				.getDataElements(x, y, null))[0] & 0xffff));
		}
		else if (format == 135174 )
		{
			return Color2.fromArgb(
					ColorConverter2.fromRgb565(((short[])getBufferedImage().getRaster().getDataElements(x, y, null))[0]
							& 0xffff));
		}
		else if (format == 925707 )
		{
			int pixel = 0;
			byte bpixel[] = (byte[]) lockPixel(x, y, getPixelFormat()).getPixelData().getBuffer().getData();
			int alpha = bpixel[3] & 0xFF;
			float mul = 255f / alpha;
			pixel = alpha << 24 | (int) (mul * (bpixel[2] & 0xFF)) << 16 | (int) (mul * (bpixel[1] & 0xFF)) << 8
					| (int) (mul * (bpixel[0] & 0xFF));
			return Color2.fromArgb(pixel);
		}
		else if (format == 139273 )
		{
			// OR-ing with the long mask sets the top byte and the cast back to int keeps the low
			// 32 bits, giving an opaque color with the same RGB.
			return Color2.fromArgb((int)(0xffffffffff000000L | getColorAt(x, y).getRgb()));
		}
		else if (ImageReader2.isIndexed(format) && (format == 198659 ))
		{
			return getColorAt(x, y);
		}
		else if (format == 197634)
		{
			return Color2.fromArgb((int)(0xffffffffff000000L | getColorAt(x, y).getRgb()));
		}
		return getColorAt(x, y);
	}
		

	/**
	 * Indexed formats are rejected before the bounds and lock checks. A TYPE_INT_RGB buffer stores
	 * the ARGB int directly as its data element; the 16-bit formats are encoded into one short;
	 * everything else goes through setRGB and the image's color model.
	 */
	public void setPixel(int x, int y, Color2 color)
	{
		if (ImageReader2.isIndexed(this.getPixelFormat()))
			throw new InvalidOperationException2("SetPixel is not supported for images with indexed pixel formats.");
		if (!this.isInBounds(x, y))
			throw new ArgumentOutOfRangeException2("x/y must be non-negative and less than width/height");
		if (this.isLocked())
			throw new InvalidOperationException2("Bitmap region is already locked");

		int format = getPixelFormat();
		BufferedImage bitmap = getBufferedImage();
		int pixel = color.toArgb();

		if (bitmap.getType() == BufferedImage.TYPE_INT_RGB)
		{
			bitmap.getRaster().setDataElements(x, y, new int[] { pixel });
			return;
		}

		if (format == 397319 )
		{
			bitmap.getRaster().setDataElements(x, y, new short[] { (short) com.belvovio.viewer.internal.c.a.pd.internal.imaging5.ColorConverter2.toArgb1555(pixel)});
		}
		else if (format == 135173)
		{
			bitmap.getRaster().setDataElements(x, y, new short[] { (short) com.belvovio.viewer.internal.c.a.pd.internal.imaging5.ColorConverter2.toRgb555(pixel) });
		}
		else if (format == 135174 ) 
		{
			bitmap.getRaster().setDataElements(x, y, new short[] { (short) com.belvovio.viewer.internal.c.a.pd.internal.imaging5.ColorConverter2.toRgb565(pixel) });
		}
		else
			bitmap.setRGB(x, y, pixel);
	}
	
	@Override
	public Object deepClone() {
		// A full-size crop in the image's own format, so each frame's pixels go through
		// ColorCodec.crop and each frame is copied.
		return cropRegion(new Rectangle3(0, 0, getWidth(), getHeight()));
	}

	public BitmapImage2 cropRegion(Rectangle3 sourceRect)
	{
		return cropRegion(sourceRect, this.getPixelFormat());
	}

	/**
	 * Crop a region from this image using the specified Rectangle3 and the
	 * specified pixel format.
	 * 
	 * @param sourceRect
	 *            Specifies the region to select in this image.
	 * @param pixelFormat
	 *            Specifies the pixel format of the new bitmap.
	 * @return the selected region of the image
	 */
	public BitmapImage2 cropRegion(Rectangle3 sourceRect, int pixelFormat)
	{
		return cropToRect(new Rectangle2(sourceRect.getX(), sourceRect.getY(), sourceRect.getWidth(), sourceRect.getHeight()), pixelFormat);
	}
	
	/**
	 * Crops every frame, not just the current one, and wraps the results in a new image that
	 * shares no frames with this one.
	 */
	public BitmapImage2 cropToRect(Rectangle2 sourceRect, int pixelFormat)
	{
		FrameCollection targetFrames = null;
		targetFrames = new FrameCollection();
		for( ImageFrame frame : getFrames())
			targetFrames.add( this.cropFrame(sourceRect, pixelFormat, frame));
		return new BitmapImage2( targetFrames);
	}
	
	/**
	 * When the format matches, ColorCodec.crop cuts the region out. Otherwise a new image in the
	 * requested format is created and the source is drawn shifted by the rectangle's origin, so a
	 * rect at (10, 20) sized 50x40 draws the source at (-10, -20) into a 50x40 target. The frame
	 * is copied and given the new image, so its other attributes carry over.
	 */
	private ImageFrame cropFrame(Rectangle2 sourceRect, int pixelFormat, ImageFrame frame)
	{
		BufferedImage temp = (BufferedImage) frame.getImage();
		int tempWidth, tempHeight;
		tempWidth = (int) sourceRect.getWidth();
		tempHeight = (int) sourceRect.getHeight();

		BufferedImage croppedBitmap = null;
		if (this.getPixelFormat() == pixelFormat)
		{
			croppedBitmap = ColorCodec.crop(temp, (int) sourceRect.getX(), (int) sourceRect.getY() , tempWidth, tempHeight);
		}
		else
		{
			croppedBitmap = ImageFactory.create(tempWidth, tempHeight, pixelFormat);
			Graphics2D g = croppedBitmap.createGraphics();
			try
			{
				g.drawImage(temp, -((int) sourceRect.getX()), -((int) sourceRect.getY()), null);
			}
			finally
			{
				g.dispose();
			}
		}

		
		ImageFrame newFrame = frame.copy(false);
		newFrame.setImage( croppedBitmap);
		return newFrame;
	}

	public synchronized BitmapData2 lockBits(Rectangle3 rect, int flags, int pixelFormat)
	{
		return lockBits(rect, flags, pixelFormat, false);
	}

	/**
	 * Both public and internal locks go through the shared locker, which records whether this lock
	 * was taken internally.
	 */
	protected synchronized BitmapData2 lockBits(Rectangle3 rect, int flags, int pixelFormat, boolean lockedInternally)
	{
		return locker.lockBits(rect, flags, pixelFormat, lockedInternally);
	}

	// Locks and immediately unlocks a single pixel to read its raw data
	private BitmapData2 lockPixel(int x, int y, int pixelFormat)
	{
		BitmapData2 data = lockBits(new Rectangle3(x, y, 1, 1), 1, pixelFormat);
		unlockBitmap(data);
		return data;
	}

	protected synchronized BitmapData2 lockBits(Rectangle3 rect, int flags, int pixelFormat, BitmapData2 data)
	{
		// This overload always throws NotSupportedException4.
		throw new NotSupportedException4();
	}

	/**
	 * Makes pixels matching the color of the bottom-left pixel transparent.
	 */
	public void fillBackground()
	{
		// Known color 95 is used only when the image has no pixels; otherwise the bottom-left
		// pixel at (0, height - 1) is the key.
		Color2 color = Color2.fromKnownColor(95);
		if ((this.getWidth() > 0) && (this.getHeight() > 0)) {
			color = this.getPixel(0, this.getHeight() - 1).copy();
		}

		this.fillColor(color, false);
	}
	
	public void fillAll(Color2 color)
	{
		// With inheritColorAlpha set, each pixel equal to the color is left out of the copy
		// whatever the color's transparency.
		fillColor(color, true);
	}

	/**
	 * Copies each pixel into a new blank image of the same size in format 2498570, skipping pixels
	 * equal to targetColor, so those keep the new image's initial value. When the target's
	 * transparency is 0 and inheritColorAlpha is false, every pixel is copied. The image is then
	 * replaced by a single frame, so any other frames are dropped.
	 */
	private void fillColor(Color2 targetColor, boolean inheritColorAlpha)
	{
		BitmapImage2 dstBitmap = new BitmapImage2(getWidth(), getHeight(), 2498570);
		BufferedImage srcBitmap = getBufferedImage();
		BufferedImage dstBiufferedImage = dstBitmap.getBufferedImage();
		int pixel = 0;
		for (int x = srcBitmap.getMinX(), maxx = x + srcBitmap.getWidth(); x < maxx; ++x){
			for (int y = srcBitmap.getMinY(), maxy = y + srcBitmap.getHeight(); y < maxy; ++y){
				pixel = srcBitmap.getRGB(x, y);
				// Formats without alpha get the alpha byte forced to 0xFF so the comparison with
				// an opaque color's ARGB value can match.
				if (!ImageReader2.hasAlpha(this.getPixelFormat()))
					pixel = pixel | 0xFF000000;
				if ((pixel != targetColor.toArgb()) || ((targetColor.getTransparency() == 0) && !inheritColorAlpha))
				{
					dstBiufferedImage.setRGB(x, y, pixel);
				}
			}
		}
		this.setFrames( new FrameCollection( dstBitmap.getFrame()));
	}

	private boolean isLocked()
	{
		return locker.isLocked();
	}
	
	public synchronized void unlockBitmap(BitmapData2 data)
	{
		locker.unlockBitmap(data);
	}
	
	public BufferedImage getBufferedImage() {
		return (BufferedImage) this.getFrame().getImage();
	}

	/**
	 * A null array gives null, and any page that is not a BufferedImage throws. copyData(null)
	 * gives each clone its own raster, while the color model object is reused.
	 */
	@Override
	protected Image[] cloneImages(Image[] pages) {
		if (pages == null)
			return null;

		Image[] result = new Image[pages.length];
		for (int i = 0; i < result.length; i++) {
			Image src = pages[i];
			BufferedImage srcBuff = src instanceof BufferedImage ? (BufferedImage) src : null;
			if (srcBuff == null)
				throw new ArgumentNullException2("src",
						StringHelper.format("Unsupported image type '{0}'", src.toString()));
			BufferedImage dstBuff = new BufferedImage(srcBuff.getColorModel(), srcBuff.copyData(null),
					srcBuff.isAlphaPremultiplied(), null);
			result[i] = dstBuff;
		}
		return result;
	}
	
	/**
	 * The checks run in order. Indexed models are handled first: GIF below 8 bpp is raised to 8
	 * and falls through, PNG takes the bits per sample from its header metadata when present (1, 4
	 * or 8), and other 8 bpp indexed images return 198659. A profile color space returns 8207.
	 * computePixelFormat then maps the buffer type and bpp, but a raw format above 32 bits, or
	 * equal to 397319 or 139273, takes precedence. If no format was found, PNG gets 2498570 and
	 * sRGB models are chosen by component count, component size and premultiplication.
	 */
	@Override
	protected int detectPixelFormat() {

		ColorModel colorModel = ((BufferedImage) this.getFrame().getImage()).getColorModel();
		int fmt;
		int bpp = colorModel.getPixelSize();
		if (colorModel instanceof IndexColorModel) {
			if (this.getFormat().equals(ImageFormat2.gif()) && bpp < 8) {
				// Gif will use only 8bpp even if the image is less
				bpp = 8;
			} else if (this.getFormat().equals(ImageFormat2.png())) {
				ImageFrame frame = this.getFrame();
				if (frame.getMetadata() instanceof ImageInfoMetadata) {
					switch (((ImageInfoMetadata) frame.getMetadata()).getHeader().getBitsPerSample()) {
					case 1:
						return 196865;
					case 4:
						return 197634;
					case 8:
						return 198659;
					}
				}
			} else if (bpp == 8) {
				return 198659;
			}
		}

		if (colorModel.getColorSpace() instanceof ProfileColorSpace) {
			return 8207;
		}

		fmt = ImageReader2.computePixelFormat(this.getBufferedImage().getType(), bpp);

		int rawFormat = this.getRawFormat();
		if (ImageReader2.getBitsPerPixel(rawFormat) > 32)
			return rawFormat;

		if (rawFormat == 397319){
			return rawFormat;
		}

		if (rawFormat == 139273) {
			return rawFormat;
		}

		if (fmt == 0) {
			if (this.getFormat().equals(ImageFormat2.png()))
				return 2498570;

			if (colorModel.getColorSpace().isCS_sRGB()) {
				int[] sizes = colorModel.getComponentSize();

				if (colorModel.getNumComponents() == 3) {
					// Three components: 16-bit components give 1060876, anything else gives
					// 137224.
					return sizes[0] == 16 ? 1060876 : 137224;
				} else if (colorModel.getNumComponents() == 4) {
					if (sizes[0] == 16) {
						return (colorModel.isAlphaPremultiplied()) ? 1851406 : 3424269;
					} else {
						return (colorModel.isAlphaPremultiplied()) ? 925707 : 2498570;
					}
				} else {
					return fmt;
				}
			} else if (ColorSpace.TYPE_GRAY == colorModel.getColorSpace().getType() && colorModel.getPixelSize() == 16
					&& colorModel.getNumComponents() == 2) {
				return 1052676;
			}
		}

		return fmt;
	}

	/**
	 * Codec-backed frames report their format through getCheckedPosition; any other collection
	 * falls back to the pixelFormat field.
	 */
	private int getRawFormat() {
		FrameCollection fc = this.getFrames();
		if (fc instanceof CodecFrameCollection) {
			return ((CodecFrameCollection) fc).getCheckedPosition();
		}
		return this.pixelFormat;
	}

	/**
	 * Maps each pixel exactly equal to the key color's ARGB value to 0, fully transparent black,
	 * when the key's transparency is non-zero or inheritColorAlpha is set. Every other pixel
	 * passes through unchanged.
	 */
	class TransparentColorFilter extends RGBImageFilter {
		private Color2 keyColor = Color2.fromKnownColor(27);
		private boolean inheritColorAlpha = true;

		public TransparentColorFilter(Color2 keyColor, boolean inheritColorAlpha) {
			this.keyColor = keyColor;
			this.inheritColorAlpha = inheritColorAlpha;
			// Lets RGBImageFilter filter the palette entries of an IndexColorModel once instead of
			// filtering every pixel.
			canFilterIndexColorModel = true;
		}

		@Override
		public final int filterRGB(int x, int y, int rgb) {
			if (rgb == keyColor.toArgb() && (keyColor.getTransparency() != 0 || inheritColorAlpha)) {
				return 0;
			}
			return rgb;
		}
	}
}
