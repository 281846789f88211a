/*
 * Multileader loader variant whose onAfterWrite hook reads one bit from the stream and stores it
 * as whether the leader is extended to the text.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadMLeader;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;

public class MLeaderAttachmentObject extends MLeaderHandler {
    public MLeaderAttachmentObject(CadMLeader cadObject, int loaderOffset, DrawingHeader header) {
        super(cadObject, loaderOffset, header);
    }

    @Override
    protected void onAfterWrite() {
        this.getMLeader().setLeaderExtendedToText(this.readBit());
    }
}
