/*
 * Holds an image as a collection of frames, and the current frame supplies the AWT image, format
 * and resolution that every size, DPI, palette and rotate query reads. Subclasses provide the
 * pixel format through computePixelFormat and the actual encoding through writeImage. save picks a
 * codec, calls writeImage, and then either flushes at once or keeps the stream and codec in fields
 * for cached output. open recognizes its input by trying the bitmap reader and then the metafile
 * reader on the same stream. Static helpers read bit fields out of a format code and map between
 * format codes and BufferedImage types.
 */
package com.belvovio.viewer.internal.c.a.n.internal.graphics;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.ArrayUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.DeepCloneable;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.Disposable;
import com.belvovio.viewer.internal.core.engine.dotnet.internal.codecs.AdaptiveResampler;
import com.belvovio.viewer.internal.metafile2.Frame;
import com.belvovio.viewer.internal.metafile2.FrameCollection;
import com.belvovio.viewer.internal.metafile2.FrameDimension2;
import com.belvovio.viewer.internal.metafile2.FrameImage;
import com.belvovio.viewer.internal.metafile2.FrameList;
import com.belvovio.viewer.internal.metafile2.ImageFormatInfo;
import com.belvovio.viewer.internal.metafile2.MetafileImage;
import com.belvovio.viewer.internal.metafile2.Palette;
import com.belvovio.viewer.internal.metafile2.PixelFormats;
import com.belvovio.viewer.internal.metafile2.WellKnownId;
import com.belvovio.viewer.internal.core.engine.dotnet.internal.rasterutil.ImageFactory;
import com.belvovio.viewer.internal.core.engine.dotnet.internal.refs.Ref;
import com.belvovio.viewer.internal.io6.ByteStream;
import com.belvovio.viewer.internal.core.engine.dotnet.internal.transforms.AffineFilter;
import com.belvovio.viewer.internal.core.engine.dotnet.system.drawing.ImageFormat;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.NotImplementedException;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;
import java.io.OutputStream;

import javax.imageio.stream.ImageOutputStream;
import javax.imageio.stream.MemoryCacheImageOutputStream;

public abstract class RasterImage2 implements DeepCloneable, Disposable {

	/**
	 * The one frame collection for this instance. It is final, so dispose and setFrame empty and
	 * refill it but never replace it.
	 */
	private final FrameCollection drawState = new FrameCollection();
	/**
	 * Bit set; setResolution ORs in 0x1000 after storing both resolutions.
	 */
	protected int flags = 0;
	/**
	 * Set on each save from the parameters; it decides whether save flushes and disposes, or keeps
	 * the objects in the three fields below.
	 */
	protected boolean cacheOutput = false;
	/**
	 * Assigned only by a save with cacheOutput true, together with outputStream and outputSource;
	 * otherwise the codec is disposed.
	 */
	private AdaptiveResampler outputCodec = null;
	private ImageOutputStream outputStream = null;
	private ByteStream outputSource = null;

	/**
	 * Only empties the frame collection, and the same collection object stays in place.
	 */
	@Override
	public void dispose() {
		this.drawState.clear();
	}

	protected RasterImage2() {

	}

	/**
	 * Stores the AWT image as the only frame, with page dimension, and reads each resolution from
	 * the image's dpiX and dpiY properties or from the screen DPI.
	 */
	protected RasterImage2(Image image, ImageFormat format) {
		setFrame(new FrameImage(image, null, format,
				readResolution(image, "dpiX"),
				readResolution(image, "dpiY"),
				FrameDimension2.getPage()), false);
	}

	private float readResolution(Image image, String propName) {
		Object val = image.getProperty(propName, null);
		// Only a Float value is accepted. A missing or undefined property, or one of another type
		// (even a Double), falls back to the screen DPI.
		if (val == null || Image.UndefinedProperty.equals(val) || !(val instanceof Float))
			return com.belvovio.viewer.internal.core.engine.dotnet.internal.screen.ScreenMetrics.getDpi();

		return ((Number) val).floatValue();
	}

	/**
	 * With isMultiple false, the collection is cleared first, so the new frame becomes the only
	 * one; true appends it after the existing frames.
	 */
	protected void setFrame(FrameImage frame, boolean isMultiple) {
		if (isMultiple == false)
			getFrameCollection().clear();

		getFrameCollection().addFrame(frame);
	}

	public FrameCollection getFrameCollection() {
		return this.drawState;
	}

	protected FrameImage getFrame() {
		return getFrameCollection().getCurrent();
	}

	public abstract Object deepClone();

	/**
	 * Tries Bitmap2 first. If that throws ArgumentException, it rewinds and tries MetafileImage.
	 * When both fail, the bitmap's exception is rethrown and the metafile's is dropped. Exceptions
	 * of other types from either constructor propagate at once.
	 */
	public static RasterImage2 open(ByteStream stream) {
		ArgumentException exception = null;
		try {
			return new Bitmap2(stream);
		} catch (ArgumentException ex) {
			exception = ex;
		}

		try {
			// The failed bitmap attempt may have advanced the stream, so the metafile reader must
			// start again from position 0.
			stream.setPosition(0L);
			return new MetafileImage(stream);
		} catch (ArgumentException ex) {
			// ignore exception at this point
		}

		throw exception;
	}

	/**
	 * Reads bits 8 to 15 as the bit depth and gives 0 when they are all zero. Example: 198659 is
	 * 0x30803, 0x30803 & 0xff00 is 0x800, and shifting right by 8 gives 8.
	 */
	public static int getBitsPerPixel(int flags) {
		if ((flags & 0xff00) > 0) {
			return (flags >> 8) & 0xFF;
		}

		return 0;
	}

	/**
	 * Tests bit 16 (0x10000) of the flags.
	 */
	public static boolean hasAlphaFlag(int flags) {
		return (flags & 0x10000) != 0;
	}

	/**
	 * Tests bit 18 (0x40000); buildPalette checks the same bit through PixelFormats.hasFlag.
	 */
	public static boolean hasPaletteFlag(int flags) {
		return (flags & 0x40000) != 0;
	}

	/**
	 * Always writes 2 into scaleFactor, which must therefore be non-null, and returns the whole
	 * image rectangle at the origin.
	 */
	public Rectangle2 getBounds(Ref<Integer> scaleFactor) {
		scaleFactor.value = 2;
		return new Rectangle2(0.0F, 0.0F, getWidth(), getHeight());
	}

	/**
	 * Works only on a BufferedImage frame. Any other frame throws NotImplementedException before
	 * the code is even read, so even code 0 throws there. An unknown code throws
	 * ArgumentException. Otherwise the image is resampled bilinearly and the result replaces the
	 * frame's image.
	 */
	public void rotateFlip(int rotateFlipType) {
		java.awt.image.BufferedImage src;
		if (getFrame().getImage() instanceof java.awt.image.BufferedImage) {
			src = (java.awt.image.BufferedImage) getFrame().getImage();
		} else {
			throw new NotImplementedException("Only raster formats are supported");
		}

		AffineTransform xform;

		// rotate/flip type code; 0 leaves the image unchanged
		switch (rotateFlipType) {
			case 0:
				return;

			case 3:
				xform = AffineTransform.getRotateInstance(-Math.PI / 2.0d);
				xform.translate(-getWidth(), 0);
				break;

			case 2:
				xform = AffineTransform.getScaleInstance(-1.0d, -1.0d);
				xform.translate(-getWidth(), -getHeight());
				break;

			// The translate moves the result back into non-negative space. For a w by h image, (w,
			// 0) becomes (w, -h) and then, rotated by +90 degrees, (h, w), so the output spans h
			// by w.
			case 1:
				xform = AffineTransform.getRotateInstance(Math.PI / 2.0d);
				xform.translate(0, -getHeight());
				break;

			case 6:
				xform = AffineTransform.getScaleInstance(1.0d, -1.0d);
				xform.translate(0, -getHeight());
				break;

			// No translate is needed: the scale followed by the rotation maps (x, y) to (y, x),
			// which is already non-negative.
			case 5:
				xform = AffineTransform.getRotateInstance(Math.PI / 2.0d);
				xform.scale(1.0d, -1.0d);
				break;

			case 4:
				xform = AffineTransform.getScaleInstance(-1.0d, 1.0d);
				xform.translate(-getWidth(), 0);
				break;

			// Applied right to left, this maps (x, y) to (h - y, w - x), which stays within an h
			// by w area.
			case 7:
				xform = AffineTransform.getRotateInstance(Math.PI / 2.0d);
				xform.scale(-1.0d, 1.0d);
				xform.translate(-getWidth(), -getHeight());
				break;

			default:
				throw new ArgumentException();
		}

		AffineFilter op = new AffineFilter(xform, AffineTransformOp.TYPE_BILINEAR);
		getFrame().setImage(op.filter(src, null));
	}

	protected abstract void writeImage(ImageOutputStream imageStream, AdaptiveResampler encoder,
                                       FrameList parameters, ByteStream stream);

	/**
	 * Builds a codec from the encoder's id and hands the stream and parameters to writeImage.
	 * Without cached output, it then flushes both streams and disposes the codec. With cached
	 * output, it keeps the image stream, the codec and the target ByteStream in fields instead.
	 */
	public void save(ByteStream stream, ImageFormatInfo encoder,
			FrameList parameters) {

		if (encoder == null)
			throw new ArgumentNullException("encoder", "Value cannot be null.");

		// Caching is requested by a SAVE_MODE parameter whose index is 18. Null parameters mean no
		// caching.
		this.cacheOutput = hasEncoderParameter(parameters);

		AdaptiveResampler codec = AdaptiveResampler.create(encoder.getId().getValue());
		codec.setCacheOutput(this.cacheOutput);
		try {
			OutputStream os = stream.getOutputStream();

			ImageOutputStream iis = new MemoryCacheImageOutputStream(os);
			writeImage(iis, codec, parameters, stream);
			if (this.cacheOutput == false) {
				iis.flush();
				stream.flush();
			} else {
				this.outputStream = iis;
			}

		} catch (java.io.IOException ex) {
			// Wraps the IO failure in the library's own IOException and keeps the original as the
			// cause.
			throw new com.belvovio.viewer.internal.core.engine.dotnet.system.exceptions.IO.IOException(ex.getMessage(), ex);
		} finally {
			// Runs on failure too, so the codec is still disposed, or kept, when writeImage
			// throws.
			if (this.cacheOutput == false)
				codec.dispose();
			else {
				this.outputCodec = codec;
				this.outputSource = stream;
			}
		}
	}

	public void save(ByteStream stream, ImageFormat format) {
		saveFormat(stream, format, true);
	}

	private void saveFormat(ByteStream stream, ImageFormat format, boolean canError) {
		// Asking for icon output from an image whose raw format is not icon is redirected to PNG.
		if (!getRawFormat().getGuid().equals(ImageFormat.getIcon().getGuid())
				&& ImageFormat.getIcon().getGuid().equals(format.getGuid()))
			format = ImageFormat.getPng();

		ImageFormatInfo codec = AdaptiveResampler
				.findEncoder(AdaptiveResampler.getCodecInfo(format).getId());

		// With canError, this throws when the encoder found has a different id from the format's
		// own codec id. A null codec skips this check and reaches save, which then throws
		// ArgumentNullException.
		if (canError) {
			if (codec != null && codec.getId()
					.equals(AdaptiveResampler.getCodecInfo(format).getId()) == false) {

				throw new ArgumentNullException("codec not found (" + format.getGuid().toString() + ")"
						+ " codec=" + codec.getShortName() + ":" + codec.getFormatId());
			}
		}

		save(stream, codec, null);
	}

	/**
	 * Rejects zero, negative and NaN values; infinity passes. Both resolutions are stored before
	 * the 0x1000 flag is set.
	 */
	public void setResolution(float xDpi, float yDpi) {
		if (xDpi <= 0 || yDpi <= 0 || Float.valueOf(xDpi).isNaN()
				|| Float.valueOf(yDpi).isNaN()) {
			throw new ArgumentException("Parameter is not valid");
		}

		getFrame().setHorizontalResolution(xDpi);
		getFrame().setVerticalResolution(yDpi);
		this.flags |= 0x1000;
	}

	private boolean hasEncoderParameter(FrameList parameters) {
		return hasEncoderParameter(parameters, 18);
	}

	/**
	 * Checks every parameter instead of stopping at the first match, so a null entry anywhere
	 * throws, even after a match has been found.
	 */
	private boolean hasEncoderParameter(FrameList parameters, int v) {
		boolean isCmyk = false;
		if (parameters != null && parameters.getFrames() != null) {
			for (Frame param : parameters.getFrames()) {
				if (param == null)
					throw new ArgumentNullException("param can't be null");

				if (param.getKey().equals(WellKnownId.SAVE_MODE)
						&& param.getIndex() == v)
					isCmyk = true;
			}
		}

		return isCmyk;
	}

	/**
	 * Records the pixel format, its bit depth from getBitsPerPixel and both DPIs on the frame.
	 * With non-null parameters, getFrames must also be non-null, and each parameter becomes a
	 * four-element array of key GUID, index, ratio Y and ratio X.
	 */
	protected void writeProperties(FrameList parameters, FrameImage frame) {
		int pixelFormat = getPixelFormat();
		frame.setProperty("pixelFormat", pixelFormat);
		frame.setProperty("bitspPixel", getBitsPerPixel(pixelFormat));
		frame.setProperty("dpiX", getDpiX());
		frame.setProperty("dpiY", getDpiY());
		if (parameters != null) {
			Frame[] params = parameters.getFrames();
			Object[] parameterList = new Object[params.length];
			int i = 0;
			for (Frame param : params) {
				Object[] prop = new Object[] { param.getKey().getGuid(), param.getIndex(),
						param.getRatioY(), param.getRatioX() };
				parameterList[i++] = prop;
			}

			frame.setProperty("encoderParameters", parameterList);
		}
	}

	public int getHeight() {
		return getFrame().getImage().getHeight(null);
	}

	/**
	 * A resolution of 1 or less counts as unset. For example, after setResolution(1, 1) this
	 * returns the screen DPI, not 1.
	 */
	public float getDpiX() {
		if (getFrame().getHorizontalResolution() <= 1)
			return com.belvovio.viewer.internal.core.engine.dotnet.internal.screen.ScreenMetrics.getDpi();

		return getFrame().getHorizontalResolution();
	}

	/**
	 * An IndexColorModel has its colors copied through buildPalette. Other models get either the
	 * grayscale palette or createWithoutPalette. Non-BufferedImage frames throw
	 * NotImplementedException.
	 */
	public Palette getPalette() {
		BufferedImage src;
		if (getFrame().getImage() instanceof java.awt.image.BufferedImage) {
			src = (java.awt.image.BufferedImage) getFrame().getImage();
		} else {
			throw new NotImplementedException("Only raster formats are supported");
		}

		ColorModel cm = src.getColorModel();
		if (cm instanceof IndexColorModel) {
			return buildPalette((IndexColorModel) cm);
		}

		// grayscale palette for 8-bit indexed images without a palette
		if (getPixelFormat() == 198659) {
			return Palette.createGrayscale(256);
		}

		return Palette.createWithoutPalette();
	}

	/**
	 * A 196865 PNG gets flags 0. Otherwise the flags combine 2 when the format is 196865, 1 when
	 * the model has alpha and the format has bit 0x40000, and 4 unless the format is 196865 or
	 * 197634. Example: 198659 (no 0x40000 bit) gives 0 | 0 | 4 = 4.
	 */
	private Palette buildPalette(IndexColorModel cm) {
		int pixelFormat = getPixelFormat();

		if (pixelFormat == 196865
				&& ImageFormat.getPng().equals(getFrame().getFormat()))
			return Palette.create(0, readColors(cm));

		boolean grayScale = pixelFormat == 196865;

		boolean hasAlpha = cm.hasAlpha()
				&& PixelFormats.hasFlag(pixelFormat, 262144);

		boolean indexed = pixelFormat == 196865 || pixelFormat == 197634;

		int flags = (grayScale ? 2 : 0)
				| (hasAlpha ? 1 : 0)
				| (indexed ? 0 : 4);

		return Palette.create(flags, readColors(cm));
	}

	/**
	 * One ArgbColor per map entry, in index order, built from the model's default-RGB value.
	 */
	private ArgbColor[] readColors(IndexColorModel cm) {
		ArgbColor[] colors = ArrayUtils.newArray(ArgbColor.class, cm.getMapSize());
		for (int i = 0; i < colors.length; i++)
			colors[i] = ArgbColor.fromInt(cm.getRGB(i));

		return colors;
	}

	public SizeF2 getSize() {
		return new SizeF2(getWidth(), getHeight());
	}

	protected abstract int computePixelFormat();

	// maps a BufferedImage type to a pixel format code
	protected static int mapPixelFormat(int type, int bitsPerPixel) {
		switch (type) {
			case BufferedImage.TYPE_INT_RGB:
				return 139273;

			case BufferedImage.TYPE_INT_ARGB:
			case BufferedImage.TYPE_4BYTE_ABGR:
				return 2498570;

			case BufferedImage.TYPE_INT_ARGB_PRE:
			case BufferedImage.TYPE_4BYTE_ABGR_PRE:
				return 925707;

			case BufferedImage.TYPE_3BYTE_BGR:
				return 137224;

			case BufferedImage.TYPE_USHORT_565_RGB:
				return 135174;

			case BufferedImage.TYPE_USHORT_555_RGB:
				return 135173;

			case BufferedImage.TYPE_BYTE_GRAY:
			case BufferedImage.TYPE_BYTE_INDEXED:
				return 198659;

			case BufferedImage.TYPE_USHORT_GRAY:
				return 1052676;

			// For binary images the bit depth picks the code: 1 and 8 have their own codes, and
			// any other depth, such as 2 or 4, gives 197634.
			case BufferedImage.TYPE_BYTE_BINARY:
				if (bitsPerPixel == 1)
					return 196865;
				else if (bitsPerPixel == 8)
					return 198659;
				else
					return 197634;

			// Unlisted types such as TYPE_CUSTOM give 0.
			default:
				return 0;
		}
	}

	// maps a pixel format code back to a BufferedImage type
	public static int mapFormatCode(int format) {

		switch (format) {
			case 135173:
				return BufferedImage.TYPE_USHORT_555_RGB;

			case 135174:
				return BufferedImage.TYPE_USHORT_565_RGB;

			case 137224:
				return BufferedImage.TYPE_3BYTE_BGR;

			case 139273:
				return BufferedImage.TYPE_INT_RGB;

			case 196865:
			case 197634:
				return BufferedImage.TYPE_BYTE_BINARY;

			case 198659:
				return BufferedImage.TYPE_BYTE_INDEXED;

			case 925707:
				return BufferedImage.TYPE_4BYTE_ABGR_PRE;

			case 1052676:
				return BufferedImage.TYPE_USHORT_GRAY;

			case 2498570:
				return BufferedImage.TYPE_4BYTE_ABGR;

			// Unknown codes, including the 0 that mapPixelFormat returns, become TYPE_INT_ARGB.
			// The two switches are not exact inverses: TYPE_INT_ARGB maps to 2498570, which maps
			// back to TYPE_4BYTE_ABGR.
			default:
				return BufferedImage.TYPE_INT_ARGB;
		}
	}

	public int getPixelFormat() {
		return computePixelFormat();
	}

	public ImageFormat getRawFormat() {
		return getFrame().getFormat();
	}

	public DiagonalPaintContext getResolution() {
		return new DiagonalPaintContext(getWidth(), getHeight());
	}

	public float getDpiY() {
		if (getFrame().getVerticalResolution() <= 1)
			return com.belvovio.viewer.internal.core.engine.dotnet.internal.screen.ScreenMetrics.getDpi();

		return getFrame().getVerticalResolution();
	}

	/**
	 * Reads the size with a null observer; AWT returns -1 while the size is not yet known.
	 */
	public int getWidth() {
		return getFrame().getImage().getWidth(null);
	}

	/**
	 * A BufferedImage is wrapped as it is. Any other Image is first drawn at 0,0 into a new image
	 * of the given bit depth from ImageFactory, and that temporary Graphics2D is disposed before
	 * wrapping.
	 */
	static RasterImage2 fromImage(Image image, ImageFormat format, int bpp) {
		if (image instanceof BufferedImage) {
			return new Bitmap2(image, format);
		}

		BufferedImage newImage = ImageFactory.createImage(image.getWidth(null), image.getHeight(null), bpp);
		Graphics2D g = newImage.createGraphics();
		g.drawImage(image, 0, 0, null);
		g.dispose();

		return new Bitmap2(newImage, format);
	}
}
