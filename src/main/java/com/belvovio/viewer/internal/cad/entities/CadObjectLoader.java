/*
 * Holds the shared state and helpers for reading and writing one drawing object: the object being
 * filled, its index, a base handle and a handle bit position. It also holds an extended-data
 * reader and a data writer, both made by the factory for the drawing header. Subclasses override
 * the empty populate, beforeRead and readXdata hooks. The string helpers work on a string table:
 * rewindHandle loads strings stored near the handle position and readString2 consumes them by
 * offset. On the write side, writeOwnerReferences installs a fresh table and syncStreamState
 * flushes it and appends its bits to the main writer.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBlockEntity;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadInsertObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadObjectBase;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.polylines.CadPolylineBase;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.dwg.acdbobjects.HandleCodes;
import com.belvovio.viewer.internal.c.a.cd.g.bits.CadBaseFactory;
import com.belvovio.viewer.internal.c.a.cd.g.bits.CadDocument;
import com.belvovio.viewer.internal.c.a.cd.g.bits.StringTable;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.c.a.cd.g.links.ObjectLink;
import com.belvovio.viewer.internal.c.a.cd.g.objects.IndexEntry;
import com.belvovio.viewer.internal.cad.objectwriters.AbstractDataWriter;
import com.belvovio.viewer.internal.cad.dwg.reader.BitStreamReader;

public class CadObjectLoader extends BitStreamReader {

    private CadObjectBase cadObject;
    /**
     * Base for the relative handle references resolved in resolveHandle.
     */
    private long baseHandle;
    /**
     * Used as a bit position: seekToHandle moves the stream there, and advanceHandle sets it from
     * the writer position.
     */
    public long handle;

    private boolean enabled = true;
    private final int objectIndex;

    private final EntityReaderBase xdataHandler;
    private final AbstractDataWriter objectHandleRef;

    protected ObjectLink objectLink;

    public CadObjectLoader(CadObjectBase cadObject, int objectIndex, DrawingHeader header) {
        super(header);
        this.objectIndex = objectIndex;
        this.cadObject = cadObject;

        // Both helpers come from the factory the drawing header selects; the writer is built over
        // the inherited builder.
        this.xdataHandler = CadBaseFactory.getFactory(header).createEntityReader(this);
        this.objectHandleRef = CadBaseFactory.getFactory(header).createDataWriter(builder);
    }


    public final long getBaseHandle() {
        return this.baseHandle;
    }

    public final void setBaseHandle(long value) {
        this.baseHandle = value;
    }

    public final long getHandle() {
        return this.handle;
    }

    public final void setHandle(long value) {
        this.handle = value;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    public final void setEnabled(boolean value) {
        this.enabled = value;
    }

    public final int getObjectIndex() {
        return this.objectIndex;
    }

    public final EntityReaderBase getXdataHandler() {
        return this.xdataHandler;
    }

    public final AbstractDataWriter getObjectHandleRef() {
        return this.objectHandleRef;
    }

    public final void setObjectLink(ObjectLink value) {
        this.objectLink = value;
    }

    public final CadObjectBase getCadObject() {
        return this.cadObject;
    }


    /**
     * Default hooks do nothing; subclasses override the ones they need.
     */
    public void populateOwner(CadDocument document) {
    }

    public void populateReferences(CadObjectCollection controlsCollection) {
    }

    public void populateBlock(CadBlockEntity cadBlockEntity) {
    }

    public void populatePolyline(CadPolylineBase cadPolylineBase) {
    }

    public void populateInsert(CadInsertObject cadInsertObject) {
    }

    protected void beforeRead() {
    }

    protected void readXdata(BitBuffer bitBuffer) {
    }

    // Turns a handle reference into an absolute handle, relative to the base handle where the code says so
    protected final long resolveHandle(IndexEntry h) {
        // Example: with base handle 100, code plus-offset and offset 5 give 105, and plus-one
        // gives 101 whatever the offset is. Any code not listed returns the offset itself as an
        // absolute handle.
        final int code = h.getIndex();
        if (code == HandleCodes.HANDLE_PLUS_ONE_REFERENCE) {
            return getBaseHandle() + 1;
        }
        if (code == HandleCodes.HANDLE_MINUS_ONE_REFERENCE) {
            return getBaseHandle() - 1;
        }
        if (code == HandleCodes.HANDLE_PLUS_OFFSET_REFERENCE) {
            return getBaseHandle() + h.getOffset();
        }
        if (code == HandleCodes.HANDLE_MINUS_OFFSET_REFERENCE) {
            return getBaseHandle() - h.getOffset();
        }
        return h.getOffset();
    }

    /**
     * Returns the string at the current offset and moves the offset one forward, so successive
     * calls yield the table's strings in stored order.
     */
    protected final String readString2() {
        final String data = this.getHandler().getString(this.getHandlerOffset());
        this.setHandlerOffset(this.getHandlerOffset() + 1);
        return data;
    }

    protected final void seekToHandle() {
        this.setBitPosition(this.getHandle());
    }

    /**
     * Flushes pending strings first so the writer position includes them, then stores one past
     * that position.
     */
    protected final void advanceHandle() {
        syncStreamState();
        this.setHandle(this.builder.getBitWriter().getPosition() + 1);
    }

    /**
     * Starts from an empty table at offset zero. The bit just before the handle position says
     * whether a table is stored there, and the table is initialised and read only when that bit is
     * set.
     */
    protected final void rewindHandle() {
        this.setHandler(new StringTable());
        this.setHandlerOffset(0);
        final long handle = this.getHandle() - 1;
        if (this.getStream().readBitAt(handle)) {
            this.getHandler().init(this.getStream(), handle, this.getHeader());
            this.getHandler().readStrings();
        }
    }

    protected final void writeString(String name) {
        this.getHandler().writeString(name);
    }

    /**
     * Gives this object a new string table and makes the builder write strings into it. Pair it
     * with syncStreamState after writing.
     */
    protected final void writeOwnerReferences() {
        setHandler(new StringTable());
        builder.setStringTable(getHandler());
    }

    /**
     * Acts only on an unflushed table: it flushes the table, adds a bit recording whether the
     * table's writer was positioned, and appends the table's bits to the main writer. A second
     * call after a flush does nothing.
     */
    protected final void syncStreamState() {
        if (!this.getHandler().isFlushed()) {
            boolean wasPositioned = this.getHandler().getWriter().isPositioned();
            this.getHandler().flush();
            this.getHandler().getWriter().writeBit(wasPositioned);
            this.builder.getBitWriter().appendBits(this.getHandler().getWriter().copyBits());
        }
    }

    /**
     * Text goes through the header-aware string format in both directions.
     */
    protected final String readText() {
        return this.readStringWithHeader(getHeader());
    }

    protected final void writeText(String value) {
        this.builder.writeStringWithHeader(value, getHeader());
    }
}
