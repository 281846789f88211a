/*
 * Wraps one document outline entry that is stored as an indirect dictionary, and edits its links
 * in place. Title, F, Count, Parent, First, Last, Next and Prev are read from and written to that
 * dictionary directly. Destination, action, color and the style flags are also kept in fields,
 * which buildDictionary writes out. appendChild and addChildren chain the child dictionaries
 * through First, Last, Next and Prev and shift Count by the open or closed sign. updateCount then
 * recomputes Count and follows getParent upward so that ancestors are refreshed too.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.encoding2.ByteEncoder;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Enumerable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineObjectStore;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineReference;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReal;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReference;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfString;
import com.belvovio.viewer.internal.c.a.pd.internal.script.ByteStreamHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.script.PdfDocument;

import java.awt.Color;
import java.util.Iterator;

public final class OutlineItem extends OutlineBase {
    private Color2 color = new com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Color2();
    PdfDocument document;
    private Object lock = new Object();
    PdfReference dictionary;
    private Destination3 destination;
    private PdfAction action;

    public PdfDictionary2 getDictionary() {
        return dictionary.asDictionary();
    }

    private boolean italic;
    private boolean bold;
    private int pendingCount = -1;

    public String getTitle() {
        if (!getDictionary().containsKey("Title"))
            return "";

        // A missing encoder is replaced with a ByteEncoder before the title is decoded, and
        // trailing NUL characters are trimmed from the result.
        EngineReference titleRef = getDictionary().getOrDefault("Title").asString();
        if (titleRef.getEncoder() == null)
            titleRef.setEncoder(new ByteEncoder());

        return StringHelper.trim(titleRef.getStringValue(), "\0", StringHelper.TRIM_END);
    }

    public void setTitle(String value) {
        EngineReference title = new PdfString(this.dictionary, value, 6);
        title.setOwner(this.dictionary);
        // The new string is owned by this item's reference and replaces any existing Title.
        getDictionary().set("Title", title);
    }

    public Destination3 getDestination() {
        if (dictionary != null) {
            if (getDictionary().containsKey("Dest")) {
                // While no destination field is set, Dest is parsed again on each call. Once the
                // field is set it takes precedence, and without a Dest entry the field is returned
                // even if it is null.
                if (destination == null) {
                    return DestinationParser.parse(getDictionary().getOrDefault("Dest"));
                }
                return destination;
            }
            return destination;
        }

        return destination;
    }

    public void setDestination(Destination3 destination) {
        this.destination = destination;
        // Setting null clears only the field; an existing Dest entry stays in the dictionary.
        if (this.destination != null)
            getDictionary().set("Dest", DestinationParser.encode(null, this.destination));
    }

    public void setAction(PdfAction action) {
        this.action = action;
    }

    public void setColor(Color value) {
        this.color = com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Color2.fromAwtColor(value);
    }


    public void setItalic(boolean italic) {
        this.italic = italic;
        // Bit value 1 of F is italic and bit value 2 is bold. The current flags are read (0 when F
        // is absent) and only this bit changes: F 2 becomes 3 with italic on and stays 2 with
        // italic off.
        int flags = ByteStreamHelper.getInt(getDictionary(), "F", 0);
        if (italic)
            getDictionary().set("F", new PdfReal(flags | 1));
        else
            getDictionary().set("F", new PdfReal(flags & (~1)));
    }

    public void setBold(boolean bold) {
        this.bold = bold;
        // This works like setItalic for bit value 2, so F 3 becomes 1 with bold off.
        int flags = ByteStreamHelper.getInt(getDictionary(), "F", 0);
        if (bold)
            getDictionary().set("F", new PdfReal(flags | 2));
        else
            getDictionary().set("F", new PdfReal(flags & (~2)));
    }

    public OutlineBase getParent() {
        if (getDictionary().containsKey("Parent")) {
            PdfDictionary2 parentDictionary = getDictionary().get("Parent").asDictionary();
            if (parentDictionary != null) {
                // A parent whose Type is Outlines is the outline root and is represented by a new
                // OutlineCollection for this document. Any other parent dictionary is wrapped in a
                // new OutlineItem that shares this document. Each call builds new wrapper objects.
                if (parentDictionary.containsKey("Type") && parentDictionary.get("Type").asName() != null &&
                        "Outlines".equals(parentDictionary.get("Type").asName().getValue())) {
                    return new OutlineCollection(this.document);
                }
                OutlineItem parent = new OutlineItem(TypeHelper.cast(getDictionary().get("Parent"), PdfReference.class));
                parent.document = this.document;
                return parent;
            }
            return null;
        }
        return null;
    }

    @Override
    void updateCount() {
        // Count is recomputed from this item's children first, and the same happens for each
        // ancestor in turn up to the root.
        this.getDictionary().set("Count", new PdfReal(this.computeCount()));
        if (this.getParent() != null)
            this.getParent().updateCount();
    }

    private int computeCount() {
        // A negative stored Count marks the item as closed and makes the result negative. The
        // result is the number of direct children plus the positive Counts of the children. For
        // example, 3 children, one with Count 2 and one with Count -4, give 5, or -5 when this
        // item is closed.
        boolean openFlag = true;
        if (this.getDictionary().containsKey("Count")) {
            if (this.getDictionary().get("Count").asNumber().getValue() < 0)
                openFlag = false;
        }
        int result = this.size();
        for (OutlineItem child : this) {
            if (child.getCount() > 0) {
                result += child.getCount();
            }
        }
        if (openFlag == false)
            result = -result;
        return result;
    }

    public int getCount() {
        return readCount();
    }

    private int readCount() {
        // A missing Count reads as 0.
        return ByteStreamHelper.getInt(this.getDictionary(), "Count", 0);
    }

    public OutlineItem(PdfReference dictionary) {
        this.dictionary = dictionary;
    }

    public OutlineItem(OutlineCollection collection) {
        // A new item gets an empty dictionary registered as an indirect object with the store's
        // next object number and generation 0.
        PdfDictionary dict = new PdfDictionary(collection.document.getStore());
        this.dictionary = PdfObjectFactory.createIndirectObject(collection.document.getStore(),
                collection.document.getStore().getXref().nextObjectNumber(), 0, dict);
        this.document = collection.document;
    }

    /**
     * Reuses the existing dictionary, or creates an indirect one in the store, and copies the
     * pending fields into it. color starts non-null, so C is written by default. F is written only
     * when italic or bold is set, and it then replaces the flags entirely: bold alone writes 2.
     */
    PdfReference buildDictionary(EngineObjectStore store) {
        PdfDictionary2 dict;
        if (dictionary == null){
            dict = new PdfDictionary(store);
            this.dictionary = PdfObjectFactory.createIndirectObject(store, store.getXref().nextObjectNumber(), 0, dict);
        }
        else
            dict = this.getDictionary();

        if (destination != null) {
            dict.set("Dest", DestinationParser.encode(store, destination));
        }
        if (action != null) {
            dict.set("A", action.getDictionary());
        }
        if (color != null) {
            dict.set("C", ByteStreamHelper.toPdfArray(store, color.toArray()));
        }
        if (this.italic || this.bold) {
            dict.set("F", new PdfReal((italic ? 1 : 0) | (this.bold ? 2 : 0)));
        }
        return this.dictionary;
    }

    final void setParent(OutlineItem parent) {
        if (parent == null) {
            getDictionary().remove("Parent");
        } else {
            getDictionary().set("Parent", parent.dictionary);
        }
    }

    void setNext(PdfReference next) {
        // Does nothing for an item that has no dictionary.
        if (this.dictionary == null) return;
        getDictionary().set("Next", next);
    }

    @Override
    public Iterator<OutlineItem> iterator() {
        return new OutlineCollection.OutlineChildIterator(this.getDictionary(), this.document);
    }

    private OutlineCollection.OutlineChildIterator getChildIterator() {
        return new OutlineCollection.OutlineChildIterator(getDictionary(), this.document);
    }

    public void appendChild(OutlineItem child) {
        // The child's Parent is set before its dictionary is built, so the built dictionary
        // already points back here. A first child also becomes First. An existing Last gets Next
        // pointing to the child, and the child gets Prev pointing to it. Last always ends up as
        // the child.
        child.setParent(this);
        PdfReference childReference = child.buildDictionary(TypeHelper.cast(child.dictionary, EngineObjectStore.class));
        if (!this.getDictionary().containsKey("First")) {
            this.getDictionary().set("First", childReference);
        }
        if (this.getDictionary().containsKey("Last")) {
            PdfReference last = this.getDictionary().get("Last").asReference();
            last.asDictionary().set("Next", childReference);
            this.getDictionary().set("Last", childReference);
            childReference.asDictionary().set("Prev", last);
        }
        this.getDictionary().set("Last", childReference);
        // Count moves one step in the direction of its sign: an open item with Count 2 goes to 3,
        // and a closed one with -2 goes to -3. An absent or zero Count counts as closed and gives
        // -1. updateCount then recomputes the whole value.
        int innerCount = this.readCount();
        this.getDictionary().set("Count", new PdfReal(innerCount + getCountSign()));
        this.updateCount();
    }

    final void addChildren(Enumerable<OutlineItem> children) {
        if (children == null) {
            return;
        }
        // All children are parented and built before any linking, and an empty input returns
        // without touching this dictionary.
        GenericList references = new GenericList();
        Iterator childIterator = children.iterator();
        while (childIterator.hasNext()) {
            OutlineItem child = (OutlineItem)childIterator.next();
            child.setParent(this);
            PdfReference reference = child.buildDictionary((EngineObjectStore)child.dictionary);
            references.addItem(reference);
        }
        if (references.size() == 0) {
            return;
        }
        if (!this.getDictionary().containsKey("First")) {
            this.getDictionary().put("First", (PdfObject)references.get_Item(0));
        }
        // The new references are linked after the current Last, or only to each other when there
        // is none, so the chain runs through the old children and then the new ones in input
        // order.
        PdfReference last = this.getDictionary().containsKey("Last")?(PdfReference)this.getDictionary().get("Last").asReference():null;
        Iterator referenceIterator = references.iterator();

        while (referenceIterator.hasNext()) {
            PdfReference reference = (PdfReference)referenceIterator.next();
            if (last != null) {
                last.asDictionary().set("Next", reference);
                reference.asDictionary().set("Prev", last);
            }
            last = reference;
        }
        this.getDictionary().set("Last", last);
        int innerCount = this.readCount();
        // Count shifts by the number of added children times the sign, so three children added to
        // an open item with Count 1 give 4.
        this.getDictionary().set("Count", new PdfReal(innerCount + references.size() * this.getCountSign()));
        this.updateCount();
    }

    private int getCountSign() {
        // Only a positive Count means open; an absent, zero or negative Count gives -1.
        boolean open_flag = false;
        if (this.getDictionary().containsKey("Count")) {
            if (this.getDictionary().get("Count").asNumber().getValue() > 0) {
                open_flag = true;
            }
        }
        return open_flag ? 1 : -1;
    }

    public int size() {
        int count = 0;
        Iterator iterator = this.getChildIterator();
        while(iterator.hasNext()) {
            ++count;
        }
        return count;
    }

    public int getLevel() {
        // Counts parent steps until getParent returns null or a parent that is not an OutlineItem.
        // An item without Parent has level 0, and a top-level item under the root has level 1
        // because the OutlineCollection counts as one step.
        OutlineBase parent = this.getParent();
        int level = 0;

        while(parent != null) {
            parent = parent instanceof OutlineItem?((OutlineItem)parent).getParent():null;
            level++;
        }
        return level;
    }

}
