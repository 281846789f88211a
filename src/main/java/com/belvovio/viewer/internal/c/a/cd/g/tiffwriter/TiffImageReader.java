/*
 * ImageIO reader for multi-frame TIFF input given as an OutputSink or an ImageInputStream.
 * setInput only stores the source, and the first query parses the whole file through TiffReader;
 * later calls reuse that TiffImage2 and its frame count until the input changes. read sizes a
 * destination from the cached image type and fills it either by splitting packed CMYK values into
 * bytes or through PixelConverter. It then rebuilds the image with resolution and pixel-format
 * properties.
 */
package com.belvovio.viewer.internal.c.a.cd.g.tiffwriter;

import com.belvovio.viewer.internal.ported.shared.imaging.system.imageio.ImageIoUtils;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.ColorModelSource;
import com.belvovio.viewer.internal.ext.lib.media.imaging.tiff.TiffImageWriter;
import com.belvovio.viewer.internal.tiff2.TiffImage2;
import com.belvovio.viewer.internal.tiff2.TiffPageReader;
import com.belvovio.viewer.internal.ext.lib.media.imaging.tiffread.TiffReader;
import com.belvovio.viewer.internal.lib.shared.imaging.image.options.TiffOptions2;
import com.belvovio.viewer.internal.c.a.cd.g.pixels.PixelConverter;
import com.belvovio.viewer.internal.io.file.OutputSink;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageReadParam;
import javax.imageio.ImageReader;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.spi.ImageReaderSpi;
import javax.imageio.stream.ImageInputStream;

public class TiffImageReader extends ImageReader
{
	private OutputSink source = null;
	private boolean loaded = false;
	private TiffImage2 tiff = null;
	private int frameCount = 0;
	private boolean skipPixels = false;
	private Map<Integer, List<ImageTypeSpecifier>> typeCache = new HashMap();

	public TiffImageReader(ImageReaderSpi originatingProvider)
	{
		super(originatingProvider);
	}

	public void setInput(Object input)
	{
		// Loaded frames and cached types belong to the previous input, so they are dropped before
		// the new source is stored; parsing waits until ensureLoaded.
		clearLoadedImage();
		if (input instanceof OutputSink) this.source = ((OutputSink)input);
		else
		{
			if ((input instanceof ImageInputStream))
				try
				{
					// An ImageInputStream is converted to the sink type that TiffReader reads; if
					// conversion fails, the source is nulled so the check below rejects the input.
					this.source = ImageIoUtils.toSource((ImageInputStream)input);
				}
				catch (IOException e)
				{
					this.source = null;
				}
		}
		if (this.source == null) throw new IllegalArgumentException("Incorrect input type!");
	}
	public void setInput(Object input, boolean seekForwardOnly, boolean ignoreMetadata)
	{
		// A null input detaches the reader, clearing state without throwing; the seek and metadata
		// flags are not used.
		if (input == null)
		{
			clearLoadedImage();
			this.source = null;
			return;
		}
		setInput(input);
	}
	private void clearLoadedImage()
	{
		this.loaded = false;
		this.tiff = null;
		this.frameCount = 0;
		this.typeCache.clear();
	}
	public int getNumImages(boolean allowSearch)
		throws IOException
	{
		ensureLoaded();
		return this.tiff.getFrames().length;
	}
	private void ensureLoaded()
		throws IOException
	{
		// Parses the TIFF once per input; frameCount is cached here because checkIndex depends on
		// it and is only meaningful after this has run.
		if (!this.loaded)
		{
			if (this.source == null) throw new IllegalArgumentException("input object was not set");
			this.tiff = TiffReader.read(this.source);
			if (this.tiff == null)
				throw new IOException("Unable to read tiff Image");
			this.frameCount = this.tiff.getFrames().length;
			this.loaded = true;
		}
	}
	public int getWidth(int imageIndex)
		throws IOException
	{
		ensureLoaded();
		checkIndex(imageIndex, false);
		return this.tiff.getFrames()[imageIndex].getWidth();
	}
	private void checkIndex(int imageIndex, boolean addOneToKeepEnd)
	{
		// With addOneToKeepEnd false the valid range is 0 to frameCount - 1; with true only
		// negatives are rejected, so read can receive an index past the end, e.g. index 3 with 3
		// frames, and return null.
		if (imageIndex < 0 || imageIndex > this.frameCount - 1 && !addOneToKeepEnd)
			throw new IndexOutOfBoundsException("imageIndex < 0");
	}
	public int getHeight(int imageIndex)
		throws IOException
	{
		ensureLoaded();
		checkIndex(imageIndex, false);
		return this.tiff.getFrames()[imageIndex].getHeight();
	}
	public Iterator<ImageTypeSpecifier> getImageTypes(int imageIndex)
		throws IOException
	{
		ensureLoaded();
		checkIndex(imageIndex, false);
		Integer idx = Integer.valueOf(imageIndex);
		List result;
		// Each frame gets exactly one specifier from TiffImageTypeResolver, cached by index until
		// clearLoadedImage runs, so repeated getDestination calls reuse it.
		if (this.typeCache.containsKey(idx)) result = (List)this.typeCache.get(idx);
		else
		{
			result = new ArrayList(1);
			ensureLoaded();
			TiffImageWriter writer = this.tiff.getFrames()[imageIndex];
			TiffOptions2 options = writer.getOptions();
			result.add(new TiffImageTypeResolver(options).resolve());
			this.typeCache.put(idx, result);
		}
		return result.iterator();
	}
	public IIOMetadata getStreamMetadata()
		throws IOException
	{
		return null;
	}
	public IIOMetadata getImageMetadata(int imageIndex)
		throws IOException
	{
		ensureLoaded();
		checkIndex(imageIndex, false);
		return new TiffImageMetadata(this.tiff, imageIndex);
	}
	public BufferedImage read(int imageIndex, ImageReadParam param)
		throws IOException
	{
		ensureLoaded();
		checkIndex(imageIndex, true);
		if (imageIndex >= this.frameCount) return null;
		TiffImageWriter frame = this.tiff.getFrames()[imageIndex];
		int width = getWidth(imageIndex);
		int height = getHeight(imageIndex);
		// Retrieve image buffer
		BufferedImage result = getDestination(param, getImageTypes(imageIndex), width, height);

		// The destination came from getDestination, which uses the param's image or type when one
		// is given and otherwise the single cached type; with skipPixels set it is returned
		// unfilled, with only properties attached.
		if (!this.skipPixels) {
			// Read pixels according to selected type
			if (isCmykFrame(frame)) {
				try {
					// Temporarily set the photometric value to -1 while reading pixels
					TiffPageReader pageReader = (TiffPageReader) frame.getPageReader();
					// The finally block writes 5 back even if readPixels throws; 5 is the right
					// value to restore because isCmykFrame only takes this branch when photometric
					// is 5.
					pageReader.getOptions().setPhotometric(-1);

					// Read pixels
					int[] pixels = frame.readPixels(new ColorModelSource(0, 0, width, height));

					// Copy each packed pixel into four bytes of the destination buffer
					byte[] targetBuffer = ((DataBufferByte) result.getRaster().getDataBuffer()).getData();
					// Each int is split most significant byte first, with no row padding, e.g.
					// 0x11223344 becomes 0x11, 0x22, 0x33, 0x44, so the byte buffer must hold
					// width * height * 4 entries.
					for (int sourceIndex = 0, destiationIndex = 0, y = 0; y < height; y++) {
						for (int x = 0; x < width; x++) {
							int argb = pixels[sourceIndex++];
							targetBuffer[destiationIndex++] = (byte) ((argb >> 24) & 0xFF);
							targetBuffer[destiationIndex++] = (byte) ((argb >> 16) & 0xFF);
							targetBuffer[destiationIndex++] = (byte) ((argb >> 8) & 0xFF);
							targetBuffer[destiationIndex++] = (byte) ((argb >> 0) & 0xFF);
						}
					}
				} finally {
					// Restore photometric value 5
					((TiffPageReader) frame.getPageReader()).getOptions().setPhotometric(5);
				}
			} else {
				// Read pixels using regular API
				PixelConverter.writeToImage(frame.readPixels(new ColorModelSource(0, 0, width, height)), result);
			}
		}

		// Apply metadata
		return attachMetadata(result, frame);
	}

	// Photometric value 5 marks separated (CMYK) data
	private boolean isCmykFrame(TiffImageWriter frame) {
		return ImageIoUtils.supportsCmyk() && frame.getOptions().getPhotometric() == 5;
	}

	private BufferedImage attachMetadata(BufferedImage image, TiffImageWriter frame)
	{
		float dpiX = getDpiX(frame.getOptions());
		float dpiY = getDpiY(frame.getOptions());
		// A missing axis copies the other, e.g. x 0 and y 300 gives 300 for both; if both are 0,
		// the product test below leaves the dpi keys out.
		if ((dpiX == 0.0F) && (dpiY != 0.0F)) dpiX = dpiY;
		if ((dpiY == 0.0F) && (dpiX != 0.0F)) dpiY = dpiX;

		Hashtable props = new Hashtable();
		if (dpiX * dpiY != 0.0F)
		{
			props.put("dpiX", Float.valueOf(dpiX));
			props.put("dpiY", Float.valueOf(dpiY));
		}
		// Add CMYK pixel format
		if(isCmykFrame(frame)) {
			props.put("pixelFormat", 8207);
		}

		// Properties already on the image are copied last, so they override the dpi and
		// pixel-format values computed above.
		if (image.getPropertyNames() != null) for (String name : image.getPropertyNames()) props.put(name, image.getProperty(name));
		// With nothing to attach, the same image is returned; otherwise the new BufferedImage
		// shares the raster and color model, so no pixels are copied.
		if (props.isEmpty()) return image;
		return new BufferedImage(image.getColorModel(), image.getRaster(), image.isAlphaPremultiplied(), props);
	}
	private float getDpiX(TiffOptions2 options)
	{
		// A null resolution, or one with a zero numerator, yields 0, which attachMetadata treats
		// as absent.
		if ((options.getXResolution() == null) || (options.getXResolution().getNumerator() == 0L)) return 0.0F;
		return options.getXResolution().toFloat();
	}

	private float getDpiY(TiffOptions2 options)
	{
		if ((options.getYResolution() == null) || (options.getYResolution().getNumerator() == 0L)) return 0.0F;
		return options.getYResolution().toFloat();
	}
}
