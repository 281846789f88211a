/*
 * Adapts XMP metadata to a generic dictionary of keys and XMP values, forwarding most operations
 * to the wrapped metadata object. Adding or setting an item first registers the xmp namespace
 * prefix when it is absent. The Object-typed interface methods at the end cast their arguments and
 * call the typed methods. ensureMetadataStream stores the serialized metadata as the catalog's
 * Metadata stream, using the document context given to the two-argument constructor.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.xmp4.XmpMetadata;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineObjectStore;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReference;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfName;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.Array2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Collection2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Enumerator;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.DictionaryEntry2;
import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.filters4.FilterFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.filters4.CodecFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.filters4.StreamFilter;

import java.util.Hashtable;

public final class XmpDictionary implements Dictionary2
{
    public void addNamespaceIfMissing(String prefix, String uri)
    {
        // Sets the prefix only when the metadata has no attribute text for it, so an existing
        // namespace URI for that prefix is kept.
        if (!(dictionary.getAttributeText(prefix) != null))
        {
            dictionary.setAttributeText(prefix, uri);
        }
    }

    public void addMetadataItem(String key, XmpValue value)
    {
        // Repeated calls leave an existing xmp mapping unchanged before the item is added.
        this.addNamespaceIfMissing("xmp", "http://ns.adobe.com/xap/1.0/");
        dictionary.addAttribute(key, value);
    }

    /**
     * Removes all items from the System.Collections.Generic.Dictionary`2.
     */
    @Override
    public void clear()
    {
        dictionary.clear();
    }

    /**
     * Determines whether the System.Collections.Generic.Dictionary`2 contains a specific value.
     */
    public boolean contains(String key)
    {
        // Uses hasAttribute, whereas containsKey asks the metadata's hasKey.
        return dictionary.hasAttribute(key);
    }

    @Override
    public Enumerator<DictionaryEntry2<String, XmpValue>> iterator()
    {
        return dictionary.iterator();
    }

    /**
     * Gets a value indicating whether the System.Collections.Generic.Dictionary`2 is
     * read-only.
     */
    @Override
    public boolean isReadOnly()
    {
        return dictionary.isReadOnly();
    }

    /**
     * Gets a collection containing the keys of the System.Collections.Generic.Dictionary`2.
     */
    @Override
    public Collection2<String> getKeys()
    {
        return dictionary.getKeys();
    }

    /**
     * Removes the specified key.
     *
     * @param key The key.
     * @return <i>true</i> if key is removed, otherwise <c>false</c>.
     */
    public boolean removeKey(String key)
    {
        return dictionary.removeKey(key);
    }

    /**
     * Gets a collection containing the values in the System.Collections.Generic.Dictionary`2.
     */
    @Override
    public Collection2<XmpValue> getValues()
    {
        return dictionary.getValues();
    }

    public Dictionary2<String, PdfaSchema> getEntries()
    {
        // Returns the prefix-to-schema namespace map, not the key-value entries that iterator
        // walks.
        return dictionary.getNamespaceMap();
    }

    public Hashtable<String, PdfaSchema> toHashtable()
    {
        Dictionary2<String, PdfaSchema> d = dictionary.getNamespaceMap();

        Hashtable<String, PdfaSchema> hashtable = new Hashtable<String, PdfaSchema>();

        // Copies each namespace entry into a new Hashtable, so later changes to the map do not
        // show in the result; a null schema would make Hashtable.put throw a NullPointerException.
        for (String key : d.getKeys())
        {
            hashtable.put(key, d.get_Item(key));
        }

        return hashtable;

    }

    public XmpValue getItemValue(String key)
    {
        return dictionary.getValueByKey(key);
    }

    public void setMetadataItem(String key, XmpValue value)
    {
        this.addNamespaceIfMissing("xmp", "http://ns.adobe.com/xap/1.0/");
        dictionary.setValue(key, value);
    }

    public void copyToTArray(DictionaryEntry2<String, XmpValue>[] array, int arrayIndex)
    {
        dictionary.copyTo(array, arrayIndex);
    }

    @Override
    public int size()
    {
        return dictionary.size();
    }


    XmpDictionary(XmpMetadata dictionary, PdfReference documentContext)
    {
        this.dictionary = dictionary;
        this.documentContext = documentContext;
    }

    /**
     * Leaves documentContext null, and ensureMetadataStream dereferences it, so that method must
     * not be called on an instance built this way.
     */
    XmpDictionary()
    {
        this.dictionary = new XmpMetadata();
    }

    XmpMetadata getInnerDictionary()
    {
        return dictionary;
    }

    private XmpMetadata dictionary = null;
    private PdfReference documentContext;

    /**
     * Determines whether the System.Collections.Generic.Dictionary`2 contains an element
     * with the specified key.
     *
     * @param key The key.
     * @return <i>true</i> if key is found.  otherwise <c>false</c>.
     */
    public boolean containsKey(String key)
    {
        return dictionary.hasKey(key);
    }

    public boolean tryGetItem(String key, Object[] value)
    {
        // The value array is passed unchanged to the metadata's tryGetValue as an out-parameter.
        return dictionary.tryGetValue(key, value);
    }

    public void addItem(DictionaryEntry2<String, XmpValue> item)
    {
        // Adds the entry's inner entry, while containsItem and removeItem pass the
        // DictionaryEntry2 itself.
        dictionary.addEntry(item.getEntry());
    }

    public boolean containsItem(DictionaryEntry2<String, XmpValue> item)
    {
        return dictionary.containsEntry(item);
    }

    public boolean removeItem(DictionaryEntry2<String, XmpValue> item)
    {
        return dictionary.removeEntry(item);
    }

    /**
     * Reuses the Metadata stream when the catalog's reference resolves and otherwise creates a new
     * one, then marks it with Type Metadata and Subtype XML.
     */
    final void ensureMetadataStream()
    {
        Array2 metadataObject = null;
        // A catalog entry whose reference resolves to nothing has that reference released from the
        // store, and a new stream is created below.
        if (documentContext.getCatalog().containsKey("Metadata"))
        {
            PdfReference metadataRef = documentContext.getCatalog().getOrDefault("Metadata").getReference();
            if (metadataRef != null)
            {
                metadataObject = metadataRef.getObject();
                if (metadataObject == null)
                {
                    documentContext.getStore().release(metadataRef);
                }
            }
        }

        MemoryStream2 buffer = new MemoryStream2();
        // The metadata is serialized into a buffer first because both branches consume the same
        // bytes.
        this.getInnerDictionary().save(buffer, 0);

        if (metadataObject == null)
        {
            metadataObject = PdfObjectFactory.createStreamObject(TypeHelper.cast(documentContext, EngineObjectStore.class),
                    0,
                    buffer.toBytes(), true);
        }
        else
        {
            // An existing stream gets the buffer written through a new filter, together with a
            // fresh dictionary on that object's store.
            StreamFilter filter = FilterFactory.createFilter(0);

            CodecFactory.createFilter(0);

            PdfDictionary dict = new PdfDictionary((EngineObjectStore) TypeHelper.cast(metadataObject,
                    EngineObjectStore.class));
            metadataObject.getContent().writeFiltered(filter, dict, buffer);
        }

        // The catalog entry is rewritten to the stream's owner on both paths, so a released or
        // missing entry is replaced.
        documentContext.getCatalog().put("Metadata", metadataObject.getOwner());
        metadataObject.set("Type", new PdfName("Metadata"));
        metadataObject.set("Subtype", new PdfName("XML"));
    }


    /**
     * Casts and delegates to setMetadataItem, so a non-String key or a non-XmpValue value throws a
     * ClassCastException.
     */
    @Override
    public void set_Item(Object o, Object o1) {
        setMetadataItem((String)o, (XmpValue)o1);
    }

    @Override
    public Object get_Item(Object o) {
        return getItemValue((String)o);
    }

    @Override
    public boolean tryGetValue(Object o, Object[] value) {
        return tryGetItem((String)o, value);
    }

    @Override
    public boolean removeItemByKey(Object o) {
        return removeKey((String)o);
    }

    @Override
    public boolean containsKey(Object o) {
        // The cast selects the String overload; without it, the call would recurse into this
        // method.
        return containsKey((String)o);
    }

    @Override
    public void addItem(Object o, Object o1) {
        addMetadataItem((String)o, (XmpValue)o1);
    }

    @Override
    public boolean removeItem(Object o) {
        // The raw DictionaryEntry2 cast selects the entry overload rather than removeKey, which
        // removeItemByKey uses.
        return removeItem((DictionaryEntry2)o);
    }

    @Override
    public void copyToTArray(Object[] o, int i) {
        // Casts to a DictionaryEntry2 array, so an array of another component type throws a
        // ClassCastException.
        copyToTArray((DictionaryEntry2[]) o,  i);
    }

    @Override
    public boolean containsItem(Object o) {
        return containsItem((DictionaryEntry2)o);
    }

    @Override
    public void addItem(Object o)
    {
        addItem((DictionaryEntry2)o);
    }

}
