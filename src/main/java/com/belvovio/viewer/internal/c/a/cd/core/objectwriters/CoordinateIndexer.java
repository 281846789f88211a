/*
 * Serializes a detail-view style: write emits its XData, moves the stream writer to position 0,
 * then writes the reactor count, two flag bits and a fixed run of style fields, and ends with
 * beforeWrite, which writes the handle entries. collectOwnerHandles fills those entries and can
 * clear flag, which write reads, so it has to run before write for both to show up. Subclasses add
 * fields through writeHeaderFields and change string encoding through writeString.
 */
package com.belvovio.viewer.internal.c.a.cd.core.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.g.objects.IndexEntry;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.cad.objects.CadDetailViewStyle;
import com.belvovio.viewer.internal.c.a.cd.core.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.HandleConverter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.dwg.acdbobjects.HandleCodes;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.Iterator;

public class CoordinateIndexer extends ObjectWriterBase {

    protected CadDetailViewStyle style;
    /**
     * Starts true and is set to false only when a hard owner is collected. It is written as the
     * XData flag.
     */
    private boolean flag;
    /**
     * Handle entries kept in the order collectOwnerHandles adds them, which is the order
     * beforeWrite writes them.
     */
    private ItemList<IndexEntry> items;

    public CoordinateIndexer(BitBuffer stream, CadDetailViewStyle style, DrawingHeader header) {
        super(114, header);
        setStream(stream);
        this.style = style;
        setItems(new ItemList<IndexEntry>());
        flag = true;
    }

    @Override
    public void write() {
        writeXData(style.getXdataContainer());
        // The reset comes after writeXData, so the XData is written before the writer moves to 0.
        getStreamWriter().setPosition(0);
        writeModularInt(style.getNumreactors());
        // Still true here unless collectOwnerHandles found a hard owner before this call.
        getStreamWriter().writeXdataFlag(this.flag);
        getStreamWriter().writeFlag(false);

        writeRawShort(style.getFirstShort());
        writeString(style.getFirstString());
        writeBitBoolean(style.getFlag());

        // The base class writes nothing here. ChartSeriesData adds a description and a count at
        // this point, between the style flag and the second short.
        writeHeaderFields();

        // From here to the end the order of reads and writes is the field layout, so moving any
        // line shifts every later field.
        writeRawShort(style.getSecondShort());
        writeModularInt(style.getFirstInt());
        writeEntityType(style.getFirstEntityType());
        writeDouble(style.getFirstDouble());
        writeString(style.getSecondString());
        writeDouble(style.getSecondDouble());
        writeByte(style.getFirstByte());
        writeEntityType(style.getSecondEntityType());
        writeDouble(style.getThirdDouble());
        writeRawShort(style.getThirdShort());
        writeEntityType(style.getThirdEntityType());
        writeEntityType(style.getFourthEntityType());
        writeDouble(style.getFourthDouble());
        writeModularInt(style.getSecondInt());
        writeDouble(style.getExtent());
        writeModularInt(style.getThirdInt());
        writeString(style.getThirdString());
        writeRawShort(style.getFourthShort());
        writeEntityType(style.getFifthEntityType());
        writeRawShort(style.getFifthShort());
        writeEntityType(style.getSixthEntityType());
        writeByte(style.getSecondByte());
        // Handle entries come last, after every style field.
        beforeWrite();
    }

    @Override
    public void collectOwnerHandles(HandleEntityCollection handles) {
        if (!Strings.isNullOrEmpty(style.getSoftOwner())) {
            long value = HandleConverter.parseLong(style.getSoftOwner(), 16);
            IndexEntry indexEntry = new IndexEntry();
            indexEntry.setIndex(HandleCodes.SOFT_POINTER_REFERENCE);
            indexEntry.setCount(countHandleBytes(value));
            indexEntry.setOffset(value);
            getItems().addItem(indexEntry);
            // The same entry object is added a second time when there are reactors, so the soft
            // owner is written twice in a row.
            if (style.getNumreactors() > 0) {
                getItems().addItem(indexEntry);
            }
        }
        if (!Strings.isNullOrEmpty(style.getHardOwner())) {
            long value = HandleConverter.parseLong(style.getHardOwner(), 16);
            IndexEntry indexEntry = new IndexEntry();
            indexEntry.setIndex(HandleCodes.HARD_OWNERSHIP_REFERENCE);
            indexEntry.setCount(countHandleBytes(value));
            indexEntry.setOffset(value);
            getItems().addItem(indexEntry);
            // This clears the XData flag that write emits, which makes the flag depend on
            // collection happening first.
            this.flag = false;
        }
        // The six text handles follow as hard pointer references in A to F order, each one skipped
        // when empty.
        if (!Strings.isNullOrEmpty(style.getTextA())) {
            long value = HandleConverter.parseLong(style.getTextA(), 16);
            IndexEntry indexEntry = new IndexEntry();
            indexEntry.setIndex(HandleCodes.HARD_POINTER_REFERENCE);
            indexEntry.setCount(countHandleBytes(value));
            indexEntry.setOffset(value);
            getItems().addItem(indexEntry);
        }
        if (!Strings.isNullOrEmpty(style.getTextB())) {
            long value = HandleConverter.parseLong(style.getTextB(), 16);
            IndexEntry indexEntry = new IndexEntry();
            indexEntry.setIndex(HandleCodes.HARD_POINTER_REFERENCE);
            indexEntry.setCount(countHandleBytes(value));
            indexEntry.setOffset(value);
            getItems().addItem(indexEntry);
        }
        if (!Strings.isNullOrEmpty(style.getTextC())) {
            long value = HandleConverter.parseLong(style.getTextC(), 16);
            IndexEntry indexEntry = new IndexEntry();
            indexEntry.setIndex(HandleCodes.HARD_POINTER_REFERENCE);
            indexEntry.setCount(countHandleBytes(value));
            indexEntry.setOffset(value);
            getItems().addItem(indexEntry);
        }
        if (!Strings.isNullOrEmpty(style.getTextD())) {
            long value = HandleConverter.parseLong(style.getTextD(), 16);
            IndexEntry indexEntry = new IndexEntry();
            indexEntry.setIndex(HandleCodes.HARD_POINTER_REFERENCE);
            indexEntry.setCount(countHandleBytes(value));
            indexEntry.setOffset(value);
            getItems().addItem(indexEntry);
        }
        if (!Strings.isNullOrEmpty(style.getTextE())) {
            long value = HandleConverter.parseLong(style.getTextE(), 16);
            IndexEntry indexEntry = new IndexEntry();
            indexEntry.setIndex(HandleCodes.HARD_POINTER_REFERENCE);
            indexEntry.setCount(countHandleBytes(value));
            indexEntry.setOffset(value);
            getItems().addItem(indexEntry);
        }
        if (!Strings.isNullOrEmpty(style.getTextF())) {
            long value = HandleConverter.parseLong(style.getTextF(), 16);
            IndexEntry indexEntry = new IndexEntry();
            indexEntry.setIndex(HandleCodes.HARD_POINTER_REFERENCE);
            indexEntry.setCount(countHandleBytes(value));
            indexEntry.setOffset(value);
            getItems().addItem(indexEntry);
        }
    }

    protected final ItemList<IndexEntry> getItems() {
        return items;
    }

    protected final void setItems(ItemList<IndexEntry> value) {
        items = value;
    }

    /**
     * An empty hook, so the base layout goes straight from the style flag to the second short.
     */
    protected void writeHeaderFields() {
    }

    @Override
    protected void beforeWrite() {
        Iterator<IndexEntry> iterator = getItems().iterator();
        try {
            while (iterator.hasNext()) {
                writeIndexEntry(iterator.next());
            }
        } finally {
            // Release the iterator when it holds resources
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }
}
