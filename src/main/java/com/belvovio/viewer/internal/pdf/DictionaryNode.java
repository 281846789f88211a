/*
 * Maintains the "Opt" array of a form field dictionary, appending plain values or value pairs to
 * it. While no dictionary is attached, writes are queued in pending, and flushPending replays them
 * once setDictionary has supplied one. findOptional resolves the "Opt" entry, following one
 * indirect reference, and every write and removal reaches the array through getOptionalContent.
 * The item lookups in this base class return 0 or null, and removeItem relies on findItem to
 * locate the entry to drop.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.conversion.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineObjectStore;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArray;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArrayWrapper;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfString;

import java.util.Iterator;

abstract class DictionaryNode
{
    /**
     * May be null; every write checks it and queues the value instead of touching the PDF objects.
     */
    PdfDictionary2 dictionary;
    protected FormField parent;
    // options queued while no dictionary is attached; each entry is { value, exportValue }
    protected GenericList<String[]> pending;
    
    public int getPageCount() {
        return 0;
    }
    
    public CellValueBase getItem(final int n) {
        return null;
    }
    
    /**
     * Returning null here makes removeItem do nothing unless findItem yields an item.
     */
    public CellValueBase findItem(final String s) {
        return null;
    }
    
    private GenericList<String[]> ensurePending() {
        if (this.pending == null) {
            this.pending = new GenericList<String[]>();
        }
        return this.pending;
    }
    
    DictionaryNode(final PdfDictionary2 dictionary, final FormField parent) {
        this.pending = null;
        this.dictionary = dictionary;
        this.parent = parent;
    }
    
    void setDictionary(final PdfDictionary2 dictionary) {
        this.dictionary = dictionary;
    }
    
    /**
     * Returns null when the key is absent, or when the value is not an array after one reference
     * has been resolved. A reference that resolves to another reference is not followed further.
     */
    static PdfArray findOptional(final PdfDictionary2 pdfDictionary2) {
        PdfArray asArray = null;
        if (pdfDictionary2.containsKey("Opt")) {
            PdfObject pdfObject = pdfDictionary2.get("Opt");
            if (pdfObject.isReference()) {
                pdfObject = pdfObject.getReference().getObject();
            }
            if (pdfObject.isArray()) {
                asArray = pdfObject.asArray();
            }
        }
        return asArray;
    }
    
    protected PdfArray getOptionalContent() {
        return findOptional(this.dictionary);
    }
    
    /**
     * Does nothing until setDictionary has attached a dictionary. Entries with no second element
     * replay as plain values. Pair entries are stored swapped and are swapped back here:
     * writeOptionPair("A", "B") is queued as { "B", "A" } and replayed as writeOptionPair("A",
     * "B").
     */
    void flushPending() {
        if (this.dictionary != null && this.pending != null) {
            final Iterator<String[]> iterator = (Iterator<String[]>)this.pending.iterator();
            while (iterator.hasNext()) {
                final String[] array = iterator.next();
                if (array[1] == null) {
                    this.writeValue(array[0]);
                }
                else {
                    this.writeOptionPair(array[1], array[0]);
                }
            }
        }
    }
    
    void writeValue(final String s) {
        this.writeOption(s, false);
    }
    
    /**
     * The flag chooses the PdfString constructor that takes the extra argument 6.
     */
    void writeOption(final String s, final boolean b) {
        if (this.dictionary == null) {
            this.ensurePending().addItem(new String[] { s, null });
            return;
        }
        // A missing "Opt" array is created empty and stored in the dictionary first, so the
        // getOptionalContent calls below find it.
        if (this.getOptionalContent() == null) {
            final PdfArrayWrapper pdfArrayWrapper = new PdfArrayWrapper((EngineObjectStore)TypeHelper.cast(this.dictionary, EngineObjectStore.class));
            this.dictionary.set("Opt", pdfArrayWrapper);
        }
        if (b) {
            this.getOptionalContent().add(new PdfString(this.dictionary, s, 6));
        }
        else {
            this.getOptionalContent().add(new PdfString(this.dictionary, s));
        }
    }
    
    void writeOptionPair(final String s, final String s2) {
        if (this.dictionary == null) {
            this.ensurePending().addItem(new String[] { s2, s });
            return;
        }
        if (this.getOptionalContent() == null) {
            final PdfArrayWrapper pdfArrayWrapper = new PdfArrayWrapper((EngineObjectStore)TypeHelper.cast(this.dictionary, EngineObjectStore.class));
            this.dictionary.set("Opt", pdfArrayWrapper);
        }
        // Each pair becomes a two-element array [s, s2] that is appended as one entry of "Opt".
        final PdfArrayWrapper pdfArrayWrapper2 = new PdfArrayWrapper(this.dictionary);
        pdfArrayWrapper2.add((PdfObject)new PdfString(this.dictionary, s));
        pdfArrayWrapper2.add((PdfObject)new PdfString(this.dictionary, s2));
        this.getOptionalContent().add(pdfArrayWrapper2);
    }
    
    void removeItem(final String s) {
        final CellValueBase item = this.findItem(s);
        if (item != null) {
            // Item indexes are 1-based here: an item with index 1 removes the first element of the
            // "Opt" array.
            this.getOptionalContent().remove(this.getOptionalContent().get(item.getIndex() - 1));
        }
    }
}
