package com.belvovio.viewer.internal.c.a.cd.g.photoshop;

import com.belvovio.viewer.internal.codepages.StreamContainer;

/**
 Provides alignment of values and stream positions to 4 byte boundaries.
*/
public class Alignment
{
	/// <summary>
	/// Align value to 4 boundary.
	/// </summary>
	/// <param name="value">The input value.</param>
	/// <returns>Recalculated align value.</returns>
	public static int alignTo4(int value)
	{
        // Rounds up to the next multiple of 4, for example 22 to 24. A value of 24 is unchanged.
        if (value % 4 != 0)
        {
            value += 4 - (value % 4);
        }

        return value;
	}

	/// <summary>
	/// Align value to 4 boundary.
	/// </summary>
	/// <param name="value">Input value.</param>
	/// <returns>Recalculated align value.</returns>
	public static long alignTo4(long value)
	{
        if (value % 4L != 0L)
        {
            value += 4L - (value % 4L);
        }

        return value;
	}

	/// <summary>
	/// Calculate aligment on 4 bytes from stream position from start
	/// </summary>
	/// <param name="stream">The input stream aligned.</param>
	/// <param name="start">The start postion.</param>
	public static void padTo4(StreamContainer stream, long start)
	{
        // Padding is measured from start, not from the absolute stream position. After 10 bytes, 2
        // zero bytes are added.
        if ((stream.getPosition() - start) % 4 != 0)
        {
            stream.write(new byte[(int)(4 - (stream.getPosition() - start) % 4)]);
        }
	}

	/// <summary>
	/// Calculate aligment on 4 bytes.
	/// </summary>
	/// <param name="value">The start align value.</param>
	public static short getPadding(long value)
	{
        // Returns how many bytes reach the next multiple of 4, from 0 to 3. For example, 5 gives 3
        // and 8 gives 0.
        long align = value % 4;
        if (align != 0)
        {
            return (short)(4L - align);
        }
        else
        {
            return 0;
        }
	}
}
