/*
 * Specializes the evaluation-graph entity loader: read calls rewindHandle before the inherited
 * read, string reads go through readString2, and the pre-read step calls seekToHandle before
 * running the inherited pre-read logic.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadAcadEvaluationGraph;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;

public class CadEvaluationGraphEntity2 extends CadEvaluationGraphEntity {
    public CadEvaluationGraphEntity2(CadAcadEvaluationGraph parent, int entityResetEnabled, DrawingHeader header) {
        super(parent, entityResetEnabled, header);
    }

    @Override
    public void read() {
        this.rewindHandle();
        super.read();
    }

    @Override
    public String readString() {
        return this.readString2();
    }

    @Override
    protected void beforeRead() {
        this.seekToHandle();
        super.beforeRead();
    }
}
