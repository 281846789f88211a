/*
 * Loads an evaluation graph object from a bit stream into a CadAcadEvaluationGraph and later links
 * it to its owners. read takes the handle, extended data, reactor count and eleven raw bit longs,
 * then collects every handle reference that comes before the last 24 bits into the items list.
 * populateReferences, run once all objects are loaded, scans that list for the soft and hard
 * owners. populateOwner adds the graph to the document's object list.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadAcadEvaluationGraph;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.dwg.acdbobjects.HandleCodes;
import com.belvovio.viewer.internal.c.a.cd.g.bits.CadDocument;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.c.a.cd.g.objects.IndexEntry;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.CadHandleFactory;
import com.belvovio.viewer.internal.c.a.cd.impl.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.Iterator;

public class CadEvaluationGraphEntity extends CadObjectLoader {
    /**
     * The same object that was passed to the base constructor, kept with its concrete type.
     */
    private final CadAcadEvaluationGraph evaluationGraph;

    public CadEvaluationGraphEntity(CadAcadEvaluationGraph evalGraph, int objectIndex, DrawingHeader header) {
        super(evalGraph, objectIndex, header);
        this.evaluationGraph = evalGraph;
        // The list must exist before read adds handle references to it.
        setItems(new ItemList<IndexEntry>());
    }

    @Override
    public void read() {
        // The object handle is stored as text formatted with the "X" pattern.
        evaluationGraph.setObjectHandle(CadHandleFactory.format(getBaseHandle(), "X"));
        readXData(evaluationGraph.getXdataContainer());
        // Extended data reading is bracketed by start and finish, with the reactor count and the
        // XDATA flag read between them in this order.
        getXdataHandler().start();
        evaluationGraph.setNumreactors(readBitLong());
        getXdataHandler().readXDataFlag();
        getXdataHandler().finish();
        // Eleven bit longs are stored raw, in stream order, without interpretation.
        evaluationGraph.getAttributeBitLongsRaw().addItem(readBitLong());
        evaluationGraph.getAttributeBitLongsRaw().addItem(readBitLong());
        evaluationGraph.getAttributeBitLongsRaw().addItem(readBitLong());
        evaluationGraph.getAttributeBitLongsRaw().addItem(readBitLong());
        evaluationGraph.getAttributeBitLongsRaw().addItem(readBitLong());
        evaluationGraph.getAttributeBitLongsRaw().addItem(readBitLong());
        evaluationGraph.getAttributeBitLongsRaw().addItem(readBitLong());
        evaluationGraph.getAttributeBitLongsRaw().addItem(readBitLong());
        evaluationGraph.getAttributeBitLongsRaw().addItem(readBitLong());
        evaluationGraph.getAttributeBitLongsRaw().addItem(readBitLong());
        evaluationGraph.getAttributeBitLongsRaw().addItem(readBitLong());
        // Handle references come last in the object data.
        readHandleRefs();
    }

    @Override
    public void populateReferences(CadObjectCollection objects) {
        Iterator indexEntry$enum = getItems().iterator();
        try {
            while (indexEntry$enum.hasNext()) {
                IndexEntry enRef = (IndexEntry) indexEntry$enum.next();

                // The soft owner comes from the first soft pointer or handle-plus-one entry that
                // resolves to a loaded object; once it is non-empty, later entries are skipped.
                if ((enRef.getIndex() == HandleCodes.SOFT_POINTER_REFERENCE || enRef.getIndex() == HandleCodes.HANDLE_PLUS_ONE_REFERENCE)
                        && Strings.isNullOrEmpty(evaluationGraph.getSoftOwner())) {
                    CadObjectLoader obj = objects.getObject(resolveHandle(enRef));
                    if (obj != null) {
                        // The owner is stored as the found object's own base handle, formatted the
                        // same way as the object handle.
                        evaluationGraph.setSoftOwner(CadHandleFactory.format(obj.getBaseHandle(), "X"));
                    }
                }

                // The hard owner is taken from the resolved handle without any lookup, and a later
                // entry of this kind overwrites an earlier one.
                if (enRef.getIndex() == HandleCodes.HARD_OWNERSHIP_REFERENCE) {
                    long handle = resolveHandle(enRef);
                    evaluationGraph.setHardOwner(CadHandleFactory.format(handle, "X"));
                }
            }
        } finally {
            if (TypeHelper.as(indexEntry$enum, Disposable.class) != null)
                ((Disposable) indexEntry$enum).dispose();
        }
    }

    @Override
    public void populateOwner(CadDocument document) {
        document.getObjects().addItem(evaluationGraph);
    }

    private ItemList<IndexEntry> items;

    protected final ItemList<IndexEntry> getItems() {
        return items;
    }

    protected final void setItems(ItemList<IndexEntry> value) {
        items = value;
    }

    // Reads handle references until only the trailing 24 bits are left.
    @Override
    protected void readHandleRefs() {
        int size = 24;
        // With a bit length of 200, the loop reads while the position is below 176; a stream of 24
        // bits or fewer yields no references.
        while (getBitPosition() < getStream().getBitLength() - size) {
            IndexEntry idx = readHandleRef();
            getItems().addItem(idx);
        }
    }
}
