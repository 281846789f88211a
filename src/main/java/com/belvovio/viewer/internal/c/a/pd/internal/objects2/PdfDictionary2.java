/*
 * Declares a PDF dictionary that maps keys to PdfObject values, with most lookups, writes,
 * removals and membership tests offered for both plain String keys and PdfName2 keys.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.objects2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.DictionaryEntry2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Enumerable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.ValueCollection;

/**
 * Enumeration yields entries keyed by String, so keys given as PdfName2 appear in string form when
 * iterating.
 */
public interface PdfDictionary2 extends EngineObjectStore, PdfObject, Enumerable<DictionaryEntry2<String, PdfObject>> {
    ValueCollection<PdfObject> getValues();

    Dictionary3.EntryCollection<String, PdfObject> getEntries();

    boolean isEmpty();

    PdfObject get(String key);

    PdfObject getValue(PdfName2 key);

    Array2 getKeys();

    PdfObject get(PdfName2 key);

    PdfObject getOrDefault(String key);

    PdfObject addOrReplace(PdfName2 key, PdfObject value, boolean queueLoad);

    PdfObject addOrReplace(String key, PdfObject value, boolean queueLoad);

    void set(String key, PdfObject value);

    void set(PdfName2 key, PdfObject value);

    boolean containsKey(String key);

    boolean containsKey(PdfName2 key);

    void put(PdfName2 key, PdfObject value);

    void put(String key, PdfObject value);

    void remove(String key);

    void remove(PdfName2 key);

    /**
     * Both getByPath and getByKeys take a sequence of string keys and return a single PdfObject,
     * one as varargs and one as an Enumerable.
     */
    PdfObject getByPath(String... path);

    PdfObject getByKeys(Enumerable<String> keys);

    GenericList<GenericList<String>> getHierarchy(String key);

}
