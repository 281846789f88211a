/*
 * Builds a named-function cell labeled "NAME" from the bytes at the given offset.
 */
package com.belvovio.viewer.internal.visio;

class NameCell extends NamedFunctionBase
{
    public NameCell(byte[] data, int offset) throws Exception
    {
        super(data, offset, "NAME");
    }
}
