/*
 * Manages the document's top-level outline list, held in the catalog's Outlines dictionary as a
 * chain of item dictionaries linked by First, Last, Next and Prev. Reads go through
 * OutlineSiblingIterator, which follows First and then Next and stops at the first repeated object
 * number, so size, computeCount and iteration end even on a cyclic chain. add runs fixCycles,
 * turns a numeric GoTo page into a page reference, links the item after the current Last and then
 * rewrites Count. getOutlinesDictionary creates the Outlines dictionary on demand, and size and
 * getLastItem call it before reading getOutlines().
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.collections3.ElementIterator;
import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineObjectStore;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.IndirectObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArray;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfName;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReal;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReference;
import com.belvovio.viewer.internal.c.a.pd.internal.script.PdfTrailer;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public final class OutlineCollection extends OutlineBase {
    private Object syncRoot = new Object();
    PdfTrailer document;
    /**
     * Set only by the Document2 constructor; the PdfTrailer constructor leaves it null.
     */
    private Document2 context;

    /**
     * Count is the number of top-level items plus every positive child Count. Example: three items
     * with counts 2, -4 and 0 give 3 + 2 = 5; negative counts, which mark closed items, add
     * nothing.
     */
    private int computeCount() {
        int count = this.size();
        OutlineCollection.OutlineSiblingIterator siblings = this.createSiblingIterator();

        while (siblings.advance()) {
            OutlineItem item = siblings.currentItem();
            if (item.getCount() > 0) {
                count += item.getCount();
            }
        }

        return count;
    }

    /**
     * The Outlines dictionary is created first so the iterator below has a dictionary to read
     * rather than returning an empty walk.
     */
    public int size() {
        if (this.document.getCatalog().getOutlines() == null) {
            this.getOutlinesDictionary();
        }

        int n = 0;
        OutlineCollection.OutlineSiblingIterator siblings = this.createSiblingIterator();

        while (siblings.advance()) {
            ++n;
        }

        return n;
    }

    public OutlineItem getLastItem() {
        if (this.document.getCatalog().getOutlines() == null) {
            this.getOutlinesDictionary();
        }

        // With no Last entry, an empty dictionary is stored as a new indirect object under the
        // next free object number, generation 0, and becomes Last.
        if (!this.document.getCatalog().getOutlines().containsKey("Last")) {
            PdfDictionary d = new PdfDictionary(this.document.getCatalog());
            PdfReference outlineItem = PdfObjectFactory.createObject(this.document.getCatalog(), this.document.getCatalog().getStore().getNextNumber(), 0, d);
            this.document.getCatalog().getOutlines().set("Last", outlineItem);
        }

        OutlineItem item = new OutlineItem(TypeHelper.<IndirectObject>cast(this.document.getCatalog().getOutlines().get("Last"), IndirectObject.class));
        item.document = this.document;
        return item;
    }

    OutlineCollection(Document2 context) {
        this.document = context.getTrailer();
        this.context = context;
    }

    /**
     * A destination whose first element is a page number is replaced by a page reference. Example:
     * 0 with five metadata entries becomes getItemAt(1)'s destination; a number not below the
     * entry count is left as it is.
     */
    private void fixDestination(GoToAction goToAction) {
        PdfArray dest = goToAction.getDictionary().get("D").asArray();
        if (dest.get(0).asNumber() != null) {
            int pageNumber = dest.get(0).asNumber().toInt();
            if (pageNumber < this.context.getMetadata().size()) {
                ++pageNumber;
                dest.set(0, TypeHelper.<PdfReference>cast(this.context.getMetadata().getItemAt(pageNumber).getDestination(), PdfReference.class));
            }
        }
    }

    public void add(OutlineItem item) {
        this.addInternal(item, true);
    }

    /**
     * With updateCount false, neither the cycle repair nor the Count rewrite runs, so the caller
     * must keep the chain and Count consistent.
     */
    final void addInternal(OutlineItem item, boolean updateCount) {
        if (updateCount) {
            this.fixCycles();
        }

        if (TypeHelper.isInstance(item.getDestination(), GoToAction.class)) {
            this.fixDestination(TypeHelper.<GoToAction>cast(item.getDestination(), GoToAction.class));
        }

        PdfReference outlineItem;
        // An item from this catalog's store builds its own dictionary; one from another store is
        // resolved through the context's signatures to get a reference in this document.
        if (item.dictionary.getStore().equals(this.document.getCatalog().getStore())) {
            outlineItem = item.buildDictionary((EngineObjectStore) this.document.getCatalog());
        } else {
            outlineItem = (PdfReference) this.context.getSignatures().resolve(item.dictionary);
        }

        outlineItem.getDictionary().set("Parent", this.getOutlinesDictionary());
        PdfDictionary2 outlines = this.getOutlinesDictionary().getDictionary();
        // First item of an empty list: it becomes both First and Last, and stale sibling links it
        // may carry are dropped.
        if (!outlines.containsKey("First")) {
            outlines.set("First", outlineItem);
            outlines.set("Last", outlineItem);
            outlineItem.getDictionary().remove("Next");
            outlineItem.getDictionary().remove("Prev");
        } else {
            // Object numbers are compared so that adding the current last item again does not link
            // it to itself as its own Next.
            if (this.getLastItem().dictionary.getObjectNumber() != outlineItem.getObjectNumber()) {
                this.getLastItem().setNext(outlineItem);
                outlineItem.getDictionary().set("Prev", this.getLastItem().dictionary);
                outlineItem.getDictionary().remove("Next");
            }

            // Last is always moved to the new item and its Next removed, so the chain ends there.
            outlines.set("Last", outlineItem);
            outlineItem.getDictionary().remove("Next");
        }

        if (updateCount) {
            this.updateCount();
        }

    }

    // Walks the First/Next chain, cuts the link that leads back to an already visited item and resets Last.
    final void fixCycles() {
        // Keys are object numbers; seeing one again means the Next chain has looped.
        Dictionary3 items = new Dictionary3<>();
        PdfDictionary2 outlines = this.getOutlinesDictionary().getDictionary();
        if (outlines != null && outlines.containsKey("First")) {
            PdfReference current = outlines.get("First").asReference();
            PdfReference prevReference = null;

            while (current != null) {
                if (items.containsKey(current.getObjectNumber())) {
                    // prevReference cannot be null here, since the first item is checked against
                    // an empty map and is then stored before any repeat can match.
                    prevReference.getDictionary().remove("Next");
                    break;
                }

                items.set_Item(current.getObjectNumber(), current);
                prevReference = current;
                if (current.getDictionary() != null && current.getDictionary().containsKey("Next")) {
                    current = current.getDictionary().get("Next").asReference();
                    continue;
                }

                current = null;
            }

            // Last becomes the final item actually reached. Example: A.Next = B and B.Next = A
            // visits A and B, finds A again, removes B's Next and sets Last to B.
            outlines.getDictionary().set("Last", prevReference);
        }
    }

    /**
     * A new Outlines dictionary is made when the key is missing or its value has no dictionary
     * behind it, and it is stored as a new indirect object under the next object number.
     */
    PdfReference getOutlinesDictionary() {
        EngineObjectStore store = TypeHelper.<EngineObjectStore>cast(this.document.getCatalog(), EngineObjectStore.class);
        PdfDictionary2 dict = this.document.getCatalog().getDictionary();
        if (!dict.containsKey("Outlines") || dict.get("Outlines").getDictionary() == null) {
            PdfDictionary2 outlines = new PdfDictionary(store);
            outlines.get("Type", new PdfName("Outlines"));
            dict.set("Outlines", PdfObjectFactory.createObject(store, store.getStore().getNextNumber(), 0, outlines));
        }

        return dict.getValue("Outlines").asReference();
    }

    public void delete() {
        this.document.getCatalog().remove();
    }

    @Override
    public Iterator<OutlineItem> iterator() {
        return this.createSiblingIterator();
    }

    /**
     * The Outlines dictionary is read once, when the iterator is built; if it is null, the
     * iterator yields nothing.
     */
    OutlineCollection.OutlineSiblingIterator createSiblingIterator() {
        return new OutlineCollection.OutlineSiblingIterator(this.document.getCatalog().getOutlines(), this.document);
    }

    public void clear() {
        this.delete();
    }

    @Override
    void updateCount() {
        // The total from computeCount is stored as a PdfReal under Count.
        this.document.getCatalog().getOutlines().set("Count", new PdfReal(this.computeCount()));
    }

    OutlineCollection(PdfTrailer document) {
        this.document = document;
    }

    /**
     * Records every object number visited, so a Next chain that loops back ends the walk instead
     * of repeating items.
     */
    class OutlineSiblingIterator implements ElementIterator {
        private boolean started;
        private PdfTrailer document;
        private PdfDictionary2 dictionary;
        private PdfReference current = null;
        private final Set<Object> visited = new HashSet<>();

        public OutlineSiblingIterator(PdfDictionary2 dict, PdfTrailer document) {
            this.started = false;
            this.document = document;
            this.dictionary = dict;
        }

        /**
         * The first call reads First and later calls follow Next. It returns false when there is
         * no next reference, when that reference was already visited, or when it has no
         * dictionary.
         */
        public boolean advance() {
            if (!this.started) {
                if (this.dictionary == null) {
                    return false;
                }

                this.current = (PdfReference) this.dictionary.get("First");
                this.started = true;
            } else {
                this.current = (PdfReference) this.current.getDictionary().get("Next");
            }

            // Set.add returns false for an object number already seen, and that ends the walk.
            if (this.current != null && !this.visited.add(this.current.getObjectNumber())) {
                this.current = null;
            }

            return this.current != null && this.current.getDictionary() != null;
        }

        @Override
        public void reset() {
            this.started = false;
            this.current = null;
            this.visited.clear();
        }

        public OutlineItem currentItem() {
            OutlineItem item = new OutlineItem(this.current);
            item.document = this.document;
            return item;
        }

        /**
         * The result of advance is not checked, so callers should test hasNext first.
         */
        public OutlineItem nextItem() {
            this.advance();
            return this.currentItem();
        }

        /**
         * Unlike advance, this only looks ahead and leaves the cursor and visited set unchanged.
         */
        @Override
        public boolean hasNext() {
            if (!this.started) {
                if (this.dictionary == null) {
                    return false;
                } else {
                    PdfReference First = (PdfReference) this.dictionary.get("First");
                    return First != null && First.getDictionary() != null;
                }
            } else {
                if (this.current == null || this.current.getDictionary() == null) {
                    return false;
                }

                PdfReference next = (PdfReference) this.current.getDictionary().get("Next");
                // Applies the same visited check as advance, so hasNext turns false exactly where
                // advance would stop on a cycle.
                return next != null && !this.visited.contains(next.getObjectNumber());
            }
        }

        @Override
        public Object next() {
            return this.nextItem();
        }
    }

    /**
     * hasNext moves the cursor and next only wraps the current item, so each next must follow
     * exactly one hasNext. index counts the steps taken after First.
     */
    static class OutlineChildIterator implements ElementIterator {
        private boolean started;
        private PdfTrailer document;
        private PdfDictionary2 dictionary;
        private PdfReference current = null;
        private int index = 0;

        public OutlineChildIterator(PdfDictionary2 dict, PdfTrailer document) {
            this.started = false;
            this.document = document;
            this.dictionary = dict;
        }

        @Override
        public boolean hasNext() {
            if (!this.started) {
                if (this.dictionary == null) {
                    return false;
                }

                this.current = TypeHelper.<PdfReference>cast(this.dictionary.get("First"), PdfReference.class);
                this.started = true;
            } else {
                // The walk stops once the next zero-based step, index + 1, is beyond what the
                // dictionary allows.
                if (PdfDocument.isBeyond(this.dictionary, this.index + 1)) {
                    return false;
                }

                this.current = TypeHelper.<PdfReference>cast(this.current.getDictionary().get("Next"), PdfReference.class);
                ++this.index;
            }

            return this.current != null && this.current.getDictionary() != null;
        }

        @Override
        public void reset() {
            this.started = false;
            this.current = null;
            this.index = 0;
        }

        public OutlineItem currentItem() {
            // index is checked against the dictionary before the current reference is wrapped.
            PdfDocument.checkIndex(this.dictionary, this.index);
            OutlineItem item = new OutlineItem(this.current);
            item.document = this.document;
            return item;
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }

        @Override
        public Object next() {
            return this.currentItem();
        }
    }
}
