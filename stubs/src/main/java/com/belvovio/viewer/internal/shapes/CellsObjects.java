// Stand-in support class of the bundled engine: a count of drawing objects of a sheet (pictures, charts, tables) as read from the file.
package com.belvovio.viewer.internal.shapes;

/**
 * Objects of a sheet; only their number is kept.
 */
public final class CellsObjects
{
    private final int count;

    CellsObjects(final int count)
    {
        this.count = count;
    }

    /** Gets the number of objects. */
    public int getCount()
    {
        return this.count;
    }
}
