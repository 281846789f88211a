/*
 * Allocation and copy helpers for the JPEG code's jagged arrays. They build fresh row-by-row
 * matrices of shorts, ints or coefficient blocks and transpose a flat square buffer. They also
 * slice rows from block grids, extract a column window from per-component short planes, and write
 * a 2D block into the first plane of a 3D target. None of the methods check bounds themselves, so
 * bad offsets surface as Java array index exceptions.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.jpeg;

import com.belvovio.viewer.internal.c.a.pd.internal.jpeg2.JpegLimits;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;

public class JpegArrayHelper
{
    /**
     * Each row is a separate zero-filled array, so rows can later be replaced or shared
     * independently.
     */
    public static short[][] newShortMatrix(final int rows, final int columns)
    {
        short[][] values = new short[rows][] ;
        int rowId;
        for (rowId = 0; rowId < rows; rowId++)
        {
            values[rowId] = new short[columns];
        }

        return values;
    }

    public static int[][] newIntMatrix(final int rows, final int columns)
    {
        int[][] values = new int[rows][] ;
        int rowId;
        for (rowId = 0; rowId < rows; rowId++)
        {
            values[rowId] = new int[columns];
        }

        return values;
    }

    /**
     * Rows are allocated, but every element stays null until callers place blocks in them.
     */
    public static CoefficientBlock[][] newObjectMatrix(final int rows, final int columns)
    {
        CoefficientBlock[][] values = new CoefficientBlock[rows][] ;
        int rowId;
        for (rowId = 0; rowId < rows; rowId++)
        {
            values[rowId] = new CoefficientBlock[columns];
        }

        return values;
    }

    /**
     * Builds a square matrix from column-major scan data.
     */
    public static byte[][] toSquareMatrix(byte[] scanData)
    {
        // The side length n is the truncated square root of the length. For a length of 10, n is 3
        // and the last byte is ignored, and an empty array yields a 0 by 0 matrix.
        double rowCount = MathHelper.sqrt(scanData.length);
        byte[][] rowValues = new byte[(int)rowCount][];
        int xRowPointer;
        int xColPointer;
        for (xRowPointer = 0; xRowPointer < (int)rowCount; ++xRowPointer)
        {
            rowValues[xRowPointer] = new byte[(int)rowCount];
            for (xColPointer = 0; xColPointer < rowValues[xRowPointer].length; ++xColPointer)
            {
                // Element [r][c] reads scanData[c * n + r]. With n = 3, [0][1] takes index 3 and
                // [1][0] takes index 1.
                rowValues[xRowPointer][xColPointer] = scanData[(xColPointer * (int)rowCount) + xRowPointer];
            }

        }

        return rowValues;
    }

    public static CoefficientBlock[][] sliceRows(CoefficientBlock[][] blocks, final int offset, final byte count)
    {
        // Masking with 0xFF turns the byte into a count of 0 to 255, so a negative byte still
        // gives a positive row count. The rows are the same array objects as in blocks, so writes
        // through the slice show up in the source.
        CoefficientBlock[][] rows = new CoefficientBlock[count & 0xFF][];
        int rowId;
        for (rowId = 0; rowId < (count & 0xFF); rowId++)
        {
            rows[rowId] = blocks[offset + rowId];
        }

        return rows;
    }

    public static short[][][] copyBlockRegion(short[][][] source, final int blockFrom, final int blockCount,
            final int totalBlocks)
    {
        short[][][] values = new short[source.length][][];
        int blockId;
        for (blockId = 0; blockId < source.length; blockId++)
        {
            // Null planes stay null in the result, and only present planes get totalBlocks rows.
            if (source[blockId] != null)
            {
                values[blockId] = new short[totalBlocks][];

                int blockRowId;
                for (blockRowId = 0; blockRowId < totalBlocks; blockRowId++)
                {
                    values[blockId][blockRowId] = new short[blockCount];
                    // Each row copies blockCount values starting at blockFrom times
                    // JpegLimits.BitDepth. Every source row must therefore hold at least that
                    // start plus blockCount entries.
                    System.arraycopy(source[blockId][blockRowId],
                            blockFrom * JpegLimits.BitDepth,
                            values[blockId][blockRowId], 0, blockCount);
                }
            }

        }

        return values;
    }

    public static void writeShortBlock(short[][][] target, short[][] source, final int rowOffset, final int columnOffset)
    {
        int rowId;
        int colId;
        for (rowId = 0; rowId < source.length; rowId++)
        {
            for (colId = 0; colId < source[rowId].length; colId++)
            {
                // Only plane 0 of target is written. Source rows may differ in length, and each is
                // copied across its own width.
                target[0][rowOffset + rowId][columnOffset + colId] = source[rowId][colId];
            }

        }

    }

    public static void writeIntBlock(int[][][] target, int[][] source, final int rowOffset, final int columnOffset)
    {
        int rowId;
        int colId;
        for (rowId = 0; rowId < source.length; rowId++)
        {
            for (colId = 0; colId < source[rowId].length; colId++)
            {
                target[0][rowOffset + rowId][columnOffset + colId] = source[rowId][colId];
            }

        }

    }
}
