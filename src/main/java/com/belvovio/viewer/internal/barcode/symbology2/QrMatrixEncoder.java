/*
 * Turns a string into a two-dimensional boolean module matrix protected by Reed-Solomon parity.
 * encode tries four masks. For each, buildCodewords shifts the characters, a ReedSolomonEncoder
 * over the field from getPrimeField113 appends parity, and buildMatrix lays the mask bits, data
 * patterns and parity patterns onto the cells whose row plus column is even, plus six fixed edge
 * cells. computePenalty rates each candidate from edge scans, the run helpers and an isolated-cell
 * count, and the highest rating wins. If the best rating is weak, marked copies of the four
 * candidates are rated too, so the result is one of up to eight matrices.
 */
package com.belvovio.viewer.internal.barcode.symbology2;

import com.belvovio.viewer.internal.collections3.ArrayList2;
import com.belvovio.viewer.internal.encoding.codec.TextBuffer;
import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.c.a.a.c.misc.BitStrings;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;
import com.belvovio.viewer.internal.c.a.a.c.misc.SystemArray;
import com.belvovio.viewer.internal.c.a.a.c.patterns.BitPatternTable;
import com.belvovio.viewer.internal.primefield.PrimeField;
import com.belvovio.viewer.internal.c.a.a.c.reedsolomon.GaloisField;
import com.belvovio.viewer.internal.c.a.a.c.reedsolomon.ReedSolomonEncoder;

class QrMatrixEncoder
{
    /**
     * Height and width must be at least 2, because the marker pass writes to index height - 2 and
     * width - 2.
     */
    public static boolean[][] encode(String str, int outputWidth, int outputHeight)
    {
        // Parity grows with the input: a 10-character string gets 3 + 5 = 8 parity symbols, all
        // written into the matrix after the data.
        int parityCount = 3 + (str.length() / 2);
        GaloisField gf = PrimeField.getPrimeField113();
        final int MaskCount = 4;
        ArrayList2 scoreMatrices = new ArrayList2<>();
        int scoreMax = Integer.MIN_VALUE;
        int scoreMaxFlip = -1;

        // scoreMatrices receives one candidate per mask in order, so in this loop the list index
        // equals the mask; scoreMaxFlip remembers the best index.
        for (int mask = 0; mask < MaskCount; mask++)
        {
            //-- prepare output symbol
            int[] dataPoints = buildCodewords(mask, str);
            // -- generate error correction codes
            // add space for error correction symbols
            int[] genPts = new int[dataPoints.length + parityCount];
            // The data codewords, with the mask index at position 0, fill the front of genPts, and
            // encode writes the parity into the last parityCount slots in place.
            SystemArray.copy(SystemArray.wrapVector(dataPoints), SystemArray.wrapVector(genPts), dataPoints.length);
            ReedSolomonEncoder encoder = new ReedSolomonEncoder(gf);
            encoder.encode(genPts, parityCount);

            //-- copy results into new array
            int[] eccpts = new int[parityCount];
            // Only the parity tail is copied out; buildMatrix gets the data part separately
            // through dataPoints.
            SystemArray.copyRange(SystemArray.wrapVector(genPts), dataPoints.length, SystemArray.wrapVector(eccpts), 0, parityCount);
            // -- translate int array to bit array
            boolean[][] arr = buildMatrix(mask, dataPoints, eccpts, outputWidth, outputHeight);
            scoreMatrices.add(arr);
            // Higher is better here: the largest computePenalty result wins, and even the
            // empty-edge result Integer.MIN_VALUE + 1 exceeds the initial scoreMax.
            int score = computePenalty(arr);
            if (score > scoreMax)
            {
                scoreMax = score;
                scoreMaxFlip = mask;
            }
        }
        // The marker pass runs only when the best score is at most half the cell count; for a 10 x
        // 10 grid that limit is 50.
        if (scoreMax <= ((outputHeight * outputWidth) / 2))
        {
            // try again with markers
            for (int mask = 0; mask < MaskCount; mask++)
            {
                // Each marked candidate is a deep clone, so the unmarked matrix at index mask is
                // kept; the clone is added at index mask + 4, which is what scoreMaxFlip records.
                boolean[][] arr = CharFactory.cast(SystemArray.wrapRank(scoreMatrices.get(mask), 2).deepClone(), boolean[][].class);
                // The six cells set dark here are the same six cells that buildMatrix fills from
                // the last six bits for this height parity, so the markers force those modules
                // dark.
                if ((outputHeight % 2) == 1)
                {
                    arr[0][0] = true;
                    arr[outputHeight - 1][0] = true;
                    arr[1][outputWidth - 1] = true;
                    arr[outputHeight - 2][outputWidth - 1] = true;
                    arr[0][outputWidth - 2] = true;
                    arr[outputHeight - 1][outputWidth - 2] = true;
                }
                else
                {
                    arr[outputHeight - 2][0] = true;
                    arr[outputHeight - 2][outputWidth - 1] = true;
                    arr[outputHeight - 1][1] = true;
                    arr[outputHeight - 1][outputWidth - 2] = true;
                    arr[0][0] = true;
                    arr[0][outputWidth - 1] = true;
                }

                scoreMatrices.add(arr);
                int score = computePenalty(arr);
                if (score > scoreMax)
                {
                    scoreMax = score;
                    scoreMaxFlip = mask + 4;
                }
            }
        }
        return (boolean[][]) scoreMatrices.get(scoreMaxFlip);
    }

    /**
     * Rates a matrix, higher being better. It takes the smallest of four edge products, subtracts
     * the row and column run penalties, then subtracts the square of the isolated-cell count. It
     * returns Integer.MIN_VALUE + 1 as soon as any scanned edge has no dark cell.
     */
    public static int computePenalty(boolean[][] arr)
    {
        int ret = 0;
        //-- compute run-lengths
        int rows = SystemArray.wrapRank(arr, 2).getEndBound(0);
        int cols = SystemArray.wrapRank(arr, 2).getEndBound(1);
        ret = columnRunPenalty(arr) + rowRunPenalty(arr);
        //-- compute end bars
        int a, cur;
        int start = -1, end = -1;

        // top bar
        cur = 0;
        // Column 0 is scanned on even rows only, recording the first and last dark row.
        for (a = 0; a < rows; a += 2)
        {
            if (arr[a][0])
            {
                if (start < 0) start = a;
                end = a;
                cur += 1;
            }
        }
        if (cur == 0) return Integer.MIN_VALUE + 1;
        // Example: with 7 rows and dark cells at rows 0, 2 and 6, cur is 3 dark cells plus a span
        // of 6, giving 9, and mn = cols * 9.
        cur += end - start;
        int mn = cols * cur;

        // bottom bar
        cur = 0;
        start = -1;
        // The last column starts at row rows % 2, so with an odd row count it is scanned on odd
        // rows; only start needs resetting, since the first dark cell sets both start and end.
        for (a = (rows % 2); a < rows; a += 2)
        {
            if (arr[a][cols - 1])
            {
                if (start < 0) start = a;
                end = a;
                cur += 1;
            }
        }
        if (cur == 0) return Integer.MIN_VALUE + 1;
        cur += end - start;
        // mn keeps the smallest product; the row-0 and last-row scans below weigh their count by
        // rows instead of cols.
        if (cols * cur < mn) mn = cols * cur;

        // left bar
        cur = 0;
        start = -1;
        // Row 0 is scanned on even columns, and the last row on columns starting at cols % 2.
        for (a = 0; a < cols; a += 2)
        {
            if (arr[0][a])
            {
                if (start < 0) start = a;
                end = a;
                cur += 1;
            }
        }
        if (cur == 0) return Integer.MIN_VALUE + 1;
        cur += end - start;
        if (rows * cur < mn) mn = rows * cur;

        // right bar
        cur = 0;
        start = -1;
        for (a = (cols % 2); a < cols; a += 2)
        {
            if (arr[rows - 1][a])
            {
                if (start < 0) start = a;
                end = a;
                cur += 1;
            }
        }
        if (cur == 0) return Integer.MIN_VALUE + 1;
        cur += end - start;
        if (rows * cur < mn) mn = rows * cur;
        // the run-length penalties are subtracted from the end bar score
        ret = mn - ret;

        //-- compute dark 3x3 blocks
        int blocks = 0;
        for (int col = 0; col < cols; col++)
        {
            // Only cells whose row and column share parity are visited, which are the cells
            // buildMatrix fills from the bit stream.
            for (int row = col % 2; row < rows; row += 2)
            {
                // cell is one of dark cells
                boolean tl = isDark(arr, row - 1, col - 1), t = isDark(arr, row + 1, col - 1);
                boolean tr = isDark(arr, row - 1, col + 1), r = isDark(arr, row + 1, col + 1);
                // A cell counts when none of its four diagonal neighbours is dark, and a dark cell
                // also needs no dark cell two steps away up, down, left or right; positions
                // outside the grid read as light.
                if (tl || t || tr || r) continue;

                boolean centre = isDark(arr, row, col);
                if (centre)
                {
                    boolean lm1 = isDark(arr, row - 2, col), m1 = isDark(arr, row, col - 2),
                            rp1 = isDark(arr, row + 2, col), p1 = isDark(arr, row, col + 2);
                    if (lm1 || m1 || rp1 || p1) continue;
                }
                blocks += 1;
            }
        }
        // Example: 3 isolated cells subtract 9, so this penalty grows with the square of the
        // count.
        ret -= (blocks * blocks);

        return ret;
    }

    /**
     * Out-of-range positions read as light, which lets the neighbour checks run on edge cells
     * without index errors.
     */
    public static boolean isDark(boolean[][] arr, int row, int col)
    {
        if (row < 0 || col < 0 || row >= SystemArray.wrapRank(arr, 2).getEndBound(0) || col >= SystemArray.wrapRank(arr, 2).getEndBound(1)) return false;
        return arr[row][col];
    }

    /**
     * Sums runs of consecutive clear interior columns, skipping the first and last column; each
     * run is worth rows raised to its length. Example: with 8 rows, one clear column adds 8 and
     * three in a row add 8 * 8 * 8 = 512.
     */
    public static int columnRunPenalty(boolean[][] arr)
    {
        int sum = 0;
        int cur = 0;

        //-- scan columns
        for (int col = 1; col < SystemArray.wrapRank(arr, 2).getEndBound(1) - 1; col++)
        {
            if (isColumnClear(arr, col))
            {
                if (cur == 0)
                    cur = SystemArray.wrapRank(arr, 2).getEndBound(0);
                else
                    cur *= SystemArray.wrapRank(arr, 2).getEndBound(0);
            }
            else
            {
                sum += cur;
                cur = 0;
            }
        }

        // Adds a run that reaches the last interior column, which the loop never closes.
        sum += cur;
        return sum;
    }

    /**
     * Counterpart of columnRunPenalty over interior rows, with each run worth cols raised to its
     * length.
     */
    public static int rowRunPenalty(boolean[][] arr)
    {
        int sum = 0;
        int cur = 0;

        // -- scan rows
        for (int row = 1; row < SystemArray.wrapRank(arr, 2).getEndBound(0) - 1; row++)
        {
            if (isRowClear(arr, row))
            {
                if (cur == 0)
                    cur = SystemArray.wrapRank(arr, 2).getEndBound(1);
                else
                    cur *= SystemArray.wrapRank(arr, 2).getEndBound(1);
            }
            else
            {
                sum += cur;
                cur = 0;
            }
        }

        sum += cur;
        return sum;
    }

    /**
     * A row is clear when every cell whose column has the row's parity is light; cells of the
     * other parity are not checked.
     */
    public static boolean isRowClear(boolean[][] arr, int row)
    {
        for (int col = row % 2; col < SystemArray.wrapRank(arr, 2).getEndBound(1); col += 2)
        {
            if (arr[row][col]) return false;
        }
        return true;
    }

    /**
     * Column counterpart of isRowClear, checking only the rows with the column's parity.
     */
    public static boolean isColumnClear(boolean[][] arr, int col)
    {
        for (int row = col % 2; row < SystemArray.wrapRank(arr, 2).getEndBound(0); row += 2)
        {
            if (arr[row][col]) return false;
        }
        return true;
    }

    /**
     * Builds the data codewords: the mask index followed by each character shifted by the mask's offset,
     * modulo 113.
     */
    private static int[] buildCodewords(int mask, String msg)
    {
        // Example: with an offset of 5, 'A' (65) at index 2 becomes (65 + 10) % 113 = 75; the
        // value later indexes BitPatternTable.patterns.
        int offset = BitPatternTable.offsets[mask];

        int[] ret = new int[msg.length() + 1];
        // -- mask and offset for data points
        int pos = 0;
        // The mask index is kept at position 0 so the Reed-Solomon parity covers it, while
        // buildMatrix skips it and writes the mask as two bits.
        ret[pos++] = mask;

        for (int i = 0; i < msg.length(); i++)
        {
            ret[pos++] = ((int)msg.charAt(i) + offset * i) % 113;
        }
        return ret;
    }

    /**
     * Builds one string of '0' and '1' characters and reads it into the grid, where a '1' becomes
     * a dark module.
     */
    private static boolean[][] buildMatrix(int mask, int[] dataPoints, int[] eccpts, int matrixWidth, int matrixHeight)
    {
        // -- output total pattern
        TextBuffer totalbits = new TextBuffer();

        // -- mask indicator
        totalbits.append(StringUtils.padLeft(BitStrings.toBinary(mask, 2), 2, '0'));

        // -- data points
        String[] bitPtns = BitPatternTable.patterns;

        // -- build data points
        for (int i = 1; i < dataPoints.length; i++)
        {
            // Index 0 is skipped because the mask is already written as two bits; every other
            // codeword selects its bit string from the pattern table.
            totalbits.append(bitPtns[dataPoints[i]]);
        }

        // add error correction codes
        for (int i = 0; i < eccpts.length; i++)
        {
            totalbits.append(bitPtns[eccpts[i]]);
        }

        // pad until length matches total space
        int total = matrixHeight * matrixWidth / 2;
        // The stream is padded with '1' up to half the cell count, e.g. 24 bits for a 7 x 7 grid
        // (49 / 2); a longer stream is not shortened.
        int diff = totalbits.getLength();
        for (int i = 0; i < total - diff; i++)
        {
            totalbits.appendChar('1');
        }

        // -- build matrix
        boolean isOddHeight = matrixHeight % 2 == 1;
        boolean[][] matrix = new boolean[matrixHeight][matrixWidth];

        int pos = 0;
        // cur points at the last six characters of the padded stream, which fill the six special
        // cells through ignoreOffset 0 to 5, while pos reads the other cells from the start.
        int cur = ((totalbits.getLength() - 6));
        boolean shouldIgnore = false;
        int ignoreOffset = -1;

        if (isOddHeight)
        {
            // With an odd height the grid is filled row by row, left to right.
            for (int row = 0; row < matrixHeight; row++)
            {
                for (int col = 0; col < matrixWidth; col++)
                {
                    shouldIgnore = false;

                    if (row == matrixHeight - 1 && col == matrixWidth - 2)
                    {
                        shouldIgnore = true;
                        ignoreOffset = 0;
                    }
                    else if (row == 0 && col == matrixWidth - 2)
                    {
                        shouldIgnore = true;
                        ignoreOffset = 1;
                    }
                    else if (row == matrixHeight - 2 && col == matrixWidth - 1)
                    {
                        shouldIgnore = true;
                        ignoreOffset = 2;
                    }
                    else if (row == 1 && col == matrixWidth - 1)
                    {
                        shouldIgnore = true;
                        ignoreOffset = 3;
                    }
                    else if (row == matrixHeight - 1 && col == 0)
                    {
                        shouldIgnore = true;
                        ignoreOffset = 4;
                    }
                    else if (row == 0 && col == 0)
                    {
                        shouldIgnore = true;
                        ignoreOffset = 5;
                    }

                    if (shouldIgnore)
                    {
                        // Special cells are written whatever their parity; other cells take a bit
                        // only when row + col is even, so the rest stay light.
                        matrix[row][col] = totalbits.charAt(cur + (ignoreOffset++)) == '1';
                    }
                    else if ((row + col) % 2 == 0)
                    {
                        matrix[row][col] = totalbits.charAt(pos++) == '1';
                    }
                    // else -- keep blank
                }
            }
        }
        else
        {
            // With an even height the grid is filled column by column from the right edge, each
            // column top to bottom, with its own set of six special cells.
            for (int col = matrixWidth - 1; col >= 0; col--)
            {
                for (int row = 0; row < matrixHeight; row++)
                {
                    shouldIgnore = false;

                    if (row == matrixHeight - 2 && col == 0)
                    {
                        shouldIgnore = true;
                        ignoreOffset = 0;
                    }
                    else if (row == matrixHeight - 2 && col == matrixWidth - 1)
                    {
                        shouldIgnore = true;
                        ignoreOffset = 1;
                    }
                    else if (row == matrixHeight - 1 && col == 1)
                    {
                        shouldIgnore = true;
                        ignoreOffset = 2;
                    }
                    else if (row == matrixHeight - 1 && col == matrixWidth - 2)
                    {
                        shouldIgnore = true;
                        ignoreOffset = 3;
                    }
                    else if (row == 0 && col == 0)
                    {
                        shouldIgnore = true;
                        ignoreOffset = 4;
                    }
                    else if (row == 0 && col == matrixWidth - 1)
                    {
                        shouldIgnore = true;
                        ignoreOffset = 5;
                    }

                    if (shouldIgnore)
                    {
                        matrix[row][col] = totalbits.charAt(cur + (ignoreOffset++)) == '1';
                    }
                    else if ((row + col) % 2 == 0)
                    {
                        matrix[row][col] = totalbits.charAt(pos++) == '1';
                    }
                    // else -- keep blank
                }
            }
        }

        return matrix;
    }
}
