/*
 * Loads the number tree or name tree stored under a key of a PDF dictionary, and flattens such
 * trees into key-to-object maps. A referenced tree is kept as it is only when its root has exactly
 * one kid and that kid has limits. Any other stored value is flattened by collectNumberTree or
 * collectNameTree, a fresh tree owned by the store is put under the key, and the flattened entries
 * are added to its root item. Flattening descends nested Kids arrays down to the Nums or Names
 * pairs. The top-level reference met while flattening is released from the store's object table
 * once the rebuild is done.
 */
package com.belvovio.viewer.internal.pdf.support;

import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.concurrent.LookupDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.DictionaryEntry2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineObjectStore;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArray;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfNumber;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObjects;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReal;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReference;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfString;
import com.belvovio.viewer.internal.c.a.pd.internal.pagetree.NameTreeNode;
import com.belvovio.viewer.internal.c.a.pd.internal.pagetree.NodePair;
import com.belvovio.viewer.internal.c.a.pd.internal.pagetree.NumberTreeNode;
import com.belvovio.viewer.internal.c.a.pd.internal.pagetree.PdfTreeItem;

public class DestinationLoader {

    /**
     * Returns the tree under key, and creates and stores an empty one when the key is absent.
     * Example: a plain dictionary with Nums [0 a 5 b] has no reference, so tree stays null. The
     * entries {0: a, 5: b} are collected, and a new tree with those two entries replaces the
     * dictionary under key.
     */
    public static NumberTreeNode loadDestination(PdfDictionary2 root, String key, EngineObjectStore store) {
        NumberTreeNode tree = null;
        Iterable entries = null;
        GenericList<PdfReference> genericList = null;
        if (root.containsKey(key)) {
            PdfReference reference = root.get(key).asReference();
            if (reference != null) {
                tree = new NumberTreeNode(reference);
            }

            // A tree is usable only when it has one kid that carries limits; two kids, zero kids
            // or a leaf root all send the value through flattening instead.
            if (tree == null || tree.getKids() == null || tree.getKids().length != 1 || tree.getKids()[0].getLimits() == null) {
                tree = null;
                genericList = new GenericList<>();
                entries = collectNumberTree(root.get(key), genericList);
            }
        }

        // Reached when the key is missing or the stored value was rejected above. A missing key
        // leaves entries null, so the new tree stays empty.
        if (tree == null) {
            tree = new NumberTreeNode(store);
            root.set(key, tree);
            PdfTreeItem rootItem = tree.getRootItem();
            if (entries != null) {
                for (DictionaryEntry2 entry : (Iterable<DictionaryEntry2>) entries) {
                    PdfObject pdfObject = (PdfObject) entry.getValue();
                    // Values already marked as number-tree values, or as shared, are reused; all
                    // others are copied into the store before being attached.
                    if (pdfObject != null && !pdfObject.isNumberTreeValue() && !pdfObject.isShared()) {
                        pdfObject = PdfObjectFactory.copyObject(store, store.getObjectTable().getOwner(), 0, pdfObject);
                    }

                    // Keys become PdfReal numbers built from the integer keys of the flattened
                    // map.
                    rootItem.addEntry(new PdfReal(((Integer) entry.getKey()).intValue()), pdfObject);
                }
            }
        }

        // genericList exists only on the flattening path and holds at most the one top-level
        // reference collected there. It is released after the new tree has been set under key.
        if (genericList != null) {
            for (PdfReference objRef : genericList) {
                store.getObjectTable().release(objRef);
            }
        }

        return tree;
    }

    /**
     * Same steps as loadDestination, for a name tree: string keys become PdfString entries, and
     * values marked as name-tree values or shared are not copied.
     */
    public static NameTreeNode loadNamedAction(PdfDictionary2 root, String key, EngineObjectStore store) {
        NameTreeNode tree = null;
        Iterable entries = null;
        GenericList<PdfReference> genericList = null;
        if (root.containsKey(key)) {
            PdfReference reference = root.get(key).asReference();
            if (reference != null) {
                tree = new NameTreeNode(reference);
            }

            if (tree == null || tree.getKids() == null || tree.getKids().length != 1 || tree.getKids()[0].getLimits() == null) {
                tree = null;
                genericList = new GenericList<>();
                entries = collectNameTree(root.get(key), genericList);
            }
        }

        if (tree == null) {
            tree = new NameTreeNode(store);
            root.set(key, tree);
            PdfTreeItem rootItem = tree.getRootItem();
            if (entries != null) {
                for (DictionaryEntry2 entry : (Iterable<DictionaryEntry2>) entries) {
                    PdfObject pdfObject = (PdfObject) entry.getValue();
                    if (pdfObject != null && !pdfObject.isNameTreeValue() && !pdfObject.isShared()) {
                        pdfObject = PdfObjectFactory.copyObject(store, store.getObjectTable().getOwner(), 0, pdfObject);
                    }

                    rootItem.addEntry(new PdfString(store, (String) entry.getKey()), pdfObject);
                }
            }
        }

        if (genericList != null) {
            for (PdfReference objRef : genericList) {
                store.getObjectTable().release(objRef);
            }
        }

        return tree;
    }

    /**
     * Flattens without recording any references, so nothing is released afterward.
     */
    public static LookupDictionary<Integer, PdfObject> buildNumberTree(PdfObject root) {
        return collectNumberTree(root, (GenericList) null);
    }

    /**
     * Picks one path by the shape of treeObject. A reference is wrapped as a NumberTreeNode and
     * walked through its kids and entries. A direct dictionary is read through Kids if present,
     * otherwise through Nums, and anything else gives an empty map. Only this top-level reference
     * is added to references; nested kids are not.
     */
    static LookupDictionary<Integer, PdfObject> collectNumberTree(PdfObject treeObject, GenericList<PdfReference> references) {
        LookupDictionary<Integer, PdfObject> result = new LookupDictionary();
        PdfReference reference = treeObject.asReference();
        PdfDictionary2 dictionary = treeObject.asDictionary();
        if (reference != null) {
            if (references != null) {
                references.addItem(reference);
            }

            PdfTreeItem node = new NumberTreeNode(reference);
            collectNumberNode(result, node);
        } else if (dictionary != null && dictionary.get("Kids") != null) {
            PdfArray kids = dictionary.get("Kids").asArray();
            collectNumberKids(result, kids);
        } else if (dictionary != null && dictionary.get("Nums") != null) {
            PdfArray nums = dictionary.get("Nums").asArray();
            collectNumberPairs(result, nums);
        }

        return result;
    }

    /**
     * Recurses while getKids is non-null. A leaf adds its entries with integer keys, and an item
     * with neither kids nor entries falls back to its dictionary's Kids array.
     */
    private static void collectNumberNode(LookupDictionary<Integer, PdfObject> result, PdfTreeItem item) {
        if (item == null) {
        }
        else {
            PdfTreeItem[] kids = item.getKids();
            if (kids != null) {
                PdfTreeItem[] kidArray = kids;
                int count = kids.length;

                for(int index = 0; index < count; ++index) {
                    PdfTreeItem kid = kidArray[index];
                    collectNumberNode(result, kid);
                }
            } else {
                NodePair[] pairs = item.getEntries();
                PdfDictionary2 dictionary;
                PdfArray kidsArray;
                if (pairs != null) {
                    NodePair[] pairArray = pairs;
                    int count = pairs.length;

                    for(int index = 0; index < count; ++index) {
                        NodePair pair = pairArray[index];
                        // Unlike collectNumberPairs, this path makes no existing-key check before
                        // addItem.
                        result.addItem(pair.getKey().asNumber().toInt(), pair.getValue());
                    }
                } else {
                    dictionary = item.asDictionary();
                    kidsArray = dictionary != null && dictionary.get("Kids") != null ? dictionary.get("Kids").asArray() : null;
                    if (kidsArray != null) {
                        collectNumberKids(result, kidsArray);
                    }
                }
            }

        }
    }

    private static void collectNumberKids(LookupDictionary<Integer, PdfObject> result, PdfArray kids) {
        if (kids == null) {
        }
        else {
            // Kids that are not dictionaries are skipped, and a kid with both Nums and Kids is
            // read only through Nums.
            for (PdfObject kid : kids) {
                PdfDictionary2 dictionary = kid.asDictionary();
                if (dictionary != null) {
                    if (dictionary.get("Nums") != null) {
                        collectNumberPairs(result, dictionary.get("Nums").asArray());
                    } else if (dictionary.get("Kids") != null) {
                        collectNumberKids(result, dictionary.get("Kids").asArray());
                    }
                }
            }

        }
    }

    private static void collectNumberPairs(LookupDictionary<Integer, PdfObject> result, PdfArray nums) {
        // An odd-length array is ignored entirely rather than read up to its last full pair.
        // Example: [3 x 3 y] yields {3: y}, because the second pair overwrites the first, while [3
        // x 4] yields nothing.
        if (nums != null && nums.count() % 2 != 1) {
            for(int index = 0; index < nums.count() - 1; index += 2) {
                PdfNumber number = nums.get(index).asNumber();
                PdfObject value = nums.get(index + 1);
                // A pair is skipped when its key is not a number or its value is null.
                if (number != null && value != null) {
                    int numberKey = number.toInt();
                    if (result.containsKey(numberKey)) {
                        result.setValue(numberKey, value);
                    } else {
                        result.addItem(numberKey, value);
                    }
                }
            }

        }
    }

    /**
     * Name-tree counterpart of buildNumberTree; it also records no references.
     */
    static LookupDictionary<String, PdfObject> buildNameTree(PdfObject root) {
        return collectNameTree(root, (GenericList) null);
    }

    /**
     * Mirrors collectNumberTree, using Names arrays and string keys in place of Nums and integers.
     */
    static LookupDictionary<String, PdfObject> collectNameTree(PdfObject treeObject, GenericList<PdfReference> references) {
        LookupDictionary<String, PdfObject> result = new LookupDictionary();
        PdfReference reference = treeObject.asReference();
        PdfDictionary2 dictionary = treeObject.asDictionary();
        if (reference != null) {
            if (references != null) {
                references.addItem(reference);
            }

            NameTreeNode node = new NameTreeNode(reference);
            collectNameNode(result, node);
        } else if (dictionary != null && dictionary.get("Kids") != null) {
            PdfArray kids = dictionary.get("Kids").asArray();
            collectNameKids(result, kids);
        } else if (dictionary != null && dictionary.get("Names") != null) {
            PdfArray names = dictionary.get("Names").asArray();
            collectNamePairs(result, names);
        }

        return result;
    }

    private static void collectNameNode(LookupDictionary<String, PdfObject> result, PdfTreeItem item) {
        if (item == null) {
        }
        else {
            PdfTreeItem kid;
            PdfTreeItem[] kids;
            if (item.getKids() != null) {
                kids = item.getKids();
                int count = kids.length;

                for(int index = 0; index < count; ++index) {
                    kid = kids[index];
                    collectNameNode(result, kid);
                }
            } else {
                PdfDictionary2 dictionary;
                PdfArray kidsArray;
                if (item.getEntries() != null) {
                    NodePair[] pairs = item.getEntries();
                    int count = pairs.length;

                    for(int index = 0; index < count; ++index) {
                        NodePair pair = pairs[index];
                        // Keys are converted with PdfObjects.toPdfString; as with number leaves,
                        // no existing-key check is made here.
                        result.addItem(PdfObjects.toPdfString(pair.getKey()), pair.getValue());
                    }
                } else {
                    dictionary = item.asDictionary();
                    kidsArray = dictionary != null && dictionary.get("Kids") != null ? dictionary.get("Kids").asArray() : null;
                    if (kidsArray != null) {
                        collectNameKids(result, kidsArray);
                    }
                }
            }

        }
    }

    private static void collectNameKids(LookupDictionary<String, PdfObject> result, PdfArray kids) {
        if (kids == null) {
        }
        else {
            for (PdfObject kid : kids) {
                PdfDictionary2 dictionary = kid.asDictionary();
                if (dictionary != null) {
                    if (dictionary.get("Names") != null) {
                        collectNamePairs(result, dictionary.get("Names").asArray());
                    } else if (dictionary.get("Kids") != null) {
                        collectNameKids(result, dictionary.get("Kids").asArray());
                    }
                }
            }

        }
    }

    /**
     * Follows the same even-length and overwrite rules as collectNumberPairs; a key whose
     * toPdfString result is null is skipped.
     */
    private static void collectNamePairs(LookupDictionary<String, PdfObject> result, PdfArray names) {
        if (names != null && names.count() % 2 != 1) {
            for(int index = 0; index < names.count() - 1; index += 2) {
                String name = PdfObjects.toPdfString(names.get(index));
                PdfObject value = names.get(index + 1);
                if (name != null && value != null) {
                    if (result.containsKey(name)) {
                        result.setValue(name, value);
                    } else {
                        result.addItem(name, value);
                    }
                }
            }

        }
    }
}
