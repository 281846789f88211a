package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadAcidBlockReferenceEntity;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;

/**
 * Reader for ACIS block references that positions on the handle before reading.
 * Inherits block-handle resolution from {@link AcidBlockReference}.
 */
public class AcidBlockReferenceWithInsert extends AcidBlockReference
{
    public AcidBlockReferenceWithInsert(CadAcidBlockReferenceEntity entity, int commonFlags, DrawingHeader header)
    {
        super(entity, commonFlags, header);
    }

    /**
     * The handle is rewound before the base read.
     */
    @Override
	public void read() { rewindHandle(); super.read(); }

    @Override public String readString() { return readString2(); }

    @Override protected void beforeRead() {
        // The seek must precede the base beforeRead so that it reads from the handle position.
        seekToHandle();
        super.beforeRead();
    }

}
