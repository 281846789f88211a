// Stand-in for an absent class of the bundled engine: context of copying sheet settings.
package com.belvovio.viewer.internal.shapes;

/**
 * Context of a copy of sheet settings.
 */
public class CopyContext
{
    /**
     * Creates a context.
     */
    public CopyContext()
    {
    }
}
