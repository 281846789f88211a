/*
 * Loads and saves a visual style object. read hands the style the entity's bit span, then reads
 * the handle, xdata, reactors and description. beforeRead then collects handle references into
 * entityHandles up to the stream's trailing bits and hands the handle span to the style.
 * resolveReferences later turns soft pointers among those references into the soft owner, and
 * writeHandles writes them back, while write itself emits only xdata and a zero reactor count.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadVisualStyle;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.dwg.acdbobjects.HandleCodes;
import com.belvovio.viewer.internal.c.a.cd.g.bits.BitArray2;
import com.belvovio.viewer.internal.c.a.cd.g.bits.CadDocument;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.c.a.cd.g.objects.IndexEntry;
import com.belvovio.viewer.internal.c.a.cd.g.operators.InternalHelper;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.CadHandleFactory;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.Iterator;

public class VisualStyleHandler extends CadObjectLoader {
    protected CadVisualStyle visualStyle;

    public final CadVisualStyle getVisualStyle() {
        return visualStyle;
    }

    /**
     * Filled by beforeRead in stream order; resolveReferences and writeHandles iterate it in that
     * order.
     */
    public ItemList<IndexEntry> entityHandles;

    public VisualStyleHandler(CadVisualStyle visualStyle, int objectIndex, DrawingHeader header) {
        super(visualStyle, objectIndex, header);
        this.visualStyle = visualStyle;
        entityHandles = new ItemList<IndexEntry>();
    }

    @Override
    public void read() {
        long endBitSize = 16L;

        long xDataLength = this.getStream().getLength() - this.getHandle() - endBitSize;

        // With handle H and position P this reduces to H - P because the 16-bit terms cancel: for
        // length 1000, H 800 and P 100, xDataLength is 184 and entLength is 900 - 184 - 16 = 700.
        long entLength = (this.getStream().getLength() - this.getBitPosition()) - xDataLength - endBitSize;

        BitArray2 tempBitArry4 = new BitArray2(this.getStream(), this.getBitPosition(), entLength);

        visualStyle.a(tempBitArry4);

        visualStyle.setObjectHandle(CadHandleFactory.format(this.getBaseHandle(), "X"));
        this.readXData(visualStyle.getXdataContainer());
        // Reactors are read between startSection and endSection, and finishSection is called only
        // after endSection.
        this.getXdataHandler().startSection();

        this.readReactors();

        this.getXdataHandler().endSection();
        this.getXdataHandler().finishSection();

        // readStringValue can be overridden; VisualStyleBasicHandler switches it from readText to
        // readString2.
        visualStyle.setDescription(readStringValue());

        // Must follow the description, since beforeRead reads handle references from the position
        // the string read leaves.
        beforeRead();
    }

    @Override
    public void write(BitBuffer bitBuffer) {
        this.writer.writeXData(visualStyle.getXdataContainer());

        // The reactor count is set to 0 and written as bit long 0, and the option and flag are
        // cleared.
        this.getObjectHandleRef().setCount(0);
        this.writer.writeBitLong(0);
        this.getObjectHandleRef().setOption(false);
        this.getObjectHandleRef().setFlag(false);
    }

    @Override
    public void resolveReferences(CadObjectCollection cadObjects) {
        Iterator<IndexEntry> tempHand = this.entityHandles.iterator();
        try {
            while (tempHand.hasNext()) {
                IndexEntry tempEntry = tempHand.next();
                // Only soft pointers are used; each object found overwrites the soft owner, so the
                // last one wins, and failed lookups are skipped.
                if (tempEntry.getIndex() == HandleCodes.SOFT_POINTER_REFERENCE) {
                    CadObjectLoader cad = cadObjects.getObject(tempEntry.getOffset());

                    if (cad != null)
                        visualStyle.setSoftOwner(CadHandleFactory.format(cad.getBaseHandle(), "X"));
                }
            }
        } finally {
            if (InternalHelper.isOfType(tempHand, Disposable.class)) {
                ((Disposable) tempHand).dispose();
            }
        }
    }

    @Override
    public void addToDocument(CadDocument cadDocument) {
        cadDocument.getObjects().addItem(visualStyle);
    }

    @Override
    protected void writeHandles(BitBuffer bitBuffer) {
        // advanceHandle runs first, then the references are written in the order beforeRead
        // collected them.
        this.advanceHandle();
        Iterator<IndexEntry> tempHand = entityHandles.iterator();
        try {
            while (tempHand.hasNext()) {
                IndexEntry tempEntry = tempHand.next();
                writer.writeHandle(tempEntry);
            }
        } finally {
            if (InternalHelper.isOfType(tempHand, Disposable.class)) {
                ((Disposable) tempHand).dispose();
            }
        }
    }

    @Override
    public String readStringValue() {
        return this.readText();
    }

    @Override
    protected void beforeRead() {
        int entLength = 24;
        // Collects handle references until only the trailing 24 bits remain
        while (this.getBitPosition() < this.getStream().getLength() - entLength) {
            entityHandles.addItem(this.readHandleRef());
        }
        // The span runs from the handle position to where collection stopped.
        visualStyle.b(new BitArray2(this.getStream(), this.getHandle(), this.getBitPosition() - this.getHandle()));
    }
}
