/*
 * Reads a workbook archive on demand: entries are loaded by name only when needed, and records are
 * fetched by object type and record type from per-object indexes in recordIndexes. Construction
 * creates the caches, then init may swap in a nested index archive as activeStore and loads the
 * Metadata entry. lookupRecord is the core path: for an object type with no index yet, it resolves
 * the owning DocumentContext and loads it, then takes the record. Styles and paragraphs are cached
 * by object type, and currentEntry holds the entry last consulted.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.archive.ZipArchive;
import com.belvovio.viewer.internal.archive.ZipEntry2;
import com.belvovio.viewer.internal.util.ByteWriter;
import com.belvovio.viewer.internal.util.StreamUtils;
import com.belvovio.viewer.internal.docs.core.shapes.compat.system.Drawable;
import com.belvovio.viewer.internal.docs.core.shapes.compat.system.StringUtils;
import com.belvovio.viewer.internal.docs.core.shapes.compat.system.io.ByteStream;
import com.belvovio.viewer.internal.docs.core.shapes.compat.system.io.OutputStream2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

class WorkbookReader implements Drawable
{
    Workbook2 workbook;
    ZipArchive store;
    /**
     * Equals store unless init opened a nested archive in memory; dispose closes it only in that
     * case.
     */
    ZipArchive activeStore;
    /**
     * Per-object-type indexes used by lookupRecord and findRecord; an index is dropped once a
     * deleting take leaves it empty.
     */
    HashMap recordIndexes;
    HashMap entries;
    HashMap dataCache;
    RecordReadContext readContext;
    /**
     * Names already passed to loadEntry, so each name is read at most once.
     */
    HashMap loadedNames;
    ReaderState readerState;
    HashMap paragraphCache;
    HashMap styleCache;
    Cell3 styleReader;
    ArrayList items;
    HashMap sheetIndexes;
    ArrayList anchoredItems;
    HashMap names;
    PropertySet primaryProperties;
    PropertySet secondaryProperties;
    HashMap objectMap;
    RecordList recordList;
    ParseContext2 parseContext;
    DocumentContext currentEntry;

    WorkbookReader(Workbook2 workbook, ZipArchive store, LoadOptions2 options)
            throws Exception
    {
        this.workbook = workbook;
        this.store = store;
        recordList = RecordList.create(options);

        activeStore = this.store;
        readContext = new RecordReadContext();

        loadedNames = new HashMap();
        paragraphCache = new HashMap();
        styleCache = new HashMap();
        styleReader = new Cell3(this);
        items = new ArrayList();
        sheetIndexes = new HashMap();
        anchoredItems = new ArrayList();
        names = new HashMap();
        dataCache = new HashMap();
        objectMap = new HashMap();
        init();
    }

    ParseContext2 toSave()
    {
        parseContext = new ParseContext2(workbook, 1, false, workbook.getFileFormat());
        parseContext.strict = false;
        return parseContext;
    }

    byte[] readData(FontRecord font)
            throws Exception
    {

        // The style name wins over the font name when set; the bytes come from the outer store,
        // and null means the Data entry is absent.
        String name = font.style != null ? font.style : font.name;
        ZipEntry2 entry = store.getEntry("Data/" + name);
        if (entry == null) {
            return null;
        }
        return StreamUtils.readAndClose(store.openEntryStream(entry), true);
    }

    @Override
    public void dispose()
            throws Exception
    {
        // The outer store is left open here; only an in-memory nested archive is closed.
        if (activeStore != store) {
            activeStore.close();
        }
    }

    private void init()
            throws Exception
    {
        // a nested index archive, when present, is read into memory and used instead of the outer store
        ZipEntry2 indexEntry = store.getEntry("index.zip");
        if (indexEntry != null)
        {
            OutputStream2 inputStream = store.openEntryStream(indexEntry);
            ByteStream outputStream = new ByteStream();
            // The entry is copied fully into memory and rewound to the start before it is opened
            // as an archive.
            StreamUtils.copyStream(inputStream, outputStream);
            outputStream.seek(0L, 0);
            activeStore = ZipArchive.open(outputStream);
        }

        // Both maps must exist before the first loadEntry, whose reader receives this instance.
        recordIndexes = new HashMap();
        entries = new HashMap();
        loadEntry("Metadata", null);
    }

    int findSheetIndex(Insets2 anchor)
    {
        PropertySet propertyStorage = null;
        // The first anchored item with an equal anchor supplies the property set whose mode keys
        // sheetIndexes.
        for (ValueHolder item : (ArrayList<ValueHolder>) anchoredItems) {
            if ((item.anchor != null) &&
                    (item.anchor.equals(anchor)))
            {
                propertyStorage = item.source;
                break;
            }
        }
        if ((propertyStorage != null) && (sheetIndexes.containsKey(Integer.valueOf(propertyStorage.mode)))) {
            return ((Integer)sheetIndexes.get(Integer.valueOf(propertyStorage.mode))).intValue();
        }
        // Without a match or a known sheet index, the active sheet's reference-table entry is
        // found or added, with 65535 for both remaining arguments.
        return workbook.getSheets().getReferenceTable().findOrAdd(workbook.getSheets().getActiveIndex(), 65535, 65535);
    }

    void loadEntry(String name, DocumentContext entry)
            throws Exception
    {
        // A repeated name returns at once, even when the second call passes a different entry.
        if (loadedNames.get(name) != null) {
            return;
        }
        loadedNames.put(name, name);
        new ObjectIndexReader(this, entry).loadIndex(name);
    }

    void loadEntryFor(DocumentContext entry)
            throws Exception
    {
        // storedName is used when set, otherwise name, matching how lookupRecord picks the name.
        String name = entry.storedName == null ? entry.name : entry.storedName;
        loadEntry(name, entry);
    }

    CellStyle resolveFrame(PropertySet styleOffsets, DocumentContext source)
            throws Exception
    {
        if (styleOffsets == null) {
            return null;
        }
        // Styles are cached by mode; a failed lookup is not cached, so it is retried on the next
        // call.
        if (styleCache.containsKey(Integer.valueOf(styleOffsets.mode))) {
            return (CellStyle)styleCache.get(Integer.valueOf(styleOffsets.mode));
        }
        // Record types are tried in this order, and the first that yields bytes wins. For example,
        // if 6004 is absent and 2022 is present, 2022 is read and 2021 is not looked up.
        int[] recordTypes = { 6004, 2022, 2021 };

        BinaryChunk props = lookupRecord(styleOffsets.mode, recordTypes[0], source, true);
        RecordReader4 stream = wrapRecord(props);
        if ((stream == null) && (recordTypes.length > 1))
        {

            for (int i = 1; i < recordTypes.length; i++)
            {
                props = lookupRecord(styleOffsets.mode, recordTypes[i], source, true);
                stream = wrapRecord(props);
                if (stream != null) {
                    break;
                }
            }
        }

        if (stream == null) {
            return null;
        }
        // props is the chunk that produced stream, so its start offset belongs to the bytes being
        // read.
        CellStyle result = styleReader.readStyle(stream, props.start);
        styleCache.put(Integer.valueOf(styleOffsets.mode), result);
        return result;
    }

    String nameOf(int index)
    {
        return (String)names.get(Integer.valueOf(index));
    }

    DocumentContext findEntryByName(String name)
    {
        for (DocumentContext entry : (Collection<DocumentContext>) entries.values()) {
            if (StringUtils.areEqual(entry.name, name)) {
                return entry;
            }
        }
        return null;
    }

    RecordReader4 readDefaultCell(int type, boolean delete)
    {
        // Searches every index for record type 11006, removing it when found.
        return wrapRecord(findRecord(11006, true));
    }

    BinaryChunk findRecord(int type, boolean delete)
    {
        BinaryChunk rec = null;
        PathSegmentList index = null;
        // Indexes are scanned in HashMap order, so when several hold the type, which one answers
        // is not fixed.
        for (PathSegmentList segment : (Collection<PathSegmentList>) recordIndexes.values())
        {
            rec = segment.takeByKey(type, delete);
            if (rec != null)
            {
                index = segment;
                break;
            }
        }
        if ((delete) && (rec != null) && (index.isEmpty())) {
            recordIndexes.remove(Integer.valueOf(index.count));
        }
        return rec;
    }

    RecordReader4 readFirstOf(int objectType, int[] recordTypes, DocumentContext entry, boolean del)
            throws Exception
    {
        // Each record type is tried in turn until one yields bytes; the result is null when none
        // does.
        RecordReader4 stream = wrapRecord(lookupRecord(objectType, recordTypes[0], entry, true));
        if ((stream == null) && (recordTypes.length > 1))
        {
            for (int i = 1; i < recordTypes.length; i++)
            {
                stream = wrapRecord(lookupRecord(objectType, recordTypes[i], entry, true));
                if (stream != null) {
                    return stream;
                }
            }
        }
        return stream;
    }

    RecordReader4 readRecord(int objectType, int recordType, DocumentContext entry, boolean del)
            throws Exception
    {
        return wrapRecord(lookupRecord(objectType, recordType, entry, true));
    }

    private RecordReader4 wrapRecord(BinaryChunk rec)
    {
        if ((rec == null) || (rec.bytes == null)) {
            return null;
        }
        return new RecordReader4(rec.bytes, readContext);
    }

    BinaryChunk lookupRecord(int objectType, int recordType, DocumentContext entry, boolean del)
            throws Exception
    {
        currentEntry = entry;
        if (!recordIndexes.containsKey(objectType))
        {
            if (entry == null) {
                return null;
            }
            // A reference stored on the entry redirects the lookup to another entry by id;
            // otherwise the object type itself is used as the entry id.
            if (entry.references.containsKey(objectType))
            {
                int referencedId = ByteWriter.toInt(entry.references.get(objectType));


                if (!entries.containsKey(Integer.valueOf(referencedId))) {
                    return null;
                }
                currentEntry = ((DocumentContext)entries.get(Integer.valueOf(referencedId)));
            }
            else
            {

                if (!entries.containsKey(Integer.valueOf(objectType))) {
                    return null;
                }
                currentEntry = ((DocumentContext)entries.get(Integer.valueOf(objectType)));
            }

            // A skipped entry is not loaded, so its records read as null.
            if (currentEntry.skipped) {
                return null;
            }
            String name = currentEntry.storedName == null ? currentEntry.name : currentEntry.storedName;
            loadEntry(name, currentEntry);
        }

        if (recordIndexes.containsKey(objectType))
        {
            PathSegmentList index = (PathSegmentList)recordIndexes.get(objectType);
            // An index carrying its own anchor replaces currentEntry with that anchor.
            if (index.anchor != null) {
                currentEntry = index.anchor;
            }
            BinaryChunk rec = index.takeByKey(recordType, del);
            // An emptied index is dropped. A later lookup for the same object type then goes back
            // to loadEntry, which returns at once for a name it has already seen.
            if ((index.isEmpty()) && (del)) {
                recordIndexes.remove(Integer.valueOf(objectType));
            }
            return rec;
        }
        return null;
    }

    TextParagraph resolveCached(int objectType, int recordType, DocumentContext entry, boolean del)
            throws Exception
    {
        // The cache key is the object type alone, so a later call with another record type returns
        // the first paragraph; null results are not cached.
        if (paragraphCache.containsKey(objectType)) {
            return (TextParagraph)paragraphCache.get(objectType);
        }
        RecordReader4 stream = readRecord(objectType, recordType, entry, del);
        if (stream == null) {
            return null;
        }

        TextParagraph result = TextParagraph.readParagraph(this, stream, -1);
        if (result != null) {
            paragraphCache.put(objectType, result);
        }
        return result;
    }
}
