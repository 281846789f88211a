/*
 * Serializes a CadSectionViewStyle. write outputs a header block, the writeSubclassData hook, then
 * the style's colors, sizes, label and hatch settings and its hatch angles, and ends by emitting
 * handle entries through beforeWrite. addReferences turns the style's hex handle strings into
 * entries and also clears missingHardOwner, whose value write puts into the stream. For that
 * reason addReferences must run before write for the bit to reflect a hard owner. Entries are
 * written in the order they were added, and each writer holds its own list.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadSectionViewStyle;
import com.belvovio.viewer.internal.components.drawing.cad.fileformats.cad.dwg.acdbobjects.HandleCodes;
import com.belvovio.viewer.internal.c.a.cd.g.objects.IndexEntry;
import com.belvovio.viewer.internal.components.drawing.cad.core.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.HandleConverter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.Iterator;

public class SectionViewStyleWriter extends ObjectWriterBase {
    // Starts out true and is cleared once a hard owner reference has been added
    private boolean missingHardOwner;
    /**
     * Entries are appended by addReferences and written in that same order by beforeWrite. Nothing
     * is ever inserted at the front.
     */
    private ItemList<IndexEntry> references;
    /**
     * Exposed to subclasses so writeSubclassData can read further fields of the style.
     */
    protected CadSectionViewStyle style;

    public SectionViewStyleWriter(BitBuffer stream, CadSectionViewStyle style, DrawingHeader header) {
        super(113, header);
        setStream(stream);

        this.style = style;
        setReferences(new ItemList<IndexEntry>());
        // Defaults to true, so a style with no hard owner string, or one written before
        // addReferences runs, reports the hard owner as missing.
        missingHardOwner = true;
    }

    @Override
    public void write() {
        writeXData(style.getXdataContainer());
        getStreamWriter().writeBitLongInt(0);
        this.writeModularInt(style.getNumreactors());
        // Written from the flag as it stands at this moment; calling addReferences afterwards does
        // not change this bit.
        getStreamWriter().writeBitFlag(missingHardOwner);
        getStreamWriter().writeBitBoolean(false);
        this.writeRawShort(style.getModelDocClassVersion());
        this.writeString(style.getDescription());
        this.writeBitBoolean(style.isModifiedForRecompute());
        // Subclass fields sit between the header block and the class version.
        writeSubclassData();

        this.writeRawShort(style.getClassVersion());
        this.writeModularInt(style.getFlags());
        this.writeEntityType(style.getIdentifierColor());
        this.writeDouble(style.getIdentifierHeight());
        this.writeString(style.getIdentifierExcludeCharacters());
        this.writeEntityType(style.getArrowSymbolColor());
        this.writeDouble(style.getArrowSymbolSize());
        this.writeDouble(style.getArrowSymbolExtensionLength());
        this.writeRawShort(style.getCuttingPlaneLineWeight());
        this.writeEntityType(style.getCuttingPlaneColor());
        this.writeRawShort(style.getBendLineWeight());
        this.writeEntityType(style.getBendLineColor());
        this.writeDouble(style.getBendLineLength());
        this.writeDouble(style.getEndLineLength());
        this.writeEntityType(style.getViewLabelTextColor());
        this.writeDouble(style.getViewLabelTextHeight());
        this.writeModularInt(style.getViewLabelAttachment());
        this.writeDouble(style.getViewLabelOffset());
        this.writeModularInt(style.getViewLabelAlignment());
        this.writeString(style.getViewLabelPattern());
        this.writeEntityType(style.getHatchColor());
        this.writeEntityType(style.getHatchBackgroundColor());
        this.writeDouble(style.getHatchScale());
        this.writeModularInt(style.getHatchTransparency());
        this.writeString(style.getHatchPattern());
        this.writeBitBoolean(false);
        this.writeBitBoolean(false);
        this.writeRawShort(style.getIdentifierPosition());
        this.writeDouble(style.getIdentifierOffset());
        this.writeRawShort(style.getArrowPosition());
        this.writeDouble(style.getEndLineOvershoot());
        // The count is written first, then one double per angle. An empty list writes just 0.
        this.writeModularInt(style.getHatchAngelItems().size());
        Iterator iterator = style.getHatchAngelItems().iterator();
        try {
            while (iterator.hasNext()) {
                // Each item is converted with TypeHelper.convert before being written as a double.
                this.writeDouble(TypeHelper.convert(iterator.next(), double.class).doubleValue());
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // Handle entries follow the last angle.
        beforeWrite();
    }

    /**
     * Each handle string is optional, and a null or empty one adds nothing, so later entries move
     * up when earlier handles are absent. There is no lookup before adding, so a second call
     * appends every entry again.
     */
    @Override
    public void addReferences(HandleEntityCollection collection) {
        IndexEntry entry;
        if (!Strings.isNullOrEmpty(style.getSoftOwner())) {
            // Hex parsing, e.g. "1F" becomes 31. countHandleBytes sizes the entry from the parsed
            // value.
            long handle = HandleConverter.parseLong(style.getSoftOwner(), 16);
            entry = new IndexEntry();
            entry.setIndex(HandleCodes.SOFT_POINTER_REFERENCE);
            entry.setCount(countHandleBytes(handle));
            entry.setOffset(handle);
            getReferences().addItem(entry);
            // With one or more reactors, the same entry object is appended a second time, so the
            // soft owner appears twice in the list.
            if (style.getNumreactors() > 0) {
                getReferences().addItem(entry);
            }
        }
        if (!Strings.isNullOrEmpty(style.getHardOwner())) {
            long handle = HandleConverter.parseLong(style.getHardOwner(), 16);
            entry = new IndexEntry();
            entry.setIndex(HandleCodes.HARD_OWNERSHIP_REFERENCE);
            entry.setCount(countHandleBytes(handle));
            entry.setOffset(handle);
            getReferences().addItem(entry);
            // Cleared here so that write emits the hard owner as present.
            missingHardOwner = false;
        }
        // The hard pointers follow in a fixed order: identifier style, arrow start symbol, arrow
        // end symbol, plane linetype, bend linetype, then view label text style.
        if (!Strings.isNullOrEmpty(style.getIdentifierStyleHandle())) {
            long handle = HandleConverter.parseLong(style.getIdentifierStyleHandle(), 16);
            entry = new IndexEntry();
            entry.setIndex(HandleCodes.HARD_POINTER_REFERENCE);
            entry.setCount(countHandleBytes(handle));
            entry.setOffset(handle);
            getReferences().addItem(entry);

        }
        if (!Strings.isNullOrEmpty(style.getArrowStartSymbolHandle())) {
            long handle = HandleConverter.parseLong(style.getArrowStartSymbolHandle(), 16);
            entry = new IndexEntry();
            entry.setIndex(HandleCodes.HARD_POINTER_REFERENCE);
            entry.setCount(countHandleBytes(handle));
            entry.setOffset(handle);
            getReferences().addItem(entry);
        }
        if (!Strings.isNullOrEmpty(style.getArrowEndSymbolHandle())) {
            long handle = HandleConverter.parseLong(style.getArrowEndSymbolHandle(), 16);
            entry = new IndexEntry();
            entry.setIndex(HandleCodes.HARD_POINTER_REFERENCE);
            entry.setCount(countHandleBytes(handle));
            entry.setOffset(handle);
            getReferences().addItem(entry);
        }
        if (!Strings.isNullOrEmpty(style.getPlaneLTypeHandle())) {
            long handle = HandleConverter.parseLong(style.getPlaneLTypeHandle(), 16);
            entry = new IndexEntry();
            entry.setIndex(HandleCodes.HARD_POINTER_REFERENCE);
            entry.setCount(countHandleBytes(handle));
            entry.setOffset(handle);
            getReferences().addItem(entry);
        }
        if (!Strings.isNullOrEmpty(style.getBendLTypeHandle())) {
            long handle = HandleConverter.parseLong(style.getBendLTypeHandle(), 16);
            entry = new IndexEntry();
            entry.setIndex(HandleCodes.HARD_POINTER_REFERENCE);
            entry.setCount(countHandleBytes(handle));
            entry.setOffset(handle);
            getReferences().addItem(entry);
        }
        if (!Strings.isNullOrEmpty(style.getViewLabelTextStyleHandle())) {
            long handle = HandleConverter.parseLong(style.getViewLabelTextStyleHandle(), 16);
            entry = new IndexEntry();
            entry.setIndex(HandleCodes.HARD_POINTER_REFERENCE);
            entry.setCount(countHandleBytes(handle));
            entry.setOffset(handle);
            getReferences().addItem(entry);
        }
    }

    protected final ItemList<IndexEntry> getReferences() {
        return references;
    }

    protected final void setReferences(ItemList<IndexEntry> value) {
        references = value;
    }

    protected void writeSubclassData() {
    }

    /**
     * Unlike BaseEntityWriter, there is no proxy branch here; the reference list always follows
     * the data.
     */
    @Override
    protected void beforeWrite() {
        Iterator iterator = getReferences().iterator();
        try {
            while (iterator.hasNext()) {
                writeEntry((IndexEntry) iterator.next());
            }
        } finally {
            // Disposal runs even when writeEntry throws.
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }
}
