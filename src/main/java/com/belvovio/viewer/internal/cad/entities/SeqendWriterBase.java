/*
 * Base loader for a sequence-end entity, which has no fields of its own: isDeferred and
 * writesExtraData just return true. populatePolyline or populateInsert attach the entity to its
 * parent. Strings go through readText and writeText.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadInsertObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadSeqend;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.polylines.CadPolylineBase;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;

public class SeqendWriterBase extends CadReferencedEntity {
    private CadSeqend seqend;

    public SeqendWriterBase(CadSeqend cadSeqend, int i, DrawingHeader drawingHeader) {
        super(cadSeqend, i, drawingHeader);
        this.seqend = cadSeqend;
    }

    @Override
    public boolean isDeferred() {
        return true;
    }

    @Override
    protected boolean writesExtraData(BitBuffer bitBuffer) {
        return true;
    }


    @Override
    public String readString() {
        return readText();
    }

    @Override
    public void writeStringField(String str) {
        writeText(str);
    }

    @Override
    public void populatePolyline(CadPolylineBase cadPolylineBase) {
        cadPolylineBase.getChildObjects().addItem(this.seqend);
        // After the entity joins the parent polyline's child list, this loader is disabled with
        // setEnabled(false); populateInsert does the same for an insert parent.
        setEnabled(false);
    }

    @Override
    public void populateInsert(CadInsertObject cadInsertObject) {
        cadInsertObject.getChildObjects().addItem(this.seqend);
        setEnabled(false);
    }
}
