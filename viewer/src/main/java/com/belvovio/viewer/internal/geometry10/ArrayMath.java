package com.belvovio.viewer.internal.geometry10;

/**
 * Helpers that clamp integer steps to a range and sum arrays.
 */
public class ArrayMath {

	/** 
	 Decrement integer number. But always stay at least 0.
	 
	 @param source source number
	 @return new number, not less 0
	*/
	public static int decrementBounded(int source) 
	{
	    // Zero and negative input give 0, so 5 gives 4 and -3 gives 0.
	    return source > 1 ? --source : 0;
	}

	/** 
	 Increment integer number. But always stay not greater max.
	 
	 @param source source number
	 @param max the greatest number
	 @return new number, not greater max
	*/
	public static int incrementBounded(int source, int max) 
	{
	    return source < max ? ++source : max;
	}
	
	/**
	 * An empty array gives 0.
	 */
	public static double sumArray(int[] array)
	{
		int sum = 0;
		  for (int aArray : array) {
		      sum = sum + aArray;
		  }
		  return sum;

	}
}
