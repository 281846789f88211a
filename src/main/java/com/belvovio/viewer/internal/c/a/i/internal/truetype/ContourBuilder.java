/*
 * Collects a flat stream of numbers into two jagged arrays of contours. addValue first reads a
 * primary row count, then fills that many rows, each ended by a negative value. It then does the
 * same for the secondary rows. close discards both arrays, so the next value starts a new primary
 * count.
 */
package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;

import java.util.Arrays;

class ContourBuilder
{
    private boolean closed = false;
    
    public boolean isClosed()
    {
        return closed;
    }
    
    private double[][] secondaryContours;
    
    public double[][] getSecondaryContours()
    {
        return secondaryContours;
    }
    
    private double[][] primaryContours;
    
    public double[][] getPrimaryContours()
    {
        return primaryContours;
    }
    
    private int primaryCount;
    private int secondaryCount;
    private int currentIndex;
    
    public ContourBuilder()
    {
        
    }
    
    public void close()
    {
        closed = true;
        primaryContours = null;
        secondaryContours = null;
    }
    
    public void reopen()
    {
        closed = false;
    }
    
    /**
     * Returns row itself when it already has room for index, otherwise a copy grown to index + 1;
     * a null row starts at exactly that length.
     */
    private static double[] append(double[] row, int index, double v)
    {
        double[] result = row == null ? new double[index + 1]
            : (row.length > index ? row : Arrays.copyOf(row, index + 1));
        result[index] = v;
        return result;
    }
    
    // The first value of each group is a count; a negative value ends the current contour
    public void addValue(double value)
    {
        double val = value;
        
        if (primaryContours == null)
        {
            // The count is truncated to int; a count of 0 moves straight on to the secondary
            // count, and a negative count fails array creation.
            primaryCount = (int)val;
            primaryContours = new double[primaryCount][];
        }
        else if (primaryCount > 0)
        {
            // The row being filled is the outer length minus the rows still left, so rows fill
            // from first to last. Example: 2, 1, -3, 4, -5 gives rows [1, 3] and [4, 5]; signs are
            // dropped when values are stored.
            int row = Array2.wrapNested(primaryContours, 1, true)
                .getLength()
                - primaryCount;
            primaryContours[row] = append(primaryContours[row], currentIndex++, MathHelper.Abs(val));
            if (val < 0)
            {
                primaryCount--;
                currentIndex = 0;
            }
        }
        else if (secondaryContours == null)
        {
            secondaryCount = (int)val;
            secondaryContours = new double[secondaryCount][];
        }
        else if (secondaryCount > 0)
        {
            // Same filling rule as the primary rows; values that arrive after both counts reach
            // zero are ignored.
            int row = Array2.wrapNested(secondaryContours, 1, true)
                .getLength()
                - secondaryCount;
            secondaryContours[row] = append(secondaryContours[row], currentIndex++, MathHelper.Abs(val));
            if (val < 0)
            {
                secondaryCount--;
                currentIndex = 0;
            }
        }
    }
}
