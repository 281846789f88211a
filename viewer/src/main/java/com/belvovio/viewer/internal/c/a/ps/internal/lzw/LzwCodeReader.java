package com.belvovio.viewer.internal.c.a.ps.internal.lzw;

/**
 * Produces indices in GIF interlaced order.
 */
public class LzwCodeReader
{
    private final int codeLimit;
    private int position;
    private int markPosition;
    private int pass;

    /**
     * Initializes a new interlaced reader.
     *
     * @param minCodeSize The exclusive upper bound of the produced indices.
     */
    public LzwCodeReader(int minCodeSize)
    {
        this.codeLimit = minCodeSize;
        this.pass = 1;
    }

    /**
     * Gets the next index, moving on to the next pass when the current one is exhausted.
     *
     * @return The next index.
     */
    public final int nextCode()
    {
        int code;
        while (true)
        {
            code = this.codeForPass();
            // When the pass runs past codeLimit, the pass advances and markPosition restarts its
            // offsets. Position moves only when an index is returned.
            if (code <= this.codeLimit - 1)
            {
                break;
            }
            pass++;
            markPosition = position;
        }

        position++;
        return code;
    }

    /**
     * Computes the index for the current position and pass.
     *
     * @return The index.
     */
    private int codeForPass()
    {
        // With a limit of 10 the order is 0, 8, 4, 2, 6, 1, 3, 5, 7, 9: every 8th from 0, every
        // 8th from 4, every 4th from 2, then every 2nd from 1.
        switch (pass)
        {
            case 1:
                return 8 * position;
            case 2:
                return 8 * (position - markPosition) + 4;
            case 3:
                return 4 * (position - markPosition) + 2;
            default:
                return 2 * (position - markPosition) + 1;
        }
    }
}
