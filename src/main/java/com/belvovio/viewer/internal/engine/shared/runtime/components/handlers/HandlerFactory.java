/*
 * Picks a pixel handler for a locked region of a bitmap by switching on the region's pixel format
 * code, and for two branches it also inspects the bitmap itself. The first case looks at the
 * image's color space, and one group of three codes looks at the data type of the raster's buffer.
 * Each matched case returns a new handler built from the same image and region, and an unlisted
 * code drops out of the switch and throws.
 */
package com.belvovio.viewer.internal.engine.shared.runtime.components.handlers;

import com.belvovio.viewer.internal.bitmap4.LockRegion;
import com.belvovio.viewer.internal.c.a.e.a.colorspace.YcckColorSpace;
import com.belvovio.viewer.internal.engine.shared.runtime.components.converter.Argb1555Locker;
import com.belvovio.viewer.internal.c.a.e.a.converter.Argb32Locker;
import com.belvovio.viewer.internal.engine.shared.runtime.components.converter.Argb64Locker;
import com.belvovio.viewer.internal.c.a.e.a.converter.BilevelLocker;
import com.belvovio.viewer.internal.c.a.e.a.converter.CmykLocker;
import com.belvovio.viewer.internal.c.a.e.a.converter.GrayscaleConverter;
import com.belvovio.viewer.internal.c.a.e.a.converter.IccColorLocker;
import com.belvovio.viewer.internal.engine.shared.runtime.components.converter.Indexed4Locker;
import com.belvovio.viewer.internal.engine.shared.runtime.components.converter.Indexed8Locker;
import com.belvovio.viewer.internal.engine.shared.runtime.components.converter.Pargb64Locker;
import com.belvovio.viewer.internal.c.a.e.a.converter.Rgb24Locker;
import com.belvovio.viewer.internal.c.a.e.a.converter.Rgb32Locker;
import com.belvovio.viewer.internal.engine.shared.runtime.components.converter.Rgb48Locker;
import com.belvovio.viewer.internal.engine.shared.runtime.components.converter.Rgb555Locker;
import com.belvovio.viewer.internal.engine.shared.runtime.components.converter.Rgb565Locker;
import com.belvovio.viewer.internal.c.a.e.a.converter.SourceProvider;
import com.belvovio.viewer.internal.c.a.e.a.graphics.PixelBitmap;
import com.belvovio.viewer.internal.engine.shared.runtime.system.exceptions.ArgumentException2;

import java.awt.image.DataBuffer;

/**
 * Factory class used to create the pixel handler matching the pixel format of the locked region.
 */
public class HandlerFactory {
	// Create instance of image converter, depending on pixel format
	public SourceProvider createHandler(final PixelBitmap image, final LockRegion rect) {
		// The switch has no default and each case returns, so only a code not listed here reaches
		// the throw after the switch.
		switch (rect.getPixelFormat()) {
			case 8207:
				// if the source is YCCK
				if (image.getImage().getColorModel().getColorSpace() instanceof YcckColorSpace) {
					return new IccColorLocker(image, rect);
				}
				// return proper handler for non-YCCK CMYK images
				return new CmykLocker(image, rect);

			case 135173:
				return new Rgb555Locker(image, rect);

			case 135174:
				return new Rgb565Locker(image, rect);

			case 137224:
				return new Rgb24Locker(image, rect);

			case 139273:
			// These three format codes share one branch and differ only in how the raster buffer
			// below is typed.
			case 925707:
			case 2498570:
				// 32-bit formats: the handler depends on the data type of the raster
				if (image.getImage().getRaster().getDataBuffer().getDataType() == DataBuffer.TYPE_BYTE) {
					return new Argb32Locker(image, rect);
				} else {
					return new Rgb32Locker(image, rect);
				}

			case 196865:
				return new BilevelLocker(image, rect);

			case 197634:
				return new Indexed4Locker(image, rect);

			case 198659:
				return new Indexed8Locker(image, rect);

			case 397319:
				return new Argb1555Locker(image, rect);

			case 1052676:
				return new GrayscaleConverter(image, rect);

			case 1060876:
				return new Rgb48Locker(image, rect);

			case 1851406:
				return new Pargb64Locker(image, rect);

			case 3424269:
				return new Argb64Locker(image, rect);
		}

		// Reached only for a format code that matches no case above.
		throw new ArgumentException2("Parameter is not valid");
	}
}
