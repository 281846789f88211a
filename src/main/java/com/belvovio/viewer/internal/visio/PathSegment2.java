/*
 * Creates a base segment, passing the value 2 to the base constructor.
 */
package com.belvovio.viewer.internal.visio;

class PathSegment2 extends BaseSegment
{
    private int startIndex = 0;

    private int endIndex = 1;

    public PathSegment2()
    {
        super(2);
    }
}
