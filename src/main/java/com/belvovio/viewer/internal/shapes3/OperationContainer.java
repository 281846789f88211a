/*
 * Container node owned by a ShapeCollection6 that holds six typed lists, a settings reference and
 * a mutable ContainerState. The lists are created empty on construction and have no setters, so
 * callers fill them in place through the package-level getters rather than replacing them.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.shapes3.common.model.ContainerState;

public class OperationContainer extends ContainerBase implements IOperationContainer {
    private ItemList<ResourceCollections> items;

    final ItemList<ResourceCollections> getItems() {
        return items;
    }

    private ShapeStyle3 settings;

    final ShapeStyle3 getSettings() {
        return settings;
    }

    private ItemList<TextLayout2> children;

    final ItemList<TextLayout2> getChildren() {
        return children;
    }

    private ItemList<OdfNode> links;

    final ItemList<OdfNode> getLinks() {
        return links;
    }

    private ItemList<NoteElement> notes;

    final ItemList<NoteElement> getNotes() {
        return notes;
    }

    private ItemList<StringTriple> markers;

    final ItemList<StringTriple> getMarkers() {
        return markers;
    }

    private ItemList<RelationshipInfo> groups;

    final ItemList<RelationshipInfo> getGroups() {
        return groups;
    }

    /**
     * Has no initializer, so it stays null until setState is called.
     */
    private ContainerState state;

    final ContainerState getState() {
        return state;
    }

    final void setState(ContainerState value) {
        state = value;
    }

    OperationContainer(ShapeCollection6 owner) {
        super(owner);
        items = new ItemList<ResourceCollections>();
        links = new ItemList<OdfNode>();
        notes = new ItemList<NoteElement>();
        children = new ItemList<TextLayout2>();
        markers = new ItemList<StringTriple>();
        groups = new ItemList<RelationshipInfo>();
        // Runs after every list has been assigned, so any list the renderer reads from this
        // container at that point is already non-null.
        add(new ConnectorRenderer(this));
    }
}
