/*
 * Wraps one outline entry dictionary and reads its Title, Dest and other entries. On first use it
 * resolves the Parent, Prev and Next references into outline objects through PdfObjectFactory and
 * caches them in fields. Items linked by Prev and Next form a sibling chain under a parent, and
 * the First and Last lookups are inherited from OutlineRoot. Two getters write a default entry
 * when theirs is missing, so reading can change the dictionary.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.outlines;

import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineObjectStore;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineReference;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArray;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfNumber;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;

public class OutlineItem extends OutlineRoot implements OutlineNode {
    /**
     * Cached lookup results. A lookup that gives null is retried on the next call because the
     * field stays null.
     */
    private OutlineParent parent;
    private OutlineNode prev;
    private OutlineNode next;

    public OutlineItem(PdfDictionary2 dict) {
        super(dict);
    }

    OutlineItem(EngineObjectStore store) {
        super(store);
    }

    @Override
    public EngineReference getTitle() {
        return this.get("Title").asString();
    }

    @Override
    public OutlineParent getParent() {
        // Unlike Prev and Next, Parent is looked up without first checking that the key exists.
        if (this.parent == null) {
            this.parent = PdfObjectFactory.createOutlineParent(this.get("Parent").asReference());
        }
        return this.parent;
    }

    @Override
    public OutlineNode getPrev() {
        if (this.prev == null && this.containsKey("Prev")) {
            this.prev = PdfObjectFactory.createOutlineNode(this.get("Prev").asReference());
        }
        return this.prev;
    }

    @Override
    public OutlineNode getNext() {
        if (this.next == null && this.containsKey("Next")) {
            this.next = PdfObjectFactory.createOutlineNode(this.get("Next").asReference());
        }
        return this.next;
    }

    @Override
    public PdfObject getDest() {
        if (this.containsKey("Dest")) {
            // Returned as stored, with no check or conversion of its type.
            return this.get("Dest");
        }
        return null;
    }

    @Override
    public PdfDictionary2 getA() {
        if (this.containsKey("")) {
            return this.get("").asDictionary();
        }
        return null;
    }

    @Override
    public PdfDictionary2 getSe() {
        if (this.containsKey("")) {
            return this.get("").asDictionary();
        }
        return null;
    }

    @Override
    public PdfArray getC() {
        if (this.containsKey("")) {
            return this.get("").asArray();
        }
        // store an empty array when the entry is missing
        this.put("", PdfObjectFactory.createArray(this, new double[0]));
        // Reading back through get returns the stored array, so later calls take the first branch
        // and see that same object.
        return this.get("").asArray();
    }

    @Override
    public PdfNumber getF() {
        if (this.containsKey("")) {
            return this.get("").asNumber();
        }
        // store zero when the entry is missing
        this.put("", PdfObjectFactory.createInteger(0));
        // Later calls find the stored entry and return it from the first branch.
        return this.get("").asNumber();
    }

}
