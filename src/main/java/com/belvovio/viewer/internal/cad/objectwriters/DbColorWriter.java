/*
 * Writes a database color object under type code 85. The order is extended data, a reactor count,
 * two flags, the color index with two name parts, and then the reactor handle entries.
 * writeReferences fills the reactor list from the soft owner, and write emits that list through
 * beforeWrite, so references must be collected before write for them to appear. The reactor
 * entries live in an ItemList created in the constructor and shared by both steps.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadDbColor;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.dwg.acdbobjects.HandleCodes;
import com.belvovio.viewer.internal.c.a.cd.g.objects.IndexEntry;
import com.belvovio.viewer.internal.c.a.cd.core.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.HandleConverter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.Iterator;

public class DbColorWriter extends ObjectWriterBase {
    private final CadDbColor dbColor;

    public DbColorWriter(BitBuffer buffer, CadDbColor dbColorObject, DrawingHeader header) {
        super(85, header);

        this.setStream(buffer);
        this.dbColor = dbColorObject;
        setReactorItems(new ItemList<IndexEntry>());
    }

    @Override
    public void write() {
        writeXData(dbColor.getXdataContainer());

        // These calls go through getStreamWriter, so the field writer in use decides how, or
        // whether, each value is encoded.
        this.getStreamWriter().writeIntValue(0);
        writeModularInt(dbColor.getNumreactors());

        this.getStreamWriter().writeBitFlag(true);

        this.getStreamWriter().writeBoolFlag(false);

        {
            Integer colorIndex = dbColor.getColorIndex();
            // A missing color index is written as 0.
            int res = null == colorIndex ? 0 : colorIndex;

            // only a name of exactly two '$'-separated parts is written out
            String[] nameParts = Strings.split(dbColor.getColorName(), '$');
            String blockName = Strings.EMPTY;
            String xrefName = Strings.EMPTY;
            // For a name "A$B", xrefName is "A" and blockName is "B"; they are passed to
            // writeEntityNameData with the block name first.
            if (nameParts.length == 2) {
                xrefName = nameParts[0];
                blockName = nameParts[1];
            }
            writeEntityNameData((int) res, blockName, xrefName);
        }

        // Writes the reactor entries collected by writeReferences; an empty list adds nothing.
        beforeWrite();
    }

    @Override
    public void writeReferences(HandleEntityCollection r) {
        if (!Strings.isNull(this.dbColor.getSoftOwner())) {
            long layerHandle = HandleConverter.toLong(this.dbColor.getSoftOwner(), 16);

            IndexEntry index = new IndexEntry();
            index.setIndex(HandleCodes.SOFT_POINTER_REFERENCE);
            index.setCount(countHandleBytes(layerHandle));
            index.setOffset(layerHandle);
            this.getReactorItems().addItem(index);

            // When the reactor count is positive, the same entry object is added a second time, so
            // the list then holds two identical soft pointers. Each call to this method appends
            // again.
            if (this.dbColor.getNumreactors() > 0) {
                this.getReactorItems().addItem(index);
            }
        }
    }

    private ItemList<IndexEntry> reactorItems;

    protected final ItemList<IndexEntry> getReactorItems() {
        return reactorItems;
    }

    protected final void setReactorItems(ItemList<IndexEntry> value) {
        reactorItems = value;
    }

    @Override
    protected void beforeWrite() {
        Iterator<IndexEntry> iterator = this.getReactorItems().iterator();
        try {
            while (iterator.hasNext()) {
                writeIndexEntry(iterator.next());
            }
        } finally {
            // release the iterator when it holds resources
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    @Override
    public void writeString(String value) {
        writeTextEntry(value);
    }
}
