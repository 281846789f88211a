package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.c.a.e.a.core.ObjectHelper;
import com.belvovio.viewer.internal.shaded.email.mime.platform.types.TypeHelper;
import com.belvovio.viewer.internal.shaded.email.mime.system.collections.objectmodel.ObservableCollection;

/**
 * Represents a set of items
 */
public class ItemSet extends ObservableCollection<PenDocumentRef> {
    /**
     * Initializes a new instance of the ItemSet class.
     */
    ItemSet() {
    }

    /**
     * Initializes a new instance of the ItemSet class.
     *
     * @param source the source
     */
    ItemSet(ItemSet source) {
        for (PenDocumentRef entry : source)
            getInnerList().addItem(entry);
    }

    /**
     * Adds an item to the item set and returns its index.
     *
     * @param itemRef item reference
     * @return the index of the item
     */
    public final int addAndGetIndex(PenDocumentRef itemRef) {
        getInnerList().addItem(itemRef);
        return getInnerList().indexOfItem(itemRef);
    }

    /**
     * Determines whether this instance holds the same items as the specified instance, in any order.
     *
     * @param other The instance
     * @return true if the instance is equivalent
     */
    public boolean isEquivalentTo(ItemSet other) {
        if (ObjectHelper.referenceEquals(null, other))
            return false;
        if (ObjectHelper.referenceEquals(this, other))
            return true;
        if (size() != other.size())
            return false;
        ItemSet copy = new ItemSet(other);
        int i = 0;
        for (; i < size(); i++) {
            boolean found = false;
            for (int j = 0; j < copy.size(); j++)
                if (get_Item(i).sameAs(copy.get_Item(j))) {
                    found = true;
                    copy.removeAt(j);
                    break;
                }

            if (!found)
                return false;
        }
        return true;
    }

    /**
     * Determines whether the specified object is an ItemSet equivalent to this one.
     *
     * @param value The object to compare with the current object.
     * @return true if the specified object is of exactly this type and equivalent; otherwise, false.
     */
    @Override
    public boolean equals(Object value) {
        if (ObjectHelper.referenceEquals(null, value))
            return false;
        if (ObjectHelper.referenceEquals(this, value))
            return true;
        if (ObjectHelper.getType(value) != TypeHelper.typeOf(ItemSet.class))
            return false;
        return isEquivalentTo((ItemSet) value);
    }

    /**
     * Returns a hash code for this instance.
     *
     * @return Always 0.
     */
    @Override
    public int hashCode() {
        return 0;
    }
}
