/*
 * Holds a raster image in memory as one or more ImageFrame objects and lets callers read, write,
 * crop, lock and encode its pixels. A bitmap is built blank from a size and a numeric pixel
 * format, redrawn from another ImageBase, or decoded from a stream, where EncodeParams chooses a
 * codec and a raw-image read is the fallback when none is found. The stored pixelFormat field and
 * the first frame's BufferedImage are used together: getFormat prefers a few stored codes over
 * what the color model suggests, and getPixel and setPixel pick a conversion per format. Region
 * locks go through one BitmapLocker, and single-pixel access is refused while a lock is held.
 */
package com.belvovio.viewer.internal.c.a.e.a.graphics;

import com.belvovio.viewer.internal.shared.imaging.runtime.system.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.shared.imaging.runtime.system.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.shared.imaging.runtime.system.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.shared.imaging.runtime.system.exceptions.ImageWriteException;
import com.belvovio.viewer.internal.shared.imaging.runtime.system.exceptions.InvalidOperationException2;
import com.belvovio.viewer.internal.shared.imaging.runtime.system.io.SeekableStream;
import com.belvovio.viewer.internal.bitmap4.BitmapLocker;
import com.belvovio.viewer.internal.imaging.bitmap.FrameDimension2;
import com.belvovio.viewer.internal.imaging.bitmap.FrameSet;
import com.belvovio.viewer.internal.imaging.bitmap.ImageFormat2;
import com.belvovio.viewer.internal.imaging.bitmap.ImageFrame;
import com.belvovio.viewer.internal.imaging.bitmap.RasterBitmap;
import com.belvovio.viewer.internal.imaging.bitmap.RasterImage2;
import com.belvovio.viewer.internal.shared.imaging.runtime.drawing.codecs.EncodeParams;
import com.belvovio.viewer.internal.shared.imaging.runtime.drawing.codecs.ImageConverter;
import com.belvovio.viewer.internal.engine.core.drawing.common.rendering.ColorConverter2;
import com.belvovio.viewer.internal.shared.imaging.runtime.drawing.pixels.DpiDefaults;
import com.belvovio.viewer.internal.shared.imaging.runtime.drawing.transform.ImageTransformer;
import com.belvovio.viewer.internal.shared.imaging.runtime.drawing.copying.ImageCopier;
import com.belvovio.viewer.internal.c.a.e.a.rgba64.ImageFactory;
import com.belvovio.viewer.internal.c.a.e.a.colorspace.IccColorSpace;
import com.belvovio.viewer.internal.shared.imaging.runtime.drawing.png.PngHeader;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.DirectColorModel;
import java.awt.image.IndexColorModel;
import java.io.InputStream;

import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;
import javax.imageio.stream.MemoryCacheImageInputStream;

/**
 * Bitmap image held in memory.
 */

public final class PixelBitmap extends ImageBase {
	/**
	 * Stays 0 unless set by the sized constructor or by a decoded frame's "pixelFormat" property;
	 * getFormat returns it ahead of the color model for a few codes.
	 */
	protected int pixelFormat = 0;
	private static final ArgbColor transparentColor = ArgbColor.getPresetColor95().copy();
	private ColorModel colorModel = null;
	/**
	 * One locker per bitmap; lockRegion, unlockRegion and the lock check in getPixel and setPixel
	 * all go through it.
	 */
	private BitmapLocker regionCache = new BitmapLocker(this);		

	PixelBitmap(ImageFrame imageFrame) {
		super.attach(imageFrame, false);
	}

	public PixelBitmap(ImageBase bitmap) {
		this(bitmap, bitmap.getSizeInfo());
	}

	public PixelBitmap(ImageBase bitmap, IntSize size) {
		this(bitmap, size.getWidth(), size.getHeight());
	}

	public PixelBitmap(ImageBase bitmap, int width, int height) {
		// The source is redrawn into a new image of format 2498570 at the given size, and the
		// result is tagged as a memory bitmap whatever the source's type.
		super(PixelBitmap.resizeImage(bitmap, width, height), ImageFormat2.getMemoryBmp());
	}
		
	PixelBitmap(java.awt.Image image, ImageFormat2 format) {
		super(image, format);
	}

	public PixelBitmap(int width, int height) {
		this(width, height, 2498570);
	}
		
	PixelBitmap(int width, int height, boolean withIcc){
		this(width, height, 2498570, withIcc);
	}		

	public PixelBitmap(int width, int height, int format) {
		this(width, height, format, false);
	}
		
	private PixelBitmap(int width, int height, int format, boolean withIcc) {
		super(createImage(width, height, format, withIcc), ImageFormat2.getMemoryBmp());
		this.pixelFormat = format;
		int[] bandMasks = ColorConverter2.getBitMasks(format);
		// The bit masks come from ColorConverter2 for the format, and any mask beyond those
		// returned is passed as 0, so a three-mask format gets an alpha mask of 0; the value of
		// ImageBase.getGreen(format) is used as the pixel size.
		colorModel = new DirectColorModel(ImageBase.getGreen(format), bandMasks[0], bandMasks.length > 1 ? bandMasks[1] : 0, bandMasks.length > 2 ? bandMasks[2] : 0, bandMasks.length > 3 ? bandMasks[3] : 0);
	}

	/**
	* Creates specified Bitmap from stream
	@param stream Source stream
	*/
	public PixelBitmap(SeekableStream stream) {
		this(PixelBitmap.checkStream(stream), false, null);
	}

	public PixelBitmap(SeekableStream stream, boolean keepStream) {
		this(PixelBitmap.checkStream(stream), keepStream, null);
	}
		
	private static SeekableStream checkStream(SeekableStream stream) {
		if (stream == null) {
			throw new ArgumentException2("Value of null is not valid for 'stream'");
		}
		// Rewinding lets a stream that has already been read be decoded from its start; a null
		// stream fails here, before any decoding.
		stream.setPosition(0);
		return stream;
	}
		
	static PixelBitmap copyResized(PixelBitmap source) {
		// The source's first frame goes through an identity AffineTransform, and the new bitmap
		// keeps the source's image type rather than the memory-bitmap type.
		BufferedImage image = new ImageTransformer(new java.awt.geom.AffineTransform(), 2).transform(PixelBitmap.asBufferedImage(source), null);
		return new PixelBitmap(image, source.getImageType());
	}
		
	private static BufferedImage createImage(int width, int height, int format, boolean withIcc) {
		return ImageFactory.createImage(width, height, format, withIcc);
	}

	PixelBitmap(SeekableStream stream, boolean keepStream, ImageFormat2 format) {
		InputStream inputStream = stream.toInputStream();
		loadFromStream(new MemoryCacheImageInputStream(inputStream), format);
	}
		
	private void loadFromStream(MemoryCacheImageInputStream imageInputStream, ImageFormat2 format) {
		EncodeParams imageCodec = null;
		// With no format given, the codec is detected from the data; with a format given, it is
		// looked up for that format and detection is skipped.
		if (format == null) {
			imageCodec = EncodeParams.detect(imageInputStream);
		} else {
			imageCodec = EncodeParams.forFormat(format);
		}
		// Raw loading is tried only when the format was to be detected rather than requested; if
		// that also fails, the input is reported as an unsupported format.
		if( imageCodec == null && format == null ) {
			// no codec found: try to read the data as a raw image
			if( tryLoadRaw(imageInputStream) ) {
				return;
			}
                    
			throw new ArgumentException2("Error loading file: Unsupported file format","input");
		}
			
		// Reached only when a format was requested but no codec exists for it.
		if( imageCodec == null )
			throw new ArgumentNullException2("ImageCodec was not found for format: " + format.toString());

		try {
			imageCodec.readFrom(imageInputStream);

			// for icons only the last frame is kept
			if( imageCodec.getFormat().equals( ImageFormat2.getIcon() ) && format == null ) {
				// Reached only for a detected icon; an icon format passed by the caller takes the
				// other branch and keeps every frame. The loop walks to the last non-null frame,
				// and if the first frame is already null, null is passed on.
				ImageFrame icon = imageCodec.getFirstFrame();
				ImageFrame bestFrame = icon;
				while( icon != null ) {
					bestFrame = icon;
					icon = imageCodec.getNextFrame();
				}

				applyPixelFormat(bestFrame);
				super.attach(bestFrame, false);
			} else {
				ImageFrame firstFrame = imageCodec.getFirstFrame();
				applyPixelFormat(firstFrame);
				// The first frame is attached with false and each later one with true; only the
				// first frame's pixelFormat property is applied.
				super.attach(firstFrame, false);
				firstFrame = imageCodec.getNextFrame();
				while( firstFrame != null ) {
					super.attach(firstFrame, true);
					firstFrame = imageCodec.getNextFrame();
				}
			}

			flags |= 0x12000;
		} catch(ImageWriteException e) {
			throw e;
		} finally {
			// The codec is disposed on both success and failure, after all frames have been
			// attached.
			if( imageCodec != null ) {
				imageCodec.dispose();
			}
		}	
	}
		
	private boolean tryLoadRaw(MemoryCacheImageInputStream imageInputStream) {
		try{
			// All remaining input is read into memory for RasterBitmap; its size fixes a blank
			// image of format 2498570 that becomes the only frame, and the raw image is then drawn
			// onto it through Canvas2.
			RasterBitmap raw = new RasterBitmap(SeekableStream.fromBytes(readAll((ImageInputStream) imageInputStream)));
			int w = raw.getWidth14();
			int h = raw.getHeight14();
			BufferedImage bufferedImage = ImageFactory.createImage(w, h, 2498570);
			attach( new ImageFrame(bufferedImage, null, ImageFormat2.getMemoryBmp(), DpiDefaults.getDpiX(), DpiDefaults.getDpiY(), FrameDimension2.getPage()), false);
			Canvas2 c = Canvas2.create(this);
			c.drawImageRegion(raw, 0, 0, w, h);
			return true;
		}
		catch( Exception ex ){
			return false;
		}
	}
	private void applyPixelFormat(ImageFrame imageFrame) {
		// A missing property leaves pixelFormat unchanged, and a null frame is ignored.
		if (imageFrame != null && imageFrame.getProperty("pixelFormat") != null) {
			pixelFormat = (Integer)imageFrame.getProperty("pixelFormat");
		}
	}

	private boolean isInBounds(int x, int y) {
		return isWithinRange(x, y, getWidth14(), getHeight14());
	}
		
	/**
	 * Bounds are half-open: on a 10×5 bitmap, x from 0 to 9 and y from 0 to 4 pass, while (10, 0)
	 * or (-1, 0) fail.
	 */
	private boolean isWithinRange(int x, int y, int width, int height) {
		return x >= 0 && x < width && y >= 0 && y < height;
	}
		
	@Override
	protected void encodeTo(ImageOutputStream output, SeekableStream sourceStream, EncodeParams codec, FrameSet frameSet) {
		// Only the first frame is flushed and passed to writeParams; the whole pipeline is written
		// only on the writeFrames paths.
		ImageFrame imageFrame = getImageData();
		imageFrame.getImage().flush();
		writeParams(frameSet, imageFrame);
				
		// GIF, TIFF, JPEG and PNG codecs receive the source stream; every other format receives
		// the output stream.
		if (codec.getFormat().equals(ImageFormat2.getGif()) || codec.getFormat().equals(ImageFormat2.getTiff()) || codec.getFormat().equals(ImageFormat2.getJpeg()) || codec.getFormat().equals(ImageFormat2.getPng())) {
			codec.writeStream(sourceStream);
		} else {
			codec.writeTo(output);
		}
				
		// With keepStream set, TIFF and GIF rewind and write only the current frame; otherwise
		// TIFF appends that frame, and GIF writes every frame in the pipeline, as all other
		// formats do.
		if (codec.getFormat().equals(ImageFormat2.getTiff())) {
			if (keepStream) {
				codec.rewind();
				codec.writeFrame(imageFrame);
			} else {
				codec.appendFrame(imageFrame);
			}
		} else if (codec.getFormat().equals(ImageFormat2.getGif())) {
			if (keepStream) {
				codec.rewind();
				codec.writeFrame(imageFrame);
			} else {
				codec.writeFrames(getPipeline());
			}
		} else {
			codec.writeFrames(getPipeline());
		}
	}
		
	private static Image resizeImage(ImageBase src, int resizeWidth, int resizeHeight) {
		if (src == null) {
			throw new ArgumentNullException2("original");
		}		
		BufferedImage resImage = null;
		Graphics2D g = null;
		// Both branches create a new image of format 2498570 at the requested size; a different
		// size is filled through ImageCopier, while an equal size is drawn at (0, 0) with
		// Graphics2D.
		boolean resize = !(src.getWidth14() == resizeWidth && src.getHeight14() == resizeHeight);
		if (resize) {
			resImage = ImageFactory.createImage(resizeWidth, resizeHeight, 2498570);
			new ImageCopier((BufferedImage)src.getImageData().getImage(), resImage).copyImage();
		} else {
			resImage = ImageFactory.createImage(resizeWidth, resizeHeight, 2498570);
			g = resImage.createGraphics();
			g.drawImage(src.getImageData().getImage(), 0, 0, null);
			g.dispose();
		}
		return resImage;			
	}

	protected ArgbColor readColor(int x, int y) {
		// BufferedImage.getRGB returns the pixel as a packed default-RGB ARGB value converted
		// through the image's color model.
		return ArgbColor.fromPacked(getBufferedImage().getRGB(x, y));
	}
		
	public ArgbColor getPixel(int x, int y) {
		if( !isInBounds(x,y) )
			throw new ArgumentOutOfRangeException2(
				"x/y (" + String.valueOf(x) + ", " + String.valueOf(y) + ") must be non-negative and less than width/height(" + String.valueOf(getWidth14()) + "," + String.valueOf(getHeight14()) + ")");

		// Checked after the bounds, so getPixel fails while any region from lockRegion is still
		// held.
		if( isRegionLocked() )
			throw new InvalidOperationException2("Bitmap region is already locked");

		int pixelFormat = getPixelFormat();
		// Each of the three 16-bit formats reads one short element and masks it with 0xffff, so
		// (short)0x8000 reaches the converter as 32768 rather than as a negative value.
		if (pixelFormat == 397319) {
			short[] pix = (short[])getBufferedImage().getRaster().getDataElements(x, y, null);
			return ArgbColor.fromPacked(ColorConverter2.fromArgb1555(pix[0] & 0xffff));
		} else if (pixelFormat == 135173) {
			short[] pix = (short[])getBufferedImage().getRaster().getDataElements(x, y, null);
			return ArgbColor.fromPacked(ColorConverter2.fromRgb555(pix[0] & 0xffff));
		} else if (pixelFormat == 135174) {
			short[] pix = (short[])getBufferedImage().getRaster().getDataElements(x, y, null);
			return ArgbColor.fromPacked(ColorConverter2.fromRgb565(pix[0] & 0xffff));
		} else if (pixelFormat == 925707) {
			// Reads the pixel through a one-pixel lock as bytes in blue, green, red, alpha order
			// and scales each colour byte by 255 / alpha. Example: alpha 128 gives a multiplier of
			// about 1.992, so a red byte of 64 becomes 127 while alpha stays 128.
			RasterImage2 imageData = lockPixel(x, y, getPixelFormat());
				byte array[] = (byte[])imageData.getPixelData().getRawData().getBytes();
				int al = array[3] & 0xff;
				float multiplier = 255f / al;
				int r = (int)(multiplier * (array[2] & 0xff));
				int g = (int)(multiplier * (array[1] & 0xff));
				int b = (int)(multiplier * (array[0] & 0xff));
				int rgb = (al << 24) | (r << 16) | (g << 8) | b;
				return ArgbColor.fromPacked(rgb);
		} else if (pixelFormat == 139273) {
			// The long mask, OR-ed with the sign-extended packed value and cast back to int, sets
			// the top byte, so 0x00123456 reads as 0xFF123456; format 197634 below is treated the
			// same way.
			return ArgbColor.fromPacked((int)(0xffffffffff000000L | readColor(x, y).getPackedValue()));
		} else if (ImageBase.hasAlphaFlag(pixelFormat) && pixelFormat == 198659) {
			return readColor(x, y);
		} else if( pixelFormat == 197634 ) {
			return ArgbColor.fromPacked((int)(0xffffffffff000000L | readColor(x, y).getPackedValue()));
		} else {
			return readColor(x, y);
		}			
	}

	// Sets (writes) a given color to a pixel at (x,y).
	public void setPixel(int x, int y, ArgbColor color) {
		// Formats for which hasAlphaFlag is true are refused before the bounds and lock checks, so
		// such an image fails even for an out-of-range point.
		if( ImageBase.hasAlphaFlag( getPixelFormat() ) )
			throw new InvalidOperationException2("SetPixel is not supported for images with indexed pixel formats.");

		if( !isInBounds(x,y) )
			throw new ArgumentOutOfRangeException2("x/y must be non-negative and less than width/height");

		if( isRegionLocked() )
			throw new InvalidOperationException2("Bitmap region is already locked");

		int pixelType = getPixelFormat();
		BufferedImage bi = getBufferedImage();
		int argb = color.getArgb();
		// Type 1 is BufferedImage.TYPE_INT_RGB, whose single int data element takes the ARGB value
		// as it is; each of the three 16-bit formats stores one converted short, and every other
		// case goes through setRGB and the image's color model.
		if (bi.getType() == 1) {
			bi.getRaster().setDataElements(x, y, new int[] {argb});
		} else if (pixelType == 397319) {
			bi.getRaster().setDataElements(x, y, new short[] {(short)ColorConverter2.toArgb1555(argb)});
		} else if (pixelType == 135173) {
			bi.getRaster().setDataElements(x, y, new short[] {(short)ColorConverter2.toRgb555(argb)});
		} else if (pixelType == 135174) {
			bi.getRaster().setDataElements(x, y, new short[] {(short)ColorConverter2.toRgb565(argb)});
		} else {
			bi.setRGB(x, y, argb);
		}
	}

	@Override
	public Object deepClone() {
		// The copy covers the full bounds in the current format, so every frame takes the
		// cropFrame path in copyFrames.
		return crop(new IntRectangle(0, 0, getWidth14(), getHeight14()));
	}
		
	public PixelBitmap crop(IntRectangle rectangle) {
		return cropWithFormat(rectangle, getPixelFormat());
	}
		
	public PixelBitmap cropWithFormat(IntRectangle rect, int format) {
		return copyFrames(new FloatRectangle(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight()), format);
	}
		
	public PixelBitmap copyFrames(FloatRectangle rect, int newFormat) {
		PixelBitmap result = null;
		// True when the requested format equals the current one; each frame is then cropped
		// directly instead of being copied through locked regions.
		boolean formatChanged = getPixelFormat() == newFormat;

		// The first frame creates the result and later frames are attached with true; a pipeline
		// with no frames leaves the result null.
		for (ImageFrame frame : getPipeline()) {
			ImageFrame newFrame = null;
			if (formatChanged) {
				newFrame = cropFrame(rect, frame);
			} else {
				// copy the pixels through locked regions in the requested pixel format
				RasterImage2 src = new PixelBitmap(frame).lockRegion(IntRectangle.fromFloat(rect), 1, newFormat);
				// The rectangle's float width and height are truncated, so 10.7 × 5.2 gives a 10 ×
				// 5 copy.
				PixelBitmap copyBitmap = new PixelBitmap((int)rect.getWidth(), (int)rect.getHeight(), newFormat);
				// The copy is locked over its whole area, then its unlockRegion receives the
				// source's locked data rather than its own lock; the copy's first frame then
				// becomes the new frame.
				copyBitmap.lockRegion(new IntRectangle(0, 0, copyBitmap.getWidth14(), copyBitmap.getHeight14()), 1, newFormat);
				copyBitmap.unlockRegion(src);
				newFrame = copyBitmap.getPipeline().getFirstFrame();
			}

			if (result == null) {
				result = new PixelBitmap(newFrame);
			} else {
				result.attach(newFrame, true);
			}
		}
		return result;
	}
		
	private ImageFrame cropFrame(FloatRectangle rect, ImageFrame frame) {
		// Offsets and size are truncated to ints; the frame is cloned with false, and only its
		// image is replaced by the cropped one.
		BufferedImage cropedImage = ImageConverter.cropImage((BufferedImage)frame.getImage(), (int) rect.getX(), (int) rect.getY(), (int) rect.getWidth(), (int) rect.getHeight());
		ImageFrame copy = frame.cloneFrame(false);
		copy.setImage(cropedImage);
		return copy;
	}
		
	public synchronized RasterImage2 lockRegion(IntRectangle region, int readWriteMode, int newPixelFormat) {
		return lockRegion(region, readWriteMode, newPixelFormat, false);
	}
		
	/**
	 * Both lockRegion overloads and unlockRegion synchronize on the bitmap, so lock and unlock
	 * calls from different threads never run through the locker at the same time.
	 */
	protected synchronized RasterImage2 lockRegion(IntRectangle region, int readWriteMode, int newPixelFormat, boolean createArgbPalette) {
		return regionCache.lockBitmap(region, readWriteMode, newPixelFormat, createArgbPalette);
	}
		
	private RasterImage2 lockPixel(int x, int y, int newPixelFormat) {
		// Locks a 1×1 region with mode 1 and unlocks it at once, returning the locked data for the
		// caller to read after the unlock.
		RasterImage2 line = lockRegion(new IntRectangle(x, y, 1, 1), 1, newPixelFormat);
		unlockRegion(line);
		return line;
	}
		
	private boolean isRegionLocked() {
		return regionCache.isLocked();
	}
	
	public synchronized void unlockRegion(RasterImage2 region) {
		regionCache.unlockBitmap(region);
	}

	public BufferedImage getBufferedImage() {
		// getPixel, setPixel and the type check in getFormat work on this first frame only.
		ImageFrame frame = getPipeline().getFirstFrame();
		return (BufferedImage)frame.getImage();
	}
		
	@Override
	protected int getFormat() {
		// The checks run in a fixed order: indexed color models first, then an ICC color space
		// (8207), then the type-based code, which a few stored pixelFormat values override, and
		// last the sRGB component inspection when that code is 0.
		ColorModel colorModel = ((BufferedImage)getImageData().getImage()).getColorModel();
		int bpp = colorModel.getPixelSize();
		if (colorModel instanceof java.awt.image.IndexColorModel) {
			// A GIF below 8 bits per pixel is raised to 8 and continues to the later checks, so a
			// 4-bit GIF is mapped through toPixelFormat with 8; a GIF already at 8 bits returns
			// 198659 from the last branch of this chain.
			if (getImageType().equals(ImageFormat2.getGif()) && bpp < 8) {
				bpp = 8;
			}else if (getImageType().equals(ImageFormat2.getPng())) {
				ImageFrame frame = getImageData();
				// For PNG the IHDR bit depth decides: 1, 4 and 8 map to three codes, while any
				// other depth, or metadata that is not a PngHeader, falls through to the checks
				// below.
				if(frame.getMetadata() instanceof PngHeader) {
					PngHeader metadata=(PngHeader)frame.getMetadata();
					final int bitDepth= metadata.getIhdr().getBitDepth();
					if(bitDepth == 1){
						return 196865;
					}else if(bitDepth == 4){
						return 197634;
					}else if(bitDepth==8){
						return 198659;
					}
				}
            }
			else if (bpp == 8) {
				return 198659;
            }
		}
		if(colorModel.getColorSpace() instanceof IccColorSpace)
		{
			return 8207;
		}
		int format = ImageBase.toPixelFormat(getBufferedImage().getType(), bpp);
		// A stored pixelFormat for which getGreen exceeds 32, or one equal to 397319 or 139273, is
		// returned ahead of the type-based code.
		if(ImageBase.getGreen(pixelFormat) > 32){
			return pixelFormat;
		}
		if(pixelFormat == 397319) {
			return pixelFormat;
		}
		if(pixelFormat == 139273){
			return pixelFormat;
		}
		// When the type gives no code, PNG images get 2498570, and sRGB images are sorted by
		// component count, the first component's size being 16, and premultiplied alpha; other
		// color spaces return 0. Example: four 8-bit components without premultiplied alpha give
		// 2498570.
		if(format == 0) {
			if (getImageType().equals(ImageFormat2.getPng())) {
				return 2498570;
			}
			if(colorModel.getColorSpace().isCS_sRGB()){				
				int[] angle=colorModel.getComponentSize();
				if(colorModel.getNumComponents()==3){
					if(angle[0]==16){
						format=1060876;
					}else{
						format=137224;
					}
				}else if(colorModel.getNumComponents()==4){
					if(angle[0]==16){
						if(colorModel.isAlphaPremultiplied()){
							format=1851406;
						}else{
							format=3424269;
						}
					}else{
						if(colorModel.isAlphaPremultiplied()){
							format=925707;
						}else{
							format=2498570;
						}
					}
				}
			}
		}
		return format;
	}		
		
	public static BufferedImage asBufferedImage(PixelBitmap bitmap) {
		// A null bitmap gives null instead of an exception.
		if (bitmap == null)
		{
			return null;
		}
		return bitmap.getBufferedImage();
	}
}
