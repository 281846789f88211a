/*
 * Accumulates pixel blocks into an in-memory raster sized at construction, then on dispose encodes
 * that raster as JPEG into the target element and frees it, so every writeData call has to come
 * before dispose.
 */
package com.belvovio.viewer.internal.geometry.bounds;

import com.belvovio.viewer.internal.core.engine.imaging.geometry.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.image.ImageFormat2;
import com.belvovio.viewer.internal.c.a.cd.g.path.ImageElement;
import com.belvovio.viewer.internal.geometry6.IntRectangle;
import com.belvovio.viewer.internal.geometry6.IntDimension;
import com.belvovio.viewer.internal.geometry6.RasterBitmap;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.convert.RasterImage2;
import com.belvovio.viewer.internal.io.file.ByteStream;

public class StreamedOutput implements Disposable {
	private final ImageElement target;
	private final RasterBitmap writer;

	public StreamedOutput(IntDimension size, ImageElement target) {
		this.target = target;

		writer = new RasterBitmap(size.getWidth(), size.getHeight());
	}

	public final void writeData(int[] image, IntRectangle rectangle) {
		ImageElement.drawPixels(writer, image, rectangle);
	}

	@Override
	public final void dispose() {
		// Encoding has to happen before the raster is disposed below, since writeChunk reads the
		// pixels from it.
		writeChunk(0, ImageFormat2.getJpeg());

		writer.dispose();
	}

	private void writeChunk(int levels, ImageFormat2 format) {
		target.setRotation(levels);

		ByteStream stream = new ByteStream();
		try {
			writer.saveAs(stream, format);

			target.setData(stream.toArray());

			// Bitmap output is converted once more from the stored bytes
			if (format.equals(ImageFormat2.getBmp())) {
				target.setData(RasterImage2.saveBmp(target.getData()));
			}
		} finally {
			// Released in finally so the buffer is freed even when encoding or setData throws.
			stream.dispose();
		}
	}
}
