/*
 * Builds a name tree with string keys stored as PDF strings in a Names array. Keys are written as
 * new PdfString objects on this node's object store and read back through their string value. Each
 * child is a new NamesNode over the Kids reference, with this node as its parent.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.nametree;

import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineObjectStore;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReference;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfString;

public class NamesNode extends NameTreeNode<String> {

    public NamesNode(PdfObject obj)             {
        super(obj);
    }

    /**
     * Child constructor used by createChild, so a child's underlying object is the Kids reference.
     */
    NamesNode(PdfReference obj, NameTreeNode<String> parent) {
        super(obj, parent);
    }

    @Override
    public String getKeyName() {
        return "Names";
    }

    public String nameFromObject(PdfObject obj) {
        return obj.toPdfString().getValue();
    }

    public PdfObject createName(String name) {
        // The node's own object, cast to EngineObjectStore, becomes the store for the new string.
        return new PdfString(TypeHelper.castTo(this.pdfObject, EngineObjectStore.class), name);
    }

    @Override
    public NameTreeNode<String> createChild(PdfReference reference, NameTreeNode<String> parent) {
        return new NamesNode(reference, parent);
    }

    public PdfObject keyToObject(String key){
        return this.createName(key);
    }

    public String keyFromObject(PdfObject obj) {
        return this.nameFromObject(obj);
    }
}
