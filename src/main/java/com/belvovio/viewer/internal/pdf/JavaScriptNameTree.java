/*
 * Reads names from, and adds JavaScript actions to, a name tree reached through the catalog's
 * Names dictionary. getNames walks the tree from root and gathers the key of each leaf pair.
 * set_Item creates the tree if it is missing, wraps the script in an S/JS action held in a new
 * IndirectObject, and stores it under its key in the node that findNode picks by comparing the key
 * against each kid's Limits range.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.IGenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineObjectStore;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.IndirectObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfName;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfString;
import com.belvovio.viewer.internal.c.a.pd.internal.pagetree.NameDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.pagetree.NodePair;
import com.belvovio.viewer.internal.c.a.pd.internal.pagetree.PdfTreeItem;

import java.util.ArrayList;
import java.util.List;

public class JavaScriptNameTree {
    private PdfTreeItem root;
    private PdfDictionary2 catalog;
    
    JavaScriptNameTree(PdfDictionary2 c) {
        catalog = c;        
        PdfDictionary2 nameCatalog= catalog.get("Names").asDictionary();
        if(nameCatalog != null) {
            NameDictionary nd= new NameDictionary(nameCatalog);
            // The constructor takes root from the Names dictionary's getDests tree, and root stays
            // null if the catalog has no Names entry.
            root = nd.getDests();
        }
    }
    
    /**
     * Descends into the first kid whose Limits pass the comparison against key, reading Limits
     * entries 0 and 1. Returns the node it reached when no kid matches or the node has no kids.
     */
    private PdfTreeItem findNode(PdfTreeItem dictionary, String key) {
        PdfTreeItem node = dictionary;
        if (node.getKids() != null) {
            for (int i = 0; i < node.getKids().length; i++) {
                PdfTreeItem kid = node.getKids()[i];
                if (kid.getLimits() != null) {
                    // The range is inclusive at both ends: with Limits ("a", "m") and key "f",
                    // both comparisons pass, so the search goes down into that kid.
                    String left = kid.getLimits().get(0).asName().getValue();
                    String right = kid.getLimits().get(1).asName().getValue();
                    if (StringHelper.compare(left, key) <= 0
                            && StringHelper.compare(right, key) >= 0) {
                        PdfTreeItem result = findNode(kid, key);
                        return result;
                    }
                }
            }
        }

        return node;
    }

    private void addNode(PdfTreeItem dictionary,String key, PdfObject action) {
        PdfTreeItem result = findNode(dictionary,key);
        // The action goes into an IndirectObject with generation 0 on the store behind the node,
        // and the leaf points to it instead of holding the dictionary inline.
        IndirectObject obj = new IndirectObject(TypeHelper.castTo(dictionary,EngineObjectStore.class),
                TypeHelper.castTo(dictionary,EngineObjectStore.class).getXref().getTable(), 0, action);
        result.setLeaf(new PdfString(TypeHelper.castTo(dictionary,EngineObjectStore.class), key), obj);
    }

    private void collectNames(PdfTreeItem node, GenericList<String> names) {
        // A node with Names has its own pairs listed and its Kids skipped; only nodes without
        // Names are searched through their kids.
        if (node.getNames() != null) {
            NodePair[] pairs = node.getNames();
            for (NodePair pair : pairs) {
                names.addItem(pair.getKey().asName().getValue());
            }
        } else if (node.getKids() != null){
            PdfTreeItem[] kids = node.getKids();
            for (PdfTreeItem kid : kids) {
                collectNames(kid, names);
            }
        }
    }

    public List<String> getNames() {
        List<String> list = new ArrayList<String>();

        for (String item : getNameList()) {
            list.add(item);
        }

        return list;
    }

    IGenericList<String> getNameList() {
        GenericList<String> names = new GenericList<String>();
        if (root != null) {
            collectNames(root, names);
        }

        return names;
    }

    public void set_Item(String key, String value) {
        if (root == null) {
            // A missing root is created here on first write, so set_Item works even when the
            // constructor found no tree.
            ensureNames();
        }

        PdfDictionary2 action = new PdfDictionary(TypeHelper.castTo(catalog, EngineObjectStore.class));
        action.set("S", new PdfName("JavaScript"));
        action.set("JS", new PdfString(TypeHelper.castTo(catalog, EngineObjectStore.class), value));
        addNode(root, key, action);
    }

    private void ensureNames() {
        if (root == null) {
            PdfDictionary2 dest = catalog.get("Names").asDictionary();
            NameDictionary nameCatalog= new NameDictionary(dest);
            // The true argument asks the name dictionary for its JavaScript tree, and it is stored
            // as the root later calls use.
            root = nameCatalog.getJavaScriptTree(true);
        }
    }
}
