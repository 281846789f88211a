/*
 * Binds a dimension style table to a bit-stream codec and fixes the block order in both
 * directions. readFields encodes the table by calling the read* hooks, which in DimStyleWriter and
 * its subclasses write table values to streamHelper, then appends a false bit. writeFields copies
 * the style name into the table and then calls the write* hooks, which decode stream values into
 * the table, then consumes one bit. Both sequences visit the same nine blocks in the same order,
 * so each hook pair must emit and consume identical fields.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadDimensionStyleTable;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.dwg.acdbobjects.HandleCodes;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.CadHandleFactory;
import com.belvovio.viewer.internal.c.a.cd.core.common.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.bits.CadDocument;
import com.belvovio.viewer.internal.c.a.cd.g.objects.IndexEntry;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.Iterator;

public class DimStyleBase extends CadOwnedEntity {
    private CadDimensionStyleTable table;

    public DimStyleBase(CadDimensionStyleTable table, int count, DrawingHeader header) {
        super(table, count, header);
        this.table = table;
    }

    public final CadDimensionStyleTable getTable() {
        return table;
    }

    @Override
    public void populateOwner(CadDocument document) {
        // Keys the table by getStyleName2(), the same name writeFields copies into the table
        // before decoding.
        document.getDimensionDictionary().add(this.getStyleName2(), getTable());
    }

    @Override
    public void populateReferences(CadObjectCollection objectCollection) {
        super.populateReferences(objectCollection);

        // Owned entries are scanned in order. The first hard pointer with a non-zero offset that
        // resolves to a TextStyleRecord sets dimtxsty and ends the scan, so soft pointers after it
        // are never visited. The early return still runs the finally block, which disposes the
        // iterator.
        Iterator iterator = getOwnedItems().iterator();
        try {
            while (iterator.hasNext()) {
                IndexEntry value = (IndexEntry) iterator.next();
                if (value.getIndex() == HandleCodes.HARD_POINTER_REFERENCE && value.getOffset() != 0L) {
                    TextStyleRecord textStyle = TypeHelper.castTo(objectCollection.getObject(value.getOffset()), TextStyleRecord.class);
                    if (textStyle != null) {
                        getTable().setDimtxsty(textStyle.getStyleObject().getObjectHandle());
                        return;
                    }
                }

                // Both checks run on the same soft pointer offset. A style table object becomes
                // the soft owner, and a later match overwrites an earlier one. A text object adds
                // one handle to the x() collection.
                if (value.getIndex() == HandleCodes.SOFT_POINTER_REFERENCE) {
                    DimensionStyleTableObject dimStyleTable = TypeHelper.castTo(objectCollection.getObject(value.getOffset()), DimensionStyleTableObject.class);
                    if (dimStyleTable != null) {
                        getTable().setSoftOwner(dimStyleTable.getDimStyleTable().getObjectHandle());
                    }
                    DimensionTextObject textObject = TypeHelper.castTo(objectCollection.getObject(value.getOffset()), DimensionTextObject.class);
                    if (textObject != null) {
                        getTable().x().addItem(CadHandleFactory.create(textObject.getBaseHandle(), "X"));
                    }
                }
            }
        } finally {
            // release the iterator if it holds resources
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * These empty encode hooks let a layout omit a block. A subclass overrides only the blocks its
     * layout carries.
     */
    protected void writeHeader() {
    }

    @Override
    protected String getStyleName() {
        return getTable().getStyleName();
    }

    @Override
    protected boolean isDeferred() {
        return false;
    }

    protected void writeScales() {
    }

    protected void writeFillAndArrows() {
    }

    protected void writeTolerances() {
    }

    @Override
    protected boolean hasTrailingFields() {
        return false;
    }

    protected void writeFormat() {
    }

    protected void writeLineWeights() {
    }

    protected void writeArcSymbol() {
    }

    protected void writeFixedLength() {
    }

    protected void writeDirectionFlags() {
    }

    /**
     * A colour takes three stream fields. Only the first short is returned, and the following
     * short and byte are consumed just to keep the stream position aligned.
     */
    protected final short readColor() {
        short source = readBitShort();
        // the extended color fields that follow are read but not kept
        readBitShort();
        readByteCompact();

        return source;
    }

    protected void readHeader() {
    }

    protected void readScales() {
    }

    protected void readFillAndArrows() {
    }

    protected void readTolerances() {
    }

    protected void readFormat() {
    }

    protected void readLineWeights() {
    }

    protected void readArcSymbol() {
    }

    protected void readFixedLength() {
    }

    protected void readDirectionFlags() {
    }

    protected final void writeColor(short indexedColor) {
        // This emits the same three fields readColor consumes, with zeros after the indexed
        // colour, so no extended colour data is kept.
        streamHelper.writeShort(indexedColor);
        streamHelper.writeShort((short) 0);
        byte trueColor = 0;
        streamHelper.writeByte(trueColor);
    }

    @Override
    public boolean readFields() {
        // This is the same block order as writeFields. Changing one sequence without the other
        // misaligns every later field.
        readHeader();
        readScales();
        readFillAndArrows();
        readTolerances();
        readArcSymbol();
        readFormat();
        readFixedLength();
        readDirectionFlags();
        readLineWeights();
        // A trailing false bit is written here, and writeFields consumes one bit at the same
        // point.
        streamHelper.writeBit(false);
        return true;
    }

    @Override
    public boolean writeFields() {
        // The name is set before any decoding hook runs.
        getTable().setStyleName(getStyleName2());
        writeHeader();
        writeScales();
        writeFillAndArrows();
        writeTolerances();
        writeArcSymbol();
        writeFormat();
        writeFixedLength();
        writeDirectionFlags();
        writeLineWeights();
        readBit();
        return true;
    }
}
