/*
 * Reads integer values and entry presence from the FontProperties source given to the constructor.
 * Integer lookups pass 0 as the second argument to getInt. countPresent tallies a fixed block of
 * keys.
 */
package com.belvovio.viewer.internal.shapes;

class OperandAccessor
{

    FontProperties getCellSource()
    {
        return cellSource;
    }

     int getValueAt(int i)
    {
        return getCellSource().getInt(i, 0);
    }

     int getDefaultAt(int i)
    {
        return getCellSource().getInt(i, 0);
    }

     boolean hasEntryA(int i)
    {
        return getCellSource().getEntry(i) != null;
    }

     boolean hasEntryB(int i)
    {
        return getCellSource().getEntry(i) != null;
    }

     int countPresent()
    {
        int i = 0;
        // Checks the nine keys from 327 through 335, so the result always lies between 0 and 9.
        for (int j = 327; j < 336; j++)
        {
            if (getCellSource().getEntry(j) != null)
            {
                i++;
            }
        }

        return i;
    }

    OperandAccessor(Shape2 shape, FontProperties source)
    {
        cellSource = source;
         sheet = shape;
    }

    private FontProperties cellSource;
    private Shape2 sheet;
}
