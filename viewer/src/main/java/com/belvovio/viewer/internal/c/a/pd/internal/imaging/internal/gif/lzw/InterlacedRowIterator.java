package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.gif.lzw;

/// <summary>
/// Iterates through rows of interlaced image
/// 
/// </summary>
public class InterlacedRowIterator
{
    /// <summary>
    /// Number of rows.
    /// </summary>
    private final int rowCount;

    /// <summary>
    /// Number of the row.
    /// </summary>
    private int index;

    /// <summary>
    /// Start number of the current pass. It defines loop offset for current pass.
    /// </summary>
    private int passStart;

    /// <summary>
    /// Number of the pass.
    /// </summary>
    private int pass;

    /// <summary>
    /// Initializes a new instance of the <see cref="InterlacedRowIterator"/> class.
    /// 
    /// </summary>
    /// <param name="rowCount">The row count.</param>
    public InterlacedRowIterator(int rowCount)
    {
        this.rowCount = rowCount;
        // Starts in pass 1 at index 0, so the first row returned is always 0.
        pass = 1;
    }

    /// <summary>
    /// Returns number of the row in rows of image.
    /// 
    /// </summary>
    public final int nextRow()
    {
        int row;

        // This is a loop because a pass can hold no rows at all. With 4 rows, pass 2 would start
        // at row 4 and is skipped, giving 0, 2, 1, 3. With 10 rows the order is 0, 8, 4, 2, 6, 1,
        // 3, 5, 7, 9.
        while ((row = computeRow()) > rowCount - 1)
        {
            ++pass;
            passStart = index;
        }

        ++index;
        return row;
    }

    /// <summary>
    /// Computes the row index.
    /// 
    /// </summary>
    private int computeRow()
    {
        // Pass 1 uses index directly because passStart is still 0 there. Every pass above 3 takes
        // the default branch.
        switch (pass)
        {
            case 1:
                return index * 8;
            case 2:
                return 4 + (index - passStart) * 8;
            case 3:
                return 2 + (index - passStart) * 4;
            default:
                return 1 + (index - passStart) * 2;
        }
    }
}
