/*
 * Static statistics helpers over the half-open range start to end - 1 of a double array, plus
 * integer gcd and factorials. Mean and the deviation sums build on sum; skewness and kurtosis use
 * the sample standard deviation and return ErrorCodes.DIV0 where the formula has no value.
 */
package com.belvovio.viewer.internal.shapes;

abstract class StatisticsUtils {
	public static double sum(double[] values, int start, int end) {
		double total = 0.0D;

		while (start < end) {
			total += values[start];
			++start;
		}

		return total;
	}

	public static double mean(double[] values, int start, int end) {
		// An empty range gives 0.0 instead of dividing by zero.
		return end == start ? 0.0D : sum(values, start, end) / (double) (end - start);
	}

	public static double sampleStdDev(double[] values, int start, int end) {
		// Divides by n - 1, so a single value gives 0/0, which is NaN.
		return Math.sqrt(sumSquaredDeviations(values, start, end) / (double) (end - start - 1));
	}

	public static double populationStdDev(double[] values, int start, int end) {
		// An empty range gives 0/0, which is NaN.
		return Math.sqrt(sumSquaredDeviations(values, start, end) / (double) (end - start));
	}

	public static double sumSquaredDeviations(double[] values, int start, int end) {
		double average = mean(values, start, end);
		double total = 0.0D;

		while (start < end) {
			total += (values[start] - average) * (values[start] - average);
			++start;
		}

		return total;
	}

	public static double meanAbsDeviation(double[] values, int start, int end) {
		double average = mean(values, start, end);
		double total = 0.0D;

		for (int index = start; index < end; ++index) {
			total += Math.abs(values[index] - average);
		}

		// An empty range gives NaN.
		return total / (double) (end - start);
	}

	public static Expression skewness(double[] values, int start, int end) {
		// Fewer than three values, or all values equal, give DIV0. For 1, 2, 6: mean 3, sample
		// deviation sqrt(14 / 2) ≈ 2.646, cubed z-scores sum to ≈ 0.972, times 3 / (2 * 1) gives ≈
		// 1.458.
		if (end - start < 3) {
			return ErrorCodes.DIV0;
		} else {
			double average = mean(values, start, end);
			double deviation = 0.0D;

			for (int index = start; index < end; ++index) {
				deviation += (values[index] - average) * (values[index] - average);
			}

			deviation = Math.sqrt(deviation / (double) (end - start - 1));
			if (deviation == 0.0D) {
				return ErrorCodes.DIV0;
			} else {
				double cubeSum = 0.0D;

				for (int index = start; index < end; ++index) {
					double standardized = (values[index] - average) / deviation;
					cubeSum += standardized * standardized * standardized;
				}

				cubeSum = cubeSum * (double) (end - start) / (double) ((end - start - 1) * (end - start - 2));
				return new NumberValue(cubeSum);
			}
		}
	}

	public static Expression kurtosis(double[] values, int start, int end) {
		// Fewer than four values or zero deviation give DIV0; the n - 3 factor in the denominator
		// is why four values are needed.
		if (end - start < 4) {
			return ErrorCodes.DIV0;
		} else {
			double average = mean(values, start, end);
			double deviation = 0.0D;

			for (int index = start; index < end; ++index) {
				deviation += (values[index] - average) * (values[index] - average);
			}

			deviation = Math.sqrt(deviation / (double) (end - start - 1));
			if (deviation == 0.0D) {
				return ErrorCodes.DIV0;
			} else {
				double fourthPowerSum = 0.0D;

				for (int index = start; index < end; ++index) {
					double standardized = (values[index] - average) / deviation;
					fourthPowerSum += standardized * standardized * standardized * standardized;
				}

				double count = (double) (end - start);
				fourthPowerSum = count * (count + 1.0D) / ((count - 1.0D) * (count - 2.0D) * (count - 3.0D)) * fourthPowerSum - 3.0D * (count - 1.0D) * (count - 1.0D) / ((count - 2.0D) * (count - 3.0D));
				return new NumberValue(fourthPowerSum);
			}
		}
	}

	static int gcd(int first, int second) {
		// A zero argument returns the other; otherwise Euclid's remainders run: gcd(12, 18) swaps
		// to 18, 12, then 18 % 12 = 6 and 12 % 6 = 0, giving 6.
		if (first == 0) {
			return second;
		} else if (second == 0) {
			return first;
		} else {
			int remainder;
			if (first < second) {
				remainder = first;
				first = second;
				second = remainder;
			}

			remainder = first % second;
			first = second;

			for (second = remainder; second != 0; second = remainder) {
				remainder = first % second;
				first = second;
			}

			return first;
		}
	}

	static double doubleFactorial(int value) {
		double result = 1.0D;

		// Multiplies every second factor down from value: 7 gives 7 * 5 * 3 = 105; values below 2
		// give 1.
		for (int factor = value; factor > 1; factor -= 2) {
			result *= (double) factor;
		}

		return result;
	}

	static double factorial(int value) {
		double result = 1.0D;

		// Values below 2 give 1; results past 170! exceed the double range and become Infinity.
		for (int factor = 2; factor <= value; ++factor) {
			result *= (double) factor;
		}

		return result;
	}
}
