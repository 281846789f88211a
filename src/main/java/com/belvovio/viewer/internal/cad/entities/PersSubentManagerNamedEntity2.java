/*
 * Variant of the manager loader that calls rewindHandle before reading and seekToHandle before
 * collecting references, and reads strings with readString2. Because the base read calls
 * beforeRead last, the seek happens right before the reference loop.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.core.lib.cad.fileformats.cad.cadobjects.perssubentmanager.CadAcDbAssocPersSubentManager;

public class PersSubentManagerNamedEntity2 extends PersSubentManagerEntity2 {

    public PersSubentManagerNamedEntity2(CadAcDbAssocPersSubentManager persSubentManager, int streamOffset, DrawingHeader header) {
        super(persSubentManager, streamOffset, header);
    }

    @Override
    public void read() {
        rewindHandle();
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
