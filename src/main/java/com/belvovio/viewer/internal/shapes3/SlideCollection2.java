package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.common.dotnet.system.collections.ItemCollection;
import com.belvovio.viewer.internal.c.a.connector.collections.EntryCollection;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.shapes3.system.arrays2.ArrayBase;
import java.util.Iterator;

/**
 * Represents a collection of slides.
 */
public class SlideCollection2 implements Copyable, SlideCollectionBase {
    /**
     * Package-visible so that Slide2 can remove itself from the list directly.
     */
    ItemList<ShapeChild> slides;
    Copyable owner;

    /**
     * For internal use only.
     */
    SlideCollection2(Copyable owner) {
        this.owner = owner;
        this.slides = new ItemList<ShapeChild>();
    }
    /**
     * Gets the number of slides in the collection.
     */
    @Override
    public final int size() {
        return this.slides.size();
    }
    /**
     * Gets the slide at the given 0-based index.
     */
    @Override
    public final ShapeChild get(int i)

    {
        // The index is 0-based and is passed straight to the list.
        return this.slides.get_Item(i);
    }
    /**
     * Finds the first slide with the specified slide type; otherwise returns null.
     */
    @Override
    public final ShapeChild findByType(byte b) {

        // Linear scan that returns the first slide of that type in insertion order; later ones are
        // ignored.
        for (int j = 0, len = this.slides.size(); j < len; j++) {
            if (this.get(j).getSlideType() == b) {
                return this.get(j);
            }
        }

        return null;
    }

    final Presentation2 getParentPresentation() {
        return (Presentation2) this.ensureParentFormat().getPresentation();
    }

    /**
     * There is no duplicate check, so every attach in Slide2 appends again.
     */
    void addSlide(ShapeChild slide) {
        this.slides.addItem(slide);
    }

    /**
     * Return an enumerator that iterates through the collection.
     */
    @Override
    public final EntryCollection<ShapeChild> getEnumerator() {
        return this.slides.getTypedEnumerator();
    }

    void clearSlides() {
        this.slides.clear();
    }
    /**
     * Copies elements of collection to array, starting at the given index in the array.
     */
    @Override
    public final void copyTo(ArrayBase k, int i) {
        this.slides.copyTo(k, i);
    }

    /**
     * Gets the object of synchronous access to the collection.
     */
    @Override
    public final Object getSyncRoot() {
        // Returns this collection as the lock object, not the inner list.
        return this;
    }
    /**
     * Returns parent object.
     */
    @Override
    public final Copyable copy() {
        return this.owner;
    }

    /**
     * Cached once an ancestor is found. A null result is looked up again on the next call.
     */
    final ColorSchemeInfo ensureParentFormat() {
        if (this.parentFormat == null) {
            ColorSchemeInfo[] temp = new ColorSchemeInfo[] { parentFormat };
            AncestorLookup.findAncestorOfType(ColorSchemeInfo.class, this.owner, temp);
            this.parentFormat = temp[0];
        }

        return this.parentFormat;
    }

    private ColorSchemeInfo parentFormat;

    /**
     * Gets collection of slides.
     */
    @Override
    public ItemCollection getSlideList() {
        // Both this and iterator() hand out getEnumerator's typed enumerator.
        return getEnumerator();
    }

    @Override
    public Iterator iterator() {
        return getEnumerator();
    }
}
