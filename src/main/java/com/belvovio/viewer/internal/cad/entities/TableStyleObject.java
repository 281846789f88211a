/*
 * Loads a table style object. writeFooter decodes the description, the style's own cell style
 * block and a counted list of per-cell styles with their borders into tableStyle.
 * populateReferences later turns the handle entries into owner, text style and line type links.
 * Hard pointer entries are used in entry order: the first fills the content's text style handle,
 * and later ones fill the next empty text style slot in the cells or an empty border line type
 * slot. Those handles can only land on cells that writeFooter has already added.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadTableStyle;
import com.belvovio.viewer.internal.shaded.vendor.cad.fileformats.cad.cadobjects.tablestyle.CadTableStyleCell;
import com.belvovio.viewer.internal.shaded.vendor.cad.fileformats.cad.cadobjects.tablestyle.TableStyleCellBorder;
import com.belvovio.viewer.internal.shaded.vendor.cad.fileformats.cad.dwg.acdbobjects.HandleCodes;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.c.a.cd.g.objects.IndexEntry;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.CadHandleFactory;
import com.belvovio.viewer.internal.shaded.vendor.cad.core.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.Iterator;

public class TableStyleObject extends TableStyleRecord {
    public TableStyleObject(final CadTableStyle cadObject, final int objectType, final DrawingHeader header) {
        super(cadObject, objectType, header);
    }

    @Override
    public void read() {
        this.rewindHandle();
        super.read();
    }

    @Override
    public void populateReferences(final CadObjectCollection objects) {
        // Walks the handle entries once and routes each by its index code. A soft pointer becomes
        // the soft owner, a hard ownership entry becomes the hard owner, and a hard pointer fills
        // a text style or line type slot; other codes are ignored.
        final Iterator iterator = this.getEntries().iterator();
        try {
            while (iterator.hasNext()) {
                final IndexEntry ie = (IndexEntry) iterator.next();
                if (ie.getIndex() == HandleCodes.SOFT_POINTER_REFERENCE) {
                    final CadObjectLoader owner = objects.getObject(ie.getOffset());
                    // An unresolved soft pointer is dropped, unlike the hard owner case below,
                    // which keeps the raw offset.
                    if (owner != null) {
                        this.tableStyle.setSoftOwner(CadHandleFactory.create(owner.getBaseHandle(), "X"));
                    }
                }
                if (ie.getIndex() == HandleCodes.HARD_OWNERSHIP_REFERENCE) {
                    // When the lookup yields no DictionaryObject (cast gives null), the raw offset
                    // is kept as an unknown hard owner rather than lost.
                    final DictionaryObject owner2 = TypeHelper.<DictionaryObject>cast(objects.getObject(ie.getOffset()), DictionaryObject.class);
                    if (owner2 != null) {
                        this.tableStyle.setHardOwner(CadHandleFactory.create(owner2.getBaseHandle(), "X"));
                    } else {
                        this.tableStyle.setUnknownHardOwner(CadHandleFactory.create(ie.getOffset(), "X"));
                    }
                }
                if (ie.getIndex() != HandleCodes.HARD_POINTER_REFERENCE) {
                    continue;
                }
                // The first hard pointer becomes the content's text style without a lookup or type
                // check; only after that slot is filled are later hard pointers resolved and
                // routed by type. Example: hard pointers A, B and C, where B is a text style and C
                // a line type. A fills the content slot, B goes to the first cell with no text
                // style, and C goes to a border.
                if (Strings.isEmpty(this.tableStyle.getTableStyleContent().getTextStyleHandle())) {
                    this.tableStyle.getTableStyleContent().setTextStyleHandle(CadHandleFactory.create(ie.getOffset(), "X"));
                } else {
                    final CadObjectLoader loader = objects.getObject(ie.getOffset());
                    if (TypeHelper.isInstance(loader, TextStyleRecord.class)) {
                        this.applyTextStyleHandle(loader);
                    } else {
                        // Hard pointers that resolve to nothing, or to neither a text style nor a
                        // line type, are skipped.
                        if (!TypeHelper.isInstance(loader, LineTypeTableObject.class)) {
                            continue;
                        }
                        this.applyLineTypeHandle(loader);
                    }
                }
            }
        } finally {
            if (TypeHelper.canCast(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Every string writeFooter decodes (description, value format strings, cell style names)
     * passes through readString2 via this override.
     */
    @Override
    public String readString() {
        return this.readString2();
    }

    /**
     * This consumes the stream: each step reads a value and stores it on tableStyle, so the order
     * of calls is the record's field layout and cannot be rearranged.
     */
    @Override
    protected void writeFooter() {
        this.tableStyle.setUnknown1(this.readByteCompact());
        this.tableStyle.setDescription(this.readString());
        this.tableStyle.setUnknown2(this.readBitLong());
        this.tableStyle.setUnknown3(this.readBitLong());
        this.tableStyle.getTableStyleContent().setCellStyleType(this.readBitLong());
        this.tableStyle.getTableStyleContent().setDataFlags(this.readBitShort());
        // The style's own cell block is present only when the data flags are exactly 1; any other
        // value skips straight to the cell count.
        if (this.tableStyle.getTableStyleContent().getDataFlags() == 1) {
            this.tableStyle.getTableStyleContent().setPropertyOverrideFlags1(this.readBitLong());
            this.tableStyle.getTableStyleContent().setMergeFlags(this.readBitLong());
            this.tableStyle.getTableStyleContent().setBackgroundColor(this.readShort());
            this.tableStyle.getTableStyleContent().setContentLayoutFlags(this.readBitLong());
            this.tableStyle.getTableStyleContent().setPropertyOverrideFlags2(this.readBitLong());
            this.tableStyle.getTableStyleContent().setPropertyFlags(this.readBitLong());
            this.tableStyle.getTableStyleContent().setValueDataType(this.readBitLong());
            this.tableStyle.getTableStyleContent().setValueUnitType(this.readBitLong());
            this.tableStyle.getTableStyleContent().setValueFormatString(this.readString());
            this.tableStyle.getTableStyleContent().setRotation(this.readDouble());
            this.tableStyle.getTableStyleContent().setBlockScale(this.readDouble());
            this.tableStyle.getTableStyleContent().setCellAlignment(this.readBitLong());
            this.tableStyle.getTableStyleContent().setContentColor(this.readShort());
            this.tableStyle.getTableStyleContent().setTextHeight(this.readDouble());
            this.tableStyle.getTableStyleContent().setMarginFlag(this.readBitShort());
            // The six margin doubles follow only when the margin flag is exactly 1.
            if (this.tableStyle.getTableStyleContent().getMarginFlag() == 1) {
                this.tableStyle.getTableStyleContent().setVerticalMargin(this.readDouble());
                this.tableStyle.getTableStyleContent().setHorizontalMargin(this.readDouble());
                this.tableStyle.getTableStyleContent().setBottomMargin(this.readDouble());
                this.tableStyle.getTableStyleContent().setRightMargin(this.readDouble());
                this.tableStyle.getTableStyleContent().setMarginHorizontalSpacing(this.readDouble());
                this.tableStyle.getTableStyleContent().setMarginVerticalSpacing(this.readDouble());
            }
            // value is read but not stored
            this.readBitLong();
            this.tableStyle.getTableStyleContent().setCellStyleId(this.readBitLong());
            this.tableStyle.getTableStyleContent().setCellStyleClass(this.readBitLong());
            this.tableStyle.getTableStyleContent().setCellStyleName(this.readString());
        }
        // Number of per-cell styles; a count of zero or less reads no cells.
        final int unknown4 = this.readBitLong();
        for (int i = 0; i < unknown4; ++i) {
            final CadTableStyleCell cadCell = new CadTableStyleCell();
            cadCell.getCellContent().setUnknown1(this.readBitLong());
            cadCell.getCellContent().setCellStyleType(this.readBitLong());
            cadCell.getCellContent().setDataFlags(this.readBitShort());
            // A cell whose data flags are not 1 consumes only its three leading fields and is
            // never added to tableStyleCells, because the add sits inside this block.
            if (cadCell.getCellContent().getDataFlags() == 1) {
                cadCell.getCellContent().setPropertyOverrideFlags1(this.readBitLong());
                cadCell.getCellContent().setMergeFlags(this.readBitLong());
                cadCell.getCellContent().setBackgroundColor(this.readShort());
                cadCell.getCellContent().setContentLayoutFlags(this.readBitLong());
                cadCell.getCellContent().setPropertyOverrideFlags2(this.readBitLong());
                cadCell.getCellContent().setPropertyFlags(this.readBitLong());
                cadCell.getCellContent().setValueDataType(this.readBitLong());
                cadCell.getCellContent().setValueUnitType(this.readBitLong());
                cadCell.getCellContent().setValueFormatString(this.readString());
                cadCell.getCellContent().setRotation(this.readDouble());
                cadCell.getCellContent().setBlockScale(this.readDouble());
                cadCell.getCellContent().setCellAlignment(this.readBitLong());
                cadCell.getCellContent().setContentColor(this.readShort());
                cadCell.getCellContent().setTextHeight(this.readDouble());
                cadCell.getCellContent().setMarginFlag(this.readBitShort());
                if (cadCell.getCellContent().getMarginFlag() == 1) {
                    cadCell.getCellContent().setVerticalMargin(this.readDouble());
                    cadCell.getCellContent().setHorizontalMargin(this.readDouble());
                    cadCell.getCellContent().setBottomMargin(this.readDouble());
                    cadCell.getCellContent().setRightMargin(this.readDouble());
                    cadCell.getCellContent().setMarginHorizontalSpacing(this.readDouble());
                    cadCell.getCellContent().setMarginVerticalSpacing(this.readDouble());
                }
                // A border whose edge flag is zero or less reads only that flag and is discarded;
                // any other border reads six more fields and is kept. Example: edge flags 5, 0, 2
                // read 7, 1 and 7 values and store two borders.
                final int border_count = this.readBitLong();
                for (int j = 0; j < border_count; ++j) {
                    final TableStyleCellBorder border = new TableStyleCellBorder();
                    border.setEdgeFlag(this.readBitLong());
                    if (border.getEdgeFlag() > 0) {
                        border.setOverrides(this.readBitLong());
                        border.setType(this.readBitLong());
                        border.setColor(this.readShort());
                        border.setLineWeight(this.readBitLong());
                        border.setInvisibility(this.readBitLong());
                        border.setLineSpacing(this.readDouble());
                        cadCell.getBorders().addItem(border);
                    }
                }
                cadCell.getCellContent().setCellStyleId(this.readBitLong());
                cadCell.getCellContent().setCellStyleClass(this.readBitLong());
                cadCell.getCellContent().setCellStyleName(this.readString());
                // List order matters later, because applyTextStyleHandle and applyLineTypeHandle
                // pick cells in this order.
                this.tableStyle.getTableStyleCells().addItem(cadCell);
            }
        }
    }

    /**
     * Seeks to the handle before the inherited pre-read step, just as read() rewinds before
     * delegating.
     */
    @Override
    protected void beforeRead() {
        this.seekToHandle();
        super.beforeRead();
    }

    /**
     * Gives the text style to the first cell, in list order, whose text style handle is empty,
     * then stops. If there are no cells or every cell already has one, the handle is not stored.
     * Example: cells with handles set, empty, empty give it to the second cell.
     */
    private void applyTextStyleHandle(final CadObjectLoader loader) {
        if (!TypeHelper.isInstance(loader, TextStyleRecord.class)) {
            return;
        }
        final Iterator iterator = this.tableStyle.getTableStyleCells().iterator();
        try {
            while (iterator.hasNext()) {
                final CadTableStyleCell cell = (CadTableStyleCell) iterator.next();
                if (Strings.isEmpty(cell.getCellContent().getTextStyleHandle())) {
                    cell.getCellContent().setTextStyleHandle(CadHandleFactory.create(loader.getBaseHandle(), "X"));
                    return;
                }
            }
        } finally {
            if (TypeHelper.canCast(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Skips cells whose last border already has a line type handle and stops at the first cell
     * that does not. In that cell the first border with an empty handle receives the line type.
     * Example: cell A with all borders set is skipped, and cell B with borders set, empty, empty
     * gives it to B's second border.
     */
    private void applyLineTypeHandle(final CadObjectLoader loader) {
        if (!TypeHelper.isInstance(loader, LineTypeTableObject.class)) {
            return;
        }
        final Iterator iterator = this.tableStyle.getTableStyleCells().iterator();
        try {
            while (iterator.hasNext()) {
                final CadTableStyleCell cell = (CadTableStyleCell) iterator.next();
                boolean hasLineType = false;
                final Iterator borderIterator = cell.getBorders().iterator();
                try {
                    while (borderIterator.hasNext()) {
                        // the last border decides
                        hasLineType = !Strings.isEmpty(((TableStyleCellBorder) borderIterator.next()).getLineTypeHandle());
                    }
                } finally {
                    if (TypeHelper.canCast(borderIterator, Disposable.class)) {
                        ((Disposable) borderIterator).dispose();
                    }
                }
                if (hasLineType) {
                    continue;
                }
                final Iterator emptyBorderIterator = cell.getBorders().iterator();
                try {
                    while (emptyBorderIterator.hasNext()) {
                        final TableStyleCellBorder border = (TableStyleCellBorder) emptyBorderIterator.next();
                        if (Strings.isEmpty(border.getLineTypeHandle())) {
                            border.setLineTypeHandle(CadHandleFactory.create(loader.getBaseHandle(), "X"));
                            return;
                        }
                    }
                } finally {
                    if (TypeHelper.canCast(emptyBorderIterator, Disposable.class)) {
                        ((Disposable) emptyBorderIterator).dispose();
                    }
                }
                // Reached only when the cell has no borders, since a cell whose last border is
                // empty always finds an empty border above; the handle is dropped and later cells
                // are not tried.
                return;
            }
        } finally {
            if (TypeHelper.canCast(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }
}
