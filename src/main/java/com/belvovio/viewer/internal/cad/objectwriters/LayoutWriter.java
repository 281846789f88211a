/*
 * Writes a CadLayout as one object. write emits the xdata, the reactor count, and the page setup,
 * plot, UCS, limits and extents fields in a fixed order. It ends by calling beforeWrite, which
 * writes every entry of the handle reference list in list order. addReferenceHandles fills that
 * list and clears ownerFlag when a hard owner is added, so it must run before write. Five empty
 * hooks mark where subclasses insert variant fields, and linkOwners clears the names of the
 * layout's xdata entries.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadLayout;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadXdata;
import com.belvovio.viewer.internal.external.drawing.cad.fileformats.cad.dwg.acdbobjects.HandleCodes;
import com.belvovio.viewer.internal.external.drawing.cad.core.common.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.FuncDelegate;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.HandleConverter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.c.a.cd.g.objects.IndexEntry;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.Iterator;

public class LayoutWriter extends ObjectWriterBase {
    public LayoutWriter(BitBuffer buffer, CadLayout layout, DrawingHeader header)
    {
        // Passes 82 and the header to the base constructor, then sets the stream and a new, empty
        // reference list.
        super(82, header);
        setStream(buffer);
        setHandleRefs(new ItemList<IndexEntry>());
        this.layout = layout;
        // Stays true unless addReferenceHandles adds a hard owner entry.
        ownerFlag = true;
    }

    public final CadLayout getLayout() {
        return layout;
    }

    private CadLayout layout;

    @Override
    public void write() {
        // The order below is the field order of the output. Moving a line or a hook call shifts
        // every later field.
        writeXdata(layout.getXdataContainer());
        writeExtraHeader();
        writeModularInt(layout.getNumreactors());
        writeOwnerFlag();
        // Output is disabled here, before the page setup fields, and nothing later in write
        // enables it again.
        getOutput().setEnabled(false);
        writeString(layout.getPageSetupName());
        writeString(layout.getPrinterOrConfigurationFileName());
        writeRawShort(layout.getPlotLayoutFlag());
        writeDouble(layout.getLeftSideSize());
        writeDouble(layout.getBottomSize());
        writeDouble(layout.getRightSideSize());
        writeDouble(layout.getTopSize());
        writeDouble(layout.getPlotPaperSize().getWidth());
        writeDouble(layout.getPlotPaperSize().getHeight());
        writeString(layout.getPaperSize());
        writeRawPoint2D(layout.getPlotOrigin());
        // Enums are written as their ordinal, so reordering the constants of these enum types
        // changes the written values.
        writeRawShort((short) layout.getPlotPaperUnits().ordinal());
        writeRawShort((short) layout.getPlotRotation().ordinal());
        writeRawShort((short) layout.getPlotType().ordinal());
        writeRawPoint2D(layout.getPlotWindowArea1());
        writeRawPoint2D(layout.getPlotWindowArea2());
        writeDefaultPlotStyle();
        writeDouble(layout.getCustomPrintScaleNumerator());
        writeDouble(layout.getCustomPrintScaleDenominator());
        writeString(layout.getCurrentStyleSheet());
        writeRawShort((short) layout.getStandardScaleType().ordinal());
        writeDouble(layout.getStandardScaleTypeFactor());
        writeRawPoint2D(layout.getPaperImageOrigin());
        writePlotSettings();
        writeString(layout.getLayoutName());
        writeRawShort(layout.getTabOrder());
        writeRawShort(layout.getControlFlag());
        writeRawPoint3D(layout.getUcsOrigin());
        writePoint2D(layout.getMinLimits());
        writePoint2D(layout.getMaxLimits());
        writeRawPoint3D(layout.getInsertionBasePoint());
        writeRawPoint3D(layout.getUcsXAxis());
        writeRawPoint3D(layout.getUcsYAxis());
        writeDouble(layout.getElevation());
        writeRawShort((short) layout.getUcsOrthographicType().ordinal());
        writeRawPoint3D(layout.getMinExtents());
        writeRawPoint3D(layout.getMaxExtents());
        writeLayoutTail();
        // Emits the reference list last, which is why entries must be added before write is
        // called.
        beforeWrite();
    }

    @Override
    public void addReferenceHandles(HandleEntityCollection handles) {
        if (!Strings.isNullOrEmpty(getLayout().getSoftOwner())) {
            // Parsed as hex, so "A3" gives 163.
            final long[] softOwner = {HandleConverter.parseHandle(getLayout().getSoftOwner(), 16)};
            final ObjectWriterBase soft = handles.getByHandle(softOwner[0]);
            IndexEntry softEntry;
            // Skips the add when the same soft pointer is already present, so a repeated call does
            // not duplicate it.
            final IndexEntry indexEntry = getHandleRefs().find(new FuncDelegate<IndexEntry>() {
                @Override
                public boolean invoke(IndexEntry e) {
                    return e.getIndex() == HandleCodes.SOFT_POINTER_REFERENCE && e.getOffset() == softOwner[0];
                }
            }
            );
            if ((soft != null) && (indexEntry == null)) {
                softEntry = new IndexEntry();
                softEntry.setIndex(HandleCodes.SOFT_POINTER_REFERENCE);
                softEntry.setCount(countHandleBytes(softOwner[0]));
                softEntry.setOffset(softOwner[0]);
                getHandleRefs().addItem(softEntry);
                // With reactors, the same entry object is added a second time, giving two
                // identical soft pointers in a row.
                if (getLayout().getNumreactors() > 0) {
                    getHandleRefs().addItem(softEntry);
                }
            }
        }
        if (!Strings.isNullOrEmpty(getLayout().getHardOwner())) {
            final long[] hardOwner = {HandleConverter.parseHandle(getLayout().getHardOwner(), 16)};
            final ObjectWriterBase hard = handles.getByHandle(hardOwner[0]);
            IndexEntry hardEntry;
            final IndexEntry indexEntry = getHandleRefs().find(new FuncDelegate<IndexEntry>() {
                @Override
                public boolean invoke(IndexEntry e) {
                    return e.getIndex() == HandleCodes.HARD_OWNERSHIP_REFERENCE && e.getOffset() == hardOwner[0];
                }
            }
            );
            if ((hard != null) && (indexEntry == null)) {
                hardEntry = new IndexEntry();
                hardEntry.setIndex(HandleCodes.HARD_OWNERSHIP_REFERENCE);
                hardEntry.setCount(countHandleBytes(hardOwner[0]));
                hardEntry.setOffset(hardOwner[0]);
                getHandleRefs().addItem(hardEntry);
                // Cleared only when the entry is actually added, that is when the handle resolves
                // and no matching entry exists yet.
                ownerFlag = false;
            }
        }
        // A null hard pointer and then a null soft pointer, both added on every call with handle 0
        // and count 0.
        IndexEntry noHardPointerEntry = new IndexEntry();
        noHardPointerEntry.setIndex(HandleCodes.HARD_POINTER_REFERENCE);
        noHardPointerEntry.setCount(0);
        noHardPointerEntry.setOffset(0);
        getHandleRefs().addItem(noHardPointerEntry);
        IndexEntry noSoftPointerEntry = new IndexEntry();
        noSoftPointerEntry.setIndex(HandleCodes.SOFT_POINTER_REFERENCE);
        noSoftPointerEntry.setCount(0);
        noSoftPointerEntry.setOffset(0);
        getHandleRefs().addItem(noSoftPointerEntry);
        // Gives 0 when the string is null or empty. This entry and the three after it are added
        // with no lookup and no duplicate check, so they appear on every call.
        long blockRecord = !Strings.isNullOrEmpty(getLayout().getBlockTableRecordHandle()) ? HandleConverter.parseHandle(getLayout().getBlockTableRecordHandle(), 16) : 0;
        IndexEntry blockRecordEntry = new IndexEntry();
        blockRecordEntry.setIndex(HandleCodes.SOFT_POINTER_REFERENCE);
        blockRecordEntry.setCount(countHandleBytes(blockRecord));
        blockRecordEntry.setOffset(blockRecord);
        getHandleRefs().addItem(blockRecordEntry);
        long activeViewport = !Strings.isNullOrEmpty(getLayout().getLastActiveViewportHandle()) ? HandleConverter.parseHandle(getLayout().getLastActiveViewportHandle(), 16) : 0;
        IndexEntry viewportEntry = new IndexEntry();
        viewportEntry.setIndex(HandleCodes.SOFT_POINTER_REFERENCE);
        viewportEntry.setCount(countHandleBytes(activeViewport));
        viewportEntry.setOffset(activeViewport);
        getHandleRefs().addItem(viewportEntry);
        long ucsOrthographic = !Strings.isNullOrEmpty(getLayout().getUcsTableRecordHandleWhenOrthographicUcs()) ? HandleConverter.parseHandle(getLayout().getUcsTableRecordHandleWhenOrthographicUcs(), 16) : 0;
        IndexEntry ucsOrthographicEntry = new IndexEntry();
        ucsOrthographicEntry.setIndex(HandleCodes.HARD_POINTER_REFERENCE);
        ucsOrthographicEntry.setCount(countHandleBytes(ucsOrthographic));
        ucsOrthographicEntry.setOffset(ucsOrthographic);
        getHandleRefs().addItem(ucsOrthographicEntry);
        long ucsRecord = !Strings.isNullOrEmpty(getLayout().getUcsTableRecordHandleWhenUcsNamed()) ? HandleConverter.parseHandle(getLayout().getUcsTableRecordHandleWhenUcsNamed(), 16) : 0;
        IndexEntry ucsRecordEntry = new IndexEntry();
        ucsRecordEntry.setIndex(HandleCodes.HARD_POINTER_REFERENCE);
        ucsRecordEntry.setCount(countHandleBytes(ucsRecord));
        ucsRecordEntry.setOffset(ucsRecord);
        getHandleRefs().addItem(ucsRecordEntry);
    }

    @Override
    public void linkOwners() {
        // A null container is guarded against, and an empty one is skipped.
        if ((layout.getXdataContainer() != null) && (layout.getXdataContainer().getItems().size() > 0)) {
            // Clear the names of all xdata entries
            Iterator<CadXdata> iterator = layout.getXdataContainer().getItems().iterator();
            try {
                while (iterator.hasNext()) {
                    CadXdata xd = iterator.next();
                    xd.setName(null);
                }
            } finally {
                if (TypeHelper.isInstance(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
    }

    /**
     * Read by the ShadePlotLayoutWriter owner flag hook. It reflects the hard owner only if
     * addReferenceHandles ran before write.
     */
    protected boolean ownerFlag;

    /**
     * Entries are written by beforeWrite in insertion order, so their order here is their order in
     * the output.
     */
    private ItemList<IndexEntry> handleRefs;

    protected final ItemList<IndexEntry> getHandleRefs() {
        return handleRefs;
    }

    protected final void setHandleRefs(ItemList<IndexEntry> value) {
        handleRefs = value;
    }

    /**
     * Hook after the xdata and before the reactor count. PaperLayoutWriter writes a zero here.
     */
    protected void writeExtraHeader()
    {
    }

    /**
     * Hook after the reactor count. ShadePlotLayoutWriter writes ownerFlag here.
     */
    protected void writeOwnerFlag()
    {
    }

    /**
     * Hook between the second plot window point and the custom scale numerator. ModelLayoutWriter
     * and PaperLayoutWriter write an empty string here.
     */
    protected void writeDefaultPlotStyle()
    {
    }

    /**
     * Hook between the paper image origin and the layout name. ShadePlotLayoutWriter writes three
     * shade plot fields here.
     */
    protected void writePlotSettings()
    {
    }

    /**
     * Hook after the max extents and before the handle references.
     */
    protected void writeLayoutTail()
    {
    }

    @Override
    protected void beforeWrite() {
        // Each entry goes through writeHandleRef, and the iterator is disposed in finally when it
        // implements Disposable.
        Iterator<IndexEntry> iterator = getHandleRefs().iterator();
        try {
            while (iterator.hasNext()) {
                IndexEntry hi = iterator.next();
                writeHandleRef(hi);
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }
}
