/*
 * Layer table entry whose flags travel as one bit short that packs the table flags, the
 * colour-negated bit, the plot flag and the line weight code. Reading unpacks them into the
 * CadLayerTable and colorNegated, and writing packs the same values back. After references are
 * resolved, the plot style handle comes from the first hard pointer that leads to an
 * ObjectReactorEntity.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadLayerTable;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.dwg.acdbobjects.HandleCodes;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.c.a.cd.g.objects.CodeTables;
import com.belvovio.viewer.internal.c.a.cd.g.objects.IndexEntry;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.CadHandleFactory;
import com.belvovio.viewer.internal.c.a.cd.core.reflection2.Disposable;
import com.belvovio.viewer.internal.cad.format.support.Coalescer;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.Iterator;

public class LayerFlagsRecord extends LayerTableRecord {
    public LayerFlagsRecord(CadLayerTable table, int objectType, DrawingHeader header) {
        super(table, objectType, header);
    }

    @Override
    protected void prepareFlags() {
        short raw = readBitShort();
        applyFlags(raw);
    }

    @Override
    protected void prepareFlagWrite() {
        // Table flags 1, 2 and 4 go to stored bits 1, 4 and 8, bit 2 marks a negative colour id
        // and 0x10 marks the plot flag. For example, flags 3 with colour -5 and plotting on give 1
        // | 4 | 2 | 0x10 = 0x17 before the line weight code is ORed in.
        short flags = 0;
        short originalFlags = getLayerTable().getFlags();
        if ((originalFlags & 1) != 0) {
            flags = (short) (flags | 1);
        }
        if ((originalFlags & 2) != 0) {
            flags = (short) (flags | 4);
        }
        if ((originalFlags & 4) != 0) {
            flags = (short) (flags | 8);
        }

        if (isColorNegated()) {
            flags = (short) (flags | 2);
        }

        // A missing plot flag counts as false and a missing line weight counts as 0.
        if (Coalescer.coalesce(getLayerTable().getPlotFlag(), false)) {
            flags = (short) (flags | 0x10);
        }

        short lineweight = (short) CodeTables.valueToPackedCode(Coalescer.coalesce(getLayerTable()
                .getLineWeight(), (short) 0));

        flags = (short) (flags | lineweight);
        cadStreamHelper.writeBitShort(flags);
    }

    // Remaps the stored flag bits 1, 4 and 8 to the table flags 1, 2 and 4
    private void applyFlags(short raw) {
        short res = 0;
        if ((raw & 1) != 0) {
            res = (short) (res | 1);
        }
        if ((raw & 4) != 0) {
            res = (short) (res | 2);
        }
        if ((raw & 8) != 0) {
            res = (short) (res | 4);
        }

        colorNegated = (raw & 2) != 0;

        getLayerTable().setFlags(res);

        // Plotflag
        getLayerTable().setPlotFlag((raw & 0x10) == 0x10);

        // The whole raw short, not a masked part, is passed to packedCodeToValue.
        getLayerTable().setLineWeight(CodeTables.packedCodeToValue(raw));
    }

    @Override
    public void populateReferences(CadObjectCollection collection) {
        super.populateReferences(collection);

        Iterator<IndexEntry> iterator = getOwnedItems().iterator();
        try {
            while (iterator.hasNext()) {
                IndexEntry item = iterator.next();
                // This runs after super.populateReferences, so a plot style handle set there is
                // replaced by the hex-formatted base handle of the first reactor found. The return
                // skips the remaining entries, but the finally block still disposes the iterator.
                if (item.getIndex() == HandleCodes.HARD_POINTER_REFERENCE) {
                    ObjectReactorEntity reactor = TypeHelper.as(collection.getObject(item.getOffset()), ObjectReactorEntity.class);

                    if (reactor != null) {
                        getLayerTable().setPlotStyleHandle(CadHandleFactory.format(reactor
                                .getBaseHandle(), "X"));
                        return;
                    }
                }
            }
        } finally {
            if (TypeHelper.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }
}
