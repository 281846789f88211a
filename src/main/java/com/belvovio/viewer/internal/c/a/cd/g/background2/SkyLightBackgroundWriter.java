/*
 * Serializes a skylight background object: write() emits extended data, a zero flag word, the
 * reactor count and c(), then the handle entries. registerHandles() fills the entries list from
 * the soft owner and from e(), both read as hexadecimal handle strings, so it must run before
 * write() or no handles are written. beforeWrite() is the one place that drains the list, which
 * lets the record subclass act at the boundary between data and handles.
 */
package com.belvovio.viewer.internal.c.a.cd.g.background2;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadSkyLightBackGround;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.dwg.acdbobjects.HandleCodes;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.c.a.cd.g.objects.IndexEntry;
import com.belvovio.viewer.internal.cad.objectwriters.HandleEntityCollection;
import com.belvovio.viewer.internal.cad.objectwriters.ObjectWriterBase;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.HandleConverter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.c.a.cd.g.types.TypeUtils;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.Iterator;

/**
 * Object data writer, which is used to write a skylight background object.
 */
public class SkyLightBackgroundWriter extends ObjectWriterBase {
    /**
     * Gets the current skylight background.
     */
    private final CadSkyLightBackGround skyLightBackground;
    /**
     * Handle references queued by registerHandles() and written in insertion order by
     * beforeWrite(). Nothing clears it, so a repeated registerHandles() call duplicates every
     * entry.
     */
    private ItemList<IndexEntry> entries;

    /**
     * Initializes a new instance of {@link SkyLightBackgroundWriter} class.
     *
     * @param stream          writer stream.
     * @param skyLightBackground Skylight background entity to be saved.
     * @param header          Current drawing header.
     */
    public SkyLightBackgroundWriter(BitBuffer stream, CadSkyLightBackGround skyLightBackground, DrawingHeader header) {
        // The constant is passed to the base writer as is; the solid and gradient writers pass
        // their own.
        super(125, header);
        super.setStream(stream);

        this.skyLightBackground = skyLightBackground;
        setEntries(new ItemList<IndexEntry>());
    }

    @Override
    public void write() {
        writeXData(this.skyLightBackground.getXdataContainer());

        super.getStreamWriter().setFlags(0);

        writeModularInt(this.skyLightBackground.getNumreactors());

        super.getStreamWriter().setXDictionaryMissing(true);
        super.getStreamWriter().setHasBinaryData(false);
        // c() is the only value written between the reactor count and the handle entries.
        writeModularInt(this.skyLightBackground.c());
        beforeWrite();
    }

    /**
     * Registers handle for further objects processing.
     *
     * @param entitySink Entities map
     */
    @Override
    public void registerHandles(HandleEntityCollection entitySink) {
        if (!Strings.isNullOrEmpty(this.skyLightBackground.getSoftOwner())) {
            // The owner string is read as hexadecimal, so an owner of "2A" becomes handle 42.
            long handle = HandleConverter.toInt64(this.skyLightBackground.getSoftOwner(), 16);
            IndexEntry entry = new IndexEntry();
            entry.setIndex(HandleCodes.SOFT_POINTER_REFERENCE);
            entry.setCount(countHandleBytes(handle));
            entry.setOffset(handle);
            getEntries().addItem(entry);

            // The same entry object is queued again when there are reactors, so the owner handle
            // is written twice; with zero reactors it is written once.
            if (this.skyLightBackground.getNumreactors() > 0) {
                getEntries().addItem(entry);
            }
        }

        // Parsed the same way as the owner but queued as a hard pointer, after the owner entries,
        // so it is written last.
        if (!Strings.isNullOrEmpty(this.skyLightBackground.e())) {
            long handle = HandleConverter.toInt64(this.skyLightBackground.e(), 16);
            IndexEntry entry = new IndexEntry();
            entry.setIndex(HandleCodes.HARD_POINTER_REFERENCE);
            entry.setCount(countHandleBytes(handle));
            entry.setOffset(handle);
            getEntries().addItem(entry);
        }
    }

    /**
     * Gets the list of entries which should be written.
     */

    protected final ItemList<IndexEntry> getEntries() {
        return entries;
    }

    protected final void setEntries(ItemList<IndexEntry> value) {
        entries = value;
    }

    /**
     * Writes the registered handle entries to the stream.
     */
    @Override
    protected void beforeWrite() {
        Iterator iterator = getEntries().iterator();
        try {
            while (iterator.hasNext()) {
                writeCadValue((IndexEntry) iterator.next());
            }
        } finally {
            // Sits in the finally block so the iterator is disposed even if writing an entry
            // throws.
            if (TypeUtils.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }
}
