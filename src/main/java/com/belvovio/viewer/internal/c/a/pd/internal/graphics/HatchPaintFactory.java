package com.belvovio.viewer.internal.c.a.pd.internal.graphics;

import com.belvovio.viewer.internal.foundation.drawing.DrColor;
import com.belvovio.viewer.internal.foundation.drawing.HatchBrush2;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts4.RasterImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TextUtils;

import java.awt.Color;
import java.awt.TexturePaint;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Builds 8 by 8 hatch tiles from the bit table and caches their encoded images per style and color
 * pair.
 */
public class HatchPaintFactory
{
	/**
	 * Only static members; never instantiated.
	 */
	private HatchPaintFactory()
	{
	}

	// 8 bytes per hatch style, one byte per pattern row.
	private static final byte[] hatchPatternBits = new byte[]
	{
		0, 0, 0, 0, 0, 0, 0, -1, -128, -128, -128, -128, -128, -128, -128, -128, 1, 2, 4,
		8, 16, 32, 64, -128, -128, 64, 32, 16, 8, 4, 2, 1, -128, -128, -128, -128, -128, -128, -128, -1, -127, 66,
		36, 24, 24, 36, 66, -127, 0, 0, 0, 8, 0, 0, 0, -128, 0, 8, 0, -128, 0, 8, 0, -128, 0, 34, 0, -120, 0, 34, 0,
		-120, 34, -120, 34, -120, 34, -120, 34, -120, 17, -86, 68, -86, 17, -86, 68, -86, 21, -86, 85, -86, 81, -86,
		85, -86, 85, -86, 85, -86, 85, -86, 85, -86, 85, -69, 85, -18, 85, -69, 85, -18, -35, 119, -35, 119, -35,
		119, -35, 119, -1, -35, -1, 119, -1, -35, -1, 119, -1, -2, -1, -17, -1, -2, -1, -17, 127, -1, -1, -1, -9,
		-1, -1, -1, 17, 34, 68, -120, 17, 34, 68, -120, -120, 68, 34, 17, -120, 68, 34, 17, -103, 51, 102, -52,
		-103, 51, 102, -52, -103, -52, 102, 51, -103, -52, 102, 51, -125, 7, 14, 28, 56, 112, -32, -63, -63, -32,
		112, 56, 28, 14, 7, -125, -120, -120, -120, -120, -120, -120, -120, -120, 0, 0, 0, -1, 0, 0, 0, -1, 85, 85,
		85, 85, 85, 85, 85, 85, 0, -1, 0, -1, 0, -1, 0, -1, -52, -52, -52, -52, -52, -52, -52, -52, 0, 0, -1, -1, 0,
		0, -1, -1, 0, 0, 17, 34, 68, -120, 0, 0, 0, 0, -120, 68, 34, 17, 0, 0, 0, 0, 0, 15, 0, 0, 0, -16, 8, 8, 8,
		8, -128, -128, -128, -128, 4, 32, 1, 16, 2, 64, 8, -128, -115, 12, -64, -40, 27, 3, 48, -79, 24, 36, 66,
		-127, 24, 36, 66, -127, -64, 37, 24, 0, -64, 37, 24, 0, -127, 66, 36, 24, 8, 4, 2, 1, 8, 8, 8, -1, -128,
		-128, -128, -1, 81, 34, 20, -120, 69, 34, 84, -120, -16, -16, -16, -16, 85, -86, 85, -86, -128, 1, -128, 0,
		16, 8, 16, 0, 0, -128, 0, -128, 0, -128, 0, -86, 0, 34, 0, 8, 0, 34, 0, -128, 1, 1, 2, 12, 48, 72, -124, 3,
		-103, -1, 102, -1, -103, -1, 102, -1, -8, -8, -104, 119, -113, -113, -119, 119, -120, -120, -120, -1, -120,
		-120, -120, -1, -103, 102, 102, -103, -103, 102, 102, -103, 15, 15, 15, 15, -16, -16, -16, -16, 1, -126, 68,
		40, 16, 40, 68, -126, 0, 16, 56, 124, -2, 124, 56, 16
	};

	// Cache of rendered single tile images keyed by the pattern style and colors.
	private static final Map<String, byte[]> patternCache = new HashMap<String, byte[]>();

	// Object used to protect access to the hatch pattern cache.
	private static final Object cacheLock = new Object();

	// Hatch patterns are 8 pixels wide and 8 pixels high.
	public static final int patternSize = 8;

	// Create a java.awt.TexturePaint that produces the given hatch pattern style.
	public static TexturePaint createTexturePaint(HatchStyle hatchStyle, Color foreColor, Color backColor) throws Exception {
		// Obtain or create a cached image for the given pattern style.
		byte[] patternBytes = getCachedPattern(hatchStyle.getCode(), DrColor.fromNativeColor(Color2.fromAwtColor(foreColor)),
			DrColor.fromNativeColor(Color2.fromAwtColor(backColor)));

		// Create the 1-tile image and use it to create a texture paint.
		BufferedImage image = ImageIO.read(new ByteArrayInputStream(patternBytes));
		// The anchor rectangle is one tile at the origin, so the pattern repeats every 8 units in
		// user space and lines up across adjacent shapes.
		return new TexturePaint(image, new Rectangle2D.Float(0, 0, HatchPaintFactory.patternSize, HatchPaintFactory.patternSize));
	}

	/**
	 * Uses the brush's integer style code directly as the block index into the bit table.
	 */
	static byte[] patternBytesOf(HatchBrush2 hatchBrush) {
		return getCachedPattern(hatchBrush.getHatchStyle(), hatchBrush.getForegroundColor(), hatchBrush.getBackgroundColor());
	}

	/**
	 * The HashMap is read and written only while holding cacheLock. Rendering also runs inside the
	 * lock, so callers for other keys wait until it finishes. Every caller with the same key gets
	 * the same byte array.
	 */
	private static byte[] getCachedPattern(int style, DrColor foreColor, DrColor backColor) {
		String key = patternKey(style, foreColor, backColor);
		byte[] patternBytes;

		// Obtain the cached pattern based on the style and colors.
		synchronized (HatchPaintFactory.cacheLock) {
			patternBytes = HatchPaintFactory.patternCache.get(key);
		}

		// If not present, create the pattern and store in the cache.
		if (patternBytes == null) {
			synchronized (HatchPaintFactory.cacheLock) {
				// Verify another thread has not produced the new pattern.
				patternBytes = HatchPaintFactory.patternCache.get(key);
				// The second lookup keeps two threads that both missed from rendering and storing
				// the same key twice.
				if (patternBytes == null) {
					// Produce and cache the new pattern.
					patternBytes = renderPattern(style, foreColor, backColor);
					HatchPaintFactory.patternCache.put(key, patternBytes);
				}
			}
		}

		return patternBytes;
	}

	// Renders the hatch pattern tile from the pattern bits and returns the encoded image bytes.
	private static byte[] renderPattern(int style, DrColor foreColor,
		DrColor backColor) {
		// Create the array of bytes for the given pattern style.
		byte[] patternModel = new byte[HatchPaintFactory.patternSize];
		// Each style owns 8 consecutive bytes starting at style * 8; for example, code 2 reads
		// bytes 16 to 23. The code must not be negative, and its whole block must lie within the
		// table.
		ArrayUtil.copy(ArrayUtil.wrap(hatchPatternBits), style * HatchPaintFactory.patternSize, ArrayUtil.wrap(patternModel), 0, HatchPaintFactory.patternSize);
		RasterImage2 image2 = new RasterImage2(patternSize, patternSize);

		// Create a style 1-tile image.
		try {
			for (int y = 0; y < HatchPaintFactory.patternSize; y++) {
				for (int x = 0; x < HatchPaintFactory.patternSize; x++) {
					// 128 >> x tests bit 7 - x, so the highest bit is the leftmost pixel; the &
					// 0xFF reads the byte as 0 to 255. Row y is written at image row 7 - y, so a
					// block's first byte is the bottom row. A byte of -1 fills its row with
					// foreColor.
					image2.setPixel(x, (HatchPaintFactory.patternSize-1) - y, (((patternModel[y] & 0xFF) & (128 >> x)) > 0) ? foreColor
							: backColor);
				}

			}

			MemoryStream2 stream2 = new MemoryStream2();
			// The encoded bytes must be readable by ImageIO.read in createTexturePaint.
			image2.saveWithFormat(stream2, 5);
			return TextUtils.toByteArray(stream2);
		}

		finally {
			// Releases the raster even when encoding throws.
			if (image2 != null)
				image2.dispose();
		}
	}

	private static String patternKey(int style, DrColor foreColor, DrColor backColor) {
		// The key is the decimal style code followed by both ARGB values in hex, so one style with
		// different colors gets separate tiles.
		return StringHelper.format("{0}{1:X}{2:X}", new Object[]{style, foreColor.toArgb(), backColor.toArgb()});
	}
}
