package com.belvovio.viewer.internal.c.a.pd.internal.layout5;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

/// <summary>
/// Represents single outline item in document outline structure
/// </summary>
public class Bookmark extends DestinationBase implements DestinationObserver {
    /// <summary>
    /// private backing field for the child outline items
    /// </summary>
    private GenericList<Bookmark> children = new GenericList<Bookmark>();
    /// <summary>
    /// private backing field for Title property
    /// </summary>
    private String title = null;
    /// <summary>
    /// private backing field for Expanded property
    /// </summary>
    private boolean expanded = true;
    /// <summary>
    /// The name of the outline item
    /// </summary>
    private String name;
    /// <summary>
    /// private storage for Destination property
    /// </summary>
    private Candidate destination = null;
    /// <summary>
    /// The index of child outline items by name
    /// </summary>
    private Dictionary3<String, GenericList<Bookmark>> childrenByName = new Dictionary3<String, GenericList<Bookmark>>();

    /// <summary>
    /// Creates the root outline item
    /// </summary>
    /// <param name="rootNode">
    /// The raw outline root structure
    /// </param>
    public Bookmark(com.belvovio.viewer.internal.c.a.pd.internal.outline.OutlineRoot rootNode) {
        name = null;
        // The root uses the same destinationType as the no-argument root constructor.
        destinationType = 2;
        expanded = true;
        // Each top-level item is built with its whole subtree before it is added here, so this
        // root's index covers every nested name.
        for (int i = 0; i < rootNode.getItems().size(); i++) {
            addChild(createChild((com.belvovio.viewer.internal.c.a.pd.internal.outline.OutlineItem) rootNode.getItems().get_Item(i)));
        }
    }

    public Bookmark(com.belvovio.viewer.internal.c.a.pd.internal.outline.OutlineItem node) {
        title = node.getTitle();
        expanded = node.isExpanded();
        name = node.getName();
    }

    /// <summary>
    /// Adds the item into index object by key name
    /// </summary>
    /// <param name="key">
    /// The outline name
    /// </param>
    /// <param name="element">
    /// The outline item
    /// </param>
    private void addNamedChild(String key, Bookmark element) {
        GenericList<Bookmark> indexEntry = new GenericList<Bookmark>();
        // Items that share a key all go into one list under that key.
        if (!childrenByName.containsKey(key)) {
            indexEntry = new GenericList<Bookmark>();
            childrenByName.addItem(key, indexEntry);
        } else {
            indexEntry = childrenByName.get_Item(key);
        }

        indexEntry.addItem(element);
    }

    /// <summary>
    /// Creates root Bookmark element
    /// </summary>
    public Bookmark() {
        name = null;
        destinationType = 2;
        expanded = true;
    }

    /// <summary>
    /// Creates an outline item
    /// </summary>
    /// <param name="title">
    /// The outline title
    /// </param>
    /// <param name="expanded">
    /// TRUE if the outline is expanded
    /// </param>
    /// <param name="destination">
    /// The outline destination
    /// </param>
    /// <param name="name">
    /// The outline name
    /// </param>
    public Bookmark(String title, boolean expanded, Candidate destination, String name) {
        this.title = title;
        this.expanded = expanded;
        this.destination = destination;
        this.name = name;
    }

    /// <summary>
    /// Gets the outline name
    /// </summary>
    public String getName() {
        return this.name;
    }

    /// <summary>
    /// Adds the child bookmark to this outline item
    /// </summary>
    public void addChild(Bookmark element) {
        children.addItem(element);
        // Only items without a destination are indexed. Each one goes under its own name and under
        // every key already in its own index, so a resolve call at the root reaches unresolved
        // items at any depth.
        if (element.destination == null) {
            addNamedChild(element.getName(), element);

            // The child's keys are read only now. Names added to its subtree later never reach
            // this index.
            String[] keys = element.getKeys();
            for (String key : keys) {
                this.addNamedChild(key, element);
            }
        }
    }

    /// <summary>
    /// Gets the outline title
    /// </summary>
    public String getTitle() {
        return this.title;
    }

    /// <summary>
    /// Gets TRUE if the outline items are presented expanded
    /// </summary>
    public boolean isExpanded() {
        return this.expanded;
    }

    /// <summary>
    /// Gets the number of children outline items
    /// </summary>
    public int getChildCount() {
        return children.size();
    }

    /// <summary>
    /// Gets the child outline item by index
    /// </summary>
    /// <param name="position">
    /// The child item index
    /// </param>
    public Bookmark getChild(int position) {
        return children.get_Item(position);
    }

    /// <summary>
    /// Gets the outline destination candidate
    /// </summary>
    public Candidate getDestination() {
        return destination;
    }

    /// <summary>
    /// Gets a value indicating whether the outline item index is empty
    /// </summary>
    public boolean isIndexEmpty() {
        return ((childrenByName == null) || (childrenByName.size() == 0));
    }

    /// <summary>
    /// Retrieves an arrays of outlines names
    /// </summary>
    public String[] getKeys() {
        // Key order follows the dictionary's key enumeration.
        String[] array = new String[childrenByName.getKeys().size()];
        // copies the index keys into the array
        childrenByName.getKeys().copyTo(ArrayUtil.wrap((Object) array), 0);

        return array;
    }

    /// <summary>
    /// Resolves the named destination
    /// </summary>
    /// <param name="name">
    /// The name of the destination
    /// </param>
    /// <param name="dest">
    /// The destination object
    /// </param>
    public void resolveDestination(String name, GenericList<Candidate> dest) {
        // Only the first candidate is used.
        if (StringHelper.areEqual(name, this.name)) {
            this.destination = dest.get_Item(0);
        }
        // Each indexed item runs the same resolution and passes it on through its own index.
        if (childrenByName.containsKey(name)) {
            GenericList<Bookmark> items = childrenByName.get_Item(name);
            for (DestinationObserver holder : items) {
                holder.resolveDestination(name, dest);
            }
        }

        // The name is dropped from the index after one resolution. A later call with the same name
        // matches only this item's own name.
        childrenByName.removeItemByKey(name);
    }

    /// <summary>
    /// Gets the name of type of the destination
    /// </summary>
    @Override
    public String getTypeName() {
        return "Bookmarks";
    }

    private Bookmark createChild(com.belvovio.viewer.internal.c.a.pd.internal.outline.OutlineItem node) {
        Bookmark bookmark = new Bookmark(node);
        // Children are attached before this bookmark is returned, so its index is complete when
        // the caller adds it.
        for (int j = 0; j < node.getChildren().size(); j++) {
            com.belvovio.viewer.internal.c.a.pd.internal.outline.OutlineItem subnode = (com.belvovio.viewer.internal.c.a.pd.internal.outline.OutlineItem) node.getChildren().get_Item(j);
            bookmark.addChild(createChild(subnode));
        }

        return bookmark;
    }
}
