/*
 * Writes images as a multi-frame TIFF in three steps: begin saves the first image with a parameter
 * chain built from the filter type, append adds each further frame with saveAdd, and finish closes
 * the sequence with a last saveAdd. begin must run first because it sets filterType, encoder and
 * filterChain, which the later calls reuse. An image that needs a different pixel format is
 * converted first; release disposes the converted copy but never the caller's image.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.fonts6;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.BitmapImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.ImageReader2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging3.ColorFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging3.ColorTransform;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.EncoderParameterType;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.EncoderParameters2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.FormatInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.ImageFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.ImageFrameHolder;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.le;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.lf;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IDisposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.l5p;

public class EncodingFilter implements IDisposable {
	// Maps filter types to encoder compression values
	private static final le<Integer, Integer> codeMap = new lf<Integer, Integer>();
	private boolean disposed = false;
	/**
	 * Kept from begin so that append converts later frames the same way.
	 */
	private int filterType;
	private ImageReader2 encoder;
	private EncoderParameters2 filterChain;
	/**
	 * True when encoder is a converted copy made by wrapIfNeeded rather than the image passed to
	 * begin.
	 */
	private boolean wrapped;

	private static BitmapImage2 wrapIfNeeded(BitmapImage2 image, int compression) {
		// The switch uses the unmapped filter type: type 2 is converted here although its encoder
		// code is 5, while type 5 maps to code 2 but is not converted.
		switch (compression) {
			case 2:
			case 3:
			case 4: {
				// Convert to the pixel format these compression values require
				if (image.getPixelFormat() != 196865) {
					image = new ColorTransform().convert(image);
				}
				break;
			}
			default: {
				break;
			}

		}
		return image;
	}

	/**
	 * With planar set, the chain holds a SaveFlag entry at index 0 and the compression entry at
	 * index 1; otherwise compression is the only entry, at index 0.
	 */
	private static EncoderParameters2 buildFilterChain(int filterType, boolean planar) {
		ImageFrameHolder filterParam = new ImageFrameHolder(EncoderParameterType.Compression, mapCode(filterType));
		if (planar) {
			EncoderParameters2 config = new EncoderParameters2(2);
			config.getParameters()[0] = new ImageFrameHolder(EncoderParameterType.SaveFlag, 18);
			config.getParameters()[1] = filterParam;
			return config;
		}
		EncoderParameters2 config = new EncoderParameters2();
		config.getParameters()[0] = filterParam;
		return config;
	}

	private static int mapCode(int code) {
		// Looks up the encoder compression value for a filter type, e.g. 1 gives 6 and 3 gives 3.
		return codeMap.get_Item(code);
	}

	@Override
	public void dispose() {
		release(true);
		l5p.lI(this);
	}

	protected void release(boolean disposingManaged) {
		// The flag makes repeated dispose calls do nothing.
		if (disposed) {
			return;
		}
		// Only a converted copy is disposed, so the image the caller passed to begin stays usable.
		if (wrapped && encoder != null) {
			encoder.dispose();
			encoder = null;
		}
		disposed = true;
	}

	public void begin(BitmapImage2 image, Stream destStream, int filterType, boolean planar) {
		this.filterType = filterType;
		encoder = wrapIfNeeded(image, filterType);
		FormatInfo format = ColorFactory.getCodec(ImageFormat2.tiff());
		filterChain = buildFilterChain(filterType, planar);
		encoder.save(destStream, format, filterChain);
		// Compared by reference after saving, because wrapIfNeeded returns the same object when no
		// conversion was needed.
		wrapped = encoder != image;
	}

	public void append(RasterImage2 frame) {
		BitmapImage2 image = wrapIfNeeded(frame.getNativeImage(), filterType);
		// Parameter 0 keeps its target but gets value 23 for each added frame; the chain is
		// changed in place and is shared with finish.
		filterChain.getParameters()[0] = new ImageFrameHolder(filterChain.getParameters()[0].getTarget(), 23);
		encoder.saveAdd(image, filterChain);
	}

	public void finish() {
		// The same in-place change with value 20, followed by saveAdd without an image.
		filterChain.getParameters()[0] = new ImageFrameHolder(filterChain.getParameters()[0].getTarget(), 20);
		encoder.saveAdd(filterChain);
	}

	static {
		codeMap.addItem(1, 6);
		codeMap.addItem(2, 5);
		codeMap.addItem(5, 2);
		codeMap.addItem(3, 3);
		codeMap.addItem(4, 4);
	}
}
