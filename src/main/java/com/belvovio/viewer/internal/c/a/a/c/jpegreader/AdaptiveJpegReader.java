/*
 * Implements an ImageIO JPEG reader that decodes the input once with the internal JPEG loader as
 * soon as input is set, then picks a delegate reader. Compression types 1 and 4 without a preview
 * try a reflectively loaded typed reader, and every other case uses the internal JpegImageReader.
 * Queries are forwarded to the delegate. Each reader creation and the initial decode rewind the
 * shared stream to 0, so all of them read from the start. setInput must come before any query,
 * because delegate stays null until decode runs. If the typed reader fails while reading, the
 * internal reader replaces it permanently.
 */
package com.belvovio.viewer.internal.c.a.a.c.jpegreader;

import com.belvovio.viewer.internal.c.a.a.c.jpeg.JpegImage2;
import com.belvovio.viewer.internal.imaging.color.StreamWrapper;
import com.belvovio.viewer.internal.io.Stream2;
import com.belvovio.viewer.internal.render.cache.ResourceReleaser;
import com.belvovio.viewer.internal.c.a.a.c.errors.ArgumentException;
import com.belvovio.viewer.internal.exceptions.IoException;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;
import com.belvovio.viewer.internal.bundled.imaging.engine.core.jpegio.JpegMetadata;
import com.belvovio.viewer.internal.bundled.imaging.engine.core.jpegio.ImageHelper;
import com.belvovio.viewer.internal.bundled.imaging.engine.core.jpegio.JpegImageReader;
import com.belvovio.viewer.internal.c.a.a.c.render.JpegLoader2;
import com.belvovio.viewer.internal.c.a.a.c.interop.platform.imageio.streams.adapters.ImageInputStreamAdapter;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;

import javax.imageio.ImageReadParam;
import javax.imageio.ImageReader;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.spi.ImageReaderSpi;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.MemoryCacheImageInputStream;

/**
 * JPEG image reader that delegates to a typed reader where one is available
 * and falls back to the internal JPEG reader otherwise.
 */
public class AdaptiveJpegReader extends ImageReader {

	/**
	 * Source stream shared by the loader and every delegate; each of them seeks it to 0 before
	 * use.
	 */
	private Stream2 stream;

	/**
	 * Wraps stream for the internal loader; dispose releases it.
	 */
	private StreamWrapper wrapper = null;

	/**
	 * Result of the internal decode; it supplies the compression type, the metadata on the typed
	 * path and the DPI applied after a typed read.
	 */
	private JpegImage2 jpegImage;

	/**
	 * Null until setInput; it switches to a fallback reader if a typed read throws.
	 */
	private ImageReader delegate;

	/**
	 * Creates new reader for JPEG file.
	 * 
	 * @param originatingProvider
	 *            The provider of this reader, also passed to the delegate readers
	 */
	public AdaptiveJpegReader(ImageReaderSpi originatingProvider) {
		super(originatingProvider);
	}

	@Override
	public void setInput(Object obj) {
		// A Stream2 is used as is, and an ImageInputStream is adapted.
		if (obj instanceof Stream2) {
			stream = (Stream2) obj;
		} else if (obj instanceof ImageInputStream) {
			try {
				stream = ImageInputStreamAdapter.toStream((ImageInputStream) obj);
			} catch (IOException ignore) {
				// An adapter failure leaves stream null, so the check below turns it into
				// IllegalArgumentException.
				stream = null;
			}
		}
		if (stream == null)
			throw new IllegalArgumentException("Incorrect input type!");

		this.wrapper = new StreamWrapper(stream);
		// Decoding happens eagerly, so unreadable or unsupported JPEG data makes setInput itself
		// throw.
		decode();
	}

	@Override
	public void dispose() {
		// Each resource is null-checked, so dispose also works when setInput never ran.
		if (this.wrapper != null)
			ResourceReleaser.release(this.wrapper);
		if (this.jpegImage != null)
			this.jpegImage.dispose();
		if (delegate != null) {
			delegate.dispose();
			delegate = null;
		}
	}

	private void decode() {
		// The loader must read the image from its first byte whatever position the stream was left
		// at.
		stream.seek(0L, 0);
		jpegImage = (JpegImage2) new JpegLoader2().load(wrapper, null);
		if (jpegImage == null)
			throw new IoException("Unable to read jpeg Image");
		jpegImage.getImageData().setQuality(100);
		delegate = selectReader(jpegImage);
	}

	private ImageReader selectReader(JpegImage2 jpegImage2) {
		// When a preview is present, the fallback reader is chosen whatever the compression type.
		if(jpegImage2.getPreview() != null) {
			return createFallbackReader();
		}
		// For example, type 2 uses the fallback, type 4 tries the typed reader, and any type
		// outside 0 to 4 throws ArgumentException.
		switch (jpegImage2.getImageData().getCompressionType()) {
		case 0:
		case 2:
		case 3:
			return createFallbackReader();
		case 1:
		case 4:
			return tryCreateReader();
		default:
			throw new ArgumentException(
								StringUtils.format("Jpeg Compression {0} is not supported", new Object[]{Integer.valueOf(jpegImage2.getImageData().getCompressionType())}));
		}
	}

	private ImageReader tryCreateReader() {
		// Only the listed exceptions and errors lead to the fallback; other runtime exceptions
		// from the typed reader propagate.
		try {
			return createTypedReader();
		} catch (IOException ignore) {
			return createFallbackReader();
		} catch (NoClassDefFoundError ignore) {
			return createFallbackReader();
		} catch (ClassNotFoundException ignore) {
			return createFallbackReader();
		} catch (InstantiationException ignore) {
			return createFallbackReader();
		} catch (IllegalAccessException ignore) {
			return createFallbackReader();
		} catch (NoSuchMethodException ignore) {
			return createFallbackReader();
		} catch (InvocationTargetException ignore) {
			return createFallbackReader();
		} catch (IllegalAccessError ignore) {
			return createFallbackReader();
		}
	}

	// The typed reader is loaded reflectively so that its absence only leads to the fallback reader.
	private ImageReader createTypedReader()
			throws ClassNotFoundException, InstantiationException, IllegalAccessException, InvocationTargetException,
			NoSuchMethodException, IOException {
		Class aClass = Class.forName("com.belvovio.viewer.internal.c.a.a.c.k.a");
		ImageReader reader = (ImageReader) aClass.getConstructor(ImageReaderSpi.class)
												 .newInstance(originatingProvider);
		stream.seek(0L, 0);
		reader.setInput(new MemoryCacheImageInputStream(stream.asInputStream()));
		// Width and metadata are read up front so that header problems show up here, where an
		// IOException sends selection to the fallback instead of failing later.
		reader.getWidth(0);
		reader.getImageMetadata(0);
		// Invoked reflectively with the internally decoded compression type; if it returns false,
		// the fallback is returned instead.
		boolean isSameColorType = (Boolean) aClass.getMethod("isTheSameColorType", int.class)
												  .invoke(reader, jpegImage.getImageData().getCompressionType());
		if (!isSameColorType) {
			return createFallbackReader();
		}
		return reader;
	}

	private JpegImageReader createFallbackReader() {
		// Each call builds a new reader on the same stream, rewound to 0.
		JpegImageReader jpegImageReader = new JpegImageReader(originatingProvider);
		stream.seek(0L, 0);
		jpegImageReader.setInput(stream);
		return jpegImageReader;
	}

	@Override
	public int getNumImages(boolean allowSearch) throws IOException {
		return delegate.getNumImages(allowSearch);
	}

	@Override
	public int getWidth(int imageIndex) throws IOException {
		return delegate.getWidth(imageIndex);
	}

	@Override
	public int getHeight(int imageIndex) throws IOException {
		return delegate.getHeight(imageIndex);
	}

	@Override
	public Iterator<ImageTypeSpecifier> getImageTypes(int imageIndex) throws IOException {
		return delegate.getImageTypes(imageIndex);
	}

	@Override
	public IIOMetadata getStreamMetadata() throws IOException {
		return delegate.getStreamMetadata();
	}

	@Override
	public IIOMetadata getImageMetadata(int imageIndex) throws IOException {
		// The fallback path always asks for index 0; the typed path builds metadata from the
		// internally decoded image data rather than asking the typed reader.
		if (delegate instanceof JpegImageReader) {
			return delegate.getImageMetadata(0);
		} else {
			return new JpegMetadata(jpegImage.getImageData());
		}
	}

	@Override
	public BufferedImage read(int imageIndex, ImageReadParam param) throws IOException {
		try {
			BufferedImage image = delegate.read(imageIndex);
			if (!(delegate instanceof JpegImageReader)) {
				// Only typed-reader output gets DPI properties copied from the internal decode.
				image = ImageHelper.applyDpiProperties(image, jpegImage);
			}

			return image;
		} catch (Exception ex) {
			// A typed-reader failure installs the fallback for all later calls and retries once. A
			// failure in the fallback is wrapped in IOException.
			if (!(delegate instanceof JpegImageReader)) {
				delegate = createFallbackReader();
				return delegate.read(imageIndex);
			} else {
				throw new IOException(ex);
			}
		}
	}
}
