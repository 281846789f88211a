package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import com.belvovio.viewer.internal.c.a.i.internal.logging.LoggerProvider;
import com.belvovio.viewer.internal.c.a.i.internal.metered.MeteredCounter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import java.util.logging.Level;
import java.util.logging.Logger;

class BinaryReader
{
	private static final Logger LOGGER = LoggerProvider.getLogger(BinaryReader.class.getName());

	/**
	 * Converts a byte count to megabytes for the meter, so 3,145,728 bytes gives 3.0. A size of
	 * zero is skipped.
	 */
	static void recordSize(long size)
	{
		if (size == 0)
		{
			return;
		}

		try
		{
			final double oneMb = 1048576;
			double countSizeN = (double) size / oneMb;
			MeteredCounter.getInstance().incrementSize(countSizeN);
		}
		catch (RuntimeException ex)
		{
			// A metering failure is logged and swallowed so the caller keeps running. recordUnit
			// does not catch its failures.
			LOGGER.log(Level.INFO, "Exception occur, something is wrong.", ex);
			LOGGER.log(Level.INFO, StringHelper.concat(new String[] { "Unable to count metered size ", ex.getMessage() }));
		}
	}

	/**
	 * The first 20 counts as one unit and each further full 20 adds one: 10 gives 1, 39 gives 1,
	 * 40 gives 2 and 65 gives 3. Negative input gives 1.
	 */
	static int calculateUnits(double flowSize)
	{
		double n = flowSize - 20;
		if (n < 0)
		{
			n = 0;
		}

		return (int) (n / 20) + 1;
	}

	static void recordUnit()
	{
		MeteredCounter.getInstance().incrementCount(1);
	}

}
