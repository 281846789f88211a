/*
 * Loads a material object from a bit stream. read stores the bits before the handle as object
 * data, reads the xdata and one bit long, then calls beforeRead. beforeRead gathers handle
 * references until near the end of the stream and records the handle data slice.
 * populateReferences later resolves the gathered soft pointer and hard ownership entries through
 * an ObjectLookup and sets the material's owners. populateOwner adds the material to the
 * document's objects, and read must run first for any references to exist.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadMaterial;
import com.belvovio.viewer.internal.common.lib.cad.fileformats.cad.dwg.acdbobjects.HandleCodes;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.CadHandleFactory;
import com.belvovio.viewer.internal.common.lib.cad.impl.base.Disposable;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.c.a.cd.g.bits.BitArray2;
import com.belvovio.viewer.internal.c.a.cd.g.bits.CadDocument;
import com.belvovio.viewer.internal.c.a.cd.g.objects.IndexEntry;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.Iterator;

public class MaterialEntity extends CadObjectLoader {
    private final CadMaterial material;
    /**
     * Handle references filled by beforeRead and resolved by populateReferences.
     */
    private ItemList<IndexEntry> references;

    public MaterialEntity(CadMaterial Entity, int subCommandIndex, DrawingHeader dwgHeader) {
        super(Entity, subCommandIndex, dwgHeader);
        material = Entity;
        setReferences(new ItemList<>());
    }

    @Override
    public void read() {
        // count simplifies to handle minus bit position. Example: length 1000, handle 800,
        // position 300 gives after 184 and count 500.
        long after = getStream().getLength() - getHandle() - 16L;
        long count = getStream().getLength() - getBitPosition() - after - 16L;
        this.material.setObjectData(new BitArray2(this.getStream(), this.getBitPosition(), count));
        this.material.setObjectHandle(CadHandleFactory.create(getBaseHandle(), "X"));
        readXdataContainer(material.getXdataContainer());
        getXdataHandler().openXdata();
        readBitLong();
        getXdataHandler().closeXdata();
        getXdataHandler().flushXdata();
        // beforeRead runs last, so reference collection starts where the bit long read left the
        // stream.
        beforeRead();
    }

    @Override
    public void populateReferences(ObjectLookup callback) {
        Iterator<IndexEntry> iterator = getReferences().iterator();
        try {
            while (iterator.hasNext()) {
                IndexEntry reference = iterator.next();
                // An entry whose offset has no loaded object is skipped. When several entries of
                // one kind resolve, the last one sets the owner.
                if (reference.getIndex() == HandleCodes.SOFT_POINTER_REFERENCE) {
                    CadObjectLoader owner = callback.getObject(reference.getOffset());
                    if (owner != null)
                        this.material.setSoftOwner(CadHandleFactory.create(owner.getBaseHandle(), "X"));
                }
                if (reference.getIndex() == HandleCodes.HARD_OWNERSHIP_REFERENCE) {
                    CadObjectLoader owner = callback.getObject(reference.getOffset());
                    if (owner != null)
                        this.material.setHardOwner(CadHandleFactory.create(owner.getBaseHandle(), "X"));
                }
            }
        } finally {
            // A Disposable iterator is released even when a lookup throws.
            if (TypeHelper.isInstance(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }
    }

    @Override
    public void populateOwner(CadDocument doc) {
        doc.getObjects().addItem(this.material);
    }

    protected final ItemList<IndexEntry> getReferences() {
        return references;
    }

    protected final void setReferences(ItemList<IndexEntry> value) {
        references = value;
    }


    @Override
    public String readString() {
        return readText();
    }


    @Override
    protected void beforeRead() {
        // Example: with a 1000-bit stream, references are read while the position stays below 976.
        int incPerLoop = 24;
        // collect handle references until the trailing bits of the stream
        while (getBitPosition() < getStream().getLength() - incPerLoop)
            getReferences().addItem(readHandleRef());
        // The slice length is position minus handle, so it covers the bits from the handle up to
        // where collection stopped.
        material.setHandleData(new BitArray2(getStream(), getHandle(), getBitPosition() - getHandle()));
    }
}
