/*
 * Loads a section view style object from a bit stream into a CadSectionViewStyle, then resolves
 * its handle references against the loaded object collection. read takes the fields in a fixed
 * order, calls the writeExtra hook in the middle, and ends with beforeRead, which fills the shared
 * handles list. populateReferences later walks that list to set the owners and the style handles.
 * populateOwner adds the style to the document's objects. Subclasses change the string source and
 * the stream positioning by overriding readString and beforeRead.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadSectionViewStyle;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.dwg.acdbobjects.HandleCodes;
import com.belvovio.viewer.internal.c.a.cd.g.bits.CadDocument;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.c.a.cd.g.objects.IndexEntry;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.CadHandleFactory;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.Iterator;

public class SectionViewStyleWriterBase extends CadObjectLoader {
    protected CadSectionViewStyle sectionViewStyle;
    /**
     * Handle references gathered by beforeRead at the end of read and consumed by
     * populateReferences; the list is empty until read has run.
     */
    private ItemList<IndexEntry> handles;

    public SectionViewStyleWriterBase(CadSectionViewStyle cadSectionViewStyle, int i, DrawingHeader drawingHeader) {
        super(cadSectionViewStyle, i, drawingHeader);
        this.sectionViewStyle = cadSectionViewStyle;
        setHandles(new ItemList<>());
    }

    @Override
    public void read() {
        this.sectionViewStyle.setObjectHandle(CadHandleFactory.formatHandle(getBaseHandle(), "X"));
        readExtendedData(this.sectionViewStyle.getXdataContainer());
        // The reactor count is read between beginReactors and endReactors, and finishCommonData
        // closes the common part before the style-specific fields start.
        getXdataHandler().beginReactors();
        this.sectionViewStyle.setNumreactors(readBitLong());
        getXdataHandler().endReactors();
        getXdataHandler().finishCommonData();
        this.sectionViewStyle.setModelDocClassVersion(readBitShort());
        this.sectionViewStyle.setDescription(readString());
        this.sectionViewStyle.setModifiedForRecompute(readBit());
        // Subclass hook, empty here, so the base stream goes straight from the recompute bit to
        // the class version; any field a subclass reads here shifts every later field.
        writeExtra();
        this.sectionViewStyle.setClassVersion(readBitShort());
        this.sectionViewStyle.setFlags(readBitLong());
        this.sectionViewStyle.setIdentifierColor(readColor());
        this.sectionViewStyle.setIdentifierHeight(readBitDouble());
        this.sectionViewStyle.setIdentifierExcludeCharacters(readString());
        this.sectionViewStyle.setArrowSymbolColor(readColor());
        this.sectionViewStyle.setArrowSymbolSize(readBitDouble());
        this.sectionViewStyle.setArrowSymbolExtensionLength(readBitDouble());
        this.sectionViewStyle.setCuttingPlaneLineWeight(readBitShort());
        this.sectionViewStyle.setCuttingPlaneColor(readColor());
        this.sectionViewStyle.setBendLineWeight(readBitShort());
        this.sectionViewStyle.setBendLineColor(readColor());
        this.sectionViewStyle.setBendLineLength(readBitDouble());
        this.sectionViewStyle.setEndLineLength(readBitDouble());
        this.sectionViewStyle.setViewLabelTextColor(readColor());
        this.sectionViewStyle.setViewLabelTextHeight(readBitDouble());
        this.sectionViewStyle.setViewLabelAttachment(readBitLong());
        this.sectionViewStyle.setViewLabelOffset(readBitDouble());
        this.sectionViewStyle.setViewLabelAlignment(readBitLong());
        this.sectionViewStyle.setViewLabelPattern(readString());
        this.sectionViewStyle.setHatchColor(readColor());
        this.sectionViewStyle.setHatchBackgroundColor(readColor());
        this.sectionViewStyle.setHatchScale(readBitDouble());
        this.sectionViewStyle.setHatchTransparency(readBitLong());
        this.sectionViewStyle.setHatchPattern(readString());
        // two flags that are read but not kept
        readBit();
        readBit();
        this.sectionViewStyle.setIdentifierPosition(readBitShort());
        this.sectionViewStyle.setIdentifierOffset(readBitDouble());
        this.sectionViewStyle.setArrowPosition(readBitShort());
        this.sectionViewStyle.setEndLineOvershoot(readBitDouble());
        // The count comes before the angle list; a zero or negative count adds no angles because
        // the loop body never runs.
        int hatchAngleCount = readBitLong();
        for (int i = 0; i < hatchAngleCount; i++) {
            this.sectionViewStyle.getHatchAngelItems().addItem(readBitDouble());
        }
        // Must come last: it reads handle references from the current position, so every data
        // field has to be consumed first.
        beforeRead();
    }

    @Override
    public void populateReferences(CadObjectCollection cadObjectCollection) {
        // Each entry's index is its reference code and its offset is the target to look up; a code
        // that matches none of the three branches is ignored.
        Iterator it = getHandles().iterator();
        try {
            while (it.hasNext()) {
                IndexEntry next = (IndexEntry) it.next();
                // The soft owner is set only when the target was loaded; with several soft
                // pointers, the last one that resolves wins.
                if (next.getIndex() == HandleCodes.SOFT_POINTER_REFERENCE) {
                    CadObjectLoader cadObjectLoader = cadObjectCollection.getObject(next.getOffset());
                    if (cadObjectLoader != null) {
                        this.sectionViewStyle.setSoftOwner(CadHandleFactory.formatHandle(cadObjectLoader.getBaseHandle(), "X"));
                    }
                }
                // The hard owner is set only when the target is a DictionaryObject; any other
                // target type leaves it unchanged.
                if (next.getIndex() == HandleCodes.HARD_OWNERSHIP_REFERENCE) {
                    DictionaryObject dictionaryObject = TypeHelper.as(cadObjectCollection.getObject(next.getOffset()), DictionaryObject.class);
                    if (dictionaryObject != null) {
                        this.sectionViewStyle.setHardOwner(CadHandleFactory.formatHandle(dictionaryObject.getBaseHandle(), "X"));
                    }
                }
                if (next.getIndex() == HandleCodes.HARD_POINTER_REFERENCE) {
                    CadObjectLoader cadObjectLoader = cadObjectCollection.getObject(next.getOffset());
                    // An offset of zero is accepted without a lookup and formatted from 0; for any
                    // other offset, the pointer is skipped when no loaded object has that offset.
                    if (next.getOffset() == 0 || cadObjectLoader != null) {
                        // hard pointers fill the style handles in order, the first empty one wins
                        String handle = next.getOffset() == 0 ? CadHandleFactory.formatHandle(next.getOffset(), "X") : CadHandleFactory.formatHandle(cadObjectLoader.getBaseHandle(), "X");
                        if (Strings.isNullOrEmpty(this.sectionViewStyle.getIdentifierStyleHandle())) {
                            this.sectionViewStyle.setIdentifierStyleHandle(handle);
                        } else if (Strings.isNullOrEmpty(this.sectionViewStyle.getArrowStartSymbolHandle())) {
                            this.sectionViewStyle.setArrowStartSymbolHandle(handle);
                        } else if (Strings.isNullOrEmpty(this.sectionViewStyle.getArrowEndSymbolHandle())) {
                            this.sectionViewStyle.setArrowEndSymbolHandle(handle);
                        } else if (Strings.isNullOrEmpty(this.sectionViewStyle.getPlaneLTypeHandle())) {
                            this.sectionViewStyle.setPlaneLTypeHandle(handle);
                        } else if (Strings.isNullOrEmpty(this.sectionViewStyle.getBendLTypeHandle())) {
                            this.sectionViewStyle.setBendLTypeHandle(handle);
                        } else {
                            // Once the five earlier handles are filled, every further hard pointer
                            // overwrites the view label text style. For example, seven usable hard
                            // pointers set identifier, arrow start, arrow end, plane, bend, then
                            // the label handle twice, and the seventh one is kept.
                            this.sectionViewStyle.setViewLabelTextStyleHandle(handle);
                        }
                    }
                }
            }
        } finally {
            // The iterator is disposed when it implements Disposable, even if the loop throws.
            if (TypeHelper.isInstance(it, Disposable.class)) {
                ((Disposable) it).dispose();
            }
        }
    }

    @Override
    public void populateOwner(CadDocument cadDocument) {
        // Only adds the style to the document's object list; the owner handles come from
        // populateReferences.
        cadDocument.getObjects().addItem(this.sectionViewStyle);
    }

    protected final ItemList<IndexEntry> getHandles() {
        return handles;
    }

    protected final void setHandles(ItemList<IndexEntry> value) {
        handles = value;
    }

    protected void writeExtra() {
    }

    @Override
    protected void beforeRead() {
        // collect handle references until only the trailing 24 bits of the stream remain
        int j = 24;
        // The check runs before each read. For a 1000-bit stream, references are read while the
        // position is below bit 976, so the last entry may end past bit 976.
        while (getBitPosition() < getStream().getBitLength() - j) {
            getHandles().addItem(readHandleRef());
        }
    }
}
