/*
 * Builds a named-function cell labeled "BOUNDINGBOXRECT" from the bytes at the given offset.
 */
package com.belvovio.viewer.internal.visio;

class BoundingBoxRectCell extends NamedFunctionBase
{
    public BoundingBoxRectCell(byte[] data, int offset) throws Exception
    {
        super(data, offset, "BOUNDINGBOXRECT");
    }
}
