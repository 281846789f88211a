/*
 * Builds a named-function cell labeled "SECOND" from the bytes at the given offset.
 */
package com.belvovio.viewer.internal.visio;

class SecondCell extends NamedFunctionBase
{
    public SecondCell(byte[] data, int offset) throws Exception
    {
        super(data, offset, "SECOND");
    }
}
