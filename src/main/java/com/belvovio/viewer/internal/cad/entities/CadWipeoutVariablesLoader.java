/*
 * Reads a wipeout-variables object from the bit stream and links it into the document. read()
 * fills the object's handle, extended data, reactor count and display-frame flag, then calls
 * beforeRead to collect the trailing handle references into a list. populateReferences later scans
 * that list for the soft owner, and populateOwner adds the object to the document's object
 * collection. populateReferences depends on read having filled the list first.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.g.objects.IndexEntry;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.g.bits.CadDocument;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.CadHandleFactory;
import com.belvovio.viewer.internal.lib.drawing.cad.core.util.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadWipeoutVariables;
import com.belvovio.viewer.internal.lib.drawing.cad.fileformats.cad.dwg.acdbobjects.HandleCodes;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.Iterator;

public class CadWipeoutVariablesLoader extends CadObjectLoader {
    /**
     * Gets the CadWipeoutVariables entity instance.
     */
    private final CadWipeoutVariables wipeoutVariables;
    /**
     * Handle references gathered by beforeRead and consumed by populateReferences; the constructor
     * starts it empty.
     */
    private ItemList<IndexEntry> handles;

    /**
     * Initializes a new instance of the CadWipeoutVariablesLoader class.
     *
     * @param cadWipeoutVariables The wipeout variables object.
     * @param bitNumber           The bit number.
     * @param drawingHeader       The drawing header.
     */
    public CadWipeoutVariablesLoader(CadWipeoutVariables cadWipeoutVariables, int bitNumber, DrawingHeader drawingHeader) {
        super(cadWipeoutVariables, bitNumber, drawingHeader);
        this.wipeoutVariables = cadWipeoutVariables;
        this.setHandles(new ItemList<>());
    }

    /**
     * Reads entity
     */
    @Override
    public void read() {
        this.wipeoutVariables.setObjectHandle(CadHandleFactory.format(this.getBaseHandle(), "X"));
        this.readExtendedData(this.wipeoutVariables.getXdataContainer());
        // The reactor count is the only field read between markStart and markEnd, and restore runs
        // before the display flag is read, so moving reads across these calls changes what the
        // xdata handler covers.
        this.getXdataHandler().markStart();

        this.wipeoutVariables.setNumreactors(this.readBitLong());

        this.getXdataHandler().markEnd();
        this.getXdataHandler().restore();

        this.wipeoutVariables.setDisplayImageFrameFlag(this.readBitShort());

        // beforeRead runs after every field has been read, so the handle loop starts where the
        // fields end.
        this.beforeRead();
    }

    @Override
    public void populateReferences(CadObjectCollection cadObjectCollection) {
        Iterator iterator = this.getHandles().iterator();
        try {
            while (iterator.hasNext()) {
                IndexEntry item = (IndexEntry) iterator.next();
                // Only the first soft-pointer entry is used: once the soft owner is non-empty,
                // later soft pointers are skipped.
                if (item.getIndex() == HandleCodes.SOFT_POINTER_REFERENCE
                        && Strings.isNullOrEmpty(this.wipeoutVariables.getSoftOwner())) {
                    this.wipeoutVariables.setSoftOwner(CadHandleFactory.format(item.getOffset(), "X"));
                }
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    @Override
    public void populateOwner(CadDocument document) {
        document.getObjects().addItem(this.wipeoutVariables);
    }

    protected final ItemList<IndexEntry> getHandles() {
        return this.handles;
    }

    protected final void setHandles(ItemList<IndexEntry> value) {
        this.handles = value;
    }

    @Override
    protected void beforeRead() {
        int handleCodeTagSize = 24;
        // Reads handles until fewer than 24 bits remain; with a 1000-bit stream the loop stops
        // once the position reaches 976.
        while (this.getBitPosition() < this.getStream().getBitSize() - handleCodeTagSize) {
            this.getHandles().addItem(this.readHandleRef());
        }
    }
}
