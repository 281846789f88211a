/*
 * A GroupObject variant that calls rewindHandle before reading, reads strings with readString2,
 * and calls seekToHandle before gathering handle references.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.cad.objects.CadRasterVariables;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;

public class NamedGroupObject extends GroupObject {
    public NamedGroupObject(CadRasterVariables dictionary, int objectType, DrawingHeader header) {
        super(dictionary, objectType, header);
    }

    @Override
    public void read() {
        // Must precede super.read, which begins decoding fields immediately.
        rewindHandle();
        super.read();
    }

    @Override
    public String readString() {
        return readString2();
    }

    @Override
    protected void beforeRead() {
        // Runs ahead of the base loop, so handle collection starts where seekToHandle leaves the
        // stream.
        seekToHandle();
        super.beforeRead();
    }
}
