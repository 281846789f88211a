/*
 * Reads a CadDetailViewStyle from a bit stream and links its handle references. read fills the
 * style field by field in a fixed stream order, with the fillExtraFields hook between the flag and
 * the weight code, and ends with beforeRead, which collects handle references into handleRefs.
 * linkHandles later turns those references into owner and text-slot values using the loaded
 * collection, and populateOwner adds the style to the database. Subclasses change where strings
 * and handles are read from, or add fields through the hook.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.core.bits.CadDocument;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.c.a.cd.g.objects.IndexEntry;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.CadHandleFactory;
import com.belvovio.viewer.internal.cad.objects.CadDetailViewStyle;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.dwg.acdbobjects.HandleCodes;

import java.util.Iterator;

/** Reader for detail view style objects. */
public class ReferencingObject extends CadObjectLoader

{

    /**
     * The same object handed to the superclass, kept with its concrete type so read and
     * linkHandles can set style fields directly.
     */
    protected CadDetailViewStyle cadObject2;

    /**
     * Filled by beforeRead and consumed by linkHandles.
     */
    private com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList<IndexEntry> handleRefs;

    public ReferencingObject(CadDetailViewStyle dataobj, int version, DrawingHeader settings) {
        super(dataobj, version, settings);
        cadObject2 = dataobj;
        // Starts empty, so linkHandles does nothing if read found no references.
        setHandleRefs(new com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList<IndexEntry>());
    }

    @Override
    public void read() {
        // Handle
        cadObject2.setObjectHandle(CadHandleFactory.format(this.getBaseHandle(), "X"));
        // Xdata comes first, then the reactor count between startReactors and endReactors, and
        // finish must run before any style field is read.
        loadXdata(cadObject2.getXdataContainer());
        getXdataHandler().startReactors();
        cadObject2.setNumreactors(readBitLong());
        getXdataHandler().endReactors();
        getXdataHandler().finish();
        // Each call here reads the next field, so the order of these calls is the stream layout;
        // moving or removing one shifts every later field.
        cadObject2.setFontFlags(readBitShort());
        cadObject2.setFontName(readString());
        cadObject2.setFlag(readBit());
        // Subclasses read their extra fields here, between the flag and the weight code; the base
        // hook reads nothing.
        fillExtraFields();
        cadObject2.setWeightCode(readBitShort());
        cadObject2.setLength(readBitLong());
        cadObject2.setShortD(readShort());
        cadObject2.setScale(readDouble());
        cadObject2.setLabel(readString());
        cadObject2.setRatio(readDouble());
        cadObject2.setMode(readByteCompact());
        cadObject2.setUnit(readShort());
        cadObject2.setPitch(readDouble());
        cadObject2.setSpacing(readBitShort());
        cadObject2.setOffset(readShort());
        cadObject2.setAngle(readShort());
        cadObject2.setWidth(readDouble());
        cadObject2.setIndex(readBitLong());
        cadObject2.setGap(readDouble());
        cadObject2.setDepth(readBitLong());
        cadObject2.setTitle(readString());
        cadObject2.setShortE(readBitShort());
        cadObject2.setShortF(readShort());
        cadObject2.setShortG(readBitShort());
        cadObject2.setShortH(readShort());
        cadObject2.setByteValue(readByteCompact());
        // Handle references follow the last field, so they are collected only after all field
        // reads.
        beforeRead();
    }

    @Override
    public void linkHandles(CadObjectCollection collection) {
        // Each reference is handled by its code; codes other than the three checked below are
        // ignored.
        final Iterator iterator = getHandleRefs().iterator();
        try {
            while (iterator.hasNext()) {
                final IndexEntry e = (IndexEntry) iterator.next();
                if (e.getIndex() == HandleCodes.SOFT_POINTER_REFERENCE) {
                    // For a soft pointer, the soft owner becomes the base handle of the loader at
                    // that offset; unresolved offsets are skipped, and when there are several soft
                    // pointers the last resolved one wins.
                    CadObjectLoader obj = collection.getObject(e.getOffset());
                    if (obj != null) {
                        cadObject2.setSoftOwner(CadHandleFactory.format(obj.getBaseHandle(), "X"));
                    }
                }
                if (e.getIndex() == HandleCodes.HARD_OWNERSHIP_REFERENCE) {
                    // For hard ownership, only a DictionaryObject counts as owner; any other
                    // loader, or none, leaves the hard owner unchanged.
                    DictionaryObject owner = com.belvovio.viewer.internal.c.a.cd.core.runtime.Operators.as(collection.getObject(e.getOffset()), DictionaryObject.class);
                    if (null != owner) {
                        cadObject2.setHardOwner(CadHandleFactory.format(owner.getBaseHandle(), "X"));
                    }
                }
                if (e.getIndex() == HandleCodes.HARD_POINTER_REFERENCE) {
                    final CadObjectLoader obj = collection.getObject(e.getOffset());
                    // An unresolved non-zero offset is dropped, while offset 0 is kept and stored
                    // as the formatted 0, so it still takes a slot.
                    if (e.getOffset() != 0 && obj == null) {
                        continue;
                    }
                    // Example: hard pointers at offsets 0x1F, 0 and 0x2A, all resolvable, fill
                    // TextA, TextB and TextC in that order; once TextA to TextE are filled, each
                    // further pointer overwrites TextF, and slots that were already non-empty are
                    // passed over.
                    final String handleValue = e.getOffset() == 0 ? CadHandleFactory.format(e.getOffset(), "X") : CadHandleFactory.format(obj.getBaseHandle(), "X");
                    // fill the first still empty text slot
                    if (com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings.isNullOrEmpty(cadObject2.getTextA())) {
                        cadObject2.setTextA(handleValue);
                    } else if (com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings.isNullOrEmpty(cadObject2.getTextB())) {
                        cadObject2.setTextB(handleValue);
                    } else if (com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings.isNullOrEmpty(cadObject2.getTextC())) {
                        cadObject2.setTextC(handleValue);
                    } else if (com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings.isNullOrEmpty(cadObject2.getTextD())) {
                        cadObject2.setTextD(handleValue);
                    } else if (com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings.isNullOrEmpty(cadObject2.getTextE())) {
                        cadObject2.setTextE(handleValue);
                    } else {
                        cadObject2.setTextF(handleValue);
                    }
                }
            }
        } finally {
            if (com.belvovio.viewer.internal.c.a.cd.core.runtime.Operators.is(iterator, com.belvovio.viewer.internal.c.a.cd.core.reflection2.Disposable.class)) {
                ((com.belvovio.viewer.internal.c.a.cd.core.reflection2.Disposable) iterator).dispose();
            }
        }
    }

    @Override
    public void populateOwner(CadDocument database) {
        // Adds the style object itself to the database's object list, with no owner check.
        database.getObjects().addItem(cadObject2);
    }

    protected final com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList<IndexEntry> getHandleRefs() {
        return handleRefs;
    }

    protected final void setHandleRefs(com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList<IndexEntry> value) {
        handleRefs = value;
    }

    protected void fillExtraFields() {

    }

    /** Reads handle references until the last 24 bits of the stream. */
    @Override
    protected void beforeRead() {
        // Example: in a 1000-bit stream, references are read while the position is below 976; a
        // stream shorter than 24 bits gives a negative bound, so no references are read.
        final int tail = 24;
        while (getBitPosition() < (getStream().getBitSize() - tail)) {
            getHandleRefs().addItem(readHandleRef());
        }
    }
}
