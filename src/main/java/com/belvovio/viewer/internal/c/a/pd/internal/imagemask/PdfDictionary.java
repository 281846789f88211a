/*
 * Presents the entries of a page object or of a document's catalog root as a mutable map from key
 * names to PdfValue, reading and writing through the underlying EngineDictionary. Reads go through
 * tryGetValue, which wraps a number, string reference, path reference or boolean reference in the
 * matching value class; writes go through put, which converts the value with PdfValueConverter
 * against the object store fixed at construction. Each instance holds a set of excluded structural
 * keys chosen by its constructor: put rejects them and the filtered listings skip them. Every
 * listing and enumerator is built as a new list per call, so callers get a snapshot rather than a
 * live view.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imagemask;

import com.belvovio.viewer.internal.pdf.PdfDocument;
import com.belvovio.viewer.internal.pdf.Page;
import com.belvovio.viewer.internal.c.a.pd.internal.pagetree.EnginePage;
import com.belvovio.viewer.internal.c.a.pd.internal.objects.EngineDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineObjectStore;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineReference;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.values2.BooleanValue;
import com.belvovio.viewer.internal.c.a.pd.internal.values2.DoubleValue;
import com.belvovio.viewer.internal.c.a.pd.internal.values2.PathValue;
import com.belvovio.viewer.internal.c.a.pd.internal.values2.PdfValue;
import com.belvovio.viewer.internal.c.a.pd.internal.values2.PdfValueBase;
import com.belvovio.viewer.internal.c.a.pd.internal.values2.PdfValueConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.values2.StringValue;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary.KeyCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Enumerator;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.KeyNotFoundException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.KeyValuePair;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException;

import java.util.HashSet;
import java.util.Iterator;

public class PdfDictionary {
    /**
     * Entries behind every read, write and removal; set once by setSources in either constructor.
     */
    private EngineDictionary objectTable;
    /**
     * Passed to PdfValueConverter on each put: the page object itself for the page constructor,
     * the catalog root for the document constructor.
     */
    private EngineObjectStore objectStore;
    /**
     * Copied per instance from one of the static sets and only read afterwards, so the shared
     * static sets are not changed through an instance.
     */
    private final HashSet<String> excludedKeys;

    /**
     * Keys hidden and protected when wrapping a page.
     */
    private static final HashSet<String> pageInheritedKeys = new HashSet<String>();
    /**
     * Keys hidden and protected when wrapping the catalog root.
     */
    private static final HashSet<String> catalogKeys = new HashSet<String>();

    static {
        pageInheritedKeys.add("Contents");
        pageInheritedKeys.add("MediaBox");
        pageInheritedKeys.add("Parent");
        pageInheritedKeys.add("Resources");
        pageInheritedKeys.add("Type");
        catalogKeys.add("Outlines");
        catalogKeys.add("Pages");
        catalogKeys.add("Version");
        catalogKeys.add("Type");
    }

    public PdfDictionary(Page page) {
        if (page == null) {
            throw new ArgumentNullException("page");
        }

        EnginePage enginePage = TypeHelper.cast(page.getPageObject(), EnginePage.class);
        if (enginePage == null) {
            throw new ArgumentNullException("EnginePage");
        }
        excludedKeys = new HashSet<String>(pageInheritedKeys);
        // The page object serves as the object store, while its EnginePage view supplies the entry
        // table.
        setSources(page.getPageObject(), enginePage.getObjectTable());
    }

    public PdfDictionary(PdfDocument document) {
        if (document == null) {
            throw new ArgumentNullException("document");
        }

        excludedKeys = new HashSet<String>(catalogKeys);
        // The catalog root serves both as the object store and as the owner of the entry table.
        setSources(document.getTrailer().getRoot(), document.getTrailer().getRoot().getObjectTable());
    }

    public final GenericCollection<String> getAllKeys() {
        // Unfiltered, unlike getKeys: excluded keys and entries that isMutable rejects are
        // included.
        return objectTable.getEntries();
    }

    /**
     * Keeps a key only if it is not excluded and isMutable accepts its object; because the result
     * is a new list, clear can remove entries from the table while iterating it.
     */
    public final GenericCollection<String> getKeys() {
        KeyCollection keys = objectTable.getEntries();
        GenericList<String> arrayList = new GenericList<String>();
        Iterator<String> iterator = keys.iterator();
        try {
            String key;

            while (iterator.hasNext()) {
                key = iterator.next();
                if (excludedKeys.contains(key)) {
                    continue;
                }
                if (!isMutable(key)) {
                    continue;
                }
                arrayList.addItem(key);
            }
        } finally {
            // Disposed in finally so the iterator is released even if the loop throws.
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return arrayList;
    }

    /**
     * Filters with tryGetValue rather than isMutable, so this list need not line up one-to-one
     * with getKeys.
     */
    public final GenericCollection<PdfValue> getValues() {
        GenericCollection<String> keys = this.getAllKeys();
        GenericList<PdfValue> values = new GenericList<PdfValue>();
        PdfValue value = null;
        Iterator<String> iterator = keys.iterator();
        try {
            String key;

            while (iterator.hasNext()) {
                key = iterator.next();
                if (excludedKeys.contains(key)) {
                    continue;
                }
                PdfValue[] refvalue = new PdfValue[] { value };
                boolean result = tryGetValue(key, refvalue);
                value = refvalue[0];
                if (result) {
                    values.addItem(value);
                }
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return values;
    }

    public final int getCount() {
        // Rebuilds the filtered key list on every call.
        return this.getKeys().size();
    }

    public final boolean isReadOnly() {
        return false;
    }

    public final PdfValue getItem(String key) {
        if (StringHelper.isNullOrEmpty(key)) {
            throw new ArgumentNullException("key");
        }
        PdfValue value = null;
        PdfValue[] refvalue = new PdfValue[] { value };
        boolean flag = excludedKeys.contains(key);
        // Excluded keys fail before tryGetValue runs; present keys whose object has no number,
        // string, path or boolean reference also end here with KeyNotFoundException.
        if (!(!flag && tryGetValue(key, refvalue))) {
            value = refvalue[0];
            throw new KeyNotFoundException("key");
        }
        value = refvalue[0];
        return value;
    }

    public final void setItem(String key, PdfValue value) {
        // put itself does not check for an empty key, so this guard is what rejects it on the
        // setter path.
        if (StringHelper.isNullOrEmpty(key)) {
            throw new ArgumentNullException("key");
        }
        this.put(key, value);
    }

    public final boolean containsKey(String key) {
        if (StringHelper.isNullOrEmpty(key)) {
            return false;
        }
        // Counts a key only if getKeys lists it, so the answer follows isMutable, not tryGetValue;
        // a key reported here may still fail getItem.
        return this.getKeys().containsItem(key);
    }

    public final boolean remove(String key) {
        // Excluded keys and entries rejected by isMutable are never removed here and give false.
        if (this.getKeys().containsItem(key)) {
            objectTable.remove(key);
            return true;
        }
        return false;
    }

    /**
     * The one-element array acts as an out parameter: slot 0 is cleared first, then set only on
     * success. Excluded keys are not checked here, so callers that must hide them test
     * excludedKeys themselves.
     */
    public final boolean tryGetValue(String key, PdfValue[] refvalue) {
        refvalue[0] = null;
        if (StringHelper.isNullOrEmpty(key)) {
            return false;
        }
        PdfObject obj = objectTable.get(key);
        if (obj == null) {
            return false;
        }
        // Checks run in this order and the first non-null kind wins, e.g. an object with both a
        // number and a string reference yields a DoubleValue.
        if (obj.getNumber() != null) {
            refvalue[0] = new DoubleValue(obj.getNumber().getValue());
            return true;
        } else if (obj.getStringReference() != null) {
            EngineReference reference = obj.getStringReference();
            refvalue[0] = new StringValue(reference.getText(), reference.isCaseInsensitive());
            return true;
        } else if (obj.getPathReference() != null) {
            refvalue[0] = new PathValue(obj.getPathReference().getPath());
            return true;
        } else if (obj.getBooleanReference() != null) {
            refvalue[0] = new BooleanValue(obj.getBooleanReference().getValue());
            return true;
        }

        return false;
    }

    public final void put(String key, PdfValue value) {
        this.checkNotReserved(key);
        // Excluded keys throw ArgumentException before anything is written; a value that is not a
        // PdfValueBase fails the cast.
        objectTable.set(key, PdfValueConverter.convert((PdfValueBase) value, objectStore));
    }

    public final void addPair(KeyValuePair<String, PdfValue> pair) {
        put(pair.getKey(), pair.getValue());
    }

    public final void clear() {
        // Iterates the snapshot from getKeys, so excluded keys and entries rejected by isMutable
        // survive clear.
        Iterator<String> iterator = this.getKeys().iterator();
        try {
            String key;

            while (iterator.hasNext()) {
                key = iterator.next();
                this.remove(key);
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    public final boolean containsPair(KeyValuePair<String, PdfValue> pair) {
        PdfValue value = null;
        PdfValue[] refvalue = new PdfValue[] { value };
        // Excluded keys are not tested, so a pair for a hidden key can still match.
        if (!tryGetValue(pair.getKey(), refvalue)) {
            return false;
        }
        value = refvalue[0];
        // value is non-null here, since tryGetValue returns true only after storing a new object.
        return value.equals(pair.getValue());
    }

    public final void copyTo(KeyValuePair<String, PdfValue>[] array, int arrayIndex) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }
        // arrayIndex must fall inside the array, so an empty array throws even when there is
        // nothing to copy.
        if (arrayIndex < 0 || arrayIndex >= array.length) {
            throw new ArgumentOutOfRangeException("arrayIndex");
        }
        GenericCollection<String> keys = this.getKeys();
        // Example: array length 5 and arrayIndex 3 leave 2 slots, so 3 keys throw.
        if (keys.size() > (array.length - arrayIndex)) {
            throw new ArgumentException("The number of elements in the source is greater than the available space from arrayIndex to the end of the destination array");
        }
        int index = 0;
        PdfValue value = null;
        Iterator<String> iterator = keys.iterator();
        try {
            String key;

            while (iterator.hasNext()) {
                key = iterator.next();
                PdfValue[] refvalue = new PdfValue[] { value };
                boolean result = tryGetValue(key, refvalue);
                value = refvalue[0];
                if (result) {
                    array[arrayIndex + index] = new KeyValuePair<String, PdfValue>(key, value);
                }
                // index advances even when tryGetValue fails, so that key's slot is left
                // untouched: keys A, B, C with B unreadable fill arrayIndex and arrayIndex + 2
                // only.
                index++;
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    public final boolean removePair(KeyValuePair<String, PdfValue> pair) {
        // Excluded keys give false rather than throwing, unlike put.
        if (StringHelper.isNullOrEmpty(pair.getKey()) || excludedKeys.contains(pair.getKey())) {
            return false;
        }
        if (pair.getValue() == null) {
            return false;
        }
        PdfValue value = null;
        PdfValue[] refvalue = new PdfValue[] { value };
        if (!tryGetValue(pair.getKey(), refvalue)) {
            return false;
        }
        value = refvalue[0];
        if (!value.equals(pair.getValue())) {
            return false;
        }
        // Unlike remove, this path does not consult isMutable; a readable value that equals the
        // pair's is enough.
        objectTable.remove(pair.getKey());
        return true;
    }

    public final Enumerator<KeyValuePair<String, PdfValue>> getEnumerator() {
        // Same filtering as getValues: excluded keys are skipped and only entries tryGetValue can
        // read are paired.
        GenericCollection<String> keys = this.getAllKeys();
        GenericList<KeyValuePair<String, PdfValue>> list = new GenericList<KeyValuePair<String, PdfValue>>();
        PdfValue value = null;
        Iterator<String> iterator = keys.iterator();
        try {
            String key;

            while (iterator.hasNext()) {
                key = iterator.next();
                if (excludedKeys.contains(key)) {
                    continue;
                }
                PdfValue[] refvalue = new PdfValue[] { value };
                boolean result = tryGetValue(key, refvalue);
                value = refvalue[0];
                if (result == true) {
                    list.addItem(new KeyValuePair<String, PdfValue>(key, value));
                }
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        // Iterates a prebuilt list, so changes to the dictionary after this call do not appear in
        // the enumeration.
        return list.iterator();
    }

    /**
     * Both fields are assigned together so the table and the store used for conversion always come
     * from the same source object.
     */
    private void setSources(EngineObjectStore objectStore, EngineDictionary objectTable) {
        this.objectStore = objectStore;
        this.objectTable = objectTable;
    }

    private void checkNotReserved(String key) {
        boolean flag = excludedKeys.contains(key);
        if (flag) {
            throw new ArgumentException("This key can't be handled.");
        }
    }

    /**
     * A missing entry counts as not mutable; otherwise any one of a direct value, reference,
     * stream or array is enough.
     */
    private boolean isMutable(String key) {
        PdfObject obj = objectTable.get(key);
        return obj != null ? obj.hasDirectValue() || obj.hasReference() || obj.hasStream() || obj.hasArray() : false;
    }

}
