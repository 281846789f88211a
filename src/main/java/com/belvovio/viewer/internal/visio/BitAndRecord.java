/*
 * Declares the BITAND formula function by passing 2 and its name to NamedFunction.
 */
package com.belvovio.viewer.internal.visio;

class BitAndRecord extends NamedFunction
{
    public BitAndRecord()
    {
        super(2, "BITAND");
    }
}
