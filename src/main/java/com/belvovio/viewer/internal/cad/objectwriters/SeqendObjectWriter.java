/*
 * Writes a CadSeqend that carries no entity-specific data: writeEntityData writes nothing and
 * reports success. addReferences builds the handle list in three steps: an optional soft owner,
 * then whatever the base class adds, then a hard pointer with count and offset 0, which always
 * comes last.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadSeqend;
import com.belvovio.viewer.internal.components.drawing.cad.fileformats.cad.dwg.acdbobjects.HandleCodes;
import com.belvovio.viewer.internal.c.a.cd.g.objects.IndexEntry;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.HandleConverter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;

public class SeqendObjectWriter extends EntityWriterBase {
    private CadSeqend seqend;
    public SeqendObjectWriter(BitBuffer stream, CadSeqend seqend, DrawingHeader header) {
        super(stream, seqend, 6, header);
        this.seqend = seqend;
    }

    @Override
    protected boolean writeEntityData() {
        return true;
    }

    @Override
    public void addReferences(HandleEntityCollection collection) {
        if (!Strings.isNullOrEmpty(seqend.getSoftOwner())) {
            // Parsed as an int here, not a long, e.g. "A0" gives 160.
            int softOwner = HandleConverter.parseInt(seqend.getSoftOwner(), 16);
            IndexEntry e = new IndexEntry();
            e.setIndex(HandleCodes.SOFT_POINTER_REFERENCE);
            e.setCount(countHandleBytes(softOwner));
            e.setOffset(softOwner);
            handleReferences.addItem(e);
        }
        // Base references sit between the soft owner and the trailing zero hard pointer, so this
        // call order fixes their positions.
        super.addReferences(collection);
        IndexEntry e = new IndexEntry();
        e.setIndex(HandleCodes.HARD_POINTER_REFERENCE);
        e.setCount(0);
        e.setOffset(0);
        handleReferences.addItem(e);
    }

    @Override
    public void writeString(String text) {
        this.writeTextEntry(text);
    }
}
