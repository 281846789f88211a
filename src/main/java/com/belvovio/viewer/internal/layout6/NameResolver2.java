/*
 * Derives node names for a layout tree from string fields on each LayoutNode. getName and
 * getAlternateName open the node's owner context, read the stored fields and fall back to path
 * data from the context's TreeNavigator when fields are empty; both close the scope given to them
 * even on failure. assignNames writes a looked-up name into field 7 for every descendant of the
 * root. Fallbacks through the tree happen only when its case-sensitive flag is set.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.arrays.StringHelper;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import java.util.Iterator;

final class NameResolver2 {
    /**
     * Replaces the value with the tree's built path for the node when the flag is set; otherwise
     * the value passes through unchanged.
     */
    private static String fallbackValue(LayoutNode node, Context context, String value) {
        TreeNavigator tree = context.getTree();
        if (tree != null && tree.isCaseSensitive()) {
            value = context.getTree().buildPath(node).toString();
        }

        return value;
    }

    /**
     * Returns the raw field 9 text as is, or, with the flag set, the string form of the parsed
     * path, or null if parsing yields nothing.
     */
    private String lookupName(Context context, LayoutNode node) {
        String value = readRawName(context, node);
        TreeNavigator tree = context.getTree();
        if (tree != null && tree.isCaseSensitive()) {
            Description comment = context.getTree().parsePath(value);
            value = comment == null ? null : comment.toString();
        }

        return value;
    }

    private static String readRawName(Context context, LayoutNode node) {
        String value = node.getField(FieldTypeCodes.TYPE_9_STRING.getCode());
        // An empty field triggers a context refresh and a second read; the refreshed value is
        // returned even if still empty.
        if (StringHelper.isNullOrEmpty(value)) {
            context.refresh();
            value = node.getField(FieldTypeCodes.TYPE_9_STRING.getCode());
        }

        return value;
    }

    final String getName(Scope scope, LayoutNode node) {
        String localName;
        try {
            Context source = node.getOwner();
            source.begin();
            // Field 7 is read with the extra false argument, unlike the other reads here.
            localName = node.getField(FieldTypeCodes.TYPE_7_STRING.getCode(), false);
            String name = node.getField(FieldTypeCodes.TYPE_8_STRING.getCode());
            // Both field 7 and field 8 empty: derive the name from field 9; only field 7 empty:
            // use the node's tree path.
            if (StringHelper.isNullOrEmpty(localName) && StringHelper.isNullOrEmpty(name)) {
                localName = this.lookupName(source, node);
            } else if (StringHelper.isNullOrEmpty(localName)) {
                localName = fallbackValue(node, source, localName);
            }
        } finally {
            scope.close();
        }

        return localName;
    }

    final String getAlternateName(Scope scope, LayoutNode node) {
        String fallbackName;
        try {
            Context source = node.getOwner();
            source.begin();
            fallbackName = node.getField(FieldTypeCodes.TYPE_8_STRING.getCode());
            // Without field 8, the alternate name is the detail of the parsed field 9 path, and
            // null when the flag is off.
            if (StringHelper.isNullOrEmpty(fallbackName)) {
                String value = readRawName(source, node);
                TreeNavigator tree = source.getTree();
                if (tree != null && tree.isCaseSensitive()) {
                    Description comment = source.getTree().parsePath(value);
                    fallbackName = comment == null ? null : comment.getDetail();
                } else {
                    fallbackName = null;
                }
            }
        } finally {
            scope.close();
        }

        return fallbackName;
    }

    final void assignNames(Context context) {
        Scope scope = context.openScope();
        context.begin();
        // Every descendant gets field 7 overwritten, including nodes that already had a value.
        Iterator iterator = context.getRoot().iterateDescendants().getEnumerator();

        try {
            while(iterator.hasNext()) {
                LayoutNode node = (LayoutNode)iterator.next();
                node.setField(FieldTypeCodes.TYPE_7_STRING.getCode(), this.lookupName(context, node));
            }
        } finally {
            // The iterator is closed only when it is a CloseableIterator.
            if (TypeHelper.isSpecialIterator(iterator, CloseableIterator.class)) {
                ((CloseableIterator)iterator).close();
            }

        }

        scope.close();
    }
}
