/*
 * Writes a record built from a CadLayerTable. addReferenceHandles fills the reference list from
 * the table's soft owner, hard owner, plot style, material and linetype name. Each is resolved
 * through the HandleEntityCollection, and null hard pointers are placed at fixed positions. write
 * wraps the inherited field output between alignStream and flushStream. Strings go out through
 * writeTextRaw, and finishRecord runs ahead of the inherited beforeWrite step.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadLayerTable;
import com.belvovio.viewer.internal.external.drawing.cad.fileformats.cad.dwg.acdbobjects.HandleCodes;
import com.belvovio.viewer.internal.external.drawing.cad.core.common.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.FuncDelegate;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.HandleConverter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.c.a.cd.g.objects.IndexEntry;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.Iterator;

public class BlockRecordWriter extends ExpressionField {
    public BlockRecordWriter(BitBuffer buffer, CadLayerTable ltable, DrawingHeader header)
    {
        super(buffer, ltable, header);
        // Starts true. addReferenceHandles sets it to false as soon as the table has a non-empty
        // hard owner string, whether or not that handle resolves to a writer.
        noHardOwner = true;
    }

    @Override
    public void write() {
        // alignStream runs before the inherited write and flushStream after it, so all inherited
        // field output sits between the two.
        alignStream();
        super.write();
        flushStream();
    }

    @Override
    public void addReferenceHandles(HandleEntityCollection handles) {
        // The optional references below share one pattern. Parse the handle string as hex (for
        // example "1F" gives 31) and look it up in handles. Add an entry only when the lookup
        // gives the expected writer type and no entry with the same code and handle is already in
        // the list. That list check keeps a repeated call from duplicating these entries.
        if (!Strings.isNullOrEmpty(getLayerTable().getSoftOwner())) {
            // Held in a one-element final array so the anonymous predicate below can read it.
            final long[] softOwner = {HandleConverter.parseHandle(getLayerTable().getSoftOwner(), 16)};
            // Only a TableControlWriter is accepted as the soft owner, while the hard owner below
            // accepts any writer the lookup returns.
            final TableControlWriter soft = TypeHelper.as(handles.getByHandle(softOwner[0]), TableControlWriter.class);
            IndexEntry softEntry;
            final IndexEntry indexEntry = getReferenceHandles().find(new FuncDelegate<IndexEntry>() {
                @Override
                public boolean invoke(IndexEntry e) {
                    return e.getIndex() == HandleCodes.SOFT_POINTER_REFERENCE && e.getOffset() == softOwner[0];
                }
            }
            );
            if ((soft != null) && (indexEntry == null)) {
                softEntry = new IndexEntry();
                softEntry.setIndex(HandleCodes.SOFT_POINTER_REFERENCE);
                // The count comes from countHandleBytes on the parsed handle, and the offset holds
                // the handle value itself.
                softEntry.setCount(countHandleBytes(softOwner[0]));
                softEntry.setOffset(softOwner[0]);
                getReferenceHandles().addItem(softEntry);
            }
        }
        if (!Strings.isNullOrEmpty(getLayerTable().getHardOwner())) {
            // Cleared before the lookup, so an unresolved hard owner string still clears it.
            noHardOwner = false;
            final long[] hardOwner = {HandleConverter.parseHandle(getLayerTable().getHardOwner(), 16)};
            final ObjectWriterBase hard = handles.getByHandle(hardOwner[0]);
            IndexEntry hardEntry;
            final IndexEntry indexEntry = getReferenceHandles().find(new FuncDelegate<IndexEntry>() {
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
                getReferenceHandles().addItem(hardEntry);
            }
        }
        // Placeholder hard pointer with handle 0 and count 0. It is added on every call at this
        // position, between the owner entries and the plot style entry, without a duplicate check.
        IndexEntry noHardPointerEntry = new IndexEntry();
        noHardPointerEntry.setIndex(HandleCodes.HARD_POINTER_REFERENCE);
        noHardPointerEntry.setCount(0);
        noHardPointerEntry.setOffset(0);
        getReferenceHandles().addItem(noHardPointerEntry);
        if (!Strings.isNullOrEmpty(getLayerTable().getPlotStyleHandle())) {
            final long[] plotStyle = {HandleConverter.parseHandle(getLayerTable().getPlotStyleHandle(), 16)};
            // The plot style is accepted only as an ObjectWithHandlesWriter.
            final ObjectWithHandlesWriter plot = TypeHelper.as(handles.getByHandle(plotStyle[0]), ObjectWithHandlesWriter.class);
            IndexEntry pointerEntry;
            final IndexEntry indexEntry = getReferenceHandles().find(new FuncDelegate<IndexEntry>() {
                @Override
                public boolean invoke(IndexEntry e) {
                    // Plot style and material both use the hard pointer code, so the checks match
                    // on the handle alone. If both strings parse to the same handle, only the plot
                    // style entry is added.
                    return e.getIndex() == HandleCodes.HARD_POINTER_REFERENCE && e.getOffset() == plotStyle[0];
                }
            }
            );
            if ((plot != null) && (indexEntry == null)) {
                pointerEntry = new IndexEntry();
                pointerEntry.setIndex(HandleCodes.HARD_POINTER_REFERENCE);
                pointerEntry.setCount(countHandleBytes(plotStyle[0]));
                pointerEntry.setOffset(plotStyle[0]);
                getReferenceHandles().addItem(pointerEntry);
            }
        }
        if (!Strings.isNullOrEmpty(getLayerTable().getMaterialHanlde())) {
            final long[] material = {HandleConverter.parseHandle(getLayerTable().getMaterialHanlde(), 16)};
            // The material is accepted only as a MaterialWriter.
            final MaterialWriter materialObject = TypeHelper.as(handles.getByHandle(material[0]), MaterialWriter.class);
            IndexEntry pointerEntry;
            final IndexEntry indexEntry = getReferenceHandles().find(new FuncDelegate<IndexEntry>() {
                @Override
                public boolean invoke(IndexEntry e) {
                    return e.getIndex() == HandleCodes.HARD_POINTER_REFERENCE && e.getOffset() == material[0];
                }
            }
            );
            if ((materialObject != null) && (indexEntry == null)) {
                pointerEntry = new IndexEntry();
                pointerEntry.setIndex(HandleCodes.HARD_POINTER_REFERENCE);
                pointerEntry.setCount(countHandleBytes(material[0]));
                pointerEntry.setOffset(material[0]);
                getReferenceHandles().addItem(pointerEntry);
            }
        }
        // Reference the linetype entry whose name matches the layer's linetype
        Iterator<ObjectWriterBase> iterator = handles.iterator();
        try {
            // Scans the writers in iteration order and stops at the first LineTypeEntry whose
            // linetype name equals the layer's by Strings.areEqual. Later matches are ignored, and
            // with no match no linetype entry is added.
            while (iterator.hasNext()) {
                final ObjectWriterBase e = iterator.next();
                final LineTypeEntry lt = TypeHelper.as(e, LineTypeEntry.class);
                if ((lt != null) && Strings.areEqual(getLayerTable().getLineTypeName(), lt.getLineType().getName())) {
                    IndexEntry existingPointerEntry = getReferenceHandles().find(new FuncDelegate<IndexEntry>() {
                        @Override
                        public boolean invoke(IndexEntry en) {
                            return en.getIndex() == HandleCodes.HARD_POINTER_REFERENCE && en.getOffset() == lt.getHandle();
                        }
                    }
                    );
                    // If an entry with this handle already exists nothing is added, but the break
                    // below still ends the scan.
                    if (existingPointerEntry == null) {
                        IndexEntry pointerEntry = new IndexEntry();
                        pointerEntry.setIndex(HandleCodes.HARD_POINTER_REFERENCE);
                        pointerEntry.setCount(countHandleBytes(lt.getHandle()));
                        pointerEntry.setOffset(lt.getHandle());
                        getReferenceHandles().addItem(pointerEntry);
                    }
                    break;
                }
            }
        } finally {
            // Runs even after the break or an exception, disposing the iterator when it implements
            // Disposable.
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        // Trailing null hard pointer
        IndexEntry lastRefEntry = new IndexEntry();
        // Being the last add, this leaves the list ending with a null hard pointer whatever
        // optional references were found.
        lastRefEntry.setIndex(HandleCodes.HARD_POINTER_REFERENCE);
        lastRefEntry.setCount(0);
        lastRefEntry.setOffset(0);
        getReferenceHandles().addItem(lastRefEntry);
    }

    /**
     * Empty override, so nothing is written through this overload for this record.
     */
    @Override
    protected void writeFlags(short flags) {
    }

    @Override
    public void writeString(String value) {
        // Strings bypass the inherited string writer and are written with writeTextRaw.
        writeTextRaw(value);
    }

    @Override
    protected void beforeWrite() {
        // finishRecord must come before the inherited beforeWrite step, not after it.
        finishRecord();
        super.beforeWrite();
    }

}
