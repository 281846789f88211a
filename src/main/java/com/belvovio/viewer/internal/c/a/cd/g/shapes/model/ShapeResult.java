/*
 * Pairs the faces produced for one geometry item with optional child shell models; readers merge
 * both lists into a shell.
 */
package com.belvovio.viewer.internal.c.a.cd.g.shapes.model;

import com.belvovio.viewer.internal.core.engine.cad.ifc.primitives.Face;
import com.belvovio.viewer.internal.core.engine.cad.ifc.shells.ShellModel;
import com.belvovio.viewer.internal.core.engine.cad.util.collections.sorted.ItemList;

public class ShapeResult {

    private final ItemList<Face> items;
    /**
     * Stays null when the one-argument constructor is used, so getChildren can return null.
     */
    private ItemList<ShellModel> children;

    public final ItemList<Face> getItems() {
        return items;
    }

    public final ItemList<ShellModel> getChildren() {
        return children;
    }

    public ShapeResult(ItemList<Face> items) {
        this.items = items;
    }

    public ShapeResult(ItemList<Face> items, ItemList<ShellModel> children) {
        this(items);
        this.children = children;
    }
}
