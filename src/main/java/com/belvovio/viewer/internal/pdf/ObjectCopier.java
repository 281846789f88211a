/*
 * Deep-copies PDF objects from other documents into a target EngineObjectStore. Direct values get
 * fresh target objects. A foreign indirect reference gets a new object number in the target, and
 * its contents are filled in recursively. The source key (store hash plus object number) is mapped
 * to the new number in cacheKeys before the contents are filled, so later or cyclic references to
 * the same source reuse that number instead of copying again. References reached after the depth
 * limit, with caching off, become NullObject placeholders in pendingCopies; the outermost
 * copyTyped call fills them through resolvePending before returning. An optional content index
 * lets equal streams and dictionaries map to an already present target object.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.concurrent.LookupDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.script.ByteStreamHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.script.Diagnostics;
import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.filters4.FilterFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.filters4.StreamFilter;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.collections3.ElementList;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoding2;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfComment;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineObjectStore;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfBooleanObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArrayWrapper;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReference;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineReference;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.IndirectObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.NullObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReal;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfName;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfStreamObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfString;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfNameObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArray;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.LazyStream;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfNumber;
import com.belvovio.viewer.internal.pdf.xref.FontContext;
import com.belvovio.viewer.internal.pdf.xref.XRefEntry;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.DictionaryEntry2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Security.Cryptography.HashAlgorithm;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DoubleHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;

import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Recursive deep-copy engine for PDF objects, copying objects that belong to
 * other documents into the target document.
 * <p>
 * Safety mechanisms:
 * <ul>
 * <li>Beyond a nesting depth of 10 (with caching disabled), referenced objects
 * are registered as pending placeholders instead of being copied recursively</li>
 * <li>Object cache prevents re-copying objects that were already copied</li>
 * <li>Memory tracker records the peak total memory</li>
 * <li>Error recovery returns null objects instead of propagating failures</li>
 * </ul>
 */
public class ObjectCopier {

    private static final Logger logger = Diagnostics.createLogger(ObjectCopier.class.getName());

    /**
     * Target document; every new dictionary, array, stream and indirect object is created against
     * it, and its xref table hands out the new object numbers.
     */
    private EngineObjectStore document;
    /**
     * Maps a makeCacheKey value for a source object to the {object number, generation} of its copy
     * in the target; replaceReferences writes it and findCached reads it.
     */
    private LookupDictionary<Long, int[]> cacheKeys = new LookupDictionary<Long, int[]>();
    /**
     * Dictionary keys to leave out when dictionaries are copied; null means no key is left out.
     */
    private String[] filterNames = null;
    /**
     * Source references whose copy is deferred, keyed like cacheKeys; each StylePair holds the
     * source, the NullObject placeholder already handed out, and the direct flag.
     */
    private Dictionary3<Long, StylePair> pendingCopies = new Dictionary3<Long, StylePair>();
    private ContentIndex index = new ContentIndex();
    /**
     * Stays null unless assigned elsewhere; copyTyped only samples memory when it is set.
     */
    private static MemoryTracker memoryTracker = null;
    private boolean optimizeStreams = false;
    private boolean preserveLinks = false;
    /**
     * The indirect copy most recently created by copyIndirectObject, whose contents are being
     * filled; registerWithPage records it as an object that may hold a reference needing a later
     * swap.
     */
    private PdfReference currentTarget = null;
    /**
     * Maps the object number of a target reference to the target objects that may contain it, so
     * replacePageReferences knows where to substitute a later copy.
     */
    private LookupDictionary<Integer, GenericList<PdfReference>> pendingByPage = new LookupDictionary<Integer, GenericList<PdfReference>>();
    private boolean cacheEnabled = false;
    /**
     * Set to false once any recursion passes depth 10; no code here sets it back to true, so the
     * fallback copying stays on for the rest of this copier's life.
     */
    private boolean withinDepthLimit = true;
    private boolean recoverOnError = true;
    /**
     * Greater than zero while resolvePending runs; copyTyped calls resolvePending only at zero, so
     * the resolution loop never re-enters itself.
     */
    private int nestingDepth = 0;

    public boolean isOptimizeStreams() {
        return optimizeStreams;
    }

    public boolean isPreserveLinks() {
        return preserveLinks;
    }

    public boolean isCacheEnabled() {
        return cacheEnabled;
    }

    public void setCacheEnabled(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
    }

    public String[] getFilterNames() {
        return filterNames;
    }

    public void setFilterNames(String[] names) {
        filterNames = names;
    }

    /**
     * Copies a single PDF object from the source document into this document,
     * returning the deep copy.
     */
    public PdfObject copyObject(PdfObject source) {
        // Starts at depth 0 with direct false; because the outer call runs at nestingDepth 0, any
        // placeholders created during the copy are resolved before this returns.
        return copyObjectDepth(source, false, 0);
    }

    private void resolvePending() {
        // Raising the depth first keeps each copyTyped call made below from starting another
        // resolution pass.
        nestingDepth++;
        try {
            // Copying one pending entry can queue new ones, so the outer loop repeats while any
            // entries remain.
            while (pendingCopies.size() > 0) {
                // Values are snapshotted into a separate list because copyIndirectObject removes
                // entries from pendingCopies while this pass walks them.
                GenericList pending = new GenericList<StylePair>();
                Iterator iterator = pendingCopies.iterator();
                while (iterator.hasNext()) {
                    pending.addItem(((DictionaryEntry2) iterator.next()).getValue());
                }
                Iterator iterator1 = pending.iterator();
                while (iterator1.hasNext()) {
                    StylePair entry = (StylePair) iterator1.next();
                    PdfObject copied = copyIndirectObject(entry.getFirst(),
                            entry.isEnabled(), 0).getPrimitive();
                    // Placeholders were already returned to callers as references, so the copied
                    // content is put into the existing placeholder object rather than replacing
                    // it.
                    entry.getSecond().setPrimitive(copied);
                }
            }
        } finally {
            nestingDepth--;
        }
    }

    public PdfObject copyObject(PdfObject source, boolean direct) {
        // The direct flag is passed to copyIndirectObject as its direct argument for every
        // reference met during the copy.
        return copyObjectDepth(source, direct, 0);
    }

    private PdfObject copyObjectDepth(PdfObject source, boolean direct, int depth) {
        // Shallow is false, so containers are filled as well as created.
        return copyTyped(source, false, direct, depth);
    }

    /**
     * Creates a new object copier targeting the specified destination document.
     */
    public ObjectCopier(EngineObjectStore document) {
        this.document = document;
        if (!optimizeStreams) {
            return;
        }
        // Indexes each stream object already in the target xref table, so later copies of equal
        // content can map to it.
        Iterator iterator = document.getXrefTable().getEntries().iterator();
        while (iterator.hasNext()) {
            XRefEntry entry = (XRefEntry) iterator.next();
            // An ArgumentException2 for one entry is logged and the loop continues with the next
            // entry.
            try {
                PdfReference object = document.getXrefTable().getObject(entry);
                if (object != null && object.asStream() != null) {
                    indexObject(object);
                }
            } catch (ArgumentException2 ex) {
                logger.log(Level.INFO, "Exception occur", ex);
                ByteStreamHelper.logError(ex);
            }
        }
    }

    private PdfDictionary2 newDictionary(PdfDictionary2 dictionary) {
        // The argument is not used; the result is always a new empty dictionary bound to the
        // target document.
        return new PdfDictionary(document);
    }

    private boolean isFilterName(String name) {
        // ArrayUtil.indexOf returns a negative value when the name is absent, so only listed keys
        // count as filtered.
        return getFilterNames() != null && ArrayUtil.indexOf(getFilterNames(), name) >= 0;
    }

    private boolean isResourceKey(String name) {
        // Values under these two keys are copied with direct forced to true, whatever the caller
        // passed.
        return "Resources".equals(name) || "Contents".equals(name);
    }

    private boolean shouldCopyEntry(String name, String typeName) {
        return true;
    }

    private String getTypeName(PdfObject source) {
        // Returns the Type entry as text, taken from a name object or a name; it is null when
        // there is no Type entry or it is neither kind.
        String typeName = null;
        PdfDictionary2 dictionary = source.asDictionary();
        if (dictionary != null && dictionary.containsKey("Type")) {
            PdfObject typeValue = dictionary.get("Type");
            PdfNameObject nameObject = typeValue.asNameObject();
            if (nameObject != null) {
                typeName = nameObject.toString();
            } else {
                EngineReference name = typeValue.asName();
                if (name != null) {
                    typeName = name.getName();
                }
            }
        }
        return typeName;
    }

    /**
     * Recursive variant: each value goes through copyObjectDepth at the same depth, so references
     * inside are copied straight away.
     */
    private void copyDictionaryDepth(PdfDictionary2 srcDict, PdfDictionary2 dstDict,
                                     boolean direct, int depth) {
        // The type name is recomputed for every key; it depends only on srcDict.
        Iterator iterator = srcDict.getEntries().iterator();
        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            if (!isFilterName(key) && shouldCopyEntry(getTypeName(srcDict), key)) {
                dstDict.put(key, copyObjectDepth(srcDict.get(key), direct || isResourceKey(key), depth));
            }
        }
    }

    /**
     * Deferred variant used past the depth limit: foreign references are not followed but replaced
     * by a reference that resolvePending fills later.
     */
    private PdfObject copyValue(PdfObject source, boolean direct) {
        if (source.asIndirect() != null) {
            // A reference already stored in the target's xref table needs no copy and is returned
            // as is.
            if (source.asIndirect().getStore() == document.getXrefTable()) {
                return source;
            }
            PdfReference found = findCached(source.asIndirect().getStore(),
                    source.asIndirect().getObjectNumber(), source.asIndirect().getGeneration());
            // A source already copied maps straight to its existing target number.
            if (found != null) {
                return found;
            }
            StylePair entry = findPending(source.asIndirect());
            Object guard = null;
            PdfReference replacement;
            // First sighting: a new number is reserved with a NullObject body and queued, so the
            // same source seen again before resolution gets this same placeholder.
            if (entry == null) {
                replacement = new IndirectObject(document,
                        document.getXrefTable().allocateObjectNumber(), 0, new NullObject());
                registerPending(source.asIndirect(), replacement, direct);
            } else {
                replacement = entry.getSecond();
            }
            return replacement;
        }
        // Direct values are small and hold no pending reference of their own at this point, so
        // they are copied in full at depth 0.
        return copyObjectDepth(source, direct, 0);
    }

    /**
     * Same filtering as copyDictionaryDepth, but each value goes through copyValue, so references
     * are deferred instead of followed.
     */
    private void copyDictionary(PdfDictionary2 srcDict, PdfDictionary2 dstDict,
                                boolean direct) {
        Iterator iterator = srcDict.getEntries().iterator();
        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            if (!isFilterName(key) && shouldCopyEntry(getTypeName(srcDict), key)) {
                dstDict.put(key, copyValue(srcDict.get(key), direct || isResourceKey(key)));
            }
        }
    }

    private PdfArray newArray(PdfArray array) {
        // The argument is not used; a new empty array bound to the target is returned.
        return new PdfArrayWrapper(document);
    }

    /**
     * Elements are appended in source order, so indices in the copy match the source.
     */
    private void copyArrayDepth(PdfArray srcArr, PdfArray dstArr, boolean direct, int depth) {
        for (int index = 0; index < srcArr.getCount(); index++) {
            dstArr.add(copyObjectDepth(srcArr.get(index), direct, depth));
        }
    }

    /**
     * As copyArrayDepth, but references among the elements become pending placeholders through
     * copyValue.
     */
    private void copyArray(PdfArray srcArr, PdfArray dstArr, boolean direct) {
        for (int index = 0; index < srcArr.getCount(); index++) {
            dstArr.add(copyValue(srcArr.get(index), direct));
        }
    }

    private LazyStream newStream(LazyStream stream) {
        // The argument is not used; the result is an empty target stream, which
        // copyObjectsRecursive recognises by its zero data length.
        return new PdfStreamObject(document);
    }

    /**
     * Copies the data and the entries of a stream into another stream.
     */
    void copyStream(LazyStream srcStream, LazyStream dstStream) {
        copyStreamDepth(srcStream, dstStream, 0);
    }

    private void copyStreamDepth(LazyStream srcStream, LazyStream dstStream, int depth) {
        StreamFilter filter;
        if (srcStream.containsKey("Filter")) {
            // The Filter entry is turned into a filter chain so the copied raw bytes keep the
            // encoding they were stored with.
            filter = FilterFactory.createFilters(srcStream.get("Filter"));
        } else {
            filter = FilterFactory.createFilter(0);
        }
        PdfDictionary params = new PdfDictionary(document);
        Stream stream = srcStream.getStreamData().getStream();
        // The whole source stream is read into one array, so its length must fit in an int.
        byte[] bs = new byte[(int) stream.getLength()];
        stream.read(bs, 0, (int) stream.getLength());
        // The destination gets its own MemoryStream2 over the copied bytes, so it holds no link to
        // the source stream.
        dstStream.getStreamData().setStream(filter, params, new MemoryStream2(bs));
        Iterator iterator = srcStream.getEntries().iterator();
        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            // Entries go through copyObject, which starts again at depth 0 instead of using the
            // depth passed in.
            dstStream.put(key, copyObject(srcStream.get(key)));
        }
    }

    /**
     * Copies a stream by reusing its data stream; referenced entries are
     * registered as pending copies instead of being copied recursively.
     */
    final void copyStreamRaw(LazyStream srcStream, LazyStream dstStream) {
        StreamFilter filter;
        if (srcStream.containsKey("Filter")) {
            filter = FilterFactory.createFilters(srcStream.get("Filter"));
        } else {
            filter = FilterFactory.createFilter(0);
        }
        PdfDictionary params = new PdfDictionary(document);
        Stream stream = srcStream.getStreamData().getStream();
        // The same Stream instance is handed to the destination, so both streams read from one
        // data source.
        dstStream.getStreamData().setStream(filter, params, stream);
        Iterator iterator = srcStream.getEntries().iterator();
        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            // Referenced entries are deferred via copyValue with direct false.
            dstStream.put(key, copyValue(srcStream.get(key), false));
        }
    }

    // The generation number is not part of the key.
    private long makeCacheKey(FontContext context, int objectNumber, int generation) {
        // The store's hash fills the upper 32 bits and the object number is added below; e.g. hash
        // 3 and object 7 give (3 << 32) + 7 = 12884901895. Objects that differ only in generation
        // share a key.
        return ((long) context.hashCode() << 32) + objectNumber;
    }

    private PdfReference findCached(FontContext context, int objectNumber,
                                    int generation) {
        PdfReference found = null;
        long cacheKey = makeCacheKey(context, objectNumber, generation);
        if (cacheKeys.containsKey(cacheKey)) {
            // The stored pair is {object number, generation} of the copy, from which a fresh
            // reference into the target is built.
            int[] ids = TypeHelper.cast(cacheKeys.getValue(Long.valueOf(cacheKey)), int[].class);
            found = PdfObjectFactory.createReference(document, ids[0], ids[1]);
        }
        return found;
    }

    private long cacheKeyOf(PdfReference ref) {
        return makeCacheKey(ref.getStore(), ref.getObjectNumber(), ref.getGeneration());
    }

    private StylePair findPending(PdfReference ref) {
        StylePair entry = null;
        // Pending entries use the same key as the cache, so a source is found in either map by one
        // computation.
        long hash = cacheKeyOf(ref);
        if (pendingCopies.containsKey(hash)) {
            entry = pendingCopies.get_Item(hash);
        }
        return entry;
    }

    /**
     * set_Item overwrites, so registering a source twice keeps only the latest placeholder.
     */
    private void registerPending(PdfReference source, PdfReference copy, boolean direct) {
        pendingCopies.set_Item(cacheKeyOf(source), new StylePair(source, copy, direct));
    }

    private void removePending(StylePair entry) {
        pendingCopies.removeItemByKey(cacheKeyOf(entry.getFirst()));
    }

    /**
     * Records the copy of a source object; if a copy was recorded before,
     * references to it in the registered objects are replaced with the new copy.
     */
    void replaceReferences(FontContext context, int objectNumber, int generation,
                           PdfReference copy) {
        // Called before a new copy's contents are filled, so cycles back to the same source hit
        // the cache and stop.
        long cacheKey = makeCacheKey(context, objectNumber, generation);
        // tryGetValue writes the found value into the first slot
        int[][] ids = new int[1][];
        boolean tryGetValue = cacheKeys.tryGetValue(cacheKey, ids);
        int[] cachedIds = ids[0];
        // A cached copy already exists, e.g. a placeholder 42 now superseded by copy 57: every
        // target registered under 42 has its references to 42 changed to 57.
        if (tryGetValue) {
            XRefEntry entry = document.getXrefTable().getEntry(cachedIds[0], cachedIds[1]);
            replacePageReferences(document.getXrefTable().getObject(entry), copy);
        }
        // The cache then points at the new copy, so later lookups return it.
        cacheKeys.setValue(Long.valueOf(cacheKey), new int[]{copy.getObjectNumber(), copy.getGeneration()});
    }

    private boolean isPageObject(PdfReference ref) {
        // An object is a page when its Type names Page.
        boolean isPage = "Page".equals(getTypeName(ref));
        return isPage;
    }

    private boolean needsFontCopy(PdfReference ref) {
        PdfReference reference = ref;
        // Streams always qualify for the content index lookup; dictionaries qualify when they hold
        // Font or XObject or their Type is Font.
        if (reference.asStream() != null) {
            return true;
        }
        if (reference.asDictionary() != null) {
            if (reference.asDictionary().containsKey("Font")
                    || reference.asDictionary().containsKey("XObject")) {
                return true;
            }
            if (reference.asDictionary().containsKey("Type")) {
                String s = "";
                if (ref.asNameObject() != null) {
                    s = reference.asDictionary().get("Type").asNameObject().toString();
                } else if (ref.asName() != null) {
                    s = reference.asDictionary().get("Type").asName().getName();
                }
                if ("Font".equals(s)) {
                    return true;
                }
            }
        }
        return false;
    }

    private PdfReference copyIndirectObject(PdfReference source, boolean direct, int depth) {
        PdfReference reference = source;
        // A reference already in the target is returned unchanged, which also stops recursion at
        // objects copied earlier.
        if (source.getStore() == document.getXrefTable()) {
            return source;
        }
        int objNum = reference.getObjectNumber();
        int gen = reference.getGeneration();
        PdfReference copyRef = findCached(source.getStore(), objNum, gen);
        StylePair entry = findPending(source);
        // With caching on, each new reference to a cached object that has page registrations adds
        // the current target to its list, so a later copy can be swapped in there too.
        if (isCacheEnabled() && copyRef != null && hasPageEntries(copyRef)) {
            registerWithPage(copyRef);
        }
        if (copyRef == null) {
            Object guard = null;
            try {
                // The index is consulted only when stream optimisation is on, the caller asked for
                // a direct copy and the object qualifies under needsFontCopy.
                boolean fontCopy = optimizeStreams && direct && needsFontCopy(source);
                if (fontCopy) {
                    PdfReference found = findInIndex(source);
                    if (found != null) {
                        // A match in the index replaces the copy entirely, so any placeholder
                        // queued for this source is dropped from the queue.
                        if (entry != null) {
                            removePending(entry);
                        }
                        PdfReference result = found;
                        return result;
                    }
                }
                // Page objects are deferred only when caching is on; in every other case the
                // object is copied here.
                if (!isPageObject(source) || !isCacheEnabled()) {
                    // Shallow copy first: containers come back empty, so the new reference can be
                    // registered before its contents are walked.
                    PdfObject copy = copyTyped(
                            TypeHelper.cast(reference.getPrimitive(), PdfObject.class),
                            true, direct, depth);
                    int unused = 0;
                    int newNum;
                    // Reusing the placeholder's number keeps references already handed out
                    // pointing at this copy.
                    if (entry != null) {
                        newNum = entry.getSecond().getObjectNumber();
                    } else {
                        newNum = document.getXrefTable().allocateObjectNumber();
                    }
                    copyRef = PdfObjectFactory.createIndirect(document, newNum, 0, copy);
                    // Registering before the recursive fill lets nested references back to this
                    // source resolve to copyRef instead of recursing forever.
                    replaceReferences(reference.getStore(), objNum, gen, copyRef);
                    if (entry != null) {
                        removePending(entry);
                    }
                    // Objects copied during the fill are registered against this copy as the one
                    // that may hold their references.
                    currentTarget = copyRef;
                    copyObjectsRecursive(TypeHelper.cast(reference.getPrimitive(),
                            PdfObject.class), copy, direct, depth);
                    if (fontCopy) {
                        indexObject(copyRef);
                    }
                    return copyRef;
                }
                // Page objects with caching on get a NullObject placeholder, recorded in the cache
                // and under its own number in pendingByPage.
                NullObject nullValue = new NullObject();
                PdfReference placeholder = PdfObjectFactory.createIndirect(document,
                        document.getXrefTable().allocateObjectNumber(), 0, nullValue);
                replaceReferences(reference.getStore(), objNum, gen, placeholder);
                registerWithPage(placeholder);
                return placeholder;
            } catch (RuntimeException ex) {
                // With recovery on, a failed copy is replaced by a NullObject under a new number
                // and cached, so later references to the same source map to it rather than
                // retrying.
                if (recoverOnError) {
                    NullObject nullValue = new NullObject();
                    copyRef = PdfObjectFactory.createIndirect(document,
                            document.getXrefTable().allocateObjectNumber(), 0, nullValue);
                    replaceReferences(reference.getStore(), objNum, gen, copyRef);
                    return copyRef;
                }
                throw ex;
            }
        }
        return copyRef;
    }

    private void copyObjectsRecursive(PdfObject source, PdfObject copy,
                                      boolean direct, int depth) {
        // Depth counts nested container levels from where this chain of calls started; the 11th
        // level switches off withinDepthLimit.
        if (++depth > 10) {
            withinDepthLimit = false;
        }
        if (TypeHelper.isInstance(source, PdfArray.class)
                && TypeHelper.isInstance(copy, PdfArray.class)) {
            // Past the limit and with caching off, references in the container become pending
            // placeholders instead of being followed.
            if (!withinDepthLimit && !isCacheEnabled()) {
                copyArray(TypeHelper.cast(source, PdfArray.class),
                        TypeHelper.cast(copy, PdfArray.class), direct);
            } else {
                copyArrayDepth(TypeHelper.cast(source, PdfArray.class),
                        TypeHelper.cast(copy, PdfArray.class), direct, depth);
            }
        } else if (TypeHelper.isInstance(source, LazyStream.class)
                && TypeHelper.isInstance(copy, LazyStream.class)) {
            // A non-empty data stream means this copy was already filled, so it is not filled
            // again.
            if (TypeHelper.cast(copy, LazyStream.class).getStreamData().getStream()
                    .getLength() == 0L) {
                if (!withinDepthLimit && !isCacheEnabled()) {
                    copyStreamRaw(TypeHelper.cast(source, LazyStream.class),
                            TypeHelper.cast(copy, LazyStream.class));
                } else {
                    copyStreamDepth(TypeHelper.cast(source, LazyStream.class),
                            TypeHelper.cast(copy, LazyStream.class), depth);
                }
            }
        } else if (TypeHelper.isInstance(source, PdfDictionary2.class)
                && TypeHelper.isInstance(copy, PdfDictionary2.class)) {
            if (!withinDepthLimit && !isCacheEnabled()) {
                copyDictionary(
                        TypeHelper.cast(source, PdfDictionary2.class),
                        TypeHelper.cast(copy, PdfDictionary2.class), direct);
            } else {
                copyDictionaryDepth(
                        TypeHelper.cast(source, PdfDictionary2.class),
                        TypeHelper.cast(copy, PdfDictionary2.class),
                        direct, depth);
            }
        }
    }

    /**
     * The shallow flag only controls whether containers are filled; deep is passed on as the
     * direct flag for references.
     */
    private PdfObject copyTyped(PdfObject source, boolean shallow, boolean deep, int depth) {
        Object guard = null;
        PdfObject copy;
        if (source == null) {
            copy = new NullObject();
        } else if (source.isIndirect()) {
            // References go through copyIndirectObject, which either returns an existing target
            // reference or creates and fills a new one.
            copy = copyIndirectObject(source.asIndirect(), deep, depth);
        } else if (source.isNumeric()) {
            copy = new PdfReal(source.asNumber().toDouble());
        } else if (source.isString()) {
            copy = new PdfString(document, source.asName().getBytes(), 12);
        } else if (source.isName()) {
            copy = new PdfName(source.asNameObject().getValue());
        } else if (source.isBoolean()) {
            copy = new PdfBooleanObject(source.asBoolean().getValue());
        } else if (source.isNull()) {
            copy = new NullObject();
        } else if (source.isComment()) {
            copy = new PdfComment(source.asComment().getValue());
        } else if (source.isStream()) {
            copy = newStream(source.asStream());
            if (!shallow) {
                copyObjectsRecursive(source, copy, deep, depth);
            }
        } else if (source.isDictionary()) {
            copy = newDictionary(source.asDictionary());
            if (!shallow) {
                copyObjectsRecursive(source, copy, deep, depth);
            }
        } else if (source.isArray()) {
            copy = newArray(source.asArray());
            if (!shallow) {
                copyObjectsRecursive(source, copy, deep, depth);
            }
        } else {
            // Kinds not matched above raise ArgumentException2.
            throw new ArgumentException2("Unsupported source type");
        }
        if (memoryTracker != null) {
            memoryTracker.updatePeak();
        }
        // Only the outermost call, seen as nestingDepth 0, resolves deferred placeholders before
        // the result is handed back.
        if (nestingDepth == 0) {
            resolvePending();
        }
        PdfObject result = copy;
        return result;
    }

    private PdfReference findInIndex(PdfReference ref) {
        // Streams are matched by data length and then by hash and dictionary; dictionaries by
        // their structural key.
        return index.findByLength(ref);
    }

    private void indexObject(PdfReference ref) {
        index.indexByLength(ref);
    }

    private void registerWithPage(PdfReference ref) {
        // With no current target there is no object to record, so nothing is registered.
        if (currentTarget != null) {
            GenericList<PdfReference> pages =
                    pendingByPage.getValue(Integer.valueOf(ref.getObjectNumber()));
            if (pages == null) {
                pages = new GenericList<PdfReference>();
                pendingByPage.setValue(Integer.valueOf(ref.getObjectNumber()), pages);
            }
            pages.addItem(currentTarget);
        }
    }

    private boolean hasPageEntries(PdfReference ref) {
        return pendingByPage.getValue(Integer.valueOf(ref.getObjectNumber())) != null;
    }

    private void replacePageReferences(PdfReference source, PdfReference dest) {
        GenericList<PdfReference> pages =
                pendingByPage.getValue(Integer.valueOf(source.getObjectNumber()));
        if (pages != null) {
            Iterator iterator = pages.iterator();
            while (iterator.hasNext()) {
                replaceInObject((PdfReference) iterator.next(), source, dest);
            }
        }
    }

    private void replaceInObject(PdfObject source, PdfReference oldRef,
                                 PdfReference newRef) {
        PdfObject current = source;
        // Only arrays and dictionaries are walked; any other value holds no references to replace.
        if (current.asArray() != null) {
            replaceInArray(current.asArray(), oldRef, newRef);
        } else if (current.asDictionary() != null) {
            replaceInDictionary(current.asDictionary(), oldRef, newRef);
        }
    }

    private void replaceInArray(PdfArray array, PdfReference oldRef,
                                PdfReference newRef) {
        PdfArray dstArr = array;
        // Matching indices are collected first and replaced after the scan, so the array is not
        // changed while it is being read.
        ElementList indices = new ElementList();
        for (int index = 0; index < dstArr.getCount(); index++) {
            if (dstArr.get(index).asIndirect() != null) {
                // Matching is by object number only; the generation is not compared.
                if (dstArr.get(index).asIndirect().getObjectNumber() == oldRef.getObjectNumber()) {
                    indices.addItem(index);
                }
            } else {
                // Direct nested values are searched recursively so references deep inside are also
                // replaced.
                replaceInObject(dstArr.get(index), oldRef, newRef);
            }
        }
        Iterator iterator = indices.iterator();
        while (iterator.hasNext()) {
            int intValue = (Integer) iterator.next();
            // Removing and inserting at the same index keeps every other element in place.
            dstArr.removeAt(intValue);
            dstArr.insert(newRef, intValue);
        }
    }

    private void replaceInDictionary(PdfDictionary2 dictionary, PdfReference oldRef,
                                     PdfReference newRef) {
        // Entries are snapshotted first so the dictionary can be updated while they are processed.
        GenericList<Object[]> entries = new GenericList<Object[]>();
        Iterator iterator = dictionary.getEntries().iterator();
        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            PdfObject value = dictionary.get(key);
            entries.addItem(new Object[]{key, value});
        }
        Iterator iterator1 = entries.iterator();
        while (iterator1.hasNext()) {
            Object[] pair = (Object[]) iterator1.next();
            String key = TypeHelper.cast(pair[0], String.class);
            PdfObject value = TypeHelper.cast(pair[1], PdfObject.class);
            if (value.asIndirect() != null) {
                if (value.asIndirect().getObjectNumber() == oldRef.getObjectNumber()) {
                    dictionary.set(key, newRef);
                }
                // A reference is never descended into; only direct nested containers are searched.
                continue;
            }
            replaceInObject(value, oldRef, newRef);
        }
    }

    private static char toHexDigit(byte digit) {
        // Maps a nibble to an uppercase hex digit: 11 gives 65 + 1, the code of B; 4 gives 48 + 4,
        // the code of 4.
        if (digit > 9) {
            return (char) (65 + digit - 10);
        }
        return (char) (48 + digit);
    }

    private static boolean isSameObject(PdfReference entryItem1, PdfReference entryItem2, int depth) {
        boolean same = false;
        if (entryItem1 == null || entryItem2 == null) {
            return false;
        }
        // A depth of zero ends the comparison with a match.
        if (depth == 0) {
            return true;
        }
        // Equal object numbers count as the same object; otherwise the bodies are compared with
        // one less level of depth.
        same = entryItem1.getObjectNumber() == entryItem2.getObjectNumber();
        if (!same && depth > 0) {
            same = isSameValue(entryItem1.getPrimitive(), entryItem2.getPrimitive(), depth - 1);
        }
        return same;
    }

    private static boolean isSameName(EngineReference item1, EngineReference item2) {
        boolean result = true;
        if (item1 == null || item2 == null) {
            return false;
        }
        // Names compare by their text.
        result = item1.getName().equals(item2.getName());
        return result;
    }

    private static boolean isSameNumber(PdfNumber item1,
                                        PdfNumber item2) {
        boolean result = false;
        if (item1 == null || item2 == null) {
            return false;
        }
        // Double.compare is used, so two NaN values count as equal and 0.0 differs from -0.0.
        result = Double.compare(item1.toDouble(), item2.toDouble()) == 0;
        return result;
    }

    private static boolean isSameArray(PdfArray item1, PdfArray item2, int depth) {
        boolean result = false;
        if (item1 == null || item2 == null) {
            return false;
        }
        // Arrays of different length differ; otherwise elements are compared pairwise in order.
        if (item1.getCount() != item2.getCount()) {
            return false;
        }
        for (int index = 0; index < item1.getCount(); index++) {
            if (!isSameValue(item1.get(index), item2.get(index), depth - 1)) {
                return false;
            }
        }
        return true;
    }

    private static boolean isSameValue(PdfObject item1, PdfObject item2, int depth) {
        boolean result = true;
        // The kind of item1 picks the comparison; when item2 is of another kind its accessor
        // yields null and the helper reports no match.
        if (item1 == null && item2 == null) {
            result = true;
        } else if (item1 == null || item2 == null) {
            result = false;
        } else if (item1.asIndirect() != null) {
            result = isSameObject(item1.asIndirect(), item2.asIndirect(), depth - 1);
        } else if (item1.asName() != null) {
            result = isSameName(item1.asName(), item2.asName());
        } else if (item1.asNumber() != null) {
            result = isSameNumber(item1.asNumber(), item2.asNumber());
        } else if (item1.asDictionary() != null) {
            result = isSameDictionary(item1.asDictionary(), item2.asDictionary(), depth - 1);
        } else if (item1.asArray() != null) {
            result = isSameArray(item1.asArray(), item2.asArray(), depth - 1);
        }
        return result;
    }

    private static boolean isCopyableKey(String key, PdfDictionary2 dictionary) {
        // Keys left out of the comparison: the Name of an XObject-typed dictionary, Parent, and
        // the empty key.
        if (key.equals("Name") && dictionary.containsKey("Type")
                && dictionary.get("Type").asNameObject().toString().equals("XObject")) {
            return false;
        }
        return !key.equals("Parent") && !key.equals("");
    }

    static boolean isSameDictionary(PdfDictionary2 left,
                                    PdfDictionary2 right, int depth) {
        if (left == null || right == null) {
            return false;
        }
        // Every key of right must be in left, including keys that are left out of the value
        // comparison.
        Iterator iterator = right.getEntries().iterator();
        while (iterator.hasNext()) {
            if (!left.containsKey((String) iterator.next())) {
                return false;
            }
        }
        Iterator iterator1 = left.getEntries().iterator();
        while (iterator1.hasNext()) {
            String key = (String) iterator1.next();
            // Each comparable key of left must also be in right with an equal value at one less
            // depth.
            if (isCopyableKey(key, left)) {
                if (!right.containsKey(key)) {
                    return false;
                }
                if (!isSameValue(left.get(key), right.get(key), depth - 1)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Two lookups over target objects: streams grouped by raw data length, and dictionaries keyed
     * by a structural string built from their contents.
     */
    private static class ContentIndex {

        private Dictionary3<Integer, StreamHashIndex> lengthBuckets = new Dictionary3<Integer, StreamHashIndex>();
        private Dictionary3<String, PdfReference> keyIndex = new Dictionary3<String, PdfReference>();

        private String computeKey(PdfObject source) {
            // The key covers at most 10 levels of nested containers and references.
            return computeKeyDepth(source, 10);
        }

        private String computeKeyDepth(PdfObject source, int depth) {
            // Once the depth budget is spent the value contributes an empty string, so differences
            // deeper down do not change the key.
            if (depth == 0) {
                return "";
            }
            // Only containers, streams and references use up depth, so scalars at the last level
            // still add their text.
            if (source.isIndirect() || source.isDictionary()
                    || source.isArray() || source.isStream()) {
                depth--;
            }
            if (source.asStream() != null) {
                return streamKey(source.asStream(), depth);
            }
            if (source.asDictionary() != null) {
                return dictKey(source.asDictionary(), depth);
            }
            if (source.asArray() != null) {
                return arrayKey(source.asArray(), depth);
            }
            if (source.asName() != null) {
                return source.asName().getName();
            }
            if (source.asNumber() != null) {
                return DoubleHelper.formatDouble(source.asNumber().toDouble());
            }
            if (source.asNameObject() != null) {
                return source.asNameObject().toString();
            }
            // Values of no handled kind contribute an empty string.
            return source.asNull() != null ? "null" : "";
        }

        private String hashString(String s) {
            // The built string is encoded to bytes and hashed, so the key stays fixed in length
            // however large the content.
            return toHex(Encoding2.getDefault().getBytes(StringHelper.toBytes(s)));
        }

        private String toHex(byte[] bytes) {
            byte[] hashBytes = HashAlgorithm.getInstance().computeHash(bytes);
            TextBuilder hex = new TextBuilder();
            for (byte value : hashBytes) {
                // Each hash byte becomes two hex characters, high nibble first.
                hex.append(hexChar(TypeHelper.toByte(
                        Integer.valueOf(TypeHelper.toInt(Byte.valueOf(value), 6) >> 4), 9)));
                hex.append(hexChar(TypeHelper.toByte(
                        Integer.valueOf(TypeHelper.toInt(Byte.valueOf(value), 6) & 15), 9)));
            }
            return hex.toString();
        }

        private static char hexChar(byte item) {
            if (TypeHelper.toInt(item, 6) > 9) {
                return TypeHelper.toChar(65 + TypeHelper.toInt(item, 6) - 10, 9);
            }
            return TypeHelper.toChar(48 + TypeHelper.toInt(item, 6), 9);
        }

        private String streamKey(LazyStream stream, int depth) {
            if (depth > 0) {
                depth--;
            }
            // A stream key joins the hashed dictionary key, a space and the hex hash of the
            // decoded data.
            String s = dictKey(stream.asDictionary(), depth);
            MemoryStream2 buffer = new MemoryStream2();
            byte[] bs = new byte[1024];
            Stream source = stream.getStreamData().getDecodedStream();
            int read;
            // Decoded data is read in 1024-byte chunks until read returns 0 or less.
            while ((read = source.read(bs, 0, bs.length)) > 0) {
                buffer.write(bs, 0, read);
            }
            return StringHelper.concat(new String[]{s, " ", toHex(buffer.toByteArray())});
        }

        private String dictKey(PdfDictionary2 dictionary, int depth) {
            String s = "";
            Iterator iterator = dictionary.getEntries().iterator();
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                // Entries are joined in iteration order as key=value, so two dictionaries with the
                // same entries in a different order give different keys.
                s = StringHelper.concat(
                        new String[]{s, key, "=", computeKeyDepth(dictionary.get(key), depth)});
            }
            return hashString(s);
        }

        private String arrayKey(PdfArray array, int depth) {
            String s = "";
            Iterator iterator = array.iterator();
            while (iterator.hasNext()) {
                PdfObject item = (PdfObject) iterator.next();
                // Element keys are joined without separators before hashing.
                s = StringHelper.concat(s, computeKeyDepth(item, depth));
            }
            return hashString(s);
        }

        void indexByLength(PdfReference ref) {
            LazyStream stream = ref.asStream();
            // Non-stream dictionaries go into keyIndex; a later object with the same key replaces
            // the earlier one. Other values are not indexed.
            if (stream == null) {
                if (ref.asDictionary() != null) {
                    String s = computeKey((PdfObject) ref);
                    keyIndex.set_Item(s, ref);
                }
                return;
            }
            // Streams are bucketed by raw data length so only equal-length streams are ever hashed
            // against each other.
            int length = (int) stream.getStreamData().getStream().getLength();
            StreamHashIndex bucket = null;
            if (!lengthBuckets.containsKey(length)) {
                bucket = new StreamHashIndex();
                lengthBuckets.addItem(Integer.valueOf(length), bucket);
            } else {
                bucket = lengthBuckets.get_Item(length);
            }
            // Hashing is put off until a lookup hits this bucket.
            bucket.addPending(ref);
        }

        PdfReference findByLength(PdfReference ref) {
            LazyStream stream = ref.asStream();
            if (stream == null) {
                if (ref.asDictionary() != null) {
                    String s = computeKey((PdfObject) ref);
                    if (keyIndex.containsKey(s)) {
                        return keyIndex.get_Item(s);
                    }
                }
                return null;
            }
            PdfReference pdfReference = null;
            int length = (int) stream.getStreamData().getStream().getLength();
            // Only a bucket with the same data length can hold a duplicate; otherwise the result
            // is null.
            if (lengthBuckets.containsKey(length)) {
                StreamHashIndex bucket = lengthBuckets.get_Item(length);
                return bucket.findDuplicate(ref);
            }
            return pdfReference;
        }
    }

    /**
     * Holds streams of one data length: queued streams are hashed only when a lookup needs them,
     * and the first stream seen for a hash is kept.
     */
    private static class StreamHashIndex {

        private LookupDictionary<String, PdfReference> hashIndex = new LookupDictionary<String, PdfReference>();
        private GenericList<PdfReference> pendingObjects = new GenericList<PdfReference>();

        private String computeStreamHash(LazyStream entry) {
            Object guard = null;
            byte[] bs;
            // A MemoryStream2 hands over its bytes directly; any other stream is read for its full
            // length into a new array.
            if (entry.getStreamData().getStream() instanceof MemoryStream2) {
                bs = TypeHelper.cast(entry.getStreamData().getStream(), MemoryStream2.class)
                        .toByteArray();
            } else {
                int length = (int) entry.getStreamData().getStream().getLength();
                bs = new byte[length];
                entry.getStreamData().getStream().read(bs, 0, length);
            }
            try {
                byte[] hashBytes = HashAlgorithm.getInstance().computeHash(bs);
                StringBuilder builder = new StringBuilder();
                for (byte value : hashBytes) {
                    builder.append(ObjectCopier.toHexDigit((byte) (value >> 4)));
                    builder.append(ObjectCopier.toHexDigit((byte) (value & 15)));
                }
                Object guard1 = null;
                return builder.toString();
            } finally {
                // The stream data is disposed after hashing whether or not hashing succeeded.
                entry.getStreamData().dispose();
            }
        }

        private void flushPending() {
            Iterator iterator = pendingObjects.iterator();
            while (iterator.hasNext()) {
                PdfReference ref = (PdfReference) iterator.next();
                String s = computeStreamHash(ref.asStream());
                // When two streams share a hash, the one queued first stays indexed.
                if (!hashIndex.containsKey(s)) {
                    hashIndex.addItem(s, ref);
                }
            }
            // Clearing the queue means each stream is hashed once, on the first lookup after it
            // was added.
            pendingObjects.clear();
        }

        void addPending(PdfReference ref) {
            pendingObjects.addItem(ref);
        }

        PdfReference findDuplicate(PdfReference ref) {
            LazyStream stream = ref.asStream();
            if (stream == null) {
                return null;
            }
            // Queued streams are hashed before the lookup so newly indexed ones are found.
            flushPending();
            String s = computeStreamHash(stream);
            if (hashIndex.containsKey(s)) {
                PdfReference existing = hashIndex.getValue(s);
                try {
                    // Equal hashes are confirmed by comparing the dictionaries to depth 10;
                    // differing dictionaries give no match.
                    if (!ObjectCopier.isSameDictionary(stream.asDictionary(),
                            existing.asDictionary(), 10)) {
                        return null;
                    }
                    return existing;
                } finally {
                    // Both streams' data is disposed after the comparison, whatever its result.
                    stream.getStreamData().dispose();
                    existing.asStream().getStreamData().dispose();
                }
            }
            return null;
        }
    }

    /**
     * Keeps the highest Runtime.totalMemory value seen so far.
     */
    static class MemoryTracker {

        private long peakMemory;

        void updatePeak() {
            long totalMemory = java.lang.Runtime.getRuntime().totalMemory();
            // The field starts at 0, so the first sample larger than 0 becomes the peak; later
            // samples replace it only when larger.
            if (getPeak() == -1L || totalMemory > getPeak()) {
                peakMemory = totalMemory;
            }
        }

        long getPeak() {
            return peakMemory;
        }
    }
}
