/*
 * Parses the body of a JPEG APP0 segment from the segment reader. It reads the segment length and
 * a five-byte identifier; for a JFIF identifier it fills a JfifHeader with version, density and an
 * optional uncompressed thumbnail. A JFXX segment is skipped to its end and yields null. Any other
 * identifier also yields null, with the reader left just past the identifier.
 */
package com.belvovio.viewer.internal.c.a.a.c.jpeg4;

import com.belvovio.viewer.internal.drawing.Rectangle2;
import com.belvovio.viewer.internal.engine.common.image.core.jpeg.CaretAnnotation;
import com.belvovio.viewer.internal.c.a.a.c.jpeg.JfifHeader;
import com.belvovio.viewer.internal.engine.common.image.core.jpeg.JpegImage2;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;
import com.belvovio.viewer.internal.engine.common.image.core.platform.text.encoding.ConnectionState;

public class JfifReader {

	/**
	 * Reads JFIF information
	 *
	 * @param reader the segment reader.
	 * @return the JFIF header, or null if the segment is not JFIF.
	 */
	public static JfifHeader readJfif(CaretAnnotation reader) {
		JfifHeader jfif = null;
		int count = 0;

		// Each reader call stores its result in the first slot of a one-element array, which is
		// then copied into a local.
		int[] emitCount = new int[]{0};
		reader.readUnsignedShort(emitCount);
		count = emitCount[0];

		// segment identifier
		byte[] buf = new byte[5];
		reader.read(buf, 0, 5);
		String name = ConnectionState.getInstance().getString(buf, 0, buf.length);
		// The identifier includes its terminating zero byte, so all five bytes read must match.
		if (StringUtils.areEqual(name, "JFIF\0")) {
			jfif = new JfifHeader();
			short version = 0;
			byte densityUnits = 0;
			short xDensity = 0;
			short yDensity = 0;
			int width = 0;
			int height = 0;
			int pixelCount = 0;

			int[] versionBuf = new int[]{0};
			reader.readUnsignedShort(versionBuf);
			version = (short) versionBuf[0];
			int[] densityUnitsBuf = new int[]{0};
			reader.readByte(densityUnitsBuf);
			densityUnits = (byte) densityUnitsBuf[0];
			jfif.setDensityUnits(densityUnits);

			int[] xDensityBuf = new int[]{0};
			reader.readUnsignedShort(xDensityBuf);
			xDensity = (short) xDensityBuf[0];
			int[] yDensityBuf = new int[]{0};
			reader.readUnsignedShort(yDensityBuf);
			yDensity = (short) yDensityBuf[0];
			jfif.setXDensity(xDensity);
			jfif.setYDensity(yDensity);

			int[] widthBuf = new int[]{0};
			reader.readByte(widthBuf);
			width = widthBuf[0];
			int[] heightBuf = new int[]{0};
			reader.readByte(heightBuf);
			height = heightBuf[0];

			pixelCount = width * height;
			// A zero width or height means no thumbnail follows; the header is still returned with
			// version and densities set.
			if (height != 0 && width != 0) {
				int[] rgbValues = new int[pixelCount];
				for (int i = 0; i < pixelCount; i++) {
					int r = 0;
					int g = 0;
					int b = 0;
					int argb = 0;

					int[] rBuf = new int[]{0};
					reader.readByte(rBuf);
					r = rBuf[0];
					int[] gBuf = new int[]{0};
					reader.readByte(gBuf);
					g = gBuf[0];
					int[] bBuf = new int[]{0};
					reader.readByte(bBuf);
					b = bBuf[0];
					// Packs the three bytes into one int with zero alpha bits, e.g. r=255, g=128,
					// b=0 gives 0x00FF8000.
					argb = (r << 16) + (g << 8) + b;
					rgbValues[i] = argb;
				}

				jfif.setThumbnail(new JpegImage2(width, height));
				jfif.getThumbnail().setArgbPixels(new Rectangle2(0, 0, width, height), rgbValues);
			}
			jfif.setVersion(version);
		} else if (StringUtils.areEqual(name, "JFXX\0")) {
			// The segment length counts its own two bytes plus the five identifier bytes already
			// read, so a length of 16 skips the remaining 9.
			reader.skip(count - 7);
		}
		return jfif;
	}
}
