// Stand-in for an absent class of the bundled engine: options of deleting blank rows or columns.
package com.belvovio.viewer.internal.shapes;

/**
 * Options of deleting blank rows or columns.
 */
public class DeleteBlankOptions
{
    boolean updateReference;

    /**
     * Creates options.
     */
    public DeleteBlankOptions()
    {
    }

    /** Sets whether references are updated. */
    public void setUpdateReference(final boolean value)
    {
        this.updateReference = value;
    }
}
