/*
 * Builds a bookmark tree from an outline and keeps, at each node, an index from pending names to
 * the children that still lack a destination. addChild indexes such a child under its title and
 * under every name still pending inside it, so a name used deep in the tree can be reached from
 * each ancestor. resolveDestination sets the destination where the name matches the title, passes
 * the name down to the indexed children, then drops the name from the index.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout24;

import com.belvovio.viewer.internal.c.a.pd.internal.helpers.Operators;
import com.belvovio.viewer.internal.c.a.pd.internal.layout17.Destination;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;

import java.util.Iterator;

public class Bookmark extends GradientStopComparator implements TextStyle {
    private GenericList<Bookmark> children = new GenericList<>();
    private String title;
    private String name = null;
    private boolean expanded = true;
    private Destination destination = null;
    /**
     * Maps each pending name to the children it must be forwarded to; one child may appear under
     * several names.
     */
    private Dictionary3<String, GenericList<Bookmark>> childrenByName =
            new Dictionary3<String, GenericList<Bookmark>>();

    /**
     * The root form sets kind to 2 and converts each outline item recursively before adding it, so
     * each child's pending names are already known when it is indexed.
     */
    public Bookmark(com.belvovio.viewer.internal.c.a.pd.internal.outline.OutlineRoot destination) {
        title = null;
        kind = 2;
        this.expanded = true;
        Bookmark node;
        for (int i = 0; i < destination.getItems().size(); i++) {
            node = buildBookmark((com.belvovio.viewer.internal.c.a.pd.internal.outline.OutlineItem) destination.getItems().get_Item(i));
            addChild(node);
        }
    }

    /**
     * Copies name, expanded and title only; destination stays null, and buildBookmark adds the
     * children.
     */
    public Bookmark(com.belvovio.viewer.internal.c.a.pd.internal.outline.OutlineItem bookmark) {
        name = bookmark.getName();
        expanded = bookmark.isExpanded();
        title = bookmark.getTitle();
    }

    public Bookmark() {
        title = null;
        kind = 2;
        expanded = true;
    }

    public Bookmark(String name, boolean expanded, Destination destination, String title) {
        this.name = name;
        this.expanded = expanded;
        this.destination = destination;
        this.title = title;
    }

    /**
     * The one-element holder receives the list found by tryGetValue; a new list is created and
     * registered the first time a name is seen.
     */
    private void indexChild(String name, Bookmark child) {
        GenericList[] holder = {null};
        boolean missing = !childrenByName.tryGetValue(name, holder);
        GenericList children = holder[0];
        if (missing) {
            children = new GenericList<Bookmark>();
            childrenByName.addItem(name, children);
        }
        children.addItem(child);
    }

    public String getTitle() {
        return this.title;
    }

    public void addChild(Bookmark child) {
        children.addItem(child);

        /*
         * Only children whose destination is not resolved yet are indexed,
         * so that they can be resolved later by name.
         */
        if (null == child.destination) {
            // Add under the child's title.
            indexChild(child.getTitle(), child);
            // Add under each of the child's pending keys.
            for (String key : child.getKeys()) {
                // Keys are read when the child is added, so names that become pending in the child
                // afterwards are not indexed here; a title that is also one of the keys lists the
                // child twice under that name.
                indexChild(key, child);
            }
        }
    }

    @Override
    public boolean isEmpty() {
        return null == childrenByName || 0 == childrenByName.size();
    }

    @Override
    public String[] getKeys() {
        String[] result = new String[childrenByName.getKeys().size()];
        childrenByName.getKeys().copyToTArray(result, 0);
        return result;
    }

    @Override
    public void resolveDestination(String name, GenericList<Destination> destination) {

        if (StringHelper.areEqual(name, this.title)) {
            // Only the first destination in the list is used.
            this.destination = destination.get_Item(0);
        }
        GenericList[] holder = {null};
        boolean found = childrenByName.tryGetValue(name, holder);
        GenericList children = holder[0];
        if (found) {
            Iterator iterator = children.iterator();
            try {
                while (iterator.hasNext()) {
                    ((TextStyle) iterator.next()).resolveDestination(name, destination);
                }
            } finally {
                // Release the iterator if it holds resources.
                if (Operators.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
        // Example: root holds A, which holds B, neither with a destination; root indexes A under
        // "A" and "B". Resolving "B" at root forwards it to A and then to B, which sets its
        // destination; A and root each then remove "B".
        childrenByName.removeItemByKey(name);
    }

    @Override
    public String getTypeName() {
        return "Bookmarks";
    }

    private Bookmark buildBookmark(com.belvovio.viewer.internal.c.a.pd.internal.outline.OutlineItem bookmark) {
        Bookmark ret = new Bookmark(bookmark);
        Bookmark node;
        for (int i = 0; i < bookmark.getChildren().size(); i++) {
            node = buildBookmark((com.belvovio.viewer.internal.c.a.pd.internal.outline.OutlineItem) bookmark.getChildren().get_Item(i));
            ret.addChild(node);
        }

        return ret;
    }

}
