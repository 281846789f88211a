/*
 * Collects page layouts in the order they are added and records, for each element inside them, the
 * arrangement numbers it appears under. add stores the layout, its page area and a copy of its
 * bounds in parallel lists, numbers it with the next counter value, and walks its box tree through
 * registerNode. getFirstIndex and getIndexCount then answer from that map.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.l88p.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IDisposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;

import java.util.Iterator;

class LayoutModel {

    private GenericList<AlignmentLayout> items;
    private GenericList<PageAreaElement> frames;
    /**
     * Highest arrangement number registered so far; after each add it equals counter.
     */
    private int count;
    private GenericList<SizeF2> bounds;
    /**
     * Maps an element key to the arrangement numbers it was registered under, in call order; an
     * element met twice in one arrangement gets two entries.
     */
    private Dictionary3<ElementKey, GenericList<Integer>> indexMap;
    private boolean locked;
    private int counter;

    public int getCount() {
        return count;
    }

    public GenericList<SizeF2> getBounds() {
        return bounds;
    }

    public GenericList<AlignmentLayout> getItems() {
        return items;
    }

    int getCounter() {
        return counter;
    }

    public LayoutModel(XfaElement content) {
        this.items = new GenericList<AlignmentLayout>();
        this.frames = new GenericList<PageAreaElement>();
        this.count = 0;
        this.bounds = new GenericList<SizeF2>();
        this.indexMap = new Dictionary3<ElementKey, GenericList<Integer>>();
        this.locked = false;
        this.counter = 0;

        // Gives the content element a back reference to this model.
        content.setOwner(this);
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean value) {
        locked = value;
    }

    // Records the arrangement number for the box and all of its descendants;
    // renderer holders without a renderer are removed from the box afterwards.
    private void registerNode(LayoutBox box, int arrangement) {
        GenericList<ShapeLayout> r = new GenericList<ShapeLayout>();
        count = MathHelper.max(arrangement, count);

        if (!indexMap.containsKey(box.getElement())) {
            indexMap.set_Item(box.getElement(), new GenericList<Integer>());
        }
        indexMap.get_Item(box.getElement()).addItem(arrangement);

        Iterator tempVar = box.children.iterator();
        while (tempVar.hasNext()) {
            ShapeLayout layout = (ShapeLayout) tempVar.next();

            // A holder with a renderer has the renderer's subtree registered, and a holder without
            // one is queued for removal; either way the holder itself is still registered below,
            // as a box or as a leaf.
            if (TypeHelper.isInstance(layout, RendererHolder.class)) {
                if (((RendererHolder) layout).getRenderer() != null) {
                    LayoutBox rendererBox = ((RendererHolder) layout).getRenderer();
                    registerNode(rendererBox, arrangement);
                } else {
                    r.addItem(layout);
                }
            }
            LayoutBox layoutBox = TypeHelper.asType(layout, LayoutBox.class);
            if (layoutBox != null) {
                registerNode(layoutBox, arrangement);
            } else {
                if (!indexMap.containsKey(layout.getElement())) {
                    indexMap.set_Item(layout.getElement(), new GenericList<Integer>());
                }
                indexMap.get_Item(layout.getElement()).addItem(arrangement);
            }
        }
        // Holders are removed only after the loop, so the children list is not changed while it is
        // being iterated.
        Iterator<ShapeLayout> tempVar2 = r.iterator();
        try {
            while (tempVar2.hasNext()) {
                ShapeLayout x = tempVar2.next();
                box.children.removeItem(x);
            }
        } finally {
            if (TypeHelper.isInstance(tempVar2, IDisposable.class)) {
                ((IDisposable) tempVar2).dispose();
            }
        }
    }


    public void add(AlignmentLayout item, PageAreaElement f, SizeF2 b) {
        items.addItem(item);
        frames.addItem(f);
        bounds.addItem(b.copy());

        // The pre-increment makes the first added layout arrangement 1.
        registerNode(item, ++counter);
    }

    public int getFirstIndex(ElementKey e) {
        if (!indexMap.containsKey(e)) {
            // An element that was never registered reports arrangement 1.
            return 1;
        }

        return indexMap.get_Item(e).get_Item(0);
    }

    public int getIndexCount(ElementKey e) {
        if (indexMap.containsKey(e)) {
            return indexMap.get_Item(e).size();
        }

        // A key missing from the map is retried with the key of e seen as a ContentElement2, so e
        // must then be one.
        return indexMap.get_Item((ElementKey) ((ContentElement2) e).getKey()).size();
    }
}
