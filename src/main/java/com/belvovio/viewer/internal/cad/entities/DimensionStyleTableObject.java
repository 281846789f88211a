/*
 * Loads a dimension style table object from a bit stream, keeps its handle references and copies
 * them into the document's dimension dictionary. read sets the object handle and reads xdata, then
 * runs the hooks writeHandleRefs and writeOwnerRefs around two entry counts; after that,
 * beforeRead gathers handle references up to the last 24 bits of the stream. populateReferences
 * resolves a soft pointer into the soft owner. populateOwner turns soft ownership handles into
 * group code 340 entries, preceded by their count under code 71. write emits xdata, the preamble
 * and trailer hooks and the entry count.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadCodeValue;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadDimensionStyleTable;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.dwg.acdbobjects.HandleCodes;
import com.belvovio.viewer.internal.c.a.cd.g.bits.CadDocument;
import com.belvovio.viewer.internal.c.a.cd.g.objects.IndexEntry;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.CadHandleFactory;
import com.belvovio.viewer.internal.c.a.cd.core.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.ifc.types.Tag;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.Iterator;

class DimensionStyleTableObject extends CadObjectLoader {
    private final CadDimensionStyleTable dimStyleTable;
    /**
     * Handle references collected by beforeRead in stream order; populateReferences, populateOwner
     * and writeHandleList all iterate this list.
     */
    private ItemList<IndexEntry> handles;

    public DimensionStyleTableObject(CadDimensionStyleTable cadObject, int loaderOffset, DrawingHeader header) {
        super(cadObject, loaderOffset, header);
        this.dimStyleTable = cadObject;
        this.setHandles(new ItemList<IndexEntry>());
    }

    @Override
    public void populateReferences(CadObjectCollection iTables) {
        Iterator iterator = this.getHandles().iterator();
        try {
            while (iterator.hasNext()) {
                IndexEntry entry = (IndexEntry) iterator.next();
                // Only soft pointer entries count here, and each one overwrites the soft owner, so
                // the last of several wins. An offset that does not resolve stores "0".
                if (entry.getIndex() == HandleCodes.SOFT_POINTER_REFERENCE) {
                    CadObjectLoader obj = iTables.getObject(entry.getOffset());
                    this.dimStyleTable.setSoftOwner(obj != null ? CadHandleFactory.toText(obj.getBaseHandle()) : "0");
                }
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    @Tag(text = "CadDimstyTableObject")
    public final CadDimensionStyleTable getDimStyleTable() {
        return this.dimStyleTable;
    }

    @Override
    public void read() {
        this.dimStyleTable.setObjectHandle(CadHandleFactory.format(this.getBaseHandle(), "X"));
        this.readXdata(this.dimStyleTable.getXdataContainer());
        // Subclasses override writeHandleRefs and writeOwnerRefs to consume version-specific
        // fields at exactly these points, so moving these calls shifts every later read.
        this.writeHandleRefs();
        this.countEntries();
        this.writeOwnerRefs();
        this.readBit();
        this.countEntries();
        this.beforeRead();
    }

    @Override
    public void populateOwner(CadDocument iTables) {
        iTables.getDimensionDictionary().getCadSymbolTableGroupCodes().init();
        iTables.getDimensionDictionary().getCadSymbolTableGroupCodes().setObjectHandle(this.dimStyleTable.getObjectHandle());
        iTables.getDimensionDictionary().getCadSymbolTableGroupCodes().setSoftOwner(this.dimStyleTable.getSoftOwner());
        iTables.getDimensionDictionary().getCadSymbolTableGroupCodes().setSubClass("AcDbDimStyleTable");

        // Soft ownership handles are buffered first so that their count (code 71) can be added
        // ahead of them. For example, three such handles yield 71 = "3" followed by three 340
        // entries.
        ItemList<CadCodeValue> temp = new ItemList<CadCodeValue>();
        Iterator iterator = this.getHandles().iterator();
        try {
            while (iterator.hasNext()) {
                IndexEntry entry = (IndexEntry) iterator.next();
                if (entry.getIndex() == HandleCodes.SOFT_OWNERSHIP_REFERENCE)
                    temp.addItem(new CadCodeValue(340, CadHandleFactory.format(entry.getOffset(), "X")));
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        iTables.getDimensionDictionary().getCadSymbolTableGroupCodes().getCodeValues().addItem(new CadCodeValue(71, IntFormatter.toText(temp.size())));

        Iterator iterator2 = temp.iterator();
        try {
            while (iterator2.hasNext()) {
                CadCodeValue item = (CadCodeValue) iterator2.next();
                iTables.getDimensionDictionary().getCadSymbolTableGroupCodes().getCodeValues().addItem(item);
            }
        } finally {
            if (TypeHelper.isInstance(iterator2, Disposable.class)) {
                ((Disposable) iterator2).dispose();
            }
        }
    }

    @Override
    public void write(BitBuffer aWriter) {
        // Write order is xdata, the preamble hook, a zero int, the trailer hook and then the entry
        // count; subclasses fill the hooks so this layout matches what they read.
        this.streamHelper.writeXdata(this.dimStyleTable.getXdataContainer());
        this.writePreamble(aWriter);
        this.streamHelper.writeInt(0);
        this.writeTrailer(aWriter);
        int count = this.countEntries();
        this.streamHelper.writeInt(count);
    }

    @Tag(text = "Handles")
    protected final ItemList<IndexEntry> getHandles() {
        return this.handles;
    }

    @Tag(text = "Handles")
    protected final void setHandles(ItemList<IndexEntry> value) {
        this.handles = value;
    }

    /**
     * Empty hooks that subclasses override to read version-specific fields during read().
     */
    protected void writeHandleRefs() {
    }

    protected void writeOwnerRefs() {
    }

    @Override
    protected void beforeRead() {

        // Handle references are read until 24 bits before the stream end, which leaves that tail
        // unread. For example, with an end position of 1000, handles are read while the position
        // is below 976.
        int crc = 24;
        while (this.getBitPosition() < this.getStream().getEndPosition() - crc)
            this.getHandles().addItem(this.readHandleRef());
    }

    @Override
    protected void writeHandleList(BitBuffer aio) {
        // Writes each collected handle reference back in the order beforeRead read it.
        Iterator iterator = this.getHandles().iterator();
        try {
            while (iterator.hasNext()) {
                IndexEntry item = (IndexEntry) iterator.next();
                this.streamHelper.writeHandleRef(item);
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Empty write hooks; subclasses override them to emit version-specific fields before and after
     * the zero int in write().
     */
    protected void writePreamble(BitBuffer aio) {
    }

    protected void writeTrailer(BitBuffer aio) {
    }
}
