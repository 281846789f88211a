/*
 * Collects the Form XObjects of one resource dictionary and turns them into AppearanceStream
 * wrappers only when they are asked for. The constructor registers each entry whose stream has
 * Subtype Form in two places: an ordered list used for 1-based index access and iteration, and a
 * name map. At first, both hold PDF references. Access by index, by name or through the iterator
 * swaps a reference for a cached wrapper. add stores the new wrapper directly and writes its
 * reference into the dictionary. releaseAll reverses the caching, putting the references back and
 * disposing the wrappers.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.casting.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.concurrent.LookupDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.collections3.ElementIterator;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.Array2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineObjectStore;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfName2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReference;

import java.util.Iterator;

/**
 * An abstract PDF XForm object collection.
 */
public final class PictureBullet implements Iterable<AppearanceStream> {
    private Object lock = new Object();
    /**
     * Backing resource dictionary; it can be null, which leaves the collection empty and makes
     * isForm return false.
     */
    private PdfDictionary2 dictionary;

    /**
     * Counts registered and added forms, not every dictionary entry, because entries that are not
     * forms are never put in items.
     */
    public int size() {
        return items.size();
    }

    /**
     * Owning resources; getByIndex passes its owner to the page-number validation.
     */
    PageResources resources;

    /**
     * List of items, either PDF objects or AppearanceStream instances
     */
    private GenericList<Object> items;
    /*
    *Used for maintaining all associations between XForm objects and their ids.
    */
    private LookupDictionary<String, Object> lookup;


    /**
     * Add a new XOBJECT to the collection
     *
     * @param g the new XObject
     */
    public void add(AppearanceStream g) {
        // A form that carries no Name entry receives a generated name, written back into its
        // stream so later getName calls agree.
        String name = g.getName();
        if (name == null) {
            // Generate Unique Name
            name = generateName();
            g.setName(name);
        }

        // The dictionary keeps the raw reference, while lookup and items keep the wrapper, so
        // later lookups return this same instance.
        dictionary.put(name, g.xObject);
        lookup.setValue(name, g);
        items.addItem(g);
    }

    private AppearanceStream getByIndex(int index) {
        // Indexes are 1-based; with 3 items, 1..3 are accepted, 3 maps to slot 2, and 0 or 4
        // throws.
        if (index < 1 || index > items.size()) {
            throw new ArgumentException3(
                    "Invalid index: index should be in the range [1..n] where n equals to the xforms count.");
        }

        PdfDocument.validatePageNumber((PdfDocument2) resources.getOwner(), index);
        index -= 1; // Transform to 0-based index

        // A slot holds either an already built wrapper or the original reference.
        AppearanceStream form = TypeHelper.tryCast(items.get_Item(index), AppearanceStream.class);
        if (form == null) {
            PdfReference reference = TypeHelper.tryCast(items.get_Item(index), PdfReference.class);

            String xformId = null;
            // Finds the name of this reference. If lookup already holds a wrapper for it, that
            // wrapper is reused; if lookup holds the bare reference, form stays null and a new
            // wrapper is built below.
            for (String id : lookup.getKeys()) {
                if (ObjectHelper.equals(lookup.getValue(id), reference)) {
                    xformId = id;
                    break;
                } else {
                    form = TypeHelper.tryCast(lookup.getValue(id), AppearanceStream.class);
                    if (form == null) {
                        continue;
                    }

                    if (ObjectHelper.equals(form.xObject, reference)) {
                        xformId = id;
                        break;
                    } else {
                        // Clears a wrapper that belongs to a different reference so it is not
                        // returned by mistake.
                        form = null;
                    }
                }
            }

            if (form == null) {
                form = new AppearanceStream(reference);
            }

            // Caches the wrapper in both structures so the next access by index or by name skips
            // this search.
            items.set_Item(index, form);
            lookup.setValue(xformId, form);

            // Only sets Name from the found id when the stream lacks one, so an existing Name is
            // kept.
            if (form.getName() == null) {
                form.setName(xformId);
            }

            return form;
        }

        return form;
    }

    private AppearanceStream getByName(String formId) {
        // An unknown name yields null rather than an exception.
        if (lookup.getValue(formId) == null) {
            return null;
        }

        //Handle case for non-form items
        AppearanceStream form = TypeHelper.tryCast(lookup.getValue(formId), AppearanceStream.class);
        // The entry is still a bare reference, so it is wrapped and cached in lookup; items is not
        // updated here.
        if (form == null) {
            PdfDocument.attachLookup(TypeHelper.<EngineObjectStore>tryCast(getDictionary(), EngineObjectStore.class), lookup);
            form = new AppearanceStream(TypeHelper.tryCast(lookup.getValue(formId), PdfReference.class));
            lookup.setValue(formId, form);
        }

        return form;
    }

    PictureBullet(PageResources res, PdfDictionary2 dict) {
        resources = res;
        dictionary = dict;
        items = new GenericList<>();
        lookup = new LookupDictionary<>();
        // Registers each dictionary entry in dictionary order, which fixes the index order.
        if (dict != null) {
            for (String entryKey : dict.getEntries()) {
                register(entryKey);
            }
        }
    }

    public AppearanceStream getForm(int index) {
        return getByIndex(index);
    }

    public AppearanceStream getForm(String name) {
        return getByName(name);
    }

    @Override
    public Iterator<AppearanceStream> iterator() {
        return new ItemIterator(this, items);
    }

    /**
     * Walks the same items list as the collection and writes any wrappers it builds back into that
     * list.
     */
    private static class ItemIterator implements ElementIterator {
        private GenericList<Object> items;
        private int index;
        private PictureBullet owner;

        public ItemIterator(PictureBullet owner, GenericList<Object> collection) {
            // Starting at -1 lets the first hasNext move to slot 0.
            this.index = -1;
            items = collection;
            this.owner = owner;
        }

        //Moves to the next item
        @Override
        public boolean hasNext() {
            // hasNext itself advances index, so each nextForm must follow exactly one hasNext.
            // index + 2 is the 1-based number of the slot it is about to move to; from -1 it
            // checks 1.
            if (PdfDocument.isIndexBeyond(owner.getDictionary(), index + 2)) {
                return false;
            }

            return ++index < items.size();
        }

        //Moves to the begin.
        @Override
        public void reset() {
            index = -1;
        }

        public AppearanceStream nextForm() {
            // index + 1 is the 1-based number of the slot hasNext just moved to.
            PdfDocument.validateIndex(owner.getDictionary(), index + 1);
            // Retrieve the AppearanceStream
            AppearanceStream g = TypeHelper.tryCast(items.get_Item(index), AppearanceStream.class);
            if (g == null) {
                // Caches the new wrapper in items only; lookup keeps whatever it held before.
                g = new AppearanceStream(TypeHelper.tryCast(items.get_Item(index), PdfReference.class));
                items.set_Item(index, g);
            }

            return g;
        }

        /**
         * Not Supported
         */
        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }

        /**
         * The next form in the collection.
         */
        @Override
        public Object next() {
            return nextForm();
        }


    }


    /**
     * Tries names starting at the lookup count. For example, with two registered names and Fm2
     * already in the dictionary, it returns Fm3. If every try collides, the last name tried is
     * returned.
     */
    private String generateName() {
        int id = lookup.size();
        String name = "";
        //Generate a new & unique name
        PdfDictionary2 dictionary = getDictionary();
        for (int i = 0; i <= dictionary.getEntries().size(); ++i) {
            name = StringHelper.concat("Fm", id);
            if (!lookup.containsKey(name) && !dictionary.containsKey(name)) {
                break;
            }

            id += 1;
        }

        return name;
    }

    private void register(String name) {
        PdfDictionary2 dictionary = getDictionary();
        // Entries that are not streams are skipped, and streams whose Subtype is not Form are
        // skipped too.
        Array2 form = dictionary.getOrDefault(name).asLazyStream();

        if (form != null) {
            // Check for key Subtype Form
            PdfObject subtype = form.getOrDefault("Subtype");
            if (subtype != null && "Form".equals(subtype.asName().getValue())) {
                items.addItem(dictionary.get(name));
                // lookup gets the same object just appended, so both structures start out pointing
                // at the identical reference.
                lookup.addItem(name, items.get_Item(items.size() - 1));
            }
        }
    }


    private PdfDictionary2 getDictionary() {
        return dictionary;
    }


    // Return true only if dictionary [name] exists and it is an XForm
    public boolean isForm(String key) {
        if (getDictionary() == null) {
            return false;
        }
        if (key == null) {
            return false;
        }
        if (!getDictionary().containsKey(key)) {
            return false;
        }

        // Checks the entry as a dictionary and its Subtype name, without loading a wrapper.
        PdfDictionary2 entry = getDictionary().get(key).asDictionary();
        if (entry == null) {
            return false;
        }
        if (!entry.containsKey("Subtype")) {
            return false;
        }

        PdfName2 subtype = entry.get("Subtype").asName();
        if (subtype == null) {
            return false;
        }

        return "Form".equals(subtype.getValue());
    }

    /**
     * Replaces every loaded form by its XObject reference and disposes the form.
     */
    public final void releaseAll() {
        // Restores each slot to the wrapper's reference before disposing it, so later access
        // builds a fresh wrapper.
        for (int i = 0; i < items.size(); i++) {
            AppearanceStream g = TypeHelper.tryCast(items.get_Item(i), AppearanceStream.class);
            if (g != null) {
                items.set_Item(i, g.xObject);
                g.dispose();
            }
        }

        // Iterates over a copy of the keys because setValue changes lookup inside the loop.
        for (String name : new GenericList<>(lookup.getKeys())) {
            AppearanceStream g = TypeHelper.tryCast(lookup.getValue(name), AppearanceStream.class);
            if (g != null) {
                lookup.setValue(name, g.xObject);
                g.dispose();
            }
        }
    }
}
