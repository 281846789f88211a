/*
 * Builds a byte list from strings, one byte per character, and writes the whole list to an output
 * sink in a single call.
 */
package com.belvovio.viewer.internal.c.a.cd.g.ascii;

import com.belvovio.viewer.internal.core.api.cad.support.conversion.ArrayUtils;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.io.file.OutputSink;

public class AsciiByteList extends ItemList<Byte> {
    public final void addAsciiBytes(String str) {
        for (int i = 0; i < str.length(); i++) {
            // The cast keeps only the low eight bits of each char.
            addItem((byte) str.charAt(i));
        }
    }

    public final void writeTo(OutputSink stream) {
        stream.write(ArrayUtils.toByteArray(this), 0, super.size());
    }
}
