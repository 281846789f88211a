/*
 * Reads a raster image definition reactor into a CadRasterImageDefReactor: the object handle,
 * xdata, a reactor count and a class version, then the handle references up to 24 bits before the
 * stream end. populateReferences resolves those handles in order and takes the soft owner from the
 * first one that maps to a loaded object. populateOwner adds the reactor to the document.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadRasterImageDefReactor;
import com.belvovio.viewer.internal.c.a.cd.g.bits.CadDocument;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.c.a.cd.g.objects.IndexEntry;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.CadHandleFactory;
import com.belvovio.viewer.internal.lib.imaging.cad.core.reflection2.Disposable;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.Iterator;

public class RasterImageDefReactorWriter extends CadObjectLoader {
    private final CadRasterImageDefReactor reactor;

    public RasterImageDefReactorWriter(CadRasterImageDefReactor acadRasterImageDefReactor, int bitPos,
                                       DrawingHeader header) {
        super(acadRasterImageDefReactor, bitPos, header);
        reactor = acadRasterImageDefReactor;
        setHandles(new ItemList<IndexEntry>());
    }

    @Override
    public void read() {
        reactor.setObjectHandle(CadHandleFactory.createHandle(getBaseHandle(), "X"));
        readXData(reactor.getXdataContainer());
        getXdataHandler().beginReactors();
        // Only the count is read between beginReactors and endReactors; it is stored as is.
        reactor.setNumreactors(readBitLong());
        getXdataHandler().endReactors();
        getXdataHandler().endHandles();
        reactor.setClassVersion2(readBitLong());
        beforeRead();
    }

    @Override
    public void populateReferences(CadObjectCollection cadObjectCollection) {
        Iterator iterator = getHandles().iterator();
        try {
            while (iterator.hasNext()) {
                final CadObjectLoader obj = cadObjectCollection.getObject(resolveHandle((IndexEntry) iterator.next()));
                // Only the first resolvable handle sets the soft owner; unresolved and later
                // handles are ignored, unlike RasterImageDefWriter, which adds later ones as
                // reactors.
                if ((obj != null) && !reactor.isSoftOwnerSet()) {
                    reactor.setSoftOwner(CadHandleFactory.createHandle(obj.getBaseHandle(), "X"));
                }
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    @Override
    public void populateOwner(CadDocument cadDocument) {
        cadDocument.getObjects().addItem(reactor);
    }

    private ItemList<IndexEntry> handles;

    private ItemList<IndexEntry> getHandles() {
        return handles;
    }

    private void setHandles(ItemList<IndexEntry> value) {
        handles = value;
    }

    @Override
    protected void beforeRead() {
        // Same stopping rule as the ACSH history reader: the check precedes each read, so the last
        // handle may extend into the final 24 bits.
        while (getBitPosition() < getStream().length() - 24L) {
            final IndexEntry entry = readHandleRef();
            getHandles().addItem(entry);
        }
    }
}
