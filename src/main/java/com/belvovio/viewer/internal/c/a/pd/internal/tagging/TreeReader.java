/*
 * Flattens PDF number trees and name trees into a LookupDictionary keyed by int or String. A root
 * given as a reference is walked through the NumberTreeNode or NameTreeNode item view, whose items
 * expose kids or key/value pairs. A root given as a dictionary, and any item that has neither kids
 * nor pairs, is walked through raw Kids arrays down to Nums or Names arrays of alternating keys
 * and values. Every value passes through a caller-supplied ValueResolver before it is stored; the
 * resolver can also run that conversion as a TaskRunner task and keeps the result on itself.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tagging;

import com.belvovio.viewer.internal.c.a.pd.internal.concurrent.LookupDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.AbstractResultTask;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.AsyncResult;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ScheduledAction;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArray;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfNumber;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObjects;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReference;
import com.belvovio.viewer.internal.c.a.pd.internal.pagetree.NameTreeNode;
import com.belvovio.viewer.internal.c.a.pd.internal.pagetree.NodePair;
import com.belvovio.viewer.internal.c.a.pd.internal.pagetree.NumberTreeNode;
import com.belvovio.viewer.internal.c.a.pd.internal.pagetree.PdfTreeItem;
import com.belvovio.viewer.internal.c.a.pd.internal.tasks.TaskAction;
import com.belvovio.viewer.internal.c.a.pd.internal.tasks.TaskRunner;

/**
 * Reader for PDF name and number trees
 *
 * @param <T> the value type
 */
public class TreeReader<T> {
    /**
     * Builds a new map on every call, and exactly one branch runs. A reference is walked through
     * NumberTreeNode, and a dictionary with Kids is walked through its kid dictionaries, with any
     * Nums on that root then ignored. A dictionary with only Nums is read as a single leaf, and
     * anything else yields an empty map.
     */
    public static <T> LookupDictionary<Integer, T> readNumberTree(
            PdfObject treeRoot, ValueResolver<T> resolver) {
        LookupDictionary<Integer, T> map = new LookupDictionary<>();

        PdfReference reference = TypeHelper.safeCast(treeRoot, PdfReference.class);
        PdfDictionary dictionary = TypeHelper.safeCast(treeRoot, PdfDictionary.class);

        if (reference != null) {
            NumberTreeNode node = new NumberTreeNode(reference);
            addNumberNode(map, node, resolver);
        } else if (dictionary != null && dictionary.get("Kids") != null) {
            PdfArray kids = dictionary.get("Kids").toArray();
            addNumberChildren(map, kids, resolver);
        } else if (dictionary != null && dictionary.get("Nums") != null) {
            PdfArray nums = dictionary.get("Nums").toArray();
            addNumberPairs(map, nums, resolver);
        }
        return map;
    }

    /**
     * Recursive walk over the item view: kids are tried first, then pairs. Only when both are null
     * does it fall back to the node's dictionary form and its Kids array.
     */
    private static <T> void addNumberNode(LookupDictionary<Integer, T> map, PdfTreeItem node, ValueResolver<T> resolver) {
        if (node == null)
            return;

        // intermediate node: recurse into the kids
        if (node.getKids() != null) {
            for (PdfTreeItem child : node.getKids()) {
                addNumberNode(map, child, resolver);
            }
        }
        // leaf node: key/value pairs
        else if (node.getPairs() != null) {
            for (NodePair pair : node.getPairs()) {
                // Pair keys become int keys via intValue(). Each value is resolved before storing,
                // so the resolver runs once per pair.
                final int key = pair.getKey().toNumber().intValue();
                final T value = resolver.resolve(pair.getValue());
                map.addItem(key, value);
            }
        }
        // otherwise follow the Kids entry of the node dictionary
        else {
            PdfDictionary val = node.toDictionary();
            PdfArray kids = null;

            if (val != null && val.get("Kids") != null) {
                kids = val.get("Kids").toArray();
            }

            if (kids != null) {
                addNumberChildren(map, kids, resolver);
            }
        }
    }

    /**
     * Kids that don't convert to a dictionary are skipped. Unlike at the root, Nums is checked
     * before Kids here, so a kid holding both entries is read as a leaf and its Kids are ignored.
     */
    private static <T> void addNumberChildren(LookupDictionary<Integer, T> map, PdfArray kids, ValueResolver<T> resolver) {
        if (kids == null) return;

        for (PdfObject kid : kids) {
            PdfDictionary kidDictionary = kid.toDictionary();

            if (kidDictionary == null) continue;

            if (kidDictionary.get("Nums") != null) {
                PdfArray nums = kidDictionary.get("Nums").toArray();
                addNumberPairs(map, nums, resolver);
            } else if (kidDictionary.get("Kids") != null) {
                PdfArray grandKids = kidDictionary.get("Kids").toArray();
                addNumberChildren(map, grandKids, resolver);
            }
        }
    }

    private static <T> void addNumberPairs(LookupDictionary<Integer, T> map, PdfArray nums, ValueResolver<T> resolver) {
        // An odd count drops the whole array rather than reading the complete pairs. With 4
        // entries the loop reads (0,1) and (2,3); i stops below count-1, so i+1 stays in range.
        if (nums == null || nums.getCount() % 2 == 1) {
            return;
        }

        for (int i = 0; i < nums.getCount() - 1; i += 2) {
            PdfNumber key = nums.get(i).toNumber();
            PdfObject val = nums.get(i + 1);

            // A missing key or value skips only that pair, and a null from toNumber() on the key
            // is skipped the same way.
            if (key == null || val == null) {
                continue;
            }
            map.addItem(Integer.valueOf(key.toNumber().intValue()), resolver.resolve(val));
        }
    }

    /**
     * Same dispatch as readNumberTree, but with Names arrays and string keys.
     */
    public static <T> LookupDictionary<String, T> readNameTree(PdfObject treeRoot, ValueResolver<T> resolver) {
        LookupDictionary<String, T> map = new LookupDictionary<>();

        PdfReference reference = TypeHelper.safeCast(treeRoot, PdfReference.class);
        PdfDictionary dictionary = TypeHelper.safeCast(treeRoot, PdfDictionary.class);

        if (reference != null) {
            NameTreeNode node = new NameTreeNode(reference);
            addNameNode(map, node, resolver);
        } else if (dictionary != null && dictionary.get("Kids") != null) {
            PdfArray kids = dictionary.get("Kids").toArray();
            addNameChildren(map, kids, resolver);
        } else if (dictionary != null && dictionary.get("Names") != null) {
            PdfArray names = dictionary.get("Names").toArray();
            addNamePairs(map, names, resolver);
        }

        return map;
    }

    private static <T> void addNameNode(LookupDictionary<String, T> map, PdfTreeItem node, ValueResolver<T> resolver) {
        if (node == null)
            return;

        if (node.getKids() != null) {
            // intermediate node: recurse into the kids
            for (PdfTreeItem child : node.getKids()) {
                addNameNode(map, child, resolver);
            }
        } else if (node.getPairs() != null) {
            // leaf node: key/value pairs
            for (NodePair pair : node.getPairs()) {
                // Keys are converted with PdfObjects.asString, the same conversion addNamePairs
                // uses.
                final String key = PdfObjects.asString(pair.getKey());
                final T value = resolver.resolve(pair.getValue());

                map.addItem(key, value);
            }
        } else {
            // otherwise follow the Kids entry of the node dictionary
            PdfDictionary val = node.toDictionary();
            PdfArray kids = null;

            if (val != null && val.get("Kids") != null) {
                kids = val.get("Kids").toArray();
            }

            if (kids != null) {
                addNameChildren(map, kids, resolver);
            }
        }
    }

    private static <T> void addNameChildren(LookupDictionary<String, T> map, PdfArray kids, ValueResolver<T> resolver) {
        if (kids == null) {
            return;
        }

        for (PdfObject kid : kids) {
            // Non-dictionary kids are skipped, and Names is checked before Kids, mirroring
            // addNumberChildren.
            PdfDictionary kidDictionary = kid.toDictionary();

            if (kidDictionary == null) {
                continue;
            }

            if (kidDictionary.get("Names") != null) {
                PdfArray names = kidDictionary.get("Names").toArray();
                addNamePairs(map, names, resolver);
            } else if (kidDictionary.get("Kids") != null) {
                PdfArray grandKids = kidDictionary.get("Kids").toArray();
                addNameChildren(map, grandKids, resolver);
            }

        }
    }

    private static <T> void addNamePairs(LookupDictionary<String, T> map, PdfArray names, ValueResolver<T> resolver) {
        // Same even-count and skip rules as addNumberPairs, with keys converted by
        // PdfObjects.asString; a null key skips its pair.
        if (names == null || names.getCount() % 2 == 1) {
            return;
        }

        for (int i = 0; i < names.getCount() - 1; i += 2) {
            String key = PdfObjects.asString(names.get(i));
            PdfObject val = names.get(i + 1);

            if (key == null || val == null) {
                continue;
            }
            map.addItem(key, resolver.resolve(val));
        }
    }

    /**
     * Resolves tree values, either directly or as a scheduled task.
     */
    public abstract static class ValueResolver<T> extends AbstractResultTask {
        /**
         * Synchronous conversion of one tree value; the readers above call it directly for every
         * stored pair.
         */
        public abstract T resolve(PdfObject iPdfObject);

        /**
         * Runs resolve on TaskRunner and pushes the result into this resolver rather than into the
         * returned AsyncResult. The value must therefore be read back through awaitResult on the
         * same instance. The continuation and state are handed to the TaskAction.
         */
        public final AsyncResult scheduleResolve(final PdfObject iPdfObject, ScheduledAction continuation, Object state) {
            TaskAction action = new TaskAction(this, continuation, state) {
                @Override
                public void execute() {
                    ValueResolver.this.pushResult(ValueResolver.this.resolve(iPdfObject));
                }
            };
            return TaskRunner.run(action);
        }

        /**
         * Waits through TaskRunner.waitAndThrow with this resolver and the handle, then reads the
         * pushed result with an unchecked cast to T.
         */
        public final T awaitResult(AsyncResult asyncResult) {
            TaskRunner.waitAndThrow(this, asyncResult);
            return (T) peekResult();
        }
    }
}
