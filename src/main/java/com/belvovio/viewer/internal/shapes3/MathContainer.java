package com.belvovio.viewer.internal.shapes3;

import java.util.Iterator;

/**
 * Holds math items for a paragraph. copy() returns the owning MathParagraph, or null when the
 * container was built with a public constructor and setParent was never called.
 */
public class MathContainer implements Copyable, JustifiedText {

    /**
     * @return the justification
     */
    @Override
    public final int getJustification() {
        return justification;
    }

    /**
     * @param value the justification to set
     */
    public final void setJustification(int value) {
        justification = value;
    }

    @Override
    public final Copyable copy() {
        return parent;
    }

    private int justification;

    private boolean dirty;

    /**
     * Gets count of math items in container.
     *
     * @return Returns a count of math items in container.
     */
    public final int getItemCount() {
        return items.size();
    }

    /**
     * Gets math item by its index.
     *
     * @param index Math item index
     * @return Returns the math item at the given index
     */
    public final ShapeCollectionNode getItem(int index) {
        return items.get_Item(index);
    }

    private MathParagraph parent;
    private final com.belvovio.viewer.internal.c.a.connector.collections.ItemList<ShapeCollectionNode> items = new com.belvovio.viewer.internal.c.a.connector.collections.ItemList<>();


    /**
     * Creates an instance of MathContainer for MathParagraph.
     */
    public MathContainer() {
        this.setJustification(4);
    }

    /**
     * Used by MathParagraph. The paragraph is required here, unlike the public constructors, which
     * leave the container without an owner.
     */
    MathContainer(MathParagraph parent) {
        if (parent == null) {
            throw new com.belvovio.viewer.internal.shapes3.exceptions.ArgumentNullException("parent");
        }
        this.setJustification(4);
        this.parent = parent;
    }

    /**
     * Creates an instance of MathContainer for MathElement.
     *
     * @param mathBlock the math item to put into the container
     */
    public MathContainer(ShapeCollectionNode mathBlock) {
        if (mathBlock == null) {
            throw new com.belvovio.viewer.internal.shapes3.exceptions.ArgumentNullException(((com.belvovio.viewer.internal.arrays2.StringUtil.format("'{0}' value cannot be null", "mathBlock"))));
        }
        // Items must be MathContainer2 nodes; any other ShapeCollectionNode fails this cast before
        // it is attached. There is no owner to notify yet.
        MathContainer2 mathBlock2 = (MathContainer2) mathBlock;
        mathBlock2.setParent(this);
        this.setJustification(4);
        items.addItem(mathBlock);
    }


    /**
     * Removes all items from the container.
     */
    public final void removeAll() {
        // Every item is detached before the list is cleared, so none keeps pointing at this
        // container. The iterator is disposed even if a cast fails.
        Iterator<ShapeCollectionNode> itemIterator = items.entries();
        try {
            while (itemIterator.hasNext()) {
                MathContainer2 item = (MathContainer2) itemIterator.next();
                item.resetParent();
            }
        } finally {
            if (com.belvovio.viewer.internal.chart.area.render.TypeUtil.isAssignable(itemIterator, com.belvovio.viewer.internal.arrays2.Disposable.class))
                ((com.belvovio.viewer.internal.arrays2.Disposable) itemIterator).dispose();
        }
        items.clear();
        notifyParent();
    }

    /**
     * Adds new math object to container.
     *
     * @param mathBlock the math item to add
     */
    public final void add(ShapeCollectionNode mathBlock) {
        // Attach, then store, then notify, so the paragraph sees the new item. A node that is not
        // MathContainer2 fails before anything changes.
        MathContainer2 mathBlock2 = (MathContainer2) mathBlock;
        mathBlock2.setParent(this);
        items.addItem((mathBlock));
        notifyParent();
    }

    final boolean isDirty() {
        return this.dirty;
    }

    final void setDirty(boolean value) {
        this.dirty = value;
    }

    @Override
    public final com.belvovio.viewer.internal.c.a.connector.collections.EntryCollection<ShapeCollectionNode> enumerate() {
        return items.entries();
    }

    /**
     * Returns the container to its constructor state: justification 4 and no items. The owner is
     * notified through removeAll.
     */
    final void reset() {
        this.setJustification(4);
        this.removeAll();
    }


    final void setParent(MathParagraph value) {
        this.parent = value;
    }

    final void notifyParent() {
        // Does nothing when the container has no owning MathParagraph.
        MathParagraph mathPortion = com.belvovio.viewer.internal.chart.area.render.TypeUtil.tryCast(copy(), MathParagraph.class);
        if (mathPortion != null)
            mathPortion.updateSpacing();
    }

    @Override
    public com.belvovio.viewer.internal.common.dotnet.system.collections.ItemCollection asList() {
        return this.enumerate();
    }

    @Override
    public Iterator iterator() {
        return this.enumerate();
    }
}
