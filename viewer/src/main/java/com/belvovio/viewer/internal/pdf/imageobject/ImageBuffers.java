/*
 * Holds per-thread row and pixel byte buffers plus an offset, created lazily once per thread.
 */
package com.belvovio.viewer.internal.pdf.imageobject;

import com.belvovio.viewer.internal.chart.area.render.ConstantThreadLocal;

public class ImageBuffers {
	private final byte[] rowBuffer;
	private final byte[] pixelBuffer;
	private int bufferOffset;

	private ImageBuffers(int rowBuffLen, int pixelBuffLen) {
		this.rowBuffer = new byte[rowBuffLen];
		this.pixelBuffer = new byte[pixelBuffLen];
	}

	private static final ConstantThreadLocal<ImageBuffers> current = new ConstantThreadLocal<ImageBuffers>(null);

	/**
	 * The lengths matter only on a thread's first call; later calls return the existing instance
	 * whatever sizes they pass.
	 */
	public static ImageBuffers getInstance(int rowBuffLen, int pixelBuffLen) {
		if (current.get() == null) {
			current.set(new ImageBuffers(rowBuffLen, pixelBuffLen));
		}

		return current.get();
	}

	public final void setBufferOffset(int value) {
		bufferOffset = value;
	}
}
