/*
 * Writes an underlay definition object: extended data, a fixed preamble with the reactor count,
 * and the path-and-file name and underlay name as text entries, followed by the handle references.
 * The object type code is supplied by the caller rather than fixed here. prepareHandles lists the
 * soft owner first and then each reactor handle as a soft pointer. write ends with beforeWrite,
 * which writes them in that order, so prepareHandles must run before write.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.g.objects.IndexEntry;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.c.a.cd.core.helpers.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.HandleConverter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.underlaydefinition.CadUnderlayDefinition;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.dwg.acdbobjects.HandleCodes;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.Iterator;

class UnderlayDefinitionWriter extends ObjectWriterBase {

    private final CadUnderlayDefinition underlay;


    private ItemList<IndexEntry> entries;


    public UnderlayDefinitionWriter(com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer stream, CadUnderlayDefinition underlay, final int type,
                                    DrawingHeader header) {
        super(type, header);
        setStream(stream);
        this.underlay = underlay;
        setEntries(new ItemList<IndexEntry>());
    }


    @Override
    public void write() {
        writeXData(underlay.getXdataContainer());
        getStreamWriter().writeInt(0);

        // The reactor count written here comes from getNumreactors, separately from the reactor
        // list that prepareHandles reads.
        this.writeModularInt(underlay.getNumreactors());
        getStreamWriter().writeFlag(true);
        getStreamWriter().writeBit(false);
        writeString(underlay.getUnderlayPathAndFileName());
        writeString(underlay.getUnderlayName());
        beforeWrite();
    }


    @Override
    public void prepareHandles(HandleEntityCollection handleCollection) {
        // Skipped when the owner string is null or empty, in which case only reactor references
        // are listed.
        if (!Strings.isNullOrEmpty(underlay.getSoftOwner())) {
            long handle = HandleConverter.parseLong(underlay.getSoftOwner(), 16);

            IndexEntry entry = new IndexEntry();
            entry.setIndex(HandleCodes.SOFT_POINTER_REFERENCE);
            entry.setCount(countHandleBytes(handle));
            entry.setOffset(handle);
            this.getEntries().addItem(entry);
        }
        // Each reactor is cast to String and parsed in base 16; an empty list adds nothing.
        Iterator iterator = underlay.getReactorList().iterator();
        try {
            while (iterator.hasNext()) {
                long handle = HandleConverter.parseLong((String) iterator.next(), 16);

                IndexEntry entry = new IndexEntry();
                entry.setIndex(HandleCodes.SOFT_POINTER_REFERENCE);
                entry.setCount(countHandleBytes(handle));
                entry.setOffset(handle);
                this.getEntries().addItem(entry);
            }
        } finally {
            // Disposed only when the iterator implements Disposable; otherwise nothing is done.
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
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


    /**
     * Strings go through the text-entry encoding; the xdata subclass overrides this to write them
     * raw.
     */
    @Override
    public void writeString(String value) {
        writeTextEntry(value);
    }
}
