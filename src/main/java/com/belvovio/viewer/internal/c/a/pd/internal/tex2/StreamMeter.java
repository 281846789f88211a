/*
 * Turns stream, file and raw lengths into megabyte figures and block counts, and adds both to the
 * MemoryMeter singleton. countBlocks gives one block for the first 20 units and one more for each
 * further full 20. meterStream and meterFile catch RuntimeExceptions and log them, so metering
 * there does not stop the caller.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tex2;

import com.belvovio.viewer.internal.c.a.pd.internal.http.MemoryMeter;
import com.belvovio.viewer.internal.c.a.pd.internal.logging.AppLogger;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Directory2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.File2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

import java.util.logging.Level;
import java.util.logging.Logger;

class StreamMeter {

	private static final Logger logger = AppLogger.getLogger (StreamMeter.class.getName ());

    /**
     * A null stream is ignored. The block count is taken from the length in bytes, while the first
     * add receives megabytes.
     */
    static void meterStream (Stream stream) {
		if (stream == null) {
			return;
		}
		try {
			double size = stream.getLength () / (1024.0 * 1024.0d); //meter in MB
			MemoryMeter.getInstance ().add (size);

			int blocks = countBlocks ((double) stream.getLength ());
			if (blocks > 0) {
				MemoryMeter.getInstance ().add (blocks, true);
			}
		} catch (RuntimeException exception) {
			logger.log (Level.INFO, "Exception occur, something is wrong.", exception);
			logger.log (Level.INFO, StringHelper.concat (new String[] {"Unable to count metered size ", exception.getMessage ()}));
			//ignore any exception
		}
	}

	/**
	 * Subtracts 20, clamps a negative result to 0, then counts whole 20s plus one: 10 gives 1, 20
	 * gives 1, 40 gives 2, and 65 gives 45 / 20 = 2, so 3.
	 */
	static int countBlocks (double streamSize) {
		double remaining = streamSize - 20;
		if (remaining < 0) remaining = 0;
		return (int)(remaining / 20) + 1;
	}

	/**
	 * Skips paths that do not exist; otherwise it adds the size reported by Directory2, in
	 * megabytes, and adds no block count.
	 */
	static void meterFile (String filePath) {
		if(!File2.exists (filePath)) return;
		try
		{
			Directory2 dir = new Directory2 (filePath);
			double size = dir.getSize () / (1024.0 * 1024.0d);
			MemoryMeter.getInstance ().add (size);

		} catch (RuntimeException ex) {
			AppLogger.report (ex);
		}
	}

    static void meterSize (long length) {
		double size = length / (1024.0 * 1024.0d); //meter in MB
		MemoryMeter.getInstance ().add (size);

		// The block count here is computed from the megabyte figure: a length of 41943040 bytes is
		// 40 MB and gives 2 blocks.
		int additional = countBlocks (size);
		MemoryMeter.getInstance ().add (additional);
	}

    static void meterSizeAtLeast (long length, int minBlocks) {
		// Meter currently at least
		double size = length / (1024.0 * 1024.0d); //meter in MB
		MemoryMeter.getInstance ().add (size);

		int additional = countBlocks (size);
		// Math.max raises small counts: a 1 MB length gives countBlocks 1, so a minBlocks of 3
		// adds 3, while larger counts pass through unchanged.
		MemoryMeter.getInstance ().add (Math.max (additional, minBlocks));
	}
}
