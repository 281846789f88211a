/*
 * Sends the detail view style reader's strings through readStreamString and moves the handle
 * position: rewindHandle runs before any field is read, and seekToHandle runs before the inherited
 * loop collects handle references.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.objects.CadDetailViewStyle;

/**
 * Extended referencing object reader that keeps strings in a separate stream.
 */
public class ExtendedReferencingObject extends ReferencingObject

{
    public ExtendedReferencingObject(CadDetailViewStyle dataobj, int version, DrawingHeader settings) {
        super(dataobj, version, settings);
    }

    @Override
    public void read() {
        rewindHandle();
        super.read();
    }

    @Override
    public String readString() {
        return readStreamString();
    }

    @Override
    protected void beforeRead() {
        seekToHandle();
        super.beforeRead();
    }
}
