package com.belvovio.viewer.internal.imaging.color;

/**
 * Utility class for arrays.
 */
public class ArrayUtils
{
	/**
	 * Copies one byte buffer contents to another one.
	 *
	 * @param original
	 *            The buffer for copy.
	 * @return The copied buffer.
	 */
	public static byte [] copyBytes(byte[] original)
	{
		// A null input gives null, and an empty array gives a new empty array. The result is
		// always a distinct array.
		byte[] result = null;

		if (original != null)
		{
			result = new byte[original.length];
			System.arraycopy(original, 0, result, 0, original.length);
		}

		return result;
	}

	/**
	 * Copies one short buffer contents to another one.
	 *
	 * @param original
	 *            The buffer for copy.
	 * @return The copied buffer.
	 */
	public static short[] copyShorts(short[] original)
	{
		short[] result = null;

		if (original != null)
		{
			result = new short[original.length];
			System.arraycopy(original, 0, result, 0, original.length);
		}

		return result;
	}

	/**
	 * Copies one int buffer contents to another one.
	 *
	 * @param original
	 *            The buffer for copy.
	 * @return The copied buffer.
	 */
	public static int[] copyInts(int[] original) {
		// Behaves exactly like duplicateInts.
		int[] result = null;

		if (original != null) {
			result = new int[original.length];
			System.arraycopy(original, 0, result, 0, original.length);
		}

		return result;
	}

    /**
     * Copies one int buffer contents to another one.
     *
     * @param original
     *            The buffer for copy.
     * @return The copied buffer.
     */
    public static int[] duplicateInts(int[] original) {
        // Behaves exactly like copyInts.
        int[] result = null;

        if (original != null) {
            result = new int[original.length];
            System.arraycopy(original, 0, result, 0, original.length);
        }

        return result;
    }

	/**
	 * Copies one long buffer contents to another one.
	 *
	 * @param original
	 *            The buffer for copy.
	 * @return The copied buffer.
	 */
	public static long[] copyLongs(long[] original)
	{
		long[] result = null;

		if (original != null)
		{
			result = new long[original.length];
			System.arraycopy(original, 0, result, 0, original.length);
		}

		return result;
	}

    /**
     * Copies one byte buffer contents to another one.
     *
     * @param original
     *            The buffer for copy.
     * @return The copied buffer.
     */
    public static byte[] duplicateBytes(byte[] original) {
        // Behaves exactly like copyBytes.
        byte[] result = null;

        if (original != null) {
            result = new byte[original.length];
            System.arraycopy(original, 0, result, 0, original.length);
        }

        return result;
    }

	/**
	 * Copies one float buffer contents to another one.
	 *
	 * @param original
	 *            The buffer for copy.
	 * @return The copied buffer.
	 */
	public static float[] copyFloats(float[] original)
	{
		float[] result = null;

		if (original != null)
		{
			result = new float[original.length];
			System.arraycopy(original, 0, result, 0, original.length);
		}

		return result;
	}

    /**
     * Copies one double buffer contents to another one.
     *
     * @param original
     *            The buffer for copy.
     * @return The copied buffer.
     */
    public static double[] copyDoubles(double[] original) {
        double[] result = null;

        if (original != null) {
            result = new double[original.length];
            System.arraycopy(original, 0, result, 0, original.length);
        }
        return result;
    }
}
