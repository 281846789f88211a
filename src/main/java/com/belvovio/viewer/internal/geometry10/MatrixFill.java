/*
 * Fills an int matrix with one value. Rows are bounded by SystemArray's dimension 0 length and
 * columns by the first row's length.
 */
package com.belvovio.viewer.internal.geometry10;

import com.belvovio.viewer.internal.arrays2.SystemArray;

public class MatrixFill {

public static void fill(int[][] matrix, int value) 
	{
	    for (int i = 0; i < SystemArray.wrap(matrix, 1, true).getDimensionLength(0); i++)
	    {
	         for (int j = 0; j < matrix[0].length; j++)
	         {
	        	 matrix[i][j] = value;
	         }
	    }
	}
}
