/*
 * Builds a named function from the byte data and index, fixing its name to CALLTHIS.
 */
package com.belvovio.viewer.internal.visio;

class CallThisFunction extends NamedFunction2
{
    public CallThisFunction(byte[] data, int index) throws Exception
    {
        super(data, index, "CALLTHIS");
    }
}
