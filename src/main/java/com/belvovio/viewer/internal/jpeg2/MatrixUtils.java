/*
 * Array helpers: one allocates a jagged grid of PackedCoefficients rows, and one reshapes a flat
 * byte array into a square byte matrix.
 */
package com.belvovio.viewer.internal.jpeg2;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;

public class MatrixUtils {
   public static PackedCoefficients[][] createGrid(int rows, int columns) {
      // Every row is allocated, but every cell starts null for the caller to fill.
      PackedCoefficients[][] grid = new PackedCoefficients[rows][];

      for(int row = 0; row < rows; row++) {
         grid[row] = new PackedCoefficients[columns];
      }

      return grid;
   }

   // Arranges a square-sized array into a matrix, reading it column by column
   public static byte[][] toSquareMatrix(byte[] data) {
      // size is the truncated square root, so elements beyond size² are ignored. For 64 bytes,
      // matrix[1][0] = data[1] and matrix[0][1] = data[8].
      int size = (int)MathOps.sqrt(data.length);
      byte[][] matrix = new byte[size][];

      for(int row = 0; row < size; row++) {
         matrix[row] = new byte[size];

         for(int column = 0; column < size; column++) {
            matrix[row][column] = data[row + column * size];
         }
      }

      return matrix;
   }
}
