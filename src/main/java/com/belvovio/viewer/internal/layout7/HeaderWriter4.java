/*
 * Writes an element start as two values, 1281 followed by 0, to the binary output.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.BinaryOutput;

final class HeaderWriter4 extends ElementWriter4
{
    @Override
    final void writeStart(BinaryOutput output) throws Exception
    {
        output.writeValue(1281);
        output.writeValue(0);
    }
}
