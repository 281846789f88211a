/*
 * Owns the ordered TextPortion list of a Paragraph2 and keeps each portion's container link in
 * step with membership. Adding or inserting refuses a portion whose copy() already returns a
 * container, then sets the container to this collection; removal and clear set it back to null.
 * After each change the owning paragraph is told through notifyParentChanged, with the new
 * portion's format on add and null on removal or clear. getPortionView exposes the same list with
 * each portion wrapped as an ObjectNameAdapter.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.common.dotnet.system.collections.ItemCollection;
import com.belvovio.viewer.internal.c.a.connector.collections.Enumerable;
import com.belvovio.viewer.internal.c.a.connector.collections.EntryCollection;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.core.engine.shared.formats.functions.TransformingEnumerable;
import com.belvovio.viewer.internal.core.engine.shared.formats.functions.UnaryFunction;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;

import java.util.Iterator;

public final class TextPortionCollection2 extends ChildObject<Paragraph2>
        implements ShapeTextCollection {
    TextPortionCollection2(Paragraph2 ownerFrame) {
        super(ownerFrame);
    }

    @Override
    public final int getCount() {
        return portions.size();
    }

    /**
     * Typed as ShapeText, but the mutating methods cast entries to TextPortion.
     */
    private final ItemList<ShapeText> portions = new ItemList<>();

    @Override
    public final ShapeText getPortionAt(int index) {
        return portions.get_Item(index);
    }

    final ShapeText createPortion() {
        // Adds through the checked path, so the new empty portion ends up owned by this
        // collection.
        TextPortion added = new TextPortion("");
        this.addPortion(added);
        return added;
    }

    @Override
    public final void addPortion(ShapeText portion) {
        // copy() returns the portion's container, so a portion in any collection, this one
        // included, is refused before it is changed.
        if (((Copyable) portion).copy() != null) {
            throw new PortionInUseException("Can\'t add already used portion");
        }
        ((TextPortion) portion).setContainer(this);
        portions.addItem(portion);
        notifyOwner(portion);
    }

    final void addPortionInternal(TextPortion portion) {
        // Skips the in-use check and setContainer; the TextPortion constructor that takes a parent
        // calls this after setting its own container.
        portions.addItem(portion);
        notifyOwner(portion);
    }

    @Override
    public final int indexOfPortion(ShapeText portion) {
        return portions.indexOf(portion);
    }

    @Override
    public final void insertPortion(int index, ShapeText portion) {
        // Same in-use check and container handling as addPortion, at the given position.
        if (((Copyable) portion).copy() != null) {
            throw new PortionInUseException("Can\'t insert already used portion");
        }
        ((TextPortion) portion).setContainer(this);
        portions.insertItem(index, portion);
        notifyOwner(portion);
    }

    @Override
    public final void clear() {
        // Detaches every portion before emptying the list, disposing the enumerator if it is
        // Disposable.
        Iterator iterator = portions.getEnumerator();
        try {
            while (iterator.hasNext()) {
                ((TextPortion) iterator.next()).setContainer(null);
            }
        } finally {
            if (TypeUtil.isAssignable(iterator, Disposable.class)) ((Disposable) iterator).dispose();
        }
        portions.clear();
        // One null notification covers the whole clear, and it is sent even if the list was
        // already empty.
        notifyOwner(null);
    }

    @Override
    public final boolean containsPortion(ShapeText portion) {
        return portions.containsItem(portion);
    }

    @Override
    public final boolean removePortion(ShapeText portion) {
        ((TextPortion) portion).setContainer(null);
        boolean ok = portions.removeItem(portion);
        if (ok) {
            notifyOwner(null);
        }
        return ok;
    }

    @Override
    public final void removeAt(int index) {
        ((TextPortion) getPortionAt(index)).setContainer(null);
        portions.removeAt(index);
        notifyOwner(null);
    }

    final void removeLast() {
        // An empty collection is left alone; otherwise the last index is removed, e.g. index 2 of
        // 3 portions.
        if (getCount() == 0) {
            return;
        }

        removeAt(getCount() - 1);
    }

    final Enumerable<PortionView> getPortionView() {
        // Each enumerated portion is cast to TextPortion and wrapped in a new ObjectNameAdapter.
        return new TransformingEnumerable<ShapeText, PortionView>(
                portions,
                new UnaryFunction() {
                    public PortionView toPortionView(ShapeText portion) {
                        return new ObjectNameAdapter((TextPortion) portion);
                    }

                    @Override
                    public Object invoke(Object arg) {
                        return toPortionView((ShapeText) arg);
                    }
                });
    }

    @Override
    public final EntryCollection<ShapeText> getEnumerator() {
        return portions.getEnumerator();
    }

    private void notifyOwner(ShapeText childObject) {
        // Does nothing without an owning paragraph; otherwise forwards the portion's effective
        // format, or null.
        if (parentValue != null) {
            if (childObject != null) {
                parentValue.notifyParentChanged(childObject.getEffectiveFormat());
            } else {
                parentValue.notifyParentChanged(null);
            }
        }
    }

    final Paragraph2 getOwnerFrame() {
        // The owning paragraph held by ChildObject; TextPortion uses it for change notification
        // and getTextFrame.
        return parentValue;
    }

    @Override
    public ItemCollection getNonGenericEnumerator() {
        return getEnumerator();
    }

    @Override
    public Iterator iterator() {
        return getEnumerator();
    }
}
