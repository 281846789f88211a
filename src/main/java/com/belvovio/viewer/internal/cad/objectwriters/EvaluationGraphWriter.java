/*
 * Writes an evaluation graph object: extended data, a fixed preamble, the reactor count, and then
 * each raw attribute value as a modular int, followed by the handle references. prepareHandles
 * fills the entries list from the soft and hard owner hex strings. write ends by calling
 * beforeWrite, which emits those entries in insertion order, so prepareHandles must run before
 * write or no handle references follow the data. Each call to prepareHandles appends again, so
 * calling it twice writes every reference twice.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.g.objects.IndexEntry;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.c.a.cd.core.helpers.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.HandleConverter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadAcadEvaluationGraph;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.dwg.acdbobjects.HandleCodes;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.Iterator;

public class EvaluationGraphWriter extends ObjectWriterBase {
    private final CadAcadEvaluationGraph evaluationGraph;


    /**
     * Handle references gathered by prepareHandles and written by beforeWrite; the constructor
     * starts it empty.
     */
    private ItemList<IndexEntry> entries;


    /**
     * @param stream    The stream
     */
    public EvaluationGraphWriter(com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer stream, CadAcadEvaluationGraph evaluationGraph,
                                 DrawingHeader header) {
        super(118, header);
        this.setStream(stream);
        this.evaluationGraph = evaluationGraph;
        setEntries(new ItemList<IndexEntry>());
    }


    @Override
    public void write() {
        writeXData(evaluationGraph.getXdataContainer());
        getStreamWriter().writeInt(0);
        this.writeModularInt(evaluationGraph.getNumreactors());
        getStreamWriter().writeFlag(true);
        getStreamWriter().writeBit(false);
        // The raw values are written in iteration order, and the iterator is disposed in the
        // finally block only when it implements Disposable.
        Iterator iterator = evaluationGraph.getAttributeBitLongsRaw().iterator();
        try {
            while (iterator.hasNext()) {
                this.writeModularInt(TypeHelper.castTo(iterator.next(), int.class).intValue());
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        beforeWrite();
    }


    @Override
    public void prepareHandles(HandleEntityCollection handleCollection) {
        if (!Strings.isNullOrEmpty(evaluationGraph.getSoftOwner())) {

            // The owner string is parsed in base 16, for example "1F" gives handle 31, and
            // countHandleBytes sizes the reference from that value.
            long handle = HandleConverter.parseLong(evaluationGraph.getSoftOwner(), 16);
            IndexEntry entry = new IndexEntry();
            entry.setIndex(HandleCodes.SOFT_POINTER_REFERENCE);
            entry.setCount(countHandleBytes(handle));
            entry.setOffset(handle);
            getEntries().addItem(entry);
            // The same entry object is added a second time when there are reactors, so beforeWrite
            // writes the soft owner reference twice.
            if (evaluationGraph.getNumreactors() > 0) {
                this.getEntries().addItem(entry);
            }
        }

        // The hard owner reference is appended after the soft owner entries, so it is written
        // last.
        if (!Strings.isNullOrEmpty(evaluationGraph.getHardOwner())) {

            long handle = HandleConverter.parseLong(evaluationGraph.getHardOwner(), 16);
            IndexEntry entry = new IndexEntry();
            entry.setIndex(HandleCodes.HARD_OWNERSHIP_REFERENCE);
            entry.setCount(countHandleBytes(handle));
            entry.setOffset(handle);
            this.getEntries().addItem(entry);
        }
    }


    protected final ItemList<IndexEntry> getEntries() {
        return entries;
    }

    protected final void setEntries(ItemList<IndexEntry> value) {
        entries = value;
    }


    @Override
    protected void beforeWrite() {
        Iterator iterator = this.getEntries().iterator();
        try {
            while (iterator.hasNext()) {
                writeHandleReference((IndexEntry) iterator.next());
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }
}
