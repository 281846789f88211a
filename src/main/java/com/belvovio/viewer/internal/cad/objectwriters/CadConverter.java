/*
 * Turns a loaded CAD image into object writers, gathers them in a handle-keyed collection, and
 * records the written results in the document's settings record list. The public build method runs
 * fixed phases in order: add writers, link them against the full collection, sort by handle,
 * post-process, then write. Writers are added in groups: initialized symbol-table headers, then
 * blocks with their end-block markers, then the objects, table records and entities gathered by
 * collectObjects, then the entities of ordinary blocks. Each writer takes its handle by parsing
 * the source object's handle string as base 16. Every iterator that turns out to be a
 * DisposableIterator is disposed in a finally block, even when the loop exits early.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadImage;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBaseObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBlockEntity;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadBlockNameEntity;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadObjectBase;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadOwnedObjectBase;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.dictionary.CadDictionary;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadAppIdTableObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadBlockTableObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadDimensionStyleTable;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadLayerTable;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadLineTypeTableObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadStyleTableObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadUcsTableObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadViewTableObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadVportTableObject;
import com.belvovio.viewer.internal.c.a.cd.g.cadviewfactory.CadObjectFactory;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.cad.dwg.header.CadDocument;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dwg.header.EntityCollection;
import com.belvovio.viewer.internal.c.a.cd.g.objects.ObjectRecordList;
import com.belvovio.viewer.internal.c.a.cd.g.system.DisposableIterator;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.HandleConverter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ChunkIterable;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.Iterator;

/**
 * Creates an object writer for every table, block and object of a CAD image and writes them out.
 */
public class CadConverter {
    /**
     * Target list for the final phase: write adds each writer here only after that writer's own
     * write call returns.
     */
    private ObjectRecordList writer;

    private CadImage image;
    private EntityCollection options;
    /**
     * Passed to every factory call, and its name selects the factory in createFactory.
     */
    private DrawingHeader context;

    /**
     * The settings object of the document becomes the record list that write fills.
     */
    public CadConverter(CadDocument cadDocument, CadImage cadImage, DrawingHeader context) {
        this.image = cadImage;
        this.writer = cadDocument.getSettings();
        this.options = cadDocument.getEntities();
        this.context = context;
    }

    /**
     * Leaves every field null. The build phases read image, context and writer, so a subclass
     * using this constructor must override every step that touches them.
     */
    protected CadConverter() {
    }

    /**
     * The method is final, so subclasses can change each phase but not their order. Linking
     * happens before sorting, so link visits writers in insertion order. postProcess and write
     * visit them in ascending handle order, so records reach the writer list sorted by handle.
     */
    public final HandleEntityCollection build() {
        HandleEntityCollection result = new HandleEntityCollection();

        addObjects(result);
        link(result);
        finish(result);
        postProcess(result);
        write(result);

        return result;
    }

    /**
     * Table headers go in first, then blocks, then collected objects, then block entities. A
     * failure in addTables or addBlockEntities stops the whole build, because those methods catch
     * nothing. A failure on one collected object only skips that object.
     */
    protected void addObjects(HandleEntityCollection result) {
        CadObjectFactory factory = createFactory();

        addTables(result, factory);

        addBlockEntities(result, factory);

        Iterator<CadOwnedObjectBase> iterator = collectObjects().iterator();
        try {
            while (iterator.hasNext()) {
                CadOwnedObjectBase item = iterator.next();

                try {
                    // A null writer means the factory has nothing for this kind of item. A
                    // RuntimeException from the factory or from handle parsing is caught, and the
                    // item is dropped without a trace.
                    ObjectWriterBase h = factory.dispatchByType(item.a(), item, new BitBuffer(), context);
                    if (h == null)
                        continue;
                    // The handle string is read as hexadecimal, so "1F" becomes 31 and "A0"
                    // becomes 160.
                    h.setHandle(HandleConverter.parse(item.getObjectHandle(), 16));
                    result.put(h);
                } catch (RuntimeException ex) {
                }
            }
        } finally {
            // The iterator is disposed whether the loop ends normally or by an uncaught error.
            if (TypeHelper.isInstance(iterator, DisposableIterator.class)) {
                ((DisposableIterator) iterator).dispose();
            }
        }

        addEntities(result, factory);
    }

    /**
     * Null entries are skipped. Each block writer uses the block's handle from getBlockHandle
     * rather than an object handle. When the block has an end marker, a second writer is added
     * under the marker's own object handle.
     */
    private void addBlockEntities(HandleEntityCollection result, CadObjectFactory factory) {
        for (CadBlockEntity block : image.l().getValuesTyped()) {
            if (block == null)
                continue;

            ObjectWriterBase h = factory.createBlockEntity(new BitBuffer(), block, context);

            h.setHandle(HandleConverter.parse(block.getBlockHandle(), 16));
            result.put(h);

            if (block.getCadEndBlockNameEntity() == null)
                continue;

            // The end marker is cast to CadBlockNameEntity, so a marker of any other type fails
            // here with ClassCastException and aborts build.
            h = factory.createBlockName(new BitBuffer(), (CadBlockNameEntity) block.getCadEndBlockNameEntity(), context);
            h.setHandle(HandleConverter.parse(block.getCadEndBlockNameEntity().getObjectHandle(), 16));
            result.put(h);
        }
    }

    /**
     * Uses the untyped value view of the same block map that addBlockEntities walks, and casts
     * each element to CadBlockEntity. Within a block, a failing entity is skipped, but the loop
     * goes on with the rest.
     */
    private void addEntities(HandleEntityCollection result, CadObjectFactory factory) {

        Iterator blockIterator = image.l().getValues().iterator();

        try {
            while (blockIterator.hasNext()) {
                CadBlockEntity block = (CadBlockEntity) blockIterator.next();

                if (block == null)
                    continue;

                String paperSpace = "paper_space";
                String modelSpace = "model_space";
                // The name is normalized before the comparison, so the match can ignore variations
                // that normalize removes.
                String blockName = Strings.normalize(block.getName());

                // entities of the model and paper space blocks are not written here
                if (Strings.matches(blockName, paperSpace) || Strings.matches(blockName, modelSpace))
                    continue;

                // Every entity yields at most one writer, keyed by its own object handle.
                for (CadEntityBase obj : block.getEntities()) {

                    try {
                        // Same dispatch and null handling as for collected objects: a null writer
                        // or a RuntimeException skips just this entity.
                        ObjectWriterBase h = factory.dispatchByType(obj.a(), obj, new BitBuffer(), context);

                        if (h == null)
                            continue;

                        h.setHandle(HandleConverter.parse(obj.getObjectHandle(), 16));
                        result.put(h);
                    } catch (RuntimeException ex) {
                    }
                }
            }
        } finally {
            if (TypeHelper.isInstance(blockIterator, DisposableIterator.class)) {
                ((DisposableIterator) blockIterator).dispose();
            }
        }
    }

    /**
     * For each of the nine symbol tables whose group-code header is initialized, a fresh, empty
     * table object is built that carries only the header's handle. That object goes to the
     * matching factory method. The individual table records are added separately through
     * collectObjects.
     */
    private void addTables(HandleEntityCollection result, CadObjectFactory factory) {
        // Tables whose header was never initialized get no header writer.
        if (image.getBlocksTables().getCadSymbolTableGroupCodes().isInit()) {
            CadBlockTableObject blockRecord = new CadBlockTableObject();
            blockRecord.setObjectHandle(image.getBlocksTables().getCadSymbolTableGroupCodes().getObjectHandle());

            ObjectWriterBase block = factory.createBlockTable(new BitBuffer(), blockRecord, context);
            block.setHandle(HandleConverter.parse(blockRecord.getObjectHandle(), 16));
            result.put(block);
        }

        if (image.getLayers().getCadSymbolTableGroupCodes().isInit()) {
            CadLayerTable layer = new CadLayerTable();

            layer.setObjectHandle(image.getLayers().getCadSymbolTableGroupCodes().getObjectHandle());
            // The layer table is the only header that also receives the hard and soft owners from
            // its group codes.
            layer.setHardOwner(image.getLayers().getCadSymbolTableGroupCodes().getHardOwner());
            layer.setSoftOwner(image.getLayers().getCadSymbolTableGroupCodes().getSoftOwner());

            ObjectWriterBase alt = factory.createLayerTableAlt(new BitBuffer(), layer, context);
            alt.setHandle(HandleConverter.parse(layer.getObjectHandle(), 16));
            result.put(alt);
        }

        if (image.getStyles().getCadSymbolTableGroupCodes().isInit()) {
            CadStyleTableObject styleRecord = new CadStyleTableObject();

            styleRecord.setObjectHandle(image.getStyles().getCadSymbolTableGroupCodes().getObjectHandle());

            ObjectWriterBase h = factory.createStyleTableAlt(new BitBuffer(), styleRecord, context);
            h.setHandle(HandleConverter.parse(styleRecord.getObjectHandle(), 16));
            result.put(h);
        }

        if (image.getLineTypes().getCadSymbolTableGroupCodes().isInit()) {
            CadLineTypeTableObject line = new CadLineTypeTableObject();

            line.setObjectHandle(image.getLineTypes().getCadSymbolTableGroupCodes().getObjectHandle());

            ObjectWriterBase h = factory.createLineTypeTable(new BitBuffer(), line, context);
            h.setHandle(HandleConverter.parse(line.getObjectHandle(), 16));
            result.put(h);
        }

        if (image.getViews().getCadSymbolTableGroupCodes().isInit()) {
            CadViewTableObject view = new CadViewTableObject();

            view.setObjectHandle(image.getViews().getCadSymbolTableGroupCodes().getObjectHandle());

            ObjectWriterBase h = factory.createViewTableAlt(new BitBuffer(), view, context);
            h.setHandle(HandleConverter.parse(view.getObjectHandle(), 16));
            result.put(h);
        }

        if (image.getUCSs().getCadSymbolTableGroupCodes().isInit()) {
            CadUcsTableObject ucs = new CadUcsTableObject();

            ucs.setObjectHandle(image.getUCSs().getCadSymbolTableGroupCodes().getObjectHandle());

            ObjectWriterBase h = factory.createUcsTable(new BitBuffer(), ucs, context);
            h.setHandle(HandleConverter.parse(ucs.getObjectHandle(), 16));
            result.put(h);
        }

        if (image.getViewPorts().getCadSymbolTableGroupCodes().isInit()) {
            CadVportTableObject vPort = new CadVportTableObject();

            vPort.setObjectHandle(image.getViewPorts().getCadSymbolTableGroupCodes().getObjectHandle());

            ObjectWriterBase h = factory.createVportTable(new BitBuffer(), vPort, context);
            h.setHandle(HandleConverter.parse(vPort.getObjectHandle(), 16));
            result.put(h);
        }

        if (image.getAppIdTables().getCadSymbolTableGroupCodes().isInit()) {
            CadAppIdTableObject appId = new CadAppIdTableObject();

            appId.setObjectHandle(image.getAppIdTables().getCadSymbolTableGroupCodes().getObjectHandle());

            ObjectWriterBase h = factory.createAppIdTableAlt(new BitBuffer(), appId, context);
            h.setHandle(HandleConverter.parse(appId.getObjectHandle(), 16));
            result.put(h);
        }

        if (image.getDimensionStyles().getCadSymbolTableGroupCodes().isInit()) {
            CadDimensionStyleTable dimension = new CadDimensionStyleTable();

            dimension.setObjectHandle(image.getDimensionStyles().getCadSymbolTableGroupCodes().getObjectHandle());

            ObjectWriterBase h = factory.createDimensionStyleTable(new BitBuffer(), dimension, context);
            h.setHandle(HandleConverter.parse(dimension.getObjectHandle(), 16));
            result.put(h);
        }
    }

    /**
     * Each writer receives the complete collection. That is why linking waits until every writer
     * is added: a writer added later would be missing from the collection. A RuntimeException in
     * one writer is swallowed, and the other writers still link.
     */
    protected void link(HandleEntityCollection result) {
        Iterator<ObjectWriterBase> itemByHandle = result.iterator();
        try {
            while (itemByHandle.hasNext()) {
                ObjectWriterBase item = itemByHandle.next();

                try {
                    item.link(result);
                } catch (RuntimeException ex) {
                }
            }
        } finally {
            if (TypeHelper.isInstance(itemByHandle, DisposableIterator.class)) {
                ((DisposableIterator) itemByHandle).dispose();
            }
        }
    }

    /**
     * Each item is recorded only after its write returns. If write throws, the item is left out of
     * the record list, and the loop continues with the next one.
     */
    protected void write(HandleEntityCollection result) {
        Iterator<ObjectWriterBase> entity = result.iterator();

        try {
            while (entity.hasNext()) {
                ObjectWriterBase item = entity.next();

                try {
                    item.write();
                    writer.addRecord(item);
                } catch (RuntimeException ex) {
                }
            }
        } finally {
            if (TypeHelper.isInstance(entity, DisposableIterator.class)) {
                ((DisposableIterator) entity).dispose();
            }
        }
    }

    /**
     * Sorting here fixes the ascending handle order that postProcess and write rely on when they
     * iterate.
     */
    protected void finish(HandleEntityCollection result) {
        result.sortByHandle();
    }

    /**
     * Runs after sorting and before writing, one writer at a time. An exception in one writer does
     * not stop the others.
     */
    protected void postProcess(HandleEntityCollection result) {
        Iterator<ObjectWriterBase> block = result.iterator();

        try {
            while (block.hasNext()) {
                ObjectWriterBase item = block.next();

                try {
                    item.postProcess();
                } catch (RuntimeException ex) {
                }
            }
        } finally {
            if (TypeHelper.isInstance(block, DisposableIterator.class)) {
                ((DisposableIterator) block).dispose();
            }
        }
    }

    /**
     * The factory is chosen by the header's name string. The method is protected so that a
     * subclass can supply a different factory.
     */
    protected CadObjectFactory createFactory() {
        return CadObjectFactory.forVersion(context.getName());
    }

    /**
     * Builds the work list for addObjects in a fixed order. First come the image objects, then the
     * children of non-empty dictionaries and the application-id records. Next come the top-level
     * entities and their child entities. Last come the records of the block, viewport, layer,
     * style, dimension-style, UCS, line-type and view tables. The list is returned as a
     * ChunkIterable.
     */
    private ChunkIterable<CadOwnedObjectBase> collectObjects() {
        ItemList blockEntities = new ItemList<>();

        // The first pass over the objects adds every object once, whatever its type.
        for (CadBaseObject obj : image.getObjects()) {
            blockEntities.add(obj);
        }

        for (CadBaseObject obj : image.getObjects()) {
            // The second pass adds the children of each non-empty dictionary after all top-level
            // objects.
            if (TypeHelper.isOfType(obj, CadDictionary.class) && obj.d().size() > 0) {
                Iterator childIterator = obj.d().iterator();
                try {
                    while (childIterator.hasNext()) {
                        CadObjectBase child = (CadObjectBase) childIterator.next();

                        // Each child is cast to CadBaseObject. A child of any other type throws
                        // ClassCastException, which is not caught here, so build fails.
                        blockEntities.add((CadBaseObject) child);
                    }
                } finally {
                    if (TypeHelper.isInstance(childIterator, DisposableIterator.class)) {
                        ((DisposableIterator) childIterator).dispose();
                    }
                }
            }
        }

        // Application-id records are added one by one through the untyped value view, each cast to
        // CadAppIdTableObject.
        Iterator appIdIterator = image.getAppIdTables().getValuesTyped().iterator();
        try {
            while (appIdIterator.hasNext()) {
                blockEntities.add((CadAppIdTableObject) appIdIterator.next());
            }
        } finally {
            if (TypeHelper.isInstance(appIdIterator, DisposableIterator.class)) {
                ((DisposableIterator) appIdIterator).dispose();
            }
        }

        // Top-level entities are added before any of their children.
        for (CadEntityBase obj : image.getEntities()) {
            blockEntities.add(obj);
        }

        for (CadEntityBase obj : image.getEntities()) {
            // Child entities from each entity's collection are appended after all top-level
            // entities, in the order of their parents.
            if (obj.k().size() > 0) {
                Iterator iterator = obj.k().iterator();
                try {
                    while (iterator.hasNext()) {
                        CadEntityBase child = (CadEntityBase) iterator.next();

                        blockEntities.add(child);
                    }
                } finally {
                    if (TypeHelper.isInstance(iterator, DisposableIterator.class)) {
                        ((DisposableIterator) iterator).dispose();
                    }
                }
            }
        }

        // These are the individual block-table records. addTables creates only a single header
        // writer per table.
        for (CadBlockTableObject tab : image.getBlocksTables()) {
            blockEntities.add(tab);
        }

        for (CadVportTableObject tab : image.getViewPorts()) {
            blockEntities.add(tab);
        }

        for (CadLayerTable tab : image.getLayers()) {
            blockEntities.add(tab);
        }

        for (CadStyleTableObject tab : image.getStyles()) {
            blockEntities.add(tab);
        }

        // Dimension-style records come through the untyped value view, each cast to
        // CadDimensionStyleTable.
        Iterator dimensionIterator = image.getDimensionStyles().getValuesTyped().iterator();
        try {
            while (dimensionIterator.hasNext()) {
                blockEntities.add((CadDimensionStyleTable) dimensionIterator.next());
            }
        } finally {
            if (TypeHelper.isInstance(dimensionIterator, DisposableIterator.class)) {
                ((DisposableIterator) dimensionIterator).dispose();
            }
        }

        for (CadUcsTableObject tab : image.getUCSs()) {
            blockEntities.add(tab);
        }

        // Line-type records come the same way, each cast to CadLineTypeTableObject.
        Iterator lineTypeIterator = image.getLineTypes().getValuesTyped().iterator();
        try {
            while (lineTypeIterator.hasNext()) {
                blockEntities.add((CadLineTypeTableObject) lineTypeIterator.next());
            }
        } finally {
            if (TypeHelper.isInstance(lineTypeIterator, DisposableIterator.class)) {
                ((DisposableIterator) lineTypeIterator).dispose();
            }
        }

        for (CadViewTableObject tab : image.getViews()) {
            blockEntities.add(tab);
        }

        // View records are the last group added, so they are dispatched after every other
        // collected item.
        return blockEntities;
    }
}
