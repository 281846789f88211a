/*
 * Turns one raw structure item into TagContext nodes. A null item gives an empty list, and an
 * array gives one node per usable element. A number gives a marked-content reference, and a
 * dictionary gives a node chosen by its Type entry or its role-mapped S entry. Any other object
 * kind gives an empty list. Every node is built with the given parent context, and arrays are read
 * only one level deep.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tagging;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArray;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfDictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfNumber;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.structtree.AbstractStructureNode;
import com.belvovio.viewer.internal.c.a.pd.internal.structtree.BlockElement;
import com.belvovio.viewer.internal.c.a.pd.internal.structtree.GenericElement;
import com.belvovio.viewer.internal.c.a.pd.internal.structtree.GroupElement;
import com.belvovio.viewer.internal.c.a.pd.internal.structtree.InlineElement;
import com.belvovio.viewer.internal.c.a.pd.internal.structtree.MarkedContentReference;
import com.belvovio.viewer.internal.c.a.pd.internal.structtree.NestedElement;
import com.belvovio.viewer.internal.c.a.pd.internal.structtree.ObjectReferenceElement;
import com.belvovio.viewer.internal.c.a.pd.internal.structtree.TagContext;

public class StructureTreeBuilder {
    public static GenericList<TagContext> buildItems(PdfObject rawItem, TagContext parentContext) {
        GenericList<TagContext> items = new GenericList<TagContext>();
        if (rawItem != null) {
            PdfArray array;
            // The array, number and dictionary views are tried in that order, and the first
            // non-null one decides the branch.
            if ((array = rawItem.asArray()) != null) {
                items.addRange(buildItemsFromArray(array, parentContext));
            } else {
                PdfNumber number;
                if ((number = rawItem.asNumber()) != null) {
                    items.addItem(createMarkedContent(number, parentContext));
                } else {
                    PdfDictionary2 dictionary;
                    if ((dictionary = rawItem.asDictionary()) != null) {
                        // The raw object is passed rather than its dictionary view, because
                        // createItem takes its own view.
                        TagContext tagEntry = createItem(rawItem, parentContext);
                        items.addItem(tagEntry);
                    }
                }
            }
        }

        return items;
    }

    private static GenericList<TagContext> buildItemsFromArray(PdfArray rawChildren, TagContext parentContext) {
        GenericList<TagContext> items = new GenericList<TagContext>();

        PdfDictionary2 dictionary;
        PdfNumber number;
        // Elements keep their array order. Nested arrays and anything that is neither a dictionary
        // nor a number are skipped, so [dictionary, 3, array] gives two nodes.
        for (int i = 0; i < rawChildren.getCount(); i++) {
            if ((dictionary = rawChildren.get(i).asDictionary()) != null) {
                TagContext tagEntry = createItem(rawChildren.get(i), parentContext);
                items.addItem(tagEntry);
            } else if ((number = rawChildren.get(i).asNumber()) != null) {
                TagContext reference = createMarkedContent(number, parentContext);
                items.addItem(reference);
            }
        }

        return items;
    }

    private static TagContext createItem(PdfObject rawItem, TagContext parentContext) {
        AbstractStructureNode item = null;
        PdfDictionary2 dictionary = rawItem.asDictionary();

        // A Type of MCR or OBJR decides the class before S is read, so such a dictionary never
        // goes through the role map.
        if (dictionary.containsKey("Type") && "MCR".equals(dictionary.getOrDefault("Type").toString())) {
            item = new MarkedContentReference(rawItem, parentContext);
        } else if (dictionary.containsKey("Type")&& "OBJR".equals(dictionary.getOrDefault("Type").toString())) {
            item = new ObjectReferenceElement(rawItem, parentContext);
        } else {
            // A missing S passes null to findStandardAncestor.
            String type = null;
            if (dictionary.containsKey("S")) {
                type = dictionary.get("S").toString();
            }

            // This branch dereferences parentContext to reach the document's role map, so it must
            // be non-null here.
            type = StructureTags.findStandardAncestor(type, parentContext.getDocument().getRoleMap());

            // The tests run in this order and the first match picks the node class. A type
            // matching none becomes a GenericElement.
            if (StructureTags.isGroupingElement(type)) {
                item = new InlineElement(rawItem, parentContext);
            } else if (StructureTags.isBlockElement(type)) {
                item = new GroupElement(rawItem, parentContext);
            } else if (StructureTags.isInlineElement(type)) {
                item = new BlockElement(rawItem, parentContext);
            } else if (StructureTags.isIllustrationElement(type)) {
                item = new NestedElement(rawItem, parentContext);
            } else {
                item = new GenericElement(rawItem, parentContext);
            }
        }

        return item;
    }

    /**
     * Used for bare numbers, both as the whole item and inside arrays.
     */
    private static TagContext createMarkedContent(PdfNumber markedContentReference, TagContext parentContext) {
        return new MarkedContentReference(markedContentReference, parentContext);
    }
}
