/*
 * Records region operations as a list of items in call order, without computing any geometry. A
 * path starts the list as a FrameNode. union appends an ImageNode holding a copy of the other
 * region, exclude appends a TextNode, and transform appends a ColorNode built from the matrix
 * components.
 */
package com.belvovio.viewer.internal.c.a.cd.g.raster2;

import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.cd.g.nodes.ColorNode;
import com.belvovio.viewer.internal.c.a.cd.g.nodes.FrameNode;
import com.belvovio.viewer.internal.c.a.cd.g.nodes.ImageNode;
import com.belvovio.viewer.internal.c.a.cd.g.nodes.TextNode;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;

import java.util.Iterator;

@MarkerAttribute
public final class Region {
    private final RegionItemList items;

    public Region() {
        this.items = new RegionItemList();
    }

    public Region(GraphicsPath path) {
        this.items = new RegionItemList();
        if (path == null) {
            throw new ArgumentNullException2("path");
        } else {
            this.items.addItem(new FrameNode(path.clonePath()));
        }
    }

    public RegionItem[] getItems() {
        return this.items.toArray(new RegionItem[0]);
    }

    public void setCallback(RegionCallback value) {
        this.items.callback = value;
    }

    public Region copy() {
        Region result = new Region();
        Iterator iterator = this.items.iterator();

        while (iterator.hasNext()) {
            RegionItem item = (RegionItem) iterator.next();
            // Each item passes through DeepCopy.deepCopy into a new Region, so the result has its
            // own list.
            result.items.add((RegionItem) DeepCopy.deepCopy(item));
        }

        return result;
    }

    public void union(Region region) {
        if (region == null) {
            throw new ArgumentNullException2("region");
        }
        // Adding region.copy() rather than region itself means items added to the argument
        // afterwards do not show up here.
        items.addItem(new ImageNode(region.copy()));
    }

    public void exclude(GraphicsPath path) {
        if (path == null) {
            throw new ArgumentNullException2("path");
        }
        items.addItem(new TextNode(path.clonePath()));
    }

    public void transform(ColorValue matrix) {
        if (matrix == null) {
            throw new ArgumentNullException2("matrix");
        }
        // The six components go into a new ColorValue instead of storing the caller's matrix
        // object.
        items.addItem(new ColorNode(new ColorValue(
                matrix.getM11(),
                matrix.getM12(),
                matrix.getM21(),
                matrix.getM22(),
                matrix.getDx(),
                matrix.getDy())
        ));
    }
}
