/*
 * Builds a function named FORMATEX from the source bytes at the given index, through its base
 * class.
 */
package com.belvovio.viewer.internal.visio;

///
/// Formatting expression.
///
class FormatExFunction extends NamedFunction2
{
    public FormatExFunction(byte[] src, int index) throws Exception
    {
        super(src, index, "FORMATEX");
    }
}
