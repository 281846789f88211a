/*
 * Turns a list of raw object records into linked CAD objects and stores them in a target
 * CadDocument. linkObjects drives a fixed sequence: loadObjects builds and reads one loader per
 * accepted record, prepareTable sorts the collection, resolveReferences renames duplicate
 * dimension blocks, finalizeObjects lets each loader resolve its handle references against the
 * collection, assignOwners adds the objects to the database, the database index is rebuilt, and
 * processObjects attaches dimension blocks and xdata application names. All steps share the
 * entries, filter, database and settings fields, and protected hooks let subclasses change
 * filtering, factory and per-object setup.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadDimensionBase;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadObjectBase;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadXdata;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * CAD database object linking and reference resolution engine.
 * Parses object records, resolves handle references, and builds the
 * object ownership hierarchy within a CAD document.
 */
public class ObjectLinker {

    /** Object record collection. */
    private com.belvovio.viewer.internal.c.a.cd.g.objects.ObjectRecordList entries;

    /** Reference to the target CAD database for object storage. */
    private com.belvovio.viewer.internal.c.a.cd.core.bits.CadDocument database;

    /** Handle filter for selective loading. */
    private com.belvovio.viewer.internal.cad.dwg.header.EntityCollection filter;

    /** DWG drawing header configuration. */
    private com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader settings;

    /**
     * Initializes with a CAD document and target database.
     * @param document source CAD document
     * @param database target database
     * @param settings drawing settings
     */
    public ObjectLinker(com.belvovio.viewer.internal.c.a.cd.core.header.DwgSourceDocument document, com.belvovio.viewer.internal.c.a.cd.core.bits.CadDocument database, com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader settings) {
        this.database = database;
        // The record list comes from document.getSettings() and the handle filter from
        // document.getEntities(); the header for every loader comes from the settings argument.
        this.entries = document.getSettings();
        this.filter = document.getEntities();
        this.settings = settings;
    }

    /**
     * Initializes with object records and filter configuration.
     * @param objRcds object record list
     * @param filter handle filter
     * @param database target database
     * @param settings drawing settings
     */
    public ObjectLinker(com.belvovio.viewer.internal.c.a.cd.g.objects.ObjectRecordList objRcds, com.belvovio.viewer.internal.cad.dwg.header.EntityCollection filter, com.belvovio.viewer.internal.c.a.cd.core.bits.CadDocument database, com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader settings) {
        this.database = database;
        // Holds the same state as the document-based constructor, but the record list and filter
        // are passed in directly.
        this.entries = objRcds;
        this.filter = filter;
        this.settings = settings;
    }

    /** Protected default constructor. */
    protected ObjectLinker() {
    }

    /** Gets the list of object records. */
    protected final com.belvovio.viewer.internal.c.a.cd.g.objects.ObjectRecordList getEntries() {
        return entries;
    }

    /** Sets the object record list. */
    protected final void setEntries(com.belvovio.viewer.internal.c.a.cd.g.objects.ObjectRecordList value) {
        // After the protected no-argument constructor, entries, filter and database stay null
        // until set here, and linkObjects needs all three: loadObjects iterates entries,
        // acceptsHandle reads filter, and assignOwners writes to database.
        entries = value;
    }

    /** Gets the target database. */
    protected final com.belvovio.viewer.internal.c.a.cd.core.bits.CadDocument getDatabase() {
        return database;
    }

    /** Sets the target database. */
    protected final void setDatabase(com.belvovio.viewer.internal.c.a.cd.core.bits.CadDocument value) {
        database = value;
    }

    /** Gets the handle filter used for selective loading. */
    protected final com.belvovio.viewer.internal.cad.dwg.header.EntityCollection getFilter() {
        return filter;
    }

    /** Sets the handle filter. */
    protected final void setFilter(com.belvovio.viewer.internal.cad.dwg.header.EntityCollection value) {
        filter = value;
    }

    /** Sets the drawing header settings. */
    protected final void setSettings(com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader value) {
        settings = value;
    }

    /**
     * Initiates linking of all objects in the database.
     * @param abortState threading abort signal
     */
    public final void linkObjects(com.belvovio.viewer.internal.c.a.cd.g.threading.WaitState abortState) {
        // A fresh collection on each call; every later step works on this same collection.
        final CadObjectCollection srcColl = new CadObjectCollection();
        // Loading comes first because every later step only sees the loaders that were created and
        // read here.
        loadObjects(srcColl, abortState);
        prepareTable(srcColl);
        // Dimension blocks are renamed before any object reaches the database, so the database
        // receives the final names.
        resolveReferences(srcColl);
        // Each loader resolves its references against the full collection, which needs every
        // record already loaded.
        finalizeObjects(srcColl);
        assignOwners(srcColl);
        // The index is rebuilt once, after all objects have been added.
        getDatabase().getObjects().updateIndex();
        // Runs last because resolveDimensionBlock looks blocks up in the database's block
        // dictionary, which is queried only after assignOwners has added the objects.
        processObjects(srcColl);
    }

    /**
     * Fixes up the loaded objects before their references are linked.
     * @param coll object collection
     */
    protected void resolveReferences(CadObjectCollection coll) {
        // The default step only renames dimension blocks; an override that does not call super
        // loses the renaming.
        renameDimensionBlocks(coll);
    }

    /**
     * Renames dimension blocks to avoid name collisions.
     * @param coll object collection
     */
    private void renameDimensionBlocks(CadObjectCollection coll) {
        // Only block entities which contain dimension anonymous blocks
        final com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList<CadBlockEntityRecord> dimBlocks = new com.belvovio.viewer.internal.c.a.cd.g.extrema.ListConverter<>(CadObjectLoader.class, coll)
                .ofType(CadBlockEntityRecord.class)
                .where(new com.belvovio.viewer.internal.c.a.cd.g.functional.Functions.FunctionTask() {
                    public Boolean isDimensionBlock(CadBlockEntityRecord x) {
                        // A block qualifies when its name is non-empty and starts with "*D"; for
                        // example "*D7" and "*DX" qualify, "*U2" does not.
                        return !com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings.isNullOrEmpty(x.getBlockEntity().getName())
                                && com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings.startsWith(x.getBlockEntity().getName(), "*D");
                    }

                    @Override
                    public Object invoke(Object obj) {
                        return isDimensionBlock((CadBlockEntityRecord) obj);
                    }
                })
                .toList();
        // Groups the dimension blocks by exact name so that repeated names can be found.
        final Map<String, com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList<CadBlockEntityRecord>> namedBlocks = new HashMap<>();
        for (CadBlockEntityRecord blockEntity : dimBlocks) {
            final String blockName = blockEntity.getBlockEntity().getName();
            if (null == namedBlocks.get(blockName)) {
                namedBlocks.put(blockName, new com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList<CadBlockEntityRecord>());
            }
            namedBlocks.get(blockName).add(blockEntity);
        }
        final com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList<CadBlockEntityRecord> duplicateDimBlocks = new com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList<>();
        for (Map.Entry<String, com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList<CadBlockEntityRecord>> block : namedBlocks.entrySet()) {
            // For every name used more than once, all blocks except the one with the smallest base
            // handle are queued for renaming; the smallest keeps its name.
            if (block.getValue().size() > 1) {
                duplicateDimBlocks.addAll(new com.belvovio.viewer.internal.c.a.cd.g.extrema.ListConverter(CadBlockEntityRecord.class, (com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ChunkIterable<CadBlockEntityRecord>) block.getValue())
                        .orderBy(new Comparator() {
                            public int compareHandles(CadBlockEntityRecord x, CadBlockEntityRecord y) {
                                return Long.compare(x.getBaseHandle(), y.getBaseHandle());
                            }

                            @Override
                            public int compare(Object obj, Object obj2) {
                                return compareHandles((CadBlockEntityRecord) obj, (CadBlockEntityRecord) obj2);
                            }
                        }).skip(1)
                        .toList());
            }
        }
        // Sorting the queue by base handle across all names makes the new numbers follow handle
        // order rather than HashMap iteration order.
        Collections.sort(duplicateDimBlocks, new Comparator() {
            public int compareHandles(CadBlockEntityRecord x, CadBlockEntityRecord y) {
                return Long.compare(x.getBaseHandle(), y.getBaseHandle());
            }

            @Override
            public int compare(Object obj, Object obj2) {
                return compareHandles((CadBlockEntityRecord) obj, (CadBlockEntityRecord) obj2);
            }
        });
        // Maps every dimension block name, duplicates included, to a number: "*D12" becomes 12,
        // and a name whose remainder is not an integer, such as "*DX", becomes 0.
        final com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList<Integer> names = new com.belvovio.viewer.internal.c.a.cd.g.extrema.ListConverter<>(CadBlockEntityRecord.class, dimBlocks)
                .select(new com.belvovio.viewer.internal.c.a.cd.g.functional.Functions.FunctionTask() {
                    public String getBlockName(CadBlockEntityRecord x) {
                        return x.getBlockEntity().getName();
                    }

                    @Override
                    public Object invoke(Object obj) {
                        return getBlockName((CadBlockEntityRecord) obj);
                    }
                })
                .select(new com.belvovio.viewer.internal.c.a.cd.g.functional.Functions.FunctionTask<String, Integer>() {
                    @Override
                    public Integer invoke(String x) {
                        // replace removes every occurrence of "*D", not only the prefix.
                        x = x.replace("*D", "");
                        int val;
                        try {
                            val = Integer.parseInt(x);
                        } catch (NumberFormatException e) {
                            val = 0;
                        }
                        return val;
                    }
                })
                .toList();
        // Keeps each number once, in first-seen order.
        final com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList<Integer> unicNames = new com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList<>();
        final Set<Integer> usedSet = new HashSet<>();
        for (int name : names) {
            if (usedSet.contains(name)) {
                continue;
            }
            usedSet.add(name);
            unicNames.add(name);
        }
        Collections.sort(unicNames);
        // The list is empty only when there are no dimension blocks, and then nothing needs
        // renaming.
        if (unicNames.size() > 0) {
            // Example: blocks *D1 at handle 0x10, *D1 at 0x20 and *D3 at 0x30 give numbers [1, 1,
            // 3] and max 3; the single queued block, 0x20, becomes *D4.
            Integer max = (Integer) new com.belvovio.viewer.internal.c.a.cd.g.extrema.ListConverter<>(Integer.class, unicNames).max();
            final Iterator iterator = duplicateDimBlocks.iterator();
            try {
                while (iterator.hasNext()) {
                    final CadBlockEntityRecord tuple = (CadBlockEntityRecord) iterator.next();
                    // Pre-increment gives the renamed blocks consecutive numbers above every
                    // parsed number, so no new name equals an existing numeric one.
                    tuple.getBlockEntity().setName(String.format("*D%d", ++max));
                }
            } finally {
                // The iterator is disposed only when it implements Disposable; every loop in this
                // class does the same.
                if (com.belvovio.viewer.internal.c.a.cd.core.runtime.Operators.is(iterator, com.belvovio.viewer.internal.c.a.cd.core.reflection2.Disposable.class)) {
                    ((com.belvovio.viewer.internal.c.a.cd.core.reflection2.Disposable) iterator).dispose();
                }
            }
        }
    }

    /** Resolves dimension block references. */
    private void resolveDimensionBlock(CadDimensionBase obj) {
        final String blockName = obj.getBlockName();
        // A null or empty block name leaves the dimension's block unchanged; otherwise the block
        // is fetched by name from the database's block dictionary, using the names fixed by
        // renameDimensionBlocks.
        if (!com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings.isNullOrEmpty(blockName)) {
            obj.setBlock(database.getBlockDictionary().get_Item(blockName));
        }
    }

    /** Resolves all dimension-related references. */
    private void resolveDimension(CadReferencedEntity x) {
        // object indexes 20 to 26 are the dimension entities
        switch (x.getObjectIndex()) {
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
                // For these indexes the loader is cast to DimensionTextObject and its entity to
                // CadDimensionBase; any other index leaves the object unchanged.
                resolveDimensionBlock((CadDimensionBase) ((DimensionTextObject) x).getEntity());
                break;
        }
    }

    /** Resolves Xdata names from AppId references. */
    private void resolveXdataNames(CadObjectCollection listObj, CadObjectLoader obj) {
        final CadObjectBase cadObject = obj.getCadObject();
        // Objects with no CAD object, no xdata container or no xdata list are skipped.
        if (cadObject == null || cadObject.getXdataContainer() == null) {
            return;
        }
        if (cadObject.getXdataContainer().getXdataList() == null) {
            return;
        }
        final Iterator iterator = cadObject.getXdataContainer().getXdataList().iterator();
        try {
            while (iterator.hasNext()) {
                final CadXdata xdata = (CadXdata) iterator.next();
                // Xdata entries that are null or have no records keep their current name.
                if (xdata == null || xdata.getRecords() == null || xdata.getRecords().size() <= 0) {
                    continue;
                }

                // A runtime exception while resolving one entry is caught, so the remaining
                // entries are still named.
                try {
                    if (null != xdata.appIdHandle) {
                        // The AppId handle offset is looked up in the loaded collection; the name
                        // is set only when the loader found is a CadAppIdEntryHandler, and
                        // otherwise the xdata keeps its name.
                        final CadObjectLoader obj1 = listObj.getObject(xdata.appIdHandle.getOffset());
                        if (com.belvovio.viewer.internal.c.a.cd.core.runtime.Operators.isOfType(obj1, CadAppIdEntryHandler.class)) {
                            xdata.setName(((CadAppIdEntryHandler) obj1).getApplicationName());
                        }
                    }
                } catch (RuntimeException ex) {
                }
            }
        } finally {
            if (com.belvovio.viewer.internal.c.a.cd.core.runtime.Operators.is(iterator, com.belvovio.viewer.internal.c.a.cd.core.reflection2.Disposable.class)) {
                ((com.belvovio.viewer.internal.c.a.cd.core.reflection2.Disposable) iterator).dispose();
            }
        }
    }

    /** Processes all loaded objects for post-linking fixups. */
    private void processObjects(CadObjectCollection srcColl) {
        final Iterator iterator = srcColl.iterator();
        try {
            while (iterator.hasNext()) {
                final CadObjectLoader obj = (CadObjectLoader) iterator.next();
                // Only referenced entities go through dimension resolution, but every object gets
                // its xdata names resolved.
                if (com.belvovio.viewer.internal.c.a.cd.core.runtime.Operators.isOfType(obj, CadReferencedEntity.class)) {
                    resolveDimension((CadReferencedEntity) obj);
                }
                resolveXdataNames(srcColl, obj);
            }
        } finally {
            if (com.belvovio.viewer.internal.c.a.cd.core.runtime.Operators.is(iterator, com.belvovio.viewer.internal.c.a.cd.core.reflection2.Disposable.class)) {
                ((com.belvovio.viewer.internal.c.a.cd.core.reflection2.Disposable) iterator).dispose();
            }
        }
    }

    /** Loads object records from the CAD file into the collection. */
    protected void loadObjects(CadObjectCollection srcColl, com.belvovio.viewer.internal.c.a.cd.g.threading.WaitState abortState) {
        // One factory is built from the drawing settings and reused for every record.
        final com.belvovio.viewer.internal.c.a.cd.g.bits.CadBaseFactory table = getHandleTable();
        for (com.belvovio.viewer.internal.c.a.cd.g.objects.ObjectRecord record : entries) {
            // abortState is optional; when present it is reset once per record.
            if (abortState != null) {
                abortState.reset();
            }
            // A runtime exception at any step for a record, read included, drops that record, and
            // loading continues with the next one.
            try {
                if (acceptsHandle(record.getHandle())) {
                    CadObjectLoader obj;
                    obj = table.createObject(record.getObjectType(), settings);
                    // When the factory returns null for the record's object type, the record is
                    // skipped.
                    if (obj == null) {
                        continue;
                    }
                    // Settings, data, position and base handle must all be set before read,
                    // because read formats the object handle from the base handle.
                    bindSettings(obj);
                    obj.setData(record.getData());
                    obj.setPosition(record.getPosition());
                    obj.setBaseHandle(record.getHandle());
                    // The record length is passed to setHandle as it stands.
                    obj.setHandle(record.getLength());
                    // adjustObject may return a different loader; the returned one is the one read
                    // and stored.
                    obj = adjustObject(obj);
                    obj.read();
                    // Stored only after a successful read.
                    srcColl.addOrReplace(obj);
                }
            } catch (RuntimeException ex) {
            }
        }
    }

    /** Determines whether a handle should be accepted based on the filter. */
    protected boolean acceptsHandle(long handle) {
        // With an unsorted filter every handle is accepted; a sorted filter accepts only the
        // handles it contains.
        return filter.getSorted() ? filter.containsHandle(handle) : true;
    }

    /** Adjusts an object after initial creation. */
    protected CadObjectLoader adjustObject(CadObjectLoader obj) {
        return obj;
    }

    /** Binds document settings to the object loader. */
    protected void bindSettings(CadObjectLoader obj) {
        // Every loader gets the same header instance held in settings.
        obj.setDrawingHeader(settings);
    }

    /** Prepares the object table before linking. */
    protected void prepareTable(CadObjectCollection objects) {
        objects.sortObjects();
    }

    /** Gets the handle table used for object creation. */
    protected com.belvovio.viewer.internal.c.a.cd.g.bits.CadBaseFactory getHandleTable() {
        // A new factory is built on each call from the current settings, so a setSettings call
        // before linkObjects changes the loaders that are created.
        return com.belvovio.viewer.internal.c.a.cd.g.bits.CadBaseFactory.create(settings);
    }

    /** Resolves the handle references of all loaded objects. */
    private void finalizeObjects(CadObjectCollection srcColl) {
        final Iterator iterator = srcColl.iterator();
        try {
            while (iterator.hasNext()) {
                final CadObjectLoader obj = (CadObjectLoader) iterator.next();
                try {
                    // When linking a loader throws, the loop moves on, and that loader is still
                    // passed to assignOwners.
                    obj.linkHandles(srcColl);
                } catch (RuntimeException ex) {
                }
            }
        } finally {
            if (com.belvovio.viewer.internal.c.a.cd.core.runtime.Operators.is(iterator, com.belvovio.viewer.internal.c.a.cd.core.reflection2.Disposable.class)) {
                ((com.belvovio.viewer.internal.c.a.cd.core.reflection2.Disposable) iterator).dispose();
            }
        }
    }

    /** Adds all loaded objects to the target database. */
    private void assignOwners(CadObjectCollection srcColl) {
        final Iterator iterator = srcColl.iterator();
        try {
            while (iterator.hasNext()) {
                final CadObjectLoader obj = (CadObjectLoader) iterator.next();
                try {
                    // Each loader decides what it adds to the database; a runtime exception skips
                    // only that loader.
                    obj.populateOwner(database);
                } catch (RuntimeException ex) {
                }
            }
        } finally {
            if (com.belvovio.viewer.internal.c.a.cd.core.runtime.Operators.is(iterator, com.belvovio.viewer.internal.c.a.cd.core.reflection2.Disposable.class)) {
                ((com.belvovio.viewer.internal.c.a.cd.core.reflection2.Disposable) iterator).dispose();
            }
        }
    }
}
