package com.belvovio.viewer.internal.c.a.a.c.color2;

import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.jpeg.DecoderTables;
import com.belvovio.viewer.internal.jpeg.PixelBuffer;

/**
 * The base converter class that process the YCbCr pixel data and produces RGB image.
 */
public abstract class YCbCrConverter extends PixelConverter {
	
	

	/**
	 * The pixel buffer passed to the decoder tables on set-up.
	 */
	protected PixelBuffer helper = new PixelBuffer();

	/**
	 * The tables are static, filled once at class load, and shared by all instances.
	 */
	protected static int[] cbBlueTable;
	protected static int[] cbGreenTable;
	protected static int[] crGreenTable;
	protected static int[] crRedTable;

	static {
		initTables();
	}

	@Override
	protected void setUp() {
		// Every setUp call configures helper with a new byte table.
		final DecoderTables lookup = DecoderTables.newByteTable();
		lookup.configure(this.helper);
	}

	private static void initTables() {
		int i, x; // i - table index, x - signed chroma value

		crRedTable = new int[256];
		cbBlueTable = new int[256];
		crGreenTable = new int[256];
		cbGreenTable = new int[256];

		// fill the fixed-point (16.16) lookup tables
		for (i = 0, x = -128; i < 256; ++i, ++x) {
			// x runs from -128 to 127, the chroma byte minus 128. The red and blue entries are
			// rounded by adding 32768 and are already integers; for x = 127, red is about 1.402 *
			// 127, or 178.
			crRedTable[i] = (toFixed(1.402) * x + 32768) >> 16;
			cbBlueTable[i] = (toFixed(1.772) * x + 32768) >> 16;
			// The green entries stay in 16.16 form. cbGreenTable carries the 32768 rounding term,
			// so the two are meant to be summed and shifted once.
			crGreenTable[i] = (-toFixed(0.71414) * x);
			cbGreenTable[i] = (-toFixed(0.34414) * x + 32768);
		}
	}

	/**
	 * Converts to 16.16 fixed point; for example, 1.0 becomes 65536.
	 */
	private static int toFixed(double dbl) {
		return CharFactory.toInt32(dbl * 65536.0 + 0.5, 14);
	}

}
