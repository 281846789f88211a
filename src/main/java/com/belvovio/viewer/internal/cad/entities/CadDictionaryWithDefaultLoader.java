/*
 * Loads a dictionary-with-default object using a bit stream and resolves its entries. write()
 * reads the handle, xdata and reactor count, then an entry count N. It runs the version and
 * extra-count hooks, reads N names, and finally collects trailing handle references.
 * populateReferences walks those references. Soft-ownership references go into the soft-owners
 * list; when one points at a CadDictionaryVarLoader, that loader's variable joins the entry values
 * and the loader is disabled. A soft pointer sets the soft owner.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.dictionary.CadDictionaryWithDefault;
import com.belvovio.viewer.internal.lib.graphics.cad.fileformats.cad.dwg.acdbobjects.HandleCodes;
import com.belvovio.viewer.internal.c.a.cd.g.bits.CadDocument;
import com.belvovio.viewer.internal.c.a.cd.g.objects.IndexEntry;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.CadHandleFactory;
import com.belvovio.viewer.internal.lib.graphics.cad.core.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.KeyValuePair2;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.Iterator;

public class CadDictionaryWithDefaultLoader extends CadObjectLoader {
    private CadDictionaryWithDefault defaultDictionary;
    public final CadDictionaryWithDefault getDefaultDictionary()
    {
        return this.defaultDictionary;
    }

    protected final void setDefaultDictionary(CadDictionaryWithDefault value)
    {
        this.defaultDictionary = value;
    }

    /**
     * Package-visible list that beforeRead fills; it stays empty until write() has run.
     */
    ItemList<IndexEntry> items;

    public CadDictionaryWithDefaultLoader(CadDictionaryWithDefault parentDictionary, int index, DrawingHeader fileHeader) {
        super(parentDictionary, index, fileHeader);
        this.setDefaultDictionary(parentDictionary);
        this.items = new ItemList<IndexEntry>();
    }

    @Override
    public void populateOwner(CadDocument doc) {
        // Unlike the variable loader, this adds the dictionary with no enabled check.
        doc.getObjects().addItem(this.getDefaultDictionary());
    }

    @Override
    public void write() {
        this.getDefaultDictionary().setObjectHandle(CadHandleFactory.create(this.getBaseHandle(),"X"));
        this.readXData(this.getDefaultDictionary().getXdataContainer());
        this.writePreReactorData();
        this.getDefaultDictionary().setNumreactors(this.readBitLong());
        this.writePostReactorData();
        this.getXdataHandler().writeBlockEnd();
        // In the stream the count precedes the hook data and the names follow it, so any hook that
        // consumes bits must run between these two steps.
        int numberOfNamedEntries = this.readBitLong();
        this.writeVersionData();
        this.writeExtraCounts();
        this.addNamedEntries(numberOfNamedEntries);
        this.beforeRead();
    }

    @Override
    protected void beforeRead() {
        // Jumps to the handle position first, so the scan does not depend on where the names
        // ended. It stops within 24 of the stream length, as the variable loader does.
        this.setBitPosition(this.getHandle());

        int dictionaryHandlesRegionSize = 24;
        while(this.getBitPosition() < this.getStream().getLength() - dictionaryHandlesRegionSize) {
            this.items.addItem(this.readHandleRef());
        }

    }

    protected void addNamedEntries(int count) {
        for(int i = 0; i < count; ++i) {
            String entryName = this.readString();
            // Null or empty names are dropped, so the list can be shorter than the count; for
            // example a count of 3 with one empty name adds 2.
            if(!Strings.isNullOrEmpty(entryName)) {
                this.getDefaultDictionary().getEntryNamesList().addItem(entryName);
            }
        }

    }

    protected void writePreReactorData() {
    }

    protected void writePostReactorData() {
    }

    protected void writeExtraCounts() {
    }

    protected void writeVersionData() {
    }

    @Override
    public String readString() {
        return this.readText();
    }

    @Override
    public void populateReferences(CadObjectCollection allObjects) {
        Iterator<IndexEntry> iterator = this.items.iterator();
        try {
            while (iterator.hasNext()) {
                IndexEntry entry = iterator.next();
                if(entry.getIndex() == HandleCodes.SOFT_OWNERSHIP_REFERENCE) {
                    // Each soft-ownership reference is recorded as a pair keyed by 360, whether or
                    // not it resolves to a variable loader.
                    this.getDefaultDictionary().getEntrySoftOwnersList().addItem(new KeyValuePair2<Integer, String>(Integer.valueOf(360),CadHandleFactory.create(entry.getOffset(), "X")));
                    CadDictionaryVarLoader dicVar = TypeHelper.castTo(allObjects.getObject(entry.getOffset()),CadDictionaryVarLoader.class);
                    if(dicVar != null) {
                        this.getDefaultDictionary().getEntryValues().addItem(dicVar.getVariable());
                        // A disabled loader's populateOwner skips its variable. This only takes
                        // effect if populateReferences runs before that populateOwner.
                        dicVar.setEnabled(false);
                    }
                }

                if(entry.getIndex() == HandleCodes.SOFT_POINTER_REFERENCE) {
                    // If several soft pointers occur, the last one sets the soft owner.
                    this.getDefaultDictionary().setSoftOwner(CadHandleFactory.create(entry.getOffset(),"X"));
                }
            }
        } finally {
            if(TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable)iterator).dispose();
            }
        }

    }
}
