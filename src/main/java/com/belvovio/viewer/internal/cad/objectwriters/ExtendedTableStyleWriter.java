/*
 * Writes a table style in the layout that TableStyleWriter routes to writeExtension for its last
 * three version strings, and encodes every string with writeTextRaw. write wraps the base sequence
 * in this order: a prefix; the common fields and body; then, through the overridden beforeWrite,
 * finishRecord and the collected handle entries; and last, stream alignment. writeOwnerReferences
 * must run first, because it fills the reference list and clears ownerResolved, and write consumes
 * both. The extension body writes the table-level content block, then a counted list of cells,
 * each with optional content, margins and borders.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.g.objects.IndexEntry;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.shared.libraries.cad.core.system.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.HandleConverter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadTableStyle;
import com.belvovio.viewer.internal.shared.libraries.cad.fileformats.cad.cadobjects.tablestyle.CadTableStyleCell;
import com.belvovio.viewer.internal.shared.libraries.cad.fileformats.cad.cadobjects.tablestyle.TableStyleCellBorder;
import com.belvovio.viewer.internal.shared.libraries.cad.fileformats.cad.dwg.acdbobjects.HandleCodes;

import java.util.Iterator;

public class ExtendedTableStyleWriter extends TableStyleWriter {
    public ExtendedTableStyleWriter(BitBuffer target, CadTableStyle tableStyle, DrawingHeader drawingHeader) {
        super(target, tableStyle, drawingHeader);
    }

    @Override
    public void write() {
        this.writePrefix();
        super.write();
        this.alignStream();
    }

    @Override
    public void writeOwnerReferences(HandleEntityCollection handleCollection) {
        // This replaces the base logic and does not call it. The first three blocks repeat
        // TableStyleWriter's soft owner, hard owner and table text style references, with an extra
        // hard ownership entry for the unknown hard owner inserted before the text style. Handle
        // strings are read with radix 16, so "2A" gives handle 42.
        if (!Strings.isNullOrEmpty(this.tableStyle.getSoftOwner())) {
            long handle = HandleConverter.parseHandle(this.tableStyle.getSoftOwner(), 16);
            IndexEntry component = new IndexEntry();
            component.setIndex(HandleCodes.SOFT_POINTER_REFERENCE);
            component.setCount(this.countHandleBytes(handle));
            component.setOffset(handle);
            this.getReferenceList().addItem(component);
            // With at least one reactor, the same soft owner entry object is added a second time,
            // so the list holds it twice and beforeWrite writes it twice.
            if (this.tableStyle.getNumreactors() > 0) {
                this.getReferenceList().addItem(component);
            }
        }
        if (!Strings.isNullOrEmpty(this.tableStyle.getHardOwner())) {
            long handle2 = HandleConverter.parseHandle(this.tableStyle.getHardOwner(), 16);
            IndexEntry component = new IndexEntry();
            component.setIndex(HandleCodes.HARD_OWNERSHIP_REFERENCE);
            component.setCount(this.countHandleBytes(handle2));
            component.setOffset(handle2);
            this.getReferenceList().addItem(component);
            // A hard owner clears ownerResolved, and write emits that flag as a bit, so this
            // method has to run before write for the flag to read false.
            this.ownerResolved = false;
        }
        // Unlike the hard owner, this entry leaves ownerResolved unchanged.
        if (!Strings.isNullOrEmpty(this.tableStyle.getUnknownHardOwner())) {
            long handle2 = HandleConverter.parseHandle(this.tableStyle.getUnknownHardOwner(), 16);
            IndexEntry component = new IndexEntry();
            component.setIndex(HandleCodes.HARD_OWNERSHIP_REFERENCE);
            component.setCount(this.countHandleBytes(handle2));
            component.setOffset(handle2);
            this.getReferenceList().addItem(component);
        }
        // The table-level text style is added without looking it up in handleCollection, unlike
        // the per-cell text styles and border line types below.
        if (!Strings.isNullOrEmpty(this.tableStyle.getTableStyleContent().getTextStyleHandle())) {
            long handle2 = HandleConverter.parseHandle(this.tableStyle.getTableStyleContent().getTextStyleHandle(), 16);
            IndexEntry component = new IndexEntry();
            component.setIndex(HandleCodes.HARD_POINTER_REFERENCE);
            component.setCount(this.countHandleBytes(handle2));
            component.setOffset(handle2);
            this.getReferenceList().addItem(component);
        }
        // For each cell, its text style comes first, then its borders' line types in border order.
        // The finally blocks dispose each iterator that implements Disposable, even if parsing or
        // adding throws.
        Iterator < CadTableStyleCell > iterator = this.tableStyle.getTableStyleCells().iterator();
        try {
            while (iterator.hasNext()) {
                CadTableStyleCell cell = iterator.next();
                // The cell's text style string is parsed only when it is set, like the owner and
                // border handles.
                if (!Strings.isNullOrEmpty(cell.getCellContent().getTextStyleHandle())) {
                    long handle3 = HandleConverter.parseHandle(cell.getCellContent().getTextStyleHandle(), 16);
                    // only reference text styles that exist in the drawing
                    if ((TextStyleEntity) TypeHelper.as(handleCollection.getByHandle(handle3),
                            TextStyleEntity.class) != null) {
                        IndexEntry component2 = new IndexEntry();
                        component2.setIndex(HandleCodes.HARD_POINTER_REFERENCE);
                        component2.setCount(this.countHandleBytes(handle3));
                        component2.setOffset(handle3);
                        this.getReferenceList().addItem(component2);
                    }
                }
                Iterator < TableStyleCellBorder > iterator2 = cell.getBorders().iterator();
                try {
                    while (iterator2.hasNext()) {
                        TableStyleCellBorder border = iterator2.next();
                        // A border with no line type handle is skipped before parsing. A handle
                        // that does not resolve to a LineTypeEntry in the collection is skipped
                        // too, so only line types present in the collection are referenced.
                        if (Strings.isNullOrEmpty(border.getLineTypeHandle())) {
                            continue;
                        }
                        long handle4 = HandleConverter.parseHandle(border.getLineTypeHandle(), 16);
                        if ((LineTypeEntry) TypeHelper.as(handleCollection.getByHandle(handle4), LineTypeEntry.class) == null) {
                            continue;
                        }
                        IndexEntry component3 = new IndexEntry();
                        component3.setIndex(HandleCodes.HARD_POINTER_REFERENCE);
                        component3.setCount(this.countHandleBytes(handle4));
                        component3.setOffset(handle4);
                        this.getReferenceList().addItem(component3);
                    }
                } finally {
                    if (TypeHelper.is(iterator2, Disposable.class)) {
                        ((Disposable) iterator2).dispose();
                    }
                }
            }
        } finally {
            if (TypeHelper.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    @Override
    protected void writeExtension() {
        this.writeByte(this.tableStyle.getUnknown1());
        this.writeString(this.tableStyle.getDescription());
        this.writeModularInt(this.tableStyle.getUnknown2());
        this.writeModularInt(this.tableStyle.getUnknown3());
        this.writeModularInt(this.tableStyle.getTableStyleContent().getCellStyleType());
        // The data flags are written whether or not the content block follows. Only the value 1
        // switches the block on, so 0 or 2 both leave it out and go straight to the cell count.
        this.writeRawShort(this.tableStyle.getTableStyleContent().getDataFlags());
        if (this.tableStyle.getTableStyleContent().getDataFlags() == 1) {
            this.writeModularInt(this.tableStyle.getTableStyleContent().getPropertyOverrideFlags1());
            this.writeModularInt(this.tableStyle.getTableStyleContent().getMergeFlags());
            this.writeColorIndex(this.tableStyle.getTableStyleContent().getBackgroundColor());
            this.writeModularInt(this.tableStyle.getTableStyleContent().getContentLayoutFlags());
            this.writeModularInt(this.tableStyle.getTableStyleContent().getPropertyOverrideFlags2());
            this.writeModularInt(this.tableStyle.getTableStyleContent().getPropertyFlags());
            this.writeModularInt(this.tableStyle.getTableStyleContent().getValueDataType());
            this.writeModularInt(this.tableStyle.getTableStyleContent().getValueUnitType());
            this.writeString(this.tableStyle.getTableStyleContent().getValueFormatString());
            this.writeDouble(this.tableStyle.getTableStyleContent().getRotation());
            this.writeDouble(this.tableStyle.getTableStyleContent().getBlockScale());
            this.writeModularInt(this.tableStyle.getTableStyleContent().getCellAlignment());
            this.writeColorIndex(this.tableStyle.getTableStyleContent().getContentColor());
            this.writeDouble(this.tableStyle.getTableStyleContent().getTextHeight());
            this.writeRawShort(this.tableStyle.getTableStyleContent().getMarginFlag());
            // Six margin doubles follow only when the margin flag is exactly 1; any other value
            // writes the flag alone.
            if (this.tableStyle.getTableStyleContent().getMarginFlag() == 1) {
                this.writeDouble(this.tableStyle.getTableStyleContent().getVerticalMargin());
                this.writeDouble(this.tableStyle.getTableStyleContent().getHorizontalMargin());
                this.writeDouble(this.tableStyle.getTableStyleContent().getBottomMargin());
                this.writeDouble(this.tableStyle.getTableStyleContent().getRightMargin());
                this.writeDouble(this.tableStyle.getTableStyleContent().getMarginHorizontalSpacing());
                this.writeDouble(this.tableStyle.getTableStyleContent().getMarginVerticalSpacing());
            }
            // This zero occupies the position where each cell block writes its border count, so
            // the table-level content always carries an empty border list before its style id,
            // class and name.
            this.writeModularInt(0);
            this.writeModularInt(this.tableStyle.getTableStyleContent().getCellStyleId());
            this.writeModularInt(this.tableStyle.getTableStyleContent().getCellStyleClass());
            this.writeString(this.tableStyle.getTableStyleContent().getCellStyleName());
        }
        // The count is taken from the same list that is iterated below, so count and entries
        // agree; an empty list writes just a zero.
        this.writeModularInt(this.tableStyle.getTableStyleCells().size());
        Iterator < CadTableStyleCell > iterator2 = this.tableStyle.getTableStyleCells().iterator();
        try {
            while (iterator2.hasNext()) {
                CadTableStyleCell cell = iterator2.next();
                this.writeModularInt(cell.getCellContent().getUnknown1());
                this.writeModularInt(cell.getCellContent().getCellStyleType());
                this.writeRawShort(cell.getCellContent().getDataFlags());
                // A cell whose data flags are not 1 ends after three values (unknown1, style type
                // and flags). Its content, margins, borders, style id, class and name are all
                // skipped, not just the content.
                if (cell.getCellContent().getDataFlags() != 1) {
                    continue;
                }
                this.writeModularInt(cell.getCellContent().getPropertyOverrideFlags1());
                this.writeModularInt(cell.getCellContent().getMergeFlags());
                this.writeColorIndex(cell.getCellContent().getBackgroundColor());
                this.writeModularInt(cell.getCellContent().getContentLayoutFlags());
                this.writeModularInt(cell.getCellContent().getPropertyOverrideFlags2());
                this.writeModularInt(cell.getCellContent().getPropertyFlags());
                this.writeModularInt(cell.getCellContent().getValueDataType());
                this.writeModularInt(cell.getCellContent().getValueUnitType());
                this.writeString(cell.getCellContent().getValueFormatString());
                this.writeDouble(cell.getCellContent().getRotation());
                this.writeDouble(cell.getCellContent().getBlockScale());
                this.writeModularInt(cell.getCellContent().getCellAlignment());
                this.writeColorIndex(cell.getCellContent().getContentColor());
                this.writeDouble(cell.getCellContent().getTextHeight());
                this.writeRawShort(cell.getCellContent().getMarginFlag());
                if (cell.getCellContent().getMarginFlag() == 1) {
                    this.writeDouble(cell.getCellContent().getVerticalMargin());
                    this.writeDouble(cell.getCellContent().getHorizontalMargin());
                    this.writeDouble(cell.getCellContent().getBottomMargin());
                    this.writeDouble(cell.getCellContent().getRightMargin());
                    this.writeDouble(cell.getCellContent().getMarginHorizontalSpacing());
                    this.writeDouble(cell.getCellContent().getMarginVerticalSpacing());
                }
                // The border count is written ahead of the border entries, from the same list that
                // is iterated next.
                this.writeModularInt(cell.getBorders().size());
                Iterator < TableStyleCellBorder > iterator3 = cell.getBorders().iterator();
                try {
                    while (iterator3.hasNext()) {
                        TableStyleCellBorder border = iterator3.next();
                        this.writeModularInt(border.getEdgeFlag());
                        // An edge flag of 0 or below ends that border after the flag itself, while
                        // a positive flag adds six more values. Two borders with edge flags 0 and
                        // 1 therefore write 1 and 7 values, 8 in all.
                        if (border.getEdgeFlag() <= 0) {
                            continue;
                        }
                        this.writeModularInt(border.getOverrides());
                        this.writeModularInt(border.getType());
                        this.writeColorIndex(border.getColor());
                        this.writeModularInt(border.getLineWeight());
                        this.writeModularInt(border.getInvisibility());
                        this.writeDouble(border.getLineSpacing());
                    }
                } finally {
                    if (TypeHelper.is(iterator3, Disposable.class)) {
                        ((Disposable) iterator3).dispose();
                    }
                }
                // Style id, class and name close every cell that passed the data flag check, after
                // its borders.
                this.writeModularInt(cell.getCellContent().getCellStyleId());
                this.writeModularInt(cell.getCellContent().getCellStyleClass());
                this.writeString(cell.getCellContent().getCellStyleName());
            }
        } finally {
            if (TypeHelper.is(iterator2, Disposable.class)) {
                ((Disposable) iterator2).dispose();
            }
        }
    }

    @Override
    public void writeString(String value) {
        this.writeTextRaw(value);
    }

    @Override
    protected void beforeWrite() {
        this.finishRecord();
        super.beforeWrite();
    }
}
