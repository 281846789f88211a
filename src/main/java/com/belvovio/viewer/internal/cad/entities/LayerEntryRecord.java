/*
 * Layer table entry that reads the common fields, a colour id and a plot handle, and writes them
 * back in that order. On read the colour sign comes from the data short, and on write it comes
 * from the stored colour id. The plot handle is carried between read and write as a hard-pointer
 * entry in the owned items.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadLayerTable;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.dwg.acdbobjects.HandleCodes;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.c.a.cd.g.objects.IndexEntry;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.FuncDelegate;
import com.belvovio.viewer.internal.c.a.cd.core.writers.ObjectWriter;

public class LayerEntryRecord extends LayerTableRecord {
    public LayerEntryRecord(CadLayerTable table, int objectType, DrawingHeader header) {
        super(table, objectType, header);
    }

    @Override
    public void read() {
        readCommonFields();

        // Only the low eight bits of the read flags are kept, and getFlagsByte writes them back as
        // a byte.
        getLayerTable().setFlags((short) (flags & 255));
        getLayerTable().setName(styleName);
        // A data short of zero marks the colour as negated, and getVisibilityCode reverses this
        // rule on write.
        colorNegated = dataShort == 0;
        getLayerTable().setColorId(readHandleShort());

        // Positive ids become negative and 0 becomes -1, so 5 -> -5, while an id that is already
        // negative is kept.
        if (colorNegated) {
            if (getLayerTable().getColorId() > 0) {
                getLayerTable().setColorId((short) (getLayerTable().getColorId() * -1));
            } else if (getLayerTable().getColorId() == 0) {
                getLayerTable().setColorId((short) -1);
            }
        }

        short plotHandle = readHandleShort();
        IndexEntry newRef = new IndexEntry();
        newRef.setIndex(HandleCodes.HARD_POINTER_REFERENCE);
        // The short becomes a handle through objectLink with mode 3, and write passes the same
        // mode to toIndex to turn it back.
        newRef.setOffset(objectLink.toHandle(plotHandle, 3));
        getOwnedItems().addItem(newRef);
    }

    @Override
    public void write(ObjectWriter writer) {
        writeCommonFields();
        // The flip below works on a local copy, so the colour id in the table keeps its sign;
        // -1 is written as colour 1.
        short colorId = (short) getLayerTable().getColorId();
        if (isColorNegated()) {
            colorId = (short) (colorId * -1);
        }

        cadStreamHelper.writeShort(colorId);
        short plotHandle = 0;
        // Only the first hard-pointer entry is used; with none, a plot handle of 0 is written.
        IndexEntry plotEntry = getOwnedItems().find(new FuncDelegate<IndexEntry>() {
            @Override
            public boolean invoke(IndexEntry item) {
                return item.getIndex() == HandleCodes.HARD_POINTER_REFERENCE;
            }
        });

        if (plotEntry != null) {
            plotHandle = (short) objectLink.toIndex(plotEntry.getOffset(), 3);
        }

        cadStreamHelper.writeShort(plotHandle);
    }

    @Override
    protected byte getFlagsByte() {
        return (byte) getLayerTable().getFlags();
    }

    @Override
    protected short getVisibilityCode() {
        return (short) (isColorNegated() ? 0 : 1);
    }
}
