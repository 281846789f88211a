/*
 * Declares the DOCLASTSAVE formula function by passing 0 and its name to NamedFunction.
 */
package com.belvovio.viewer.internal.visio;

class DocLastSaveRecord extends NamedFunction
{
    public DocLastSaveRecord()
    {
        super(0, "DOCLASTSAVE");
    }
}
