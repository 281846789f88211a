/*
 * Loads a dimension-associativity object. write() reads the handle, xdata, reactor count and
 * flags, then one point reference record for each set bit among the low four associativity bits,
 * and finally collects the trailing handle references. populateReferences resolves those
 * references in stream order. The first one that resolves to a loaded object becomes the soft
 * owner, and one that is a DimensionTextObject becomes the dimension id. The remaining references
 * are handed out as main object ids to point references that still have room.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.dimassoc.CadDimAssoc;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.dimassoc.CadOsnapPointRef;
import com.belvovio.viewer.internal.c.a.cd.g.bits.CadDocument;
import com.belvovio.viewer.internal.c.a.cd.g.objects.IndexEntry;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.CadHandleFactory;
import com.belvovio.viewer.internal.lib.graphics.cad.core.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.Iterator;

public class CadDimAssocLoader extends CadObjectLoader {
    private final CadDimAssoc dimAssoc;
    /**
     * Trailing handle references, filled by beforeRead and consumed by populateReferences.
     */
    private ItemList<IndexEntry> items;


    public CadDimAssocLoader(CadDimAssoc dimAssoc, int index, DrawingHeader fileHeader) {
        super(dimAssoc, index, fileHeader);
        this.dimAssoc = dimAssoc;
        this.setItems(new ItemList<IndexEntry>());
    }

    @Override
    public void write() {
        this.dimAssoc.setObjectHandle(CadHandleFactory.create(this.getBaseHandle(),"X"));
        this.readXData(this.dimAssoc.getXdataContainer());
        this.getXdataHandler().writeOwnerBlock();
        this.dimAssoc.setNumreactors(this.readBitLong());
        this.getXdataHandler().writeOwnerLinks();
        this.getXdataHandler().writeBlockEnd();
        this.dimAssoc.setAssociativityFlag(this.readBitLong());
        this.dimAssoc.setTransSpaceFlag((short)(this.readBit()?1:0));
        this.dimAssoc.setRotatedDimensionType((short)(this.readByteCompact() & 255));
        // one point reference follows for each of the four associativity bits that is set
        int counter = 0;
        // For example a flag of 5 (bits 1 and 4) gives two records, and bits above 8 are ignored.
        if((this.dimAssoc.getAssociativityFlag() & 1) != 0) {
            ++counter;
        }

        if((this.dimAssoc.getAssociativityFlag() & 2) != 0) {
            ++counter;
        }

        if((this.dimAssoc.getAssociativityFlag() & 4) != 0) {
            ++counter;
        }

        if((this.dimAssoc.getAssociativityFlag() & 8) != 0) {
            ++counter;
        }

        for(int i = 0; i < counter; ++i) {
            CadOsnapPointRef pointRef = new CadOsnapPointRef();
            pointRef.setObjectOsnapType((short)(this.readByteCompact() & 255));
            pointRef.setMainObjectIdsCount(this.readBitShort());
            pointRef.setMainObjectSubentType(this.readBitShort());
            pointRef.setIntersctionObjectGsMarker(this.readBitLong());
            // This short is read only to advance the stream; its value is not stored.
            this.readBitShort();
            pointRef.setGeometryParameter(this.readDouble());
            pointRef.getOsnapPoint().setX(this.readDouble());
            pointRef.getOsnapPoint().setY(this.readDouble());
            pointRef.getOsnapPoint().setZ(this.readDouble());
            pointRef.setLastPointRef((short)(this.readBit()?1:0));
            this.dimAssoc.getOsnapPointRefList().addItem(pointRef);
        }

        // Runs last, because it reads from the current position to within 24 of the stream length.
        this.beforeRead();
    }

    @Override
    public void populateReferences(CadObjectCollection allObjects) {
        Iterator<IndexEntry> iterator = this.getItems().iterator();

        try {
            entries:
            while(iterator.hasNext()) {
                IndexEntry entry = iterator.next();
                // Until a soft owner is set, each reference is first tried as the owner through
                // resolveHandle. A hit ends processing for that entry.
                if(!this.dimAssoc.isSoftOwnerSet()) {
                    CadObjectLoader owner = allObjects.getObject(this.resolveHandle(entry));
                    if(owner != null) {
                        this.dimAssoc.setSoftOwner(CadHandleFactory.create(owner.getBaseHandle(),"X"));
                        continue;
                    }
                }

                // Otherwise the raw offset is looked up as a dimension text loader; a later match
                // overwrites an earlier dimension id.
                DimensionTextObject dimension = TypeHelper.castTo(allObjects.getObject(entry.getOffset()),DimensionTextObject.class);
                if(dimension != null) {
                    this.dimAssoc.setDimensionObjectId(CadHandleFactory.create(dimension.getBaseHandle(),"X"));
                    continue;
                }

                // References count as main object ids only once both the owner and the dimension
                // id are set; before that they are dropped.
                if(this.dimAssoc.isSoftOwnerSet() && !Strings.isNullOrEmpty(this.dimAssoc.getDimensionObjectId())) {
                    Iterator<CadOsnapPointRef> refIterator = this.dimAssoc.getOsnapPointRefList().iterator();

                    try {
                        // the id goes to the first point reference that still expects main object ids
                        CadOsnapPointRef pointRef;
                        do {
                            if(!refIterator.hasNext()) {
                                continue entries;
                            }

                            pointRef = refIterator.next();
                        } while(pointRef.getMainObjectIdsCount() <= 0 || pointRef.getMainObjectIdList().size() == pointRef.getMainObjectIdsCount());

                        pointRef.getMainObjectIdList().addItem(CadHandleFactory.create(entry.getOffset(),"X"));
                    } finally {
                        if(TypeHelper.isInstance(refIterator, Disposable.class)) {
                            ((Disposable)refIterator).dispose();
                        }

                    }
                }
            }
        } finally {
            if(TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable)iterator).dispose();
            }

        }
    }

    @Override
    public void populateOwner(CadDocument doc) {
        // Added unconditionally, with no enabled check.
        doc.getObjects().addItem(this.dimAssoc);
    }
    
    protected final ItemList<IndexEntry> getItems() {
        return items;
    }


    protected final void setItems(ItemList<IndexEntry> value) {
        items = value;
    }

    @Override
    protected void beforeRead() {
        // For a stream length of 100, reading stops once the position reaches 76 or more.
        while(this.getBitPosition() < this.getStream().getLength() - 24L) {
            this.getItems().addItem(this.readHandleRef());
        }

    }
}
