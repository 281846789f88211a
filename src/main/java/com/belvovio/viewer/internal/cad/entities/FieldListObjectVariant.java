/*
 * Same field list layout as FieldListObject, except that the handle is rewound before reading,
 * readString is routed to readString2, and the reference scan seeks to the handle first.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadFieldList;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;

public class FieldListObjectVariant extends FieldListObject {
    public FieldListObjectVariant(
            final CadFieldList cadFieldList,
            final int version,
            final DrawingHeader header) {
        super(cadFieldList, version, header);
    }

    @Override
    public void read() {
        // Must run before the base read takes the object handle.
        this.rewindHandle();
        super.read();
    }

    @Override
    public String readString() {
        return readString2();
    }

    @Override
    protected void beforeRead() {
        seekToHandle();
        super.beforeRead();
    }
}
