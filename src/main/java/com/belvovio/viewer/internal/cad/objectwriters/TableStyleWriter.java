/*
 * Serialises a table style object into a BitBuffer. writeOwnerReferences gathers handle references
 * into a list, and write then emits the common object fields, a version-dependent body and those
 * references. The body is chosen from the document name: the five earliest version strings get
 * writeStyleData, and the last three get writeExtension, which is empty here and overridden by
 * ExtendedTableStyleWriter. ownerResolved and the reference list are shared between the two calls,
 * so writeOwnerReferences must run before write. Strings go through writeString, which the
 * subclasses override to pick the text encoding.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.g.objects.IndexEntry;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.cad.format.support.Coalescer;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.shared.libraries.cad.core.system.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.HandleConverter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadTableStyle;
import com.belvovio.viewer.internal.shared.libraries.cad.fileformats.cad.cadobjects.tablestyle.CadTableStyleCell;
import com.belvovio.viewer.internal.shared.libraries.cad.fileformats.cad.dwg.acdbobjects.HandleCodes;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.Iterator;

public class TableStyleWriter extends ObjectWriterBase {
    protected CadTableStyle tableStyle;
    /**
     * True until writeOwnerReferences adds a hard owner reference. write emits it as a bit flag,
     * so the value written is whatever it holds when write runs.
     */
    protected boolean ownerResolved;
    /**
     * Handle entries in insertion order: writeOwnerReferences appends to it and beforeWrite writes
     * every entry.
     */
    private ItemList < IndexEntry > _referenceList;
    // DWG version strings, indexed for the format switch in write()
    private static final StringIndexMap VERSION_LOOKUP = new StringIndexMap(new String[] {
            "AC1012",
            "AC1014",
            "AC1015",
            "AC1018",
            "AC1021",
            "AC1024",
            "AC1027",
            "AC1032"
    });

    public TableStyleWriter(BitBuffer target, CadTableStyle style, DrawingHeader drawingHeader) {
        super(112, drawingHeader);

        this.setStream(target);
        this.tableStyle = style;
        // The writer starts with an empty list and ownerResolved true, so a style written with no
        // prior writeOwnerReferences call emits no handle entries and a set owner flag.
        this.setReferenceList(new ItemList < IndexEntry > ());

        this.ownerResolved = true;
    }

    @Override
    public void write() {
        // These five fields precede the body for every document name, including names that select
        // no body.
        this.writeXData(this.tableStyle.getXdataContainer());
        this.getStreamWriter().writeBitInteger(0);
        this.writeModularInt(this.tableStyle.getNumreactors());
        this.getStreamWriter().writeBitFlag(this.ownerResolved);
        this.getStreamWriter().writeFlag(false);

        // indexOf maps the document name to its position in VERSION_LOOKUP. For example, "AC1018"
        // gives 3 and takes writeStyleData, while "AC1027" gives 6 and takes writeExtension. Any
        // other index falls to default and writes no body, but the handle entries are still
        // written.
        switch (VERSION_LOOKUP.indexOf(this.getDocument().getName())) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
                this.writeStyleData();
                break;
            case 5:
            case 6:
            case 7:
                this.writeExtension();
                break;
            default:
                break;
        }

        // Handle entries go last, after the body; subclasses that override beforeWrite change what
        // happens at this point.
        this.beforeWrite();
    }

    @Override
    public void writeOwnerReferences(HandleEntityCollection handleCollection) {
        // The soft owner string is parsed with radix 16, so "1F" gives handle 31. When there are
        // any reactors, the same entry is appended twice.
        if (!Strings.isNullOrEmpty(this.tableStyle.getSoftOwner())) {
            long parseHandle = HandleConverter.parseHandle(this.tableStyle.getSoftOwner(), 16);
            IndexEntry handle = new IndexEntry();
            handle.setIndex(HandleCodes.SOFT_POINTER_REFERENCE);
            handle.setCount(this.countHandleBytes(parseHandle));
            handle.setOffset(parseHandle);
            this.getReferenceList().addItem(handle);
            if (this.tableStyle.getNumreactors() > 0) {
                this.getReferenceList().addItem(handle);
            }
        }

        if (!Strings.isNullOrEmpty(this.tableStyle.getHardOwner())) {
            long parseHandle = HandleConverter.parseHandle(this.tableStyle.getHardOwner(), 16);
            IndexEntry handle = new IndexEntry();
            handle.setIndex(HandleCodes.HARD_OWNERSHIP_REFERENCE);
            handle.setCount(this.countHandleBytes(parseHandle));
            handle.setOffset(parseHandle);
            this.getReferenceList().addItem(handle);
            // Clearing the flag here is why this method has to precede write, which emits it.
            this.ownerResolved = false;
        }

        // The text style handle becomes a hard pointer without any lookup; this method never reads
        // handleCollection.
        if (!Strings.isNullOrEmpty(this.tableStyle.getTableStyleContent().getTextStyleHandle())) {
            long parseHandle = HandleConverter.parseHandle(this.tableStyle.getTableStyleContent().getTextStyleHandle(), 16);
            IndexEntry handle = new IndexEntry();
            handle.setIndex(HandleCodes.HARD_POINTER_REFERENCE);
            handle.setCount(this.countHandleBytes(parseHandle));
            handle.setOffset(parseHandle);
            this.getReferenceList().addItem(handle);
        }
    }

    protected final ItemList < IndexEntry > getReferenceList() {
        return this._referenceList;
    }

    protected final void setReferenceList(ItemList < IndexEntry > value) {
        this._referenceList = value;
    }

    protected void writeStyleData() {
        // Body for the five earlier versions: description, flow direction, flags, two margins, two
        // suppression bits, then one record per cell.
        this.writeString(this.tableStyle.getDescription());
        this.writeRawShort(this.tableStyle.getFlowDirection());
        this.writeRawShort(this.tableStyle.getFlags());
        // A null margin is written as 0.0, so the double is always present and the record keeps a
        // fixed set of fields.
        Double horizontalCellMargin = this.tableStyle.getHorizontalCellMargin();
        if (null == horizontalCellMargin) {
            horizontalCellMargin = 0.0;
        }
        this.writeDouble(horizontalCellMargin);
        Double verticalCellMargin = this.tableStyle.getVerticalCellMargin();
        if (null == verticalCellMargin) {
            verticalCellMargin = 0.0;
        }
        this.writeDouble(verticalCellMargin);
        // Only the value 1 yields true; 0, 2 or any other value writes false.
        this.writeBitBoolean(this.tableStyle.getFlagForWhetherTitleIsSuppressed() == 1);
        this.writeBitBoolean(this.tableStyle.getFlagForWhetherColumnHeadingIsSuppressed() == 1);

        CadTableStyleCell cadTableStyleCell = null;
        // No cell count precedes these records, so exactly as many fixed-layout cell records are
        // written as the list holds.
        Iterator < CadTableStyleCell > enumerator = this.tableStyle.getTableStyleCells().iterator();
        try {
            while (enumerator.hasNext()) {
                cadTableStyleCell = enumerator.next();

                this.writeDouble(cadTableStyleCell.getTextHeight());
                this.writeRawShort(cadTableStyleCell.getCellAlignment());

                // Each nullable short in this record defaults to 0, so every cell record has the
                // same fields in the same order.
                Short textColor = cadTableStyleCell.getTextColor();
                if (null == textColor) {
                    textColor = (short) 0;
                }
                this.writeColorIndex(textColor);

                Short cellFillColor = cadTableStyleCell.getCellFillColor();
                if (null == cellFillColor) {
                    cellFillColor = (short) 0;
                }
                this.writeColorIndex(cellFillColor);

                // A null flag writes false; a set flag writes true only when it equals 1.
                this.writeBitBoolean(cadTableStyleCell.getFlagForWhetherBackgroundColorIsEnabled() != null && Coalescer.coalesce(cadTableStyleCell.getFlagForWhetherBackgroundColorIsEnabled(), (short) 0) == 1);

                // Six border groups follow, numbered 1 to 6 and written in that order, each a line
                // weight, a visibility bit and a color with the same null-to-0 and equals-1 rules.
                Short lineWeight1 = cadTableStyleCell.getLineWeight1();
                if (null == lineWeight1) {
                    lineWeight1 = (short) 0;
                }
                this.writeRawShort(lineWeight1);

                this.writeBitBoolean(cadTableStyleCell.getVisibilityFlag1() != null && Coalescer.coalesce(cadTableStyleCell.getVisibilityFlag1(), (short) 0) == 1);

                Short colorValue1 = cadTableStyleCell.getColorValue1();
                if (null == colorValue1) {
                    colorValue1 = (short) 0;
                }
                this.writeColorIndex(colorValue1);

                Short lineWeight2 = cadTableStyleCell.getLineWeight2();
                if (null == lineWeight2) {
                    lineWeight2 = (short) 0;
                }
                this.writeRawShort(lineWeight2);

                this.writeBitBoolean(cadTableStyleCell.getVisibilityFlag2() != null && Coalescer.coalesce(cadTableStyleCell.getVisibilityFlag2(), (short) 0) == 1);

                Short colorValue2 = cadTableStyleCell.getColorValue2();
                if (null == colorValue2) {
                    colorValue2 = (short) 0;
                }
                this.writeColorIndex(colorValue2);

                Short lineWeight3 = cadTableStyleCell.getLineWeight3();
                if (null == lineWeight3) {
                    lineWeight3 = (short) 0;
                }
                this.writeRawShort(lineWeight3);

                this.writeBitBoolean(cadTableStyleCell.getVisibilityFlag3() != null && Coalescer.coalesce(cadTableStyleCell.getVisibilityFlag3(), (short) 0) == 1);

                Short colorValue3 = cadTableStyleCell.getColorValue3();
                if (null == colorValue3) {
                    colorValue3 = (short) 0;
                }
                this.writeColorIndex(colorValue3);

                Short lineWeight4 = cadTableStyleCell.getLineWeight4();
                if (null == lineWeight4) {
                    lineWeight4 = (short) 0;
                }
                this.writeRawShort(lineWeight4);

                this.writeBitBoolean(cadTableStyleCell.getVisibilityFlag4() != null && Coalescer.coalesce(cadTableStyleCell.getVisibilityFlag4(), (short) 0) == 1);

                Short colorValue4 = cadTableStyleCell.getColorValue4();
                if (null == colorValue4) {
                    colorValue4 = (short) 0;
                }
                this.writeColorIndex(colorValue4);

                Short lineWeight5 = cadTableStyleCell.getLineWeight5();
                if (null == lineWeight5) {
                    lineWeight5 = (short) 0;
                }
                this.writeRawShort(lineWeight5);

                this.writeBitBoolean(cadTableStyleCell.getVisibilityFlag5() != null && Coalescer.coalesce(cadTableStyleCell.getVisibilityFlag5(), (short) 0) == 1);

                Short colorValue5 = cadTableStyleCell.getColorValue5();
                if (null == colorValue5) {
                    colorValue5 = (short) 0;
                }
                this.writeColorIndex(colorValue5);

                Short lineWeight6 = cadTableStyleCell.getLineWeight6();
                if (null == lineWeight6) {
                    lineWeight6 = (short) 0;
                }
                this.writeRawShort(lineWeight6);

                this.writeBitBoolean(cadTableStyleCell.getVisibilityFlag6() != null && Coalescer.coalesce(cadTableStyleCell.getVisibilityFlag6(), (short) 0) == 1);

                Short colorValue6 = cadTableStyleCell.getColorValue6();
                if (null == colorValue6) {
                    colorValue6 = (short) 0;
                }
                this.writeColorIndex(colorValue6);
            }
        } finally {
            // The iterator is disposed only when it implements Disposable, and the finally block
            // does so even if a write throws.
            if (TypeHelper.is(enumerator, Disposable.class))
                ((Disposable) enumerator).dispose();
        }
    }

    /**
     * Empty here, so a plain TableStyleWriter for the last three versions writes only the common
     * fields and the handle entries.
     */
    protected void writeExtension() {}

    @Override
    protected void beforeWrite() {
        // Writes each collected entry in insertion order, duplicates included; write calls this
        // after the body.
        Iterator < IndexEntry > entry = this.getReferenceList().iterator();
        try {
            while (entry.hasNext()) {
                IndexEntry indexEntry = entry.next();
                this.writeHandleEntry(indexEntry);
            }
        } finally {
            if (TypeHelper.is(entry, Disposable.class))
                ((Disposable) entry).dispose();
        }
    }
}
